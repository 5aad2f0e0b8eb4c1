/*
 * Drives the match details screen through its user-visible jobs. Each test signs in, may edit the
 * shared preferences, taps a match row on one mode tab of the summaries, and builds
 * MatchDetailsActivity from the intent that tap started, so the details get the same extras as a
 * real start. Checks read view texts, snackbar text, preferences and the backend's request log,
 * whose entries are maps with url, method and body keys. The summaries and details fields are set
 * by open and read by every helper. Helpers idle or wait before reading RecyclerView children so
 * the rows they index already exist.
 */
package zenlenia.com.spikestats;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentUris;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.robinhood.ticker.TickerView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.time.Duration;
import java.util.Map;
import java.util.StringJoiner;
import java.util.function.Consumer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowPopupMenu;

import zenlenia.com.spikestats.activities.MatchDetailsActivity;
import zenlenia.com.spikestats.activities.MatchSummariesActivity;
import zenlenia.com.spikestats.dataModels.SignInInfo;
import zenlenia.com.spikestats.fragments.GetTokensDialogFragment;
import zenlenia.com.spikestats.fragments.InfoDialogFragment;
import zenlenia.com.spikestats.viewPagers.SummaryGameModesViewPagerAdapter;

/** Match details opened from a match row of the summaries, its scoreboard search, share/save, coach and rate prompt. */
public class MatchDetailsJobsTest extends AppTest {
    /**
     * Id of the match opened from tab 0, and the id the error test overrides. Details request
     * counts look for it inside the request URL, so a second load of the same match shows up as a
     * count of 2.
     */
    private static final String MATCH = "b4ff00ae-3f13-47de-a274-ea181e34b3f1";

    /**
     * Both activities are reassigned by each open call; the rate prompt test rebuilds details from
     * a fresh tap on the same summaries.
     */
    private MatchSummariesActivity summaries;
    private MatchDetailsActivity details;

    /** Signs in, lets the test adjust the preferences, taps the newest match of a mode tab and waits for its details */
    private void open(int tab, Consumer<SharedPreferences.Editor> prefs) {
        // signIn returns a controller; get() is the summaries activity that tapMatch reads the
        // mode tabs from.
        summaries = signIn().get();
        // The edits are committed with commit, which writes synchronously, before the details
        // activity exists, so values such as the first sign-in date are already in place when it
        // is created.
        SharedPreferences.Editor editor = prefs().edit();
        prefs.accept(editor);
        editor.commit();
        // setup() takes the activity through create, start and resume before waitForDetails starts
        // polling.
        details = Robolectric.buildActivity(MatchDetailsActivity.class, tapMatch(tab)).setup().get();
        waitForDetails();
    }

    /** The newest competitive match */
    private void open(Consumer<SharedPreferences.Editor> prefs) {
        // Tab 0 is the competitive tab, which is why the competitive assertions and the MATCH id
        // go with this overload.
        open(0, prefs);
    }

    private Intent tapMatch(int tab) {
        // Switching the current item makes the pager create that tab's fragment, which is then
        // fetched from the adapter's registry.
        ViewPager pager = summaries.findViewById(R.id.view_pager_game_modes);
        pager.setCurrentItem(tab);
        SummaryGameModesViewPagerAdapter tabs = (SummaryGameModesViewPagerAdapter) pager.getAdapter();
        // Both conditions are needed: getView() cannot be called on a fragment that is not
        // registered yet, and findViewById below needs an inflated view.
        waitFor(() -> tabs.getRegisteredFragment(tab) != null && tabs.getRegisteredFragment(tab).getView() != null);
        RecyclerView list = tabs.getRegisteredFragment(tab).getView().findViewById(R.id.recycler_view_match_results);
        // At least two children are required because the tap goes to child 1, the row these tests
        // treat as the newest match.
        waitFor(() -> list.getChildCount() > 1);
        list.getChildAt(1).findViewById(R.id.image_view_match_results_background).performClick();
        // Returns the intent the summaries asked to start, instead of starting anything, so each
        // caller decides how to build the details from it.
        return nextStarted(summaries, MatchDetailsActivity.class);
    }

    private void waitForDetails() {
        // The info layout turning visible is the sign that a details load has finished; the short
        // idle then lets the work posted after it run.
        waitFor(() -> details.findViewById(R.id.linear_layout_details_info).getVisibility() == View.VISIBLE);
        idle(100);
    }

