/*
 * Starts the MIDlet once in MicroEmulator with no window, using device/phone.xml. It waits until
 * startApp has set GameController.midlet and the splash timer has reached 0, then keeps the
 * midlet, the canvas and the game state for the tests. The input helpers call the canvas's key and
 * pointer handlers from the test thread and sleep afterwards, so a running game loop sees a key
 * held across several frames.
 */
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;

import org.microemu.MIDletBridge;

import org.microemu.app.Headless;

import static org.junit.Assert.assertTrue;

/** Starts the game in MicroEmulator without a window, as its phone would, and presses its keys. */
public class Phone {
    public static AirFighterMIDlet midlet;
    public static GameScreen canvas;
    public static GameContext game;

    public static void start() {
        System.setProperty("java.awt.headless", "true");
        Headless.main(new String[]{"--device", "device/phone.xml", "--appclassloader", "system", "AirFighterMIDlet"});
        waitFor(() -> GameController.midlet != null && MenuScreen.splashTimer == 0);
        midlet = GameController.midlet;
        // The canvas is taken from the menu's saved previous screen, and the game state from that
        // canvas.
        canvas = (GameScreen) AppMenu.previousDisplayable;
        game = canvas.context;
    }

    public static void waitFor(BooleanSupplier condition) {
        // The deadline is 10 seconds, polled every 20 ms; running past it fails with "timed out".
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            sleep(20);
        }
    }

    public static void sleep(int millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            // An interrupt is rethrown unchecked so the helpers can be called without handling
            // InterruptedException.
            throw new RuntimeException(e);
        }
    }

    /** A key held for a few frames, then let go. */
    public static void press(int keyCode) {
        canvas.keyPressed(keyCode);
        sleep(150);
        canvas.keyReleased(keyCode);
        sleep(100);
    }

    public static void pressAction(int gameAction) {
        press(canvas.getKeyCode(gameAction));
    }

    public static void fire() {
        pressAction(Canvas.FIRE);
    }

    /** A command chosen on the current screen, as the emulator hands it on. */
    public static void command(Command command) {
        // Delivers the command through the emulator's display access, as a soft-key press would,
        // for whichever screen is shown.
        MIDletBridge.getMIDletAccess(midlet).getDisplayAccess().commandAction(command, AppMenu.display.getCurrent());
    }

    public static void tap(int x, int y) {
        canvas.pointerPressed(x, y);
        canvas.pointerReleased(x, y);
        sleep(100);
    }
}
