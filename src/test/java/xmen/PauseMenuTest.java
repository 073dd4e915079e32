/*
 * Every test starts from the pause menu of a new battle: the setup waits out the area banner,
 * skips the dialogue and presses the left soft key, and the teardown returns to the main menu.
 * Recorder collects the strings the status screen draws, in order. askToQuit raises the quit
 * question so the yes and no tests can answer it.
 */
package xmen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.microedition.lcdui.Graphics;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The pause menu over a battle: the left soft key opens it and the right one resumes; its items
 * show the status, and quit after a yes.
 */
public class PauseMenuTest {
    BattleScreen battle;

    /** Keeps the strings a screen draws, in order. */
    static final class Recorder extends Graphics {
        final List<String> strings = new ArrayList<String>();

        /**
         * Only drawString is overridden, so nothing else that is drawn gets recorded.
         */
        public void drawString(String s, int x, int y, int anchor) {
            strings.add(s);
        }
    }

    @Before
    public void battle() throws Exception {
        Game.start();
        // The last two arguments choose the two heroes, the same way SaveLoadTest's battle helper
        // passes them.
        battle = Game.newGame(0, 0, 1);
        Game.until(() -> battle.areaBannerFrames == 0, 10, "the area banner never ended");
        Game.skipDialogue(battle);
        Game.keys(Game.LEFT_SOFT);
        assertSame("the left soft key pauses", battle.pauseMenu, Game.scene());
    }

    @After
    public void menu() {
        // JUnit runs this after every test, including a failed one, so the next test never starts
        // inside a battle.
        Game.toMenu();
    }

    @Test
    public void theRightSoftKeyResumesTheBattle() {
        Game.keys(Game.RIGHT_SOFT);
        assertSame(battle, Game.scene());
        // State 1 is the value SaveLoadTest waits for before it treats a loaded battle as started.
        assertEquals(1, battle.state);
    }

    @Test
    public void statusShowsEachHerosNameLevelExperiencePowerAndSkillPoints() {
        LeveledActor hero = battle.players[1];
        hero.defense = 2;
        hero.experience = 345;
        hero.skillPoints = 6;
        // The menu opens on item 0, since askToQuit reaches item 2 with two presses; key 53 on
        // item 0 opens the status screen.
        Game.keys(53);
        assertSame(battle.statusScreen, Game.scene());

        Recorder screen = new Recorder();
        battle.statusScreen.paintScreen(screen);
        TextDraw text = App.instance.textRenderer;
        String name = text.text(hero.nameId);
        // The nine strings are found by the hero's name, so whatever is drawn before the name does
        // not affect the check.
        int at = screen.strings.indexOf(name);
        assertTrue("the name is drawn", at >= 0);
        // Each value follows its label: defense 2 shows as "3", then "345/7600" for the
        // experience, then the power, then the 6 skill points.
        assertEquals(Arrays.asList(name, text.text(25), "3", text.text(26), "345/7600",
                text.text(27), String.valueOf(hero.power), text.text(28), "6"),
                screen.strings.subList(at, at + 9));

        Game.keys(53);
        assertSame("any key goes back", battle.pauseMenu, Game.scene());
    }

    @Test
    public void quittingWithYesEndsTheBattleAndShowsTheMainMenu() {
        askToQuit();
        Game.keys(Game.LEFT_SOFT);
        assertNull(BattleScreen.instance);
        assertSame(App.instance.menuScreen, Game.scene());
        assertFalse(SoftKeyBar.INSTANCE.visible);
    }

    @Test
    public void answeringNoToQuitKeepsThePauseMenu() {
        askToQuit();
        Game.keys(Game.RIGHT_SOFT);
        assertSame(battle, BattleScreen.instance);
        assertSame(battle.pauseMenu, Game.scene());
        assertFalse(SoftKeyBar.INSTANCE.visible);
    }

    /**
     * Two presses of key 56 move from item 0 to item 2. Key 53 there raises the bar with message
     * 16, and the pause menu stays the scene.
     */
    private void askToQuit() {
        Game.keys(56, 56);
        assertEquals(2, battle.pauseMenu.selectedIndex);
        Game.keys(53);
        assertTrue(SoftKeyBar.INSTANCE.visible);
        assertEquals(16, SoftKeyBar.INSTANCE.messageId);
        assertSame(battle.pauseMenu, Game.scene());
    }
}
