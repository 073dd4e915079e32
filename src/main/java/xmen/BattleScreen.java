/*
 * Runs the battle screen as a state machine that advances and draws one frame on each paintScreen
 * call, while handleKey and onKeyReleased feed it input. State 2 plays the stage intro and
 * prepares enemy types over several frames, state 4 plays a wipe between levels, state 1 is live
 * play, and state 3 tallies the score after a stage. In play, renderWorld moves the camera, then
 * steps, depth-sorts, paints and prunes the shared objects vector, and dialogue, banners, the fade
 * and the exit check run on top of it. When the hero reaches the right bound, endLevel and
 * beginEndScreen pick the next state. The static instance pointer gives other code the running
 * battle and is cleared when the game-over fade ends.
 */
package xmen;

import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

final class BattleScreen extends BaseScreen
{
    /**
     * Every actor that is moved, ticked, depth-sorted and painted each frame; renderWorld reorders
     * it and drops any whose regenerating flag is false.
     */
    Vector objects = new Vector();
    /**
     * Left edge of the 176-px view in world x; renderWorld pans it toward targetX or keeps it
     * following the player, and the world is drawn offset by its negation.
     */
    int cameraX;
    /**
     * Character offsets into the current dialogue text, set by parseNextSegment; -1 marks a part
     * that is not present.
     */
    int speakerStart;
    /**
     * Horizontal bounds of the current cell, taken from its StageObject in startLevel; the camera
     * stays between levelStartX and levelEndX - 176, and the hero reaching levelEndX ends the
     * level.
     */
    int levelStartX;
    int groundY;
    /**
     * Resource id of the speaker's name, drawn instead of a substring when speakerIsPlayer is set.
     */
    int speakerId;
    /**
     * Where the camera is heading; while cameraX is below it the camera pans instead of following
     * the player.
     */
    int targetX;
    /**
     * Cached decimal strings of the GameState counters, rebuilt by updateStatTexts and only read
     * while drawing.
     */
    public static String healthItemsText;
    public static String energyItemsText;
    public static String scoreText;
    /**
     * The battle currently running, set in the constructor and set to null when the game-over fade
     * ends; randomInt and several methods reach through it, so they need a live battle.
     */
    public static BattleScreen instance;
    public static String gemsText;
    /**
     * Index into the text renderer's strings of the dialogue being shown, or -1 while none is
     * open.
     */
    int dialogueIndex;
    int line2Start;
    int line2End;
    boolean speakerIsPlayer;
    boolean worldRendered;
    /**
     * Frame counter of the multi-frame states 2, 3 and 4; it is reset to 0 on entering them, and
     * enemy preparation can jump it ahead.
     */
    int stepIndex;
    /**
     * Frames left before the combo resets to zero; it counts down only in play and only while not
     * paused.
     */
    int pendingTimer;
    /**
     * 0 while no game-over fade runs; otherwise the fade frame, which grows each unpaused frame
     * and ends the battle at 40.
     */
    int fadeFrame;
    /**
     * Frames left for the area banner; when it reaches zero, dialogue 0 is offered.
     */
    int areaBannerFrames;
    /**
     * Flipped on each draw of a pointer arrow, so the arrow rises 2 px on every other draw.
     */
    boolean blink;
    boolean paused;
    int highlightTimer;
    PoolEffect progression;
    int levelEndX;
    int mapHeight;
    int levelUpFrames;
    int otherLevelUpFrames;
    /**
     * One Enemy per enemy type slot, 12 in all; the intro prepares them with setType, and
     * startLevel spawns enemies of a type through obtain().
     */
    Enemy[] slotEnemies;
    int speakerEnd;
    /**
     * Count of kept actors whose alive flag is set, rebuilt while painting; zero while the hero is
     * in play opens the exit.
     */
    int enemyCount;
    int line1Start;
    int line1End;
    int dialogueEnd;
    /**
     * Offset in the dialogue text where the next segment starts.
     */
    int dialogueCursor;
    /**
     * 0 until the level is cleared; after that it counts frames, and the exit sign shows on odd
     * values.
     */
    int exitFrames;
    /**
     * Index in players of the hero that player refers to.
     */
    int activePlayer;
    LeveledActor player;
    LeveledActor[] players;
    MapBackground scene;
    Trigger savePoint;
    /**
     * Remaining screen-shake frames; the count also bounds the random shake offset.
     */
    int shakeFrames;
    Random random;
    EffectObject effectPrototype;
    StatusScreen statusScreen;
    SaveScreen saveScreen;
    Actor boss;
    PauseMenu pauseMenu;
    SkillScreen skillScreen;
    Actor highlighted;
    boolean firstIntro;
    /**
     * Read only when the game-over fade ends, to decide whether the rank screen's recordScore
     * runs.
     */
    boolean scoreChanged;

    final void addObject(Actor a)
    {
        objects.addElement(a);
    }

    /**
     * Seeds the generator from the clock, creates one Enemy per type slot and enters the stage
     * from the save slot before restoring it. It starts in state 2, so the first paint begins the
     * intro at step 0.
     */
    BattleScreen(SaveSlot saveslot)
    {
        random = new Random();
        slotEnemies = new Enemy[12];
        statusScreen = new StatusScreen();
        saveScreen = new SaveScreen();
        pauseMenu = new PauseMenu();
        skillScreen = new SkillScreen();
        progression = new PoolEffect();
        savePoint = new Trigger();
        firstIntro = true;
        scoreChanged = false;
        paused = false;
        instance = this;
        players = new LeveledActor[2];
        for(int i = 0; i < slotEnemies.length; i++)
            slotEnemies[i] = new Enemy();

        stepIndex = 0;
        pendingTimer = 0;
        random.setSeed(System.currentTimeMillis());
        state = 2;
        enterStage(saveslot.levelIndex, saveslot.roomIndex);
        saveslot.restoreGame();
        updateStatTexts();
    }

    final void stepPlayer()
    {
        player.hitOthers(500);
    }

