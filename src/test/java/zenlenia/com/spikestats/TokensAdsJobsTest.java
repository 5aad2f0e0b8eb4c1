/*
 * Robolectric tests that drive the app's token and ad-removal features through its screens. Each
 * test signs in, opens a side-menu or screen dialog, and clicks its buy or watch buttons. A paid
 * store purchase is simulated by calling the billing client's listener through reflection, and
 * elapsed time is simulated by moving a stored preference date back. The tests then check the
 * ticker text, the latest toast, view visibility, shared preferences, and what the backend
 * recorded. The helpers build on each other: tokens uses menu, reopenTokens closes a dialog and
 * then calls tokens, and pay and click both idle afterwards so the app's follow-up work runs
 * before the asserts.
 */
package zenlenia.com.spikestats;

import static org.junit.Assert.*;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.robinhood.ticker.TickerView;

import java.lang.reflect.Field;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import zenlenia.com.spikestats.activities.LeaderboardActivity;
import zenlenia.com.spikestats.activities.MatchDetailsActivity;
import zenlenia.com.spikestats.activities.MatchSummariesActivity;
import zenlenia.com.spikestats.billing.BillingManager;
import zenlenia.com.spikestats.fragments.GetTokensDialogFragment;
import zenlenia.com.spikestats.fragments.RemoveAdsDialogFragment;

public class TokensAdsJobsTest extends AppTest {

    /**
     * Selects the side-menu item first and only then looks up the DialogFragment of the given
     * class, because the fragment is shown by that selection; the caller gets its Dialog so it can
     * find views by id.
     */
    private static Dialog menu(MatchSummariesActivity a, int item, Class<? extends DialogFragment> type) {
        sidebar(a, item);
        return dialog(a, type).getDialog();
    }

    /**
     * Clicks and then idles so the click's follow-up work, such as toasts, ticker updates and
     * backend calls, can run before the caller asserts.
     */
    private static void click(Dialog d, int id) {
        d.findViewById(id).performClick();
        idle(700);
    }

    /** The store reports a paid purchase (test only: the billing stand-in is unpaid) */
    private static void pay(String product, String token) throws Exception {
        // Reads the private mBillingClient field of the helper and that client's listener field,
        // then reports one purchase with response code 0 (OK in the billing library) and
        // purchaseState 1 (PURCHASED); product and token are spliced into the purchase JSON.
        Object client = field(BillingManager.getInstance().getInAppPurchaseHelper(), "mBillingClient");
        ((PurchasesUpdatedListener) field(client, "listener")).onPurchasesUpdated(BillingResult.newBuilder().setResponseCode(0).build(),
                List.of(new Purchase("{productId:'" + product + "',purchaseToken:'" + token + "',purchaseTime:1700000000000,purchaseState:1}", "sig")));
        // Gives the app time to handle the purchase before the caller asserts on it.
        idle(700);
    }

