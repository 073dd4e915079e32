/*
 * Shows a status block for each hero of BattleScreen.instance, 72 pixels apart, under the
 * inherited header and footer. It has no labels, and handleKey never calls navigate, so any key
 * goes straight back to the battle's pause menu.
 */
package xmen;

import javax.microedition.lcdui.Graphics;

/**
 * The pause menu's status page: for each hero the name, level, experience against the next
 * level, power and skill points. Any key goes back to the pause menu.
 */
final class StatusScreen extends Screen {

    StatusScreen() {
        this.labels = new int[0];
        this.locked = new boolean[0];
        this.title = ResourceIds.passThrough(11);
        this.subtitle = -1;
        this.extraLabel = -1;
        this.footer = ResourceIds.passThrough(8);
    }

    final void handleKey(int keyCode) {
        changeScene(BattleScreen.instance.pauseMenu);
    }

    final void drawMenu(Graphics g, int y) {
        TextDraw text = App.instance.textRenderer;
        for (int i = 0; i < BattleScreen.instance.players.length; i++) {
            LeveledActor hero = BattleScreen.instance.players[i];
            int top = y + 2 + i * 72;
            g.setClip(0, 0, 176, 208);
            // The hero in play has the bright bar.
            ScreenPainter.drawHeaderBar(g, top, hero != BattleScreen.instance.player);
            g.drawImage(hero.portrait, 4, top + 1, Graphics.TOP | Graphics.LEFT);
            text.drawText(g, hero.nameId, 34, top + 8, 1, 0xffad00);
            // drawText returns the x where the label ends, so the level number follows it 4 pixels
            // later.
            int x = text.drawText(g, ResourceIds.passThrough(25), 110, top + 8, 1, -1);
            // The level shown is defense + 1 and the experience target is LEVEL_XP[defense]: with
            // defense 0 the screen shows level 1 and experience over LEVEL_XP[0].
            TextDraw.drawText(g, String.valueOf(hero.defense + 1), x + 4, top + 8, 0, -1);
            text.drawText(g, ResourceIds.passThrough(26), 8, top + 32, 1, -1);
            TextDraw.drawText(g, hero.experience + "/" + LeveledActor.LEVEL_XP[hero.defense], 168, top + 32, 2, -1);
            text.drawText(g, ResourceIds.passThrough(27), 8, top + 45, 1, -1);
            TextDraw.drawText(g, String.valueOf(hero.power), 168, top + 45, 2, -1);
            text.drawText(g, ResourceIds.passThrough(28), 8, top + 58, 1, -1);
            TextDraw.drawText(g, String.valueOf(hero.skillPoints), 168, top + 58, 2, -1);
        }
    }

    final void paintScreen(Graphics g) {
        App.instance.fillBackground(g, 0);
        super.paintScreen(g);
    }
}