    /**
     * Draws the strip below the world: the save-point prompt when in range, the boss health bar
     * when a boss is set, which moves the rest down 10 px, and then a slanted strip that carries
     * the score.
     */
    private void drawBottomBar(Graphics g, int y)
    {
        g.setClip(0, 0, 176, 208);
        int baseY = y + 1;
        if(savePoint.inRange)
        {
            int textY = baseY + 10;
            App.instance.textRenderer.drawText(g, ResourceIds.passThrough(29), 17, textY - 5, 1, -1);
            g.setClip(0, 0, 176, 208);
            g.drawImage(App.instance.pointerImage, 3, textY - 1, 20);
            // The assignment sits inside the test: blink is flipped and its new value is read, so
            // the arrow rises 2 px on every other call.
            if(blink = !blink)
                textY -= 2;
            g.setColor(0xffffff);
            g.fillRect(7, textY - 4, 3, 1);
            g.fillRect(8, textY - 6, 1, 4);
        }
        if(boss != null)
        {
            g.setColor(0x7b2100);
            g.fillRect(0, baseY, 176, 10);
            g.setColor(0);
            g.fillRect(2, baseY + 1, 172, 9);
            g.setColor(0xff0000);
            // The bar width is health scaled to 170 px, so 50 of 200 health gives 42 px; the
            // maxHealth check avoids a division by zero.
            if(boss.maxHealth > 0)
                g.fillRect(3, baseY + 2, (boss.health * 170) / boss.maxHealth, 7);
            baseY += 10;
        }
        g.setClip(0, 0, 176, 208);
        g.setColor(0x7b2100);
        g.fillRect(0, baseY, 176, 1);
        // Fourteen 1-px rows, each starting one pixel further right (60, 61, ... 73) and running
        // to the right edge, form the slanted strip.
        int stripX = 60;
        for(int k = 0; k < 14; k++)
        {
            baseY++;
            g.fillRect(stripX, baseY, 176 - stripX, 1);
            stripX++;
        }

        // Steps back up 13 rows from the strip's bottom so the score label and value sit on the
        // strip.
        baseY -= 13;
        App.instance.textRenderer.drawText(g, ResourceIds.passThrough(57), 76, baseY, 1, 0xde4a00);
        TextDraw.drawText(g, scoreText, 172, baseY, 2, -1);
    }

    /**
     * Draws the speaker tab and a 30-px box at baseY with up to two text lines, then the bobbing
     * arrow at the bottom right; the offsets come from parseNextSegment.
     */
    private void drawDialogueBox(Graphics g, int baseY)
    {
        g.setClip(0, 0, 176, 208);
        g.setColor(0);
        ScreenPainter.fillShadowRect(g, 0, baseY - 15, 60, 12);
        g.fillRect(0, baseY - 3, 176, 30);
        // Other speakers' names are cut from the dialogue text itself; a hero's name comes from
        // its own resource id.
        if(!speakerIsPlayer)
            TextDraw.drawSubstring(g, App.instance.textRenderer.texts[dialogueIndex], speakerStart, speakerEnd, 5, baseY - 13, 20, 0xffad00);
        else
            App.instance.textRenderer.drawText(g, speakerId, 5, baseY - 13, 1, 0xffad00);
        g.setColor(0xffffff);
        if(line1Start != -1 && line1End != -1)
        {
            g.setClip(5, baseY - 5, 170, 36);
            TextDraw.drawSubstring(g, App.instance.textRenderer.texts[dialogueIndex], line1Start, line1End, 5, baseY, 20, 0xffffff);
            if(line2Start != -1)
            {
                g.setClip(5, baseY + 10, 170, 36);
                TextDraw.drawSubstring(g, App.instance.textRenderer.texts[dialogueIndex], line2Start, line2End, 5, baseY + 13, 20, 0xffffff);
            }
        }
        g.setClip(0, 0, 176, 208);
        g.drawImage(App.instance.pointerImage, 161, baseY + 17, 20);
        if(blink = !blink)
            baseY -= 2;
        g.setColor(0xffffff);
        g.fillRect(165, baseY + 14, 3, 1);
        g.fillRect(166, baseY + 12, 1, 4);
    }

    /**
     * Draws the image one 1-px column at a time. With the right anchor (24) used by the callers,
     * the column at x + i shows source column width - 1 - i, so the image appears mirrored with
     * its left edge at x. For width 3 at x 110, columns 110, 111 and 112 show source columns 2, 1
     * and 0.
     */
    private static void drawTiledImage(Graphics g, Image image, int x, int y, int anchor)
    {
        int width = image.getWidth();
        int height = image.getHeight();
        for (int i = 0; i < width; i++)
        {
            g.setClip(x, y, 1, height);
            g.drawImage(image, x + i + 1, y, anchor);
            x++;
        }
        g.setClip(0, 0, 176, 208);
    }


    /**
     * Draws one play frame of the world offset offsetY down. The order is camera update, shake
     * translate, motion and tick passes, save-point proximity, map layers, all shadows, the
     * save-point hint, the depth sort, then painting and pruning.
     */
    private void renderWorld(Graphics g, int offsetY)
    {
        // While cameraX is behind targetX it pans 30 px per frame and ignores the player. On
        // arrival, dialogue 0 is offered; from 0 to 100 takes 4 frames (30, 60, 90, 100). While
        // paused nothing moves: no camera, shake, motion, ticks, animation or timers.
        if(!paused)
        if(cameraX < targetX)
        {
            cameraX += 30;
            if(cameraX >= targetX)
            {
                cameraX = targetX;
                startDialogue(0);
            }
        } else
        {
            // camera stays -1 while the hero is inside the view less a panelTop margin on each
            // side; otherwise it is the cameraX that puts the hero back on that margin. With
            // cameraX 300 and the hero at 300 + 176 - panelTop + 4, camera becomes 304.
            int camera = -1;
            if(player.posX > cameraX + 176 - ScreenPainter.panelTop)
                camera = (player.posX - 176) + ScreenPainter.panelTop;
            else
            if(player.posX < cameraX + ScreenPainter.panelTop)
                camera = player.posX - ScreenPainter.panelTop;
            // A positive value is clamped to both level bounds, and a negative value other than -1
            // is only raised to levelStartX; a value of exactly 0 leaves the camera where it is.
            if(camera > 0)
            {
                if(camera < levelStartX)
                    camera = levelStartX;
                else
                if(camera > levelEndX - 176)
                    camera = levelEndX - 176;
                cameraX = camera;
                targetX = camera;
            } else
            if(camera < 0 && camera != -1)
            {
                if(camera < levelStartX)
                    camera = levelStartX;
                cameraX = camera;
                targetX = camera;
            }
        }
        if(shakeFrames > 0 && !paused)
        {
            // nextInt() % shakeFrames can be negative, so each axis jitters by up to shakeFrames -
            // 1 pixels either way; with 3 frames left the offset falls in -2..2.
            g.translate(0 + random.nextInt() % shakeFrames, offsetY + random.nextInt() % shakeFrames);
            shakeFrames--;
        } else
        {
            g.translate(0, offsetY);
        }
        // SpriteAnimator.viewX carries the camera offset while the world is drawn and is set back
        // to 0 at the end.
        SpriteAnimator.viewX = -cameraX;
        worldRendered = true;
        // All actors apply motion before any of them ticks, so each tick runs after every actor
        // has moved this frame.
        int count = paused ? 0 : objects.size();
        for(int idx = 0; idx < count; idx++)
            ((Actor)objects.elementAt(idx)).applyMotion();

        for(int idx = 0; idx < count; idx++)
            ((Actor)objects.elementAt(idx)).tick();

        savePoint.checkProximity(player);
        drawScene(g);
        // Every shadow is drawn before any actor body, so bodies paint over shadows.
        int layerCount = objects.size();
        for(int idx = 0; idx < layerCount; idx++)
        {
            Actor object = (Actor)objects.elementAt(idx);
            object.drawShadow(g, 0);
        }

        savePoint.paintHint(g);
        // order objects by depth so lower ones are drawn last
        int total = objects.size();
        // Exchange sort: each position is compared with every later one and swapped when it holds
        // the larger posY, so the vector ends in ascending posY. For example, posY 40, 10, 25
        // becomes 10, 25, 40.
        int first = 0;
        while(first < total)
        {
            int second = first + 1;
            while(second < total)
            {
                Actor front = (Actor)objects.elementAt(first);
                Actor back = (Actor)objects.elementAt(second);
                if(front.posY > back.posY)
                {
                    objects.setElementAt(back, first);
                    objects.setElementAt(front, second);
                }
                second++;
            }
            first++;
        }
        // An actor whose regenerating flag is false after painting is removed through
        // removeObjectAt, which calls onIdle. idx does not advance on removal, because the next
        // actor shifts into the same index.
        enemyCount = 0;
        for(int idx = 0; idx < objects.size();)
        {
            Actor actor;
            (actor = (Actor)objects.elementAt(idx)).paint(g);
            if(!paused)
                actor.updateAnim();
            if(!(actor = (Actor)objects.elementAt(idx)).regenerating)
                removeObjectAt(idx);
            else
            {
                idx++;
                if (actor.alive) enemyCount++;
            }
        }

        g.translate(0, -offsetY);
        SpriteAnimator.viewX = 0;
    }

