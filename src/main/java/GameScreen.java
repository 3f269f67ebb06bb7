/*
 * Runs the game's canvas: a background thread polls key state, routes it to the menu, the game or
 * the SMS purchase dialog, then paints a frame and sleeps to hold the frame rate. Key presses come
 * from two paths: soft keys, 3, * and # are routed at once from keyPressed, while direction and
 * fire bits collect in heldKeys and are read once per frame by handleKeys. The routing depends on
 * context.assets.gameState and on whether smsMenu is sending; while it is, every key and tap goes
 * to smsMenu. A purchase starts in startPurchase, which hands a text and code to smsMenu, and
 * smsMenu calls back onSmsResult, which grants the bought item for currentId.
 */
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.GameCanvas;

public class GameScreen extends Canvas implements Runnable {

    public GameContext context;
    private boolean hideHandled = false;
    private boolean showHandled = false;
    private boolean pointerHeld = false;
    private boolean fireHeld = false;
    private boolean redrawNeeded = false;
    private long frameStart = 0L;
    private long frameEnd = 0L;
    private long frameTime = 0L;
    private int lastFps = 0;
    private int frameCount = 0;
    private long fpsWindowStart = 0L;
    public boolean running;
    /**
     * Target length in milliseconds of one loop pass in run, measured from the start of
     * handleKeys.
     */
    public int frameDelay = 35;
    public final int softLeftKey = -21;
    public final int softRightKey = -22;
    /**
     * Bit set of GameCanvas-style *_PRESSED flags that addKey sets and clearKeys empties; guarded
     * by this object's lock because input callbacks and the game thread both touch it.
     */
    public int heldKeys;
    /**
     * Bits flagged by clearKeys as released; consumeKeys removes them from heldKeys, and addKey
     * unflags any key pressed again.
     */
    public int releasedKeys;
    public int currentKeys = 0;
    public AirFighterMIDlet midlet;
    public SmsMenu smsMenu;
    public boolean paused;
    public Button leftSoftButton = new Button(0, 304, 30, 16);
    public Button rightSoftButton = new Button(210, 304, 30, 16);
    public Button closeButton = new Button(200, 240, 14, 14);
    public Button[] menuButtons = new Button[2];
    public Button[] categoryButtons;
    public Button[] toolbarButtons;
    public final int stateMenu = 0;
    public final int stateGame = 1;
    public final int statePause = 2;
    public final int stateSettings = 3;
    public final int stateBuy = 4;
    public final int stateConfirm = 5;
    public int cursor = 0;
    public boolean loading = false;
    public boolean exiting = false;
    public Icon toolbarIcon;
    public Vector shownHints = new Vector();
    /**
     * Indexed by buildHints, which picks entries from the game state, shield charges and health.
     */
    public String[] hints = new String[]{"", "按*号键提升武器到顶级。", "游戏结束，按确认键续关！", "按＃号键修理战机。", " ", " "};
    /**
     * Indexed by purchase id in startPurchase; the first entry uses price field 8 and the rest
     * field 2, the same product index that startPurchase gives smsMenu.
     */
    public String[] purchaseTexts = new String[]{
        "试用时间已到，按确认键购买正式版。本次收费" + AirFighterMIDlet.priceAt(8) + "元，无其他费用。",
        "按确认键可将战机武器升到顶级，本次收费" + AirFighterMIDlet.priceAt(2) + "元，无其他费用。",
        "按确认键原地复活继续游戏，本次收费" + AirFighterMIDlet.priceAt(2) + "元，无其他费用。",
        "按确认键修理战机，本次收费" + AirFighterMIDlet.priceAt(2) + "元，无其他费用。",
        "按确认键购买3次保护屏障，本次收费" + AirFighterMIDlet.priceAt(2) + "元，无其他费用。",
        "按确认键获得无限能量，本次收费" + AirFighterMIDlet.priceAt(2) + "元，无其他费用。"
    };
    /**
     * Purchase id of the last startPurchase call, read by onSmsResult to choose what to grant; -1
     * until a purchase starts.
     */
    public int currentId = -1;

    public GameScreen(AirFighterMIDlet midlet) {
        this.setFullScreenMode(true);
        this.midlet = midlet;
        // Must run before the thread starts, since run and tick read context and smsMenu.
        initResources();
        new Thread(this).start();
    }

    /**
     * When the canvas is hidden mid-game, the game is paused and sent back to the menu state, the
     * same switch as action 16384 in dispatchKey.
     */
    public void hideNotify() {
        pauseGame();
        if (context.assets.gameState == 1) {
            context.assets.gameState = 0;
            MenuScreen.state=11;
        }
    }

    public void showNotify() {
        hideHandled = false;
        showHandled = false;
    }

    public void pauseGame() {
        System.out.println("pause  on");
        paused = true;
    }

