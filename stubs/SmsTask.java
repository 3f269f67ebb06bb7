/** Stand-in for the SMS fee SDK's delivery task: after the delay it reports the connector's last message. */
public class SmsTask implements Runnable {
    private SmsConnector connector;

    private int delay;

    public SmsTask(SmsConnector connector) {
        this.connector = connector;
    }

    public void start(int delay) {
        this.delay = delay;
        new Thread(this).start();
    }

    public void run() {
        try {
            Thread.sleep(delay);
        } catch (InterruptedException e) {
        }
        System.out.println("SMS delivered: " + connector.lastMessage);
    }
}
