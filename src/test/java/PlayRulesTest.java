/*
 * Stops the game loop and waits until the emulator no longer reports the MIDlet as current. Each
 * frame then runs only when the test calls canvas.paint on a 240x320 off-screen image. Before each
 * test the SMS flags, level 1, the player, the level's objects, the revive flag and the shield are
 * reset. Tests place {x, y} arrays directly and check score, health, energy and menu state after a
 * known number of frames.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.MIDletBridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The rules of play, frame by frame: the game loop is stopped and the test paints each frame. */
public class PlayRulesTest {
    private static Graphics g;
    private static GameContext game;

    @BeforeClass
    public static void start() {
        Phone.start();
        Phone.canvas.stopGame();
        Phone.waitFor(() -> MIDletBridge.getCurrentMIDlet() != Phone.midlet);
        g = Image.createImage(240, 320).getGraphics();
        game = Phone.game;
    }

    @Before
    public void level() {
        SmsMenu.sending = false;
        SmsMenu.pendingAction = 0;
        GameConstants.level = 1;
        game.player.reset();
        game.startLevel();
        game.canRevive = false;
        game.shieldTimer = 0;
    }

    private static void frames(int n) {
        for (int i = 0; i < n; i++) {
            Phone.canvas.paint(g);
        }
    }

    private int[] at(int x, int y) {
        return new int[]{x, y};
    }

    @Test
    public void hitsAndCollisions() {
        game.shots.addElement(at(100, 100));
        game.enemies.addElement(at(96, 95));
        // After one frame the shot is at y 90 and the enemy at y 98; they overlap, so both go and
        // the kill adds 10 score and 10 energy.
        frames(1);
        assertTrue(game.enemies.isEmpty() && game.shots.isEmpty());
        assertEquals(10, Config.score);
        assertEquals(10, GameConstants.energy);

        // An enemy 3 px above the ship falls onto it: 100 - 10 = 90. A boss shot then costs 5 on
        // level 1 (85), and 15 on level 3 (70).
        game.enemies.addElement(at(game.player.x, game.player.y - 3));
        frames(1);
        assertEquals(90, Config.health);
        game.bossShots.addElement(at(game.player.x, game.player.y - 5));
        frames(1);
        assertEquals(85, Config.health);
        GameConstants.level = 3;
        game.startLevel();
        game.bossShots.addElement(at(game.player.x, game.player.y - 5));
        frames(1);
        assertEquals(70, Config.health);

        // setShield(false) turns the shield on, so the enemy is removed and health stays at 70.
        game.setShield(false);
        game.enemies.addElement(at(game.player.x, game.player.y - 3));
        frames(1);
        assertEquals(70, Config.health);
        assertTrue(game.enemies.isEmpty());
    }

    @Test
    public void theGaugeFillsToFullAndUnlimitedEnergyKeepsItFull() {
        // 95 + 10 is capped at 100.
        GameConstants.energy = GameConstants.maxHealth - 5;
        game.shots.addElement(at(100, 100));
        game.enemies.addElement(at(96, 95));
        frames(1);
        assertEquals(GameConstants.maxHealth, GameConstants.energy);

        Config.unlimitedEnergy = true;
        GameConstants.energy = 0;
        frames(1);
        // The flag is cleared before the assertion, so a failure here cannot leave it on for other
        // tests.
        Config.unlimitedEnergy = false;
        assertEquals(GameConstants.maxHealth, GameConstants.energy);
    }

    @Test
    public void aBombClearsTheEnemiesAndHurtsTheBossElseItIsOffered() {
        GameConstants.energy = GameConstants.maxHealth;
        // With a full gauge, key 256 launches one bomb and empties the gauge.
        game.canvas.dispatchKey(0, 256);
        assertEquals(0, GameConstants.energy);
        assertEquals(1, game.bombs.size());
        game.enemies.addElement(at(10, 10));
        game.enemies.addElement(at(200, 40));
        // The boss health is set directly, without reaching BOSS_FRAME. The burst kills both
        // enemies (score 20) and takes 20 from the boss, leaving 30.
        game.bossHealth = 50;
        game.bossY = -200;
        while (!game.bombs.isEmpty()) {
            frames(1);
        }
        assertTrue(game.enemies.isEmpty());
        assertEquals(30, game.bossHealth);
        assertEquals(20, Config.score);

        // With the gauge empty, the same key opens purchase offer 5 instead.
        game.canvas.dispatchKey(0, 256);
        assertTrue(SmsMenu.sending);
        assertEquals(5, game.canvas.currentId);
    }

