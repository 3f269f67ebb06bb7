// 玩家的战机
public class Config {
    public static final int WIDTH = 30;
    public static final int HEIGHT = 30;
    public static final int SPEED = 6;

    /**
     * These statics outlive any one ship. reset clears score and health, but it leaves bonus, the
     * charges and unlimitedEnergy as they are.
     */
    public static int score = 0;
    public static int bonus = 0;
    public static int health = GameConstants.maxHealth;
    public static int shieldCharges = 0;
    public static int reviveCharges = 0;
    public static boolean unlimitedEnergy = false;

    public int x;
    public int y;
    // 每次齐射的子弹数, 1 到 3
    public int gunLevel = 1;
    // 战机倾斜的帧: 0 左倾, 2 平飞, 4 右倾
    private int frame = 2;
    private GameContext context;

    public Config(GameContext context) {
        this.context = context;
        reset();
    }

    public int getFrame() {
        return frame;
    }

    public void setFrame(int frame) {
        this.frame = frame;
    }

    public void moveUp() {
        // The ship is kept on a 240x320 screen: y stays in 0..290 and x in 0..210.
        y = Math.max(0, y - SPEED);
    }

    public void moveDown() {
        y = Math.min(320 - HEIGHT, y + SPEED);
    }

    public void moveLeft() {
        x = Math.max(0, x - SPEED);
        // Each step left tilts the ship one frame further, stopping at frame 0; moving right
        // counts back up to 4. Nothing here returns the frame to 2.
        frame = Math.max(0, frame - 1);
    }

    public void moveRight() {
        x = Math.min(240 - WIDTH, x + SPEED);
        frame = Math.min(4, frame + 1);
    }

    // 发射能量弹
    public void fire() {
        // A bomb starts at the ship's horizontal centre and top edge, and GameContext moves it
        // upward.
        context.bombs.addElement(new int[]{x + WIDTH / 2, y});
    }

    // 武器升到顶级
    public void upgradeWeapons() {
        gunLevel = 3;
    }

    // 新游戏
    public void reset() {
        score = 0;
        health = GameConstants.maxHealth;
        GameConstants.energy = 0;
        gunLevel = 1;
        frame = 2;
        // 120 - 15 = 105, which centres the 30-pixel-wide ship on the 240-pixel screen.
        x = 120 - WIDTH / 2;
        y = 240;
    }
}
