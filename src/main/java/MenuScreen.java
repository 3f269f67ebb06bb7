/*
 * Draws the menu-side screens of a 240x320 game and turns key and pointer input into cursor moves
 * and screen changes. The static state chooses what paint draws and how fire and handleBack react.
 * The static selectedIndex is the one cursor shared by the main menu, rank list and in-game
 * options. fire drives most transitions: splash to main menu, menu items to their screens, level
 * intro to starting a level or a purchase, and exit screen to shutting down. Leaving the level
 * intro, or leaving the options screen for the main menu, moves Config.bonus into the controller's
 * bonus and clears it.
 */
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.GameCanvas;

public class MenuScreen {

    private GameContext context;

    private int itemMarginTop = 10;

    private int itemMarginBottom = 180 - 50;

    /**
     * Static, so the cursor survives screen changes; fire resets it to 0 after most transitions.
     */
    public static int selectedIndex = 0;

    private Font menuFont = Font.getFont(Font.FACE_SYSTEM,
            Font.STYLE_PLAIN, Font.SIZE_SMALL);

    // -1 启动画面, 0 主菜单, 2 排行, 3 帮助, 4 客服, 6 选择, 7 关卡介绍,
    // 8 暂停, 9 通关, 10 部队被消灭, 11 游戏选项, 13 退出前画面
    public static int state = -1;

    /**
     * Starts as an empty array, not null, so until SaveManager loads entries the rank list draws
     * no rows and the length test in fire sees zero.
     */
    private RankEntry[] rankEntries;

    public Button[] menuButtons;

    /**
     * Counts the paint calls left in the splash countdown; the constructor sets it to 10.
     */
    public static int splashTimer;

    public Icon softKeyBar;

    public MenuScreen(GameContext context) {
        this.context = context;
        int i = 0;

        splashTimer = 10;

        this.rankEntries = new RankEntry[0];
        softKeyBar = new Icon(context.assets.softKeyImage, 27, 13);
        menuButtons = new Button[6];
        // Six hit areas, one per main-menu item, stepped 25 pixels apart like the labels that
        // paint draws at 115 + 25 * i.
        for (i = 0; i < 6; i++) {
            menuButtons[i] = new Button(75, 111 + 25 * i, 60, 18);
        }
    }