    /**
     * getDeclaredField searches only the object's own runtime class, not its superclasses, so the
     * named field must be declared there, or NoSuchFieldException is thrown.
     */
    private static Object field(Object o, String name) throws Exception {
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    /**
     * Null when no toast has been shown since the last ShadowToast reset; buyTokens relies on this
     * to prove a click alone shows nothing.
     */
    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Time passes for the app's clock-based rules: a stored date moves back */
    private static void earlier(String key, long seconds) {
        // The stored value is in milliseconds, so earlier("pref_token_earn_date", 91) moves it
        // 91000 ms back; a missing key reads as 0 and becomes negative. commit() writes
        // synchronously, so the next read sees the change.
        prefs().edit().putLong(key, prefs().getLong(key, 0) - seconds * 1000).commit();
    }

    private static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    private static String count(Dialog d) {
        return ((TickerView) d.findViewById(R.id.ticker_view_get_tokens_current_tokens)).getText();
    }

    private static Dialog tokens(MatchSummariesActivity a) {
        return menu(a, R.id.nav_menu_get_tokens, GetTokensDialogFragment.class);
    }

    /**
     * Returns a fresh Dialog, which is how the tests check rules that hold per dialog instance.
     */
    private static Dialog reopenTokens(MatchSummariesActivity a, Dialog d) {
        click(d, R.id.image_view_close_icon);
        return tokens(a);
    }

    @Test
    public void buyTokens() throws Exception {
        MatchSummariesActivity a = signIn().get();
        Dialog d = tokens(a);
        assertEquals("5", count(d));
        // The price text comes from the store product details that the app loaded.
        assertEquals("50 tokens\n$0.99", text(d, R.id.text_view_purchase_button_1));
        // Starting the purchase flow alone grants nothing: no toast appears and the stored count
        // stays at 5 until pay reports the purchase.
        click(d, R.id.frame_layout_purchase_2);
        assertNull(toast());
        assertEquals(5, prefs().getInt("pref_current_token_count", -1));
        // spike_token_2 is worth 150 tokens, so the count goes from 5 to 155.
        pay("spike_token_2", "tok-2");
        assertEquals("155", count(d));
        assertEquals("Tokens added: 150", toast());
        // The backend update is asynchronous, so the test waits for the total instead of reading
        // it once.
        waitFor(() -> backend.tokens().get(PUUID) == 155);
        assertTrue(backend.transactions().get(0).contains("\"purchaseToken\":\"tok-2\",\"isPurchase\":true,\"tokenAmount\":150"));
        // The pending-transaction map empties only after the backend has confirmed the purchase.
        waitFor(() -> prefs().getString("pref_token_transaction_map", "").equals("{}"));
    }

    /**
     * Counts every logged backend request to the token-update endpoint, whether it failed or
     * succeeded.
     */
    private long tokenCalls() {
        return backend.log().stream().filter(r -> r.get("url").endsWith("update-coach-tokens/")).count();
    }

    @Test
    public void tokensTheBackendMissesAreSentAgain() throws Exception {
        MatchSummariesActivity a = signIn().get();
        // With the player removed, every token update is refused, so the app's retry paths are
        // exercised.
        backend.tokens().remove(PUUID);
        pay("spike_token_1", "tok-1");
        click(tokens(a), R.id.frame_layout_watch);
        // the reward is sent once more at once, the purchase is kept for the next start
        waitFor(() -> tokenCalls() == 3);
        // The extra idle proves no fourth call follows: the purchase is not retried while the app
        // keeps running.
        idle(500);
        assertEquals(3, tokenCalls());
        // Locally both grants still count: 5 + 50 (spike_token_1) + 15 (ad reward) = 70.
        assertEquals(70, prefs().getInt("pref_current_token_count", -1));
        assertTrue(prefs().getString("pref_token_transaction_map", "").contains("tok-1"));
        // Restores the player with 5 tokens; after the restart only the stored purchase is resent,
        // giving 5 + 50 = 55, so the ad reward is not kept for resending.
        backend.tokens().put(PUUID, 5);
        startApp();
        waitFor(() -> prefs().getString("pref_token_transaction_map", "").equals("{}"));
        assertEquals(55, (int) backend.tokens().get(PUUID));
        assertTrue(backend.transactions().get(0).contains("\"purchaseToken\":\"tok-1\",\"isPurchase\":true,\"tokenAmount\":50"));
    }

    @Test
    public void premiumIsCheckedAgainstTheStoreEvery14Days() throws Exception {
        ActivityController<MatchSummariesActivity> c = signIn();
        pay("spike_remove_ads", "premium");
        // 15 days (1296000 s) is more than 14, so the next check against the store is due.
        earlier("premium_check_date", 15 * 86400);
        pay("spike_token_1", "tok-1");
        // The premium flag is still set here; only the pause and resume below re-check it against
        // the store.
        assertTrue(prefs().getBoolean("is_premium_user", false));
        // the store no longer holds the premium purchase (refunded)
        c.pause().resume();
        idle(300);
        assertFalse(prefs().getBoolean("is_premium_user", false));
    }

    @Test
    public void watchAdForTokens() {
        MatchSummariesActivity a = signIn().get();
        Dialog d = tokens(a);
        click(d, R.id.frame_layout_watch);
        // An ad reward for a non-premium user adds 15: 5 + 15 = 20.
        assertEquals("20", count(d));
        assertEquals("You earned 15 tokens!", toast());
        assertTrue(prefs().getLong("pref_token_earn_date", 0) > 0);
        waitFor(() -> backend.tokens().get(PUUID) == 20);
        // The reward transaction carries isPurchase false and date -1, unlike a purchase, which
        // carries its purchase token.
        assertTrue(backend.transactions().get(0), backend.transactions().get(0).endsWith("\"isPurchase\":false,\"tokenAmount\":15,\"date\":-1}"));
    }

    @Test
    public void rewardedTokensOncePerDialogAfterTheTimeoutBelowTheCapWithPremiumExtra() throws Exception {
        backend.tokens().put(PUUID, 170);
        MatchSummariesActivity a = signIn().get();
        pay("spike_remove_ads", "premium");
        Dialog d = tokens(a);
        click(d, R.id.frame_layout_watch);
        // Premium users earn 18 per ad: 170 + 18 = 188.
        assertEquals("188", count(d));
        click(d, R.id.frame_layout_watch);
        assertEquals("You can earn more tokens soon. Please check back later.", toast());
        // Reopening the dialog does not lift the wait; only time passing does.
        d = reopenTokens(a, d);
        click(d, R.id.frame_layout_watch);
        assertEquals("You can earn more tokens soon. Please check back later.", toast());
        // Moving the earn date back 91 seconds passes the wait, so 188 + 18 = 206.
        earlier("pref_token_earn_date", 91);
        d = reopenTokens(a, d);
        click(d, R.id.frame_layout_watch);
        assertEquals("206", count(d));
        earlier("pref_token_earn_date", 91);
        d = reopenTokens(a, d);
        click(d, R.id.frame_layout_watch);
        // The cap is checked before the reward is added, so 188 (below 200) could still reach 206,
        // but 206 is refused.
        assertEquals("You already have the maximum of 200 tokens.", toast());
        assertEquals("206", count(d));
    }

    @Test
    public void buyRemoveAds() throws Exception {
        MatchSummariesActivity a = signIn().get();
        View slot = a.findViewById(R.id.linear_layout_banner_ad);
        assertEquals(View.VISIBLE, slot.getVisibility());
        Dialog d = menu(a, R.id.nav_menu_remove_ads, RemoveAdsDialogFragment.class);
        assertTrue(text(d, R.id.text_view_remove_ads_premium_body).contains("$2.99"));
        // Clicking purchase only starts the store flow; premium and the banner are unchanged until
        // pay.
        click(d, R.id.frame_layout_purchase);
        assertFalse(prefs().getBoolean("is_premium_user", false));
        assertEquals(View.VISIBLE, slot.getVisibility());
        pay("spike_remove_ads", "premium");
        assertTrue(prefs().getBoolean("is_premium_user", false));
        assertEquals("Thank you for your purchase!", toast());
        assertEquals(View.GONE, slot.getVisibility());
        click(d, R.id.frame_layout_purchase);
        assertEquals("You already have the ad-free version.", toast());
        // Clearing the toast makes the next assert prove the watch button shows its own refusal
        // and not the purchase button's earlier one.
        ShadowToast.reset();
        click(d, R.id.frame_layout_watch);
        assertEquals("You already have the ad-free version.", toast());
    }

    @Test
    public void watchAdForAdFreePeriod() {
        MatchSummariesActivity a = signIn().get();
        View slot = a.findViewById(R.id.linear_layout_banner_ad);
        Dialog d = menu(a, R.id.nav_menu_remove_ads, RemoveAdsDialogFragment.class);
        click(d, R.id.frame_layout_watch);
        assertEquals("Enjoy 3 hours without ads!", toast());
        assertEquals(View.GONE, slot.getVisibility());
        click(d, R.id.frame_layout_watch);
        // The reward lasts 3 hours; the clicks and idles in between take some seconds, so the
        // remaining time reads 2 h 59 min and a seconds value in the fifties.
        assertTrue(toast(), toast().matches("You can watch another ad in 2 h 59 min 5\\d s\\."));
        // Moving the end date back 3 h minus 31 s (10769 s) leaves about 31 seconds, less the time
        // already passed, hence 20 to 39 seconds.
        earlier("reward_end_date", 3 * 3600 - 31);
        click(d, R.id.frame_layout_watch);
        assertTrue(toast(), toast().matches("You can watch another ad in [23]\\d seconds\\."));
    }

    @Test
    public void bannerLoadsAndTheUpsellTakesAFailedSlot() throws Exception {
        MatchSummariesActivity a = signIn().get();
        ViewGroup slot = a.findViewById(R.id.linear_layout_banner_ad);
        View upsell = a.findViewById(R.id.linear_layout_premium_banner);
        // The AdView is taken as the last child of the banner slot.
        AdView ad = (AdView) slot.getChildAt(slot.getChildCount() - 1);
        assertEquals(View.VISIBLE, slot.getVisibility());
        assertEquals(View.VISIBLE, ad.getVisibility());
        assertEquals(View.GONE, upsell.getVisibility());
        // the ad network has no banner to give
        ((AdListener) field(ad, "mAdListener")).onAdFailedToLoad(new LoadAdError("No fill"));
        assertEquals(View.VISIBLE, upsell.getVisibility());
        assertEquals("Go ad-free for $2.99", ((TextView) a.findViewById(R.id.text_view_premium_banner_header)).getText().toString());
        upsell.performClick();
        idle(300);
        // Clicking the upsell only starts the purchase, so it stays visible until pay.
        assertEquals(View.VISIBLE, upsell.getVisibility());
        pay("spike_remove_ads", "premium");
        // isShown is false when the view or any of its ancestors is hidden, so this passes whether
        // the upsell itself or the whole slot is gone.
        assertFalse(upsell.isShown());
        assertFalse(ad.isShown());
    }

    @Test
    public void interstitialShowsAtItsFrequencyBeforeTheScreen() {
        MatchSummariesActivity a = signIn().get();
        leaderboard(a);
        // The first leaderboard visit stores a display date, so the frequency is counted from it.
        long seeded = prefs().getLong("last_interstitial_display_date", -1);
        assertTrue(seeded > 0);
        // 7201 seconds is one second over two hours.
        earlier("last_interstitial_display_date", 7201);
        long requested = prefs().getLong("interstitial_request_date", -1);
        leaderboard(a);
        long shown = prefs().getLong("last_interstitial_display_date", -1);
        assertTrue(shown > seeded);
        assertTrue(prefs().getLong("interstitial_request_date", -1) > requested);
        // A visit right after a display shows nothing, so the date stays at its last value.
        leaderboard(a);
        assertEquals(shown, prefs().getLong("last_interstitial_display_date", -1));
    }

    private static void leaderboard(MatchSummariesActivity a) {
        sidebar(a, R.id.nav_menu_leaderboard);
        // Robolectric does not launch started activities on its own; nextStarted is used here to
        // check that the leaderboard was requested.
        nextStarted(a, LeaderboardActivity.class);
    }

    @Test
    public void noAdsForRewardedOrPremiumUsers() throws Exception {
        MatchSummariesActivity a = signIn().get();
        leaderboard(a);
        // Watching an ad in the remove-ads dialog starts the ad-free period, so the interstitial
        // below must be skipped even though its interval has passed.
        click(menu(a, R.id.nav_menu_remove_ads, RemoveAdsDialogFragment.class), R.id.frame_layout_watch);
        earlier("last_interstitial_display_date", 7201);
        long last = prefs().getLong("last_interstitial_display_date", -1);
        leaderboard(a);
        assertEquals(last, prefs().getLong("last_interstitial_display_date", -1));
        pay("spike_remove_ads", "premium");
        long requested = prefs().getLong("interstitial_request_date", -1);
        // Restarts the app and builds the next summaries screen from the intent it started, since
        // Robolectric only records started intents.
        MatchSummariesActivity next = Robolectric.buildActivity(MatchSummariesActivity.class, nextStarted(startApp().get(), MatchSummariesActivity.class)).setup().get();
        idle(500);
        // Premium users trigger no new interstitial request at start.
        assertEquals(requested, prefs().getLong("interstitial_request_date", -1));
        assertEquals(View.GONE, next.findViewById(R.id.linear_layout_banner_ad).getVisibility());
    }

    private MatchDetailsActivity details() {
        MatchSummariesActivity a = signIn().get();
        RecyclerView list = a.findViewById(R.id.recycler_view_match_results);
        // Waits until the list has at least two rows, because the second row's background is
        // clicked.
        waitFor(() -> list.getAdapter() != null && list.getChildCount() > 1);
        list.getChildAt(1).findViewById(R.id.image_view_match_results_background).performClick();
        // Builds the details screen from the intent the row click started.
        MatchDetailsActivity details = Robolectric.buildActivity(MatchDetailsActivity.class, nextStarted(a, MatchDetailsActivity.class)).setup().get();
        idle(500);
        return details;
    }

    @Test
    public void matchDetailsUpsellTakesAFailedSlot() throws Exception {
        MatchDetailsActivity details = details();
        ViewGroup slot = details.findViewById(R.id.linear_layout_banner_ad);
        AdView ad = (AdView) slot.getChildAt(slot.getChildCount() - 1);
        assertTrue(ad.isShown());
        ((AdListener) field(ad, "mAdListener")).onAdFailedToLoad(new LoadAdError("No fill"));
        View upsell = details.findViewById(R.id.linear_layout_premium_banner);
        assertTrue(upsell.isShown());
        upsell.performClick();
        pay("spike_remove_ads", "premium");
        assertFalse(upsell.isShown());
    }

    @Test
    public void tokensFromTheMatchDetailsCoach() throws Exception {
        backend.tokens().put(PUUID, 0);
        MatchDetailsActivity details = details();
        TickerView ticker = details.findViewById(R.id.ticker_view_tokens);
        assertEquals("0", ticker.getText());
        // The token counter on the details screen opens the same get-tokens dialog as the side
        // menu.
        details.findViewById(R.id.linear_layout_tokens).performClick();
        Dialog d = dialog(details, GetTokensDialogFragment.class).getDialog();
        // The no-tokens message is visible because the backend total was set to 0.
        assertEquals(View.VISIBLE, d.findViewById(R.id.text_view_get_tokens_no_tokens).getVisibility());
        click(d, R.id.frame_layout_purchase_3);
        // spike_token_3 is worth 400 tokens, so the details ticker goes from 0 to 400 and the
        // no-tokens message hides.
        pay("spike_token_3", "tok-3");
        assertEquals("400", ticker.getText());
        assertEquals(View.GONE, d.findViewById(R.id.text_view_get_tokens_no_tokens).getVisibility());
    }
}