    private String text(int id) {
        return ((TextView) details.findViewById(id)).getText().toString();
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /**
     * getChildAt counts laid-out children rather than adapter positions, so position only works
     * for rows the list has already laid out.
     */
    private View row(int list, int position) {
        idle(50);
        RecyclerView recyclerView = details.findViewById(list);
        waitFor(() -> recyclerView.getChildCount() > position);
        return recyclerView.getChildAt(position);
    }

    /** The texts of a view of every row shown in a list */
    private String texts(int list, int id) {
        // Only rows currently laid out are joined, so the result reflects what is on screen; for
        // example, the ten kill values in the sort test come from the ten laid-out scoreboard
        // rows.
        idle(50);
        RecyclerView recyclerView = details.findViewById(list);
        StringJoiner out = new StringJoiner(" ");
        for (int i = 0; i < recyclerView.getChildCount(); i++)
            out.add(text(recyclerView.getChildAt(i), id));
        return out.toString();
    }

    /** Waits for the snackbar with the given text */
    private void snackbar(String expected) {
        // waitFor signals a timeout with an AssertionError; catching it and asserting again turns
        // the timeout into a failure that shows both the expected and the actual snackbar text.
        try {
            waitFor(() -> expected.equals(snackbarText(details)));
        } catch (AssertionError e) {
            // If the text matched just after the timeout, this assertion passes and the helper
            // returns normally.
            assertEquals(expected, snackbarText(details));
        }
    }

    /**
     * Substring match, so "find-player" counts every search, while "find-player/Marlow/4412"
     * counts only searches for that player.
     */
    private long requests(String url) {
        return backend.log().stream().filter(r -> r.get("url").contains(url)).count();
    }

    private long connections() {
        // Opening a websocket is logged as a GET to a wss URL, so this counts how many times the
        // coach connected.
        return backend.log().stream().filter(r -> r.get("url").startsWith("wss") && r.get("method").equals("GET")).count();
    }

    private Map<String, String> lastCoachMessage() {
        // Entries with method WS are messages sent over the socket; reduce keeps the last one, and
        // the result is null when none was sent, which the no-tokens test relies on.
        return backend.log().stream().filter(r -> r.get("method").equals("WS")).reduce((a, b) -> b).orElse(null);
    }

    @Test
    public void detailsShowEverySectionFromTheBackend() {
        // The consumer makes no edits, so the preferences left by signIn are used unchanged.
        open(e -> { });
        assertEquals("ASCENT", text(R.id.text_view_map_name));
        assertEquals("Competitive", text(R.id.text_view_game_mode));
        assertEquals("VICTORY", text(R.id.text_view_win_lose));
        assertEquals("13 - 3", text(R.id.text_view_final_score));
        assertEquals("27m 8s", text(R.id.text_view_match_duration));
        assertEquals("25 5 8 5.0 6081", text(R.id.text_view_kill_value) + " " + text(R.id.text_view_death_value) + " "
                + text(R.id.text_view_assist_value) + " " + text(R.id.text_view_kd_ratio_value) + " " + text(R.id.text_view_average_score_value));
        // best round, triple kills, kills and damage per round
        assertEquals("11 3 1.6 248", texts(R.id.recycler_view_medals, R.id.text_view_medal_value));
        // Tapping the first medal shows its explanation in a snackbar.
        row(R.id.recycler_view_medals, 0).performClick();
        snackbar(details.getString(R.string.medal_best_round));
        View phantom = row(R.id.recycler_view_kill_details, 0);
        assertEquals("Phantom 5 750 dmg", text(phantom, R.id.text_view_gun_name) + " " + text(phantom, R.id.text_view_kill_value) + " " + text(phantom, R.id.text_view_damage_value));
        assertEquals("0.8 0.3 0.7 0.1", text(R.id.text_view_ability_1_value) + " " + text(R.id.text_view_ability_2_value) + " "
                + text(R.id.text_view_grenade_value) + " " + text(R.id.text_view_ultimate_value));
        details.findViewById(R.id.linear_layout_ultimate).performClick();
        // Only the ending of the snackbar text is checked; String.valueOf turns a missing snackbar
        // into "null", so endsWith never throws while waiting.
        waitFor(() -> String.valueOf(snackbarText(details)).endsWith("\n" + details.getString(R.string.details_act_abilities_average_number_of_casts)));
        assertEquals("17.3% 18 shots", text(R.id.text_view_head_shot_value) + " " + text(R.id.text_view_head_shot_count));
        // The 13 - 3 score means 16 rounds were played, and the list holds one more item than
        // that.
        assertEquals(16 + 1, ((RecyclerView) details.findViewById(R.id.recycler_view_round_results)).getAdapter().getItemCount());
        // Exactly one details request so far, so building the screen loads the match only once;
        // switching players later raises this count to 2.
        assertEquals(1, requests("match-details-by-id/" + MATCH));
        // Tapping another shot-percentage row changes the head, body and leg values shown above
        // it.
        row(R.id.recycler_view_shot_percentages, 1).performClick();
        assertEquals("23.8% 66.7% 9.5%", text(R.id.text_view_head_shot_value) + " " + text(R.id.text_view_body_shot_value) + " " + text(R.id.text_view_leg_shot_value));
        // Index 4 is the fifth round; tapping its bar chart fills the round details list below.
        row(R.id.recycler_view_round_results, 4).findViewById(R.id.linear_layout_bar_chart).performClick();
        assertEquals("Round 5", text(R.id.text_view_round_number_info));
        View death = row(R.id.recycler_view_round_details, 0);
        assertEquals("Kestrel Juniper", text(death, R.id.text_view_agent_name_player) + " " + text(death, R.id.text_view_agent_name_enemy));
        // Tapping the enemy side of a death row shows that player's Riot ID in a snackbar.
        death.findViewById(R.id.linear_layout_enemy_player_info).performClick();
        snackbar("Juniper#7332");
        // Picking a duel opponent fills the duel details list, whose first row shows the kill
        // count with an x suffix.
        row(R.id.recycler_view_duels, 1).performClick();
        assertEquals("Skerry", text(R.id.text_view_duel_details_enemy_game_name));
        assertEquals(4, ((RecyclerView) details.findViewById(R.id.recycler_view_duel_details)).getAdapter().getItemCount());
        assertEquals("3x", text(row(R.id.recycler_view_duel_details, 0), R.id.text_view_duels_details_kill_count));
        // within three days of the first sign-in there is no rate prompt
        assertEquals(View.GONE, details.findViewById(R.id.linear_layout_ratings).getVisibility());
    }

    @Test
    public void scoreboardColumnsSortBothWays() {
        open(e -> { });
        // The first tap on the kills header sorts from high to low and the second from low to
        // high; the agent column is checked as well to show that the two lists stay in the same
        // order.
        TextView kills = details.findViewById(R.id.text_view_title_kills);
        kills.performClick();
        assertEquals("25 13 11 8 7 7 7 6 2 1", texts(R.id.recycler_view_player_stats, R.id.text_view_kills));
        assertEquals("Kestrel", text(row(R.id.recycler_view_player_info_for_stats, 0), R.id.text_view_agent_name));
        kills.performClick();
        assertEquals("1 2 6 7 7 7 8 11 13 25", texts(R.id.recycler_view_player_stats, R.id.text_view_kills));
        assertEquals("Vireo", text(row(R.id.recycler_view_player_info_for_stats, 0), R.id.text_view_agent_name));
    }

    @Test
    public void deathmatchShowsThePlacementWithoutRoundSections() {
        // Tab 2 is the deathmatch tab, where a placement replaces the win or loss text.
        open(2, e -> { });
        assertEquals(details.getString(R.string.match_result_adapter_placement_2), text(R.id.text_view_win_lose));
        assertEquals("7 - 15", text(R.id.text_view_final_score));
        for (int id : new int[] {R.id.linear_layout_medals, R.id.linear_layout_shot_percentages, R.id.linear_layout_ability_casts_main,
                R.id.linear_layout_rounds, R.id.text_view_title_kast, R.id.text_view_title_headshot_percentage})
            assertEquals(View.GONE, details.findViewById(id).getVisibility());
        // The coach prompt list still offers five prompts in deathmatch.
        assertEquals(5, ((RecyclerView) details.findViewById(R.id.recycler_view_prompt_selection)).getAdapter().getItemCount());
        // the list comes ranked by kills, so the first tap on kills turns it around
        assertEquals("Marlow", text(row(R.id.recycler_view_player_info_for_stats, 0), R.id.text_view_agent_name));
        details.findViewById(R.id.text_view_title_kills).performClick();
        assertEquals("Calder", text(row(R.id.recycler_view_player_info_for_stats, 0), R.id.text_view_agent_name));
    }

    @Test
    public void inspectingAsAnotherPlayerReloadsTheDetails() {
        open(e -> { });
        Spinner spinner = details.findViewById(R.id.spinner_player_selection);
        assertEquals("Kestrel#EU77", spinner.getSelectedItem());
        // Marlow's entry is found by its text; setSelection fires the spinner listener that
        // reloads the match as seen by that player.
        for (int i = 0; i < spinner.getCount(); i++)
            if (spinner.getItemAtPosition(i).equals("Marlow#4412"))
                spinner.setSelection(i);
        // The idle lets the reload begin before waitForDetails polls for the info layout again.
        idle(100);
        waitForDetails();
        // A second details request for the same match id confirms that the data was fetched again,
        // not just redrawn.
        assertEquals(2, requests("match-details-by-id/" + MATCH));
        assertEquals("8 12 3", text(R.id.text_view_kill_value) + " " + text(R.id.text_view_death_value) + " " + text(R.id.text_view_assist_value));
        assertEquals("Marlow", text(R.id.text_view_duels_player_game_name));
        // the coach is only for the signed-in player's own view
        assertEquals(View.GONE, details.findViewById(R.id.linear_layout_coach).getVisibility());
    }

    @Test
    public void failedDetailsCallShowsTheErrorSnackbar() {
        // The answer is replaced before tapping, so the very first details request returns the
        // error.
        summaries = signIn().get();
        // the backend no longer has the match
        backend.answers().put("/dev/valorant/match-details-by-id/" + MATCH, "{result:'error',errorDescription:'match_not_found',errorCode:'404'}");
        details = Robolectric.buildActivity(MatchDetailsActivity.class, tapMatch(0)).setup().get();
        // The error code from the backend answer is passed into the message, giving "404" here.
        snackbar(details.getString(R.string.error_could_not_retrieve_match_details, "404"));
        // nothing to share until the details are loaded
        details.findViewById(R.id.linear_layout_menu_more_icon).performClick();
        snackbar(details.getString(R.string.details_act_please_wait));
        // No popup was created, because the menu refuses to open while the details are not loaded.
        assertNull(ShadowPopupMenu.getLatestPopupMenu());
    }

    /**
     * Finds the scoreboard row by agent name and returns its name view, which is the view the
     * long-press tests press on; a missing name fails the test with an AssertionError.
     */
    private View player(String name) {
        RecyclerView players = details.findViewById(R.id.recycler_view_player_info_for_stats);
        for (int i = 0; i < players.getChildCount(); i++)
            if (text(players.getChildAt(i), R.id.text_view_agent_name).equals(name))
                return players.getChildAt(i).findViewById(R.id.text_view_agent_name);
        throw new AssertionError(name + " not on the scoreboard");
    }

    @Test
    public void longPressOnTheScoreboardOpensThatPlayersSummaries() {
        open(e -> { });
        // The test relies on the signed-in profile being public, so the search goes straight to
        // the backend.
        assertTrue(prefs().getBoolean("pref_is_profile_public", false));
        player("Marlow").performLongClick();
        Intent intent = nextStarted(details, MatchSummariesActivity.class);
        Bundle bundle = intent.getBundleExtra("bundle");
        SignInInfo found = bundle.getParcelable("extra_sign_in_info");
        // The extras carry the found player's puuid and Riot ID, a flag marking the player search
        // as the source, and three match ids.
        assertEquals(MARLOW + " Marlow#4412", found.getPuuid() + " " + found.getGameName() + "#" + found.getTagLine());
        assertTrue(bundle.getBoolean("extra_did_come_from_player_search"));
        assertEquals(3, bundle.getStringArrayList("extra_all_match_ids_list").size());
        assertEquals(1, requests("find-player/Marlow/4412"));
        // The matchlist request body must carry Marlow's puuid, showing that the list was fetched
        // for the found player.
        assertTrue(backend.log().stream().anyMatch(r -> r.get("url").contains("matchlist") && r.get("body").contains(MARLOW)));
    }

    @Test
    public void searchWithAPrivateProfileOffersToMakeItPublic() {
        // The profile is made private both in the preferences and on the backend, so the search is
        // stopped by the make-public dialog.
        open(e -> e.putBoolean("pref_is_profile_public", false));
        backend.isPublic().put(PUUID, false);
        player("Marlow").performLongClick();
        InfoDialogFragment dialog = dialog(details, InfoDialogFragment.class);
        dialog.getDialog().findViewById(R.id.frame_layout_info_button).performClick();
        waitFor(() -> prefs().getBoolean("pref_is_profile_public", false));
        assertTrue(backend.isPublic().get(PUUID));
        // No find-player request was made: confirming the dialog only makes the profile public and
        // does not run the search.
        assertEquals(0, requests("find-player"));
        snackbar(details.getString(R.string.settings_act_profile_visibility_now_public));
    }

    @Test
    public void searchErrorsShowTheirSnackbars() {
        open(e -> { });
        // Quillon is not known to the backend, so the search fails with code 404.
        player("Quillon").performLongClick();
        snackbar(details.getString(R.string.error_could_not_find_player, "404"));
        // Marlow's profile is made private on the backend, so finding him leads to the
        // private-profile snackbar.
        backend.isPublic().put(MARLOW, false);
        player("Marlow").performLongClick();
        snackbar(details.getString(R.string.details_act_player_stats_private_profile, "Marlow#4412"));
        // After both failed searches the log holds a single matchlist request.
        assertEquals(1, requests("matchlist"));
    }

    private void shareMenu(int item) {
        details.findViewById(R.id.linear_layout_menu_more_icon).performClick();
        // The shadow keeps the last popup created; the item's click listener is then called
        // directly with the menu item, as a tap on it would.
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(item));
    }