    /**
     * Fills the whole 240x320 area first, so each state repaints from scratch. Anchor 20 is
     * TOP|LEFT and 17 is TOP|HCENTER.
     */
    public void paint(Graphics g) {

        g.setColor(69, 130, 190);
        g.fillRect(0, 0, 240, 320);
        g.setFont(menuFont);
        g.setColor(255, 255, 255);
        g.setClip(0, 0, 240, 320);
        switch (state) {

        case -1: {

            // Both branches draw the same splash. Only positive values count down, one per paint,
            // so after ten frames the timer rests at 0 and the splash stays until fire moves to
            // the main menu.
            if (splashTimer == 0) {
                g.drawImage(context.assets.splashImage, 0, 0, 20);
            } else if (splashTimer > 0) {
                g.drawImage(context.assets.splashImage, 0, 0, 20);
                splashTimer--;
            }
            break;
        }

        case 0: {//主菜单界面

            g.drawImage(context.assets.menuImage, 0, 0, 20);
            g.drawString("开始游戏", 80, 115, 20);
            g.drawString("积分换奖", 80, 140, 20);
            g.drawString("战绩排行", 80, 165, 20);
            g.drawString("游戏帮助", 80, 190, 20);
            g.drawString("关于游戏", 80, 215, 20);
            g.drawString("退出游戏", 80, 240, 20);
            drawSoftKeys(g, 2);
            // The cursor y is 114 + 25 * selectedIndex, one pixel above each label; for example,
            // index 2 puts it at 164, beside the label at 165.
            g.drawImage(context.assets.cursorImage, 78, 114 + selectedIndex * 25, 20);
            break;
        }

        case 2:

            g.drawString("名次", 5, 50,
                    20);
            g.drawString("得分", 52, 50,
                    20);
            g.drawString("通关数", 90, 50,
                    20);

            // Row i is drawn at y = 12 * (i + 1) + 52, so the first row sits at 64 and rows are 12
            // pixels apart. Anchor 17 centres each number on x 15, 63 and 105.
            for (int i = 0; i < rankEntries.length; i++) {
                g.drawString(new Integer(i + 1).toString(), 15, 12 * (i + 1) + 52,
                        17);
                g.drawString(new Integer(
                        rankEntries[i].getScore()).toString(), 63,
                        12 * (i + 1) + 52, 17);
                g.drawString(new Integer(
                        rankEntries[i].getLevel()).toString(), 105,
                        12 * (i + 1) + 52, 17);
            }
            drawSoftKeys(g, 1);
            break;

        case 3:

            g.drawString("游戏帮助", 88, 10, 17);
            g.drawString("*键,购买顶级武器装备", 26, 25, 20);
            g.drawString("#键,当生命值小于40%,修理", 26, 40, 20);
            g.drawString("玩家保护", 26, 55, 20);
            g.drawString("放能量弹", 26, 70, 20);
            g.drawString("选择菜单选项", 26, 85, 20);

            g.drawImage(context.assets.helpImage, 10, 22, 20);

            drawSoftKeys(g, 1);
            break;

        case 4:
            g.drawString("客服电话：", 10, 85,
                    20);
            g.drawString("010-00000000", 10, 118,
                    20);
            drawSoftKeys(g, 1);
            break;

        case 7:
            g.drawImage(GameConstants.backgroundImage, 0, 0, 20);

            g
                    .drawString(
                            "第" + GameConstants.level
                                    + "关", 120, 4,
                            17);
            // Each level's art is centred on the 240-wide screen with 120 - width / 2, and its two
            // caption lines sit at y 260 and 275. Levels outside 1 to 4 show only the background
            // and title.
            if (GameConstants.level == 1) {
                g.drawImage(context.assets.images[3], 120 - context.assets.images[3].getWidth() / 2, 100, 20);
                g.drawString("直升机BOSS,攻击力", 60, 320 - 60, 0);

                g.drawString("小,注意小飞机", 60, 320 - 45, 0);
            }
            if (GameConstants.level == 2) {
                g.drawImage(context.assets.images[6], 120 - context.assets.images[6].getWidth() / 2, 80, 20);
                g.drawString("海上航母,攻击力中,", 60, 320 - 60, 0);
                g.drawString("航母上面飞出敌机", 60, 320 - 45, 0);
            }
            if (GameConstants.level == 3) {
                g.drawImage(context.assets.images[5], 120 - context.assets.images[5].getWidth() / 2, 80, 20);
                g.drawImage(context.assets.images[21], 120 - context.assets.images[21].getWidth() / 2 - 20, 90, 20);
                g.drawImage(context.assets.images[23], 120 - context.assets.images[23].getWidth() / 2, 80, 20);
                g.drawImage(context.assets.images[22], 120 - context.assets.images[22].getWidth() / 2 + 20, 90, 20);
                g.drawString("巨型坦克,攻击力高", 60, 320 - 60, 0);

                g.drawString("注意坦克上的炮", 60, 320 - 45, 0);
            }
            if (GameConstants.level == 4) {
                g.drawImage(context.assets.images[11], 120 - context.assets.images[11].getWidth() / 2, 70, 20);
                g.drawImage(context.assets.images[24], 120 - context.assets.images[24].getWidth() / 2 - 40, 100, 20);
                g.drawImage(context.assets.images[24], 120 - context.assets.images[24].getWidth() / 2 + 40, 100, 20);
                g.drawString("飞机BOSS,体态优美", 60, 320 - 60, 0);

                g.drawString("杀伤力极高", 60, 320 - 45, 0);
            }
            drawSoftKeys(g, 2);
            drawSoftKeys(g, 3);
            break;

        case 8:
            g.drawString("游戏暂停", 55, 100, 20);
            drawSoftKeys(g, 1);
            break;

        case 9:
        	g.drawImage(GameConstants.backgroundImage, 0, 0, 20);
            g
                    .drawString(
                            "恭喜通关",120, 8,
                            17);
            g.drawString("经过千年以来,努力不懈绝密", 1, 28, 20);
            g.drawString("反击,你们的部队终于取得了,", 1, 28+18, 20);
            g.drawString("胜利人们恢复了往日的和平.", 1, 28+18*2, 20);
            g.drawString("你,还有你的部队在这次反击", 1, 28+18*3, 20);
            g.drawString("战中.以机密的部署，顽强的", 1, 28+18*4, 20);
            g.drawString("意志得到大家的认同,你部队", 1, 28+18*5, 20);
            g.drawString("被授予荣誉之星的称号.~~", 1, 28+18*6, 20);
            g.drawString("按任意键退出.....", 40, 320-40, 20);
            drawSoftKeys(g, 1);
            break;

        case 10:
            g.drawString("你的部队被消灭了！", 55, 100,
                    20);
            g.drawString("请重新来过！", 55, 118,
                    20);
            drawSoftKeys(g, 1);
            break;

        case 11:
            // The highlight bar moves 20 pixels per row, so index 0 sits at y 102 and index 1 at y
            // 122, matching the two labels; moveSelection caps this state at index 1.
            int x = 50, y = 100;
            g.setColor(10, 169, 251);
            g.fillRect(x + 2, y + selectedIndex * 20 + 2, 80,
                    15);
            g.setColor(255, 255, 255);

            g.drawString("返回游戏", x + 2, y + 2,
                    0);
            g.drawString("返回主菜单", x + 2, y + 20 + 2,
                    0);
            drawSoftKeys(g, 2);
            break;

        case 13:
            g.drawString("更多精彩游戏请访", 20, 28, 20);
            g.drawString("问示例网站", 30, 46, 20);
            g.drawString("wap.moregames.example", 20, 64, 20);
            g.drawString("WEB请访问：", 30, 82, 20);
            g.drawString("www.moregames.example", 20, 100, 20);
            drawSoftKeys(g, 2);
            drawSoftKeys(g, 3);
            break;

        default:
            break;
        }
    }

