/*
 * Plays level 1 through the shared Phone helper the way a player would, with key presses, releases
 * and taps on the running canvas. JUnit runs the tests in name order on one running game, so each
 * test starts from the state the one before it left. Test a starts the level, b to d play it, and
 * e leaves it. Checks that depend on the game moving on by itself are made with waitFor, not
 * asserted at once.
 */
import javax.microedition.lcdui.Canvas;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Playing level 1 in the running MIDlet, with the keys and taps a player uses. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class PlayTest {
    @BeforeClass
    public static void start() {
        Phone.start();
        Phone.fire();
        Config.reviveCharges = 100;
    }

    private static void tapToolbar(int icon) {
        // Taps two pixels inside the button's top-left corner, so the tap lands on the button and
        // not on its edge.
        Button button = Phone.canvas.toolbarButtons[icon];
        Phone.tap(button.x + 2, button.y + 2);
    }

    @Test
    public void a_newGameIntroThenLevelOne() {
        // The score is made nonzero first, so the assertion below shows that starting the new game
        // resets it to 0.
        Config.score = 99;
        Phone.fire();
        assertEquals(7, MenuScreen.state);
        assertEquals(1, GameConstants.level);
        assertEquals(0, Config.score);
        Phone.fire();
        assertEquals(1, Phone.game.assets.gameState);
        // Shots and enemies both appearing shows that the level is actually running, not just
        // marked as started.
        Phone.waitFor(() -> !Phone.game.shots.isEmpty() && !Phone.game.enemies.isEmpty());
    }

    @Test
    public void b_flyingBanksAndStaysOnScreen() {
        int x = Phone.game.player.x;
        Phone.canvas.keyPressed(Canvas.KEY_NUM1);
        Phone.sleep(100);
        assertTrue(Phone.game.player.x < x);
        // While KEY_NUM1 stays down, the player is expected to stop at x 0 and the frame to reach
        // 0.
        Phone.waitFor(() -> Phone.game.player.x == 0 && Phone.game.player.getFrame() == 0);
        Phone.canvas.keyReleased(Canvas.KEY_NUM1);
        Phone.waitFor(() -> Phone.game.player.getFrame() == 2);
        Phone.canvas.keyPressed(Phone.canvas.getKeyCode(Canvas.RIGHT));
        // The right limit is 240 - Config.WIDTH, and the frame reaches 4 on that side, as it
        // reaches 0 on the left.
        Phone.waitFor(() -> Phone.game.player.x == 240 - Config.WIDTH && Phone.game.player.getFrame() == 4);
        // Releasing with code 0, not the RIGHT code, is still expected to bring the frame back to
        // 2.
        Phone.canvas.keyReleased(0);
        Phone.waitFor(() -> Phone.game.player.getFrame() == 2);
    }

    @Test
    public void c_shieldByKeyAndToolbar() {
        // Two charges, so the key press and the toolbar tap can each be seen spending one.
        Config.shieldCharges = 2;
        Phone.press(Canvas.KEY_NUM3);
        assertEquals(1, Config.shieldCharges);
        assertTrue(Phone.game.shieldTimer > 0);
        tapToolbar(2);
        assertEquals(0, Config.shieldCharges);
    }

    @Test
    public void d_energyBombWhenTheGaugeIsFull() {
        // With a full gauge, fire is expected to spend energy and not open an SMS offer. The wait
        // lets the bomb list empty before the next test.
        GameConstants.energy = GameConstants.maxHealth;
        Phone.fire();
        assertTrue(GameConstants.energy < GameConstants.maxHealth);
        assertFalse(SmsMenu.sending);
        Phone.waitFor(() -> Phone.game.bombs.isEmpty());
    }

    @Test
    public void e_optionsThenResumeWhereItStopped() {
        Phone.press(-22);
        assertEquals(11, MenuScreen.state);
        assertEquals(0, Phone.game.assets.gameState);
        // x is kept so that resuming can be checked to continue the same run rather than restart
        // it.
        int x = Phone.game.player.x;
        Phone.fire();
        assertEquals(1, Phone.game.assets.gameState);
        assertEquals(0, Phone.game.assets.startMode);
        assertEquals(x, Phone.game.player.x);

        tapToolbar(4);
        assertEquals(11, MenuScreen.state);
        Phone.fire();
        // hideNotify while in state 11 must leave the menu in that state.
        Phone.canvas.hideNotify();
        assertEquals(11, MenuScreen.state);
        // One step down and fire picks the entry that goes to state 0 and leaves play stopped.
        Phone.pressAction(Canvas.DOWN);
        Phone.fire();
        assertEquals(0, MenuScreen.state);
        assertFalse(Phone.game.assets.gameState == 1);
    }
}
