/*
 * Drives the signed-in match summaries screen under Robolectric and checks its mode tabs, list
 * rows, line chart, refresh cooldown and each sidebar item. The overridden startApp keeps the
 * sign-in screen so a later test can hand it the summaries screen's sign-out result. Sidebar
 * actions go through select, which opens the drawer and fires the menu item. The intents this
 * starts are then drained from the activity's shadow by nextScreen, forResult, link or the
 * inherited nextStarted. Assertions read state back from shared preferences, the backend request
 * log and views looked up by id.
 */
package zenlenia.com.spikestats;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import zenlenia.com.spikestats.activities.AgentStatsActivity;
import zenlenia.com.spikestats.activities.LeaderboardActivity;
import zenlenia.com.spikestats.activities.MatchSummariesActivity;
import zenlenia.com.spikestats.activities.MatchesArchiveActivity;
import zenlenia.com.spikestats.activities.OverviewActivity;
import zenlenia.com.spikestats.activities.PersonalCoachActivity;
import zenlenia.com.spikestats.activities.PlayerSearchActivity;
import zenlenia.com.spikestats.activities.SettingsActivity;
import zenlenia.com.spikestats.activities.SignInActivity;
import zenlenia.com.spikestats.activities.WeaponStatsActivity;
import zenlenia.com.spikestats.dataModels.FavoritePlayerInfo;
import zenlenia.com.spikestats.dataModels.SignInInfo;
import zenlenia.com.spikestats.fragments.ActionableDialogFragment;
import zenlenia.com.spikestats.fragments.AnnouncementsDialogFragment;
import zenlenia.com.spikestats.fragments.FaqDialogFragment;
import zenlenia.com.spikestats.fragments.GetTokensDialogFragment;
import zenlenia.com.spikestats.fragments.RemoveAdsDialogFragment;
import zenlenia.com.spikestats.misc.CommonFunctions;
import zenlenia.com.spikestats.viewPagers.SummaryGameModesViewPagerAdapter;

/** The match summaries screen and its sidebar, from the app's start against the backend stand-in. */
public class SummariesJobsTest extends AppTest {
    /**
     * One shared helper instance, used only in the favourites test to build the expected player
     * label and to read the stored favourites list.
     */
    private static final CommonFunctions CF = new CommonFunctions();
    /**
     * Set by startApp. The sign-out test later checks this screen's sign-in button and delivers
     * the summaries screen's result to it.
     */
    private SignInActivity signInScreen;

    @Override
    protected ActivityController<SignInActivity> startApp() {
        // The controller is still returned unchanged, so callers of startApp see the same
        // behaviour as the base class; only the activity reference is kept.
        ActivityController<SignInActivity> c = super.startApp();
        signInScreen = c.get();
        return c;
    }