    /**
     * Draws the top status bar at y: the active hero's health and stamina, the bar image, the item
     * icons and counts, the hero's name, and then either the other hero's level-up message or the
     * highlighted target's bar.
     */
    final void drawStatus(Graphics g, int y)
    {
        g.setClip(0, 0, 176, 208);
        g.setColor(0);
        g.fillRect(28, y + 17, 80, 5);

        if(player.regenerating)
        {
            if(player.maxHealth > 0)
            {
                // The bars are 80 px wide, so 45 of 90 health gives 40 px; each bar is two 1-px
                // rows in a light and a dark tone.
                int w = (player.health * 80) / player.maxHealth;
                g.setColor(0xffef9c);
                g.fillRect(28, y + 17, w, 1);
                g.setColor(0xd69c00);
                g.fillRect(28, y + 18, w, 1);
            }
            if(player.maxStamina > 0)
            {
                int w = (player.stamina * 80) / player.maxStamina;
                g.setColor(0x4aefff);
                g.fillRect(28, y + 20, w, 1);
                g.setColor(0x00adbd);
                g.fillRect(28, y + 21, w, 1);
            }
        }
        g.setClip(0, 0, 176, 208);
        g.drawImage(App.instance.barImage, 0, y - 1, 20);
        g.setColor(0xde4a00);
        g.fillRect(117, y + 13, 59, 1);
        g.setColor(0x7b2100);
        g.fillRect(117, y + 15, 59, 1);
        // The other hero's bars are 50 px wide (30 of 60 health gives 25 px) and are drawn only
        // while the active hero is still in play.
        int idx = nextIndex(activePlayer);
        Actor actor = players[idx];

        if(player.regenerating)
        {
            if(actor.maxHealth > 0)
            {
                int w = (actor.health * 50) / actor.maxHealth;
                g.setColor(0xd69c00);
                g.fillRect(25, y + 24, w, 1);
            }
            if(actor.maxStamina > 0)
            {
                int w = (actor.stamina * 50) / actor.maxStamina;
                g.setColor(0x00adbd);
                g.fillRect(23, y + 26, w, 1);
            }
        }
        g.drawImage(App.instance.iconLeft, 96, y, 20);
        g.drawImage(App.instance.iconMid, 117, y, 20);
        g.drawImage(App.instance.iconRight, 138, y, 20);

        if(5 > GameState.healthItems)
            TextDraw.drawText(g, healthItemsText, 107, y - 1, 0, -1);
        else
            TextDraw.drawText(g, healthItemsText, 107, y - 1, 0, -1);
        if(5 > GameState.energyItems)
            TextDraw.drawText(g, energyItemsText, 128, y - 1, 0, -1);
        else
            TextDraw.drawText(g, energyItemsText, 128, y - 1, 0, -1);
        TextDraw.drawText(g, gemsText, 154, y - 1, 0, -1);
        App.instance.textRenderer.drawText(g, player.nameId, 31, y + 1, 1, -1);

        // Shown for 10 frames after the other hero levels up. It is hidden at counter values 3 and
        // 0, which gives a blink at the end.
        if(otherLevelUpFrames > 0)
        {
            if(!paused)
                otherLevelUpFrames--;
            if(otherLevelUpFrames > 5 || otherLevelUpFrames % 3 > 0)
            {
                int x = App.instance.textRenderer.drawText(g, instance.getOtherPlayer().nameId, 5, y + 33, 1, 0, 0, 0xff0000);
                App.instance.textRenderer.drawText(g, ResourceIds.passThrough(172), x, y + 33, 1, 0, 0, 0xff0000);
            }
            // Returning here hides the highlighted target's bar for as long as the level-up
            // message shows.
            return;
        }

        // highlightTimer counts down from 8, as set by setHighlighted. A target with health left
        // shows on every frame, but one with none shows only on even counts, so it flickers out.
        if(highlighted != null && highlightTimer > 0)
        {
            if(!paused)
                highlightTimer--;
            if(highlighted.health > 0 || highlightTimer % 2 == 0)
            {
                g.setClip(0, 0, 176, 208);
                g.setColor(0);
                g.fillRect(4, y + 30, 42, 3);

                if(highlighted.maxHealth > 0)
                {
                    int w = (highlighted.health * 40) / highlighted.maxHealth;
                    g.setColor(0xff0000);
                    g.fillRect(5, y + 31, w, 1);
                }
                App.instance.textRenderer.drawText(g, highlighted.nameId, 5, y + 33, 1, 0, 0, 0xffad00);
            }
        }
    }

    /**
     * Draws the map layers for the visible span cameraX..cameraX + 176, shifted left by cameraX.
     */
    private void drawScene(Graphics g) {
        resetClip(g);
        int l = -cameraX;
        scene.drawLayers(g, l, cameraX, cameraX + 176);
    }

    /**
     * true starts the 9-frame level-up banner in render; false starts the 10-frame level-up
     * message for the other hero in drawStatus.
     */
    final void showLevelUp(boolean activeHero)
    {
        if(activeHero)
            levelUpFrames = 9;
        else
            otherLevelUpFrames = 10;
    }

    /**
     * Runs when the hero reaches levelEndX. Every object gets onIdle, the list keeps only the
     * hero, and the highlight and boss are cleared. An advance() result of 0 starts the next cell
     * through startLevel(false), so the camera pans there; 1 and 2 both go to beginEndScreen, and
     * any other value leaves the state as it is.
     */
    private void endLevel()
    {
        for(int idx = 0; idx < objects.size(); idx++)
            ((Actor)objects.elementAt(idx)).onIdle();

        objects.removeAllElements();
        addObject(player);
        highlighted = null;
        boss = null;
        switch(StageLoader.instance.advance())
        {
        case 0: 
            startLevel(false);
            break;

        case 1: 
            beginEndScreen();
            break;

        case 2: 
            beginEndScreen();
            break;
        }
    }

