/*
 * Shows a scrolling credits page and, once it has run out, leaves for the rank screen or the menu.
 * Each paint draws three text blocks, each starting 40 pixels below the y value returned for the
 * previous one, then masks the top and bottom edges with black bars and moves the stored scroll up
 * by 3. When the last block has ended above y 80, creditsDone is set, and the next paint switches
 * scene instead of drawing. restart only clears that flag and does not reset the scroll position.
 */
package xmen;

import javax.microedition.lcdui.Graphics;

final class CreditsScreen extends TextPageScreen
{
    boolean creditsDone;
    
    CreditsScreen() {
        super(-1, App.instance.menuScreen);
    }
    
    /**
     * Keys are ignored here, so the credits run until they end.
     */
    final void handleKey(final int n) {
    }
    
    final void paintScreen(final Graphics graphics) {
        // Drawing uses a local copy shifted down by 10, and only the decrement below changes the
        // stored scroll.
        int scrollY = this.scrollY;
        graphics.setClip(0, 0, 176, 208);
        App.instance.fillBackground(graphics, 0);
        if (this.creditsDone) {
            // The rank screen is shown only if a battle exists, its score changed and recordScore
            // returns true. Otherwise the menu is shown.
            if (BattleScreen.instance != null && BattleScreen.instance.scoreChanged && App.instance.rankScreen.recordScore()) {
                App.instance.setScene(App.instance.rankScreen);
            }
            else {
                App.instance.setScene(App.instance.menuScreen);
            }
            // The game ends with its credits, so its score is entered once.
            BattleScreen.instance = null;
        }
        else {
            scrollY += 10;
            int n = App.instance.textRenderer.drawTextBlock(graphics, "【开发团队】~~制作人~Alex Carter~Jordan Miles~~执行制作人~Casey Brooks~~程序设计~Taylor Reed~~游戏设计~Morgan Hale~Riley Stone~~关卡设计~Quinn Ward~~美术设计~Avery Lane~Parker Cole~Drew Mason~~动画制作~Sam Porter~Jamie Frost~Robin Grant~Skyler Dunn~Dana Hart~~音乐制作~Blake Ford~~测试经理~Cameron West", '~', 15, scrollY, 1, 2, 0, 0, 208, -1);
            // drawTextBlock returns a y position, and the next block starts 40 pixels below it.
            scrollY = n + 40;
            n = App.instance.textRenderer.drawTextBlock(graphics, "【汉化制作团队】~~制作人~赵明远~~设计~刘海涛~孙志强~~程序~周文斌~~美术~吴磊~~文本翻译~刘海涛~孙志强~~测试~郑浩~冯杰~何建平", '~', 15, scrollY, 1, 2, 0, 0, 208, -1);
            scrollY = n + 40;
            int n2 = App.instance.textRenderer.drawTextBlock(graphics, "(C)示例科技有限公司2005~版本：1.0.0~语言：简体中文~详情：~www.studio.example~客服信息：~发送邮件至：~cs@studio.example~或致电~010-55500000~~X战警2在Brightwave版权下制作发行;Brightwave为Stonegate公司的注册商标。~Examplesoft 2005年版权所有~~", '~', 5, scrollY, 1, 2, 0, 0, 208, -1);
            graphics.setClip(0, 0, 176, 208);
            graphics.setColor(0);
            // Black bars 30 pixels high at the top and bottom of the 176 by 208 area hide text as
            // it enters and leaves.
            graphics.fillRect(0, 0, 176, 30);
            graphics.fillRect(0, 178, 176, 30);
            this.scrollY -= 3;
            // stop once the last block has scrolled up far enough
            if (n2 < 80) {
                this.creditsDone = true;
            }
        }
    }
    
    final void restart() {
        this.creditsDone = false;
    }
}
