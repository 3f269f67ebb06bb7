/*
 * Drives the running MIDlet through its menus with key presses, taps and form commands, checking
 * MenuScreen's state numbers, rank saving, bonus banking and the exit path. NAME_ASCENDING runs
 * the tests a_ to g_ in that order. They share one emulator session started once, so the screen
 * and state one test leaves behind carry into the next, and g_ ends the MIDlet.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.StringItem;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** The menu side of the running MIDlet, in the order a new player meets it. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MenuTest {
    @BeforeClass
    public static void start() {
        Phone.start();
    }

    private static void open(int item) {
        // Menu items are 25 px apart starting at y 116, so item 3 is tapped at y 191.
        Phone.tap(100, 116 + 25 * item);
    }

    private static void back() {
        // In these tests, key code -21 leaves a menu page and returns to state 0.
        Phone.press(-21);
    }

    private static void waitForScreen(Object screen) {
        // Command handling can switch screens, so the check polls through Phone.waitFor until its
        // deadline.
        Phone.waitFor(() -> AppMenu.display.getCurrent() == screen);
    }

    @Test
    public void a_splashThenMenuCursorAndTap() {
        assertEquals(240, Phone.canvas.getWidth());
        // State -1 holds until fire; after that the main menu is state 0.
        assertEquals(-1, MenuScreen.state);
        Phone.fire();
        assertEquals(0, MenuScreen.state);
        Phone.pressAction(Canvas.DOWN);
        Phone.pressAction(Canvas.DOWN);
        // Each press moves the cursor one item: down twice goes from 0 to 2, and up goes back to
        // 1.
        assertEquals(2, MenuScreen.selectedIndex);
        Phone.pressAction(Canvas.UP);
        assertEquals(1, MenuScreen.selectedIndex);
        open(3);
        assertEquals(3, MenuScreen.state);
        back();
        assertEquals(0, MenuScreen.state);
    }

    @Test
    public void b_ranksBestFiveHighestFirst() {
        // Six scores are saved, but only the best five remain, so 100 drops out; a later 50 does
        // not enter, and the fifth place stays at 200.
        int[] scores = {300, 100, 700, 500, 200, 600};
        for (int i = 0; i < scores.length; i++) {
            Config.score = scores[i];
            GameConstants.level = i + 1;
            SaveManager.saveScore();
        }
        SaveManager.openStore();
        RankEntry[] ranks = SaveManager.loadAll();
        SaveManager.closeStore();
        int[] expected = {700, 600, 500, 300, 200};
        assertEquals(5, ranks.length);
        for (int i = 0; i < 5; i++) {
            assertEquals(expected[i], ranks[i].getScore());
        }
        Config.score = 50;
        SaveManager.saveScore();
        SaveManager.openStore();
        assertEquals(200, SaveManager.loadAll()[4].getScore());
        SaveManager.closeStore();
        // Restores score 0 and full health for the tests that follow.
        Phone.game.player.reset();

        open(2);
        assertEquals(2, MenuScreen.state);
        back();
        assertEquals(0, MenuScreen.state);
    }

    @Test
    public void c_helpAndAbout() {
        open(3);
        assertEquals(3, MenuScreen.state);
        back();
        open(4);
        assertEquals(4, MenuScreen.state);
        back();
        assertEquals(0, MenuScreen.state);
    }

    @Test
    public void d_prizeWithoutAndWithPoints() {
        open(1);
        // With no bonus set, item 1 opens aboutForm; once 120 points are stored, the same item
        // opens statusForm showing them.
        waitForScreen(AppMenu.aboutForm);
        Phone.command(AppMenu.backCommand);
        waitForScreen(Phone.canvas);

        Phone.midlet.controller.setBonus(120);
        open(1);
        waitForScreen(AppMenu.statusForm);
        assertTrue(((StringItem) AppMenu.statusForm.get(0)).getText().indexOf("120") >= 0);
        Phone.command(AppMenu.okCommand);
        waitForScreen(AppMenu.resultForm);
        Phone.command(AppMenu.backCommand);
        waitForScreen(AppMenu.statusForm);
        Phone.command(AppMenu.backCommand);
        waitForScreen(Phone.canvas);
    }

    @Test
    public void e_bankingCountsABonusOnce() {
        Phone.midlet.controller.setBonus(10);
        // Stores 10 points, holds a 30-point bonus in play and starts from intro state 7. The
        // stored total must end up as 10 + 30 plus the bonus still held when state 11 was reached.
        Config.bonus = 30;
        GameConstants.level = 1;
        MenuScreen.state = 7;
        Phone.fire();
        assertEquals(1, Phone.game.assets.gameState);
        Phone.press(-22);
        assertEquals(11, MenuScreen.state);
        int bonusInPlay = Config.bonus;
        assertTrue(bonusInPlay < 30);
        Phone.pressAction(Canvas.DOWN);
        Phone.fire();
        assertEquals(0, MenuScreen.state);
        assertEquals(40 + bonusInPlay, Phone.midlet.controller.getBonus());
    }

    @Test
    public void f_exitFromManyPointsShowsTheResult() {
        Phone.midlet.controller.setBonus(5000);
        open(5);
        waitForScreen(AppMenu.statusForm);
        // While statusForm is shown, passForm's second item is checked for the 5000 points.
        assertTrue(((StringItem) AppMenu.passForm.get(1)).getText().indexOf("5000") >= 0);
        Phone.command(AppMenu.backCommand);
        waitForScreen(Phone.canvas);
        assertEquals(0, MenuScreen.state);
    }

    @Test
    public void g_exitScreenBackThenFireEndsTheMidlet() {
        Phone.midlet.controller.setBonus(10);
        open(5);
        // With only 10 points, the exit item stays on the canvas in state 13 rather than opening a
        // form as 5000 points do.
        assertEquals(13, MenuScreen.state);
        back();
        assertEquals(0, MenuScreen.state);
        open(5);
        assertSame(Phone.midlet, MIDletBridge.getCurrentMIDlet());
        Phone.fire();
        // Fire on the exit screen stops the game loop, and the emulator then stops reporting this
        // MIDlet as current.
        assertFalse(Phone.canvas.running);
        Phone.waitFor(() -> MIDletBridge.getCurrentMIDlet() != Phone.midlet);
        assertNotSame(Phone.midlet, MIDletBridge.getCurrentMIDlet());
    }
}
