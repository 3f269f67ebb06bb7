/*
 * Runs one step of the game on each paint call. render shows the SMS status, the menu or play.
 * play handles death and revival, sets up the boss when the stage renderer reports BOSS_FRAME,
 * advances everything with update, and then draws. Shots, enemies, boss shots and bombs are
 * int[]{x, y} top-left points held in Vectors; each frame moves them and drops any that leave the
 * screen. The state is shared through the statics of Config, GameConstants, MenuScreen and
 * SmsMenu.
 */
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// 游戏: 菜单、短信界面和关卡中的战斗
public class GameContext {
    // 关卡开始后经过这么多帧, BOSS 出现
    public static final int BOSS_FRAME = 1200;

    // 每关 BOSS 的图片和部件: {图片, x 偏移, y 偏移}, 与关卡介绍画面一致
    private static final int[][][] BOSS_PARTS = {
        {{3, 0, 0}},
        {{6, 0, 0}},
        {{5, 0, 0}, {21, -20, 10}, {23, 0, 0}, {22, 20, 10}},
        {{11, 0, 0}, {24, -40, 30}, {24, 40, 30}}
    };

    public GameScreen canvas;
    public Assets assets = new Assets();
    // 菜单画面
    public MenuScreen menuScreen = new MenuScreen(this);
    // 关卡背景
    public StageRenderer stageRenderer = new StageRenderer(this);
    // 玩家的战机
    public Config player = new Config(this);
    // 飞行中的能量弹 {x, y}
    public Vector bombs = new Vector();
    /**
     * damage sets this when health falls below 40 percent. Nothing in this class clears it,
     * including startLevel.
     */
    public boolean canRevive = false;

    // 战机子弹、敌机和 BOSS 子弹, 各为 {x, y}
    public Vector shots = new Vector();
    public Vector enemies = new Vector();
    public Vector bossShots = new Vector();
    // BOSS 在场时 bossHealth 大于 0, bossX 为其中心
    public int bossX;
    public int bossY;
    public int bossHealth = 0;
    /**
     * This is the horizontal step per frame, and it flips sign at the edges. startLevel does not
     * reset it, so a new boss can start moving either way.
     */
    private int bossStep = 2;
    /**
     * Counts frames of shield left and drops by one on each update; setShield starts it at 150.
     */
    public int shieldTimer = 0;
    /**
     * This update counter is reset by startLevel and drives the firing and spawn timing (every 6,
     * 25 and 40 frames).
     */
    private int frame = 0;
    private Random random = new Random();
    private Icon ship;

    public GameContext(GameScreen canvas) {
        this.canvas = canvas;
        ship = new Icon(assets.images[0], Config.WIDTH, Config.HEIGHT);
    }

    public void render(Graphics g, GameScreen screen) {
        // With startMode 1, the menu hands straight over to play on the next render; the mode is
        // then cleared so it takes effect only once.
        if (assets.gameState == 0 && assets.startMode == 1) {
            // 继续游戏只用一次
            assets.startMode = 0;
            assets.gameState = 1;
        }
        // While an SMS is sending only its status is drawn, so update does not run and play is
        // frozen.
        if (screen.smsMenu.sending) {
            screen.smsMenu.drawStatus(g);
        } else if (assets.gameState == 0) {
            menuScreen.paint(g);
        } else if (assets.gameState == 1) {
            play(g);
        }
    }

    /**
     * Clears every moving object, the boss and the frame counter. The player's position, health
     * and score are left as they are.
     */
    public void startLevel() {
        stageRenderer.startLevel();
        shots.removeAllElements();
        enemies.removeAllElements();
        bossShots.removeAllElements();
        bombs.removeAllElements();
        bossHealth = 0;
        frame = 0;
        assets.gameState = 1;
    }

    // off 为 false 时开启保护屏障一段时间
    public void setShield(boolean off) {
        shieldTimer = off ? 0 : 150;
    }

    // 购买正式版后进入第 2 关
    public void activateFullVersion() {
        startLevel();
    }