    /**
     * With two heroes this is the one that is not active.
     */
    final LeveledActor getOtherPlayer()
    {
        return players[nextIndex(activePlayer)];
    }

    /**
     * Wraps past the last hero to 0: with two heroes, 0 gives 1 and 1 gives 0; previousIndex wraps
     * the other way.
     */
    final int nextIndex(int index)
    {
        index++;
        if(index >= players.length)
            index = 0;
        return index;
    }

    /**
     * Returns a value in 0..i-1 from the running battle's generator; i must not be 0, because % by
     * zero throws, and instance must be set.
     */
    static int randomInt(int i)
    {
        return Math.abs(instance.random.nextInt() % i);
    }

    final int previousIndex(int index)
    {
        index--;
        if(index < 0)
            index = players.length - 1;
        return index;
    }

    static void resetClip(Graphics g)
    {
        g.setClip(0, 0, 176, 208);
    }

    /**
     * Row 26 counts as the final stage. startLevel then spawns nothing and does not reset the
     * hero, play draws the portraits, and the dialogue's end opens EndingScreen.
     */
    static boolean isFinalStage()
    {
        if(StageLoader.instance.rowIndex == 26)
            return true;
        return false;
    }

    /**
     * True only when no hero has regenerating set; advanceTurn uses it to choose between the
     * game-over fade and a hero switch.
     */
    private boolean allPlayersDone()
    {
        for(int i = 0; i < players.length; i++)
            if(players[i].regenerating)
                return false;

        return true;
    }

    /**
     * Only states 1 and 3 take keys. In play, each of the first five checks ends handling when it
     * matches: pause menu, paused filter, dialogue advance, save point, then pause toggle. Any
     * other key goes to the hero's skills and then to the item keys.
     */
    final void handleKey(int keyCode)
    {
        switch(state)
        {
        case 1: 
            if(App.isLeftSoftKey(keyCode))
            {
                App.instance.setScene(instance.pauseMenu);
                break;
            }
            // While paused only '*' reaches the battle.
            if(paused && keyCode != 42)
                break;
            // Fire while a dialogue is open only advances the dialogue, so it reaches neither the
            // save point nor the hero.
            if(dialogueIndex != -1 && App.isFire(keyCode))
            {
                parseNextSegment();
                break;
            }
            if(savePoint.inRange && App.isFire(keyCode))
            {
                App.instance.setScene(instance.skillScreen);
                break;
            }
            if(keyCode == 42)
            {
                paused = !paused;
                break;
            }
            if(player.regenerating && Actor.updating)
                player.applySkill(keyCode);
            // '1' spends one health item for 30 health; the break ends handling even with none left.
            if(keyCode == 49)
            {
                if(GameState.healthItems > 0)
                {
                    GameState.healthItems--;
                    updateStatTexts();
                    player.setHealth(player.health + 30);
                }
                break;
            }
            // '3' spends one energy item for 30 stamina.
            if(keyCode == 51 && GameState.energyItems > 0)
            {
                GameState.energyItems--;
                updateStatTexts();
                player.setStamina(player.stamina + 30);
            }
            break;

        // In the score tally, once more than 12 steps have run, any key commits totalScore as the
        // new score, clears the combo and returns to the intro state.
        case 3: 
            if(stepIndex > 12)
            {
                stepIndex = 0;
                GameState.score = GameState.totalScore;
                GameState.combo = 0;
                updateStatTexts();
                state = 2;
            }
            break;
        }
    }

    /**
     * Releases reach the hero only in play and only while actors update, under the same gate as
     * applySkill in handleKey.
     */
    final void onKeyReleased(int keyCode)
    {
        switch(state)
        {
        case 1: 
            if(player.regenerating && Actor.updating)
                player.startRecovery(keyCode);
            break;
        }
    }

    /**
     * When no hero is left in play, the game-over fade starts at frame 1; otherwise control moves
     * to another hero that is still in play.
     */
    final void advanceTurn()
    {
        if(allPlayersDone())
            fadeFrame = 1;
        else
            switchPlayer();
    }

