/*
 * Exercises the overview, yesterday report, agent stats and weapon stats screens after a sign-in,
 * reading values straight from their views. Each screen is reached by tapping a sidebar item on
 * the match summaries and building the activity from the intent that tap started. Pager pages,
 * list rows and popup menus are then driven through the helpers, which call idle(100) after a
 * selection before anything is read. The expected numbers depend on the fake backend's fixed match
 * data, so changing that data changes these asserts. shareAndSave checks both export paths on
 * screens that have a menu.
 */
package zenlenia.com.spikestats;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import zenlenia.com.spikestats.activities.AgentStatsActivity;
import zenlenia.com.spikestats.activities.MatchSummariesActivity;
import zenlenia.com.spikestats.activities.OverviewActivity;
import zenlenia.com.spikestats.activities.WeaponStatsActivity;

/** Overview, yesterday report, agent stats and weapon stats, opened from the summaries sidebar */
public class StatsScreensJobsTest extends AppTest {

    /** From the app's start: signs in and opens the given screen from the summaries sidebar */
    static <T extends Activity> T open(AppTest test, int item, Class<T> screen) {
        // Signs in through the test's own signIn and opens the screen from the resulting
        // summaries, so each call costs a full sign-in; the other overload lets one summaries
        // screen open several screens.
        return open(test.signIn().get(), item, screen);
    }

    static <T extends Activity> T open(MatchSummariesActivity summaries, int item, Class<T> screen) {
        // sidebar taps the item, then nextStarted takes the intent that tap produced, so the
        // screen is built as the app starts it.
        sidebar(summaries, item);
        return Robolectric.buildActivity(screen, nextStarted(summaries, screen)).setup().get();
    }

    /** The view with the given id in a screen or a view */
    static <T extends View> T find(Object in, int id) {
        // Accepts either an activity or a view, since both have findViewById; any other type
        // throws ClassCastException.
        return in instanceof Activity ? ((Activity) in).findViewById(id) : ((View) in).findViewById(id);
    }

    static String text(Object in, int id) {
        return ((TextView) find(in, id)).getText().toString();
    }

    static boolean shown(Object in, int id) {
        // isShown also requires every ancestor to be visible, so a view inside a hidden layout
        // counts as not shown.
        return find(in, id).isShown();
    }

    /** The texts of the given view in each row of a list */
    static List<String> rows(Object in, int list, int id) {
        idle(100);
        RecyclerView r = find(in, list);
        List<String> out = new ArrayList<>();
        // Reads only rows that are attached children of the RecyclerView, so rows not laid out are
        // left out of the list.
        for (int i = 0; i < r.getChildCount(); i++)
            if (r.getChildAt(i).findViewById(id) != null)
                out.add(text(r.getChildAt(i), id));
        return out;
    }

    /** The view of the pager's page at the given position, after selecting it */
    static View page(Activity a, int pager, int position) {
        ViewPager p = a.findViewById(pager);
        // Switches without smooth scrolling, so the page is selected at once.
        p.setCurrentItem(position, false);
        idle(100);
        // For a position whose fragment already exists, FragmentStatePagerAdapter returns that
        // fragment, so getView gives the page being displayed.
        return ((Fragment) ((FragmentStatePagerAdapter) p.getAdapter()).instantiateItem(p, position)).getView();
    }

    /** Taps the screen's menu icon and the given items of the popup menus it opens */
    static void menu(Activity a, int... items) {
        a.findViewById(R.id.linear_layout_menu_more_icon).performClick();
        for (int item : items)
            ShadowPopupMenu.getLatestPopupMenu().getMenu().performIdentifierAction(item, 0);
        idle(100);
    }

    /** Shares (an image sent through the chooser) and saves (confirmed by a toast) through the given menu path */
    static void shareAndSave(Activity a, int... path) throws Exception {
        // Copies the path with one extra slot for the final export item, set first to share and
        // later to save.
        int[] items = Arrays.copyOf(path, path.length + 1);
        items[path.length] = R.id.menu_export_share;
        menu(a, items);
        Intent chooser;
        // Skips started intents until a chooser turns up, so intents started earlier don't break
        // the check; the loop ends with null if none remains.
        while ((chooser = shadowOf(a).getNextStartedActivity()) != null && !Intent.ACTION_CHOOSER.equals(chooser.getAction()))
            ;
        assertNotNull(chooser);
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The shared stream must name a JPEG file.
        assertTrue(send.getParcelableExtra(Intent.EXTRA_STREAM).toString().endsWith(".jpeg"));
        items[path.length] = R.id.menu_export_save;
        menu(a, items);
        // The save path is confirmed only by the text of the latest toast.
        assertEquals("Screenshot saved to the gallery", ShadowToast.getTextOfLatestToast());
    }

    static String last(AppTest test, String key) {
        // Returns a field of the most recently logged request; the log must not be empty, or
        // get(-1) throws.
        return test.backend.log().get(test.backend.log().size() - 1).get(key);
    }