    // 在屏幕底部画出软键
    public void drawSoftKeys(Graphics g, int type) {
        // Types 1 and 3 draw at x 0, and types 2 and 4 draw at x 213; any other type draws
        // nothing. 213 and 307 are 240 minus 27 and 320 minus 13, the two numbers passed when
        // softKeyBar was built.
        switch (type) {
        case 1:
            softKeyBar.draw(g, 0, 307, 2);
            break;
        case 2:
            softKeyBar.draw(g, 213, 307, 0);
            break;
        case 3:
            softKeyBar.draw(g, 0, 307, 1);
            break;
        case 4:
            softKeyBar.draw(g, 213, 307, 3);
            break;
        default:
            break;
        }
    }

    // 触笔按下事件
    public void handlePointer(int x, int y) {

        // Taps count only on the main menu. The first row containing the point becomes the
        // selection, FIRE_PRESSED is passed to the canvas's routeKey, and the loop stops at that
        // hit.
        if (state == 0) {
            for (int i = 0; i < 6; i++) {
                if (menuButtons[i].contains(x, y)) {
                    selectedIndex = i;
                    context.canvas.routeKey(0, GameCanvas.FIRE_PRESSED);
                    return;
                }
            }
        }
    }

    public void moveSelection(int movementDir) {

        // Only -1 and 1 change the index, kept within 0..maxIndex for the current state. States
        // not listed keep maxIndex 0, so there the index can only stay or fall. In state 0 the
        // range is 0..5, one per menu item.
        int maxIndex = 0;
        switch (state) {

        case 0:
            maxIndex = 5;
            break;
        case 1:
            maxIndex = 0;
            break;
        case 2:
            maxIndex = 5;
            break;
        case 3:
            maxIndex = 1;
            break;
        case 6:
            maxIndex = 1;
            break;
        case 11:
            maxIndex = 1;
            break;
        case 12:
            maxIndex = 1;
            break;
        default:
            break;
        }

        if (selectedIndex > 0 && movementDir == -1) {
            selectedIndex--;
        }
        if (selectedIndex < maxIndex && movementDir == 1) {
            selectedIndex++;
        }
    }