    /**
     * Called once per frame. Each state draws and advances its own counters here, so the timers
     * only move while painting runs; a play frame ends with a sleep of frameTime.
     */
    final void paintScreen(Graphics g)
    {
        switch(state)
        {
        case 1: 
            // The combo window: when pendingTimer reaches zero the combo is cleared and the cached
            // texts are rebuilt.
            if(pendingTimer > 0 && !paused)
            {
                pendingTimer--;
                if(pendingTimer == 0)
                {
                    GameState.combo = 0;
                    updateStatTexts();
                }
            }
            // The world draws 32 px down, below the top status bar.
            renderWorld(g, 32);
            if(BattleScreen.isFinalStage())
            {
                g.setClip(0, 0, 176, 208);
                g.drawImage(App.instance.portraits[0], 30, 90, 20);
                g.drawImage(App.instance.portraits[1], 10, 100, 20);
                g.drawImage(App.instance.portraits[2], 45, 105, 20);
                // These two portraits are drawn mirrored by drawTiledImage.
                drawTiledImage(g, App.instance.portraits[4], 110, 90, 24);
                drawTiledImage(g, App.instance.portraits[3], 120, 100, 24);
            }
            if(GameState.combo > 0)
            {
                g.setClip(0, 0, 176, 208);
                g.drawImage(App.instance.bannerImage, 148, 35, 20);
                App.instance.drawNumber(g, 130, 34, GameState.combo, 20);
            }
            if(dialogueIndex != -1)
                drawDialogueBox(g, 155);
            // The area banner shows a stage number of 1 + row/4 and an area of 1 + row%4 for rows
            // below 16, so row 9 shows 3 and 2. Rows 16 to 24 show 5 and row - 15, and later rows
            // show 5 and a 10 built from the digits 1 and 0.
            if(areaBannerFrames > 0)
            {
                if(!paused)
                    areaBannerFrames--;
                int baseY = ScreenPainter.panelLeft;
                int x = 55 + App.instance.drawLabel(g, 55, baseY - 9, 0);
                if(StageLoader.instance.rowIndex < 16)
                    x += App.instance.drawNumber(g, x, baseY - 6, 1 + StageLoader.instance.rowIndex / 4, 20);
                else
                    x += App.instance.drawNumber(g, x, baseY - 6, 5, 20);
                x += App.instance.drawLabel(g, x, baseY, 3);
                if(StageLoader.instance.rowIndex < 16)
                    App.instance.drawNumber(g, x, baseY - 6, 1 + StageLoader.instance.rowIndex % 4, 20);
                else
                if(StageLoader.instance.rowIndex - 16 < 9)
                    App.instance.drawNumber(g, x, baseY - 6, 1 + StageLoader.instance.rowIndex - 16, 20);
                else
                {
                    int tensX = x + App.instance.drawNumber(g, x, baseY - 6, 1, 20);
                    App.instance.drawNumber(g, tensX, baseY - 6, 0, 20);
                }
                // The dialogue is offered on the frame the banner runs out.
                if(areaBannerFrames == 0)
                    startDialogue(0);
            }
            // levelUpFrames counts down from 9. The lines widen at 9-8 and narrow at 2-1, and the
            // image with the name steps from x=90 (7-5) to 110 (4) to 150 (3).
            if(levelUpFrames > 0)
            {
                g.setClip(0, 0, 176, 208);
                switch(levelUpFrames)
                {
                case 9: // '\t'
                case 1: // '\001'
                    g.setColor(0xffe600);
                    g.fillRect(0, ScreenPainter.panelLeft, 176, 1);
                    break;

                case 8: // '\b'
                case 2: // '\002'
                    g.setColor(0xffe600);
                    g.fillRect(0, ScreenPainter.panelLeft - 3, 176, 1);
                    g.fillRect(0, ScreenPainter.panelLeft + 3, 176, 1);
                    break;

                case 3: // '\003'
                    g.setColor(0xffe600);
                    g.fillRect(0, ScreenPainter.panelLeft - 4, 176, 1);
                    g.fillRect(0, (ScreenPainter.panelLeft + 6) + 4, 176, 1);
                    g.drawImage(App.instance.flashImage, 150, ScreenPainter.panelLeft - 15, 20);
                    App.instance.textRenderer.drawText(g, player.nameId, 26, ScreenPainter.panelLeft - 2, 1, 0, 2, -1);
                    break;

                case 4: // '\004'
                    g.setColor(0xffe600);
                    g.fillRect(0, ScreenPainter.panelLeft - 4, 176, 1);
                    g.fillRect(0, (ScreenPainter.panelLeft + 6) + 4, 176, 1);
                    g.drawImage(App.instance.flashImage, 110, ScreenPainter.panelLeft - 15, 20);
                    App.instance.textRenderer.drawText(g, player.nameId, 66, ScreenPainter.panelLeft - 2, 1, 0, 2, -1);
                    break;

                case 5: // '\005'
                case 6: // '\006'
                case 7: // '\007'
                    g.setColor(0xffe600);
                    g.fillRect(0, ScreenPainter.panelLeft - 4, 176, 1);
                    g.fillRect(0, (ScreenPainter.panelLeft + 6) + 4, 176, 1);
                    g.drawImage(App.instance.flashImage, 90, ScreenPainter.panelLeft - 15, 20);
                    App.instance.textRenderer.drawText(g, player.nameId, 86, ScreenPainter.panelLeft - 2, 1, 0, 2, -1);
                    break;
                }
                if(!paused)
                    levelUpFrames--;
            }
            // Black bands above y 32 and from y 180 frame the world; the status bar and the bottom
            // strip then draw over them.
            g.setClip(0, 0, 176, 208);
            g.setColor(0);
            g.fillRect(0, 0, 176, 32);
            g.fillRect(0, 180, 176, 32);
            drawStatus(g, 16);
            drawBottomBar(g, 180);
            if(fadeFrame > 0)
            {
                int frame;
                g.setClip(0, 0, 176, 208);
                g.setColor(0);
                // The black band grows 2 px per frame up to frame 7, where it is 16 px tall around
                // panelLeft + 3 and the message appears; after that it holds until fadeFrame
                // reaches 40.
                frame = fadeFrame < 7 ? fadeFrame : 7;
                g.fillRect(0, (ScreenPainter.panelLeft + 3) - frame, 176, frame + frame + 2);
                if(frame == 7)
                    App.instance.textRenderer.drawText(g, ResourceIds.passThrough(177), ScreenPainter.panelMid, ScreenPainter.panelLeft - 2, 1, 0, 1, -1);
                if(fadeFrame >= 40)
                {
                    // The battle ends here, as quitting it does, so its score is entered once.
                    instance = null;
                    // recordScore runs only when scoreChanged is set, and the rank screen is shown
                    // only when it also returns true; otherwise the menu is shown.
                    if(scoreChanged && App.instance.rankScreen.recordScore()) {
                        App.instance.setScene(App.instance.rankScreen);
                    } else {
                        App.instance.setScene(App.instance.menuScreen);
                    }
                }
                if(!paused)
                    fadeFrame++;
            } else
            if(!paused)
            {
                // The first unpaused frame with the hero in play and no counted actors marks the
                // level cleared and offers dialogue 1.
                if(exitFrames == 0 && player.regenerating && enemyCount == 0)
                {
                    exitFrames = 1;
                    startDialogue(1);
                }
                if(exitFrames > 0)
                {
                    if(!BattleScreen.isFinalStage())
                        if(exitFrames % 2 != 0) {
                            g.setClip(0, 0, 176, 208);
                            g.drawImage(App.instance.exitImage, 136, 32, 20);
                        }
                    // The level ends only when posX equals levelEndX exactly; the return skips the
                    // frame sleep.
                    if(player.posX == levelEndX)
                    {
                        endLevel();
                        return;
                    }
                    exitFrames++;
                }
            }
            try {
                Thread.sleep(BaseCanvas.frameTime);
                return;
            } catch(Exception exception) {}
            break;

        case 4: 
            g.setClip(0, 0, 176, 208);
            // Wipe position: 75 + 70 × step for steps 0-5 (75 up to 425), 0 while the screen is
            // black, then 425 - 70 × (step - 22) from step 22, which gives 5 at step 28 and -65 at
            // step 29.
            int delta = stepIndex <= 5 ? 75 + (stepIndex * 70) : stepIndex < 22
                            ? 0 : 425 - (stepIndex - 22) * 70;
            try
            {
                switch(stepIndex)
                {
                // Step 23 loads the next map and starts the level with the camera snapped and the
                // banner shown; step 29 hands over to play.
                case 23:
                    scene = MapTable.instance.select();
                    scene.loadImages();
                    startLevel(true);
                    break;

                case 29:
                    state = 1;
                    break;
                }
                if(stepIndex > 5 && stepIndex < 23)
                {
                    g.setClip(0, 0, 176, 208);
                    g.setColor(0);
                    g.fillRect(0, 32, 176, 152);
                } else
                {
                    if(stepIndex >= 22)
                        renderWorld(g, 32);
                    g.setClip(0, 0, 176, 208);
                    g.setColor(0);
                    int y = 30;
                    int d = delta;
                    // Stripes 20 px tall start every 10 px from y 30. Each covers x up to d, and d
                    // drops by 20 per stripe, so lower stripes trail and the edge slants. At delta
                    // 75 the first stripe covers x 0-75 and the next 0-55.
                    do
                    {
                        if(y >= 180)
                            break;
                        int x = d - 176;
                        if(x > 0)
                            x = 0;
                        g.fillRect(x, y, 176, 20);
                        y += 10;
                        d -= 20;
                    } while(true);
                }
                if(stepIndex > 6 && stepIndex < 23)
                {
                    // prepare the next enemy type used in this row
                    int mask = StageLoader.instance.currentRow().enemyTypeMask;
                    // Prepares at most one enemy type per frame, with slot = stepIndex - 7, and
                    // skips slots whose bit is clear in the row's mask by advancing stepIndex.
                    // With mask 9 (bits 0 and 3), step 7 prepares slot 0; the next frame skips
                    // slots 1 and 2 and prepares slot 3; the frame after runs past the last slot,
                    // so stepIndex reaches 19 and then 20.
                    while(stepIndex - 7 < slotEnemies.length)
                    {
                        int slot = stepIndex - 7;
                        if((mask & 1 << slot) != 0)
                        {
                            slotEnemies[slot].setType(slot);
                            break;
                        }
                        stepIndex++;
                    }

                    // The progress value is stepIndex - 6 out of 16.
                    ScreenPainter.drawProgressBar(g, (ScreenPainter.panelLeft - 3) + 3, stepIndex - 6, 16);
                }
                g.setClip(0, 0, 176, 208);
                g.setColor(0);
                g.fillRect(0, 0, 176, 32);
                g.fillRect(0, 180, 176, 32);
                drawStatus(g, 16);
                drawBottomBar(g, 180);
                stepIndex++;
                break;
            }
            catch(Exception exception)
            {
                break;
            }

        case 2: // '\002'
            // Stage intro, one step per frame: a line widens over steps 0-3, a shadow bar grows at
            // 4-5 and the title slides in at 6-8. Setup and enemy preparation then run under a
            // progress bar until step 33 starts play.
            App.instance.fillBackground(g, 0);
            try
            {
                // step is the shadow bar's width and sx the title's x; the defaults 119 and 11
                // apply from steps 6 and 9 on.
                int step = 119;
                int sx = 11;
                switch(stepIndex)
                {
                case 0: // '\0'
                    g.setColor(0xde4a00);
                    g.fillRect(78, ScreenPainter.panelLeft, 20, 1);
                    break;

                case 1: // '\001'
                    g.setColor(0xde4a00);
                    g.fillRect(48, ScreenPainter.panelLeft, 81, 1);
                    break;

                case 2: // '\002'
                    g.setColor(0xde4a00);
                    g.fillRect(8, ScreenPainter.panelLeft, 160, 1);
                    break;

                case 3: // '\003'
                    g.setColor(0xde4a00);
                    g.fillRect(0, ScreenPainter.panelLeft, 176, 1);
                    break;

                case 4: // '\004'
                    step = 20;
                    break;

                case 5: // '\005'
                    step = 60;
                    break;

                case 6: // '\006'
                    sx = -99;
                    break;

                case 7: // '\007'
                    sx = -39;
                    break;

                case 8: // '\b'
                    sx = 6;
                    break;

                // On the first intro firstIntro is still true and resources are preloaded. Later
                // intros jump to 17 and go straight to enemy preparation.
                case 10:
                    // On the final stage step 10 does nothing, and the count moves on to 11.
                    if(isFinalStage())
                        break;
                    if(firstIntro)
                    {
                        effectPrototype = App.instance.effectPrototype;
                        PoolEffect.preload();
                        savePoint.init();
                        break;
                    }
                    stepIndex = 17;
                    break;

                case 11:
                case 12:
                case 13:
                case 14:
                case 15:
                    // Only players[activePlayer] gets beginAttack; setting 15 makes the increment below
                    // land on 16.
                    if(stepIndex - 11 >= players.length)
                    {
                        stepIndex = 15;
                        break;
                    }
                    if(isFinalStage())
                        break;
                    players[activePlayer].beginAttack();
                    stepIndex = 15;
                    break;

                case 16:
                    stepIndex = 17;
                    // falls through

                case 17:
                    if(!isFinalStage())
                    {
                        // Every hero reloads its config, and the object list restarts with only
                        // the active hero in it.
                        ConfigReader config = ConfigReader.instance;
                        for(int idx = 0; idx < players.length; idx++)
                        {
                            players[idx].loadConfig(config);
                        }
                        objects.removeAllElements();
                        player = players[activePlayer];
                        addObject(player);
                        break;
                    }
                    // The final stage has no enemies, so the list is emptied and preparation is
                    // skipped by the jump to 32 below. The active player is still set, for the
                    // dialogue and the status bar.
                    objects.removeAllElements();
                    player = players[activePlayer];
                    System.gc();
                    break;

                // Step 33 starts play. firstIntro goes false, so later intros take the short path.
                case 33:
                    scene = MapTable.instance.select();
                    scene.loadImages();
                    startLevel(true);
                    state = 1;
                    firstIntro = false;
                    break;
                }
                if(stepIndex > 3)
                {
                    g.setColor(0xde4a00);
                    g.fillRect(0, ScreenPainter.panelLeft, 176, 1);
                    g.setColor(0x631900);
                    ScreenPainter.fillShadowRect(g, 0, ScreenPainter.panelLeft - 7, step, 7);
                }
                // Progress bar: on the first intro, steps 10-32 give 0-22 out of 22; later intros
                // start counting at 17 and give 0-16 out of 16.
                if(stepIndex > 9 && stepIndex < 33)
                {
                    // From step 17, enemy types are prepared as in state 4 with slot = stepIndex -
                    // 17. On the final stage stepIndex jumps to 32, so step 33 comes on the next
                    // frame.
                    if(stepIndex > 16)
                    {
                        if(!isFinalStage())
                        {
                            // prepare the next enemy type used in this row
                            int mask = StageLoader.instance.currentRow().enemyTypeMask;
                            while(stepIndex - 17 < slotEnemies.length)
                            {
                                int slot = stepIndex - 17;
                                if((mask & 1 << slot) != 0)
                                {
                                    slotEnemies[slot].setType(slot);
                                    break;
                                }
                                stepIndex++;
                            }
                        } else
                        {
                            stepIndex = 32;
                        }
                    }
                    if(firstIntro)
                        ScreenPainter.drawProgressBar(g, (ScreenPainter.panelLeft + 31) + 3, stepIndex - 10, 22);
                    else
                        ScreenPainter.drawProgressBar(g, (ScreenPainter.panelLeft + 31) + 3, stepIndex - 17, 16);
                }
                if(stepIndex > 5)
                {
                    int title = StageLoader.instance.currentFrame();
                    int baseY = ScreenPainter.panelLeft - 11;
                    int x = sx + App.instance.drawLabel(g, sx, baseY - 9, 0);
                    // The stage number is 1 + row/4 up to row 16, 5 for rows 17-25, and 6 from row
                    // 26.
                    if(StageLoader.instance.rowIndex <= 16)
                        x += App.instance.drawNumber(g, x, baseY - 6, 1 + StageLoader.instance.rowIndex / 4, 20);
                    else
                    if(StageLoader.instance.rowIndex > 16 && StageLoader.instance.rowIndex < 26)
                        x += App.instance.drawNumber(g, x, baseY - 6, 5, 20);
                    else
                        x += App.instance.drawNumber(g, x, baseY - 6, 6, 20);
                    App.instance.drawLabel(g, x, baseY, 2);
                    g.setClip(sx, ScreenPainter.panelLeft + 5, 150, 25);
                    g.setColor(0xffffff);
                    App.instance.textRenderer.drawText(g, title, sx, ScreenPainter.panelLeft + 7, 1, -1);
                }
                stepIndex++;
            }
            catch(Exception exception1)
            {
                break;
            }
            break;

        case 3: // '\003'
            // Stage tally, one step per frame. The opening animation matches the intro; from step
            // 9 the score, combo bonus, gem bonus and total appear one per frame, and from step 13
            // the prompt blinks and keys are accepted.
            App.instance.fillBackground(g, 0);
            try
            {
                int step = 119;
                int sx = 11;
                switch(stepIndex)
                {
                case 0: // '\0'
                    // Total = score + combo*2000 + gems*100. Score 1500, combo 3 and
                    // gems 12 give 1500 + 6000 + 1200 = 8700.
                    GameState.totalScore = GameState.score + (GameState.combo * 2000) + GameState.gems * 100;
                    g.setColor(0xde4a00);
                    g.fillRect(78, ScreenPainter.panelLeft, 20, 1);
                    break;

                case 1: // '\001'
                    g.setColor(0xde4a00);
                    g.fillRect(48, ScreenPainter.panelLeft, 81, 1);
                    break;

                case 2: // '\002'
                    g.setColor(0xde4a00);
                    g.fillRect(8, ScreenPainter.panelLeft, 160, 1);
                    break;

                case 3: // '\003'
                    g.setColor(0xde4a00);
                    g.fillRect(0, ScreenPainter.panelLeft, 176, 1);
                    break;

                case 4: // '\004'
                    step = 20;
                    break;

                case 5: // '\005'
                    step = 60;
                    break;

                case 6: // '\006'
                    sx = -99;
                    break;

                case 7: // '\007'
                    sx = -39;
                    break;

                case 8: // '\b'
                    sx = 6;
                    break;
                }
                if(stepIndex > 3)
                {
                    g.setColor(0xde4a00);
                    g.fillRect(0, 83, 176, 1);
                    g.setColor(0x631900);
                    ScreenPainter.fillShadowRect(g, 0, 76, step, 7);
                }
                if(stepIndex > 5)
                {
                    int x = sx + App.instance.drawLabel(g, sx, 63, 0);
                    // The stage number here comes from previousRow: 1 + row/4 below row 16,
                    // otherwise 5.
                    if(StageLoader.instance.previousRow() < 16)
                        x += App.instance.drawNumber(g, x, 66, 1 + StageLoader.instance.previousRow() / 4, 20);
                    else
                        x += App.instance.drawNumber(g, x, 66, 5, 20);
                    App.instance.drawLabel(g, x, 63, 1);
                }
                if(stepIndex > 8)
                {
                    App.instance.pause(200L);
                    App.instance.textRenderer.drawText(g, ResourceIds.passThrough(57), 16, 99, 1, -1);
                    TextDraw.drawText(g, scoreText, 156, 99, 2, -1);
                }
                if(stepIndex > 9)
                {
                    int x = App.instance.textRenderer.drawText(g, ResourceIds.passThrough(173), 16, 115, 1, -1);
                    App.instance.textRenderer.drawText(g, ResourceIds.passThrough(288), x + 3, 115, 1, -1);
                    // The combo line shows combo × 2000, so combo 3 shows 6000, the same amount
                    // the total adds; the gem line below works the same way with 100.
                    TextDraw.drawText(g, "2000", x + 13, 115, 0, -1);
                    TextDraw.drawText(g, String.valueOf(GameState.combo * 2000), 156, 115, 2, -1);
                }
                if(stepIndex > 10)
                {
                    int x = App.instance.textRenderer.drawText(g, ResourceIds.passThrough(174), 16, 131, 1, -1);
                    App.instance.textRenderer.drawText(g, ResourceIds.passThrough(288), x + 3, 131, 1, -1);
                    TextDraw.drawText(g, "100", x + 13, 131, 0, -1);
                    TextDraw.drawText(g, String.valueOf(GameState.gems * 100), 156, 131, 2, -1);
                }
                if(stepIndex > 11)
                {
                    g.setClip(0, 0, 176, 208);
                    g.setColor(0x631900);
                    ScreenPainter.fillInsetRect(g, 9, 149, 157, 18);
                    App.instance.textRenderer.drawText(g, ResourceIds.passThrough(175), 16, 149, 1, -1);
                    TextDraw.drawText(g, String.valueOf(GameState.totalScore), 156, 149, 2, -1);
                }
                // The prompt shows only on odd steps above 12, so it blinks every other frame.
                if(stepIndex > 12 && stepIndex % 2 == 1)
                {
                    App.instance.textRenderer.drawText(g, ResourceIds.passThrough(43), ScreenPainter.panelMid, 169, 1, 0, 1, -1);
                }
                stepIndex++;
                break;
            }
            catch(Exception exception1)
            {
                break;
            }
        }
    }

