// Replacement for the Toasty library (es.dmoral.toasty), which no registry here serves: a small
// working stand-in with only the members this app calls. Each message shows as a plain Toast.
package es.dmoral.toasty;

import android.content.Context;
import android.widget.Toast;

public class Toasty {

    public static Toast error(Context context, CharSequence message, int duration, boolean withIcon) {
        return Toast.makeText(context, message, duration);
    }

    public static Toast info(Context context, CharSequence message, int duration, boolean withIcon) {
        return Toast.makeText(context, message, duration);
    }

    public static Toast warning(Context context, CharSequence message, int duration, boolean withIcon) {
        return Toast.makeText(context, message, duration);
    }

    /**
     * Toast settings. This replacement has none to change, so apply() keeps the plain Toast look.
     */
    public static class Config {

        public static Config getInstance() {
            return new Config();
        }

        public void apply() {
        }
    }
}
