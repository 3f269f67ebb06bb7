/*
 * Global mutable state shared by the game classes: the current level, the health cap, the energy
 * gauge, the full-version flag and the intro backdrop.
 */
import javax.microedition.lcdui.Image;

public class GameConstants {
    public static int level = 1;

    public static int maxHealth = 100;

    // 能量槽, 满值为 maxHealth
    public static int energy = 0;

    public static boolean fullVersion = false;

    // 关卡介绍和通关画面的背景
    public static Image backgroundImage;
}
