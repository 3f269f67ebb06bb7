/*
 * Builds the static LCDUI forms for the help, about, instructions, score status, purchase result,
 * pass check and hint screens, switches among them, and dispatches their commands. The constructor
 * must run before any other method. It stores the Display and controller in static fields and
 * creates the commands that commandAction compares by identity. getPoints and checkPass reload
 * records through the controller before filling statusForm or passForm, and showResult chooses its
 * form from that reload. OK leads from statusForm to resultForm, and from resultForm to a purchase
 * confirmation.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Form;

// 包含游戏中各种命令菜单
public class AppMenu implements CommandListener {
    public static Command backCommand;

    public static Command returnCommand;

    public static Command exitCommand;

    public static Command okCommand;

    public static Display display;

    public static final Font proportionalFont = Font.getFont(Font.FACE_PROPORTIONAL,
            Font.STYLE_PLAIN, Font.SIZE_SMALL);

    public static final Font underlinedFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_UNDERLINED, 0);

    public static Form helpForm = new Form(" ");

    public static Form aboutForm = new Form(" ");

    public static Form hintForm;

    public static Form passForm;

    public static Form resultForm;

    public static Form instructionForm = new Form(" ");

    public static Form statusForm = new Form("");

    /**
     * Screen that the back and return commands go to; it stays null until the constructor or
     * setPrevious sets it.
     */
    public static Displayable previousDisplayable = null;

    public static GameController gameController = null;

    static {

        resultForm = new Form("");
        passForm = new Form("");
        hintForm = new Form("");
    }

    /**
     * All fields are static, so a second instance replaces the shared display, controller and
     * commands, and its initCommands call appends another copy of each form's text.
     */
    public AppMenu(Display display, GameController controller, Displayable previous) {
        AppMenu.display = display;
        AppMenu.gameController = controller;
        setPrevious(previous);
        initCommands();
    }

    public static void setPrevious(Displayable previous) {
        previousDisplayable = previous;
    }

    /**
     * Calls loadRecords and getBonus before reading GameController.points. statusForm is rebuilt
     * only when points are nonzero, so with zero points it keeps whatever it held before.
     */
    public static int getPoints() {
        gameController.loadRecords();
        gameController.getBonus();

        if (GameController.points != 0) {
            statusForm.deleteAll();
            statusForm.append(Strings.text[10]
                    + GameController.points + "\n");
            statusForm.append(Strings.text[11]);

            statusForm.append(Strings.text[25]);
            statusForm.append(Strings.text[20]);
        }
        return GameController.points;
    }

    // 查询已通过关数
    public static boolean checkPass() {
        gameController.loadRecords();
        gameController.getBonus();

        passForm.deleteAll();
        passForm.append(Strings.text[16]
                + GameController.passedLevels + "\n");
        passForm.append(Strings.text[21]
                + GameController.points + "\n");

        // Below 5000 points passForm is filled but not shown, and true is returned. At 5000 or
        // more it gets the extra text and commands, becomes current, and false is returned. For
        // example, 4999 returns true and 5000 returns false.
        if (GameController.points < 5000) {
            return true;
        }

        passForm.append(Strings.text[24]);
        // Adding a command that is already on a Displayable has no effect in MIDP, so repeated
        // calls do not stack commands.
        passForm.addCommand(exitCommand);
        passForm.addCommand(returnCommand);
        display.setCurrent(passForm);
        return false;
    }

    // 当选择查询帮助时候显示帮助内容
    public static void showHelpMenu() {
        display.setCurrent(helpForm);
    }

    // 当选择查询关于时候显示关于内容
    public static void showAbout() {
        display.setCurrent(aboutForm);
    }

    public static void showInstructions() {
        display.setCurrent(instructionForm);
    }

    /** 显示分数 */
    public static void showResult() {
        // Zero points falls back to the about form; any other value shows statusForm, which
        // getPoints has just rebuilt.
        if (getPoints() == 0) {
            showAbout();
        } else {
            display.setCurrent(statusForm);
        }
    }

    /**
     * Commands are matched by reference against the static commands made in initCommands, so these
     * branches only work after the constructor has run.
     */
    public void commandAction(Command command, Displayable current) {
        System.out.println("command");
        if (command == backCommand) {
            // resultForm and hintForm are reached from statusForm, so back returns there rather
            // than to previousDisplayable.
            if (current == resultForm || current == hintForm) {
                display.setCurrent(statusForm);
            } else {
                display.setCurrent(previousDisplayable);
            }
        } else if (command == okCommand) {
            // OK on statusForm opens resultForm; OK on resultForm hands over to the controller to
            // confirm the purchase.
            if (current == resultForm) {
                gameController.confirmPurchase();
            } else {
                display.setCurrent(resultForm);
            }
        } else if (command == returnCommand) {
            display.setCurrent(previousDisplayable);
        } else if (command == exitCommand) {
            GameController.midlet.notifyDestroyed();
        }
    }

    /**
     * Creates each command with priority 0 and a label from Strings.text, then wires every form to
     * this listener. passForm only gets the listener here; checkPass adds its commands later.
     */
    public void initCommands() {
        backCommand = new Command(Strings.text[2], Command.BACK, 0);
        okCommand = new Command(Strings.text[3], Command.OK, 0);
        returnCommand = new Command(Strings.text[23],
                Command.BACK, 0);
        exitCommand = new Command(Strings.text[8], Command.EXIT, 0);

        helpForm.append(Strings.text[13]);
        helpForm.addCommand(backCommand);
        helpForm.setCommandListener(this);

        instructionForm.append(Strings.text[12]);
        instructionForm.addCommand(backCommand);
        instructionForm.setCommandListener(this);

        // The price from SmsFeeApi.priceAt(0) is read once, at setup, and baked into the form
        // text.
        resultForm.append(Strings.text[17]
                + SmsFeeApi.priceAt(0)
                + Strings.text[28]);

        resultForm.addCommand(okCommand);
        resultForm.addCommand(backCommand);
        resultForm.setCommandListener(this);

        passForm.setCommandListener(this);
        aboutForm.append(Strings.text[15]);
        aboutForm.addCommand(backCommand);
        aboutForm.setCommandListener(this);

        hintForm.append(Strings.text[27]);
        hintForm.addCommand(backCommand);
        hintForm.setCommandListener(this);

        // statusForm gets its commands here but no text; getPoints fills it.
        statusForm.addCommand(backCommand);
        statusForm.addCommand(okCommand);
        statusForm.setCommandListener(this);
    }

}