    @Test
    public void matchListShowsOneTabPerModeWithChartAndTapScrollsToMatch() {
        MatchSummariesActivity a = signIn().get();
        TabLayout tabs = a.findViewById(R.id.tab_layout_game_modes);
        // The tab order matters for the rest of the test: index 1 is Swiftplay and index 2 is
        // Deathmatch.
        assertEquals(3, tabs.getTabCount());
        assertEquals("COMPETITIVE SWIFTPLAY DEATHMATCH", tabs.getTabAt(0).getText() + " " + tabs.getTabAt(1).getText() + " " + tabs.getTabAt(2).getText());
        // rows: a date header, then that day's matches, newest day first
        RecyclerView list = rows(a);
        // With a header before each day, position 1 is the newest day's match and position 3 the
        // older day's match, so four items mean two days with one Competitive match each.
        assertEquals("25 / 5 / 8", text(list, 1, R.id.text_view_kda_values));
        assertEquals("6 / 5 / 2", text(list, 3, R.id.text_view_kda_values));
        assertEquals(4, list.getAdapter().getItemCount());
        // Both headers must be non-empty and different, which proves the two matches fall on
        // separate days rather than sharing one header.
        assertFalse(text(list, 0, R.id.text_view_section_date).isEmpty() || text(list, 0, R.id.text_view_section_date).equals(text(list, 2, R.id.text_view_section_date)));
        // the chart plots the default type (kills) oldest first
        assertEquals("[6.0, 25.0]", chart(a, 0).toString());

        // The 600 ms idle lets the pager switch pages and the chart redraw for the newly selected
        // mode before it is read.
        tabs.getTabAt(1).select();
        idle(600);
        assertEquals("SWIFTPLAY", ((TextView) a.findViewById(R.id.text_view_graph_game_mode_name)).getText().toString());
        // Swiftplay kills, oldest match first: 3 and then 6.
        assertEquals("[3.0, 6.0]", chart(a, 0).toString());
        ((Spinner) a.findViewById(R.id.spinner_graph_data_type)).setSelection(indexOf(a, R.id.spinner_graph_data_type, "K/D"));
        idle(100);
        // After switching the data type, the same two Swiftplay matches plot their K/D ratios
        // instead of kills.
        assertEquals("[0.8, 1.5]", chart(a, 0).toString());
        // The current LineData object is kept so the time-range change below can be checked by
        // identity rather than by values.
        LineData before = ((LineChart) a.findViewById(R.id.line_chart_main)).getData();
        ((Spinner) a.findViewById(R.id.spinner_graph_time_range)).setSelection(2);
        idle(100);
        // Changing the time range must build a new LineData object, even when the visible points
        // might stay the same.
        assertNotSame(before, ((LineChart) a.findViewById(R.id.line_chart_main)).getData());

        // the deathmatch tab has no KAST
        tabs.getTabAt(2).select();
        ((Spinner) a.findViewById(R.id.spinner_graph_data_type)).setSelection(indexOf(a, R.id.spinner_graph_data_type, "KAST"));
        idle(600);
        // For a data type a mode lacks, the screen shows the not-applicable message in place of
        // the chart.
        assertEquals(a.getString(R.string.summaries_act_data_type_not_applicable), ((TextView) a.findViewById(R.id.text_view_no_data)).getText().toString());
        // The chart is made INVISIBLE, not GONE, so it keeps its place in the layout.
        assertEquals(View.INVISIBLE, a.findViewById(R.id.line_chart_main).getVisibility());
        // Swiftplay is selected again so the chart has two points for the taps below.
        tabs.getTabAt(1).select();
        idle(600);

        // a tap on the newest (rightmost, highest) point scrolls its row into view and shimmers it
        tap(a.findViewById(R.id.line_chart_main), 1f, 0f);
        // A tap at fractions (1, 0) hits the top-right of the chart, which is the newest point and
        // therefore row 1. The 1500 ms idle covers the scroll and the shimmer start.
        idle(1500);
        assertTrue(shimmering(rows(a), 1));
        // A tap at fractions (0, 1) hits the bottom-left, the oldest point, which belongs to row
        // 3.
        tap(a.findViewById(R.id.line_chart_main), 0f, 1f);
        idle(1500);
        assertTrue(shimmering(rows(a), 3));
        // Starting a shimmer on one row stops the previous one, so only the last tapped row
        // shimmers.
        assertFalse(shimmering(rows(a), 1));
    }