    private void play(Graphics g) {
        // A declined revive offer ends the run before anything moves, and MenuScreen state 10
        // shows the destroyed screen.
        if (SmsMenu.pendingAction == 1) {
            // 放弃复活, 部队被消灭
            assets.gameState = 0;
            MenuScreen.state = 10;
            return;
        }
        // At zero health a revive charge restores full health. With no charge, purchase 2 is
        // started and the frame ends without an update.
        if (Config.health <= 0) {
            if (Config.reviveCharges == 0) {
                canvas.startPurchase(2);
                return;
            }
            Config.reviveCharges--;
            Config.health = GameConstants.maxHealth;
        }
        if (stageRenderer.render(g) == BOSS_FRAME) {
            // Boss health is 40 + 20 × level, so 60 on level 1 and 120 on level 4. A negative
            // bossY starts the boss just above the screen.
            bossHealth = 40 + 20 * GameConstants.level;
            bossX = 120;
            bossY = -bossImage().getHeight();
        }
        update();
        // update may have cleared the level and set gameState to 0; in that case nothing more is
        // drawn this frame.
        if (assets.gameState != 1) {
            return;
        }
        drawAll(g, enemies, assets.images[1]);
        drawAll(g, shots, assets.images[2]);
        drawAll(g, bossShots, assets.images[4]);
        drawAll(g, bombs, assets.images[8]);
        if (bossHealth > 0) {
            int[][] parts = BOSS_PARTS[GameConstants.level - 1];
            for (int i = 0; i < parts.length; i++) {
                Image part = assets.images[parts[i][0]];
                // Anchor 20 is TOP|LEFT. On level 3, part 21 is drawn at bossX - width/2 - 20,
                // bossY + 10.
                g.drawImage(part, bossX - part.getWidth() / 2 + parts[i][1], bossY + parts[i][2], 20);
            }
        }
        ship.draw(g, player.x, player.y, player.getFrame());
        g.setColor(0x00FFFF);
        if (shieldTimer > 0) {
            // The shield ring sits 6 px outside the ship box on every side, a 42x42 circle.
            g.drawArc(player.x - 6, player.y - 6, Config.WIDTH + 12, Config.HEIGHT + 12, 0, 360);
        }
        if (GameConstants.level == 1) {
            stageRenderer.renderOverlay(g);
        }
        drawStatus(g);
    }

    // 一帧的移动、射击、碰撞
    private void update() {
        frame++;
        if (Config.unlimitedEnergy) {
            GameConstants.energy = GameConstants.maxHealth;
        }
        if (shieldTimer > 0) {
            shieldTimer--;
        }
        // A volley fires every 6 frames, with shots 12 px apart around the ship's centre. At
        // gunLevel 3 and x 105, the centre is 120 and the offsets are (2i - 2) × 6, giving x 108,
        // 120 and 132.
        if (frame % 6 == 0) {
            for (int i = 0; i < player.gunLevel; i++) {
                shots.addElement(new int[]{player.x + Config.WIDTH / 2 + (2 * i - player.gunLevel + 1) * 6, player.y});
            }
        }
        Image enemy = assets.images[1];
        if (frame % 25 == 0) {
            // Every 25 frames an enemy appears at a random x from 0 up to 240 minus its width,
            // just above the top edge.
            enemies.addElement(new int[]{Math.abs(random.nextInt()) % (240 - enemy.getWidth()), -enemy.getHeight()});
        }
        // Per frame, shots rise 10 px, enemies fall 3, boss shots fall 5 and bombs rise 8.
        move(shots, -10);
        move(enemies, 3);
        move(bossShots, 5);
        move(bombs, -8);
        // The loop runs backwards so that removing an element does not skip the next one. Ship
        // contact is checked first, so an enemy that rams the ship costs 10 health and earns no
        // score.
        for (int i = enemies.size() - 1; i >= 0; i--) {
            int[] e = (int[]) enemies.elementAt(i);
            if (hitsShip(e, enemy)) {
                enemies.removeElementAt(i);
                damage(10);
            } else if (hitShot(e[0], e[1], enemy.getWidth(), enemy.getHeight())) {
                enemies.removeElementAt(i);
                kill();
            }
        }
        for (int i = bossShots.size() - 1; i >= 0; i--) {
            if (hitsShip((int[]) bossShots.elementAt(i), assets.images[4])) {
                bossShots.removeElementAt(i);
                // A boss shot does 5 × level damage: 5 on level 1 and 15 on level 3.
                damage(5 * GameConstants.level);
            }
        }
        if (bossHealth > 0) {
            Image boss = bossImage();
            // The boss drops 2 px per frame until bossY reaches 30. It then slides sideways and
            // reverses once its centre comes within half its width of either edge.
            if (bossY < 30) {
                bossY += 2;
            } else {
                bossX += bossStep;
                if (bossX < boss.getWidth() / 2 || bossX > 240 - boss.getWidth() / 2) {
                    bossStep = -bossStep;
                }
            }
            if (frame % 40 == 0) {
                bossShots.addElement(new int[]{bossX, bossY + boss.getHeight()});
            }
            // hitShot removes at most one shot, so the boss loses at most 1 health per frame from
            // shots.
            if (hitShot(bossX - boss.getWidth() / 2, bossY, boss.getWidth(), boss.getHeight())) {
                hurtBoss(1);
            }
        }
        // The gameState check stops bomb handling once a bomb has finished the level.
        for (int i = bombs.size() - 1; i >= 0 && assets.gameState == 1; i--) {
            // A bomb bursts once its top is above y 100. Launched from y 240 and rising 8 px per
            // frame, it bursts on the 18th frame.
            if (((int[]) bombs.elementAt(i))[1] < 100) {
                // 能量弹爆炸: 清除屏幕上的敌机, 击伤 BOSS
                bombs.removeElementAt(i);
                // Each cleared enemy counts as a kill, adding 10 score, 5 bonus and 10 energy.
                while (!enemies.isEmpty()) {
                    enemies.removeElementAt(0);
                    kill();
                }
                if (bossHealth > 0) {
                    hurtBoss(20);
                }
            }
        }
    }