    /**
     * Reads the segment at dialogueCursor into speaker and line offsets. findIndex gives marker
     * positions by kind: kind 3 ends the segment, kind 1 ends the speaker name, and kind 2 splits
     * the two lines. When no segment end is found, the dialogue closes, actors resume, the final
     * stage opens the ending screen, and the result is false; otherwise it is true.
     */
    private boolean parseNextSegment()
    {
        dialogueEnd = TextDraw.instance.findIndex(App.instance.textRenderer.texts[dialogueIndex], 3, dialogueCursor);
        if(dialogueEnd == -1)
        {
            dialogueIndex = -1;
            Actor.setUpdating(true);
            if(isFinalStage())
            {
                App.instance.setScene(new EndingScreen());
            }
            return false;
        }
        speakerId = -1;
        speakerStart = -1;
        speakerEnd = -1;
        line1Start = -1;
        line1End = -1;
        line2Start = -1;
        line2End = -1;
        speakerStart = dialogueCursor;
        speakerEnd = TextDraw.instance.findIndex(App.instance.textRenderer.texts[dialogueIndex], 1, speakerStart);
        speakerEnd--;
        // The character after the speaker start is read as a numeric id. Two special ids map to
        // the active and the other hero's names; any other speaker is shown as the text between
        // the offsets.
        speakerId = TextDraw.instance.valueAt(App.instance.textRenderer.texts[dialogueIndex], speakerStart + 1);
        speakerIsPlayer = false;
        if(speakerId == ResourceIds.spriteIds[1])
        {
            speakerIsPlayer = true;
            speakerId = instance.player.nameId;
        } else
        if(speakerId == ResourceIds.spriteIds[2])
        {
            speakerIsPlayer = true;
            speakerId = instance.getOtherPlayer().nameId;
        }
        line1Start = speakerEnd + 2;
        line1End = TextDraw.instance.findIndex(App.instance.textRenderer.texts[dialogueIndex], 2, speakerStart);
        if(line1End == -1 || line1End > dialogueEnd)
            line1End = dialogueEnd;
        line1End--;
        if(line1End < dialogueEnd)
        {
            line2Start = line1End + 2;
            line2End = dialogueEnd;
        }
        line2End--;
        // The cursor moves past this segment's end, so the next call reads the following segment.
        dialogueCursor = dialogueEnd + 1;
        return true;
    }