    @Test
    public void refreshReloadsTheListAfterTheCooldown() {
        MatchSummariesActivity a = signIn().get();
        // Baseline count of match-list requests already made during sign-in.
        int calls = matchListCalls();
        // refreshed 15 s ago: the cooldown (match_list_refresh_threshold) tells the seconds left
        long left = prefs().getLong("match_list_refresh_threshold", 60);
        // Backdating the last refresh by 15 s leaves, with a 60 s threshold, 45 s to wait.
        prefs().edit().putLong("pref_match_list_refresh_time", System.currentTimeMillis() - 15000).commit();
        a.findViewById(R.id.linear_layout_refresh_icon).performClick();
        idle(400);
        // The snackbar gives the remaining seconds, for example 60 - 15 = 45, in the plural form
        // for that count.
        assertEquals(secondsLeft(a, left - 15), snackbarText(a));
        // A refresh inside the cooldown must not send a new match-list request.
        assertEquals(calls, matchListCalls());
        // (the SnackbarManager holds a snackbar queued behind a showing one only weakly)
        waitFor(() -> snackbarText(a) == null);

        // Backdating by exactly the threshold means the cooldown has fully elapsed.
        prefs().edit().putLong("pref_match_list_refresh_time", System.currentTimeMillis() - left * 1000).commit();
        a.findViewById(R.id.linear_layout_refresh_icon).performClick();
        // Exactly one new match-list request is expected, not a retry or a double call.
        waitFor(() -> matchListCalls() == calls + 1);
        waitFor(() -> a.getString(R.string.summaries_act_matches_refreshed).equals(snackbarText(a)));
        // A successful refresh rewrites the saved refresh time to the current moment, so it must
        // be within 5 s of now.
        assertTrue(System.currentTimeMillis() - prefs().getLong("pref_match_list_refresh_time", 0) < 5000);
        assertEquals("25 / 5 / 8", text(rows(a), 1, R.id.text_view_kda_values));
    }

    @Test
    public void sidebarScreensOpenWithTheBundlesTheCodeBuilds() {
        MatchSummariesActivity a = signIn().get();
        Bundle b = open(a, R.id.nav_menu_overview, OverviewActivity.class);
        // All five match ids across every mode are passed, and the flag marks a normal overview
        // rather than yesterday's report.
        assertEquals(5, b.getStringArrayList("extra_all_match_ids_list").size());
        assertFalse(b.getBoolean("is_yesterday_report"));
        assertPlayer(b, "pc");
        b = open(a, R.id.nav_menu_agent_stats, AgentStatsActivity.class);
        assertEquals(5, b.getStringArrayList("extra_all_match_ids_list").size());
        assertPlayer(b, "pc");
        b = open(a, R.id.nav_menu_weapon_stats, WeaponStatsActivity.class);
        assertEquals(5, b.getStringArrayList("extra_all_match_ids_list").size());
        assertPlayer(b, "pc");
        // The leaderboard bundle carries the player but no platform, so getString returns null for
        // the platform key.
        assertPlayer(open(a, R.id.nav_menu_leaderboard, LeaderboardActivity.class), null);
        assertPlayer(open(a, R.id.nav_menu_matches_archive, MatchesArchiveActivity.class), "pc");
        b = open(a, R.id.nav_menu_coach, PersonalCoachActivity.class);
        assertPlayer(b, "pc");
        // The coach receives the matches grouped by mode name, together with a queue-id map.
        assertEquals(Set.of("competitive", "swiftplay", "deathmatch"), ((Map<?, ?>) b.getSerializable("extra_matches_map")).keySet());
        assertNotNull(b.getSerializable("extra_queue_ids_map_for_ai"));
        b = open(a, R.id.nav_menu_yesterday_report, OverviewActivity.class);
        assertTrue(b.getBoolean("is_yesterday_report"));
        // Yesterday's report passes only the two matches from that day, in this order.
        assertEquals(List.of("b4ff00ae-3f13-47de-a274-ea181e34b3f1", "3e361858-a2f7-447a-952e-1b8b356f8bd1"), b.getStringArrayList("extra_all_match_ids_list"));
        select(a, R.id.nav_menu_player_search);
        // Player search is started with no extras at all.
        assertNull(nextStarted(a, PlayerSearchActivity.class).getExtras());

        // settings opens for result; a changed default data type redraws the chart with it
        select(a, R.id.nav_menu_settings);
        // Settings is started for result with request code 150. Other for-result intents still
        // queued are skipped.
        IntentForResult settings = forResult(a, 150);
        // The fallback passed to getBooleanExtra is true, so reading false proves the extra was
        // set and set to false.
        assertFalse(settings.intent.getBooleanExtra("extra_is_privacy_options_required", true));
        // Robolectric does not launch the started activity, so it is built from the captured
        // intent.
        SettingsActivity s = Robolectric.buildActivity(SettingsActivity.class, settings.intent).setup().get();
        idle(100);
        ((Spinner) s.findViewById(R.id.spinner_default_graph_data)).setSelection(indexOf(a, R.id.spinner_graph_data_type, "K/D"));
        idle(100);
        s.findViewById(R.id.linear_layout_back_icon).performClick();
        // The result is delivered to the summaries screen by hand, as the system would when
        // settings closes.
        shadowOf(a).receiveResult(settings.intent, shadowOf(s).getResultCode(), shadowOf(s).getResultIntent());
        idle(100);
        // The Competitive chart now plots K/D with the new default, oldest first: 1.2 and then
        // 5.0.
        assertEquals("[1.2, 5.0]", chart(a, 0).toString());
    }