    public void paint(Graphics g) {
        context.render(g, this);
    }

    /**
     * Paints one frame synchronously and sleeps the rest of delay; for example a 12 ms paint with
     * delay 30 sleeps 18 ms.
     */
    public void renderFrame(int delay) {
        frameStart = System.currentTimeMillis();
        repaint();
        serviceRepaints();
        frameEnd = System.currentTimeMillis();
        frameTime = frameEnd - frameStart;
        if (frameTime < delay) {
            try {
                Thread.sleep(delay - frameTime);
            } catch (InterruptedException e) {
            }
        }
    }

    /**
     * GameContext is built first because SmsMenu and toolbarIcon read context.assets.
     */
    public void initResources() {
        running = true;
        context = new GameContext(this);
        try {
            smsMenu = new SmsMenu(this);
        } catch (Exception e) {
            e.printStackTrace();
            System.out.println("smsmenu error");
        }
        categoryButtons = new Button[4];
        categoryButtons[0] = new Button(120, 34, 120, 115);
        categoryButtons[1] = new Button(0, 154, 120, 115);
        categoryButtons[2] = new Button(0, 34, 120, 115);
        categoryButtons[3] = new Button(120, 154, 120, 115);
        menuButtons[0] = new Button(50, 100, 50, 11);
        menuButtons[1] = new Button(50, 120, 50, 11);
        toolbarIcon = new Icon(context.assets.toolbarImage, 14, 14);
        toolbarButtons = new Button[5];
        for (int i = 0; i < 5; i++) {
            // Five 16-pixel buttons in a row along the bottom edge: x is 72, 88, 104, 120 and 136,
            // and y is 320 minus the font height, so 304 for a 16-pixel font.
            toolbarButtons[i] = new Button(72 + (i * 16), 320 - context.assets.font.getHeight(), 16, 16);
        }
    }

    /**
     * Each pass takes about 30 ms in tick's renderFrame, so the sleep here usually adds only about
     * 5 ms to reach frameDelay of 35.
     */
    public void run() {
        System.out.println("GameCanvas run start");
        while (running) {
            frameStart = System.currentTimeMillis();

            handleKeys();
            tick();
            serviceRepaints();
            frameEnd = System.currentTimeMillis();
            frameTime = frameEnd - frameStart;
            if (frameTime < frameDelay) {
                try {
                    Thread.sleep(frameDelay - frameTime);
                } catch (InterruptedException e) {
                }
            }
            // Counts passes per window of just over a second and keeps the last count in lastFps;
            // since fpsWindowStart starts at 0, the first pass resets the window at once.
            if (System.currentTimeMillis() - fpsWindowStart > 1000) {
                fpsWindowStart = System.currentTimeMillis();
                lastFps = frameCount;
                frameCount = 0;
            } else {
                frameCount++;
            }
        }
        // Reached only after stopGame clears running, so exitGame is called on this game thread.
        midlet.exitGame();
    }

    public void stopGame() {
        running = false;
    }

    /**
     * Hints are rebuilt only when neither loading nor an SMS dialog is shown; each branch
     * currently uses the same 30 ms frame except loading at 40 ms.
     */
    private void tick() {
        if (loading) {
            renderFrame(40);
        } else if (smsMenu.sending) {
            renderFrame(30);
        } else {
            buildHints();

            switch (context.assets.gameState) {
                case 0:
                    renderFrame(30);
                    break;
                case 1:
                    renderFrame(30);
                    break;
                case 5:
                    renderFrame(30);
                    break;
                case 2:
                default:
                    renderFrame(30);
            }
        }
    }

    public void pointerPressed(int pointerX, int pointerY) {
        // While a purchase dialog is open, only the soft-key areas respond, passed on as the same
        // codes keyPressed uses for the left (8192) and right (16384) soft keys.
        if (smsMenu.sending) {
            if (leftSoftButton.contains(pointerX, pointerY)) {
                smsMenu.handleKey(8192);
            }
            if (rightSoftButton.contains(pointerX, pointerY)) {
                smsMenu.handleKey(16384);
            }
            return;
        }

        switch (context.assets.gameState) {
            case 0:
                context.menuScreen.handlePointer(pointerX, pointerY);
                if (leftSoftButton.contains(pointerX, pointerY)) {
                    context.menuScreen.handleKeyInput(0, 8192);
                }
                if (rightSoftButton.contains(pointerX, pointerY)) {
                    context.menuScreen.handleKeyInput(0, 16384);
                }
                // A tap on a menu item selects it and then sends the right soft-key code as a
                // confirm.
                if (menuButtons[0].contains(pointerX, pointerY)) {
                    MenuScreen.selectedIndex = 0;
                    context.menuScreen.handleKeyInput(0, 16384);
                } else if (menuButtons[1].contains(pointerX, pointerY)) {
                    MenuScreen.selectedIndex = 1;
                    context.menuScreen.handleKeyInput(0, 16384);
                }
                break;
            case 1:
                for (int i = 0; i < 4; i++) {
                    if (categoryButtons[i].contains(pointerX, pointerY)) {
                    }
                }
                // Toolbar slots map to the same actions as keys: 0 is the * purchase (1111), 1 the
                // # purchase (2222), 2 the shield key, 3 fire and 4 the return to the menu.
                for (int j = 0; j < 5; j++) {
                    if (toolbarButtons[j].contains(pointerX, pointerY)) {
                        switch (j) {
                            case 0:
                                this.dispatchKey(0, 1111);
                                break;
                            case 1:
                                this.dispatchKey(0, 2222);
                                break;
                            case 2:
                                this.dispatchKey(0, KEY_NUM3);
                                break;
                            case 3:
                                this.dispatchKey(0, GameCanvas.FIRE_PRESSED);
                                break;
                            case 4:
                                this.dispatchKey(0, 16384);
                        }
                    }
                }
            case 2:
            case 3:
            default:
        }
    }

