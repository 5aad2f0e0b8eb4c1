/*
 * Drives the matches archive and leaderboard screens, each opened from the summaries sidebar
 * through helpers shared with StatsScreensJobsTest. Archive tests pick season and game mode on two
 * spinners, tap list, and then check the aggregate panel, paging on scroll, opening a match and
 * exporting. Leaderboard tests move between pages with the up and down controls. They count
 * backend.log() entries to show that held pages are not fetched again and that a fetch threshold
 * in preferences blocks new requests. Failures are forced by putting error bodies into
 * backend.answers() for a request path.
 */
package zenlenia.com.spikestats;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static zenlenia.com.spikestats.StatsScreensJobsTest.last;
import static zenlenia.com.spikestats.StatsScreensJobsTest.menu;
import static zenlenia.com.spikestats.StatsScreensJobsTest.open;
import static zenlenia.com.spikestats.StatsScreensJobsTest.rows;
import static zenlenia.com.spikestats.StatsScreensJobsTest.shareAndSave;
import static zenlenia.com.spikestats.StatsScreensJobsTest.shown;
import static zenlenia.com.spikestats.StatsScreensJobsTest.text;

import android.view.View;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import zenlenia.com.spikestats.activities.LeaderboardActivity;
import zenlenia.com.spikestats.activities.MatchDetailsActivity;
import zenlenia.com.spikestats.activities.MatchesArchiveActivity;
import zenlenia.com.spikestats.dataModels.MatchResultsSummary;

/** Matches archive and leaderboard, opened from the summaries sidebar */
public class ArchiveLeaderboardJobsTest extends AppTest {

    private MatchesArchiveActivity archive() {
        MatchesArchiveActivity a = open(this, R.id.nav_menu_matches_archive, MatchesArchiveActivity.class);
        // The list button appearing is the sign that the screen has filled its spinners.
        waitFor(() -> shown(a, R.id.text_view_list));
        idle(100);
        return a;
    }

    /**
     * season and mode are spinner positions, not ids. Position 0 is the newest season and the
     * first game mode.
     */
    private static void list(MatchesArchiveActivity a, int season, int mode) {
        ((Spinner) a.findViewById(R.id.spinner_season)).setSelection(season);
        ((Spinner) a.findViewById(R.id.spinner_game_mode)).setSelection(mode);
        // A spinner reports a new selection only at its next layout, so the looper must run before
        // the list tap reads the choices.
        idle(50);
        a.findViewById(R.id.text_view_list).performClick();
        // Waiting for the progress layout to hide works for both success and failure, which lets
        // the error case below use this helper too.
        waitFor(() -> !shown(a, R.id.linear_layout_archive_data_progress));
    }

    @Test
    public void archiveListsSeasonAndModePagesOpensMatchAndExports() throws Exception {
        MatchesArchiveActivity a = archive();
        Spinner seasons = a.findViewById(R.id.spinner_season), modes = a.findViewById(R.id.spinner_game_mode);
        assertEquals(List.of("V25 - A6", "V25 - A5", "E9 - A3"), List.of(seasons.getItemAtPosition(0), seasons.getItemAtPosition(1), seasons.getItemAtPosition(2)));
        assertEquals("Swiftplay", modes.getItemAtPosition(1));
        list(a, 0, 0);
        // The request body is JSON in which every slash of the composite key is escaped, hence the
        // backslashes.
        assertTrue(last(this, "body").contains("db5b5fab-8f4d-4e27-9da1-494c73cf256d\\/563e9bed-4510-4358-acc6-d8f2c74c7ccf\\/competitive"));
        assertEquals("GOLD 3", text(a, R.id.text_view_archive_rank_name));
        assertEquals("50.0%", text(a, R.id.text_view_archive_win_rate_value));
        assertEquals("15.5", text(a, R.id.text_view_aggregate_kills_value_average));
        assertEquals("44m 28s", text(a, R.id.text_view_aggregate_duration_value_total));

        // scrolling to the end of the list loads the next page
        RecyclerView matches = a.findViewById(R.id.recycler_view_archive_match_results);
        // Lets the first page finish laying out, so the scroll really reaches the list's end.
        idle(100);
        matches.scrollBy(0, 5000);
        // Four rows after the scroll means a second page was appended to the first.
        waitFor(() -> matches.getAdapter().getItemCount() == 4);
        // The next-page request carries the sort key the first page's answer returned.
        assertTrue(last(this, "body").contains("\"lastEvaluatedSortKey\":\"1765829400000\""));
        matches.scrollBy(0, 5000);
        idle(100);
        // The last attached child is the last row now on screen, which after the second scroll is
        // the last loaded match.
        View row = matches.getChildAt(matches.getChildCount() - 1);
        row.findViewById(R.id.image_view_match_results_background).performClick();
        // The details screen gets the tapped summary as a parcelable under
        // "extra_match_summary_single" inside the "bundle" extra.
        MatchResultsSummary opened = nextStarted(a, MatchDetailsActivity.class).getBundleExtra("bundle").getParcelable("extra_match_summary_single");
        assertEquals("35f11af2-0506-44bf-a286-852cff769e37", opened.getMatchId());

        shareAndSave(a);
    }