    @Test
    public void sidebarScreenGates() {
        MatchSummariesActivity a = signIn().get();
        // the coach stays closed while the remote flag disables it
        prefs().edit().putBoolean("android_is_ai_enabled", false).commit();
        select(a, R.id.nav_menu_coach);
        // The blocked coach gives a snackbar instead of opening a screen.
        assertEquals(a.getString(R.string.summaries_act_ai_coach_disabled), snackbarText(a));
        // A null result means no intent naming a component was started.
        assertNull(nextScreen(a));
    }

    @Test
    public void sidebarDialogsAndLinks() {
        MatchSummariesActivity a = signIn().get();
        select(a, R.id.nav_menu_faq);
        dialog(a, FaqDialogFragment.class).dismiss();
        select(a, R.id.nav_menu_announcements);
        dialog(a, AnnouncementsDialogFragment.class).dismiss();
        select(a, R.id.nav_menu_remove_ads);
        dialog(a, RemoveAdsDialogFragment.class).dismiss();
        select(a, R.id.nav_menu_get_tokens);
        GetTokensDialogFragment tokens = dialog(a, GetTokensDialogFragment.class);
        // The tokens dialog gets the signed-in player's PUUID, and when opened from the sidebar it
        // is not in the out-of-tokens mode.
        assertEquals(PUUID, ((SignInInfo) tokens.getArguments().getParcelable("extra_sign_in_info")).getPuuid());
        assertFalse(tokens.getArguments().getBoolean("is_out_of_tokens"));
        tokens.dismiss();

        // Each link item starts an ACTION_VIEW intent whose data string is the URL.
        assertEquals("https://x.com/AppExample", link(a, R.id.nav_menu_x));
        assertEquals("https://app.example/privacy", link(a, R.id.nav_menu_privacy));
        // The Discord link comes from preferences; the "?" fallback would only show up if the key
        // were missing.
        assertEquals(prefs().getString("discord_link", "?"), link(a, R.id.nav_menu_discord));
    }

    @Test
    public void shareProfileSendsTheLinkOnlyWhenPublic() {
        MatchSummariesActivity a = signIn().get();
        select(a, R.id.nav_menu_share_profile);
        // Sharing starts a chooser for result with code 250. The actual send intent is wrapped
        // inside it as EXTRA_INTENT.
        IntentForResult share = forResult(a, 250);
        Intent send = share.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        // The shared text ends with a profile link built from the game name, tag line and
        // platform. The full text is given as the failure message.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT), send.getStringExtra(Intent.EXTRA_TEXT).endsWith("\nhttps://app.example/user?gamename=Kestrel&tagline=EU77&platform=pc"));

        // With the profile marked private, no chooser is started and a warning snackbar is shown
        // instead.
        prefs().edit().putBoolean("pref_is_profile_public", false).commit();
        select(a, R.id.nav_menu_share_profile);
        idle(300);
        assertNull(forResult(a, 250));
        assertEquals(a.getString(R.string.summaries_act_profile_sharing_warning), snackbarText(a));
    }

