// Stand-in for the J2ME javax.microedition.rms.RecordStore on Android: each store is
// one file "rms_<name>" in the Activity's files directory, rewritten on every change.
// File format: int record count, then per record an int length and the bytes.
// Record ids start at 1.
package javax.microedition.rms;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class RecordStore {
    private final File file;
    private final List<byte[]> records;
    private boolean open = true;

    private RecordStore(File file, List<byte[]> records) {
        this.file = file;
        this.records = records;
    }

    private static File fileFor(String name) throws RecordStoreException {
        if (MidpUtil.getActivity() == null) {
            throw new RecordStoreException("no activity registered");
        }
        return new File(MidpUtil.getActivity().getFilesDir(), "rms_" + name);
    }

    public static RecordStore openRecordStore(String name, boolean createIfNecessary)
            throws RecordStoreException {
        File f = fileFor(name);
        List<byte[]> recs = new ArrayList<>();
        if (f.exists()) {
            try (DataInputStream in = new DataInputStream(new FileInputStream(f))) {
                int n = in.readInt();
                for (int i = 0; i < n; i++) {
                    byte[] b = new byte[in.readInt()];
                    in.readFully(b);
                    recs.add(b);
                }
            } catch (IOException | RuntimeException e) {
                throw new RecordStoreException("cannot read record store " + name, e);
            }
            return new RecordStore(f, recs);
        }
        if (!createIfNecessary) {
            // A missing store raises plain RecordStoreException here; MIDP throws its subclass
            // RecordStoreNotFoundException.
            throw new RecordStoreException("record store not found: " + name);
        }
        RecordStore rs = new RecordStore(f, recs);
        rs.save();
        return rs;
    }

    public int getNumRecords() throws RecordStoreException {
        checkOpen();
        return records.size();
    }

    public byte[] getRecord(int recordId) throws RecordStoreException {
        checkId(recordId);
        // Returns the stored array itself, not a copy as MIDP does, so changing it changes the
        // record in memory.
        return records.get(recordId - 1);
    }

    public int addRecord(byte[] data, int offset, int numBytes) throws RecordStoreException {
        checkOpen();
        // Null data with zero length, which MIDP accepts as an empty record, fails here in
        // copyOfRange.
        records.add(Arrays.copyOfRange(data, offset, offset + numBytes));
        save();
        return records.size();
    }

    public void setRecord(int recordId, byte[] newData, int offset, int numBytes)
            throws RecordStoreException {
        checkId(recordId);
        records.set(recordId - 1, Arrays.copyOfRange(newData, offset, offset + numBytes));
        save();
    }

    public void closeRecordStore() throws RecordStoreException {
        checkOpen();
        open = false;
    }

    private void checkOpen() throws RecordStoreException {
        if (!open) {
            throw new RecordStoreException("record store is closed");
        }
    }

    private void checkId(int recordId) throws RecordStoreException {
        checkOpen();
        if (recordId < 1 || recordId > records.size()) {
            throw new RecordStoreException("invalid record id: " + recordId);
        }
    }

    private void save() throws RecordStoreException {
        try (DataOutputStream out = new DataOutputStream(new FileOutputStream(file))) {
            out.writeInt(records.size());
            for (byte[] b : records) {
                out.writeInt(b.length);
                out.write(b);
            }
        } catch (IOException e) {
            throw new RecordStoreException("cannot write record store", e);
        }
    }
}
