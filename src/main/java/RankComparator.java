/*
 * Orders rank records in a RecordStore enumeration by decoding each with SaveManager.fromBytes and
 * comparing scores, highest first. Equal scores, or a record that fails to decode, give
 * EQUIVALENT.
 */
import java.io.IOException;

import javax.microedition.rms.RecordComparator;

// 排行记录按得分从高到低排列
public class RankComparator implements RecordComparator {
    public int compare(byte[] a, byte[] b) {
        try {
            int scoreA = SaveManager.fromBytes(a).getScore();
            int scoreB = SaveManager.fromBytes(b).getScore();
            if (scoreA > scoreB) {
                return PRECEDES;
            }
            if (scoreA < scoreB) {
                return FOLLOWS;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return EQUIVALENT;
    }
}
