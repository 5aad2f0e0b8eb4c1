/*
 * Drives the sign-in screen through Robolectric against a fake backend and checks what each path
 * leaves behind: the views shown, the next activity started, toasts, stored preferences and the
 * requests the backend logged. Each test builds the next activity from the intent the previous
 * screen started, so the flow keeps the app's own screen order from splash to sign-in to match
 * summaries or player search. The static helpers read views and resources of the running
 * application. requests counts log entries by url substring, so tests that sign in first clear the
 * log when they want to count only later requests.
 */
package zenlenia.com.spikestats;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import zenlenia.com.spikestats.activities.MatchSummariesActivity;
import zenlenia.com.spikestats.activities.PlayerSearchActivity;
import zenlenia.com.spikestats.activities.SignInActivity;
import zenlenia.com.spikestats.activities.SplashActivity;
import zenlenia.com.spikestats.dataModels.SignInInfo;
import zenlenia.com.spikestats.fragments.AnnouncementsDialogFragment;
import zenlenia.com.spikestats.fragments.PlatformSelectionDialogFragment;

public class SignInJobsTest extends AppTest {

    /**
     * Reads the visibility flag of a view in the activity's layout. The id must exist there, or
     * findViewById returns null and this throws.
     */
    private static int visibility(Activity activity, int id) {
        return activity.findViewById(id).getVisibility();
    }