    /**
     * Only one direction or fire bit is routed per frame, in the order up, down, left, right,
     * fire. When the handler returns true the keys are cleared so the action fires once per press;
     * movement returns false, so a held direction moves the player on every frame.
     */
    private void handleKeys() {
        currentKeys = consumeKeys();

        if ((currentKeys & GameCanvas.UP_PRESSED) != 0) {
            if (routeKey(currentKeys, GameCanvas.UP_PRESSED)) {
                clearKeys();
            }
        } else if ((currentKeys & GameCanvas.DOWN_PRESSED) != 0) {
            if (routeKey(currentKeys, GameCanvas.DOWN_PRESSED)) {
                clearKeys();
            }
        } else if ((currentKeys & GameCanvas.LEFT_PRESSED) != 0) {
            if (routeKey(currentKeys, GameCanvas.LEFT_PRESSED)) {
                clearKeys();
            }
        } else if ((currentKeys & GameCanvas.RIGHT_PRESSED) != 0) {
            if (routeKey(currentKeys, GameCanvas.RIGHT_PRESSED)) {
                clearKeys();
            }
        } else if ((currentKeys & GameCanvas.FIRE_PRESSED) != 0) {
            if (routeKey(currentKeys, GameCanvas.FIRE_PRESSED)) {
                clearKeys();
            }
        } else if (currentKeys == 0) {
            // With no keys held, action 0 is routed so dispatchKey can step the player's frame
            // back.
            routeKey(currentKeys, 0);
        }
    }

    /**
     * Acts on one action in the game state; returns true only for fire, which makes handleKeys
     * clear the keys so one press fires once.
     */
    public boolean dispatchKey(int keyState, int action) {
        switch (action) {
            case 0:
                // Frame steps for action 0: 0 goes to 1, 1 and 3 go to 2, 4 goes to 3, and other
                // frames are left as they are.
                switch (context.player.getFrame()) {
                    case 0:
                        context.player.setFrame(1);
                        break;
                    case 1:
                    case 3:
                        context.player.setFrame(2);
                        break;
                    case 4:
                        context.player.setFrame(3);
                }
                break;
            case GameCanvas.UP_PRESSED:
                context.player.moveUp();
                break;
            case GameCanvas.LEFT_PRESSED:
                context.player.moveLeft();
                break;
            case GameCanvas.RIGHT_PRESSED:
                context.player.moveRight();
                break;
            case KEY_NUM3:
                System.out.println("KEY_NUM3");
                // Spends a shield charge if one is left; with none, offers purchase 4 instead.
                if (Config.shieldCharges > 0) {
                    context.setShield(false);
                    Config.shieldCharges--;
                } else {
                    startPurchase(4);
                }
                break;
            case GameCanvas.DOWN_PRESSED:
                context.player.moveDown();
                break;
            case GameCanvas.FIRE_PRESSED:
                // Fire works only when energy equals maxHealth; it resets energy to 0 and fires
                // only when no bombs are active. Otherwise purchase 5 is offered.
                if (GameConstants.energy == GameConstants.maxHealth) {
                    GameConstants.energy = 0;
                    if (context.bombs.isEmpty()) {
                        context.player.fire();
                    }
                } else {
                    startPurchase(5);
                }
                return true;
            case 1111:
                startPurchase(1);
                break;
            case 2222:
                // The purchase is offered only while canRevive is set and clears it, so it is
                // offered once until something sets it again.
                if (context.canRevive) {
                    startPurchase(3);
                    context.canRevive = false;
                }
                break;
            case 16384:
                context.assets.gameState = 0;
                MenuScreen.state=11;
        }
        return false;
    }

