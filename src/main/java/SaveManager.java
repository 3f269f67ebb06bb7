/*
 * Keeps a high-score table of score and level pairs in a device record store named "test", reached
 * through one shared static store field. saveScore runs the full sequence: it builds an entry from
 * the current game score and level, opens the store, appends the entry, trims the table back to
 * five entries by deleting the lowest score, and closes the store. Each record is the eight bytes
 * written by toBytes (score, then level), and deserialize reads them back in the same order.
 * loadAll and the delete helper read the same static field, so they see records only between
 * openStore and closeStore.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.rms.InvalidRecordIDException;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreFullException;
import javax.microedition.rms.RecordStoreNotFoundException;
import javax.microedition.rms.RecordStoreNotOpenException;

public class SaveManager {
    /**
     * Shared by every method here; it is null before openStore succeeds and again after
     * closeStore.
     */
    private static RecordStore store;

    /**
     * Writes two big-endian ints, score then level, so every record is exactly eight bytes;
     * deserialize must read the fields in this same order.
     */
    private static byte[] toBytes(RankEntry rank) throws IOException {
        final ByteArrayOutputStream baos = new ByteArrayOutputStream();
        final DataOutputStream dos = new DataOutputStream(baos);
        dos.writeInt(rank.getScore());
        dos.writeInt(rank.getLevel());
        baos.close();
        dos.close();
        return baos.toByteArray();
    }

    /**
     * Reads the score and then the level from the front of the record; a record shorter than eight
     * bytes makes readInt throw IOException.
     */
    private static RankEntry deserialize(byte[] bytes) throws IOException {
        final ByteArrayInputStream bais = new ByteArrayInputStream(bytes);
        final DataInputStream dis = new DataInputStream(bais);
        RankEntry rank = new RankEntry();
        rank.setScore(dis.readInt());
        rank.setLevel(dis.readInt());
        bais.close();
        dis.close();
        return rank;
    }

    /**
     * Opens the store, creating it if absent; on failure the field keeps its previous value, which
     * is null on a first call, and callers test for that.
     */
    public static void openStore() {
        try {
            store = RecordStore.openRecordStore("test", true);
        } catch (RecordStoreNotOpenException e) {
            e.printStackTrace();
        } catch (RecordStoreNotFoundException e) {
            e.printStackTrace();
        } catch (RecordStoreFullException e) {
            e.printStackTrace();
        } catch (RecordStoreException e) {
            e.printStackTrace();
        }
    }

    /**
     * Appends the entry as a new record; an encoding or store failure is printed and the entry is
     * dropped.
     */
    private static void saveRecord(RankEntry r) {
        try {
            final byte[] bytes = toBytes(r);
            store.addRecord(bytes, 0, bytes.length);
        } catch (RecordStoreNotOpenException e) {
            e.printStackTrace();
        } catch (RecordStoreFullException e) {
            e.printStackTrace();
        } catch (RecordStoreException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Nulls the field after closing, even if the close threw, so loadAll then returns an empty
     * array.
     */
    public static void closeStore() {
        if (store == null) {
            return;
        }
        try {
            store.closeRecordStore();
        } catch (RecordStoreNotOpenException e) {
            e.printStackTrace();
        } catch (RecordStoreException e) {
            e.printStackTrace();
        }
        store = null;
    }

    /**
     * Entries come ordered by RankComparator. A record that fails to read or decode leaves a null
     * slot. If the store could not be opened, the list is empty; if it is closed, null is returned.
     */
    public static RankEntry[] loadAll() {
        if (store == null) {
            return new RankEntry[0];
        }
        RecordEnumeration re = null;
        RankEntry[] r = null;
        try {
            re = store.enumerateRecords(null, new RankComparator(), false);
            // The array is sized from the count before reading, and i advances once per enumerated
            // record whether or not it decodes.
            r = new RankEntry[re.numRecords()];
            for (int i = 0; re.hasNextElement(); ++i) {
                byte[] record = null;
                try {
                    record = re.nextRecord();
                } catch (InvalidRecordIDException e) {
                    e.printStackTrace();
                } catch (RecordStoreException e) {
                    e.printStackTrace();
                }
                try {
                    if (record != null) {
                        r[i] = deserialize(record);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } catch (RecordStoreNotOpenException e) {
            e.printStackTrace();
            // If the failure comes after the array was allocated, the partly filled array is
            // returned rather than null.
            return r;
        } finally {
            // Runs on both the normal and the exception path so the enumeration's resources are
            // released.
            if (re != null) {
                re.destroy();
            }
        }
        return r;
    }

    // Deletes the record holding the lowest score
    private static void deleteLowestRecord() {
        RecordEnumeration re = null;
        try {
            // No comparator is given, so IDs come in the store's own order; the lowest score is
            // found by a linear scan.
            re = store.enumerateRecords(null, null, false);
            boolean first = true;
            // Both start at 1 until the first real ID is read; the first ID then becomes the
            // current lowest.
            int recID = 1;
            int lowestScoreRecID = 1;
            while (re.hasNextElement()) {
                try {
                    recID = re.nextRecordId();
                    if (first) {
                        lowestScoreRecID = recID;
                        first = false;
                    }
                } catch (InvalidRecordIDException e) {
                    e.printStackTrace();
                }
                try {
                    // Re-reads and decodes both records on each step; the strict greater-than
                    // keeps the earlier record on ties, so for scores 40, 10, 10 in visit order
                    // the first 10 is deleted.
                    if (deserialize(store.getRecord(lowestScoreRecID)).getScore() > deserialize(store.getRecord(recID)).getScore()) {
                        lowestScoreRecID = recID;
                    }
                } catch (InvalidRecordIDException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (RecordStoreException e) {
                    e.printStackTrace();
                }
            }
            store.deleteRecord(lowestScoreRecID);
        } catch (RecordStoreNotOpenException e) {
            e.printStackTrace();
            return;
        } catch (InvalidRecordIDException e) {
            e.printStackTrace();
            return;
        } catch (RecordStoreException e) {
            e.printStackTrace();
            return;
        } finally {
            if (re != null) {
                re.destroy();
            }
        }
    }

    public static void saveScore() {
        final RankEntry r = new RankEntry();
        r.setLevel(GameConstants.level);
        r.setScore(Config.score);
        // The store is opened per save, and a failed open leaves it null, so the score is dropped
        // without an error.
        openStore();
        if (store == null) {
            return;
        }
        saveRecord(r);
        // Keep at most five entries
        if (loadAll().length > 5) {
            deleteLowestRecord();
        }
        closeStore();
    }

    /**
     * Public entry point to the same eight-byte decoding used by loadAll.
     */
    public static RankEntry fromBytes(byte[] bytes) throws IOException {
        return deserialize(bytes);
    }
}