    @Test
    public void switchPlatformReloadsTheListInANewSummariesScreen() {
        MatchSummariesActivity a = signIn().get();
        NavigationView nav = a.findViewById(R.id.navigation_view_sidebar);
        // The sidebar offers only the platform the player is not on, so PC is hidden while on PC.
        assertFalse(nav.getMenu().findItem(R.id.nav_menu_platform_pc).isVisible());
        select(a, R.id.nav_menu_platform_console);
        Intent next = nextStarted(a, MatchSummariesActivity.class);
        // The last logged request asks for the console platform.
        assertTrue(backend.log().get(backend.log().size() - 1).get("body").contains("\"gamePlatform\":\"playstation\""));
        // The new summaries screen is told the new platform through its bundle.
        assertEquals("playstation", next.getBundleExtra("bundle").getString("extra_game_platform"));
        MatchSummariesActivity console = Robolectric.buildActivity(MatchSummariesActivity.class, next).setup().get();
        idle(200);
        NavigationView consoleNav = console.findViewById(R.id.navigation_view_sidebar);
        // On the console screen the visibility flips: console is hidden and PC is shown.
        assertFalse(consoleNav.getMenu().findItem(R.id.nav_menu_platform_console).isVisible());
        assertTrue(consoleNav.getMenu().findItem(R.id.nav_menu_platform_pc).isVisible());
        assertEquals(3, ((TabLayout) console.findViewById(R.id.tab_layout_game_modes)).getTabCount());
        // signing out there closes this screen too
        signOut(console, R.id.nav_menu_sign_out);
        // Result code 101 from the console screen makes this screen finish with 101 as well, so a
        // sign-out passes down the whole stack.
        shadowOf(a).receiveResult(next, 101, shadowOf(console).getResultIntent());
        assertTrue(a.isFinishing());
        assertEquals(101, shadowOf(a).getResultCode());
    }

    @Test
    public void signOutConfirmsThenReturnsToSignInWithThePlayerForgotten() {
        MatchSummariesActivity a = signIn().get();
        select(a, R.id.nav_menu_sign_in_other_account);
        ActionableDialogFragment d = dialog(a, ActionableDialogFragment.class);
        // Closing the dialog with its close icon cancels: the screen stays open and the player
        // stays signed in.
        d.getDialog().findViewById(R.id.image_view_close_icon).performClick();
        idle(300);
        assertFalse(a.isFinishing());
        assertTrue(prefs().getBoolean("pref_is_signed_in", false));

        signOut(a, R.id.nav_menu_sign_out);
        // Signing out finishes with result code 101 and removes every stored player key, not just
        // sets them empty.
        assertEquals(101, shadowOf(a).getResultCode());
        for (String key : List.of("pref_is_signed_in", "pref_player_puuid", "pref_player_game_name", "pref_player_tag_line", "pref_game_platform"))
            assertFalse(key, prefs().contains(key));
        // While the player is signed in, the sign-in button is GONE. It reappears only once result
        // 101 reaches the sign-in screen.
        View button = signInScreen.findViewById(R.id.frame_layout_sign_in);
        assertEquals(View.GONE, button.getVisibility());
        shadowOf(signInScreen).receiveResult(a.getIntent(), 101, shadowOf(a).getResultIntent());
        assertEquals(View.VISIBLE, button.getVisibility());
    }