    @Test
    public void overviewShowsEachModeAndExports() throws Exception {
        OverviewActivity a = open(this, R.id.nav_menu_overview, OverviewActivity.class);
        waitFor(() -> shown(a, R.id.linear_layout_overview_info));
        // The overview's request must list the match ids, checked up to a prefix of the second id.
        assertTrue(last(this, "body").contains("\"matchIds\":[\"b4ff00ae-3f13-47de-a274-ea181e34b3f1\",\"3e361858"));
        assertTrue(text(a, R.id.text_view_overview_time_range).contains(" - "));
        assertEquals("GOLD 3", text(a, R.id.text_view_rank_name));
        // Competitive is page 0 and deathmatch page 2 of the overview pager.
        View competitive = page(a, R.id.view_pager_overview, 0);
        assertEquals("50.0%", text(competitive, R.id.text_view_win_rate_value));
        assertEquals("100.0% starting on attack", text(competitive, R.id.text_view_win_rate_value_as_attack));
        assertEquals(List.of("ASCENT", "BIND"), rows(competitive, R.id.recycler_view_win_rate_per_map, R.id.text_view_map_name));
        assertEquals("15.5", text(competitive, R.id.text_view_kill_value));
        assertEquals("18.5%", text(competitive, R.id.text_view_head_shot_value));

        View deathmatch = page(a, R.id.view_pager_overview, 2);
        assertEquals("2.0", text(deathmatch, R.id.text_view_deathmatch_average_placement_value));
        assertEquals("100.0% in the top 3", text(deathmatch, R.id.text_view_deathmatch_top_3_percentage));
        // Deathmatch has no win rate or KAST, so those layouts must be hidden while kills are
        // still shown.
        assertTrue(!shown(deathmatch, R.id.linear_layout_win_rate) && !shown(deathmatch, R.id.linear_layout_kast));
        assertEquals("7.0", text(deathmatch, R.id.text_view_kill_value));

        // Overview shares straight from its menu with no submenu, hence the empty path.
        shareAndSave(a);
    }

    @Test
    public void yesterdayReportShowsYesterdaysModesWithData() {
        OverviewActivity a = open(this, R.id.nav_menu_yesterday_report, OverviewActivity.class);
        waitFor(() -> shown(a, R.id.linear_layout_overview_info));
        // Unlike the overview check, the whole array of exactly two match ids is compared.
        assertTrue(last(this, "body").contains("\"matchIds\":[\"b4ff00ae-3f13-47de-a274-ea181e34b3f1\",\"3e361858-a2f7-447a-952e-1b8b356f8bd1\"]"));
        assertEquals("Yesterday's report", text(a, R.id.text_view_overview));
        // A single day shows no dash range, and the report has only two mode pages, SWIFTPLAY
        // second, and no menu icon.
        assertTrue(!text(a, R.id.text_view_overview_time_range).contains("-"));
        ViewPager pager = a.findViewById(R.id.view_pager_overview);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals("SWIFTPLAY", pager.getAdapter().getPageTitle(1));
        assertEquals("6.0", text(page(a, R.id.view_pager_overview, 1), R.id.text_view_kill_value));
        assertTrue(!shown(a, R.id.linear_layout_menu_more_icon));
    }

    @Test
    public void agentStatsExpandSortFilterAndExport() throws Exception {
        AgentStatsActivity a = open(this, R.id.nav_menu_agent_stats, AgentStatsActivity.class);
        waitFor(() -> shown(a, R.id.linear_layout_agent_stats_info));
        View competitive = page(a, R.id.view_pager_agent_stats, 0);
        // Each row shows kills / deaths / assists averages, in the order the screen gives before
        // any sort is chosen.
        assertEquals(List.of("25.0 / 5.0 / 8.0", "6.0 / 5.0 / 2.0"), rows(competitive, R.id.recycler_view_agent_data, R.id.text_view_kda_values));
        View row = ((RecyclerView) competitive.findViewById(R.id.recycler_view_agent_data)).getChildAt(0);
        // Tapping the summary expands the row's extra stats, where kills per round come out as
        // 1.6.
        row.findViewById(R.id.linear_layout_summary_agent_stats).performClick();
        assertTrue(shown(row, R.id.linear_layout_extra_agent_stats));
        assertEquals("1.6", text(row, R.id.text_view_kills_per_round_value));
        row.findViewById(R.id.linear_layout_ultimate).performClick();
        // Tapping the ultimate shows the agent's ultimate text resource as a toast.
        assertEquals(a.getString(R.string.jett_u), ShadowToast.getTextOfLatestToast());

        View swiftplay = page(a, R.id.view_pager_agent_stats, 1);
        assertEquals("6.0 / 4.0 / 2.0", rows(swiftplay, R.id.recycler_view_agent_data, R.id.text_view_kda_values).get(0));
        menu(a, R.id.menu_more_sort, R.id.menu_agent_sort_assists);
        // The page is read again after sorting; sorting by assists puts the row with 3.0 assists
        // ahead of the one with 2.0.
        swiftplay = page(a, R.id.view_pager_agent_stats, 1);
        assertEquals(List.of("3.0 / 4.0 / 3.0", "6.0 / 4.0 / 2.0"), rows(swiftplay, R.id.recycler_view_agent_data, R.id.text_view_kda_values));

        menu(a, R.id.menu_more_filter, R.id.menu_agent_filter_controller);
        assertEquals("Showing controllers.", text(a, R.id.text_view_remove_filters_start));
        competitive = page(a, R.id.view_pager_agent_stats, 0);
        // The controller filter leaves one agent on the competitive page; removing it hides the
        // button and brings both rows back.
        assertEquals(List.of("6.0 / 5.0 / 2.0"), rows(competitive, R.id.recycler_view_agent_data, R.id.text_view_kda_values));
        a.findViewById(R.id.linear_layout_remove_filters_button).performClick();
        assertTrue(!shown(a, R.id.linear_layout_remove_filters_button));
        assertEquals(2, rows(page(a, R.id.view_pager_agent_stats, 0), R.id.recycler_view_agent_data, R.id.text_view_kda_values).size());

        shareAndSave(a, R.id.menu_more_export);
    }

