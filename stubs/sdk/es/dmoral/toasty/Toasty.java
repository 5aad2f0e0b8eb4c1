// Stand-in for Toasty (not served here): a plain android.widget.Toast with the given text and duration.
package es.dmoral.toasty;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.widget.Toast;

/**
 * Unlike Toasty, the icon, colours and flags are ignored, and Config changes nothing.
 */
public class Toasty {
    public static Toast custom(Context context, CharSequence message, Drawable icon, int tintColor, int textColor,
                               int duration, boolean withIcon, boolean shouldTint) {
        return Toast.makeText(context, message, duration);
    }

    public static class Config {
        public static Config getInstance() {
            return new Config();
        }

        public Config setToastTypeface(Typeface typeface) {
            return this;
        }

        public Config allowQueue(boolean allowQueue) {
            return this;
        }

        public void apply() {
        }
    }
}