    @Test
    public void archiveShowsPlacementOrEmptyTextsAndExportsOnlyLoadedData() {
        MatchesArchiveActivity a = archive();
        // Exporting before anything is listed only shows a toast.
        menu(a, R.id.menu_export_share);
        assertEquals("Load the matches first.", ShadowToast.getTextOfLatestToast());

        // Mode position 2 is scored by placement: "Average placement" replaces the win rate, and
        // the KAST and headshot averages are hidden.
        list(a, 0, 2);
        assertEquals("Average placement", text(a, R.id.text_view_archive_win_rate_info));
        assertEquals("2.0", text(a, R.id.text_view_archive_win_rate_value));
        assertTrue(!shown(a, R.id.text_view_aggregate_kast_value_average) && !shown(a, R.id.text_view_aggregate_hs_value_average));

        // Season position 2 with mode position 1 has no data. Both empty texts name the season,
        // and the match list is hidden.
        list(a, 2, 1);
        assertEquals("No stats found for E9 - A3.", text(a, R.id.text_view_no_aggregate_stats));
        assertEquals("No matches found for E9 - A3.", text(a, R.id.text_view_archive_no_matches));
        assertTrue(!shown(a, R.id.recycler_view_archive_match_results));

        // a failed request ends the progress and says why
        backend.answers().put("/dev/valorant/get-archive/", "{result:'error',errorDescription:'server_error',errorCode:'500'}");
        // The toast carries the errorCode from the injected answer, here 500.
        list(a, 0, 0);
        assertEquals("Could not retrieve archived matches (500)", ShadowToast.getTextOfLatestToast());
    }

    private LeaderboardActivity leaderboard() {
        LeaderboardActivity a = open(this, R.id.nav_menu_leaderboard, LeaderboardActivity.class);
        // A set region adapter shows the screen's selectors are ready to use.
        waitFor(() -> ((Spinner) a.findViewById(R.id.spinner_region)).getAdapter() != null);
        idle(100);
        return a;
    }

    /** Taps the view the given number of times and waits for the page indicator to show the page */
    private static void tap(LeaderboardActivity a, int id, int times, String page) {
        // Taps go in back to back without running the looper between them; only the final page
        // indicator is awaited.
        for (int i = 0; i < times; i++)
            a.findViewById(id).performClick();
        waitFor(() -> text(a, R.id.text_view_leaderboard_pages).equals(page));
    }

    private static String firstName(LeaderboardActivity a) {
        return rows(a, R.id.recycler_view_leaderboard, R.id.text_view_leaderboard_game_name).get(0);
    }