    @Test
    public void weaponStatsExpandSortFilterAndExport() throws Exception {
        WeaponStatsActivity a = open(this, R.id.nav_menu_weapon_stats, WeaponStatsActivity.class);
        waitFor(() -> shown(a, R.id.linear_layout_weapon_stats_info));
        View competitive = page(a, R.id.view_pager_weapon_stats, 0);
        // Phantom comes first before sorting; sorting by head shot percentage puts Ghost first.
        assertEquals("Phantom", rows(competitive, R.id.recycler_view_weapon_data, R.id.text_view_weapon_name).get(0));
        View row = ((RecyclerView) competitive.findViewById(R.id.recycler_view_weapon_data)).getChildAt(0);
        row.findViewById(R.id.linear_layout_summary_weapon_stats).performClick();
        assertTrue(shown(row, R.id.linear_layout_extra_weapon_stats));
        assertEquals("24.1%", text(row, R.id.text_view_head_shot_value));

        menu(a, R.id.menu_more_sort, R.id.menu_weapon_sort_head_shot_percentage);
        assertEquals("Ghost", rows(page(a, R.id.view_pager_weapon_stats, 0), R.id.recycler_view_weapon_data, R.id.text_view_weapon_name).get(0));
        menu(a, R.id.menu_more_filter, R.id.menu_weapon_sidearm);
        assertEquals("Showing sidearms. Tap to remove the filter.", text(a, R.id.text_view_remove_filters));
        // The sidearm filter keeps three weapons in this order, and removing it restores all
        // seven.
        assertEquals(List.of("Ghost", "Sheriff", "Classic"), rows(page(a, R.id.view_pager_weapon_stats, 0), R.id.recycler_view_weapon_data, R.id.text_view_weapon_name));
        a.findViewById(R.id.linear_layout_remove_filters_button).performClick();
        assertEquals(7, rows(page(a, R.id.view_pager_weapon_stats, 0), R.id.recycler_view_weapon_data, R.id.text_view_weapon_name).size());

        shareAndSave(a, R.id.menu_more_export);
    }

    @Test
    public void emptyFiltersAndModesWithoutShotDataShowNoData() {
        // One summaries screen serves both screens opened below, so only one sign-in is needed.
        MatchSummariesActivity summaries = signIn().get();
        WeaponStatsActivity w = open(summaries, R.id.nav_menu_weapon_stats, WeaponStatsActivity.class);
        waitFor(() -> shown(w, R.id.linear_layout_weapon_stats_info));
        View deathmatch = page(w, R.id.view_pager_weapon_stats, 2);
        ((RecyclerView) deathmatch.findViewById(R.id.recycler_view_weapon_data)).getChildAt(0).findViewById(R.id.linear_layout_summary_weapon_stats).performClick();
        assertEquals("Shot data is not available in this mode.", ShadowToast.getTextOfLatestToast());
        menu(w, R.id.menu_more_filter, R.id.menu_weapon_heavy);
        // A filter that matches nothing on the competitive page shows the no-data text: heavy
        // weapons here, sentinels for agents below.
        assertTrue(shown(page(w, R.id.view_pager_weapon_stats, 0), R.id.text_view_no_data_for_game_mode));

        AgentStatsActivity a = open(summaries, R.id.nav_menu_agent_stats, AgentStatsActivity.class);
        waitFor(() -> shown(a, R.id.linear_layout_agent_stats_info));
        menu(a, R.id.menu_more_filter, R.id.menu_agent_filter_sentinel);
        assertTrue(shown(page(a, R.id.view_pager_agent_stats, 0), R.id.text_view_no_data_for_game_mode));
    }
}
