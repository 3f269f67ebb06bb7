/** Stand-in for the SMS fee SDK's connector: it keeps the last message its owner sent. */
public class SmsConnector {
    public SmsTransport owner;

    public String lastMessage;

    public SmsConnector(SmsTransport owner) {
        this.owner = owner;
    }
}