    /**
     * Unloads the map images, empties the object list and releases every enemy slot before asking
     * for a collection; beginEndScreen re-adds only the hero afterwards.
     */
    final void clearScene()
    {
        scene.unload();
        objects.removeAllElements();
        for(int i = 0; i < slotEnemies.length; i++)
            slotEnemies[i].release();

        System.gc();
    }

    private void removeObjectAt(int i)
    {
        ((Actor)objects.elementAt(i)).onIdle();
        objects.removeElementAt(i);

    }

    public final void setBoss(Actor a)
    {
        boss = a;
    }

    /**
     * Callers run this after changing score, combo, gems or item counts, since drawing reads only
     * these cached strings.
     */
    static void updateStatTexts()
    {
        String.valueOf(GameState.combo + 1);
        scoreText = String.valueOf(GameState.score);
        gemsText = String.valueOf(GameState.gems);
        healthItemsText = String.valueOf(GameState.healthItems);
        energyItemsText = String.valueOf(GameState.energyItems);
    }

    /**
     * Opens the dialogue the loader maps to id, freezes actor updates and shows its first segment.
     * If a dialogue is already open, or none exists for id, actors are set to update instead.
     */
    private void startDialogue(int id)
    {
        if(dialogueIndex == -1)
        {
            dialogueIndex = StageLoader.instance.dialogueFor(id);
            if(dialogueIndex != -1)
            {
                Actor.setUpdating(false);
                dialogueCursor = 0;
                parseNextSegment();
                return;
            }
        }
        Actor.setUpdating(true);
    }

