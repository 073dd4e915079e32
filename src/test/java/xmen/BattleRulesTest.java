/*
 * Checks battle rules by calling the battle's objects directly inside one live battle, started
 * once for the whole class through BattleTest.play. The score, combo, best combo and gem count are
 * saved before play and written back afterwards. Before each test the code picks an enemy still
 * standing, restores it to full health with armour 1, and zeroes score, combo and the combo timer,
 * so every test starts from known numbers.
 */
package xmen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The rules the battle rests on, in one battle of the first area: hits, score and combo, pick-ups,
 * experience and skills, and the enemy types prepared by the row's slot mask.
 */
public class BattleRulesTest {
    /**
     * Static because the battle is built once in play and shared by every test; the other statics
     * hold the globals to restore.
     */
    static BattleScreen battle;
    static int score;
    static int combo;
    static short maxCombo;
    static short gems;
    LeveledActor hero;
    Enemy enemy;

    @BeforeClass
    public static void play() throws Exception {
        Game.start();
        score = GameState.score;
        combo = GameState.combo;
        maxCombo = GameState.maxCombo;
        gems = GameState.gems;
        battle = BattleTest.play();
    }

    @AfterClass
    public static void restore() {
        GameState.score = score;
        GameState.combo = combo;
        GameState.maxCombo = maxCombo;
        GameState.gems = gems;
        Game.toMenu();
    }

    @Before
    public void fresh() {
        hero = battle.player;
        // The list is sorted by x, so the last enemy still alive, the rightmost, is the one kept.
        for (Enemy standing : BattleTest.enemies(battle)) {
            if (standing.health > 0) {
                enemy = standing;
            }
        }
        enemy.health = enemy.maxHealth;
        enemy.armor = 1;
        GameState.score = 0;
        GameState.combo = 0;
        GameState.maxCombo = 0;
        battle.pendingTimer = 0;
    }

    @Test
    public void aHitTakesTheArmourOffButLandsOneAndNeverMoreThanTheHealthLeft() {
        // Power 13 less armour 1 lands 12, taking health 30 to 18; with armour 20, a hit of 5
        // still lands 1.
        enemy.takeHit(hero, 13, 0, 1, 0);
        assertEquals(30 - 12, enemy.health);
        enemy.armor = 20;
        enemy.takeHit(hero, 5, 0, 1, 0);
        assertEquals(17, enemy.health);
        enemy.health = 4;
        int points = GameState.score;
        enemy.takeHit(hero, 50, 0, 1, 0);
        assertEquals(0, enemy.health);
        assertEquals("only the 4 dealt count", 4 * (10 + GameState.combo), GameState.score - points);
        points = GameState.score;
        enemy.takeHit(hero, 50, 0, 1, 0);
        assertEquals("a fallen actor takes no more", points, GameState.score);
    }

    @Test
    public void hitsWhileTheLastOneIsFreshBuildTheComboWhichAddsAPointADamage() {
        // The first hit finds no recent hit, so the combo stays 0: 6 less armour 1 is 5, scored at
        // 10 for 50. A hit on the next frame raises the combo to 1 and scores 5 at 11.
        Game.frame();
        enemy.takeHit(hero, 6, 0, 1, 0);
        assertEquals(0, GameState.combo);
        assertEquals(5 * 10, GameState.score);
        Game.frame();
        enemy.takeHit(hero, 6, 0, 1, 0);
        assertEquals(1, GameState.combo);
        assertEquals(50 + 5 * 11, GameState.score);
        enemy.takeHit(hero, 6, 0, 1, 0);
        assertEquals("one step a frame", 1, GameState.combo);
        assertEquals(1, GameState.maxCombo);
        Game.frames(6);
        assertEquals("the combo ends 6 frames after the last hit", 0, GameState.combo);
    }

