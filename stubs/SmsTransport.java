import java.io.IOException;

import javax.microedition.midlet.MIDlet;

/**
 * Stand-in for the SMS fee SDK's transport and the carrier billing behind it. Billing is not
 * rebuilt: every message is refused as unpaid, unless a test's own call sets paid.
 */
public abstract class SmsTransport extends MIDlet {
    public static boolean paid = false;

    public SmsConnector connector;

    // A MIDlet of the SDK's has nothing to do at these points; the game's MIDlet overrides them.
    protected void startApp() {
    }

    protected void pauseApp() {
    }

    protected void destroyApp(boolean unconditional) {
    }

    public void transmit(String address, String text) throws IOException {
        if (!paid) {
            throw new IOException("扣费失败：未付费");
        }
        System.out.println("SMS to " + address + ": " + text);
    }
}