    @Test
    public void leaderboardListsPlayersRegionInPagesFetchingLaterBatches() {
        LeaderboardActivity a = leaderboard();
        assertEquals("EU", ((Spinner) a.findViewById(R.id.spinner_region)).getSelectedItem());
        assertEquals("V25 - A6", ((Spinner) a.findViewById(R.id.spinner_season)).getSelectedItem());
        // The first list tap fetches from index 0 and shows page 1 of 10.
        tap(a, R.id.text_view_list, 1, "1/10");
        assertTrue(last(this, "url").endsWith("/leaderboard-by-actid/563e9bed-4510-4358-acc6-d8f2c74c7ccf/eu/0"));
        assertEquals("Aurelian", firstName(a));
        ((RecyclerView) a.findViewById(R.id.recycler_view_leaderboard)).getChildAt(0).findViewById(R.id.text_view_leaderboard_game_name).performClick();
        assertEquals("Aurelian#1001", ShadowToast.getTextOfLatestToast());

        // Each request brings the rows for four pages. So page 5 needs the batch at index 200, and
        // page 9 the one at 400.
        tap(a, R.id.linear_layout_page_up, 4, "5/10");
        assertTrue(last(this, "url").endsWith("/eu/200"));
        assertEquals("Driftwood", firstName(a));
        tap(a, R.id.linear_layout_page_up, 4, "9/10");
        assertTrue(last(this, "url").endsWith("/eu/400"));
        assertEquals("Granite", firstName(a));
        // Request count taken once all three batches are held.
        int requests = backend.log().size();
        tap(a, R.id.linear_layout_page_up, 2, "10/10");
        assertEquals("Player451", firstName(a));
        tap(a, R.id.linear_layout_page_down, 5, "5/10");
        assertEquals("Driftwood", firstName(a));
        // Reaching page 10 and going back to page 5 made no new request, because every page came
        // from batches already held.
        assertEquals(requests, backend.log().size());
    }

    @Test
    public void leaderboardFetchesWaitForTheThresholdAndReportErrors() {
        LeaderboardActivity a = leaderboard();
        // commit() writes at once, so the screen sees the threshold on its next fetch.
        prefs().edit().putLong("leaderboard_fetch_threshold", 60).commit();
        tap(a, R.id.text_view_list, 1, "1/10");
        int requests = backend.log().size();
        // Pages 2 to 4 come from the held batch. The fourth tap needs a new batch, which the
        // threshold blocks, so the indicator stays at 4/10 and the toast appears.
        tap(a, R.id.linear_layout_page_up, 4, "4/10");
        assertTrue(ShadowToast.getTextOfLatestToast().matches("Please try again in [0-9]+ seconds"));
        a.findViewById(R.id.text_view_list).performClick();
        idle(100);
        // Neither the page-up nor the list tap reached the backend while the threshold held.
        assertEquals(requests, backend.log().size());

        // a new list starts again from the first page
        prefs().edit().putLong("leaderboard_fetch_threshold", 0).commit();
        // With the threshold cleared, a list tap fetches again and shows page 1.
        tap(a, R.id.text_view_list, 1, "1/10");
        assertEquals("Aurelian", firstName(a));

        // a failed later batch goes back to the last page held, and the next page up asks again
        String batch = "/dev/valorant/leaderboard-by-actid/563e9bed-4510-4358-acc6-d8f2c74c7ccf/eu/200";
        // Only the index-200 batch fails; the first batch is still answered normally.
        backend.answers().put(batch, "{result:'error',errorDescription:'server_error',errorCode:'500'}");
        // The fourth tap asks for page 5, fails, and the screen stays on page 4.
        tap(a, R.id.linear_layout_page_up, 4, "4/10");
        waitFor(() -> "Could not retrieve the leaderboard (500)".equals(ShadowToast.getTextOfLatestToast()));
        // After the failure the list is visible again and the progress layout hidden.
        assertTrue(shown(a, R.id.recycler_view_leaderboard) && !shown(a, R.id.linear_layout_leaderboard_players_progress));
        backend.answers().remove(batch);
        // Once the override is removed, a single page-up fetches the index-200 batch and reaches
        // page 5.
        tap(a, R.id.linear_layout_page_up, 1, "5/10");
        assertEquals("Driftwood", firstName(a));

        ((Spinner) a.findViewById(R.id.spinner_region)).setSelection(1);
        idle(50);
        a.findViewById(R.id.text_view_list).performClick();
        // Region position 1 is na, which has no stored leaderboard, so the backend answers 404.
        waitFor(() -> "Could not retrieve the leaderboard (404)".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(last(this, "url").endsWith("/na/0"));
    }
}
