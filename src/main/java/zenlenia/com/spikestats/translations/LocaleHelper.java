/*
 * Stores the language code the user picked in the "player_preferences" shared preferences and
 * returns contexts whose configuration carries that locale, as the coach activity's
 * attachBaseContext uses it. The default is worked out on every read: the first system locale's
 * language if it is in the supported list, else English.
 */
package zenlenia.com.spikestats.translations;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import zenlenia.com.spikestats.misc.Constants;

/**
 * Keeps the language the user picked in Settings and applies it to each context. Without a
 * choice, the device language is used when the app has it, else English.
 */
public class LocaleHelper {
    private static final List<String> LANGUAGES = Arrays.asList("en", "de", "es", "fr", "pt", "tr", "vi", "ja", "ko", "zh", "th");

    public static Context setLocale(Context context) {
        return updateResources(context, getLanguage(context));
    }

    public static Context setNewLocale(Context context, String language) {
        // commit() writes synchronously, so the choice is saved before the new context is built.
        getPreferences(context).edit().putString(Constants.PREF_LANGUAGE_PREFERENCE, language).commit();
        return updateResources(context, language);
    }

    public static String getLanguage(Context context) {
        String deviceLanguage = Resources.getSystem().getConfiguration().getLocales().get(0).getLanguage();
        String defaultLanguage = LANGUAGES.contains(deviceLanguage) ? deviceLanguage : "en";
        // A saved choice wins over the device language: a device in "de" with "fr" saved gives
        // "fr".
        return getPreferences(context).getString(Constants.PREF_LANGUAGE_PREFERENCE, defaultLanguage);
    }

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences("player_preferences", Context.MODE_PRIVATE);
    }

    private static Context updateResources(Context context, String language) {
        Locale locale = new Locale(language);
        // Locale.setDefault also changes the process-wide default locale that other formatting
        // code uses.
        Locale.setDefault(locale);

        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        configuration.setLocale(locale);
        return context.createConfigurationContext(configuration);
    }
}
