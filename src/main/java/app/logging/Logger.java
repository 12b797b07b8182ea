package app.logging;

import android.util.Log;

/**
 * Logs through android.util.Log under tags that carry the app's prefix.
 */
public class Logger {
    private static final String TAG_PREFIX = "HijSh-";
    private static final Logger INSTANCE = new Logger();

    public static String tagWithPrefix(String tag) {
        return TAG_PREFIX + tag;
    }

    public static Logger get() {
        return INSTANCE;
    }

    public void debug(String tag, String message) {
        Log.d(tag, message);
    }
}
