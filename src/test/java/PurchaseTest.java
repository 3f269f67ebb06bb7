/*
 * Checks the SMS offers and the prize flow against SmsTransport, whose transmit throws unless the
 * static paid flag is set. The tests run in name order on one game, which three fire presses
 * start. Each test that wants a paid result sets paid itself, and the @After hook clears it again.
 * Small helpers replay the key and form steps a player takes, so each test reads as one offer or
 * prize, paid or refused.
 */
import javax.microedition.lcdui.Alert;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The SMS offers and the prize in the running MIDlet: refused as billing answers, then paid by the test's own call. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class PurchaseTest {
    @BeforeClass
    public static void start() {
        Phone.start();
        Phone.fire();
        Phone.fire();
        Phone.fire();
        // Set once so that the shield timer does not run out during the class.
        Phone.game.shieldTimer = 1000000;
    }

    @After
    public void unpaid() {
        // Clears paid after every test, so a success never carries into a later test that expects
        // a refusal.
        SmsTransport.paid = false;
    }

    private static void send() {
        Phone.press(-22);
    }

    private static void levelTwoIntro() {
        // Sets the values that the end of level 1 would leave, without playing it, so the next
        // fire goes through the level 2 start.
        Phone.game.assets.gameState = 0;
        GameConstants.level = 2;
        MenuScreen.state = 7;
    }

    @Test
    public void a_refusedShowsTheFailureThenTheOfferAndGrantsNothing() {
        Phone.press(42);
        assertTrue(SmsMenu.sending);
        // Key 42 opens the offer with currentId 1.
        assertEquals(1, Phone.canvas.currentId);
        send();
        // sendState is expected to go to 1 while sending and back to 0 once transmit has thrown.
        // The offer stays open and grants nothing.
        Phone.waitFor(() -> Phone.canvas.smsMenu.sendState == 1);
        Phone.waitFor(() -> Phone.canvas.smsMenu.sendState == 0);
        assertTrue(SmsMenu.sending);
        assertEquals(1, Phone.game.player.gunLevel);
        // Key -21 closes the offer and play resumes.
        Phone.press(-21);
        assertFalse(SmsMenu.sending);
        assertEquals(1, Phone.game.assets.gameState);
    }

    @Test
    public void b_softKeyTapsCancelAndSend() {
        // The left soft button cancels product 4. The right one sends it, as the send key does.
        Phone.canvas.startPurchase(4);
        Button left = Phone.canvas.leftSoftButton;
        Phone.tap(left.x + 2, left.y + 2);
        assertFalse(SmsMenu.sending);
        Phone.canvas.startPurchase(4);
        Button right = Phone.canvas.rightSoftButton;
        Phone.tap(right.x + 2, right.y + 2);
        Phone.waitFor(() -> Phone.canvas.smsMenu.sendState == 1);
        Phone.waitFor(() -> Phone.canvas.smsMenu.sendState == 0);
        Phone.press(-21);
        assertFalse(SmsMenu.sending);
    }

    @Test
    public void c_theGateWithoutARankOffersTheFullVersionAndBanksOnce() {
        // The controller starts at 0 and Config holds 30. getBonus reading 30 at the end shows
        // that the 30 was added once, even though the gate was shown twice.
        Phone.midlet.controller.setBonus(0);
        Config.bonus = 30;
        levelTwoIntro();
        Phone.fire();
        assertTrue(SmsMenu.sending);
        assertEquals(0, Phone.canvas.currentId);
        Button left = Phone.canvas.leftSoftButton;
        Phone.tap(left.x + 2, left.y + 2);
        // Cancelling the full-version offer returns to intro state 7, not into level 2.
        assertEquals(7, MenuScreen.state);
        Phone.fire();
        assertTrue(SmsMenu.sending);
        Phone.press(-21);
        assertEquals(0, Phone.game.assets.gameState);
        assertEquals(30, Phone.midlet.controller.getBonus());
    }

    @Test
    public void d_paidFullVersionStartsLevelTwoAndOpensTheGate() {
        SmsTransport.paid = true;
        levelTwoIntro();
        Phone.fire();
        send();
        Phone.waitFor(() -> !SmsMenu.sending);
        assertTrue(GameConstants.fullVersion);
        assertEquals(1, Phone.game.assets.gameState);
        assertEquals(2, GameConstants.level);
        // Buying the full version is expected to leave exactly one saved record. The store is
        // opened for loadAll and closed after it.
        SaveManager.openStore();
        assertEquals(1, SaveManager.loadAll().length);
        SaveManager.closeStore();

        // Unpaid again: fullVersion is already set, so the gate must now pass without an offer.
        SmsTransport.paid = false;
        levelTwoIntro();
        Phone.fire();
        assertFalse(SmsMenu.sending);
        assertEquals(1, Phone.game.assets.gameState);
    }

    /**
     * Waits for sending to clear, which is how a paid offer ends. Unpaid offers stay open (test
     * a), so callers set paid first.
     */
    private static void buy(int id) {
        Phone.canvas.startPurchase(id);
        send();
        Phone.waitFor(() -> !SmsMenu.sending);
    }

    @Test
    public void e_paidProductsAreGranted() {
        SmsTransport.paid = true;
        buy(1);
        // Each product's effect is checked in turn: gun level 1 from test a rises to 3, revives
        // become 3, health is lowered to 50 and refilled to maxHealth, shields become 3, and
        // energy becomes unlimited.
        assertEquals(3, Phone.game.player.gunLevel);
        buy(2);
        assertEquals(3, Config.reviveCharges);
        Config.health = 50;
        buy(3);
        assertEquals(GameConstants.maxHealth, Config.health);
        buy(4);
        assertEquals(3, Config.shieldCharges);
        buy(5);
        assertTrue(Config.unlimitedEnergy);
    }

    @Test
    public void g_prizeRefusedSpendsNothing() {
        prize();
        Phone.waitFor(() -> AppMenu.display.getCurrent() instanceof Alert);
        // A refused prize shows an Alert with the send-failure text and keeps all 200 points. The
        // display is set back to the canvas for the next test.
        assertTrue(((Alert) AppMenu.display.getCurrent()).getString().startsWith("短信发送失败"));
        assertEquals(200, Phone.midlet.controller.getBonus());
        AppMenu.display.setCurrent(Phone.canvas);
    }

    private static void prize() {
        // 200 points are loaded, then statusForm and resultForm are each confirmed with OK.
        Phone.midlet.controller.setBonus(200);
        AppMenu.showResult();
        Phone.waitFor(() -> AppMenu.display.getCurrent() == AppMenu.statusForm);
        Phone.command(AppMenu.okCommand);
        Phone.waitFor(() -> AppMenu.display.getCurrent() == AppMenu.resultForm);
        Phone.command(AppMenu.okCommand);
    }

    @Test
    public void h_prizePaidSpendsThePoints() {
        SmsTransport.paid = true;
        prize();
        Phone.waitFor(() -> AppMenu.display.getCurrent() == AppMenu.hintForm);
        // Paid, the points drop to 0 and hintForm shows. Back returns to statusForm.
        assertEquals(0, Phone.midlet.controller.getBonus());
        Phone.command(AppMenu.backCommand);
        Phone.waitFor(() -> AppMenu.display.getCurrent() == AppMenu.statusForm);
    }
}
