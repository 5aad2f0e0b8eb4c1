/*
 * Tests player search, favourites and the settings screen, starting each from sign-in and opening
 * the screen from the summaries sidebar. The activity is then built from the intent the summaries
 * started. Checks read toasts, dialogs, preferences, started intents and the backend's isPublic
 * and tokens maps and request log. When one activity returns a result to another, the test
 * delivers it with receiveResult. The startApp override keeps the sign-in controller so the
 * language test can send it the restart intent the system would deliver.
 */
package zenlenia.com.spikestats;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.github.mikephil.charting.charts.LineChart;

import com.google.android.ump.ConsentInformation;

import java.lang.reflect.Field;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import zenlenia.com.spikestats.activities.MatchSummariesActivity;
import zenlenia.com.spikestats.activities.PlayerSearchActivity;
import zenlenia.com.spikestats.activities.SettingsActivity;
import zenlenia.com.spikestats.activities.SignInActivity;
import zenlenia.com.spikestats.dataModels.SignInInfo;
import zenlenia.com.spikestats.fragments.ActionableDialogFragment;
import zenlenia.com.spikestats.fragments.InfoDialogFragment;

/** Player search with favourites, and the settings screen, from the app's start against the backend stand-in. */
public class SearchSettingsJobsTest extends AppTest {

    /**
     * Set on every call to startApp and used later to deliver the language restart intent.
     */
    private ActivityController<SignInActivity> signInScreen;
    private MatchSummariesActivity summaries;

    @Override
    protected ActivityController<SignInActivity> startApp() {
        return signInScreen = super.startApp();
    }

    /** Signs in, then opens the given sidebar item's screen from the summaries */
    private <T extends Activity> T open(int item, Class<T> type) {
        summaries = signIn().get();
        return openFrom(summaries, item, type);
    }

    /**
     * The screen is built from the intent the sidebar tap started; the idle lets its startup work
     * run before the test reads its views.
     */
    private static <T extends Activity> T openFrom(MatchSummariesActivity from, int item, Class<T> type) {
        sidebar(from, item);
        T screen = Robolectric.buildActivity(type, nextStarted(from, type)).setup().get();
        idle(100);
        return screen;
    }

    /**
     * setSelection fires the spinner's listener, and the idle gives the work it posts, such as
     * saving preferences or starting a restart, time to run.
     */
    private static void select(Activity activity, int spinner, int position) {
        ((Spinner) activity.findViewById(spinner)).setSelection(position);
        idle(100);
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle(50);
    }

    /**
     * Fills both fields and taps the search button; empty-input checks happen at this tap, before
     * any request.
     */
    private static void search(PlayerSearchActivity search, String name, String tag) {
        ((EditText) search.findViewById(R.id.edit_text_search_game_name)).setText(name);
        ((EditText) search.findViewById(R.id.edit_text_search_tag_line)).setText(tag);
        click(search, R.id.frame_layout_search_button);
    }

    private int requests(String part) {
        return (int) backend.log().stream().filter(r -> r.get("url").contains(part)).count();
    }