    public void fire() {

        // Acts on the current state and selection. The check at the end then resets the selection
        // to 0 for every outcome except a resulting state 7 with an index other than 6.
        switch (state) {

        case -1:

            state = 0;
            break;

        case 0:

            switch (selectedIndex) {
            case 0:
            	GameConstants.level = 1;   //设置进入新游戏，关数为1
            	context.assets.startMode = 0; //新游戏
            	state = 7; // 设置进入加载模式
				context.player.reset();

                // The pending action is cleared to 0 here and again when continuing from the
                // options screen.
                SmsMenu.pendingAction = 0;
                break;
            case 1: {
                AppMenu menu = context.canvas.midlet.appMenu;
				menu.showResult(); // 显示结果
				}
                break;
            case 2:
        		// open record store
        		SaveManager.openStore();
        		// load all the records
        		this.rankEntries = SaveManager.loadAll();
        		// close the open record store
        		SaveManager.closeStore();
                // The rank data is reloaded from the record store each time the list opens, and
                // the store is closed before the state switches.
                state = 2;
                break;
            case 3:
                state = 3;
                break;

            case 4:
                state = 4;
                break;
            case 5:
                AppMenu menu = context.canvas.midlet.appMenu;
                // checkPass returns true below 5000 points, which leads to the exit screen;
                // otherwise showResult replaces the display with the score or about form.
                if (menu.checkPass()) // 查询已过几关的状态
                    state = 13;
                else
                    menu.showResult();
                break;
            default:
                break;
            }
            break;

        case 6:
            // Index 0 accepts the retry offer; either choice then goes to the level intro.
            if (selectedIndex == 0) {
                RetryOffer.accept();
            }
            state = 7;
            break;

        case 7:
        	// open record store
    		SaveManager.openStore();
    		// load all the records
    		this.rankEntries = SaveManager.loadAll();
    		// close the open record store
    		SaveManager.closeStore();

            // Records are loaded first so this test sees the current store. At level 2 with no
            // saved rank entries, purchase 0 starts instead of the level; otherwise startLevel
            // runs.
            if(GameConstants.level == 2 && rankEntries.length == 0)
            	{
            		context.canvas.startPurchase(0);
            	}else{
            		context.startLevel();
            	}

            // Adds the pending Config.bonus to the controller's bonus, then zeroes it so the same
            // amount is not added twice. For example, 30 pending with 100 stored gives 130 and
            // leaves 0 pending.
            context.canvas.midlet.controller
					.setBonus(Config.bonus + context
							.canvas.midlet.controller.getBonus());
            Config.bonus = 0; // banked once

            break;

        case 9:
            state = 0;
            break;

        case 11:

            if (selectedIndex == 0) {

            	// Index 0 only switches to continue mode and clears the pending action; this
            	// method leaves state at 11.
            	context.assets.startMode = 1; // 继续模式

            	SmsMenu.pendingAction = 0;

            } else {
                // Returning to the main menu banks the pending bonus the same way as leaving the
                // level intro.
                setState(0);

				context.canvas.midlet.controller
						.setBonus(Config.bonus + context
								.canvas.midlet.controller.getBonus());
				Config.bonus = 0;
            }
            break;

        case 13:

        	// The MIDlet's finish runs before the canvas is stopped.
        	context.canvas.midlet.finish();
		    context.canvas.stopGame();

            break;

        default:
            break;
        }

        if (state != 7
                || selectedIndex == 6) {
            selectedIndex = 0;
        }
    }

    // 处理键盘事件
    public boolean handleKeyInput(int keyState, int action) {

        // 8192 goes back and 16384 fires like FIRE_PRESSED. keyState is unused and the result is
        // always true.
        switch (action) {

        case GameCanvas.UP_PRESSED: // 上
            // Left and right pass -2 and 2, which moveSelection leaves without effect.
            this.moveSelection(-1);
            break;

        case GameCanvas.LEFT_PRESSED: // 左
            this.moveSelection(-2);
            break;

        case GameCanvas.RIGHT_PRESSED: // 右
            this.moveSelection(2);
            break;

        case GameCanvas.DOWN_PRESSED: // 下
            this.moveSelection(1);
            break;

        case GameCanvas.FIRE_PRESSED:
            fire();
            break;

        case 8192:
            handleBack();
            break;

        case 16384:
            fire();
            break;

        default:
            break;
        }
        return true;
    }

    // 取消键事件
    public void handleBack() {
        // Back returns to the main menu from the rank, help, service, intro and defeat screens,
        // and resumes the MIDlet from the exit screen. Any other state ignores it.
        switch (state) {
        case 2:
            setState(0);
            break;
        case 3:
            setState(0);
            break;
        case 4:
            setState(0);
            break;
        case 7:
            setState(0);
            break;
        case 10:
            setState(0);
            break;
        case 13:
            context.canvas.midlet.resume();
            break;
        default:
            break;
        }

    }

    public void setState(int newState) {
        // Assigns only the static state; selectedIndex is left as it was.
        state = newState;
    }

}