    @Test
    public void shareSendsTheJpegAndSaveWritesToPictures() throws Exception {
        open(e -> { });
        // Share wraps a SEND intent in a chooser and passes the image through the app's content
        // provider.
        shareMenu(R.id.menu_export_share);
        Intent chooser = shadowOf(details).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND + " image/*", send.getAction() + " " + send.getType());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content zenlenia.com.spikestats.provider", uri.getScheme() + " " + uri.getAuthority());
        // The shared image is written under SpikeStats in the app's external Pictures folder, and
        // exactly one file is expected there.
        File[] files = new File(details.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "SpikeStats").listFiles();
        assertEquals(1, files.length);
        assertTrue(uri.getPath().endsWith(files[0].getName()));
        try (FileInputStream in = new FileInputStream(files[0])) {
            // 0xFFD8 is the JPEG start-of-image marker, so the file begins as a JPEG.
            assertEquals(0xFFD8, in.read() << 8 | in.read());
        }

        ShadowContentResolver resolver = shadowOf(details.getContentResolver());
        ByteArrayOutputStream saved = new ByteArrayOutputStream();
        // Registers a stream for the URI the shadow resolver returns for its first insert (id 1),
        // so the bytes that save writes can be read back.
        resolver.registerOutputStream(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 1), saved);
        shareMenu(R.id.menu_export_save);
        // The saved bytes start with the same FF D8 JPEG marker.
        assertEquals(0xFF, saved.toByteArray()[0] & 0xFF);
        assertEquals(0xD8, saved.toByteArray()[1] & 0xFF);
        assertEquals(1, resolver.getInsertStatements().size());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, resolver.getInsertStatements().get(0).getUri());
        // The MediaStore row puts the image under Pictures/SpikeStats.
        assertEquals("Pictures/SpikeStats", resolver.getInsertStatements().get(0).getContentValues().getAsString(MediaStore.MediaColumns.RELATIVE_PATH));
        snackbar(details.getString(R.string.common_functions_screenshot_saved));
    }

    private void tapFirstPrompt() {
        row(R.id.recycler_view_prompt_selection, 0).findViewById(R.id.text_view_ai_prompt).performClick();
    }

    private String lastAiMessage() {
        RecyclerView chat = details.findViewById(R.id.recycler_view_personal_coach);
        // The last laid-out child of the chat is read as the newest message.
        return text(chat.getChildAt(chat.getChildCount() - 1), R.id.text_view_personal_coach_message);
    }

    private String tokens() {
        // The ticker shows the token count, which is compared as text.
        return ((TickerView) details.findViewById(R.id.ticker_view_tokens)).getText();
    }

    @Test
    public void coachAnswersThePromptAndChargesAToken() {
        open(e -> { });
        // Five tokens are shown before any prompt is used.
        assertEquals("5", tokens());
        tapFirstPrompt();
        // The idle lets the first request get under way, so the second tap arrives while the
        // answer is still pending.
        idle(400);
        // one answer at a time
        tapFirstPrompt();
        snackbar(details.getString(R.string.coach_act_please_wait_for_response));
        // The answer quotes the promptDetailType that was sent, 64 here and 65 for the second
        // prompt.
        waitFor(() -> lastAiMessage().endsWith("Question type 64 answered."));
        String sent = lastCoachMessage().get("body");
        assertTrue(sent.contains("\"promptType\":6,\"promptDetailType\":64,\"playerPuuid\":\"" + PUUID + "\""));
        assertTrue(sent.contains("\"gameModeKey\":\"competitive\""));
        assertTrue(sent.contains("\"timeFrameType\":0"));
        // One token is charged in three places at once: the ticker, the preference and the
        // backend's count.
        assertEquals("4", tokens());
        assertEquals(4, prefs().getInt("pref_current_token_count", -1));
        assertEquals(4, (int) backend.tokens().get(PUUID));
        assertEquals(1, connections());

        // the idle timer closes the socket: the next prompt connects again
        idle(200);
        // idleFor moves the main looper clock forward 30 seconds, which runs the delayed tasks
        // waiting on it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        tapFirstPrompt();
        waitFor(() -> lastAiMessage().endsWith("Question type 65 answered."));
        // A second websocket GET shows that the next prompt opened a new connection.
        assertEquals(2, connections());
        assertEquals("3", tokens());
    }

    @Test
    public void coachWithoutTokensOffersToGetSome() {
        // With zero tokens stored, the prompt tap opens the get-tokens dialog and sends nothing
        // over the socket.
        open(e -> e.putInt("pref_current_token_count", 0));
        assertEquals("0", tokens());
        tapFirstPrompt();
        GetTokensDialogFragment dialog = dialog(details, GetTokensDialogFragment.class);
        assertTrue(dialog.getArguments().getBoolean("is_out_of_tokens"));
        assertNull(lastCoachMessage());
        dialog.dismiss();
        // the local count says one is left but the backend has none: the coach answers with an error
        prefs().edit().putInt("pref_current_token_count", 1).commit();
        backend.tokens().put(PUUID, 0);
        tapFirstPrompt();
        waitFor(() -> lastAiMessage().equals(details.getString(R.string.error_ai_unable_to_analyze)));
        // The local count stays at 1 because the backend refused the request.
        assertEquals(1, prefs().getInt("pref_current_token_count", -1));
    }

    @Test
    public void ratePromptAfterThreeDaysStoresANo() {
        // 4 * 86400000 ms sets the first sign-in four days in the past, beyond the three days the
        // rate prompt waits.
        open(e -> e.putLong("pref_first_sign_in_date", System.currentTimeMillis() - 4 * 86400000L));
        View ratings = details.findViewById(R.id.linear_layout_ratings);
        assertEquals(View.VISIBLE, ratings.getVisibility());
        assertEquals(details.getString(R.string.details_act_ratings_question_1), text(R.id.text_view_rating_question));
        // Answering no stores the app as rated, hides the prompt and shows a snackbar.
        details.findViewById(R.id.frame_layout_rating_answer_no).performClick();
        assertTrue(prefs().getBoolean("pref_is_app_rated", false));
        assertEquals(View.GONE, ratings.getVisibility());
        snackbar(details.getString(R.string.details_act_negative_toast));
        // the stored choice keeps the prompt away
        details = Robolectric.buildActivity(MatchDetailsActivity.class, tapMatch(0)).setup().get();
        assertEquals(View.GONE, details.findViewById(R.id.linear_layout_ratings).getVisibility());
    }

    @Test
    public void ratePromptYesTwiceOpensTheStore() {
        // The first yes only moves the prompt to its second question without storing anything; the
        // second yes opens the store page and marks the app as rated.
        open(e -> e.putLong("pref_first_sign_in_date", System.currentTimeMillis() - 4 * 86400000L));
        details.findViewById(R.id.frame_layout_rating_answer_yes).performClick();
        assertEquals(details.getString(R.string.details_act_ratings_question_2), text(R.id.text_view_rating_question));
        assertFalse(prefs().getBoolean("pref_is_app_rated", false));
        details.findViewById(R.id.frame_layout_rating_answer_yes).performClick();
        Intent store = shadowOf(details).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW + " https://play.google.com/store/apps/details?id=zenlenia.com.spikestats", store.getAction() + " " + store.getDataString());
        assertTrue(prefs().getBoolean("pref_is_app_rated", false));
    }
}
