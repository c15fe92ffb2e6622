/*
 * Keeps a five-entry high-score table in the RMS record store "Rms5", each record holding a UTF
 * name followed by an int score. On construction the store is opened, created if absent, and when
 * empty is seeded with five "***" entries scoring 0. saveScore adds records until five exist and
 * from then on overwrites the lowest-scoring one; loadScores clears the owning GameCanvas's list
 * and refills it from every record.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

final class ScoreStore{

    private RecordStore store;
    private GameCanvas owner;

    // constructor
    public ScoreStore(GameCanvas canvas) {
        this.owner = canvas;
        try {
            this.store = RecordStore.openRecordStore("Rms5", true);
        } catch (Exception ex) {
            System.out.println(ex);
        }
        ensureDefaults();
    }

    /**
     * Seeding only happens on an empty store, so later runs keep saved scores; after the five seed
     * saves the store is full and every later save replaces a record.
     */
    private void ensureDefaults() {
        if (!hasRecords()) {
            for (int i = 0; i < 5; i++) {
                saveScore("***", 0);
            }
        }
    }

    private boolean hasRecords() {
        try {
            if (this.store.getNumRecords() > 0) {
                return true;
            } else {
                return false;
            }
        } catch (RecordStoreException ex) {
            System.out.println(ex);
            ex.printStackTrace();
            return false;
        }

    }


    /**
     * The record layout written here must match the readUTF/readInt order in loadScores and
     * findLowestScoreRecord.
     */
    final void saveScore(String name, int score) {

        ByteArrayOutputStream bytearrayoutputstream =
                new ByteArrayOutputStream();

        DataOutputStream outputstream = new DataOutputStream(bytearrayoutputstream);

        try {
            outputstream.writeUTF(name);
            outputstream.writeInt(score);

            byte[] buffer = bytearrayoutputstream.toByteArray();

            // With five records scoring 0, 0, 40, 0 and 90, a new save replaces one of the 0
            // entries picked by findLowestScoreRecord, so the table never grows past five.
            if (this.store.getNumRecords() < 5) {
                this.store.addRecord(buffer, 0, buffer.length);

            } else {
                int recordId = findLowestScoreRecord();
                this.store.setRecord(recordId, buffer, 0, buffer.length);
            }
        } catch (IOException ex) {
            System.out.println(ex);
            ex.printStackTrace();
        } catch (RecordStoreException ex) {
            System.out.println(ex);
            ex.printStackTrace();
        }
    }

    final void loadScores() {

        this.owner.clearHighScores();
        try {
            // No filter or comparator is given, so records arrive in no defined order and the
            // owner receives them unsorted.
            RecordEnumeration re = this.store.enumerateRecords(null, null, true);

            // Process the records one at a time until we are done
            while (re.hasNextElement()) {
                // If a read throws, the loop stops and the entries added so far stay in the
                // owner's list.
                int id = re.nextRecordId();
                byte[] rec = this.store.getRecord(id);
                ByteArrayInputStream bin = new ByteArrayInputStream(rec);
                DataInputStream in = new DataInputStream(bin);
                String name = in.readUTF();
                int score = in.readInt();
                this.owner.addHighScore(name, score);
            }
            re.destroy();
        } catch (RecordStoreException ex) {
            System.out.println(ex);
            ex.printStackTrace();
        } catch (EOFException ex) {
            System.out.println("line no 272" + ex);
            ex.printStackTrace();
        } catch (IOException ex) {
            System.out.println(ex);
            ex.printStackTrace();
        }

    }

    /**
     * Scans every record and returns the id of the lowest score; because the test is <=, ties go
     * to the record enumerated last. If nothing could be read, 0 is returned.
     */
    private int findLowestScoreRecord() {

        // Find the record with the lowest score
        int lowestScore = 147483647;
        int itemId = 0;

        try {
            RecordEnumeration re = this.store.enumerateRecords(null, null, true);

            // Process the records one at a time until we are done
            while (re.hasNextElement()) {
                int id = re.nextRecordId();
                byte[] rec = this.store.getRecord(id);
                ByteArrayInputStream bin = new ByteArrayInputStream(rec);
                DataInputStream in = new DataInputStream(bin);
                String name = in.readUTF();
                int score = in.readInt();
                if (score <= lowestScore) {
                    lowestScore = score;
                    itemId = id;
                }
            }
            re.destroy();
        } catch (RecordStoreException ex) {
            System.out.println(ex);
            ex.printStackTrace();
        } catch (EOFException ex) {
            System.out.println("line no 272" + ex);
            ex.printStackTrace();
        } catch (IOException ex) {
            System.out.println(ex);
            ex.printStackTrace();
        }
        return itemId;
    }
}
