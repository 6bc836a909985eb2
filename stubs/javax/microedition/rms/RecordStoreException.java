// Stand-in for the J2ME javax.microedition.rms.RecordStoreException on Android:
// the single exception type thrown by the file-backed RecordStore.
package javax.microedition.rms;

public class RecordStoreException extends Exception {
    private static final long serialVersionUID = 1L;

    public RecordStoreException(String message) {
        super(message);
    }

    public RecordStoreException(String message, Throwable cause) {
        super(message, cause);
    }
}