    @Test
    public void searchedPlayersSummariesHaveTheirOwnSidebarAndBackReturnsToTheSearch() {
        MatchSummariesActivity a = signIn().get();
        select(a, R.id.nav_menu_player_search);
        PlayerSearchActivity search = Robolectric.buildActivity(PlayerSearchActivity.class, nextStarted(a, PlayerSearchActivity.class)).setup().get();
        ((TextView) search.findViewById(R.id.edit_text_search_game_name)).setText("Marlow");
        ((TextView) search.findViewById(R.id.edit_text_search_tag_line)).setText("4412");
        search.findViewById(R.id.frame_layout_search_button).performClick();
        Intent found = nextStarted(search, MatchSummariesActivity.class);
        // The searched player's summaries come from the intent that the search screen started.
        MatchSummariesActivity m = Robolectric.buildActivity(MatchSummariesActivity.class, found).setup().get();
        idle(300);
        assertEquals("Marlow", ((TextView) m.findViewById(R.id.text_view_riot_game_name)).getText().toString());
        // The rows show the searched player's own matches, not the signed-in player's.
        assertEquals("8 / 12 / 3", text(rows(m), 1, R.id.text_view_kda_values));
        // A searched player's screen shows a back icon and leaves out the signed-in-only items,
        // the coach and sign-out.
        assertEquals(View.VISIBLE, m.findViewById(R.id.linear_layout_back_icon).getVisibility());
        NavigationView nav = m.findViewById(R.id.navigation_view_sidebar);
        assertNull(nav.getMenu().findItem(R.id.nav_menu_coach));
        assertNull(nav.getMenu().findItem(R.id.nav_menu_sign_out));

        select(m, R.id.nav_menu_add_to_fav);
        // The expected label is the game name and tag joined by "#", followed by the platform's
        // display name in parentheses.
        String marlow = "Marlow#4412 (" + CF.getGeneralPlatformName(m, "pc") + ")";
        assertEquals(m.getString(R.string.summaries_act_added_to_fav_list, marlow), snackbarText(m));
        // The favourite is stored with its raw platform key "pc", not the display name.
        FavoritePlayerInfo fav = CF.getFavoritePlayersList(m).get(0);
        assertEquals("Marlow pc", fav.getGameName() + " " + fav.getGamePlatform());
        // The first snackbar must be gone before the second one can be read.
        waitFor(() -> snackbarText(m) == null);
        select(m, R.id.nav_menu_add_to_fav);
        // Adding the same player again shows the already-in-list message and adds no duplicate.
        assertEquals(m.getString(R.string.summaries_act_already_in_fav_list, marlow), snackbarText(m));
        assertEquals(1, CF.getFavoritePlayersList(m).size());

        m.findViewById(R.id.linear_layout_back_icon).performClick();
        assertTrue(m.isFinishing());
        // Once the result comes back, the search screen shows its favourites list with the one new
        // entry.
        shadowOf(search).receiveResult(found, shadowOf(m).getResultCode(), shadowOf(m).getResultIntent());
        RecyclerView favourites = search.findViewById(R.id.recycler_view_favorite_players);
        assertEquals(View.VISIBLE, favourites.getVisibility());
        assertEquals(1, favourites.getAdapter().getItemCount());
    }

    private static void signOut(MatchSummariesActivity a, int item) {
        // The confirm button of the actionable dialog triggers the sign-out itself. The short idle
        // lets the screen finish.
        select(a, item);
        dialog(a, ActionableDialogFragment.class).getDialog().findViewById(R.id.frame_layout_actionable).performClick();
        idle(100);
        assertTrue(a.isFinishing());
    }

    private static Intent nextScreen(MatchSummariesActivity a) {
        // Drains started intents, skipping those without a component, and returns the first one
        // naming a component. It returns null once the queue is empty. The loop body is empty on
        // purpose: all the work happens in the condition.
        Intent i;
        while ((i = shadowOf(a).getNextStartedActivity()) != null && i.getComponent() == null) ;
        return i;
    }

    private static IntentForResult forResult(MatchSummariesActivity a, int requestCode) {
        // Skips for-result starts with other request codes and returns null when none with this
        // code is left. The private-profile check relies on that null.
        IntentForResult r;
        while ((r = shadowOf(a).getNextStartedActivityForResult()) != null && r.requestCode != requestCode) ;
        return r;
    }

    private static void assertPlayer(Bundle b, String platform) {
        // The platform check uses getString, so passing null asserts that the key is absent.
        assertEquals(PUUID, ((SignInInfo) b.getParcelable("extra_sign_in_info")).getPuuid());
        assertEquals(platform, b.getString("extra_game_platform"));
    }