    @Test
    public void shieldChargesElseOffer() {
        Config.shieldCharges = 1;
        // Key 51 uses the one shield charge. After 150 frames the timer has run out, and with no
        // charges left the key opens offer 4.
        game.canvas.dispatchKey(0, 51);
        assertEquals(0, Config.shieldCharges);
        assertTrue(game.shieldTimer > 0);
        frames(150);
        assertEquals(0, game.shieldTimer);
        game.canvas.dispatchKey(0, 51);
        assertEquals(4, game.canvas.currentId);
    }

    @Test
    public void lowHealthOffersRepairOnce() {
        // While canRevive is false the key does nothing. Health 45 - 10 = 35 is under 40 percent,
        // which sets the flag; the key then opens offer 3 and clears it.
        game.canvas.dispatchKey(0, 2222);
        assertFalse(SmsMenu.sending);
        Config.health = 45;
        game.enemies.addElement(at(game.player.x, game.player.y - 3));
        frames(1);
        assertTrue(game.canRevive);
        game.canvas.dispatchKey(0, 2222);
        assertEquals(3, game.canvas.currentId);
        assertFalse(game.canRevive);
    }

    @Test
    public void deathRevivesWithAChargeElseOffersThenEndsWhenDeclined() {
        Config.reviveCharges = 1;
        Config.health = 0;
        // The revive charge is used up and health returns to full. With no charge left, death
        // opens purchase 2.
        frames(1);
        assertEquals(GameConstants.maxHealth, Config.health);
        assertEquals(0, Config.reviveCharges);

        Config.health = 0;
        frames(1);
        assertTrue(SmsMenu.sending);
        assertEquals(2, game.canvas.currentId);
        // Key 8192 on the offer declines it, so the next frame shows state 10 and leaves play; the
        // same key on that screen returns to the menu.
        game.canvas.smsMenu.handleKey(8192);
        assertEquals(1, SmsMenu.pendingAction);
        frames(1);
        assertEquals(10, MenuScreen.state);
        assertEquals(0, game.assets.gameState);
        game.menuScreen.handleKeyInput(0, 8192);
        assertEquals(0, MenuScreen.state);
    }

    @Test
    public void theBossComesThenItsDeathLeadsToTheNextIntroOrTheEnd() {
        game.shieldTimer = 100000;
        game.player.x = 0;
        frames(GameContext.BOSS_FRAME);
        // Level 1 boss health is 40 + 20 = 60.
        assertEquals(60, game.bossHealth);
        frames(30);
        game.enemies.removeAllElements();
        game.bossHealth = 1;
        // The shot rises 10 px into the boss, and with health 1 that single hit clears level 1,
        // giving level 2 and intro state 7.
        game.shots.addElement(at(game.bossX, game.bossY + 20));
        frames(1);
        assertEquals(2, GameConstants.level);
        assertEquals(7, MenuScreen.state);
        assertEquals(0, game.assets.gameState);

        GameConstants.level = 4;
        game.startLevel();
        frames(GameContext.BOSS_FRAME + 30);
        // Level 4 boss health is 40 + 80 = 120. Clearing it makes the level 5, past 4, so ending
        // state 9 is shown, and key 256 returns to the menu.
        assertEquals(120, game.bossHealth);
        game.enemies.removeAllElements();
        game.bossHealth = 1;
        game.shots.addElement(at(game.bossX, game.bossY + 20));
        frames(1);
        assertEquals(9, MenuScreen.state);
        game.menuScreen.handleKeyInput(0, 256);
        assertEquals(0, MenuScreen.state);
    }

    @Test
    public void resumeIsUsedOnce() {
        game.assets.gameState = 0;
        MenuScreen.state = 11;
        MenuScreen.selectedIndex = 0;
        // Choosing resume from state 11 starts play on the next render, and startMode is back at 0
        // afterwards. Key 16384 in play then leaves for the menu.
        game.menuScreen.handleKeyInput(0, 256);
        frames(1);
        assertEquals(1, game.assets.gameState);
        assertEquals(0, game.assets.startMode);
        game.canvas.dispatchKey(0, 16384);
        frames(1);
        assertEquals(0, game.assets.gameState);
    }
}