    @Test
    public void aThrowCarriesTheTargetToTheEdgeOfTheViewItsAttackerFaces() {
        // The camera sits at the left end, so with the hero facing left, the enemy thrown from x
        // 90 must land at x 0 within 5 frames.
        assertEquals(0, battle.cameraX);
        hero.facing = -1;
        enemy.moveStepX = 0;
        enemy.placeAt(90, enemy.posY);
        enemy.takeHit(hero, 1, 21, -1, 0);
        Game.frames(5);
        assertEquals("the left edge of the view", 0, enemy.posX);
        hero.facing = 1;
    }

    @Test
    public void pickUpsTouchingTheHeroAddFiveOrOneToTheComboTimerAndGo() {
        // Both pick-ups spawn on the hero, so they touch at once; from 0 the gem count must reach
        // 6, the two together, and both must leave the object list.
        GameState.gems = 0;
        EffectObject big = App.instance.effectPrototype.spawn(8, hero.posX, hero.posY, -1);
        EffectObject small = App.instance.effectPrototype.spawn(7, hero.posX, hero.posY, -1);
        battle.addObject(big);
        battle.addObject(small);
        Game.until(() -> GameState.gems == 6, 10, "the pick-ups were never taken");
        Game.until(() -> !battle.objects.contains(big) && !battle.objects.contains(small), 20,
                "the pick-ups stayed");
        assertEquals(6, GameState.gems);
    }

    @Test
    public void experienceCarriesOverSeveralLevelsAndRaisesTheHerosValues() {
        hero.defense = 0;
        hero.loadConfig(ConfigReader.instance);
        hero.experience = 0;
        hero.skillPoints = 0;
        hero.health = 40;
        // 800 reaches level 2 and 3800 more reaches level 3, leaving 100 carried over; skill
        // points add 3 then 2, and health goes from 40 to 100.
        hero.addExperience(800 + 3800 + 100);
        assertEquals(2, hero.defense);
        assertEquals(100, hero.experience);
        assertEquals("3 for level 2, 2 for level 3", 5, hero.skillPoints);
        assertEquals("LEVEL3-STRIKE", 23, hero.power);
        assertEquals("LEVEL3-BODY", 2, hero.armor);
        assertEquals(100, hero.health);
        assertEquals("the level-up banner", 9, battle.levelUpFrames);
    }

    @Test
    public void aFallenHeroGainsNoExperience() {
        LeveledActor other = battle.getOtherPlayer();
        int experience = other.experience;
        // Clearing regenerating marks this hero as fallen for addExperience; it is set back before
        // the assertion so the shared battle keeps a live hero.
        other.regenerating = false;
        other.addExperience(1000);
        other.regenerating = true;
        assertEquals(experience, other.experience);
    }

    @Test
    public void aSkillCostsItsPointsUpToItsLastLevel() {
        // -1 marks every skill unlearned; each level of skill 6 costs 2, so 5 points buy levels 0
        // and 1 and leave 1, and a third level is refused even with 9.
        hero.skillLevels = new byte[] {-1, -1, -1, -1, -1, -1, -1, -1};
        hero.skillPoints = 1;
        assertFalse("skill 6 costs 2", hero.learnSkill(6));
        hero.skillPoints = 5;
        assertTrue(hero.learnSkill(6));
        assertTrue(hero.learnSkill(6));
        assertEquals(1, hero.getSkillLevel(6));
        assertEquals(1, hero.skillPoints);
        hero.skillPoints = 9;
        assertFalse("two levels only", hero.learnSkill(6));
        assertEquals(9, hero.skillPoints);
    }

    @Test
    public void theIntroPreparesTheEnemyTypesOfTheRowsSlotMaskOnly() {
        // Mask 0x3 sets bits 0 and 1, so only slots 0 and 1 hold enemies of their own type with
        // animations loaded; every other slot's animations stay null.
        int mask = StageLoader.instance.rows[0].enemyTypeMask;
        assertEquals(0x3, mask);
        for (int slot = 0; slot < battle.slotEnemies.length; slot++) {
            Enemy enemy = battle.slotEnemies[slot];
            if ((mask & 1 << slot) != 0) {
                assertEquals(slot, enemy.type);
                assertNotNull(enemy.animations);
            } else {
                assertNull("slot " + slot, enemy.animations);
            }
        }
    }
}