    private Bundle open(MatchSummariesActivity a, int item, Class<? extends android.app.Activity> screen) {
        select(a, item);
        // Each sidebar screen receives its extras inside a nested bundle stored under the key
        // "bundle".
        return nextStarted(a, screen).getBundleExtra("bundle");
    }

    private static String link(MatchSummariesActivity a, int item) {
        select(a, item);
        // Skips started intents until one has ACTION_VIEW and returns its data string. Reaching
        // the end of the queue makes getAction fail on null, which ends the test.
        Intent view;
        while (!Intent.ACTION_VIEW.equals((view = shadowOf(a).getNextStartedActivity()).getAction())) ;
        return view.getDataString();
    }

    /** Opens the sidebar and taps the item, as NavigationView does */
    private static void select(MatchSummariesActivity a, int item) {
        // The drawer is opened through its icon first, so the item is fired from an open sidebar.
        a.findViewById(R.id.linear_layout_side_bar_icon).performClick();
        idle(100);
        NavigationView nav = a.findViewById(R.id.navigation_view_sidebar);
        // performIdentifierAction returns true only when the item exists and its selection was
        // handled.
        assertTrue(nav.getMenu().performIdentifierAction(item, 0));
        idle(300);
    }

    private static String secondsLeft(MatchSummariesActivity a, long n) {
        // The count n both picks the plural form and fills the placeholder. For example, 45 gives
        // the text for 45 seconds.
        return a.getResources().getQuantityString(R.plurals.summaries_act_can_refresh_in_seconds, (int) n, (int) n);
    }

    private int matchListCalls() {
        // Counts every logged request whose URL contains the match-list path, on any host or
        // version.
        int n = 0;
        for (Map<String, String> r : backend.log())
            if (r.get("url").contains("matchlist-by-puuid")) n++;
        return n;
    }

    private static RecyclerView rows(MatchSummariesActivity a) {
        // The list belongs to the fragment registered for the pager's current page, so it changes
        // when the selected tab changes.
        ViewPager pager = a.findViewById(R.id.view_pager_game_modes);
        SummaryGameModesViewPagerAdapter pages = (SummaryGameModesViewPagerAdapter) pager.getAdapter();
        return pages.getRegisteredFragment(pager.getCurrentItem()).getView().findViewById(R.id.recycler_view_match_results);
    }

    private static String text(RecyclerView list, int position, int id) {
        // Works only for positions laid out on screen. For any other position
        // findViewHolderForAdapterPosition returns null.
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    private static boolean shimmering(RecyclerView list, int position) {
        // Reads whether the shimmer layout at the top of the row has started.
        return ((ShimmerFrameLayout) list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.frame_layout_shimmer_top)).isShimmerStarted();
    }

    private static List<Float> chart(MatchSummariesActivity a, int set) {
        // Collects the Y values of one data set in entry order, which gives, for example, [6.0,
        // 25.0] for Competitive kills.
        ILineDataSet data = ((LineChart) a.findViewById(R.id.line_chart_main)).getData().getDataSets().get(set);
        List<Float> ys = new ArrayList<>();
        for (int i = 0; i < data.getEntryCount(); i++) ys.add(data.getEntryForIndex(i).getY());
        return ys;
    }

    private static int indexOf(MatchSummariesActivity a, int spinner, String label) {
        Spinner s = a.findViewById(spinner);
        // Compares labels by toString of each item. A missing label throws an AssertionError
        // naming it.
        for (int i = 0; i < s.getCount(); i++)
            if (label.equals(s.getItemAtPosition(i).toString())) return i;
        throw new AssertionError(label);
    }

    /** Taps the view at the given fractions of its width and height */
    private static void tap(View v, float fx, float fy) {
        // Fractions map to pixels from 0 to size - 1, so 1f on a view 1080 wide gives x = 1079,
        // still inside the view.
        long t = SystemClock.uptimeMillis();
        float x = fx * (v.getWidth() - 1), y = fy * (v.getHeight() - 1);
        // A down event followed 50 ms later by an up event at the same point, which the chart
        // reads as a tap.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }
}
