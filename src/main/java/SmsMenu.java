/*
 * Shows the purchase prompt and runs the SMS send: sendMessage sets the text and code and raises
 * the static sending flag, which makes the game screen send all input here. The right soft-key
 * code starts run on a new thread, which calls the MIDlet's sendSms. On success it shows the
 * success state and calls back onSmsResult(0). drawStatus draws the current sendState and counts
 * timer down once per paint, so the failure and success messages close by themselves after 30
 * paints.
 */
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class SmsMenu implements Runnable{
	private Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    public String payCode;
    public TextBox messagePanel;
    /**
     * Static, so one flag is shared by all instances; GameScreen checks it to route input and
     * painting to this dialog.
     */
    public static boolean sending = false;
    /**
     * 0 shows the prompt, 1 follows a failed send, 2 is set while sending and 3 follows a
     * successful send.
     */
    public int sendState = 0;
    public GameScreen gameCanvas;
    /**
     * Set while the send thread runs so further keys are ignored and a second send cannot start.
     */
    public static boolean busy = false;
    public static int pendingAction = 0;
    public static int selectedIndex = 0;
    public int productIndex;
    public int posX = 211;
    public int gap = 2;
    public int timer = 30;

    public SmsMenu(GameScreen canvas)
    {
        this.gameCanvas = canvas;
        messagePanel = new TextBox(123, 8, 16777215);
    }

    public SmsMenu() {
    }

    public void setProductIndex(int idx)
    {
        productIndex = idx;
    }

    public void sendMessage(String msg, String code)
    {
    	System.out.println("set send message=="+code);
        messagePanel.clear();
        messagePanel.setText(msg);
        this.payCode = code;
        sending = true;
        sendState = 0;
        busy = false;
    }

    public void drawStatus(Graphics g)
    {
        g.drawImage(gameCanvas.context.assets.background, 0, 0, 20);
        if(sendState == 0)
        {
            messagePanel.draw(g,100,100, true);
            gameCanvas.context.menuScreen.drawSoftKeys(g,2);
            gameCanvas.context.menuScreen.drawSoftKeys(g,3);
            return;
        }
        if(sendState == 1)
        {
            g.setColor(16777215);
            g.drawString("\u53D1\u9001\u5931\u8D25",100,100,17);            
            if(timer > 0)
            {
                timer--;
            }
            // After a failure the prompt comes back but sending stays set, so the user can try
            // again or cancel.
            if(timer <= 0)
            {
                sendState = 0;
            }
            return;
        }
        if(sendState == 2)
        {
            g.setColor(16777215);
            g.drawString("\u53D1\u9001\u4E2D..",100,100,17);            
            return;
        }
        if(sendState == 3)
        {
            g.setColor(16777215);
            g.drawString("\u53D1\u9001\u6210\u529F",100,100,17);            
            if(timer > 0)
            {
                timer--;
            }
            // After success the dialog closes itself by clearing sending, which returns input to
            // the game.
            if(timer <= 0)
            {
                sendState = 0;
                sending = false;
            }
            return;
        }
    }

    public boolean handleKey(int keyCode)
    {
        if(busy)
        {
            return true;
        }
        // Only the prompt state acts on keys: the right soft-key code sends and the left one
        // cancels. Every key is reported as handled either way.
        if(sendState == 0){
            if(keyCode == 16384){
                (new Thread(this)).start();
                return true;
            }
            if(keyCode == 8192){
                finishSending(true);
                if(selectedIndex == 2){
                    pendingAction = 1;
                }
                return true;
            }
        }
        return true;
    }

    public void run() {
    	Throwable ex=null;
    	try {
			busy = true;
	        System.out.println("sendSms");
	        sendState = 2;
	        gameCanvas.repaint();
	        // Blocks this thread until the send returns or throws; any Throwable counts as a
	        // failure.
	        gameCanvas.midlet.sendSms(payCode, productIndex); 
    	} catch( Throwable e ) {
    		ex=e;
            busy=false;
        	sendState = 1;
        	timer = 30;
        	gameCanvas.repaint();
    	} 
    	if( ex!=null ) {
        	System.out.println("send error");
    	    System.out.println("Send caught: ");
    	    ex.printStackTrace();
    	    return;
    	} 
    	
        // The purchase is granted only after sendSms returns without an exception; the failure
        // path above returns early and never calls onSmsResult.
        finishSending(false);
        gameCanvas.onSmsResult(0);
        busy=false;
    }

    public void finishSending(boolean cancel)
    {
        if(cancel)
        {
            sendState = 0;
            sending = false;
        } else
        {
            sendState = 3;
            timer = 30;
        }
    }
}
