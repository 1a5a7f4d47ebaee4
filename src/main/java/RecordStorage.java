import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * Writes records to RMS in the form of byte[] or String.
 */
public final class RecordStorage {
    private static final RecordStorage instance = new RecordStorage();

    public static RecordStorage getInstance() {
        return instance;
    }

    private RecordStorage() {
    }

    /**
     * Opens the required RecordStore, returns the read record contents as byte[]
     * and closes the RecordStore without doing anything else.
     *
     * @param name    The name of the RecordStore to look for.
     * @return  The contents of record 1, or null if it cannot be read.
     */
    public byte[] readRecord(final String name) {
        // Open the RecordStore:
        RecordStore db = null;
        byte[] data = null;
        try {
            // Passing false means a missing store throws rather than being created, and the method
            // then returns null.
            db = RecordStore.openRecordStore(name, false);
            // Only record id 1 is ever read. This matches writeRecord, where the first record
            // added to a new store gets id 1.
            data = db.getRecord(1);
        } catch (Exception e) {}
        // Runs whether or not the read worked; when db is still null, closeStore swallows the
        // error.
        closeStore(db);

        return data;
    }

    /**
     * Creates the required RecordStore if needed and writes the data into it, replacing record 1.
     * It is always assumed that it can be written into the RS as id == 1.
     * A failed write keeps the old contents and throws to the caller.
     */
    public void writeRecord(final String name, final byte[] data) throws RecordStoreException {
        RecordStore db = null;
        // Open the store, creating it if needed:
        try {
            db = RecordStore.openRecordStore(name, true);
            if (db.getNumRecords() == 0) db.addRecord(data, 0, data.length);
            else db.setRecord(1, data, 0, data.length);
        } finally {
            // Close the RecordStore:
            closeStore(db);
        }
    }

    /**
     * A safe way of calling closeRecordStore().
     */
    private void closeStore(final RecordStore rs) {
        try {
            rs.closeRecordStore();
        } catch (Exception e) {
        }
    }

    /**
     * A safe way of calling deleteRecordStore().
     * @param name  The name of the RecordStore to delete.
     */
    private void deleteStore(final String name) {
        try {
            RecordStore.deleteRecordStore(name);
        } catch (Exception e) {
        }
    }

    /**
     * Returns the data in the record #1 in the given RecordStore as a String object.
     * If there is no such RecordStore, the 'defaultValue' String will be returned.
     * @param name the name of the RecordStore to look for
     * @param defaultValue the value to be returned if RS is not found.
     * @return the data written as a String.
     */
    public String readString(final String name, final String defaultValue) {
        // Open the RecordStore:
        final byte[] temp = readRecord(name);

        // The bytes are decoded with the platform default encoding, the same one writeString
        // encodes with.
        return (temp == null) ? defaultValue : new String(temp);
    }

    /**
     * Writes the string into the required RecordStore, as writeRecord does.
     * It is always assumed that it can be written into the RS as id == 1.
     */
    public void writeString(String name, String value) throws RecordStoreException {
        // Uses the default platform encoding, so the text read back only matches on the same
        // device.
        writeRecord(name, value.getBytes());
    }

}
