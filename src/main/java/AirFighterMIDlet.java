/*
 * Builds the game screen, the controller and the menu on the first start and shows the screen;
 * later starts only show it again. The controller's static midlet reference is set here, and
 * confirmPurchase sends its SMS through it.
 */
import javax.microedition.lcdui.Display;

// 程序入口
public class AirFighterMIDlet extends SmsFeeApi {
    public AppMenu appMenu;

    public GameController controller;

    private GameScreen canvas;

    protected void startApp() {
        // The null check makes a restart after a pause reuse the existing screen and state instead
        // of rebuilding them.
        if (canvas == null) {
            canvas = new GameScreen(this);
            controller = new GameController();
            appMenu = new AppMenu(Display.getDisplay(this), controller, canvas);
            GameController.midlet = this;
        }
        Display.getDisplay(this).setCurrent(canvas);
    }

    protected void destroyApp(boolean unconditional) {
        canvas.stopGame();
    }

    // 游戏循环结束
    public void exitGame() {
        notifyDestroyed();
    }

    // 退出画面按确认键
    public void finish() {
        destroyApp(true);
    }

    // 退出画面按返回键, 回到主菜单
    public void resume() {
        MenuScreen.state = 0;
    }
}