    private static void waitForToast(String text) {
        // Compares against the most recent toast only, so an older toast with the same text would
        // not satisfy it.
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The next started intent with the given action (other screens' starts skipped) */
    private static Intent nextWithAction(Activity activity, String action) {
        // Drains started intents until one carries the action, skipping unrelated starts; it
        // returns null when the queue runs out first.
        Intent intent;
        while ((intent = shadowOf(activity).getNextStartedActivity()) != null && !action.equals(intent.getAction())) ;
        return intent;
    }

    private static void tapDialog(FragmentActivity activity, Class<? extends DialogFragment> type, int button) {
        dialog(activity, type).getDialog().findViewById(button).performClick();
        idle(50);
    }

    // ---- player search

    @Test
    public void searchFindsPlayerAndOpensTheirSummaries() {
        PlayerSearchActivity search = open(R.id.nav_menu_player_search, PlayerSearchActivity.class);
        // Position 1 of the platform spinner is PlayStation, which the search passes on as
        // "playstation".
        select(search, R.id.spinner_game_platform, 1);
        search(search, "Marlow", "4412");
        Bundle bundle = nextStarted(search, MatchSummariesActivity.class).getBundleExtra("bundle");
        assertEquals(search.getString(R.string.search_act_found_player), ShadowToast.getTextOfLatestToast());
        assertEquals(MARLOW, ((SignInInfo) bundle.getParcelable("extra_sign_in_info")).getPuuid());
        assertTrue(bundle.getBoolean("extra_did_come_from_player_search"));
        assertEquals("playstation", bundle.getString("extra_game_platform"));
        // A single find-player request, made with the name and tag as path segments.
        assertEquals(1, requests("/find-player/Marlow/4412"));
    }

    @Test
    public void searchSendsANameWithASpaceEncoded() {
        // The answer is registered only under the %20-encoded path, so the search can succeed only
        // if the space is encoded in the URL.
        backend.answers().put("/dev/valorant/find-player/Marlow%20Vale/4412",
                "{result:'success',errorDescription:'',errorCode:'',playerInfo:{puuid:'" + MARLOW + "',gameName:'Marlow Vale',tagLine:'4412',activeShard:'eu'}}");
        PlayerSearchActivity search = open(R.id.nav_menu_player_search, PlayerSearchActivity.class);
        search(search, "Marlow Vale", "4412");
        Bundle bundle = nextStarted(search, MatchSummariesActivity.class).getBundleExtra("bundle");
        assertEquals(MARLOW, ((SignInInfo) bundle.getParcelable("extra_sign_in_info")).getPuuid());
    }

    @Test
    public void searchNeedsNameAndTagAndReportsServerAnswers() {
        PlayerSearchActivity search = open(R.id.nav_menu_player_search, PlayerSearchActivity.class);
        // A name made of a single space counts as empty, so this gives the both-empty message.
        search(search, " ", "");
        assertEquals(search.getString(R.string.search_act_riot_id_tag_line_empty), ShadowToast.getTextOfLatestToast());
        search(search, "Marlow", "");
        assertEquals(search.getString(R.string.search_act_tag_line_empty), ShadowToast.getTextOfLatestToast());
        search(search, "", "4412");
        assertEquals(search.getString(R.string.search_act_riot_id_empty), ShadowToast.getTextOfLatestToast());
        // None of the three incomplete searches reached the backend.
        assertEquals(0, requests("/find-player/"));

        search(search, "Nobody", "0000");
        // An unknown player gives the not-found message with code 404.
        waitForToast(search.getString(R.string.error_could_not_find_player, "404"));
        backend.isPublic().put(MARLOW, false);
        search(search, "Marlow", "4412");
        TextView title = dialog(search, InfoDialogFragment.class).getDialog().findViewById(R.id.text_view_info_header);
        // A private profile opens an info dialog whose title is the upper-cased private-profile
        // string.
        assertEquals(search.getString(R.string.search_act_private_profile_title).toUpperCase(), title.getText().toString());
    }

    @Test
    public void privateOwnProfileIsOfferedToBeMadePublic() {
        summaries = signIn().get();
        // The own profile is private in both the preferences and the backend, so opening the
        // search screen shows the make-public dialog at once.
        prefs().edit().putBoolean("pref_is_profile_public", false).commit();
        backend.isPublic().put(PUUID, false);
        PlayerSearchActivity search = openFrom(summaries, R.id.nav_menu_player_search, PlayerSearchActivity.class);
        tapDialog(search, InfoDialogFragment.class, R.id.frame_layout_info_button);
        waitForToast(search.getString(R.string.settings_act_profile_visibility_now_public));
        assertTrue(backend.isPublic().get(PUUID));
        assertTrue(prefs().getBoolean("pref_is_profile_public", false));
        // Once the profile is public, a search goes through to the found player's summaries.
        search(search, "Marlow", "4412");
        nextStarted(search, MatchSummariesActivity.class);
    }

    @Test
    public void favouritesAreListedSearchedAndDeleted() {
        PlayerSearchActivity search = open(R.id.nav_menu_player_search, PlayerSearchActivity.class);
        // The empty-list text shows while there are no favourites.
        assertEquals(View.VISIBLE, search.findViewById(R.id.text_view_no_favorite_players).getVisibility());
        search(search, "Marlow", "4412");
        Intent found = nextStarted(search, MatchSummariesActivity.class);
        // The found player's summaries are built for real so that its sidebar can add him to the
        // favourites.
        ActivityController<MatchSummariesActivity> marlow = Robolectric.buildActivity(MatchSummariesActivity.class, found).setup();
        idle(200);
        sidebar(marlow.get(), R.id.nav_menu_add_to_fav);
        marlow.get().getOnBackPressedDispatcher().onBackPressed();
        // Hands the summaries' result back to the search screen as a return from that activity
        // would, which makes the list reload.
        shadowOf(search).receiveResult(found, shadowOf(marlow.get()).getResultCode(), shadowOf(marlow.get()).getResultIntent());
        idle(200);

        RecyclerView list = search.findViewById(R.id.recycler_view_favorite_players);
        // findViewHolderForAdapterPosition reads the adapter's first item directly rather than a
        // laid-out child index.
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Marlow#4412", ((TextView) row.findViewById(R.id.text_view_fav_player_riot_id)).getText().toString());
        row.findViewById(R.id.frame_layout_fav_player_main).performClick();
        assertEquals(MARLOW, ((SignInInfo) nextStarted(search, MatchSummariesActivity.class).getBundleExtra("bundle").getParcelable("extra_sign_in_info")).getPuuid());
        // Two requests: the first search and the tap on the favourite, which searches again.
        assertEquals(2, requests("/find-player/Marlow/4412"));

        row.findViewById(R.id.image_view_fav_player_delete).performClick();
        idle(100);
        // The removal toast names the player with the label of the pc platform.
        assertEquals(search.getString(R.string.search_act_removed_from_list, "Marlow#4412 (" + search.getString(R.string.settings_act_game_platform_pc) + ")"), ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, search.findViewById(R.id.text_view_no_favorite_players).getVisibility());
        // Deleting the last favourite stores an empty JSON array, not null.
        assertEquals("[]", prefs().getString("pref_fav_players_list", null));
    }

    // ---- settings

    @Test
    public void languageAndLaunchPlatformApplyWhenTheAppRestarts() {
        SettingsActivity settings = open(R.id.nav_menu_settings, SettingsActivity.class);
        select(settings, R.id.spinner_game_platform, 1);
        // The platform is saved as soon as it is selected.
        assertEquals("playstation", prefs().getString("pref_game_platform", null));
        select(settings, R.id.spinner_language, 1);
        assertEquals("de", prefs().getString("pref_language_preference", null));
        // Changing the language starts the sign-in screen with a change-language action and
        // CLEAR_TOP, so the app starts over in the new language.
        Intent restart = nextStarted(settings, SignInActivity.class);
        assertEquals("action_change_language", restart.getAction());
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);

        // as the system does for the singleTask sign-in screen under the summaries
        signInScreen.pause().stop().newIntent(restart).restart().resume();
        // Given the restart intent, the sign-in screen goes on to the summaries again, and the
        // rebuilt summaries use German and the saved platform.
        Intent again = nextStarted(signInScreen.get(), MatchSummariesActivity.class);
        MatchSummariesActivity restarted = Robolectric.buildActivity(MatchSummariesActivity.class, again).setup().get();
        assertEquals("de", restarted.getResources().getConfiguration().getLocales().get(0).getLanguage());
        assertEquals("playstation", again.getBundleExtra("bundle").getString("extra_game_platform"));
    }

    @Test
    public void profileVisibilityChangesThroughTheBackend() {
        SettingsActivity settings = open(R.id.nav_menu_settings, SettingsActivity.class);
        // Baseline count, so only requests made by this test are compared.
        int updates = requests("/update-consent");
        select(settings, R.id.spinner_profile_visibility, 1);
        // Closing the confirm dialog cancels the change: the spinner returns to public and no
        // update request is sent.
        tapDialog(settings, ActionableDialogFragment.class, R.id.image_view_close_icon);
        assertEquals(0, ((Spinner) settings.findViewById(R.id.spinner_profile_visibility)).getSelectedItemPosition());
        assertEquals(updates, requests("/update-consent"));

        select(settings, R.id.spinner_profile_visibility, 1);
        // Confirming makes the profile private on the backend and in the preferences.
        tapDialog(settings, ActionableDialogFragment.class, R.id.frame_layout_actionable);
        waitForToast(settings.getString(R.string.settings_act_profile_visibility_now_private));
        assertFalse(backend.isPublic().get(PUUID));
        assertFalse(prefs().getBoolean("pref_is_profile_public", true));

        // Going back to public sends the update without asking in a dialog.
        select(settings, R.id.spinner_profile_visibility, 0);
        waitForToast(settings.getString(R.string.settings_act_profile_visibility_now_public));
        assertTrue(backend.isPublic().get(PUUID));
        assertTrue(prefs().getBoolean("pref_is_profile_public", false));

        // With the player's token entry removed, the update fails with 404 and the stored
        // preference stays public.
        backend.tokens().remove(PUUID);
        select(settings, R.id.spinner_profile_visibility, 1);
        tapDialog(settings, ActionableDialogFragment.class, R.id.frame_layout_actionable);
        waitForToast(settings.getString(R.string.error_could_not_update_profile_visibility, "404"));
        assertTrue(prefs().getBoolean("pref_is_profile_public", false));
    }

    @Test
    public void defaultGraphDataTypeIsUsedByTheSummariesOnReturn() {
        SettingsActivity settings = open(R.id.nav_menu_settings, SettingsActivity.class);
        LineChart chart = summaries.findViewById(R.id.line_chart_main);
        // Before any change the summaries chart shows kills.
        assertEquals(summaries.getString(R.string.graph_data_kills), chart.getData().getDataSets().get(0).getLabel());
        select(settings, R.id.spinner_default_graph_data, 3);
        assertEquals(3, prefs().getInt("pref_default_graph_data_type_index", 0));
        click(settings, R.id.linear_layout_back_icon);
        Intent result = shadowOf(settings).getResultIntent();
        // Leaving settings sets result code 102 with a flag for the changed graph type and no ads
        // reload.
        assertEquals(102, shadowOf(settings).getResultCode());
        assertTrue(result.getBooleanExtra("extra_did_change_default_graph_data_type", false));
        assertFalse(result.getBooleanExtra("extra_should_reload_ads", true));
        // The result is delivered to the summaries by hand; afterwards its chart shows K/D, the
        // type at index 3.
        shadowOf(summaries).receiveResult(settings.getIntent(), 102, result);
        idle(200);
        assertEquals(summaries.getString(R.string.graph_data_kd), chart.getData().getDataSets().get(0).getLabel());
    }

    @Test
    public void typingSpeedAndPushChoicesAreStoredAndShownAgain() {
        SettingsActivity settings = open(R.id.nav_menu_settings, SettingsActivity.class);
        select(settings, R.id.spinner_ai_typing_speed, 2);
        select(settings, R.id.spinner_notifications_settings, 1);
        // Typing speed position 2 is stored as the value 17, not as the index; the push choice at
        // position 1 is stored as false.
        assertEquals(17, prefs().getInt("pref_ai_typing_speed", 0));
        assertFalse(prefs().getBoolean("pref_notifications_choice", true));
        click(settings, R.id.linear_layout_back_icon);
        SettingsActivity again = openFrom(summaries, R.id.nav_menu_settings, SettingsActivity.class);
        // The reopened screen maps the stored values back to the same spinner positions.
        assertEquals(2, ((Spinner) again.findViewById(R.id.spinner_ai_typing_speed)).getSelectedItemPosition());
        assertEquals(1, ((Spinner) again.findViewById(R.id.spinner_notifications_settings)).getSelectedItemPosition());
    }

    @Test
    public void disabledNotificationsShowTheSystemSettingsButton() {
        summaries = signIn().get();
        // Notifications are turned off before settings open, so the screen shows the
        // system-settings button in place of the reminder.
        shadowOf((NotificationManager) summaries.getSystemService(Context.NOTIFICATION_SERVICE)).setNotificationsEnabled(false);
        SettingsActivity settings = openFrom(summaries, R.id.nav_menu_settings, SettingsActivity.class);
        assertEquals(View.VISIBLE, settings.findViewById(R.id.linear_layout_notifications_disabled).getVisibility());
        assertEquals(View.GONE, settings.findViewById(R.id.linear_layout_reminder).getVisibility());
        click(settings, R.id.frame_layout_enable_notifications_button);
        Intent system = nextWithAction(settings, Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The button opens this app's details page in system settings through a package: URI.
        assertEquals("package:" + settings.getPackageName(), system.getDataString());
    }

    @Test
    public void accountDeletionOpensThePortalAndLongPressCopiesTheId() {
        SettingsActivity settings = open(R.id.nav_menu_settings, SettingsActivity.class);
        String id = "ZGI1YjVmYWItOGY0ZC00ZTI3LTlkYTEtNDk0YzczY2YyNTZk";
        // The account deletion button opens the deletion portal with the user id as a query
        // parameter; a long press copies that same id to the clipboard.
        click(settings, R.id.frame_layout_account_deletion_button);
        Intent view = nextWithAction(settings, Intent.ACTION_VIEW);
        assertEquals("https://app-portal.example/account-deletion?user_id=" + id, view.getDataString());
        settings.findViewById(R.id.frame_layout_account_deletion_button).performLongClick();
        ClipboardManager clipboard = (ClipboardManager) settings.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(id, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(settings.getString(R.string.settings_act_user_id_copied), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void privacyOptionsShowOnlyWhenRequiredAndAskForAdsReload() throws Exception {
        SettingsActivity settings = open(R.id.nav_menu_settings, SettingsActivity.class);
        // The privacy options stay hidden while the consent service does not require them.
        assertEquals(View.GONE, settings.findViewById(R.id.linear_layout_privacy_options).getVisibility());
        // on the next start the device is in a region where the consent service requires privacy options
        Field status = ConsentInformation.class.getDeclaredField("privacyOptionsRequirementStatus");
        status.setAccessible(true);
        status.set(null, ConsentInformation.PrivacyOptionsRequirementStatus.REQUIRED);
        try {
            // A fresh app start, followed through to the summaries, picks up the required status.
            summaries = Robolectric.buildActivity(MatchSummariesActivity.class, nextStarted(startApp().get(), MatchSummariesActivity.class)).setup().get();
            settings = openFrom(summaries, R.id.nav_menu_settings, SettingsActivity.class);
        } finally {
            status.set(null, ConsentInformation.PrivacyOptionsRequirementStatus.NOT_REQUIRED);
        }
        assertEquals(View.VISIBLE, settings.findViewById(R.id.linear_layout_privacy_options).getVisibility());
        // After changing the privacy options, leaving settings returns code 102 and asks the
        // summaries to reload ads.
        click(settings, R.id.frame_layout_change_privacy_options_button);
        settings.getOnBackPressedDispatcher().onBackPressed();
        assertEquals(102, shadowOf(settings).getResultCode());
        assertTrue(shadowOf(settings).getResultIntent().getBooleanExtra("extra_should_reload_ads", false));
    }
}
