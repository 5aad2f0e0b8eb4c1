package zenlenia.com.spikestats;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.google.android.material.navigation.NavigationView;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Rule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;

import zenlenia.com.spikestats.activities.MatchSummariesActivity;
import zenlenia.com.spikestats.activities.SignInActivity;
import zenlenia.com.spikestats.activities.SplashActivity;

/**
 * Runs the app under Robolectric against the backend stand-in, the way a user runs it: from the
 * launcher's SplashActivity on. The test plays the device's part (browser redirects, permissions).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    /** the stand-in player's authorization code, name and tag (stubs/backend/data/players.json) */
    protected static final String AUTH_CODE = "c9Qe4LmT2xVb";
    protected static final String GAME_NAME = "Kestrel";
    protected static final String TAG_LINE = "EU77";
    protected static final String PUUID = "db5b5fab-8f4d-4e27-9da1-494c73cf256d";
    /** the second player, Marlow#4412, whom the signed-in player can find */
    protected static final String MARLOW = "73ab4876-7734-47c1-87fd-e805ec99108d";

    @Rule
    public BackendRule backend = new BackendRule();

    @Before
    public void setUpDevice() throws Exception {
        // FileProvider keeps the roots it read in a static map, while each test has its own files folder
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        // and the snackbar queue would keep a snackbar of an earlier test as the one showing
        Field snackbars = Class.forName("com.google.android.material.snackbar.SnackbarManager").getDeclaredField("snackbarManager");
        snackbars.setAccessible(true);
        snackbars.set(null, null);
        // Progress spinners animate forever: frames only run as the test advances the clock
        ShadowChoreographer.setPaused(true);
        // the user has allowed notifications
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
    }

    /** Lets the main looper and the network threads run for about the given time */
    protected static void idle(long millis) {
        for (long t = 0; t < millis; t += 10) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            sleep();
        }
    }

    /** Runs the main looper until the condition holds; fails after 20 s */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end)
                fail("condition not met in time");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            sleep();
        }
    }

    private static void sleep() {
        try {
            Thread.sleep(5);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Waits until the activity starts the given activity (skipping other intents) and returns that intent */
    protected static Intent nextStarted(Activity activity, Class<? extends Activity> started) {
        Intent[] found = new Intent[1];
        waitFor(() -> {
            Intent intent;
            while ((intent = shadowOf(activity).getNextStartedActivity()) != null) {
                if (intent.getComponent() != null && intent.getComponent().getClassName().equals(started.getName())) {
                    found[0] = intent;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    /** Waits for a dialog fragment of the given class and returns it once showing */
    protected static <T extends DialogFragment> T dialog(FragmentActivity activity, Class<T> type) {
        Object[] found = new Object[1];
        waitFor(() -> {
            for (androidx.fragment.app.Fragment f : activity.getSupportFragmentManager().getFragments())
                if (type.isInstance(f) && ((DialogFragment) f).getDialog() != null && ((DialogFragment) f).getDialog().isShowing())
                    found[0] = f;
            return found[0] != null;
        });
        return type.cast(found[0]);
    }

    /** The text of the snackbar showing in the activity, or null */
    protected static String snackbarText(Activity activity) {
        TextView text = activity.getWindow().getDecorView().findViewById(com.google.android.material.R.id.snackbar_text);
        return text == null ? null : text.getText().toString();
    }

    /** The app's preferences */
    protected static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("player_preferences", Context.MODE_PRIVATE);
    }

    /** Taps an item of the summaries screen's sidebar */
    protected static void sidebar(Activity summaries, int item) {
        ((NavigationView) summaries.findViewById(R.id.navigation_view_sidebar)).getMenu().performIdentifierAction(item, 0);
    }

    /** Starts the app as the launcher does and returns the sign-in screen that the splash opens */
    protected ActivityController<SignInActivity> startApp() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        return Robolectric.buildActivity(SignInActivity.class, nextStarted(splash, SignInActivity.class)).setup();
    }

    /** From the app's start: signs in as the stand-in's player on pc and opens the match summaries */
    protected ActivityController<MatchSummariesActivity> signIn() {
        ActivityController<SignInActivity> signIn = startApp();
        signIn.get().findViewById(R.id.frame_layout_sign_in).performClick();
        // the browser brings the sign-in provider's redirect back to the app
        signIn.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("https://login.example/oauth-login?code=" + AUTH_CODE)));
        DialogFragment platform = dialog(signIn.get(), zenlenia.com.spikestats.fragments.PlatformSelectionDialogFragment.class);
        View pc = platform.getDialog().findViewById(R.id.frame_layout_platform_selection_1);
        pc.performClick();
        Intent summaries = nextStarted(signIn.get(), MatchSummariesActivity.class);
        ActivityController<MatchSummariesActivity> controller = Robolectric.buildActivity(MatchSummariesActivity.class, summaries).setup();
        idle(200);
        return controller;
    }
}
