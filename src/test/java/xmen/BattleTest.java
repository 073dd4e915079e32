/*
 * Plays whole battle flows the way a player does, by sending key codes and running frames through
 * Game, and asserts on the battle screen, the stage cursor in StageLoader and the GameState
 * globals. Each test saves the score, combo, gems and health stock first, then restores them and
 * returns to the menu after, since a battle changes those globals. The static helpers play,
 * enemies, inFront and strike are shared with BattleRulesTest; the private helpers clear an area,
 * walk out of it and let both heroes fall.
 */
package xmen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The battle jobs, played through keys and frames: a new game to the first area, a scoring hit,
 * leaving a cleared area, the row transition, the results tally, game over, the final stage, and
 * the hero switch and stock keys.
 */
public class BattleTest {
    /**
     * Globals a battle changes, saved before each test and written back after it.
     */
    BattleScreen battle;
    int score;
    int combo;
    short gems;
    byte healthItems;

    @Before
    public void remember() throws Exception {
        Game.start();
        score = GameState.score;
        combo = GameState.combo;
        gems = GameState.gems;
        healthItems = GameState.healthItems;
    }

    @After
    public void restore() {
        GameState.score = score;
        GameState.combo = combo;
        GameState.gems = gems;
        GameState.healthItems = healthItems;
        Game.toMenu();
    }

    /**
     * A new game with the first two heroes, past the area banner and the area's dialogue.
     */
    static BattleScreen play() {
        BattleScreen battle = Game.newGame(0, 0, 1);
        Game.until(() -> battle.areaBannerFrames == 0, 10, "the area banner never ended");
        Game.skipDialogue(battle);
        assertTrue("the actors move", Actor.updating);
        return battle;
    }

    /**
     * The enemies in play, nearest the left end first.
     */
    static List<Enemy> enemies(BattleScreen battle) {
        List<Enemy> enemies = new ArrayList<Enemy>();
        for (Object object : battle.objects) {
            if (object instanceof Enemy) {
                enemies.add((Enemy) object);
            }
        }
        // Subtracting positions orders the list by ascending x, so index 0 is the leftmost enemy.
        enemies.sort((a, b) -> a.posX - b.posX);
        return enemies;
    }

    /**
     * Stops the enemy's walking and puts it 20 px in front of the hero, on the hero's line.
     */
    static Enemy inFront(BattleScreen battle, Enemy enemy) {
        enemy.moveStepX = 0;
        enemy.moveStepY = 0;
        // The hero's facing, 1 or -1, picks the side the enemy is put on.
        enemy.placeAt(battle.player.posX + 20 * battle.player.facing, battle.player.posY);
        return enemy;
    }

    /**
     * The hero attacks with 5 until the enemy is hit.
     */
    static void strike(BattleScreen battle, Enemy enemy) {
        int health = enemy.health;
        // Key code 53 is the MIDP code of the 5 key; one press and release starts the attack, and
        // up to 10 frames are run for it to land.
        Game.key(53);
        Game.until(() -> enemy.health < health, 10, "the strike never landed");
    }

    private void defeatAll() {
        for (Enemy enemy : enemies(battle)) {
            // Health 1 lets one strike fell each enemy; the loop then waits up to 40 frames for it
            // to leave the object list.
            inFront(battle, enemy).health = 1;
            strike(battle, enemy);
            Game.until(() -> !battle.objects.contains(enemy), 40, "the enemy never fell");
        }
        Game.until(() -> battle.exitFrames > 0, 5, "the exit never opened");
    }

    /**
     * Holds 6 until the hero's walk to the right end of the area moves the stage cursor on.
     */
    private void walkOut() {
        StageLoader stages = StageLoader.instance;
        // Row times 100 plus cell gives one number for the area, which changes when either index
        // moves on.
        int area = stages.rowIndex * 100 + stages.cellIndex;
        // Pressed without a release, so the 6 key stays held across every frame until the area
        // changes.
        App.instance.keyPressed(54);
        Game.until(() -> stages.rowIndex * 100 + stages.cellIndex != area, 200, "the hero never left the area");
        App.instance.keyReleased(54);
    }

    @Test
    public void aNewGameStartsTheFirstAreaWithTheChosenHeroesAndItsDialogue() {
        // Difficulty item 0 and hero items 2 and 3; the first hero chosen becomes the active
        // player.
        battle = Game.newGame(0, 2, 3);
        assertEquals(1, battle.state);
        assertEquals(0, StageLoader.instance.rowIndex);
        assertEquals(0, StageLoader.instance.cellIndex);
        assertEquals("hero item 2", 4, battle.players[0].type);
        assertEquals("hero item 3", 2, battle.players[1].type);
        assertSame(battle.players[0], battle.player);
        assertEquals(0, battle.levelStartX);
        assertEquals(352, battle.levelEndX);
        assertEquals(2, enemies(battle).size());
        Game.until(() -> battle.areaBannerFrames == 0, 10, "the area banner never ended");
        assertEquals("entry 1", 202, battle.dialogueIndex);
        assertFalse(Actor.updating);
        Game.skipDialogue(battle);
        assertEquals(-1, battle.dialogueIndex);
        assertTrue(Actor.updating);
    }

