/*
 * Loads every image and a small system font when an instance is built, and holds the two flags
 * that GameContext reads to choose between the menu and play. Each name is read as a PNG at the
 * root of the application's resources. If a load fails, the stack trace is printed and that field
 * is left null. The constructor also copies the background image into GameConstants, where the
 * level intro and ending screens read it.
 */
import java.io.IOException;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;

// 游戏的图片、字体和状态
public class Assets {
    // 0 菜单, 1 游戏中
    public int gameState = 0;

    // 0 新游戏, 1 继续游戏
    public int startMode = 0;

    public Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);

    // 工具栏图标, 5 帧
    public Image toolbarImage = load("toolbar");
    // 软键标记, 4 帧
    public Image softKeyImage = load("softkeys");
    public Image background = load("background");
    public Image splashImage = load("splash");
    public Image menuImage = load("menu");
    public Image cursorImage = load("cursor");
    public Image helpImage = load("help");
    public Image groundStripImage = load("ground");
    public Image bigRockImage = load("bigrock");
    public Image smallRockImage = load("smallrock");
    public Image bushImage = load("bush");
    public Image plantImage = load("plant");
    public Image cloudImage = load("cloud");
    public Image level2GroundImage = load("ground2");
    public Image level2RockImage = load("rock2");
    public Image level2BushImage = load("bush2");
    public Image level3BackdropImage = load("backdrop3");
    public Image largeCloudImage = load("cloudlarge");
    public Image smallCloudImage = load("cloudsmall");
    public Image level4BackdropImage = load("backdrop4");

    // 0 战机(5 帧), 1 敌机, 2 子弹, 4 BOSS 子弹, 8 能量弹, 3 6 5 11 各关 BOSS, 21-24 BOSS 部件
    public Image[] images = new Image[25];

    public Assets() {
        // Only these slots of the 25-slot array are filled and the rest stay null, with the
        // indices as listed above; for example slot 8 is read from "/images/8.png".
        int[] drawn = {0, 1, 2, 3, 4, 5, 6, 8, 11, 21, 22, 23, 24};
        for (int i = 0; i < drawn.length; i++) {
            images[drawn[i]] = load("images/" + drawn[i]);
        }
        GameConstants.backgroundImage = background;
    }

    private static Image load(String name) {
        try {
            // The leading slash makes the lookup absolute, so "toolbar" becomes "/toolbar.png" at
            // the resource root.
            return Image.createImage("/" + name + ".png");
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
