/*
 * Lets the player spend skill points for the heroes of the running battle. The labels array only
 * gives navigate its count of eight rows. drawMenu reads everything from
 * BattleScreen.instance.players[heroIndex], which onEnter sets to the active player.
 */
package xmen;

import javax.microedition.lcdui.Graphics;

/**
 * The skill screen at a save point: the eight skills of a hero with their levels. 2 and 8 pick a
 * skill, 4 and 6 switch between the two heroes, 5 learns the skill with skill points unless it is
 * still locked, and the right soft key goes back to the battle.
 */
final class SkillScreen extends Screen {
    int heroIndex;

    SkillScreen() {
        this.labels = new int[8];
        this.locked = new boolean[8];
        this.title = ResourceIds.passThrough(30);
        this.subtitle = ResourceIds.passThrough(7);
        this.extraLabel = -1;
        this.footer = ResourceIds.passThrough(8);
    }

    final void handleKey(int keyCode) {
        navigate(keyCode);
        LeveledActor hero = BattleScreen.instance.players[heroIndex];
        // Nothing here locks a row, so navigate confirms any row; the hero's skillLocked flag is
        // what blocks learning.
        if (confirmed && !hero.skillLocked[selectedIndex]) {
            hero.learnSkill(selectedIndex);
        }
        if (keyCode == 52 || keyCode == 54) {
            // 4 and 6 both call nextIndex, and selectedIndex is kept, so the same row stays picked
            // on the other hero.
            heroIndex = BattleScreen.instance.nextIndex(heroIndex);
        }
        if (App.isRightSoftKey(keyCode)) {
            changeScene(BattleScreen.instance);
        }
    }

    final void drawMenu(Graphics g, int y) {
        LeveledActor hero = BattleScreen.instance.players[heroIndex];
        TextDraw text = App.instance.textRenderer;
        g.setClip(0, 0, 176, 208);
        text.drawText(g, hero.nameId, 4, y, 1, 0xffad00);
        text.drawText(g, ResourceIds.passThrough(28), 120, y, 1, 0, 2, -1);
        TextDraw.drawText(g, String.valueOf(hero.skillPoints), 172, y, 2, -1);
        for (int i = 0; i < hero.skillMax.length; i++) {
            // Rows are 13 pixels apart from y + 14, so the eighth row ends at y + 118, just above
            // the description at y + 120.
            int row = y + 14 + i * 13;
            g.setClip(0, 0, 176, 208);
            if (i == selectedIndex) {
                ScreenPainter.drawFilledBox(g, 2, row - 1, 172, 13, 0xde4a00, 0xffad00);
            }
            // A skill whose lock flag is set shows the lock text instead of its level.
            if (hero.skillLocked[i]) {
                text.drawText(g, hero.skillMax[i], 6, row, 0, 0x808080);
                text.drawText(g, ResourceIds.passThrough(31), 170, row, 0, -1, 2, 0x808080);
            } else {
                text.drawText(g, hero.skillMax[i], 6, row, 0, -1);
                // Levels are stored from 0 and shown from 1: level 0 with a maximum of 4 reads
                // 1/5.
                TextDraw.drawText(g, (hero.getSkillLevel(i) + 1) + "/" + (hero.getSkillMaxLevel(i) + 1), 170, row, 2, -1);
            }
        }
        // The selected row's levelCaps entry is drawn as a text id, wrapped, with its lines split
        // at '~'.
        text.drawWrapped(g, hero.levelCaps[selectedIndex], '~', 4, y + 120, 0, 0, 0, 0xffad00);
    }

    final void paintScreen(Graphics g) {
        App.instance.fillBackground(g, 0);
        super.paintScreen(g);
    }

    final void onEnter() {
        super.onEnter();
        heroIndex = BattleScreen.instance.activePlayer;
        selectedIndex = 0;
    }
}
