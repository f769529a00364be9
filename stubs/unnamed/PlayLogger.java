// Stand-in for the Play in-app update library's logger: formats and writes to the Android log.
package unnamed;

import android.util.Log;

import java.util.Locale;

public final class PlayLogger {
    private final String tag;

    PlayLogger(String tag) {
        this.tag = tag;
    }

    public void info(String format, Object... args) {
        Log.i(tag, String.format(Locale.US, format, args));
    }
}
