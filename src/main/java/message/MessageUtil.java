/*
 * Wraps Toast.makeText behind the app's own duration constants.
 */
package message;

import android.content.Context;
import android.widget.Toast;

/**
 * Builds the app's toasts. The type (1 for success, 2 for a failure) does not change how the
 * message shows.
 */
public final class MessageUtil {
    public static final int LENGTH_SHORT = Toast.LENGTH_SHORT;
    public static final int LENGTH_LONG = Toast.LENGTH_LONG;

    /**
     * Returns the Toast without showing it, so the caller must call show(). The type argument is
     * accepted but not read.
     */
    public static Toast makeText(Context context, CharSequence text, int duration, int type) {
        return Toast.makeText(context, text, duration);
    }
}
