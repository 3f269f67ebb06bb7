/** Stand-in for the SMS fee SDK's error: a message that could not be sent. */
public class SmsException extends Exception {
    public SmsException(String message, Throwable cause) {
        super(message, cause);
    }
}
