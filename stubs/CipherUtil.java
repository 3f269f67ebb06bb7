/**
 * Stand-in for the SMS fee SDK's cipher. The fee settings stay hidden: it decodes nothing and
 * hands the text on as it is.
 */
public class CipherUtil {
    public static String decode(String text, String key) {
        return text;
    }
}