    /**
     * The returned value tells handleKeys whether to clear the held keys; the SMS dialog always
     * claims the key.
     */
    public boolean routeKey(int keyState, int action) {
        if (smsMenu.sending) {
            System.out.println("3333");
            smsMenu.handleKey(action);
            return true;
        } else {
            switch (context.assets.gameState) {
                case 0:
                    return context.menuScreen.handleKeyInput(keyState, action);
                case 1:
                    return dispatchKey(keyState, action);
                case 2:
                case 3:
                case 4:
                case 5:
                default:
                    return false;
            }
        }
    }

    /**
     * Returns the keys held since the last poll, then drops bits still flagged as released; since
     * addKey unflags the keys it sets, a key pressed after the last clearKeys stays held for the
     * next frame.
     */
    public synchronized int consumeKeys() {
        int keys = this.heldKeys;
        this.heldKeys &= ~releasedKeys;
        this.releasedKeys = 0;
        return keys;
    }

    public void keyReleased(int keyCode) {
        clearKeys();
    }

    public void pointerReleased(int pointerX, int pointerY) {
        clearKeys();
    }

    /**
     * Sets all 16 low bits as released so the next consumeKeys drops every key that addKey has not
     * set again.
     */
    public synchronized void clearKeys() {
        heldKeys = 0;
        releasedKeys |= 65535;
    }

    public void keyPressed(int keyCode) {
        int keyAction;

        // Soft keys, 3, * and # act at once from this callback instead of through heldKeys, so
        // they fire once per press.
        if (keyCode == softLeftKey) {
            routeKey(currentKeys, 8192);
            return;
        }
        if (keyCode == softRightKey) {
            routeKey(currentKeys, 16384);
            return;
        }
        if (keyCode == KEY_NUM3) {
            System.out.println("333");
            routeKey(currentKeys, KEY_NUM3);
            return;
        }
        if (keyCode == KEY_STAR) {
            routeKey(currentKeys, 1111);
            return;
        }

        if (keyCode == KEY_POUND) {
            routeKey(currentKeys, 2222);
            return;
        }

        keyAction = getGameAction(keyCode);
        if (keyCode == KEY_NUM7) {
            addKey(GameCanvas.DOWN_PRESSED);
        } else if (keyCode == KEY_NUM9) {
            addKey(GameCanvas.RIGHT_PRESSED);
        } else if (keyCode == KEY_NUM3) {
            addKey(GameCanvas.UP_PRESSED);
        } else if (keyCode == KEY_NUM1) {
            addKey(GameCanvas.LEFT_PRESSED);
        } else if (keyAction != 0) {
            // Canvas game actions map to GameCanvas flags as 1 << action, so getGameAction
            // returning UP gives UP_PRESSED.
            addKey(1 << keyAction);
        }
    }

    public synchronized void addKey(int keys) {
        heldKeys |= keys;
        releasedKeys &= ~keys;
    }

    public void buildHints() {
        shownHints.removeAllElements();

        if (context.assets.gameState == 1) {
            shownHints.addElement(hints[0]);
            if (Config.shieldCharges == 0) {
                shownHints.addElement(hints[3]);
            }
            // Integer percentage of health: 30 of 100 gives 30, below 40, so the low-health hint
            // is added.
            if (Config.health * 100 / GameConstants.maxHealth < 40) {
                shownHints.addElement(hints[2]);
            }
        } else if (context.assets.gameState == 0) {
            shownHints.addElement(hints[2]);
            shownHints.addElement(hints[3]);
        }
    }

    /**
     * Ids 0 and up to 6 are accepted; id 0 uses product index 8 and any other id uses 2. The code
     * is "000" followed by id plus one, so id 4 sends "0004".
     */
    public void startPurchase(int productId) {
        String code;
        if (productId >= 0 && productId < 7) {
            currentId = productId;
            SmsMenu.selectedIndex = currentId;
            if (currentId == 0) {
                smsMenu.setProductIndex(8);
            } else {
                smsMenu.setProductIndex(2);
            }
            if (currentId == 0) {
                code = "000" + (productId + 1);
            } else {
                code = "000" + (productId + 1);
            }

            smsMenu.sendMessage(purchaseTexts[currentId], code);
        }
    }

    public void onSmsResult(int statusCode) {
        System.out.println("secussed  id==" + currentId);
        // Any non-zero status grants nothing; smsMenu calls this with 0 only after sendSms returns
        // without an exception.
        if (statusCode != 0) {
            return;
        }

        switch (currentId) {
            case 0:
                context.activateFullVersion();
                GameConstants.fullVersion = true;
                SaveManager.saveScore();
                break;
            case 1:
                context.player.upgradeWeapons();
                break;
            case 2:
                Config.reviveCharges = 3;
                break;
            case 3:
                Config.health = GameConstants.maxHealth;
                break;
            case 4:
                Config.shieldCharges = 3;
                break;
            case 5:
                Config.unlimitedEnergy = true;
        }
    }
}
