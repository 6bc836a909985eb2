// Stand-in for the J2ME MIDlet context on Android: keeps the running Activity so
// that RecordStore and Image can reach its files directory and assets.
package javax.microedition.rms;

import android.app.Activity;

public final class MidpUtil {
    private static Activity activity;

    private MidpUtil() {
    }

    public static void register(Activity a) {
        activity = a;
    }

    public static Activity getActivity() {
        return activity;
    }
}