    private Image bossImage() {
        return assets.images[BOSS_PARTS[GameConstants.level - 1][0][0]];
    }

    private void hurtBoss(int hits) {
        bossHealth -= hits;
        // Clearing a level adds 100 × level score and 50 × level bonus, then moves to the next
        // level. Clearing level 4 makes the level 5, which is past 4, so state 9 (the ending) is
        // shown instead of intro state 7.
        if (bossHealth <= 0) {
            // 过关
            bossHealth = 0;
            Config.score += 100 * GameConstants.level;
            Config.bonus += 50 * GameConstants.level;
            GameConstants.level++;
            assets.gameState = 0;
            MenuScreen.state = GameConstants.level > 4 ? 9 : 7;
        }
    }

    private void kill() {
        Config.score += 10;
        Config.bonus += 5;
        // Energy is capped at maxHealth, so 95 + 10 gives 100.
        GameConstants.energy = Math.min(GameConstants.maxHealth, GameConstants.energy + 10);
    }

    private void damage(int amount) {
        // An active shield blocks all damage, but the colliding enemy or shot is still removed by
        // the caller.
        if (shieldTimer > 0) {
            return;
        }
        Config.health -= amount;
        // Integer percent: health 35 of 100 gives 35, which sets the flag, while exactly 40 does
        // not.
        if (Config.health * 100 / GameConstants.maxHealth < 40) {
            canRevive = true;
        }
    }

    private boolean hitsShip(int[] p, Image image) {
        return overlap(p[0], p[1], image.getWidth(), image.getHeight(), player.x, player.y, Config.WIDTH, Config.HEIGHT);
    }

    // 有子弹打中这块区域时, 子弹消失
    private boolean hitShot(int x, int y, int width, int height) {
        Image shot = assets.images[2];
        for (int i = shots.size() - 1; i >= 0; i--) {
            int[] s = (int[]) shots.elementAt(i);
            if (overlap(s[0], s[1], shot.getWidth(), shot.getHeight(), x, y, width, height)) {
                shots.removeElementAt(i);
                return true;
            }
        }
        return false;
    }

    private static boolean overlap(int ax, int ay, int aw, int ah, int bx, int by, int bw, int bh) {
        // The inequalities are strict, so boxes that only touch at an edge do not count as a hit.
        return ax < bx + bw && bx < ax + aw && ay < by + bh && by < ay + ah;
    }

    // 移动后离开屏幕的移除
    private static void move(Vector items, int dy) {
        for (int i = items.size() - 1; i >= 0; i--) {
            int[] p = (int[]) items.elementAt(i);
            p[1] += dy;
            if (p[1] < -50 || p[1] > 320) {
                items.removeElementAt(i);
            }
        }
    }

    private static void drawAll(Graphics g, Vector items, Image image) {
        for (int i = 0; i < items.size(); i++) {
            int[] p = (int[]) items.elementAt(i);
            // Anchor 20 (TOP|LEFT) makes each {x, y} a top-left corner, the same box the overlap
            // tests use.
            g.drawImage(image, p[0], p[1], 20);
        }
    }

    // 生命、能量槽、得分、工具栏和提示
    private void drawStatus(Graphics g) {
        int fontHeight = assets.font.getHeight();
        g.setFont(assets.font);
        g.setColor(0xFFFFFF);
        g.drawString("生命:" + Config.health, 2, 2, 20);
        // Anchor 24 (TOP|RIGHT) right-aligns the score at x 238.
        g.drawString("得分:" + Config.score, 238, 2, 24);
        g.drawString("能量", 2, 4 + fontHeight, 20);
        g.drawRect(30, 6 + fontHeight, 60, 6);
        // The fill scales with energy over a 60-pixel bar: 50 out of 100 fills 30 px.
        g.fillRect(30, 6 + fontHeight, 60 * GameConstants.energy / GameConstants.maxHealth, 6);
        for (int i = 0; i < 5; i++) {
            canvas.toolbarIcon.draw(g, canvas.toolbarButtons[i].x, canvas.toolbarButtons[i].y, i);
        }
        // Only the most recently added hint is shown, or nothing when the list is empty.
        String hint = canvas.shownHints.isEmpty() ? "" : (String) canvas.shownHints.lastElement();
        g.drawString(hint, 2, 318 - 2 * fontHeight, 20);
    }
}
