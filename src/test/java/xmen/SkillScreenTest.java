/*
 * The setup starts a game at row 1, moves the player onto the save point and runs one frame so
 * inRange can be checked. It then presses key 53, which opens the skill screen. The tests move the
 * screen's cursor with number keys and check a hero's skill levels and points; an unlearned skill
 * has level -1.
 */
package xmen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The skill screen, opened with fire while standing at a save point (row 1 has one).
 */
public class SkillScreenTest {
    BattleScreen battle;

    @Before
    public void atTheSavePoint() throws Exception {
        Game.start();
        battle = Game.newGameAt(1);
        assertEquals(1, StageLoader.instance.rowIndex);
        Game.until(() -> battle.areaBannerFrames == 0, 10, "the area banner never ended");
        Game.skipDialogue(battle);
        battle.player.placeAt(battle.savePoint.x, battle.savePoint.y);
        // One frame runs after the move so the range check can see the new position before inRange
        // is asserted.
        Game.frame();
        assertTrue("the save point is in reach", battle.savePoint.inRange);
        Game.keys(53);
        assertSame(battle.skillScreen, Game.scene());
    }

    @After
    public void menu() {
        Game.toMenu();
    }

    @Test
    public void learningASkillOfTheOtherHeroSpendsItsPointsAndRaisesTheLevel() {
        SkillScreen skills = battle.skillScreen;
        assertEquals(battle.activePlayer, skills.heroIndex);
        // The screen opens on the active hero, and key 54 switches it to the other one.
        Game.keys(54);
        LeveledActor hero = battle.players[skills.heroIndex];
        assertSame(battle.getOtherPlayer(), hero);
        // Points are set after the switch, on the hero the screen now shows.
        hero.skillPoints = 3;
        Game.keys(56);
        assertEquals(-1, hero.getSkillLevel(1));
        Game.keys(53);
        assertEquals(0, hero.getSkillLevel(1));
        // Learning skill 1 to level 0 spends skillCosts[1][0], the cost of its first level.
        assertEquals(3 - hero.skillCosts[1][0], hero.skillPoints);
        Game.keys(Game.RIGHT_SOFT);
        assertSame(battle, Game.scene());
    }

    @Test
    public void aLockedSkillRefusesToBeLearned() {
        LeveledActor hero = battle.players[battle.skillScreen.heroIndex];
        hero.skillPoints = 5;
        // From skill 0, key 50 wraps back to index 7, the last of the eight skills.
        Game.keys(50);
        assertEquals("2 wraps to the last skill", 7, battle.skillScreen.selectedIndex);
        assertTrue(hero.skillLocked[7]);
        // Key 53 on a locked skill changes nothing: the level stays -1 and all 5 points remain.
        Game.keys(53);
        assertEquals(-1, hero.getSkillLevel(7));
        assertEquals(5, hero.skillPoints);
    }
}