    @Test
    public void aHitTakesThePowerLessTheArmourAndScoresTenAPoint() {
        battle = play();
        Enemy enemy = inFront(battle, enemies(battle).get(0));
        strike(battle, enemy);
        assertEquals("power 13 less armour 1", 30 - 12, enemy.health);
        // With combo 0, each of the 12 points dealt scores 10.
        assertEquals(12 * 10, GameState.score);
        assertSame(enemy, battle.highlighted);
    }

    @Test
    public void clearingTheAreaOpensTheExitAndWalkingOutEntersTheNextArea() {
        battle = play();
        defeatAll();
        assertTrue("experience", battle.player.experience > 0);
        assertEquals("entry 2", 203, battle.dialogueIndex);
        Game.skipDialogue(battle);
        walkOut();
        assertEquals(0, StageLoader.instance.rowIndex);
        assertEquals(1, StageLoader.instance.cellIndex);
        // The second area follows the first, spanning 352 to 704.
        assertEquals(352, battle.levelStartX);
        assertEquals(704, battle.levelEndX);
        assertEquals(3, enemies(battle).size());
        // The camera is set 90 px short of its target, so the pan, given 20 frames, ends exactly
        // on 352; the next frame must show the area running or its dialogue.
        battle.cameraX = battle.targetX - 3 * 30;
        Game.until(() -> battle.cameraX == 352, 20, "the camera never panned to the area");
        Game.frame();
        assertTrue("the area goes on after an exact pan", Actor.updating || battle.dialogueIndex != -1);
        assertEquals(1, battle.state);
    }

    @Test
    public void leavingTheLastAreaOfARowGoesThroughTheTransitionToTheNextRow() {
        battle = play();
        // Cell 1 is taken as the last area of row 0, so clearing it and walking out leads to the
        // next row.
        StageLoader.instance.cellIndex = 1;
        defeatAll();
        Game.skipDialogue(battle);
        walkOut();
        // State 4 is the row transition; the row index has already moved on when it starts.
        assertEquals(4, battle.state);
        assertEquals(1, StageLoader.instance.rowIndex);
        Game.until(() -> battle.state == 1, 40, "the transition never ended");
        assertEquals(0, StageLoader.instance.cellIndex);
        assertEquals(0, battle.levelStartX);
        assertEquals(2, enemies(battle).size());
        assertTrue("the save point", battle.savePoint.active);
        assertEquals(4, battle.slotEnemies[4].type);
    }

    @Test
    public void theLastRowOfAStageEndsInTheResultsTallyAndTheNextStage() {
        battle = play();
        // Row 3 cell 1 is the last area of the stage, so walking out opens the results tally,
        // state 3.
        StageLoader.instance.rowIndex = 3;
        StageLoader.instance.cellIndex = 1;
        defeatAll();
        Game.skipDialogue(battle);
        walkOut();
        assertEquals(3, battle.state);
        int points = GameState.score;
        // The tally adds 2000 per combo and 100 per gem: with combo 3 and 12 gems, the total is
        // the score plus 6000 and 1200.
        GameState.combo = 3;
        GameState.gems = 12;
        Game.frames(5);
        Game.keys(53);
        assertEquals("keys wait for the tally", 3, battle.state);
        Game.until(() -> battle.stepIndex > 12, 20, "the tally never ended");
        assertEquals(points + 3 * 2000 + 12 * 100, GameState.totalScore);
        // After the tally, a 5 copies the total into the score, clears the combo and goes to state
        // 2, from which the next stage starts at row 4 on map 1 within 60 frames.
        Game.keys(53);
        assertEquals(GameState.totalScore, GameState.score);
        assertEquals(0, GameState.combo);
        assertEquals(2, battle.state);
        Game.until(() -> battle.state == 1, 60, "the next stage never started");
        assertEquals(4, StageLoader.instance.rowIndex);
        assertEquals(1, MapTable.instance.map);
    }

    /**
     * Both heroes down to 1 health; the enemy, walking as it does, beats one and then the
     * other, who takes over after the first falls.
     */
    private void bothHeroesFall(Enemy enemy) {
        // Health 1 lets one enemy hit end each hero.
        battle.players[0].health = 1;
        battle.players[1].health = 1;
        for (int fallen = 0; fallen < 2; fallen++) {
            LeveledActor hero = battle.player;
            // The enemy is put 20 px to the right of whichever hero is active; its own walking
            // brings it to attack, with 1000 frames allowed.
            enemy.placeAt(hero.posX + 20, hero.posY);
            Game.until(() -> hero.health == 0, 1000, "the enemy never hit the hero");
            Game.until(() -> !hero.regenerating, 60, "the hero never fell");
            // After the first fall the other hero appears in the object list; after the second, no
            // hero is left and the fade starts instead.
            Game.until(() -> battle.fadeFrame > 0 || battle.objects.contains(battle.player), 60,
                    "the other hero never took over");
        }
        // advanceTurn started the fade at 1 and the same frame counted it on; the count of 40
        // changes the scene.
        assertEquals(2, battle.fadeFrame);
        Game.frames(38);
        assertSame(battle, Game.scene());
        Game.frame();
    }