    /**
     * The map loads only when trySetPosition succeeds, because && stops at a false result; the
     * outcome is not passed on.
     */
    private static void enterStage(int id0, int id1)
    {
        if(StageLoader.instance.trySetPosition(id0, id1) && MapTable.instance.load(id0))
            return;
    }

    public final void setHighlighted(Actor actor)
    {
        highlighted = actor;
        highlightTimer = 8;
    }

    /**
     * Goes back to the intro state only while the first intro has not finished; otherwise the
     * state is kept.
     */
    final void resumeMode()
    {
        if(firstIntro)
            state = 2;
    }

    /**
     * Sets up the current cell: its bounds, the sprite bounds and cleared dialogue and exit state,
     * then spawns the save point and enemies. A true flag also snaps the camera and shows the
     * banner.
     */
    private void startLevel(boolean flag)
    {
        StageObject cell = StageLoader.instance.currentCell();
        shakeFrames = 0;
        exitFrames = 0;
        levelStartX = cell.posX;
        levelEndX = cell.posY;
        groundY = scene.groundY;
        mapHeight = scene.mapHeight;
        dialogueIndex = -1;
        enemyCount = 0;
        // Only targetX is set here. With a false flag the camera pans from where it was and offers
        // dialogue 0 on arrival; with a true flag it is snapped below.
        targetX = levelStartX;
        SpriteAnimator.setBounds(levelStartX, groundY, levelEndX, mapHeight);
        Actor.setUpdating(false);
        savePoint.active = false;
        // The final stage returns before the hero is reset or anything is spawned.
        if(isFinalStage())
            return;
        player.moveDirection = 0;
        player.restoreDefaults();
        for(int i = 0; i < cell.spriteCount; i++)
        {
            // Each HitBox in the cell is a spawn record: hitW picks the enemy slot, delay is x,
            // state is the y offset from groundY, and the other fields become the enemy's stats.
            HitBox frame = cell.sprites[i];
            // type 100 marks the trigger instead of an enemy
            if (frame.hitW == 100) {
                savePoint.setPosition(frame.delay, frame.state + groundY);
                App.instance.soundBank.sounds[0].play();
            } else
            {
                Enemy enemy = slotEnemies[frame.hitW].obtain();
                enemy.placeAt(frame.delay, frame.state + groundY);
                enemy.pendingAction = -1;
                enemy.maxHealth = frame.damage;
                enemy.power = frame.hitX;
                enemy.armor = frame.hitY;
                enemy.moveStepY = frame.vy;
                enemy.moveStepX = frame.vx;
                enemy.defense = frame.hitH;
                enemy.reset();
                addObject(enemy);
                enemyCount++;
            }
        }

        if(flag)
        {
            // In the first cell the hero starts panelTop from the left, halfway between groundY
            // and 148: groundY 100 gives y 124, since subtraction binds before >>.
            if(StageLoader.instance.cellIndex == 0)
                player.placeAt(ScreenPainter.panelTop,
                    scene.groundY + (148 - scene.groundY >> 1));
            cameraX = targetX;
            player.restoreDefaults();
            areaBannerFrames = 5;
            Actor.setUpdating(false);
        }
    }

    /**
     * Clears the scene, keeps only the hero and moves MapTable on, then picks the next state from
     * the loader's row. Rows 0, 4, 8, 12, 16 and 26 go to the score tally (state 3) with both
     * heroes levelling up; all other rows go to the wipe (state 4).
     */
    private void beginEndScreen()
    {
        stepIndex = 0;
        clearScene();
        addObject(player);
        MapTable.instance.next();
        if(StageLoader.instance.rowIndex <= 16 && StageLoader.instance.rowIndex % 4 == 0 || StageLoader.instance.rowIndex == 26)
        {
            state = 3;
            instance.player.onLevelUp();
            instance.getOtherPlayer().onLevelUp();
        } else
        {
            state = 4;
        }
    }

    final void tick()
    {
    }

    final void switchPlayer()
    {
        // Runs only while the current hero is still in the object list. The old hero is released
        // and removed, the next hero still in play takes its place and defaults, and an effect
        // from effectPrototype is spawned at that spot.
        if(objects.contains(player))
        {
            LeveledActor actor = null;
            for(int i = 0; i < players.length; i++)
            {
                // At most one full cycle. If no other player is regenerating, activePlayer ends where it
                // started and nothing changes.
                activePlayer = (activePlayer + 1) % players.length;
                actor = players[activePlayer];
                if(actor.regenerating && actor != player)
                {
                    player.release();
                    System.gc();
                    objects.removeElement(player);
                    try {
                        // Exceptions from beginAttack are dropped so the switch still completes.
                        actor.beginAttack();
                    } catch (Exception ex) {}
                    actor.placeAt(player.posX, player.posY);
                    actor.restoreDefaults();
                    player = actor;
                    Actor effect = instance.effectPrototype.spawn(5, player.posX, player.posY, 1);
                    instance.addObject(effect);
                    return;
                }
            }
        }
    }
}
