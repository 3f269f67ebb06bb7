/*
 * Keeps the banked bonus points in a single-record RecordStore named "bonus", with a copy in the
 * static points, and works out how many levels have been passed from the rank records.
 * confirmPurchase sends a paid SMS through the midlet that startApp stored. If sending fails, an
 * error alert is shown over resultForm and the points are kept; if it succeeds, the stored points
 * are set to 0 and hintForm is shown.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.rms.RecordStore;

// 积分(存入的奖励)和已通过关数
public class GameController {
    public static int points = 0;

    public static int passedLevels = 0;

    public static AirFighterMIDlet midlet;

    // 已通过关数取排行记录中的最高关数
    public void loadRecords() {
        SaveManager.openStore();
        RankEntry[] ranks = SaveManager.loadAll();
        SaveManager.closeStore();
        // passedLevels is the highest level in any rank record, or 0 when there are none.
        passedLevels = 0;
        for (int i = 0; i < ranks.length; i++) {
            if (ranks[i].getLevel() > passedLevels) {
                passedLevels = ranks[i].getLevel();
            }
        }
    }

    public int getBonus() {
        try {
            RecordStore store = RecordStore.openRecordStore("bonus", true);
            // An empty store means no bonus has been saved yet. In a new store the first record
            // added gets id 1, which is the record read here. If any step throws, points keeps its
            // earlier value and that value is returned.
            if (store.getNumRecords() == 0) {
                points = 0;
            } else {
                points = new DataInputStream(new ByteArrayInputStream(store.getRecord(1))).readInt();
            }
            store.closeRecordStore();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return points;
    }

    public void setBonus(int bonus) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            // The bonus is stored as a 4-byte big-endian int, matching readInt in getBonus.
            new DataOutputStream(bytes).writeInt(bonus);
            byte[] record = bytes.toByteArray();
            RecordStore store = RecordStore.openRecordStore("bonus", true);
            // The first save adds the record and later saves overwrite record 1, so the store
            // never holds more than one record.
            if (store.getNumRecords() == 0) {
                store.addRecord(record, 0, record.length);
            } else {
                store.setRecord(1, record, 0, record.length);
            }
            store.closeRecordStore();
            // The cached points change only after the write has succeeded.
            points = bonus;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 兑换奖品: 发送收费短信, 成功后用去全部积分
    public void confirmPurchase() {
        try {
            // The SMS text is the current point count.
            midlet.sendSms(String.valueOf(points), 0);
        } catch (SmsException e) {
            AppMenu.display.setCurrent(new Alert("", e.getMessage(), null, AlertType.ERROR), AppMenu.resultForm);
            return;
        }
        setBonus(0);
        AppMenu.display.setCurrent(AppMenu.hintForm);
    }
}