    private static int entries(RankScreen rank, int score) {
        int count = 0;
        for (SaveRecord entry : rank.entries) {
            // Counts entries with exactly this score, so a second entry for the same game would
            // raise the count.
            count += entry.score == score ? 1 : 0;
        }
        return count;
    }

    @Test
    public void gameOverWithAScoreEntersItOnceInTheRankTableThoughCreditsRunAfter() {
        battle = play();
        List<Enemy> enemies = enemies(battle);
        // One hit on the second enemy earns a score, so game over goes to the rank table.
        strike(battle, inFront(battle, enemies.get(1)));
        bothHeroesFall(enemies.get(0));
        RankScreen rank = App.instance.rankScreen;
        assertSame(rank, Game.scene());
        assertEquals(GameState.score, rank.entries[rank.selectedIndex].score);
        int entered = entries(rank, GameState.score);
        // The left soft key leaves the rank table for the menu; item 5 there runs the credits, and
        // the count afterwards shows they add no second entry.
        Game.keys(Game.LEFT_SOFT);
        App.instance.menuScreen.selectedIndex = 5;
        Game.keys(53);
        Game.until(() -> Game.scene() != App.instance.creditsScreen, 1000, "the credits never ended");
        assertSame(App.instance.menuScreen, Game.scene());
        assertEquals(entered, entries(rank, GameState.score));
    }

    @Test
    public void gameOverWithoutAScoreReturnsToTheMainMenu() {
        battle = play();
        // No hit is made before the heroes fall, so there is no score to enter.
        bothHeroesFall(enemies(battle).get(0));
        assertSame(App.instance.menuScreen, Game.scene());
    }

    @Test
    public void theFinalStageDialogueLeadsToTheEndingAndACreditsKey() {
        // The config sets the start at row 26, the final stage, which has no objects and opens its
        // dialogue within 10 frames.
        battle = Game.newGameAt(26);
        assertTrue(BattleScreen.isFinalStage());
        assertEquals(0, battle.objects.size());
        Game.until(() -> battle.dialogueIndex != -1, 10, "the dialogue never opened");
        assertEquals("entry 13", 214, battle.dialogueIndex);
        Game.skipDialogue(battle);
        assertTrue(Game.scene() instanceof EndingScreen);
        Game.keys(53);
        assertSame(App.instance.creditsScreen, Game.scene());
    }

    @Test
    public void starPausesTheBattleAndStarAgainGoesOn() {
        battle = play();
        LeveledActor hero = battle.player;
        Enemy enemy = enemies(battle).get(0);
        // The 6 key stays held through the pause, so any movement in the 20 paused frames would
        // show.
        App.instance.keyPressed(54);
        Game.frames(2);
        // A combo timer of 6 that must not count down while paused.
        battle.pendingTimer = 6;
        Game.key(42);
        int x = hero.posX;
        int frame = hero.frameIndex;
        int enemyX = enemy.posX;
        int enemyFrame = enemy.frameIndex;
        Game.frames(20);
        assertEquals(x, hero.posX);
        assertEquals(frame, hero.frameIndex);
        assertEquals(enemyX, enemy.posX);
        assertEquals(enemyFrame, enemy.frameIndex);
        assertEquals("the combo timer is held", 6, battle.pendingTimer);
        // After the second *, 3 frames of walking take the timer from 6 to 3, one a frame.
        Game.key(42);
        App.instance.keyPressed(54);
        Game.frames(3);
        App.instance.keyReleased(54);
        assertTrue("the hero walks on", hero.posX > x);
        assertEquals(3, battle.pendingTimer);
    }

    @Test
    public void keyZeroHandsOverToTheOtherHeroAfterTheSwitchEffect() {
        battle = play();
        LeveledActor first = battle.player;
        LeveledActor other = battle.players[1];
        int x = first.posX;
        // 48 is the 0 key; keys runs one frame after it, which is enough to swap the active player
        // and take the first out of play.
        Game.keys(48);
        assertSame(other, battle.player);
        assertEquals(1, battle.activePlayer);
        assertFalse(battle.objects.contains(first));
        assertFalse("not before the effect ends", battle.objects.contains(other));
        // The other hero enters only when the switch effect ends, within 60 frames, at the first
        // hero's x.
        Game.until(() -> battle.objects.contains(other), 60, "the other hero never came in");
        assertEquals(x, other.posX);
    }

    @Test
    public void keyOneSpendsOneStockFor30Health() {
        battle = play();
        GameState.healthItems = 1;
        battle.player.health = 50;
        // 49 is the 1 key; each press spends one stock for 30 health, and with no stock left it
        // does nothing.
        Game.keys(49);
        assertEquals(0, GameState.healthItems);
        assertEquals(80, battle.player.health);
        assertEquals("0", BattleScreen.healthItemsText);
        Game.keys(49);
        assertEquals("no stock left", 80, battle.player.health);
    }
}