    private static String text(Activity activity, int id) {
        // Casts to TextView, so the id must name a TextView or a subclass such as EditText; any
        // other view type throws ClassCastException.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void waitForToast(String text) {
        // Calls equals on the wanted text, so a null latest toast (none shown yet) gives false
        // rather than throwing.
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    private static String string(int id, Object... args) {
        // Formats a resource string with the given arguments, so the expected texts follow the
        // app's own resources, e.g. error_auth_code_invalid with "401".
        return RuntimeEnvironment.getApplication().getString(id, args);
    }

    /** The backend requests received so far whose url contains the given text */
    private long requests(String url) {
        // Matches by substring, so a key such as matchlist-by-puuid-v3 counts every request to
        // that path whatever its body.
        return backend.log().stream().filter(r -> r.get("url").contains(url)).count();
    }

    private static Intent redirect(String code) {
        // Builds the view intent a browser would send back after login, with the code as a query
        // parameter; its host and path match the redirect_uri checked in signInOnPlaystation.
        return new Intent(Intent.ACTION_VIEW, Uri.parse("https://login.example/oauth-login?code=" + code));
    }

    @Test
    public void start() {
        // On a cold start the splash must finish itself and hand over to a sign-in screen that
        // shows its button and hides the progress layout.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertTrue(splash.isFinishing());
        // nextStarted takes the intent the splash started for SignInActivity, so the sign-in
        // screen is built as the app would launch it.
        SignInActivity signIn = Robolectric.buildActivity(SignInActivity.class, nextStarted(splash, SignInActivity.class)).setup().get();
        assertEquals(View.VISIBLE, visibility(signIn, R.id.frame_layout_sign_in));
        assertEquals(string(R.string.sign_in_act_sign_in), text(signIn, R.id.text_view_sign_in));
        assertEquals(View.GONE, visibility(signIn, R.id.linear_layout_sign_in_progress));
    }

    @Test
    public void signInOnPlaystation() {
        ActivityController<SignInActivity> controller = startApp();
        SignInActivity signIn = controller.get();
        signIn.findViewById(R.id.frame_layout_sign_in).performClick();
        // The tap starts an external view intent whose redirect_uri points back at the redirect
        // delivered below.
        Intent browser = shadowOf(signIn).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://login.example/oauth-login", browser.getData().getQueryParameter("redirect_uri"));

        // Delivers the redirect to the already running sign-in activity through onNewIntent rather
        // than starting a new one.
        controller.newIntent(redirect(AUTH_CODE));
        // Picks the second platform option; the preferences checked below show it is stored as
        // playstation.
        dialog(signIn, PlatformSelectionDialogFragment.class).getDialog().findViewById(R.id.frame_layout_platform_selection_2).performClick();
        MatchSummariesActivity summaries = Robolectric.buildActivity(MatchSummariesActivity.class,
                nextStarted(signIn, MatchSummariesActivity.class)).setup().get();
        idle(200);

        assertEquals(GAME_NAME, text(summaries, R.id.text_view_riot_game_name));
        assertEquals("#" + TAG_LINE, text(summaries, R.id.text_view_riot_game_tag));
        TabLayout tabs = summaries.findViewById(R.id.tab_layout_game_modes);
        StringBuilder titles = new StringBuilder();
        // Appends a semicolon after each title, so the expected string fixes both the set and the
        // order of game modes.
        for (int i = 0; i < tabs.getTabCount(); i++)
            titles.append(tabs.getTabAt(i).getText()).append(';');
        assertEquals("COMPETITIVE;SWIFTPLAY;DEATHMATCH;", titles.toString());

        assertTrue(prefs().getBoolean("pref_is_signed_in", false));
        assertEquals(PUUID, prefs().getString("pref_player_puuid", null));
        assertEquals("playstation", prefs().getString("pref_game_platform", null));
        assertEquals(GAME_NAME, prefs().getString("pref_player_game_name", null));
        assertEquals(TAG_LINE, prefs().getString("pref_player_tag_line", null));
        // The match list request body must carry the chosen platform, checked as a raw JSON
        // substring.
        assertTrue(backend.log().stream().anyMatch(r -> r.get("url").contains("matchlist-by-puuid-v3") && r.get("body").contains("\"gamePlatform\":\"playstation\"")));
        // the first sign-in makes the profile public on the server
        waitFor(() -> backend.isPublic().get(PUUID));
    }

    @Test
    public void wrongCodeKeepsTheSignInScreen() {
        ActivityController<SignInActivity> controller = startApp();
        controller.get().findViewById(R.id.frame_layout_sign_in).performClick();
        controller.newIntent(redirect("wrong"));
        // The invalid code must surface as a toast formatted with status 401, after which the
        // screen returns to its idle state with no platform dialog added.
        waitForToast(string(R.string.error_auth_code_invalid, "401"));
        assertEquals(View.VISIBLE, visibility(controller.get(), R.id.frame_layout_sign_in));
        assertEquals(View.GONE, visibility(controller.get(), R.id.linear_layout_sign_in_progress));
        assertFalse(prefs().getBoolean("pref_is_signed_in", false));
        assertTrue(controller.get().getSupportFragmentManager().getFragments().stream().noneMatch(f -> f instanceof PlatformSelectionDialogFragment));
    }

    @Test
    public void nextStartSignsInAgain() {
        signIn();
        // Clearing the log leaves only the requests made by the second start below.
        backend.log().clear();
        // changed on the server meanwhile (e.g. from another device)
        backend.isPublic().put(PUUID, false);
        // Token count 7 and a private profile differ from what the first sign-in stored, so the
        // final asserts show these values were fetched again rather than read from preferences.
        backend.tokens().put(PUUID, 7);
        SignInActivity signIn = startApp().get();
        // With a stored sign-in the button stays hidden and summaries open without a new
        // authorization, as the zero authorize-by-code count confirms.
        assertEquals(View.GONE, visibility(signIn, R.id.frame_layout_sign_in));
        Intent summaries = nextStarted(signIn, MatchSummariesActivity.class);
        SignInInfo info = summaries.getBundleExtra("bundle").getParcelable("extra_sign_in_info");
        assertEquals(GAME_NAME + "#" + TAG_LINE, info.getGameName() + "#" + info.getTagLine());
        // Each startup request must be made exactly once.
        assertEquals(1, requests("signed-in-user-by-puuid/" + PUUID));
        assertEquals(1, requests("get-consent-status/" + PUUID));
        assertEquals(1, requests("matchlist-by-puuid-v3"));
        assertEquals(0, requests("authorize-by-code"));
        // Passed to waitFor because the new count may reach preferences after the summaries are
        // started.
        waitFor(() -> prefs().getInt("pref_current_token_count", -1) == 7);
        assertFalse(prefs().getBoolean("pref_is_profile_public", true));
    }

    @Test
    public void playerUnknownToTheBackendGetsTheSignInButtonBack() {
        // Seeds preferences as if signed in, with a puuid the backend does not know; commit writes
        // synchronously, so startApp already sees it.
        prefs().edit().putBoolean("pref_is_signed_in", true).putString("pref_player_puuid", "a-removed-player").commit();
        SignInActivity signIn = startApp().get();
        assertEquals(View.GONE, visibility(signIn, R.id.frame_layout_sign_in));
        // The backend's 404 for the unknown player must show the session-expired toast, bring back
        // the sign-in button and clear the signed-in flag, all without a match list request.
        waitForToast(string(R.string.error_session_expired, "404"));
        assertEquals(View.VISIBLE, visibility(signIn, R.id.frame_layout_sign_in));
        assertFalse(prefs().getBoolean("pref_is_signed_in", true));
        assertEquals(0, requests("matchlist-by-puuid-v3"));
    }

    @Test
    public void serviceStatus() throws Exception {
        SignInActivity signIn = startApp().get();
        View status = signIn.findViewById(R.id.text_view_app_status);
        status.performClick();
        // a second tap while the first check is under way is ignored
        status.performClick();
        // Only one status request is logged though the view was tapped twice, and with the default
        // answer the no-issues toast appears.
        waitForToast(string(R.string.sign_in_act_no_issues));
        assertEquals(1, requests("get-status-info/android-status"));

        // Replacing the answer with a titled announcement makes the next tap open the
        // announcements dialog instead of a toast.
        backend.answers().put("/dev/valorant/get-status-info/android-status",
                "{result:'success',errorDescription:'',errorCode:'',title:'Servers down',body:'Match lists load slowly.',link:''}");
        status.performClick();
        View shown = dialog(signIn, AnnouncementsDialogFragment.class).getDialog().getWindow().getDecorView();
        assertEquals("Servers down", ((TextView) shown.findViewById(R.id.text_view_announcements_title)).getText().toString());
        // endsWith allows the body view to show other text ahead of the announcement body.
        assertTrue(((TextView) shown.findViewById(R.id.text_view_announcements_body)).getText().toString().endsWith("Match lists load slowly."));
    }

    @Test
    public void sharedProfileLinkOpensThePlayerSearch() {
        signIn();
        backend.log().clear();
        // The link carries name, tag and platform; console is expected at spinner position 1.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("https://app.example/user?gamename=Marlow&tagline=4412&platform=console"));
        // Built straight from the link as its launch intent, not through the splash, while the
        // earlier signIn has left a stored sign-in.
        SignInActivity signIn = Robolectric.buildActivity(SignInActivity.class, link).setup().get();
        PlayerSearchActivity search = Robolectric.buildActivity(PlayerSearchActivity.class,
                nextStarted(signIn, PlayerSearchActivity.class)).setup().get();
        assertEquals("Marlow", text(search, R.id.edit_text_search_game_name));
        assertEquals("4412", text(search, R.id.edit_text_search_tag_line));
        assertEquals(1, ((Spinner) search.findViewById(R.id.spinner_game_platform)).getSelectedItemPosition());
        // the own profile is public, so the search runs at once and opens the player's summaries
        SignInInfo found = nextStarted(search, MatchSummariesActivity.class).getBundleExtra("bundle").getParcelable("extra_sign_in_info");
        assertEquals("Marlow", found.getGameName());
        // the own sign-in behind the search has fetched its list too: nothing left in flight
        waitFor(() -> requests("matchlist-by-puuid-v3") == 2);
    }

    @Test
    public void sharedProfileLinkNeedsASignedInUser() {
        ActivityController<SignInActivity> controller = startApp();
        // Without a sign-in the link must only show a toast and start no activity.
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("https://app.example/user?gamename=Marlow&tagline=4412")));
        waitForToast(string(R.string.sign_in_first_sign_in_for_profile_sharing));
        assertNull(shadowOf(controller.get()).getNextStartedActivity());
    }
}
