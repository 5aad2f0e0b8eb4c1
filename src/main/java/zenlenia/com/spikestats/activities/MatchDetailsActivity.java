/*
 * Shows the full breakdown of one match that arrives in the launching intent's bundle, and hosts
 * an in-match chat coach that streams answers over a web socket. onCreate reads the summary, fills
 * the header from it and requests the full details through ApiCall. The success callback copies
 * every list and map into fields and then calls each set... method to build its section, so those
 * builders only work after that callback. Picking another player in the spinner reruns the same
 * request for that player: getPlayerPuuid, getKills, getPlayerCharacterId and the other getters
 * switch from the summary to mSelectedPlayerStatsInfo once a player is picked. A coach prompt
 * passes a token check, a scroll-to-bottom step, an optional expand animation and a JSON stats
 * builder before it reaches the WebSocketClient, whose replies rewrite the AI message at
 * mAiMessageIndex.
 */
package zenlenia.com.spikestats.activities;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.format.DateFormat;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.ColorUtils;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.robinhood.ticker.TickerView;

import zenlenia.com.spikestats.R;
import zenlenia.com.spikestats.api.ApiCall;
import zenlenia.com.spikestats.api.WebSocketClient;
import zenlenia.com.spikestats.billing.BillingManager;
import zenlenia.com.spikestats.billing.InAppPurchaseHelper;
import zenlenia.com.spikestats.dataModels.CreatedPromptInfo;
import zenlenia.com.spikestats.dataModels.DamageInfo;
import zenlenia.com.spikestats.dataModels.DuelDetailsInfo;
import zenlenia.com.spikestats.dataModels.DuelInfo;
import zenlenia.com.spikestats.dataModels.KillDetailsInfo;
import zenlenia.com.spikestats.dataModels.MatchResultsSummary;
import zenlenia.com.spikestats.dataModels.MedalInfo;
import zenlenia.com.spikestats.dataModels.PersonalCoachMessageInfo;
import zenlenia.com.spikestats.dataModels.PlayerStatsInfo;
import zenlenia.com.spikestats.dataModels.PromptOptionsInfo;
import zenlenia.com.spikestats.dataModels.RoundDetailsInfo;
import zenlenia.com.spikestats.dataModels.RoundInfo;
import zenlenia.com.spikestats.dataModels.SignInInfo;
import zenlenia.com.spikestats.fragments.GetTokensDialogFragment;
import zenlenia.com.spikestats.fragments.InfoDialogFragment;
import zenlenia.com.spikestats.fragments.PromptSelectionDialogFragment;
import zenlenia.com.spikestats.misc.CommonFunctions;
import zenlenia.com.spikestats.recyclerViewAdapters.DuelDetailsRecyclerViewAdapter;
import zenlenia.com.spikestats.recyclerViewAdapters.DuelsRecyclerViewAdapter;
import zenlenia.com.spikestats.recyclerViewAdapters.KillDetailsRecyclerViewAdapter;
import zenlenia.com.spikestats.recyclerViewAdapters.MedalsRecyclerViewAdapter;
import zenlenia.com.spikestats.recyclerViewAdapters.PersonalCoachRecyclerViewAdapter;
import zenlenia.com.spikestats.recyclerViewAdapters.PlayerInfoForStatsRecyclerViewAdapter;
import zenlenia.com.spikestats.recyclerViewAdapters.PlayerStatsRecyclerViewAdapter;
import zenlenia.com.spikestats.recyclerViewAdapters.PromptSelectionRecyclerViewAdapter;
import zenlenia.com.spikestats.recyclerViewAdapters.RoundDetailsRecyclerViewAdapter;
import zenlenia.com.spikestats.recyclerViewAdapters.RoundResultsRecyclerViewAdapter;
import zenlenia.com.spikestats.recyclerViewAdapters.ShotPercentagesRecyclerViewAdapter;
import zenlenia.com.spikestats.translations.LocaleHelper;
import zenlenia.com.spikestats.viewModels.CustomArrayAdapter;
import zenlenia.com.spikestats.misc.Constants;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Most fields below are shared state between the details callback, the section builders and the
 * coach; the comments on each field name the methods that set and read it.
 */
public class MatchDetailsActivity extends AppCompatActivity {
    /**
     * One helper instance serves fonts, snackbars, ad checks, token counts, asset lookups and
     * screenshot work for every section, so it is created once with the activity rather than per
     * call.
     */
    private final CommonFunctions mCommonFunctions = new CommonFunctions();
    /**
     * Anchor for the share menu, stored only when the more icon is tapped below API 29 without
     * storage permission, so onRequestPermissionsResult can open the menu at the same place once
     * permission is granted; it stays null until then.
     */
    private View mViewForPopUpMenu;
    /**
     * Makes the rating card's positive button a two-step flow: the first tap only swaps the texts
     * and sets this flag, and the second tap records the rating and opens the store page.
     */
    private boolean isFirstAnswerPositive = false;
    /**
     * Swallows the first onItemSelected call, which the spinner fires when its adapter and
     * selection are set, so building the spinner does not start a second details request for the
     * same player.
     */
    private boolean isFirstTriggerOfPlayerSelectionSpinner = true;
    /**
     * Gate for the share menu: false while a details request is running and set true only at the
     * end of a successful callback, so a failed or null result leaves sharing disabled.
     */
    private boolean isApiCallFinished = false;
    /**
     * onResume runs right after onCreate; this flag lets checkToHideScrollableAds skip that first
     * pass, because loadInlineBannerAd has just made the same decision.
     */
    private boolean isFirstRun = true;
    /**
     * Only a failure of the very first inline request hides the inline slot; once any load or
     * failure has happened the flag is false and later failures leave the slot visible.
     */
    private boolean isFirstInlineBannerRequest = true;
    /**
     * Guarantees the greeting is typed only once per coach setup; setVisibilityListeners resets
     * it, and whichever of its two listeners sees the coach first sets it.
     */
    private boolean didWelcome = false;
    /**
     * Kept in step with the coach list by its scroll listener: true when the list cannot scroll
     * further down, false after an upward scroll; checkToSendPrompt reads it to decide whether it
     * must scroll first.
     */
    private boolean isCoachRecyclerViewAtBottom = true;
    /**
     * Tracks whether the coach list has been grown from COACH_COLLAPSED_HEIGHT to its large
     * height; the first prompt expands it, and resetCoachLayout shrinks it when another player is
     * picked.
     */
    private boolean isCoachExpanded = false;
    /**
     * While true, every message arriving from the web socket is dropped; the abort listener sets
     * it and sendPrompt clears it, so replies from an aborted prompt never overwrite the next one.
     */
    private boolean didAbort = false;
    /**
     * Set by the web socket connection listener and cleared in closeWebSocketConnection; it
     * decides whether establishWebSocketConnection must connect again and whether the timeout
     * timer may start.
     */
    private boolean isWebSocketConnected = false;
    /**
     * Column the stats table is currently sorted by; a tap on the same header flips the direction,
     * a tap on a different header switches to it in descending order. setDefaultSortingType
     * chooses the start value.
     */
    private StatOrderType mStatOrderType;
    /**
     * Platform string from the intent bundle, passed through unchanged to the player info adapter.
     */
    private String mGamePlatform;
    /**
     * Holds every player of the match; the header taps sort this list in place and both stats
     * adapters are handed the same list afterwards, so their rows stay aligned.
     */
    private ArrayList<PlayerStatsInfo> mPlayerStatsInfoList;
    /**
     * Keyed by "gameName#tagLine", the exact text shown in the spinner, so a spinner selection
     * maps straight back to the player; two players with the same key would leave only the later
     * one.
     */
    private HashMap<String, PlayerStatsInfo> mPlayerStatsInfoMap;
    /**
     * null means the signed-in player from the summary is being inspected; set from the spinner,
     * after which every getter below reads this player instead.
     */
    private PlayerStatsInfo mSelectedPlayerStatsInfo;
    private boolean isStatOrderingDescending = true;
    private MatchResultsSummary mMatchResultsSummary;
    private SignInInfo mSignInInfo;
    private ArrayList<MedalInfo> mMedalInfoList;
    private ArrayList<KillDetailsInfo> mKillDetailsInfoList;
    private ArrayList<KillDetailsInfo> mShotPercentagesInfoList;
    /**
     * Cast counts keyed by "Ability1", "Ability2", "GrenadeAbility" and "Ultimate"; a null map
     * makes setAbilitiesCast show the no-data text instead.
     */
    private HashMap<String, Double> mAbilityCastsMap;
    private ArrayList<RoundInfo> mRoundInfoList;
    /**
     * Round number as a string ("1", "2", ...) to the kill and death events of that round; a round
     * missing from the map is shown as having none.
     */
    private HashMap<String, ArrayList<RoundDetailsInfo>> mRoundDetailInfoMap;
    private ArrayList<DuelInfo> mDuelInfoList;
    /**
     * Keyed by the enemy puuid as returned by DuelInfo.getEnemyPuuidAsNumber; both the first
     * display and each tap look up the details this way.
     */
    private HashMap<String, ArrayList<DuelDetailsInfo>> mDuelDetailsMap;
    /**
     * Created in setRoundDetailsRecyclerView and reused by updateRoundDetailsRecyclerView, which
     * swaps its list when a round is tapped.
     */
    private RoundDetailsRecyclerViewAdapter mRoundDetailsRecyclerViewAdapter;
    /**
     * Assigned in setRoundResultsRecyclerView, and read by checkToDisplayNoKillsDeathsText, which
     * is why the round results are built before the round details.
     */
    private TextView mTextViewNoDeathsKillsInRound;
    private TextView mTextViewRoundNumberInfo;
    private SharedPreferences mSharedPreferences;
    /**
     * Inline ad slot inside the scroll content; takeScreenshot cuts its area out of the image
     * while it is visible.
     */
    private FrameLayout mFrameLayoutInlineBanner;
    private CoordinatorLayout mCoordinatorLayoutDetailsMain;
    /**
     * In-app purchase banner that takes the banner ad's place when no ad loads; showOnlyBannerAd
     * keeps the ad hidden while this is visible.
     */
    private LinearLayout mLinearLayoutPremiumBanner;
    /**
     * Token counter in the coach header; decrementTokenCount and updateTokenCountAfterGettingMore
     * write to it, and it turns red at zero.
     */
    private TickerView mTickerViewTokenCount;
    /**
     * Index in the coach list of the AI message that socket replies update; -1 until the welcome
     * placeholder is added, then moved to each new AI placeholder by addMessages.
     */
    private int mAiMessageIndex = -1;
    private PersonalCoachRecyclerViewAdapter mPersonalCoachRecyclerViewAdapter;
    private PromptSelectionRecyclerViewAdapter mPromptSelectionRecyclerViewAdapter;
    private RecyclerView mRecyclerViewPersonalCoach;
    /**
     * Assigned in setShareButton during onCreate; the coach visibility listeners and
     * takeScreenshot both rely on it being set by then.
     */
    private NestedScrollView mNestedScrollViewMatchDetails;
    /**
     * Replaced on every details request; onDestroy talks to whichever instance was created last.
     */
    private ApiCall mApiCall;
    /**
     * Created on the first prompt or abort and kept afterwards; it is disconnected and
     * reconnected, but not recreated.
     */
    private WebSocketClient mWebSocketClient;
    /**
     * Bound to the main looper so the timeout runnable closes the connection on the UI thread,
     * where the coach adapter is touched.
     */
    private Handler mWebSocketTimeoutHandler = new Handler(Looper.getMainLooper());
    /**
     * Only one timeout is pending at a time: startWebSocketTimeoutTimer removes the previous
     * runnable before posting a new one.
     */
    private Runnable mWebSocketTimeoutRunnable;
    /**
     * Built in setDuelDetailsRecyclerView; the duel tap listener swaps its list through
     * updateDuelDetailsRecyclerView.
     */
    private DuelDetailsRecyclerViewAdapter mDuelDetailsRecyclerViewAdapter;
    /**
     * In dp; callers multiply by the display density, e.g. 55 at density 2.0 gives 110 px.
     */
    public final static int COACH_COLLAPSED_HEIGHT = 55;

    /**
     * One constant for each sortable column header in the all-players table.
     */
    public enum StatOrderType {
        KAST, KILLS, DEATHS, ASSISTS, KD, KILL_DIFF, HS, AVG_DMG, AVG_SCR
    }

    /**
     * Wraps the base context before any resource lookup, so every string and layout in this screen
     * resolves in the language that LocaleHelper chooses.
     */
    @Override
    protected void attachBaseContext(Context base) {
        Context context = LocaleHelper.setLocale(base);
        super.attachBaseContext(context);
    }

    /**
     * The call order matters: views and preferences first, then the bundle read that later steps
     * need, then the details request, whose callback builds the remaining sections.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_match_details);

        // Comes first because the ad methods below read the premium banner, the inline frame and
        // the preferences it looks up.
        setReferences();
        loadBannerAd();
        setPremiumBannerHeight();
        loadInlineBannerAd();
        setBackButton();
        // Also assigns mNestedScrollViewMatchDetails, which the coach visibility listeners and the
        // screenshot code use later.
        setShareButton();
        checkToDisplayRatings();
        // Must run before any method that reads mMatchResultsSummary or mSignInInfo; every call
        // below it depends on the summary being loaded.
        getSingleMatchResultsSummary();
        setDefaultSortingType();
        // Runs before the details request and the header setup, so both see the rewritten queue
        // id.
        checkIfQueueIdChangeNeeded();
        setCrashlyticsMatchId();
        setMatchDetailsText();
        // true lets the success callback build the player selection spinner; reloads from the
        // spinner pass false so it is not rebuilt.
        getSingleMatchDetails(true);
        // Header values come from the summary only, so they appear without waiting for the details
        // request.
        setSummaryMatchDetails();
    }

    /**
     * Caches views and preferences that several methods use; the preference file is the source of
     * in_app_price, pref_is_app_rated and pref_first_sign_in_date read below.
     */
    private void setReferences() {
        mSharedPreferences = this.getSharedPreferences("player_preferences", Context.MODE_PRIVATE);
        mFrameLayoutInlineBanner = findViewById(R.id.frame_layout_inline_banner);
        mCoordinatorLayoutDetailsMain = findViewById(R.id.coordinator_layout_details_main);
        mLinearLayoutPremiumBanner = findViewById(R.id.linear_layout_premium_banner);
    }

    /**
     * Builds the bottom banner ad when the helper allows ads: on a loaded ad the premium banner is
     * hidden, and on a failure the premium banner is shown in the ad's place; otherwise the whole
     * container is hidden.
     */
    private void loadBannerAd() {
        if (mCommonFunctions.canDisplayAds(MatchDetailsActivity.this)) {
            LinearLayout linearLayoutBannerAd = findViewById(R.id.linear_layout_banner_ad);
            AdSize adSize = mCommonFunctions.getAdSize(MatchDetailsActivity.this);
            // Reserves the ad's height in the container before anything loads, so the layout does
            // not jump when the ad arrives.
            linearLayoutBannerAd.getLayoutParams().height = adSize.getHeightInPixels(MatchDetailsActivity.this);
            AdView adView = new AdView(this);
            adView.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/BANNER_AD_UNIT_ID");
            // getAdView later finds this AdView by scanning the container's children, so it must
            // stay a direct child of the container.
            linearLayoutBannerAd.addView(adView);
            adView.setAdSize(adSize);
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    //Make sure the premium banner is hidden
                    checkToHidePremiumBanner();
                }

                @Override
                public void onAdFailedToLoad(LoadAdError adError) {
                    super.onAdFailedToLoad(adError);
                    //If no banner ad is returned by AdMob, display an in-app purchase banner.
                    checkToDisplayPremiumBanner();
                }
            });
            // One request per call; checkIfBannerAdShouldBeVisible repeats the request on the same
            // AdView when the container is shown again.
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
        } else {
            // With ads not allowed no AdView is created, so getAdView returns null for the rest of
            // this activity unless onResume later calls loadBannerAd.
            hideBannerAdLayout();
        }
    }

    /**
     * Hides the container together with any AdView inside it; checkIfBannerAdShouldBeVisible
     * treats a GONE container as the signal to reload.
     */
    private void hideBannerAdLayout() {
        LinearLayout linearLayoutBannerAd = findViewById(R.id.linear_layout_banner_ad);
        linearLayoutBannerAd.setVisibility(View.GONE);
    }

    /**
     * Gives the premium banner the same height as the banner ad, so swapping one for the other
     * does not shift the content.
     */
    private void setPremiumBannerHeight() {
        AdSize adSize = mCommonFunctions.getAdSize(MatchDetailsActivity.this);
        mLinearLayoutPremiumBanner.getLayoutParams().height = adSize.getHeightInPixels(MatchDetailsActivity.this);
        mLinearLayoutPremiumBanner.requestLayout();
    }

    /**
     * Acts only while the premium banner is hidden, so repeated ad failures do not re-bind the
     * texts and click listener.
     */
    private void checkToDisplayPremiumBanner() {
        if (mLinearLayoutPremiumBanner.getVisibility() == View.GONE) {
            TextView textViewPremiumBannerHeader = findViewById(R.id.text_view_premium_banner_header);
            TextView textViewPremiumBannerBody = findViewById(R.id.text_view_premium_banner_body);
            TextView textViewPremiumBannerButton = findViewById(R.id.text_view_purchase_button);

            textViewPremiumBannerHeader.setTypeface(mCommonFunctions.getRegularFont(MatchDetailsActivity.this));
            textViewPremiumBannerBody.setTypeface(mCommonFunctions.getRegularFont(MatchDetailsActivity.this));
            textViewPremiumBannerButton.setTypeface(mCommonFunctions.getRegularFont(MatchDetailsActivity.this));

            // The price comes from preferences and is inserted into the header text; "-" is shown
            // when none has been stored.
            String inAppPrice = mSharedPreferences.getString("in_app_price", "-");
            textViewPremiumBannerHeader.setText(getString(
                    R.string.summaries_act_remove_ads_header, inAppPrice));
            textViewPremiumBannerBody.setText(R.string.summaries_act_remove_ads_body);
            textViewPremiumBannerButton.setText(R.string.summaries_act_remove_ads_button);

            // The whole banner is the tap target for starting the purchase.
            mLinearLayoutPremiumBanner.setOnClickListener(v -> launchPurchaseFlow());
            mLinearLayoutPremiumBanner.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Starts the purchase of "spike_remove_ads" through the shared helper, which
     * checkBillingManagerAndQueryProducts creates in onResume before the user can tap. A completed
     * purchase hides both the bottom banner container and the inline slot.
     */
    private void launchPurchaseFlow() {
        BillingManager billingManager = BillingManager.getInstance();
        InAppPurchaseHelper inAppPurchaseHelper = billingManager.getInAppPurchaseHelper();
        inAppPurchaseHelper.launchPurchaseFlow("spike_remove_ads");
        inAppPurchaseHelper.setPurchaseListener(() -> {
            hideBannerAdLayout();
            hideInlineBannerAd();
        });
    }

    /**
     * Hides the premium banner once a real ad has loaded, so the two never show at once.
     */
    private void checkToHidePremiumBanner() {
        if (mLinearLayoutPremiumBanner.getVisibility() == View.VISIBLE) {
            mLinearLayoutPremiumBanner.setVisibility(View.GONE);
        }
    }

    /**
     * Creates the inline adaptive ad inside the scroll content when ads are allowed, sized from
     * the current window width; otherwise the slot is hidden.
     */
    private void loadInlineBannerAd() {
        if (mCommonFunctions.canDisplayAds(MatchDetailsActivity.this)) {
            mFrameLayoutInlineBanner.setVisibility(View.VISIBLE);

            DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
            int windowWidthPx = displayMetrics.widthPixels;

            int usedWidthPx;
            // From API 30 the current window bounds are used, which can be narrower than the
            // display in split-screen; older versions fall back to the display width.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                usedWidthPx = getWindowManager().getCurrentWindowMetrics().getBounds().width();
            } else {
                usedWidthPx = windowWidthPx;
            }

            // Converts pixels to dp and takes 12 dp off, with a height cap of 250 dp; e.g. 1080 px
            // at density 2.75 is 392.7, truncated to 392, giving a width of 380 dp.
            AdSize adSize = AdSize.getInlineAdaptiveBannerAdSize(
                    (int) (usedWidthPx / displayMetrics.density) - 12, 250);

            AdView adView = new AdView(this);
            adView.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/INLINE_AD_UNIT_ID");
            adView.setAdSize(adSize);

            mFrameLayoutInlineBanner.addView(adView);

            adView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    // A success also clears the flag, so later refresh failures no longer hide the
                    // slot.
                    isFirstInlineBannerRequest = false;
                }

                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    super.onAdFailedToLoad(loadAdError);
                    if (isFirstInlineBannerRequest) {
                        //Hide the banner only if the very first request fails
                        hideInlineBannerAd();
                    }
                    // Cleared after the first failure as well, so only that first outcome can
                    // remove the slot.
                    isFirstInlineBannerRequest = false;
                }
            });

            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
        } else {
            hideInlineBannerAd();
        }
    }

    /**
     * Hides only the frame; the AdView inside it is kept.
     */
    private void hideInlineBannerAd() {
        mFrameLayoutInlineBanner.setVisibility(View.GONE);
    }

    /**
     * Shows the rating card when the app is not yet marked rated and more than 259200 seconds (3 ×
     * 86400) have passed since the first sign-in. Declining records the rating flag; agreeing
     * first changes the texts and a second agreement records the flag and opens the store page.
     */
    private void checkToDisplayRatings() {
        LinearLayout linearLayoutRatings = findViewById(R.id.linear_layout_ratings);
        FrameLayout frameLayoutRatingNo = findViewById(R.id.frame_layout_rating_answer_no);
        FrameLayout frameLayoutRatingYes = findViewById(R.id.frame_layout_rating_answer_yes);
        TextView textViewRatingsQuestion = findViewById(R.id.text_view_rating_question);
        TextView textViewNoAnswer = findViewById(R.id.text_view_rating_answer_no);
        TextView textViewYesAnswer = findViewById(R.id.text_view_rating_answer_yes);

        // The texts are set up even when the card stays hidden, since the card's visibility alone
        // decides whether it is shown.
        textViewRatingsQuestion.setTypeface(mCommonFunctions.getRegularFont(MatchDetailsActivity.this));
        textViewNoAnswer.setTypeface(mCommonFunctions.getRegularFont(MatchDetailsActivity.this));
        textViewYesAnswer.setTypeface(mCommonFunctions.getRegularFont(MatchDetailsActivity.this));

        textViewRatingsQuestion.setText(R.string.details_act_ratings_question_1);
        textViewNoAnswer.setText(R.string.details_act_ratings_negative_answer_1);
        textViewYesAnswer.setText(R.string.details_act_ratings_positive_answer_1);

        boolean isAppRated = mSharedPreferences.getBoolean("pref_is_app_rated", false);
        long firstSignInDate = mSharedPreferences.getLong("pref_first_sign_in_date", 0);
        long secondsPassed = mCommonFunctions.getSecondsPassed(firstSignInDate);
        if (!isAppRated && secondsPassed > 259200) { //3 days have passed
            linearLayoutRatings.setVisibility(View.VISIBLE);
            // One editor is shared by both click handlers; commit writes synchronously, so the
            // flag is stored before the card disappears.
            SharedPreferences.Editor editor = mSharedPreferences.edit();

            //User does not want to rate the app
            frameLayoutRatingNo.setOnClickListener(v -> {
                // Declining also sets the rated flag, so the card does not come back on later
                // visits.
                editor.putBoolean("pref_is_app_rated", true);
                editor.commit();
                linearLayoutRatings.setVisibility(View.GONE);
                mCommonFunctions.displaySnackbar(MatchDetailsActivity.this,
                        mCoordinatorLayoutDetailsMain,
                        getString(R.string.details_act_negative_toast), true,
                        Snackbar.LENGTH_LONG);
            });

            //User will be asked to rate the app on Google Play Store
            frameLayoutRatingYes.setOnClickListener(v -> {
                // The first positive tap only switches to the second question; nothing is stored
                // yet, so leaving now shows the card again next time.
                if (!isFirstAnswerPositive) {
                    //This is first time the user has answered positively
                    isFirstAnswerPositive = true;

                    //Update texts with new information
                    textViewRatingsQuestion.setText(R.string.details_act_ratings_question_2);

                    //Update color of the question
                    textViewRatingsQuestion.setTextColor(ContextCompat.getColor(
                            MatchDetailsActivity.this, R.color.colorValorantWinGreen));

                    textViewNoAnswer.setText(R.string.details_act_ratings_negative_answer_2);
                    textViewYesAnswer.setText(R.string.details_act_ratings_positive_answer_2);

                } else {
                    // The rated flag is stored before leaving for the store, so the card stays
                    // hidden when the user comes back.
                    editor.putBoolean("pref_is_app_rated", true);
                    editor.commit();
                    linearLayoutRatings.setVisibility(View.GONE);

                    //Launch Google Play Store
                    Intent intent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse("https://play.google.com/store/apps/details?id=zenlenia.com.spikestats"));
                    startActivity(intent);
                }
            });
        }
    }

    //A "recent_matches" match with only a single round played is treated as a deathmatch.
    private void checkIfQueueIdChangeNeeded() {
        // Runs before every other reader of the queue id, so the rewrite below decides the
        // branches taken across the whole screen.
        String queueId = mMatchResultsSummary.getQueueId();
        int roundsPlayed = mMatchResultsSummary.getRoundsPlayed();
        if (queueId.equals(
                "recent_matches") && roundsPlayed == 1) {
            // Changes the summary object itself, so e.g. a recent_matches match with roundsPlayed
            // 1 hides medals and rounds and uses the deathmatch header and coach stats.
            mMatchResultsSummary.setQueueId("deathmatch");
        }
    }

    /**
     * Attaches the match id to any later crash report from this screen.
     */
    private void setCrashlyticsMatchId() {
        String matchId = mMatchResultsSummary.getMatchId();
        FirebaseCrashlytics.getInstance().setCustomKey("matchId", matchId);
    }

    /**
     * null selection means the signed-in player's puuid from mSignInInfo; otherwise the puuid of
     * the player picked in the spinner. The details request, spinner and coach check all go
     * through this.
     */
    private String getPlayerPuuid() {
        String playerPuuid;
        if (mSelectedPlayerStatsInfo == null) {
            //This is the signed-in player's puuid
            playerPuuid = mSignInInfo.getPuuid();
        } else {
            playerPuuid = mSelectedPlayerStatsInfo.getPuuid();
        }
        return playerPuuid;
    }

    /**
     * Starts a details request for the inspected player. On success every field is replaced and
     * every section rebuilt; on a non-success result a snackbar shows the error code and the
     * progress view stays; on a null result nothing changes.
     */
    private void getSingleMatchDetails(boolean isFirstCall) {
        // Cleared at the start so the share menu is blocked until this request succeeds.
        isApiCallFinished = false;
        // A new ApiCall per request; onDestroy only reaches the latest one.
        mApiCall = new ApiCall(MatchDetailsActivity.this);
        mApiCall.getSingleMatchDetails(getPlayerPuuid(), mMatchResultsSummary);
        mApiCall.setMatchDetailsListener(matchDetailsInfo -> {
            if (matchDetailsInfo != null) {
                if (matchDetailsInfo.getResult().equals("success")) {
                    mMedalInfoList = matchDetailsInfo.getMedalInfoList();
                    mKillDetailsInfoList = matchDetailsInfo.getKillDetailsInfoList();
                    mShotPercentagesInfoList = matchDetailsInfo.getShotPercentagesInfoList();
                    mAbilityCastsMap = matchDetailsInfo.getAbilityCastsMap();
                    mRoundInfoList = matchDetailsInfo.getRoundInfoList();
                    mRoundDetailInfoMap = matchDetailsInfo.getRoundDetailInfoMap();
                    mPlayerStatsInfoList = matchDetailsInfo.getPlayerStatsInfoList();
                    mDuelInfoList = matchDetailsInfo.getDuelInfoList();
                    mDuelDetailsMap = matchDetailsInfo.getDuelDetailsMap();
                    // Runs first so mPlayerStatsInfoMap exists before anything can select a
                    // player; with false it does nothing.
                    setPlayerSelectionSpinner(isFirstCall);
                    setMatchDateAndDuration();
                    setKDAValues();
                    setMedals();
                    setKillDetailsRecyclerView();
                    // The coach is rebuilt on every load, so a reload for the signed-in player
                    // starts a fresh chat list.
                    setPersonalCoach();
                    setShotPercentagesRecyclerView();
                    setAbilitiesCast();
                    // Must come before setRoundDetailsRecyclerView, which uses
                    // mTextViewNoDeathsKillsInRound assigned here; both skip the same three queue
                    // ids.
                    setRoundResultsRecyclerView();
                    setRoundDetailsRecyclerView();
                    // The duel tap listener built here uses mDuelDetailsRecyclerViewAdapter, which
                    // the next call creates under the same non-empty condition.
                    setDuelsRecyclerView();
                    setDuelDetailsRecyclerView();
                    setAllPlayerStatsRecyclerView();
                    // Swaps the progress view for the content with a fade-in.
                    showHideViews(true);
                    // Set last, so the share menu opens only once every section is built.
                    isApiCallFinished = true;
                } else {
                    // The code is inserted into the error text so the failing case can be told
                    // apart in the message.
                    String errorCode = matchDetailsInfo.getErrorCode();
                    mCommonFunctions.displaySnackbar(MatchDetailsActivity.this,
                            mCoordinatorLayoutDetailsMain,
                            getString(R.string.error_could_not_retrieve_match_details, errorCode),
                            false, Snackbar.LENGTH_LONG);
                }
            }
        });
    }

    /**
     * Lists the kill and death events of one round, starting with round 1; tapping a round in the
     * results row swaps the list through updateRoundDetailsRecyclerView. deathmatch, ggteam and
     * hurm get no round list.
     */
    private void setRoundDetailsRecyclerView() {
        String queueId = mMatchResultsSummary.getQueueId();

        //No need to display data like this for deathmatch, escalation or team deathmatch
        if (queueId.equals("deathmatch") || queueId.equals("ggteam") || queueId.equals("hurm")) {
            return;
        }

        String playerGameName = getPlayerGameName();

        TextView textViewRoundDetailInfo = findViewById(R.id.text_view_round_detail_info);
        RecyclerView recyclerViewRoundDetails = findViewById(R.id.recycler_view_round_details);
        textViewRoundDetailInfo.setTypeface(mCommonFunctions.getRegularFont(
                MatchDetailsActivity.this));
        textViewRoundDetailInfo.setText(R.string.details_act_round_results_info);
        // A single column with vertical scrolling turned off, so vertical drags go to the
        // enclosing NestedScrollView instead of this list.
        recyclerViewRoundDetails.setLayoutManager(new GridLayoutManager(MatchDetailsActivity.this,
                1) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });

        // Key "1" matches the round 1 title that setRoundResultsRecyclerView sets; a round without
        // events has no entry and becomes an empty list.
        ArrayList<RoundDetailsInfo> roundDetailsInfoList = mRoundDetailInfoMap.get("1");
        if (roundDetailsInfoList == null) {
            roundDetailsInfoList = new ArrayList<>();
        }

        mRoundDetailsRecyclerViewAdapter = new RoundDetailsRecyclerViewAdapter(
                MatchDetailsActivity.this, roundDetailsInfoList, playerGameName,
                mCoordinatorLayoutDetailsMain);
        recyclerViewRoundDetails.setAdapter(mRoundDetailsRecyclerViewAdapter);

        // Relies on mTextViewNoDeathsKillsInRound having been assigned by
        // setRoundResultsRecyclerView earlier in the same callback.
        checkToDisplayNoKillsDeathsText(roundDetailsInfoList);
    }

    /**
     * Same selection rule as getPlayerPuuid: the signed-in player's name while nothing is
     * selected, otherwise the selected player's name.
     */
    private String getPlayerGameName() {
        String playerGameName;
        if (mSelectedPlayerStatsInfo == null) {
            //This is the signed-in player's game name
            playerGameName = mSignInInfo.getGameName();
        } else {
            playerGameName = mSelectedPlayerStatsInfo.getGameName();
        }
        return playerGameName;
    }

    /**
     * Shows the duel section when the player has at least one duel, preselecting the first enemy
     * in both the legend and the details list; with none, only the no-data text is shown.
     */
    private void setDuelsRecyclerView() {
        LinearLayout linearLayoutDuelsMain = findViewById(R.id.linear_layout_duels_main);
        TextView textViewNoDataExists = findViewById(R.id.text_view_no_duels_data);
        if (mDuelInfoList.size() > 0) {
            TextView textViewDuelsInfo = findViewById(R.id.text_view_duels_info);
            textViewDuelsInfo.setTypeface(mCommonFunctions.getRegularFont(
                    MatchDetailsActivity.this));
            textViewDuelsInfo.setText(R.string.details_act_duels_info);
            // Both header areas are filled from the first duel, which matches the details list
            // that setDuelDetailsRecyclerView shows first.
            setPlayerInfoForDuels(mDuelInfoList.get(0));
            setPlayerAndEnemyInfoForDuelDetails(mDuelInfoList.get(0), true);
            linearLayoutDuelsMain.setVisibility(View.VISIBLE);
            textViewNoDataExists.setVisibility(View.GONE);

            RecyclerView recyclerViewDuels = findViewById(R.id.recycler_view_duels);
            recyclerViewDuels.setLayoutManager(new LinearLayoutManager(MatchDetailsActivity.this,
                    LinearLayoutManager.HORIZONTAL, false));
            DuelsRecyclerViewAdapter duelsRecyclerViewAdapter = new DuelsRecyclerViewAdapter(
                    MatchDetailsActivity.this, mDuelInfoList);
            // Each tap updates only the enemy side of the header and swaps the details list to
            // that enemy's entries.
            duelsRecyclerViewAdapter.setDuelTapListener(duelInfo -> {
                //One of the enemies has been tapped in the first recycler view
                setPlayerAndEnemyInfoForDuelDetails(duelInfo, false);
                updateDuelDetailsRecyclerView(duelInfo.getEnemyPuuidAsNumber());
            });
            recyclerViewDuels.setAdapter(duelsRecyclerViewAdapter);
        } else {
            textViewNoDataExists.setTypeface(mCommonFunctions.getRegularFont(
                    MatchDetailsActivity.this));
            textViewNoDataExists.setText(R.string.details_act_duels_no_data);
            linearLayoutDuelsMain.setVisibility(View.GONE);
            textViewNoDataExists.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Swaps the details list to the tapped enemy; an enemy missing from the map shows an empty
     * list rather than the previous enemy's entries.
     */
    private void updateDuelDetailsRecyclerView(String enemyPuuid) {
        ArrayList<DuelDetailsInfo> duelDetailsInfoList = mDuelDetailsMap.get(enemyPuuid);
        if (duelDetailsInfoList == null) {
            duelDetailsInfoList = new ArrayList<>();
        }
        mDuelDetailsRecyclerViewAdapter.updateAdapter(duelDetailsInfoList);
    }

    /**
     * Builds the "you - enemy" legend from three spans appended in order, green for the player,
     * white for the separator and red for the enemy, then shows the player's agent thumbnail and
     * name.
     */
    private void setPlayerInfoForDuels(DuelInfo duelInfo) {
        TextView textViewDuelsKillCountInfo = findViewById(R.id.text_view_duels_kill_count_info);
        TextView textViewDuelsPlayerGameName = findViewById(R.id.text_view_duels_player_game_name);
        ImageView imageViewDuelsPlayerThumbnail = findViewById(
                R.id.image_view_duels_agent_thumbnail_player);

        textViewDuelsKillCountInfo.setTypeface(mCommonFunctions.getRegularFont(
                MatchDetailsActivity.this));
        textViewDuelsPlayerGameName.setTypeface(mCommonFunctions.getRegularFont(
                MatchDetailsActivity.this));

        // SPAN_EXCLUSIVE_EXCLUSIVE keeps each color on its own word, so the appended parts do not
        // take on the previous color.
        Spannable wordToSpan = new SpannableString(getString(R.string.details_act_duels_you));
        wordToSpan.setSpan(new ForegroundColorSpan(ContextCompat.getColor(
                        MatchDetailsActivity.this, R.color.colorValorantWinGreen)), 0, wordToSpan.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        textViewDuelsKillCountInfo.setText(wordToSpan);

        Spannable wordToSpan2 = new SpannableString(" - ");
        wordToSpan2.setSpan(new ForegroundColorSpan(ContextCompat.getColor(
                        MatchDetailsActivity.this, R.color.colorWhite)), 0, wordToSpan2.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textViewDuelsKillCountInfo.append(wordToSpan2);

        Spannable wordToSpan3 = new SpannableString(getString(R.string.details_act_duels_enemy));
        wordToSpan3.setSpan(new ForegroundColorSpan(ContextCompat.getColor(
                        MatchDetailsActivity.this, R.color.colorValorantLoseRed)), 0, wordToSpan3.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        textViewDuelsKillCountInfo.append(wordToSpan3);

        // A null drawable for an unknown character id leaves the layout's placeholder image.
        Drawable playerAgentThumbnail = mCommonFunctions.getAgentThumbnailDrawableByCharacterId(
                MatchDetailsActivity.this, duelInfo.getPlayerCharacterId());
        if (playerAgentThumbnail != null) {
            imageViewDuelsPlayerThumbnail.setImageDrawable(playerAgentThumbnail);
        }

        String displayedPlayerGameName = getPlayerGameName();
        textViewDuelsPlayerGameName.setText(displayedPlayerGameName);
    }

    /**
     * Creates the details adapter once for the first enemy; later taps reuse it through
     * updateDuelDetailsRecyclerView. With no duels the adapter stays null, and no tap listener
     * exists that could use it.
     */
    private void setDuelDetailsRecyclerView() {
        //There is at least one duel for player
        if (mDuelInfoList.size() > 0) {
            RecyclerView recyclerViewDuelDetails = findViewById(R.id.recycler_view_duel_details);
            // A single column with vertical scrolling turned off, so the enclosing
            // NestedScrollView handles vertical drags.
            recyclerViewDuelDetails.setLayoutManager(new GridLayoutManager(
                    MatchDetailsActivity.this, 1) {
                @Override
                public boolean canScrollVertically() {
                    return false;
                }
            });

            // Uses the same key form as updateDuelDetailsRecyclerView, so the first display and
            // later taps read the map the same way.
            String enemyPuuid = mDuelInfoList.get(0).getEnemyPuuidAsNumber();
            ArrayList<DuelDetailsInfo> duelDetailsInfoList = mDuelDetailsMap.get(enemyPuuid);
            if (duelDetailsInfoList == null) {
                duelDetailsInfoList = new ArrayList<>();
            }
            mDuelDetailsRecyclerViewAdapter = new DuelDetailsRecyclerViewAdapter(
                    MatchDetailsActivity.this,
                    duelDetailsInfoList, mMatchResultsSummary.getQueueId(),
                    mCoordinatorLayoutDetailsMain);
            recyclerViewDuelDetails.setAdapter(mDuelDetailsRecyclerViewAdapter);
        }
    }

    /**
     * The player side (font, portrait and name) is set only on the first call; each call after
     * that changes just the enemy side, because the player does not change between duels.
     */
    private void setPlayerAndEnemyInfoForDuelDetails(DuelInfo enemyInfo, boolean isFirstCall) {
        LinearLayout linearLayoutEnemyInfo = findViewById(
                R.id.linear_layout_duel_details_enemy_player_info);
        TextView textViewPlayerGameName = findViewById(R.id.text_view_duel_details_player_game_name);
        TextView textViewEnemyGameName = findViewById(R.id.text_view_duel_details_enemy_game_name);
        ImageView imageViewPlayerPortrait = findViewById(
                R.id.image_view_duel_details_agent_thumbnail_player);
        ImageView imageViewEnemyPortrait = findViewById(
                R.id.image_view_duel_details_agent_thumbnail_enemy);

        if (isFirstCall) {
            textViewPlayerGameName.setTypeface(mCommonFunctions.getRegularFont(
                    MatchDetailsActivity.this));
            textViewEnemyGameName.setTypeface(mCommonFunctions.getRegularFont(
                    MatchDetailsActivity.this));

            Drawable playerAgentThumbnail = mCommonFunctions.getAgentThumbnailDrawableByCharacterId(
                    MatchDetailsActivity.this, enemyInfo.getPlayerCharacterId());
            if (playerAgentThumbnail != null) {
                imageViewPlayerPortrait.setImageDrawable(playerAgentThumbnail);
            }

            String displayedPlayerGameName = getPlayerGameName();
            textViewPlayerGameName.setText(displayedPlayerGameName);
        }

        Drawable enemyAgentThumbnail = mCommonFunctions.getAgentThumbnailDrawableByCharacterId(
                MatchDetailsActivity.this, enemyInfo.getEnemyCharacterId());
        if (enemyAgentThumbnail != null) {
            imageViewEnemyPortrait.setImageDrawable(enemyAgentThumbnail);
        }

        textViewEnemyGameName.setText(enemyInfo.getEnemyGameName());

        // Rebound on every call so the listener captures the latest enemy; name#tag appears only
        // when the name is neither "not_found" nor empty.
        linearLayoutEnemyInfo.setOnClickListener(v -> {
            String enemyGameName = enemyInfo.getEnemyGameName();
            if (!enemyGameName.equals("not_found") && !enemyGameName.equals("")) {
                enemyGameName = enemyGameName + "#" + enemyInfo.getEnemyTagLine();
                mCommonFunctions.displaySnackbar(MatchDetailsActivity.this,
                        mCoordinatorLayoutDetailsMain, enemyGameName, true, Snackbar.LENGTH_SHORT);
            }
        });
    }

    /**
     * Builds the all-players table as two lists side by side, a fixed name column and a
     * horizontally scrolling stats column, and wires each header to sort both. Both adapters
     * receive the same sorted list after each tap, so row N in one matches row N in the other.
     */
    private void setAllPlayerStatsRecyclerView() {
        String playerGameName = getPlayerGameName();

        TextView textViewPlayerStatsInfo1 = findViewById(R.id.text_view_player_stats_info_1);
        TextView textViewPlayerStatsInfo2 = findViewById(R.id.text_view_player_stats_info_2);
        TextView textViewPlayerStatsInfo3 = findViewById(R.id.text_view_player_stats_info_3);

        TextView textViewTitlePlayer = findViewById(R.id.text_view_title_player);

        TextView textViewTitleKast = findViewById(R.id.text_view_title_kast);
        TextView textViewTitleKills = findViewById(R.id.text_view_title_kills);
        TextView textViewTitleDeaths = findViewById(R.id.text_view_title_deaths);
        TextView textViewTitleAssists = findViewById(R.id.text_view_title_assists);
        TextView textViewTitleKdRatio = findViewById(R.id.text_view_title_kd_ratio);
        TextView textViewTitleKillDifference = findViewById(R.id.text_view_title_kill_difference);
        TextView textViewTitleHeadShotPercentage = findViewById(R.id.text_view_title_headshot_percentage);
        TextView textViewTitleAverageDamage = findViewById(R.id.text_view_title_average_damage_per_round);
        TextView textViewTitleAverageScore = findViewById(R.id.text_view_title_average_score);

        textViewPlayerStatsInfo1.setTypeface(mCommonFunctions.getRegularFont(MatchDetailsActivity.this));
        textViewPlayerStatsInfo2.setTypeface(mCommonFunctions.getRegularFont(MatchDetailsActivity.this));
        textViewPlayerStatsInfo3.setTypeface(mCommonFunctions.getRegularFont(MatchDetailsActivity.this));

        textViewTitlePlayer.setTypeface(mCommonFunctions.getRegularFont(MatchDetailsActivity.this));

        textViewTitleKast.setTypeface(mCommonFunctions.getRegularFont(MatchDetailsActivity.this));
        textViewTitleKills.setTypeface(mCommonFunctions.getRegularFont(MatchDetailsActivity.this));
        textViewTitleDeaths.setTypeface(mCommonFunctions.getRegularFont(MatchDetailsActivity.this));
        textViewTitleAssists.setTypeface(mCommonFunctions.getRegularFont(MatchDetailsActivity.this));
        textViewTitleKdRatio.setTypeface(mCommonFunctions.getRegularFont(MatchDetailsActivity.this));
        textViewTitleKillDifference.setTypeface(mCommonFunctions.getRegularFont(MatchDetailsActivity.this));
        textViewTitleHeadShotPercentage.setTypeface(mCommonFunctions.getRegularFont(MatchDetailsActivity.this));
        textViewTitleAverageDamage.setTypeface(mCommonFunctions.getRegularFont(MatchDetailsActivity.this));
        textViewTitleAverageScore.setTypeface(mCommonFunctions.getRegularFont(MatchDetailsActivity.this));

        textViewPlayerStatsInfo1.setText(R.string.details_act_player_stats_info_1);
        textViewPlayerStatsInfo2.setText(R.string.details_act_player_stats_info_2);
        textViewPlayerStatsInfo3.setText(R.string.details_act_player_stats_info_3);

        textViewTitlePlayer.setText(R.string.details_act_player_stats_player);
        textViewTitleKast.setText(R.string.graph_data_kast);
        textViewTitleKills.setText(R.string.graph_data_kills);
        textViewTitleDeaths.setText(R.string.graph_data_deaths);
        textViewTitleAssists.setText(R.string.graph_data_assists);
        textViewTitleKdRatio.setText(R.string.graph_data_kd_abbreviated);
        textViewTitleKillDifference.setText(R.string.details_act_player_stats_kill_difference);
        textViewTitleHeadShotPercentage.setText(R.string.details_act_player_stats_headshot_percentage_abbreviated);
        textViewTitleAverageDamage.setText(R.string.details_act_player_stats_average_damage);
        textViewTitleAverageScore.setText(R.string.details_act_player_stats_average_score);

        RecyclerView recyclerViewPlayerInfoForStats = findViewById(R.id.recycler_view_player_info_for_stats);
        recyclerViewPlayerInfoForStats.setLayoutManager(new LinearLayoutManager(MatchDetailsActivity.this,
                LinearLayoutManager.VERTICAL, false));

        // The adapter gets the inspected puuid and name so it can mark that player's row; its
        // banner listener hides the bottom ad while it shows its own overlay and restores it
        // afterwards.
        PlayerInfoForStatsRecyclerViewAdapter playerInfoForStatsRecyclerViewAdapter =
                new PlayerInfoForStatsRecyclerViewAdapter(MatchDetailsActivity.this,
                        mPlayerStatsInfoList, getPlayerPuuid(), playerGameName, mMatchResultsSummary.getQueueId(), mGamePlatform, mCoordinatorLayoutDetailsMain);
        playerInfoForStatsRecyclerViewAdapter.setBannerVisibilityListener(isHidden -> {
            if (isHidden) {
                temporarilyHideBannerAd();
            } else {
                showOnlyBannerAd();
            }
        });
        recyclerViewPlayerInfoForStats.setAdapter(playerInfoForStatsRecyclerViewAdapter);

        HorizontalScrollView horizontalScrollViewPlayerStats = findViewById(R.id.scroll_view_player_stats);
        RecyclerView recyclerViewPlayerStats = findViewById(R.id.recycler_view_player_stats);
        recyclerViewPlayerStats.setLayoutManager(new LinearLayoutManager(MatchDetailsActivity.this,
                LinearLayoutManager.VERTICAL, false));

        PlayerStatsRecyclerViewAdapter playerStatsRecyclerViewAdapter =
                new PlayerStatsRecyclerViewAdapter(MatchDetailsActivity.this,
                        mPlayerStatsInfoList, mMatchResultsSummary.getQueueId());
        recyclerViewPlayerStats.setAdapter(playerStatsRecyclerViewAdapter);

        horizontalScrollViewPlayerStats.setHorizontalScrollBarEnabled(false);

        // Sort rule shared by every header: a new column starts descending, and repeated taps on
        // the same column alternate ascending and descending. E.g. from AVG_SCR, tapping KAST
        // gives highest first, again gives lowest first, and a third tap gives highest first
        // again.
        textViewTitleKast.setOnClickListener(v -> {
            if (mStatOrderType != StatOrderType.KAST) {
                mStatOrderType = StatOrderType.KAST;
                isStatOrderingDescending = true;
                Collections.sort(mPlayerStatsInfoList,
                        (o1, o2) -> o2.getKast().compareTo(o1.getKast()));
            } else {
                if (isStatOrderingDescending) {
                    isStatOrderingDescending = false;
                    Collections.sort(mPlayerStatsInfoList,
                            (o1, o2) -> o1.getKast().compareTo(o2.getKast()));
                } else {
                    isStatOrderingDescending = true;
                    Collections.sort(mPlayerStatsInfoList,
                            (o1, o2) -> o2.getKast().compareTo(o1.getKast()));
                }
            }
            playerInfoForStatsRecyclerViewAdapter.updateList(mPlayerStatsInfoList);
            playerStatsRecyclerViewAdapter.updateList(mPlayerStatsInfoList);
        });

        textViewTitleKills.setOnClickListener(v -> {
            if (mStatOrderType != StatOrderType.KILLS) {
                mStatOrderType = StatOrderType.KILLS;
                isStatOrderingDescending = true;
                Collections.sort(mPlayerStatsInfoList,
                        (o1, o2) -> o2.getKills().compareTo(o1.getKills()));
            } else {
                if (isStatOrderingDescending) {
                    isStatOrderingDescending = false;
                    Collections.sort(mPlayerStatsInfoList,
                            (o1, o2) -> o1.getKills().compareTo(o2.getKills()));
                } else {
                    isStatOrderingDescending = true;
                    Collections.sort(mPlayerStatsInfoList,
                            (o1, o2) -> o2.getKills().compareTo(o1.getKills()));
                }
            }
            playerInfoForStatsRecyclerViewAdapter.updateList(mPlayerStatsInfoList);
            playerStatsRecyclerViewAdapter.updateList(mPlayerStatsInfoList);
        });

        textViewTitleDeaths.setOnClickListener(v -> {
            if (mStatOrderType != StatOrderType.DEATHS) {
                mStatOrderType = StatOrderType.DEATHS;
                isStatOrderingDescending = true;
                Collections.sort(mPlayerStatsInfoList,
                        (o1, o2) -> o2.getDeaths().compareTo(o1.getDeaths()));
            } else {
                if (isStatOrderingDescending) {
                    isStatOrderingDescending = false;
                    Collections.sort(mPlayerStatsInfoList,
                            (o1, o2) -> o1.getDeaths().compareTo(o2.getDeaths()));
                } else {
                    isStatOrderingDescending = true;
                    Collections.sort(mPlayerStatsInfoList,
                            (o1, o2) -> o2.getDeaths().compareTo(o1.getDeaths()));
                }
            }
            playerInfoForStatsRecyclerViewAdapter.updateList(mPlayerStatsInfoList);
            playerStatsRecyclerViewAdapter.updateList(mPlayerStatsInfoList);
        });

        textViewTitleAssists.setOnClickListener(v -> {
            if (mStatOrderType != StatOrderType.ASSISTS) {
                mStatOrderType = StatOrderType.ASSISTS;
                isStatOrderingDescending = true;
                Collections.sort(mPlayerStatsInfoList,
                        (o1, o2) -> o2.getAssists().compareTo(o1.getAssists()));
            } else {
                if (isStatOrderingDescending) {
                    isStatOrderingDescending = false;
                    Collections.sort(mPlayerStatsInfoList,
                            (o1, o2) -> o1.getAssists().compareTo(o2.getAssists()));
                } else {
                    isStatOrderingDescending = true;
                    Collections.sort(mPlayerStatsInfoList,
                            (o1, o2) -> o2.getAssists().compareTo(o1.getAssists()));
                }
            }
            playerInfoForStatsRecyclerViewAdapter.updateList(mPlayerStatsInfoList);
            playerStatsRecyclerViewAdapter.updateList(mPlayerStatsInfoList);
        });

        // Zero deaths count as one, so 12 kills with 0 deaths gives 12.0 and ranks above 20 kills
        // with 2 deaths (10.0).
        textViewTitleKdRatio.setOnClickListener(v -> {
            if (mStatOrderType != StatOrderType.KD) {
                mStatOrderType = StatOrderType.KD;
                isStatOrderingDescending = true;
                Collections.sort(mPlayerStatsInfoList, (o1, o2) -> {
                    int deaths1 = o1.getDeaths();
                    double denominator1 = deaths1 == 0? 1: deaths1;
                    double kd1 = o1.getKills() / denominator1;
                    int deaths2 = o2.getDeaths();
                    double denominator2 = deaths2 == 0? 1: deaths2;
                    double kd2 = o2.getKills() / denominator2;
                    return Double.compare(kd2, kd1);
                });
            } else {
                if (isStatOrderingDescending) {
                    isStatOrderingDescending = false;
                    Collections.sort(mPlayerStatsInfoList, (o1, o2) -> {
                        int deaths1 = o1.getDeaths();
                        double denominator1 = deaths1 == 0? 1: deaths1;
                        double kd1 = o1.getKills() / denominator1;
                        int deaths2 = o2.getDeaths();
                        double denominator2 = deaths2 == 0? 1: deaths2;
                        double kd2 = o2.getKills() / denominator2;
                        return Double.compare(kd1, kd2);
                    });
                } else {
                    isStatOrderingDescending = true;
                    Collections.sort(mPlayerStatsInfoList, (o1, o2) -> {
                        int deaths1 = o1.getDeaths();
                        double denominator1 = deaths1 == 0? 1: deaths1;
                        double kd1 = o1.getKills() / denominator1;
                        int deaths2 = o2.getDeaths();
                        double denominator2 = deaths2 == 0? 1: deaths2;
                        double kd2 = o2.getKills() / denominator2;
                        return Double.compare(kd2, kd1);
                    });
                }
            }
            playerInfoForStatsRecyclerViewAdapter.updateList(mPlayerStatsInfoList);
            playerStatsRecyclerViewAdapter.updateList(mPlayerStatsInfoList);
        });

        // Kills minus deaths, e.g. 15 kills and 10 deaths give 5; the value can be negative, and
        // Integer.compare orders such values correctly.
        textViewTitleKillDifference.setOnClickListener(v -> {
            if (mStatOrderType != StatOrderType.KILL_DIFF) {
                mStatOrderType = StatOrderType.KILL_DIFF;
                isStatOrderingDescending = true;
                Collections.sort(mPlayerStatsInfoList, (o1, o2) -> {
                    int killDifference1 = o1.getKills() - o1.getDeaths();
                    int killDifference2 = o2.getKills() - o2.getDeaths();
                    return Integer.compare(killDifference2, killDifference1);
                });
            } else {
                if (isStatOrderingDescending) {
                    isStatOrderingDescending = false;
                    Collections.sort(mPlayerStatsInfoList, (o1, o2) -> {
                        int killDifference1 = o1.getKills() - o1.getDeaths();
                        int killDifference2 = o2.getKills() - o2.getDeaths();
                        return Integer.compare(killDifference1, killDifference2);
                    });
                } else {
                    isStatOrderingDescending = true;
                    Collections.sort(mPlayerStatsInfoList, (o1, o2) -> {
                        int killDifference1 = o1.getKills() - o1.getDeaths();
                        int killDifference2 = o2.getKills() - o2.getDeaths();
                        return Integer.compare(killDifference2, killDifference1);
                    });
                }
            }
            playerInfoForStatsRecyclerViewAdapter.updateList(mPlayerStatsInfoList);
            playerStatsRecyclerViewAdapter.updateList(mPlayerStatsInfoList);
        });

        // Orders by the stored headshot percentage; players with equal values keep their previous
        // relative order because Collections.sort is stable.
        textViewTitleHeadShotPercentage.setOnClickListener(v -> {
            if (mStatOrderType != StatOrderType.HS) {
                mStatOrderType = StatOrderType.HS;
                isStatOrderingDescending = true;
                Collections.sort(mPlayerStatsInfoList, (o1, o2) -> {
                    double headShotPercentage1 = o1.getHeadshotPercentage();
                    double headShotPercentage2 = o2.getHeadshotPercentage();
                    return Double.compare(headShotPercentage2, headShotPercentage1);
                });
            } else {
                if (isStatOrderingDescending) {
                    isStatOrderingDescending = false;
                    Collections.sort(mPlayerStatsInfoList, (o1, o2) -> {
                        double headShotPercentage1 = o1.getHeadshotPercentage();
                        double headShotPercentage2 = o2.getHeadshotPercentage();
                        return Double.compare(headShotPercentage1, headShotPercentage2);
                    });
                } else {
                    isStatOrderingDescending = true;
                    Collections.sort(mPlayerStatsInfoList, (o1, o2) -> {
                        double headShotPercentage1 = o1.getHeadshotPercentage();
                        double headShotPercentage2 = o2.getHeadshotPercentage();
                        return Double.compare(headShotPercentage2, headShotPercentage1);
                    });
                }
            }
            playerInfoForStatsRecyclerViewAdapter.updateList(mPlayerStatsInfoList);
            playerStatsRecyclerViewAdapter.updateList(mPlayerStatsInfoList);
        });

        // Same toggle rule as above, using average damage per round.
        textViewTitleAverageDamage.setOnClickListener(v -> {
            if (mStatOrderType != StatOrderType.AVG_DMG) {
                mStatOrderType = StatOrderType.AVG_DMG;
                isStatOrderingDescending = true;
                Collections.sort(mPlayerStatsInfoList, (o1, o2) -> {
                    double averageDamagePerRound1 = o1.getAverageDamagePerRound();
                    double averageDamagePerRound2 = o2.getAverageDamagePerRound();
                    return Double.compare(averageDamagePerRound2, averageDamagePerRound1);
                });
            } else {
                if (isStatOrderingDescending) {
                    isStatOrderingDescending = false;
                    Collections.sort(mPlayerStatsInfoList, (o1, o2) -> {
                        double averageDamagePerRound1 = o1.getAverageDamagePerRound();
                        double averageDamagePerRound2 = o2.getAverageDamagePerRound();
                        return Double.compare(averageDamagePerRound1, averageDamagePerRound2);
                    });
                } else {
                    isStatOrderingDescending = true;
                    Collections.sort(mPlayerStatsInfoList, (o1, o2) -> {
                        double averageDamagePerRound1 = o1.getAverageDamagePerRound();
                        double averageDamagePerRound2 = o2.getAverageDamagePerRound();
                        return Double.compare(averageDamagePerRound2, averageDamagePerRound1);
                    });
                }
            }
            playerInfoForStatsRecyclerViewAdapter.updateList(mPlayerStatsInfoList);
            playerStatsRecyclerViewAdapter.updateList(mPlayerStatsInfoList);
        });

        // Same toggle rule as above, using average score; AVG_SCR is also the default column
        // outside deathmatch.
        textViewTitleAverageScore.setOnClickListener(v -> {
            if (mStatOrderType != StatOrderType.AVG_SCR) {
                mStatOrderType = StatOrderType.AVG_SCR;
                isStatOrderingDescending = true;
                Collections.sort(mPlayerStatsInfoList, (o1, o2) -> {
                    double averageScore1 = o1.getAverageScore();
                    double averageScore2 = o2.getAverageScore();
                    return Double.compare(averageScore2, averageScore1);
                });
            } else {
                if (isStatOrderingDescending) {
                    isStatOrderingDescending = false;
                    Collections.sort(mPlayerStatsInfoList, (o1, o2) -> {
                        double averageScore1 = o1.getAverageScore();
                        double averageScore2 = o2.getAverageScore();
                        return Double.compare(averageScore1, averageScore2);
                    });
                } else {
                    isStatOrderingDescending = true;
                    Collections.sort(mPlayerStatsInfoList, (o1, o2) -> {
                        double averageScore1 = o1.getAverageScore();
                        double averageScore2 = o2.getAverageScore();
                        return Double.compare(averageScore2, averageScore1);
                    });
                }
            }
            playerInfoForStatsRecyclerViewAdapter.updateList(mPlayerStatsInfoList);
            playerStatsRecyclerViewAdapter.updateList(mPlayerStatsInfoList);
        });

        // Returning true consumes the long press, so the sort click does not also run.
        textViewTitleKast.setOnLongClickListener(v -> {
            mCommonFunctions.displaySnackbar(MatchDetailsActivity.this, mCoordinatorLayoutDetailsMain,
                    getString(R.string.details_act_player_stats_kast_toast), true, Snackbar.LENGTH_LONG);
            return true;
        });

        textViewTitleKdRatio.setOnLongClickListener(v -> {
            mCommonFunctions.displaySnackbar(MatchDetailsActivity.this, mCoordinatorLayoutDetailsMain,
                    getString(R.string.details_act_player_stats_kd_toast), true, Snackbar.LENGTH_SHORT);
            return true;
        });

        textViewTitleKillDifference.setOnLongClickListener(v -> {
            mCommonFunctions.displaySnackbar(MatchDetailsActivity.this, mCoordinatorLayoutDetailsMain,
                    getString(R.string.details_act_player_stats_kill_difference_toast), true, Snackbar.LENGTH_SHORT);
            return true;
        });

        textViewTitleHeadShotPercentage.setOnLongClickListener(v -> {
            mCommonFunctions.displaySnackbar(MatchDetailsActivity.this, mCoordinatorLayoutDetailsMain,
                    getString(R.string.details_act_player_stats_hs_toast), true, Snackbar.LENGTH_SHORT);
            return true;
        });

        textViewTitleAverageDamage.setOnLongClickListener(v -> {
            mCommonFunctions.displaySnackbar(MatchDetailsActivity.this, mCoordinatorLayoutDetailsMain,
                    getString(R.string.details_act_player_stats_avg_dmg_toast), true, Snackbar.LENGTH_SHORT);
            return true;
        });

        textViewTitleAverageScore.setOnLongClickListener(v -> {
            mCommonFunctions.displaySnackbar(MatchDetailsActivity.this, mCoordinatorLayoutDetailsMain,
                    getString(R.string.details_act_player_stats_avg_score_toast), true, Snackbar.LENGTH_SHORT);
            return true;
        });

        //Adjust layout according to game type
        String queueId = mMatchResultsSummary.getQueueId();
        // Only the header cells are hidden here; the row adapters received the queue id and handle
        // their own columns.
        switch (queueId) {
            case "deathmatch":
            case "ggteam":
                textViewTitleKast.setVisibility(View.GONE);
                textViewTitleHeadShotPercentage.setVisibility(View.GONE);
                textViewTitleAverageDamage.setVisibility(View.GONE);
                break;
            case "hurm":
                textViewTitleKast.setVisibility(View.GONE);
                textViewTitleAverageDamage.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Returns the first AdView among the container's children, or null when none was ever added
     * because ads were not allowed.
     */
    private AdView getAdView() {
        LinearLayout linearLayoutBannerAd = findViewById(R.id.linear_layout_banner_ad);
        int adViewIndex = -1;
        for (int i = 0; i < linearLayoutBannerAd.getChildCount(); i++) {
            if (linearLayoutBannerAd.getChildAt(i) instanceof AdView) {
                adViewIndex = i;
                break;
            }
        }
        if (adViewIndex != -1) { //so there is an AdView
            return (AdView) linearLayoutBannerAd.getChildAt(adViewIndex);
        } else {
            return null;
        }
    }

    /**
     * Builds the player picker once: a copy of the players sorted by game name fills the spinner
     * with "name#tag" entries, the map links each entry back to its player, and the current player
     * is preselected. The original list keeps its order, since the table's sorting works on it.
     */
    private void setPlayerSelectionSpinner(boolean isFirstCall) {
        //The spinner is only set up on the first call
        if (isFirstCall) {
            TextView textViewSelectionInfo = findViewById(R.id.text_view_player_selection_info);
            textViewSelectionInfo.setTypeface(mCommonFunctions.getRegularFont(
                    MatchDetailsActivity.this));
            textViewSelectionInfo.setText(R.string.details_act_inspecting_as);

            mPlayerStatsInfoMap = new HashMap<>();

            AppCompatSpinner spinnerPlayerSelection = findViewById(R.id.spinner_player_selection);
            // The red color filter tints the spinner's background drawable.
            spinnerPlayerSelection.getBackground().setColorFilter(
                    getResources().getColor(R.color.colorValorantRed), PorterDuff.Mode.SRC_ATOP);
            ArrayList<String> gameNameTagList = new ArrayList<>();

            int puuidIndex = -1;

            // A copy is sorted so the stats table's order is not changed by the alphabetical
            // spinner order.
            ArrayList<PlayerStatsInfo> playerStatsInfo = new ArrayList<>(mPlayerStatsInfoList);
            Collections.sort(playerStatsInfo,
                    (o1, o2) -> o1.getGameName().compareTo(o2.getGameName()));

            for (int i = 0; i < playerStatsInfo.size(); i++) {
                String gameNameTag = playerStatsInfo.get(i).getGameName() + "#" +
                        playerStatsInfo.get(i).getTagLine();
                gameNameTagList.add(gameNameTag);
                mPlayerStatsInfoMap.put(gameNameTag, playerStatsInfo.get(i));
                // Remembers the position of the inspected player in the sorted order so it can be
                // preselected below.
                if (playerStatsInfo.get(i).getPuuid().equals(getPlayerPuuid())) {
                    //This is the currently inspected player
                    puuidIndex = i;
                }
            }

            String[] spinnerArray = gameNameTagList.toArray(new String[0]);
            CustomArrayAdapter adapter = new CustomArrayAdapter(MatchDetailsActivity.this,
                    R.layout.spinner_graph_data_type, spinnerArray,
                    1);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinnerPlayerSelection.setAdapter(adapter);

            spinnerPlayerSelection.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position,
                                           long id) {
                    // A real user selection: the socket is closed and the coach collapsed before
                    // the player is swapped, so no reply for the previous player lands in the new
                    // list; the content is hidden and the details reloaded with false so the
                    // spinner is kept.
                    if (!isFirstTriggerOfPlayerSelectionSpinner) {
                        //This is not the trigger that is caused during initialization
                        closeWebSocketConnection();
                        resetCoachLayout();
                        String playerNameTag = parent.getItemAtPosition(position).toString();
                        mSelectedPlayerStatsInfo = mPlayerStatsInfoMap.get(playerNameTag);
                        showHideViews(false);
                        getSingleMatchDetails(false);
                    }
                    isFirstTriggerOfPlayerSelectionSpinner = false;
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });

            // Without a match in the list the spinner stays on its first entry.
            if (puuidIndex != -1) {
                spinnerPlayerSelection.setSelection(puuidIndex);
            }
        }
    }

    /**
     * Medals are hidden for deathmatch, ggteam and hurm; other modes get a horizontal medal strip.
     */
    private void setMedals() {
        String queueId = mMatchResultsSummary.getQueueId();
        //Medals for deathmatch / escalation / team deathmatch are not displayed, hide medals layout
        if (queueId.equals("deathmatch") || queueId.equals("ggteam") || queueId.equals("hurm")) {
            LinearLayout linearLayoutMedals = findViewById(R.id.linear_layout_medals);
            linearLayoutMedals.setVisibility(View.GONE);
        } else {
            TextView textViewMedalsInfo = findViewById(R.id.text_view_medals_info);
            RecyclerView recyclerViewMedals = findViewById(R.id.recycler_view_medals);
            textViewMedalsInfo.setTypeface(mCommonFunctions.getRegularFont(MatchDetailsActivity.this));
            textViewMedalsInfo.setText(R.string.details_act_medals_info);
            recyclerViewMedals.setLayoutManager(new LinearLayoutManager(MatchDetailsActivity.this,
                    LinearLayoutManager.HORIZONTAL, false));

            //This hides the overscroll glow
            recyclerViewMedals.setOverScrollMode(View.OVER_SCROLL_NEVER);

            MedalsRecyclerViewAdapter medalsRecyclerViewAdapter = new MedalsRecyclerViewAdapter(
                    MatchDetailsActivity.this, mMedalInfoList, mCoordinatorLayoutDetailsMain);
            recyclerViewMedals.setAdapter(medalsRecyclerViewAdapter);
        }
    }

    /**
     * The coach appears only when the inspected player is the signed-in player and the helper
     * reports it enabled; for the signed-in player with the coach disabled a notice is shown
     * instead, and for anyone else both are hidden.
     */
    private void setPersonalCoach() {
        LinearLayout linearLayoutCoach = findViewById(R.id.linear_layout_coach);
        TextView textViewCoachDisabled = findViewById(R.id.text_view_coach_disabled);
        if (isTheSignedInPlayer() && mCommonFunctions.isCoachEnabled(
                MatchDetailsActivity.this)) { //so Enabled by Developer
            TextView textViewValorantCoachInfo = findViewById(R.id.text_view_valorant_coach_info);
            textViewValorantCoachInfo.setTypeface(mCommonFunctions.getRegularFont(MatchDetailsActivity.this));
            textViewValorantCoachInfo.setText(R.string.menu_coach);
            // These set-up steps run again on each details load for the signed-in player;
            // setVisibilityListeners also resets the greeting flag.
            setCoachInfoIcon();
            setTokensLayout();
            setPersonalCoachRecyclerView();
            setPromptSelectionRecyclerView();
            setVisibilityListeners();
            linearLayoutCoach.setVisibility(View.VISIBLE);
            textViewCoachDisabled.setVisibility(View.GONE);
        } else {
            linearLayoutCoach.setVisibility(View.GONE);
            if (isTheSignedInPlayer() && !mCommonFunctions.isCoachEnabled(
                    MatchDetailsActivity.this)) { //so Disabled by Developer
                textViewCoachDisabled.setTypeface(mCommonFunctions.getRegularFont(MatchDetailsActivity.this));
                textViewCoachDisabled.setText(R.string.summaries_act_ai_coach_disabled);
                textViewCoachDisabled.setVisibility(View.VISIBLE);
            } else {
                textViewCoachDisabled.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Compares the inspected puuid with the signed-in puuid stored by the helper, so picking any
     * other player in the spinner turns the coach off.
     */
    private boolean isTheSignedInPlayer() {
        String puuid = getPlayerPuuid();
        String signedInPlayerPuuid = mCommonFunctions.getSignedInPlayerPuuid(MatchDetailsActivity.this);
        return puuid.equals(signedInPlayerPuuid);
    }

    private void setCoachInfoIcon() {
        ImageView imageViewCoachInfo = findViewById(R.id.image_view_coach_info_icon);
        imageViewCoachInfo.setOnClickListener(v -> displayCoachInfoDialog());
    }

    /**
     * The bottom ad is hidden while the dialog is open, and the dialog's listener brings it back
     * when the dialog reports it is no longer hidden.
     */
    private void displayCoachInfoDialog() {
        temporarilyHideBannerAd();

        Bundle bundle = new Bundle();
        bundle.putString("extra_info_title", getString(R.string.coach_act_info_dialog_title).toUpperCase());
        bundle.putString("extra_info_body", getString(R.string.coach_act_coach_dialog_body));
        bundle.putString("extra_info_button", getString(R.string.sign_in_no_default_browser_button));
        bundle.putBoolean("extra_info_is_cancellable", true);
        bundle.putBoolean("extra_info_is_body_centered", false);

        InfoDialogFragment infoDialogFragment = new InfoDialogFragment();
        infoDialogFragment.setArguments(bundle);
        infoDialogFragment.setBannerVisibilityListener(isHidden -> {
            if (!isHidden) {
                showOnlyBannerAd();
            }
        });
        infoDialogFragment.show(getSupportFragmentManager(), "Sample Fragment");
    }

    /**
     * Fills the token row; the count turns red at zero, and tapping opens the get-tokens dialog
     * with the out-of-tokens flag read at tap time rather than when the row was built.
     */
    private void setTokensLayout() {
        TextView textViewTokens = findViewById(R.id.text_view_tokens_name);
        TextView textViewTokensGetMore = findViewById(R.id.text_view_tokens_get_more);
        mTickerViewTokenCount = findViewById(R.id.ticker_view_tokens);
        LinearLayout linearLayoutTokens = findViewById(R.id.linear_layout_tokens);

        textViewTokens.setTypeface(mCommonFunctions.getRegularFont(MatchDetailsActivity.this));
        textViewTokensGetMore.setTypeface(mCommonFunctions.getRegularFont(
                MatchDetailsActivity.this), Typeface.BOLD);
        mTickerViewTokenCount.setTypeface(mCommonFunctions.getRegularFont(MatchDetailsActivity.this));

        int tokenCount = mCommonFunctions.getCurrentTokenCount(MatchDetailsActivity.this);
        if (tokenCount == 0) {
            mTickerViewTokenCount.setTextColor(ContextCompat.getColor(MatchDetailsActivity.this,
                    R.color.colorValorantLoseRed));
        }

        textViewTokens.setText(R.string.coach_act_tokens);
        mTickerViewTokenCount.setText(String.valueOf(tokenCount));
        textViewTokensGetMore.setText(R.string.coach_act_get_more_tokens);

        linearLayoutTokens.setOnClickListener(v -> {
            boolean isOutOfTokens = mCommonFunctions.getCurrentTokenCount(MatchDetailsActivity.this) == 0;
            displayGetTokensDialogFragment(isOutOfTokens);
        });
    }

    /**
     * Passes the sign-in info and the out-of-tokens flag to the dialog, hides the bottom ad while
     * it is open, and refreshes the counter when the dialog reports new tokens.
     */
    private void displayGetTokensDialogFragment(boolean isOutOfTokens) {
        temporarilyHideBannerAd();

        Bundle bundle = new Bundle();
        bundle.putParcelable("extra_sign_in_info", mSignInInfo);
        bundle.putBoolean("is_out_of_tokens", isOutOfTokens);

        GetTokensDialogFragment getTokensDialogFragment = new GetTokensDialogFragment();
        getTokensDialogFragment.setArguments(bundle);

        FragmentManager fm = getSupportFragmentManager();
        getTokensDialogFragment.setTokenListener(this::updateTokenCountAfterGettingMore);
        getTokensDialogFragment.setBannerVisibilityListener(isHidden -> {
            if (!isHidden) {
                showOnlyBannerAd();
            }
        });
        getTokensDialogFragment.show(fm, "Sample Fragment");
    }

    /**
     * Hides only the AdView, not its container, so the space stays reserved and the content does
     * not shift.
     */
    private void temporarilyHideBannerAd() {
        AdView adView = getAdView();
        if (adView != null) {
            if (adView.getVisibility() == View.VISIBLE) {
                adView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Brings the ad back only when ads are still allowed and the premium banner is not occupying
     * the slot.
     */
    private void showOnlyBannerAd() {
        if (mCommonFunctions.canDisplayAds(MatchDetailsActivity.this) &&
                mLinearLayoutPremiumBanner.getVisibility() != View.VISIBLE) {
            AdView adView = getAdView();
            if (adView != null) {
                adView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Sets the counter back to white without checking the count, undoing the red set at zero.
     */
    private void updateTokenCountAfterGettingMore() {
        int tokenCount = mCommonFunctions.getCurrentTokenCount(MatchDetailsActivity.this);
        mTickerViewTokenCount.setTextColor(ContextCompat.getColor(MatchDetailsActivity.this,
                R.color.colorWhite));
        mTickerViewTokenCount.setText(String.valueOf(tokenCount));
    }

    /**
     * Creates the chat list and its listeners. A finished last message that scrolls out of view is
     * marked as having a pending update; when it becomes the last visible row again the update is
     * applied. The abort and timeout listeners connect the adapter to the socket code below.
     */
    private void setPersonalCoachRecyclerView() {
        mRecyclerViewPersonalCoach = findViewById(R.id.recycler_view_personal_coach);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(
                MatchDetailsActivity.this, LinearLayoutManager.VERTICAL, false);
        mRecyclerViewPersonalCoach.setLayoutManager(linearLayoutManager);
        mPersonalCoachRecyclerViewAdapter = new PersonalCoachRecyclerViewAdapter(
                MatchDetailsActivity.this, mRecyclerViewPersonalCoach,
                new ArrayList<>());
        mRecyclerViewPersonalCoach.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                //Apply a pending update of the last message once it is visible again
                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                if (linearLayoutManager != null) {
                    int lastVisibleItemPosition = linearLayoutManager.findLastVisibleItemPosition();
                    // Acts only when the last message is the last visible row, since only that
                    // message is ever marked pending.
                    if (lastVisibleItemPosition == mPersonalCoachRecyclerViewAdapter.getListSize() - 1) {
                        PersonalCoachMessageInfo info = mPersonalCoachRecyclerViewAdapter.getList().get(lastVisibleItemPosition);
                        if (info.hasPendingUpdate()) {
                            // Posted to run after the current scroll callback, because the adapter
                            // cannot be notified while the RecyclerView is scrolling.
                            recyclerView.post(() -> {
                                info.setPendingUpdate(false);
                                if (info.didResponseFinish()) {
                                    mPersonalCoachRecyclerViewAdapter.setAsTypingComplete(false);
                                }
                                mPersonalCoachRecyclerViewAdapter.notifyItemChanged(lastVisibleItemPosition);
                                mPersonalCoachRecyclerViewAdapter.scrollToBottomOnNewLine();
                            });
                        }
                    }
                }

                //Track whether the list is scrolled to the bottom
                if (!recyclerView.canScrollVertically(1)) {
                    isCoachRecyclerViewAtBottom = true;
                    mPersonalCoachRecyclerViewAdapter.setRecyclerViewAtBottom(true);
                } else if (dy < 0) {
                    isCoachRecyclerViewAtBottom = false;
                    mPersonalCoachRecyclerViewAdapter.setRecyclerViewAtBottom(false);
                }
            }
        });
        mRecyclerViewPersonalCoach.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View view) {
            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {
                int position = mRecyclerViewPersonalCoach.getChildViewHolder(view).getAdapterPosition();
                int lastItemIndex = mPersonalCoachRecyclerViewAdapter.getListSize() - 1;
                // Only the last message matters; older messages are not updated after they finish.
                if (position == lastItemIndex) {
                    ArrayList<PersonalCoachMessageInfo> messagesList = mPersonalCoachRecyclerViewAdapter.getList();
                    if (messagesList.get(lastItemIndex).didResponseFinish()) {
                        messagesList.get(lastItemIndex).setPendingUpdate(true);
                        mPersonalCoachRecyclerViewAdapter.setAsTypingComplete(false);
                    }
                }
            }
        });
        // The abort drops any further replies through didAbort and replaces the connection, so the
        // next prompt starts on a new socket.
        mPersonalCoachRecyclerViewAdapter.setAbortListener(() -> {
            didAbort = true;
            closeWebSocketConnection();
            establishWebSocketConnection();
            mCommonFunctions.displaySnackbar(MatchDetailsActivity.this,
                    mCoordinatorLayoutDetailsMain,
                    getString(R.string.coach_act_response_aborted),
                    true, Snackbar.LENGTH_SHORT);
        });
        // The adapter asks for the timeout; it starts only while connected, so nothing is pending
        // once the socket is already closed.
        mPersonalCoachRecyclerViewAdapter.setWebSocketTimeOutListener(() -> {
            //Start the timeout only while connected
            if (isWebSocketConnected) {
                startWebSocketTimeoutTimer();
            }
        });
        mRecyclerViewPersonalCoach.setAdapter(mPersonalCoachRecyclerViewAdapter);
        // The placeholder is added now with empty text; its greeting is typed later, when the
        // coach first becomes visible.
        addWelcomeMessage();
    }

    /**
     * Adds an empty AI message as the greeting placeholder and points mAiMessageIndex at it, so
     * displayWelcomeMessage and early socket replies update that row.
     */
    private void addWelcomeMessage() {
        PersonalCoachMessageInfo welcomeMessageInfo = new PersonalCoachMessageInfo(
                PersonalCoachMessageInfo.TYPE_AI, -1, "",
                PromptSelectionDialogFragment.PromptDetailType.NONE, null);
        mPersonalCoachRecyclerViewAdapter.addWelcomeMessage(welcomeMessageInfo);
        mAiMessageIndex = mPersonalCoachRecyclerViewAdapter.getListSize() - 1;
    }

    /**
     * Types a random greeting into the placeholder; false leaves the message unfinished.
     */
    private void displayWelcomeMessage() {
        mPersonalCoachRecyclerViewAdapter.updateAIMessage(mAiMessageIndex,
                getWelcomeMessage(), false);
    }

    /**
     * Picks one of the ten greeting strings with equal chance; a new Random is made per call.
     */
    private String getWelcomeMessage() {
        Random random = new Random();

        String[] welcomeMessages = {
                getString(R.string.details_act_coach_greeting_1),
                getString(R.string.details_act_coach_greeting_2),
                getString(R.string.details_act_coach_greeting_3),
                getString(R.string.details_act_coach_greeting_4),
                getString(R.string.details_act_coach_greeting_5),
                getString(R.string.details_act_coach_greeting_6),
                getString(R.string.details_act_coach_greeting_7),
                getString(R.string.details_act_coach_greeting_8),
                getString(R.string.details_act_coach_greeting_9),
                getString(R.string.details_act_coach_greeting_10)
        };

        return welcomeMessages[random.nextInt(welcomeMessages.length)];
    }

    /**
     * Prompt chips depend on the mode: deathmatch and recent_matches get 5, ggteam and hurm get 6,
     * and every other queue id gets 9, or 10 for competitive with the higher-rank comparison. The
     * team-based prompts are offered only where the all-players JSON carries a team id.
     */
    private ArrayList<PromptOptionsInfo> getPromptOptionsList() {
        ArrayList<PromptOptionsInfo> promptOptionsInfoList = new ArrayList<>();

        String queueId = mMatchResultsSummary.getQueueId();
        switch (queueId) {
            case "deathmatch":
            case "recent_matches":
                mCommonFunctions.addPromptDetailOption(
                        PromptSelectionDialogFragment.PromptType.SINGLE_MATCH,
                        PromptSelectionDialogFragment.PromptDetailType.ANALYZE,
                        getString(R.string.details_act_prompt_analyze),
                        promptOptionsInfoList);
                mCommonFunctions.addPromptDetailOption(
                        PromptSelectionDialogFragment.PromptType.SINGLE_MATCH,
                        PromptSelectionDialogFragment.PromptDetailType.WERE_WEAPONS_EFFECTIVE,
                        getString(R.string.details_act_prompt_were_weapons_effective),
                        promptOptionsInfoList);
                mCommonFunctions.addPromptDetailOption(
                        PromptSelectionDialogFragment.PromptType.SINGLE_MATCH,
                        PromptSelectionDialogFragment.PromptDetailType.INFLUENCE_OUTCOME,
                        getString(R.string.details_act_prompt_influence_outcome),
                        promptOptionsInfoList);
                mCommonFunctions.addPromptDetailOption(
                        PromptSelectionDialogFragment.PromptType.SINGLE_MATCH,
                        PromptSelectionDialogFragment.PromptDetailType.COMPARE_STATS,
                        getString(R.string.details_act_prompt_compare_stats),
                        promptOptionsInfoList);
                mCommonFunctions.addPromptDetailOption(
                        PromptSelectionDialogFragment.PromptType.SINGLE_MATCH,
                        PromptSelectionDialogFragment.PromptDetailType.HOW_TO_IMPROVE,
                        getString(R.string.details_act_prompt_how_to_improve),
                        promptOptionsInfoList);
                break;
            case "ggteam":
            case "hurm":
                // == Order == \\
                // 1. ANALYZE
                // 2. WERE_WEAPONS_EFFECTIVE
                // 3. INFLUENCE_OUTCOME
                // 4. COMPARE_STATS
                // 5. TEAMMATE_CONTRIBUTE
                // 6. HOW_TO_IMPROVE
                mCommonFunctions.addPromptDetailOption(
                        PromptSelectionDialogFragment.PromptType.SINGLE_MATCH,
                        PromptSelectionDialogFragment.PromptDetailType.ANALYZE,
                        getString(R.string.details_act_prompt_analyze),
                        promptOptionsInfoList);
                mCommonFunctions.addPromptDetailOption(
                        PromptSelectionDialogFragment.PromptType.SINGLE_MATCH,
                        PromptSelectionDialogFragment.PromptDetailType.WERE_WEAPONS_EFFECTIVE,
                        getString(R.string.details_act_prompt_were_weapons_effective),
                        promptOptionsInfoList);
                mCommonFunctions.addPromptDetailOption(
                        PromptSelectionDialogFragment.PromptType.SINGLE_MATCH,
                        PromptSelectionDialogFragment.PromptDetailType.INFLUENCE_OUTCOME,
                        getString(R.string.details_act_prompt_influence_outcome),
                        promptOptionsInfoList);
                mCommonFunctions.addPromptDetailOption(
                        PromptSelectionDialogFragment.PromptType.SINGLE_MATCH,
                        PromptSelectionDialogFragment.PromptDetailType.COMPARE_STATS,
                        getString(R.string.details_act_prompt_compare_stats),
                        promptOptionsInfoList);
                mCommonFunctions.addPromptDetailOption(
                        PromptSelectionDialogFragment.PromptType.SINGLE_MATCH,
                        PromptSelectionDialogFragment.PromptDetailType.TEAMMATE_CONTRIBUTE,
                        getString(R.string.details_act_prompt_which_teammate_contribute),
                        promptOptionsInfoList);
                mCommonFunctions.addPromptDetailOption(
                        PromptSelectionDialogFragment.PromptType.SINGLE_MATCH,
                        PromptSelectionDialogFragment.PromptDetailType.HOW_TO_IMPROVE,
                        getString(R.string.details_act_prompt_how_to_improve),
                        promptOptionsInfoList);
                break;
            default:
                // == Order == \\
                // 1. ANALYZE
                // 2. PERFORMANCE_ACROSS_ROUNDS
                // 3. WERE_WEAPONS_EFFECTIVE
                // 4. WERE_DECISION_EFFECTIVE
                // 5. IMPACT_ON_ATT_DEF
                // 6. INFLUENCE_OUTCOME
                // 7. COMPARE_STATS
                // 8. COMPARE_HIGHER_RANK (only applicable to competitive)
                // 9. TEAMMATE_CONTRIBUTE
                // 10. HOW_TO_IMPROVE
                mCommonFunctions.addPromptDetailOption(
                        PromptSelectionDialogFragment.PromptType.SINGLE_MATCH,
                        PromptSelectionDialogFragment.PromptDetailType.ANALYZE,
                        getString(R.string.details_act_prompt_analyze),
                        promptOptionsInfoList);
                mCommonFunctions.addPromptDetailOption(
                        PromptSelectionDialogFragment.PromptType.SINGLE_MATCH,
                        PromptSelectionDialogFragment.PromptDetailType.PERFORMANCE_ACROSS_ROUNDS,
                        getString(R.string.details_act_prompt_performance_across_rounds),
                        promptOptionsInfoList);
                mCommonFunctions.addPromptDetailOption(
                        PromptSelectionDialogFragment.PromptType.SINGLE_MATCH,
                        PromptSelectionDialogFragment.PromptDetailType.WERE_WEAPONS_EFFECTIVE,
                        getString(R.string.details_act_prompt_were_weapons_effective),
                        promptOptionsInfoList);
                mCommonFunctions.addPromptDetailOption(
                        PromptSelectionDialogFragment.PromptType.SINGLE_MATCH,
                        PromptSelectionDialogFragment.PromptDetailType.WERE_DECISION_EFFECTIVE,
                        getString(R.string.details_act_prompt_were_decision_effective),
                        promptOptionsInfoList);
                mCommonFunctions.addPromptDetailOption(
                        PromptSelectionDialogFragment.PromptType.SINGLE_MATCH,
                        PromptSelectionDialogFragment.PromptDetailType.IMPACT_ON_ATT_DEF,
                        getString(R.string.details_act_prompt_impact_on_att_def),
                        promptOptionsInfoList);
                mCommonFunctions.addPromptDetailOption(
                        PromptSelectionDialogFragment.PromptType.SINGLE_MATCH,
                        PromptSelectionDialogFragment.PromptDetailType.INFLUENCE_OUTCOME,
                        getString(R.string.details_act_prompt_influence_outcome),
                        promptOptionsInfoList);
                mCommonFunctions.addPromptDetailOption(
                        PromptSelectionDialogFragment.PromptType.SINGLE_MATCH,
                        PromptSelectionDialogFragment.PromptDetailType.COMPARE_STATS,
                        getString(R.string.details_act_prompt_compare_stats),
                        promptOptionsInfoList);
                // Still inside the default branch, so this check only separates competitive from
                // the other team modes.
                if (mMatchResultsSummary.getQueueId().equals("competitive")) {
                    mCommonFunctions.addPromptDetailOption(
                            PromptSelectionDialogFragment.PromptType.SINGLE_MATCH,
                            PromptSelectionDialogFragment.PromptDetailType.COMPARE_HIGHER_RANK,
                            getString(R.string.details_act_prompt_compare_higher_rank),
                            promptOptionsInfoList);
                }
                mCommonFunctions.addPromptDetailOption(
                        PromptSelectionDialogFragment.PromptType.SINGLE_MATCH,
                        PromptSelectionDialogFragment.PromptDetailType.TEAMMATE_CONTRIBUTE,
                        getString(R.string.details_act_prompt_which_teammate_contribute),
                        promptOptionsInfoList);
                mCommonFunctions.addPromptDetailOption(
                        PromptSelectionDialogFragment.PromptType.SINGLE_MATCH,
                        PromptSelectionDialogFragment.PromptDetailType.HOW_TO_IMPROVE,
                        getString(R.string.details_act_prompt_how_to_improve),
                        promptOptionsInfoList);
                break;
        }

        return promptOptionsInfoList;
    }

    /**
     * Two horizontal rows of prompt chips; a tap goes through checkTokens before anything is sent.
     */
    private void setPromptSelectionRecyclerView() {
        RecyclerView promptSelectionRecyclerView = findViewById(R.id.recycler_view_prompt_selection);

        promptSelectionRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(2,
                LinearLayoutManager.HORIZONTAL));

        mPromptSelectionRecyclerViewAdapter = new PromptSelectionRecyclerViewAdapter(
                this, PromptSelectionRecyclerViewAdapter.PromptPlacementType.SINGLE_MATCH,
                -1, getPromptOptionsList(), null);
        mPromptSelectionRecyclerViewAdapter.setPromptSelectionListener(this::checkTokens);
        promptSelectionRecyclerView.setAdapter(mPromptSelectionRecyclerViewAdapter);
    }

    /**
     * Any count above zero may send; otherwise the get-tokens dialog opens, with the out-of-tokens
     * flag true only when the count is exactly zero.
     */
    private void checkTokens(PromptOptionsInfo promptOptionsInfo) {
        int tokenCount = mCommonFunctions.getCurrentTokenCount(MatchDetailsActivity.this);
        if (tokenCount > 0) {
            checkToSendPrompt(promptOptionsInfo);
        } else {
            displayGetTokensDialogFragment(tokenCount == 0);
        }
    }

    /**
     * Makes sure the chat is scrolled to the bottom before the typing check. Already at the
     * bottom: check right away. Last row visible: smooth-scroll and check at once. Otherwise
     * scroll first and check when the scroll settles.
     */
    private void checkToSendPrompt(PromptOptionsInfo promptOptionsInfo) {
        // Posted so the decision is made after any pending layout of the chat list.
        mRecyclerViewPersonalCoach.post(() -> {
            //Make sure the coach list is at the bottom before a new prompt is sent
            if (isCoachRecyclerViewAtBottom) {
                checkIfTypingFinished(promptOptionsInfo);
            } else {
                LinearLayoutManager linearLayoutManager = (LinearLayoutManager)
                        mRecyclerViewPersonalCoach.getLayoutManager();
                if (linearLayoutManager != null) {
                    int lastVisibleItemPosition = linearLayoutManager.findLastVisibleItemPosition();
                    if (lastVisibleItemPosition ==
                            mPersonalCoachRecyclerViewAdapter.getListSize() - 1) {
                        //So the last message is already visible
                        mRecyclerViewPersonalCoach.smoothScrollToPosition(
                                mPersonalCoachRecyclerViewAdapter.getListSize() - 1);
                        checkIfTypingFinished(promptOptionsInfo);
                    } else {
                        //Scroll to the bottom first, then check once scrolling has stopped
                        mRecyclerViewPersonalCoach.addOnScrollListener(new RecyclerView.OnScrollListener() {
                            @Override
                            public void onScrollStateChanged(RecyclerView recyclerView,
                                                             int newState) {
                                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                                    recyclerView.removeOnScrollListener(this);
                                    checkIfTypingFinished(promptOptionsInfo);
                                }
                            }
                        });

                        mRecyclerViewPersonalCoach.smoothScrollToPosition(
                                mPersonalCoachRecyclerViewAdapter.getListSize() - 1);
                    }
                }
            }
        });
    }

    /**
     * Sends only when the adapter reports the previous answer finished typing; otherwise a wait
     * message is shown and the prompt chip stays. Sending cancels the timeout, ensures a
     * connection, removes the chip so each prompt is used once, and builds the request around the
     * signed-in player's puuid.
     */
    private void checkIfTypingFinished(PromptOptionsInfo promptOptionsInfo) {
        boolean isTypingFinished = mPersonalCoachRecyclerViewAdapter.didFinishTyping();
        if (isTypingFinished) {
            cancelWebSocketTimeoutTimer();
            establishWebSocketConnection();
            mPromptSelectionRecyclerViewAdapter.removePrompt(promptOptionsInfo);
            // mAiMessageIndex is read before addMessages moves it, so the request carries the
            // index of the previous AI message.
            CreatedPromptInfo createdPromptInfo = new CreatedPromptInfo(
                    promptOptionsInfo.getPromptType(), promptOptionsInfo.getPromptDetailType(), null,
                    mMatchResultsSummary.getQueueId(), null, null, null, null,
                    mCommonFunctions.getSignedInPlayerPuuid(MatchDetailsActivity.this), null,
                    mAiMessageIndex, null);
            // Only the first prompt expands the list, and it is sent after the animation ends;
            // later prompts are sent straight away.
            if (!isCoachExpanded) {
                isCoachExpanded = true;
                expandCoachRecyclerView(createdPromptInfo);
            } else {
                sendPrompt(createdPromptInfo);
            }
        } else {
            mCommonFunctions.displaySnackbar(MatchDetailsActivity.this, mCoordinatorLayoutDetailsMain,
                    getString(R.string.coach_act_please_wait_for_response), false, Snackbar.LENGTH_SHORT);
        }
    }

    /**
     * Creates the client once and reuses it; its listener moves each reply onto the UI thread.
     * Replies are dropped while no AI message exists or after an abort. errorCode "0" also stores
     * the new token total, "" applies the text only, and any other code replaces the message with
     * a fixed error text marked finished.
     */
    private void establishWebSocketConnection() {
        if (mWebSocketClient == null) {
            mWebSocketClient = new WebSocketClient(MatchDetailsActivity.this);
            mWebSocketClient.setMessageListener(messageInfo -> runOnUiThread(() -> {
                if (mAiMessageIndex != -1 && !didAbort) {
                    //There will be an update for Personal Coach
                    String errorCode = messageInfo.getErrorCode();
                    if (errorCode.equals("0") || errorCode.equals("")) {
                        if (errorCode.equals("0")) {
                            decrementTokenCount(messageInfo.getTotalTokens());
                        }
                        String message = messageInfo.getMessage();
                        mPersonalCoachRecyclerViewAdapter.updateAIMessage(mAiMessageIndex,
                                message, messageInfo.didFinish());
                    } else {
                        //There is an error
                        mPersonalCoachRecyclerViewAdapter.updateAIMessage(mAiMessageIndex,
                                getString(R.string.error_ai_unable_to_analyze), true);
                    }
                }
            }));
        }

        // Connects only while not flagged as connected; the flag turns true only when the
        // connection listener reports success.
        if (!isWebSocketConnected) {
            mWebSocketClient.connectWebSocket();
            mWebSocketClient.setConnectionListener((isConnected, message) ->
                    isWebSocketConnected = isConnected);
        }
    }

    /**
     * Clears the flag first so the next prompt reconnects, and marks typing complete so a
     * half-typed answer does not block later prompts. The client object is kept for reuse.
     */
    private void closeWebSocketConnection() {
        isWebSocketConnected = false;
        if (mPersonalCoachRecyclerViewAdapter != null) {
            mPersonalCoachRecyclerViewAdapter.setAsTypingComplete(false);
        }
        if (mWebSocketClient != null) {
            mWebSocketClient.disconnectWebSocket();
        }
    }

    /**
     * Cancels any earlier timeout first, so at most one close is pending after the latest reply.
     */
    private void startWebSocketTimeoutTimer() {
        cancelWebSocketTimeoutTimer();
        mWebSocketTimeoutRunnable = () -> closeWebSocketConnection();
        mWebSocketTimeoutHandler.postDelayed(mWebSocketTimeoutRunnable, Constants.WEB_SOCKET_TIMEOUT);
    }

    /**
     * removeCallbacks only removes this runnable, so other messages posted to the handler are left
     * alone.
     */
    private void cancelWebSocketTimeoutTimer() {
        if (mWebSocketTimeoutRunnable != null) {
            mWebSocketTimeoutHandler.removeCallbacks(mWebSocketTimeoutRunnable);
        }
    }

    /**
     * Stores the total sent by the server rather than subtracting locally; -1 means the reply
     * carried no total. E.g. a total of 0 is stored, shown as "0" in red and logged as one spent
     * token.
     */
    private void decrementTokenCount(int totalTokens) {
        if (totalTokens != -1) {
            mCommonFunctions.setCurrentTokenCount(
                    MatchDetailsActivity.this, totalTokens);
            if (totalTokens == 0) {
                mTickerViewTokenCount.setTextColor(ContextCompat.getColor(MatchDetailsActivity.this,
                        R.color.colorValorantLoseRed));
            }
            mTickerViewTokenCount.setText(String.valueOf(totalTokens));
            logTokenSpending();
        }
    }

    /**
     * Logs one unit of virtual currency spent each time a new token total arrives.
     */
    private void logTokenSpending() {
        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(MatchDetailsActivity.this);
        Bundle bundle = new Bundle();
        bundle.putInt(FirebaseAnalytics.Param.QUANTITY, 1);
        firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SPEND_VIRTUAL_CURRENCY, bundle);
    }

    /**
     * Grows the chat list from the collapsed height to 300 dp over 250 ms, e.g. 165 px to 900 px
     * at density 3, and sends the prompt once the animation ends, so the new messages appear in
     * the larger list.
     */
    private void expandCoachRecyclerView(CreatedPromptInfo createdPromptInfo) {
        int startHeight = (int) (COACH_COLLAPSED_HEIGHT * getResources().getDisplayMetrics().density);
        int endHeight = (int) (300 * getResources().getDisplayMetrics().density);

        ValueAnimator valueAnimator = ValueAnimator.ofInt(startHeight, endHeight);
        valueAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        valueAnimator.setDuration(250);
        // Each frame writes the animated height back into the layout params, and setLayoutParams
        // triggers a new layout.
        valueAnimator.addUpdateListener(animation -> {
            int animatedValue = (int) animation.getAnimatedValue();
            ViewGroup.LayoutParams layoutParams = mRecyclerViewPersonalCoach.getLayoutParams();
            layoutParams.height = animatedValue;
            mRecyclerViewPersonalCoach.setLayoutParams(layoutParams);
        });

        valueAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Animator calls onAnimationEnd after a cancel too, so the prompt is sent either
                // way.
                sendPrompt(createdPromptInfo);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        valueAnimator.start();
    }

    /**
     * Shrinks the list back to the collapsed height at once; adding 0.5 rounds to the nearest
     * pixel, e.g. density 1.5 gives 82.5 + 0.5 = 83 px.
     */
    private void resetCoachLayout() {
        if (isCoachExpanded) {
            isCoachExpanded = false;
            float scale = getResources().getDisplayMetrics().density;
            int height = (int) (COACH_COLLAPSED_HEIGHT * scale + 0.5f);
            ViewGroup.LayoutParams layoutParams = mRecyclerViewPersonalCoach.getLayoutParams();
            layoutParams.height = height;
            mRecyclerViewPersonalCoach.setLayoutParams(layoutParams);
        }
    }

    /**
     * didAbort is cleared before anything is sent so the new replies are applied; addMessages runs
     * before prepareStats so mAiMessageIndex already points at the new AI placeholder when the
     * first reply arrives.
     */
    private void sendPrompt(CreatedPromptInfo createdPromptInfo) {
        didAbort = false;
        addMessages(createdPromptInfo);
        prepareStats(createdPromptInfo);
    }

    /**
     * Appends the user message and an empty AI message in one call, then points mAiMessageIndex at
     * the AI message, the last one in the list.
     */
    private void addMessages(CreatedPromptInfo createdPromptInfo) {
        //Add user message, which is the prompt itself
        PersonalCoachMessageInfo userMessageInfo = new PersonalCoachMessageInfo(
                PersonalCoachMessageInfo.TYPE_USER,
                createdPromptInfo.getMainPromptIndex(),
                createUserMessage(createdPromptInfo),
                createdPromptInfo.getPromptDetailType(), null);

        //Add AI message too
        PersonalCoachMessageInfo aiMessageInfo = new PersonalCoachMessageInfo(
                PersonalCoachMessageInfo.TYPE_AI,
                createdPromptInfo.getMainPromptIndex(), "",
                createdPromptInfo.getPromptDetailType(), createdPromptInfo.getPromptSuggestionsList());
        mPersonalCoachRecyclerViewAdapter.addMessages(userMessageInfo, aiMessageInfo);
        mAiMessageIndex = mPersonalCoachRecyclerViewAdapter.getListSize() - 1;
    }

    /**
     * Turns the prompt type into the chat text shown for the user; only ANALYZE gets a localized
     * full stop added, and a type not listed (such as NONE) gives an empty message.
     */
    private String createUserMessage(CreatedPromptInfo createdPromptInfo) {
        String message = "";
        PromptSelectionDialogFragment.PromptDetailType promptDetailType = createdPromptInfo.getPromptDetailType();
        switch (promptDetailType) {
            case ANALYZE:
                String fullStop = mCommonFunctions.getLocalizedFullStop(MatchDetailsActivity.this);
                message = getString(R.string.details_act_prompt_analyze) + fullStop;
                break;
            case PERFORMANCE_ACROSS_ROUNDS:
                message = getString(R.string.details_act_prompt_performance_across_rounds);
                break;
            case WERE_WEAPONS_EFFECTIVE:
                message = getString(R.string.details_act_prompt_were_weapons_effective);
                break;
            case WERE_DECISION_EFFECTIVE:
                message = getString(R.string.details_act_prompt_were_decision_effective);
                break;
            case IMPACT_ON_ATT_DEF:
                message = getString(R.string.details_act_prompt_impact_on_att_def);
                break;
            case INFLUENCE_OUTCOME:
                message = getString(R.string.details_act_prompt_influence_outcome);
                break;
            case COMPARE_STATS:
                message = getString(R.string.details_act_prompt_compare_stats);
                break;
            case COMPARE_HIGHER_RANK:
                message = getString(R.string.details_act_prompt_compare_higher_rank);
                break;
            case TEAMMATE_CONTRIBUTE:
                message = getString(R.string.details_act_prompt_which_teammate_contribute);
                break;
            case HOW_TO_IMPROVE:
                message = getString(R.string.details_act_prompt_how_to_improve);
                break;
        }
        return message;
    }

    /**
     * Chooses the stats payload from the prompt type: the player's own stats, per-round stats
     * under "rounds", player plus weapon stats, or all players under "allPlayers". A type not
     * listed sends null stats, and a JSONException skips the send entirely.
     */
    private void prepareStats(CreatedPromptInfo createdPromptInfo) {
        try {
            JSONObject jsonStatsForCoach = null;
            PromptSelectionDialogFragment.PromptDetailType promptDetailType =
                    createdPromptInfo.getPromptDetailType();

            //This is to send proper stats with the prompt
            switch (promptDetailType) {
                case ANALYZE:
                case INFLUENCE_OUTCOME:
                case HOW_TO_IMPROVE:
                    jsonStatsForCoach = getPlayerStatsForCoach();
                    break;
                case PERFORMANCE_ACROSS_ROUNDS:
                case WERE_DECISION_EFFECTIVE:
                case IMPACT_ON_ATT_DEF:
                    JSONArray jsonRoundsStatsForCoach = getRoundStatsForCoach();
                    jsonStatsForCoach = new JSONObject();
                    jsonStatsForCoach.put("rounds", jsonRoundsStatsForCoach);
                    break;
                case WERE_WEAPONS_EFFECTIVE:
                    JSONObject jsonPlayerStatsForCoach = getPlayerStatsForCoach();
                    JSONArray jsonWeaponStatsForCoach = getWeaponStatsForCoach();
                    jsonStatsForCoach = new JSONObject();
                    jsonStatsForCoach.put("playerStats", jsonPlayerStatsForCoach);
                    jsonStatsForCoach.put("weapons", jsonWeaponStatsForCoach);
                    break;
                case COMPARE_STATS:
                case COMPARE_HIGHER_RANK:
                case TEAMMATE_CONTRIBUTE:
                    JSONArray jsonAllPlayersStatsForCoach = getAllPlayerStatsForCoach(promptDetailType);
                    jsonStatsForCoach = new JSONObject();
                    jsonStatsForCoach.put("allPlayers", jsonAllPlayersStatsForCoach);
                    break;
            }

            // The client exists here because checkIfTypingFinished calls
            // establishWebSocketConnection before any prompt reaches this point.
            mWebSocketClient.sendMessageToAnalyzeStats(createdPromptInfo, jsonStatsForCoach, null);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the signed-in player's stats object with short keys chosen per mode. In deathmatch
     * the players are sorted by kills in a copy to find the placement, and ties share the best
     * placement. On a JSONException the result is null.
     */
    private JSONObject getPlayerStatsForCoach() {
        ArrayList<PlayerStatsInfo> playerStats = mPlayerStatsInfoList;
        boolean didSortByKillsBefore = false;
        String queueId = mMatchResultsSummary.getQueueId();
        if (queueId.equals("deathmatch")) {
            //Sort by kills for deathmatches
            playerStats = new ArrayList<>(mPlayerStatsInfoList);
            Collections.sort(playerStats, (o1, o2) -> o2.getKills().compareTo(o1.getKills()));
            didSortByKillsBefore = true;
        }

        JSONObject jsonPlayerStats = null;

        String playerPuuidToFind = mCommonFunctions.getSignedInPlayerPuuid(MatchDetailsActivity.this);
        int placement = 1;
        PlayerStatsInfo playerStatsInfo = null;
        for (int i = 0; i < playerStats.size(); i++) {
            if (playerStats.get(i).getPuuid().equals(playerPuuidToFind)) {
                playerStatsInfo = playerStats.get(i);
                if (didSortByKillsBefore) {
                    //For deathmatches when there is a tie in kills, it makes sense to
                    // consider the same placement
                    while (i > 0 && playerStatsInfo.getKills().equals(playerStats.get(i - 1).getKills())) {
                        i--;
                    }
                    placement = i + 1;
                }
                break;
            }
        }

        int competitiveTier = playerStatsInfo.getCompetitiveTier();
        int kast = playerStatsInfo.getKast();
        double headShotPercentage = playerStatsInfo.getHeadshotPercentage();
        double averageDamagePerRound = playerStatsInfo.getAverageDamagePerRound();
        boolean isVictory = playerStatsInfo.isVictory();
        int kills = playerStatsInfo.getKills();
        int deaths = playerStatsInfo.getDeaths();
        int assists = playerStatsInfo.getAssists();
        int averageScore = playerStatsInfo.getAverageScore();
        // K/D rounded to one decimal with zero deaths counted as one, e.g. 17 kills and 6 deaths:
        // 2.833 × 10 = 28.33, rounded to 28, then 2.8.
        long kd = Math.round((double) kills /
                (deaths == 0 ? 1 : deaths) * 10);
        double kdRatio = (double) kd / 10.0;

        try {
            // deathmatch sends placement in place of win; ggteam and hurm send a win flag but no
            // score; the default branch sends the full set, with the tier only for competitive.
            switch (queueId) {
                case "deathmatch":
                    //No kast, hs%, or avg damage
                    jsonPlayerStats = new JSONObject();
                    jsonPlayerStats.put("kd", kdRatio);
                    jsonPlayerStats.put("p", placement);
                    jsonPlayerStats.put("k", kills);
                    jsonPlayerStats.put("d", deaths);
                    jsonPlayerStats.put("a", assists);
                    break;
                case "ggteam":
                    //No kast, hs%, avg damage or score
                    jsonPlayerStats = new JSONObject();
                    jsonPlayerStats.put("kd", kdRatio);
                    jsonPlayerStats.put("w", isVictory);
                    jsonPlayerStats.put("k", kills);
                    jsonPlayerStats.put("d", deaths);
                    jsonPlayerStats.put("a", assists);
                    break;
                case "hurm":
                    //No kast, avg damage or score
                    jsonPlayerStats = new JSONObject();
                    jsonPlayerStats.put("kd", kdRatio);
                    jsonPlayerStats.put("hs", headShotPercentage);
                    jsonPlayerStats.put("w", isVictory);
                    jsonPlayerStats.put("k", kills);
                    jsonPlayerStats.put("d", deaths);
                    jsonPlayerStats.put("a", assists);
                    break;
                default:
                    jsonPlayerStats = new JSONObject();
                    if (queueId.equals("competitive")) {
                        //Competitive tier is used only for competitive matches
                        jsonPlayerStats.put("ti", competitiveTier);
                    }
                    jsonPlayerStats.put("kast", kast);
                    jsonPlayerStats.put("kd", kdRatio);
                    jsonPlayerStats.put("hs", headShotPercentage);
                    jsonPlayerStats.put("dm", averageDamagePerRound);
                    jsonPlayerStats.put("w", isVictory);
                    jsonPlayerStats.put("k", kills);
                    jsonPlayerStats.put("d", deaths);
                    jsonPlayerStats.put("a", assists);
                    jsonPlayerStats.put("s", averageScore);
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
            jsonPlayerStats = null;
        }
        return jsonPlayerStats;
    }

    /**
     * One entry per played round, skipping the side-switch entries; the loop stops after the first
     * "Surrendered" round, which is itself included. On a JSONException the result is null.
     */
    private JSONArray getRoundStatsForCoach() {
        JSONArray jsonRoundsStatsArray = null;
        try {
            jsonRoundsStatsArray = new JSONArray();
            for (int i = 0; i < mRoundInfoList.size(); i++) {
                RoundInfo roundInfo = mRoundInfoList.get(i);
                if (!roundInfo.isRoleChange()) {
                    JSONObject jsonRoundStats = new JSONObject();
                    int roundNumber = roundInfo.getRoundNumber();
                    boolean isVictory = roundInfo.isVictory();
                    boolean isAttack = roundInfo.isAttack();
                    int killCount = roundInfo.getKillCount();
                    int deathCount = roundInfo.getDeathCount();
                    int assistCount = roundInfo.getAssistCount();
                    jsonRoundStats.put("r", roundNumber);
                    jsonRoundStats.put("w", isVictory);
                    jsonRoundStats.put("at", isAttack);
                    jsonRoundStats.put("k", killCount);
                    jsonRoundStats.put("d", deathCount);
                    jsonRoundStats.put("a", assistCount);
                    jsonRoundsStatsArray.put(jsonRoundStats);

                    //Stop after a surrendered round
                    if (roundInfo.getRoundResult().equals("Surrendered")) {
                        break;
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
            jsonRoundsStatsArray = null;
        }
        return jsonRoundsStatsArray;
    }

    /**
     * One entry per item whose damage type is "Weapon", with kills, damage and headshot rate to
     * one decimal; e.g. 7 head, 20 body and 3 leg shots give 7/30 = 23.33 %, so 23.3. No shots
     * count as one total shot, giving 0.0.
     */
    private JSONArray getWeaponStatsForCoach() {
        JSONArray jsonWeaponsArray = null;
        try {
            jsonWeaponsArray = new JSONArray();
            for (int i = 0; i < mKillDetailsInfoList.size(); i++) {
                KillDetailsInfo killDetailsInfo = mKillDetailsInfoList.get(i);
                if (killDetailsInfo.getDamageType().equals("Weapon")) {
                    String weaponName = killDetailsInfo.getDamageItem();
                    int kills = killDetailsInfo.getKillCount();
                    int damageValue = killDetailsInfo.getDamageValue();
                    int totalShots = killDetailsInfo.getHeadShots() + killDetailsInfo.getBodyShots()
                            + killDetailsInfo.getLegShots();
                    double hsRate = Math.round(
                            (double) killDetailsInfo.getHeadShots() / (totalShots == 0 ? 1 : totalShots) * 100.0 * 10) / 10.0;

                    JSONObject jsonWeapon = new JSONObject();
                    jsonWeapon.put("di", weaponName);
                    jsonWeapon.put("k", kills);
                    jsonWeapon.put("dv", damageValue);
                    jsonWeapon.put("hs", hsRate);
                    jsonWeaponsArray.put(jsonWeapon);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
            jsonWeaponsArray = null;
        }
        return jsonWeaponsArray;
    }

    /**
     * Builds one stats object per player, naming the signed-in player "me" and sending win as 1 or
     * 0. The signed-in player's team id is looked up only for the two team-filtered prompts, which
     * the prompt lists offer only in modes whose objects include "t".
     */
    private JSONArray getAllPlayerStatsForCoach(
            PromptSelectionDialogFragment.PromptDetailType promptDetailType) {
        JSONArray jsonAllPlayerStatsArray = null;
        String signedInPlayerPuuid = mCommonFunctions.getSignedInPlayerPuuid(MatchDetailsActivity.this);
        String signedInPlayerTeamId = "not_found";
        //The team id of the signed-in player is only needed to filter players for these prompts
        if (promptDetailType == PromptSelectionDialogFragment.PromptDetailType.COMPARE_HIGHER_RANK ||
                promptDetailType == PromptSelectionDialogFragment.PromptDetailType.TEAMMATE_CONTRIBUTE) {
            for (int i = 0; i < mPlayerStatsInfoList.size(); i++) {
                PlayerStatsInfo playerStatsInfo = mPlayerStatsInfoList.get(i);
                if (playerStatsInfo.getPuuid().equals(signedInPlayerPuuid)) {
                    signedInPlayerTeamId = playerStatsInfo.getTeamId();
                    break;
                }
            }
        }

        try {
            jsonAllPlayerStatsArray = new JSONArray();
            ArrayList<PlayerStatsInfo> playerStats = mPlayerStatsInfoList;
            boolean didSortByKillsBefore = false;
            if (mMatchResultsSummary.getQueueId().equals("deathmatch")) {
                //Sort by kills for deathmatches
                playerStats = new ArrayList<>(mPlayerStatsInfoList);
                Collections.sort(playerStats, (o1, o2) -> o2.getKills().compareTo(o1.getKills()));
                didSortByKillsBefore = true;
            }
            for (int i = 0; i < playerStats.size(); i++) {
                PlayerStatsInfo playerStatsInfo = playerStats.get(i);
                int competitiveTier = playerStatsInfo.getCompetitiveTier();
                int kast = playerStatsInfo.getKast();
                double headShotPercentage = playerStatsInfo.getHeadshotPercentage();
                double averageDamagePerRound = playerStatsInfo.getAverageDamagePerRound();
                int isVictory = playerStatsInfo.isVictory() ? 1 : 0;
                int kills = playerStatsInfo.getKills();
                int deaths = playerStatsInfo.getDeaths();
                int assists = playerStatsInfo.getAssists();
                int averageScore = playerStatsInfo.getAverageScore();
                double kd = Math.round((double) kills /
                        (deaths == 0 ? 1 : deaths) * 10) / 10.0;
                String teamId = playerStatsInfo.getTeamId();
                String gameName = playerStatsInfo.getGameName();
                if (playerStatsInfo.getPuuid().equals(signedInPlayerPuuid)) {
                    gameName = "me";
                }

                int placement = 1;
                if (didSortByKillsBefore) {
                    //For deathmatches when there is a tie in kills, it makes sense to
                    // consider the same placement
                    int x = i;
                    // Same tie rule as getPlayerStatsForCoach, on a separate index so the outer
                    // loop is not moved back.
                    while (x > 0 && playerStatsInfo.getKills().equals(playerStats.get(x - 1).getKills())) {
                        x--;
                    }
                    placement = x + 1;
                }

                JSONObject jsonAllPlayerStats = null;
                String queueId = mMatchResultsSummary.getQueueId();

                jsonAllPlayerStats = new JSONObject();
                switch (queueId) {
                    case "deathmatch":
                        //No kast, hs%, or avg damage
                        jsonAllPlayerStats.put("kd", kd);
                        jsonAllPlayerStats.put("p", placement);
                        jsonAllPlayerStats.put("k", kills);
                        jsonAllPlayerStats.put("d", deaths);
                        jsonAllPlayerStats.put("a", assists);
                        jsonAllPlayerStats.put("gn", gameName);
                        break;
                    case "ggteam":
                        //No kast, hs%, avg damage or score
                        jsonAllPlayerStats.put("kd", kd);
                        jsonAllPlayerStats.put("w", isVictory);
                        jsonAllPlayerStats.put("k", kills);
                        jsonAllPlayerStats.put("d", deaths);
                        jsonAllPlayerStats.put("a", assists);
                        jsonAllPlayerStats.put("t", teamId);
                        jsonAllPlayerStats.put("gn", gameName);
                        break;
                    case "hurm":
                        //No kast, avg damage or score
                        jsonAllPlayerStats.put("kd", kd);
                        jsonAllPlayerStats.put("hs", headShotPercentage);
                        jsonAllPlayerStats.put("w", isVictory);
                        jsonAllPlayerStats.put("k", kills);
                        jsonAllPlayerStats.put("d", deaths);
                        jsonAllPlayerStats.put("a", assists);
                        jsonAllPlayerStats.put("t", teamId);
                        jsonAllPlayerStats.put("gn", gameName);
                        break;
                    // The tier is added first and execution falls into default, so competitive
                    // objects carry every default key plus "ti".
                    case "competitive":
                        //Competitive tier is used only for competitive matches
                        jsonAllPlayerStats.put("ti", competitiveTier);
                        //No break!
                    default:
                        jsonAllPlayerStats.put("kast", kast);
                        jsonAllPlayerStats.put("kd", kd);
                        jsonAllPlayerStats.put("hs", headShotPercentage);
                        jsonAllPlayerStats.put("dm", averageDamagePerRound);
                        jsonAllPlayerStats.put("w", isVictory);
                        jsonAllPlayerStats.put("k", kills);
                        jsonAllPlayerStats.put("d", deaths);
                        jsonAllPlayerStats.put("a", assists);
                        jsonAllPlayerStats.put("s", averageScore);
                        jsonAllPlayerStats.put("t", teamId);
                        jsonAllPlayerStats.put("gn", gameName);
                        break;
                }
                // COMPARE_HIGHER_RANK keeps the other team plus "me"; TEAMMATE_CONTRIBUTE keeps
                // only the signed-in player's teammates; any other type keeps every player.
                if (promptDetailType == PromptSelectionDialogFragment.PromptDetailType.COMPARE_HIGHER_RANK) {
                    if (!jsonAllPlayerStats.getString("t").equals(signedInPlayerTeamId)
                            || jsonAllPlayerStats.getString("gn").equals("me")) {
                        //Only the other team and the signed-in player are added
                        jsonAllPlayerStatsArray.put(jsonAllPlayerStats);
                    }
                } else if (promptDetailType == PromptSelectionDialogFragment.PromptDetailType.TEAMMATE_CONTRIBUTE) {
                    if (jsonAllPlayerStats.getString("t").equals(signedInPlayerTeamId)
                            && !jsonAllPlayerStats.getString("gn").equals("me")) {
                        //Only teammates of the signed-in player are added, the signed-in
                        // player is not
                        jsonAllPlayerStatsArray.put(jsonAllPlayerStats);
                    }
                } else {
                    jsonAllPlayerStatsArray.put(jsonAllPlayerStats);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
            jsonAllPlayerStatsArray = null;
        }
        return jsonAllPlayerStatsArray;
    }

    /**
     * Types the greeting the first time the coach is visible. A global layout listener checks once
     * after the next layout, for a coach already on screen; a scroll listener covers the case
     * where it is scrolled into view later. Each removes itself after use.
     */
    private void setVisibilityListeners() {
        didWelcome = false;
        LinearLayout linearLayoutCoach = findViewById(R.id.linear_layout_coach);
        // The layout request plus post make the one-time check run after a fresh layout, when the
        // coach's position is known.
        mNestedScrollViewMatchDetails.requestLayout();
        mNestedScrollViewMatchDetails.post(() ->
                mNestedScrollViewMatchDetails.getViewTreeObserver().addOnGlobalLayoutListener(
                        new ViewTreeObserver.OnGlobalLayoutListener() {
                            @Override
                            public void onGlobalLayout() {
                                if (!didWelcome && isViewVisibleInScrollView(linearLayoutCoach)) {
                                    didWelcome = true;
                                    displayWelcomeMessage();
                                }
                                // Removed after the first layout whether or not the coach was
                                // visible; the scroll listener then takes over.
                                mNestedScrollViewMatchDetails.getViewTreeObserver().
                                        removeOnGlobalLayoutListener(this);
                            }
                        }));

        mNestedScrollViewMatchDetails.setOnScrollChangeListener((NestedScrollView.OnScrollChangeListener) (v, scrollX, scrollY, oldScrollX, oldScrollY) -> {
            if (isViewVisibleInScrollView(linearLayoutCoach)) {
                if (!didWelcome) { //so has not welcomed yet
                    didWelcome = true;
                    displayWelcomeMessage();
                }
                // A NestedScrollView holds only one scroll listener, so setting null here removes
                // it once the coach has been seen.
                mNestedScrollViewMatchDetails.setOnScrollChangeListener((NestedScrollView.OnScrollChangeListener)
                        null);
            }
        });
    }

    /**
     * getLocalVisibleRect reports whether any part of the view is currently on screen; a view
     * scrolled fully out of the viewport returns false.
     */
    private boolean isViewVisibleInScrollView(View view) {
        Rect rect = new Rect();
        mNestedScrollViewMatchDetails.getHitRect(rect);
        return view.getLocalVisibleRect(rect);
    }

    /**
     * Hidden for deathmatch and ggteam; other modes show the four ability icons with their cast
     * counts, and the no-data text appears when the map is null. Tapping an ability shows its
     * name.
     */
    private void setAbilitiesCast() {
        LinearLayout linearLayoutAbilityCastsMain = findViewById(R.id.linear_layout_ability_casts_main);
        LinearLayout linearLayoutAbilityCastsInfo = findViewById(R.id.linear_layout_ability_casts_info);
        LinearLayout linearLayoutAbility1 = findViewById(R.id.linear_layout_ability_1);
        LinearLayout linearLayoutAbility2 = findViewById(R.id.linear_layout_ability_2);
        LinearLayout linearLayoutGrenade = findViewById(R.id.linear_layout_grenade);
        LinearLayout linearLayoutUltimate = findViewById(R.id.linear_layout_ultimate);
        ImageView imageViewAbility1 = findViewById(R.id.image_view_ability_1);
        ImageView imageViewAbility2 = findViewById(R.id.image_view_ability_2);
        ImageView imageViewGrenadeAbility = findViewById(R.id.image_view_grenade);
        ImageView imageViewUltimate = findViewById(R.id.image_view_ultimate);
        TextView textViewAbilityCastsInfo = findViewById(R.id.text_view_ability_casts_info);
        TextView textViewAbility1Value = findViewById(R.id.text_view_ability_1_value);
        TextView textViewAbility2Value = findViewById(R.id.text_view_ability_2_value);
        TextView textViewGrenadeAbilityValue = findViewById(R.id.text_view_grenade_value);
        TextView textViewUltimateValue = findViewById(R.id.text_view_ultimate_value);
        TextView textViewNoAbilityCastsInfo = findViewById(R.id.text_view_no_data_for_ability_casts);

        textViewAbilityCastsInfo.setTypeface(mCommonFunctions.getRegularFont(MatchDetailsActivity.this));
        textViewAbility1Value.setTypeface(mCommonFunctions.getRegularFont(MatchDetailsActivity.this));
        textViewAbility2Value.setTypeface(mCommonFunctions.getRegularFont(MatchDetailsActivity.this));
        textViewGrenadeAbilityValue.setTypeface(mCommonFunctions.getRegularFont(MatchDetailsActivity.this));
        textViewUltimateValue.setTypeface(mCommonFunctions.getRegularFont(MatchDetailsActivity.this));
        textViewNoAbilityCastsInfo.setTypeface(mCommonFunctions.getRegularFont(MatchDetailsActivity.this));

        String queueId = mMatchResultsSummary.getQueueId();
        if (queueId.equals("deathmatch") || queueId.equals("ggteam")) {
            linearLayoutAbilityCastsMain.setVisibility(View.GONE);
        } else {
            // A missing icon leaves the layout's default image rather than clearing the view.
            if (mAbilityCastsMap != null) {
                textViewAbilityCastsInfo.setText(R.string.details_act_abilities_info);
                String characterId = getPlayerCharacterId();
                Drawable ability1Icon = mCommonFunctions.getAbilityIcon(
                        MatchDetailsActivity.this, characterId, "Ability1");
                Drawable ability2Icon = mCommonFunctions.getAbilityIcon(
                        MatchDetailsActivity.this, characterId, "Ability2");
                Drawable grenadeAbilityIcon = mCommonFunctions.getAbilityIcon(
                        MatchDetailsActivity.this, characterId, "GrenadeAbility");
                Drawable ultimateIcon = mCommonFunctions.getAbilityIcon(
                        MatchDetailsActivity.this, characterId, "Ultimate");
                if (ability1Icon != null) {
                    imageViewAbility1.setImageDrawable(ability1Icon);
                }
                if (ability2Icon != null) {
                    imageViewAbility2.setImageDrawable(ability2Icon);
                }
                if (grenadeAbilityIcon != null) {
                    imageViewGrenadeAbility.setImageDrawable(grenadeAbilityIcon);
                }
                if (ultimateIcon != null) {
                    imageViewUltimate.setImageDrawable(ultimateIcon);
                }

                // The counts are Doubles printed with toString, e.g. 3.5 shows "3.5" and 4 shows
                // "4.0".
                textViewAbility1Value.setText(mAbilityCastsMap.get(
                        "Ability1").toString());
                textViewAbility2Value.setText(mAbilityCastsMap.get(
                        "Ability2").toString());
                textViewGrenadeAbilityValue.setText(mAbilityCastsMap.get(
                        "GrenadeAbility").toString());
                textViewUltimateValue.setText(mAbilityCastsMap.get(
                        "Ultimate").toString());

                linearLayoutAbility1.setOnClickListener(v ->
                        displayAbilityName("Ability1", queueId));

                linearLayoutAbility2.setOnClickListener(v ->
                        displayAbilityName("Ability2", queueId));

                linearLayoutGrenade.setOnClickListener(v ->
                        displayAbilityName("GrenadeAbility", queueId));

                linearLayoutUltimate.setOnClickListener(v ->
                        displayAbilityName("Ultimate", queueId));

            } else {
                textViewNoAbilityCastsInfo.setText(R.string.details_act_abilities_not_available);
                textViewNoAbilityCastsInfo.setVisibility(View.VISIBLE);
                linearLayoutAbilityCastsInfo.setVisibility(View.GONE);
            }
        }
    }

    /**
     * While nothing is selected, the character comes from the summary; after a spinner pick, from
     * that player's stats.
     */
    private String getPlayerCharacterId() {
        String characterId;
        if (mSelectedPlayerStatsInfo == null) {
            //This is the signed-in player
            characterId = mMatchResultsSummary.getCharacterId();
        } else {
            characterId = mSelectedPlayerStatsInfo.getCharacterId();
        }
        return characterId;
    }

    /**
     * Looks up the ability for the inspected player's character; the label says "number of casts"
     * for hurm and "average number of casts" for every other mode.
     */
    private void displayAbilityName(String abilityType, String queueId) {
        //Displays the name of the ability when clicked on the ability icon
        DamageInfo abilityInfo = mCommonFunctions.getAbilityInfo(MatchDetailsActivity.this,
                getPlayerCharacterId(), abilityType);
        String abilityNameToDisplay;
        if (queueId.equals("hurm")) {
            //Don't need to display average info if hurm mode
            abilityNameToDisplay = abilityInfo.getDamageSourceName() + "\n" +
                    getString(R.string.details_act_abilities_number_of_casts);
        } else {
            abilityNameToDisplay = abilityInfo.getDamageSourceName() + "\n" +
                    getString(R.string.details_act_abilities_average_number_of_casts);
        }
        mCommonFunctions.displaySnackbar(MatchDetailsActivity.this, mCoordinatorLayoutDetailsMain,
                abilityNameToDisplay, true, Snackbar.LENGTH_SHORT);
    }

    /**
     * show hides the progress view and fades the content in; hide sets alpha to 0 first so the
     * next show fades in from nothing.
     */
    private void showHideViews(boolean show) {
        LinearLayout linearLayoutDetailsProgress = findViewById(R.id.linear_layout_details_progress);
        LinearLayout linearLayoutDetailsInfo = findViewById(R.id.linear_layout_details_info);
        if (show) {
            linearLayoutDetailsProgress.setVisibility(View.GONE);
            // Clearing the listener drops any listener left on the view's shared animator from an
            // earlier animation.
            linearLayoutDetailsInfo.animate().alpha(1f).setDuration(Constants.ANIMATION_FADE_IN_DURATION).setListener(null);
            linearLayoutDetailsInfo.setVisibility(View.VISIBLE);
        } else {
            linearLayoutDetailsInfo.setAlpha(0f);
            linearLayoutDetailsInfo.setVisibility(View.GONE);
            linearLayoutDetailsProgress.setVisibility(View.VISIBLE);
        }
    }

    //Method to get single MatchSummary Object
    private void getSingleMatchResultsSummary() {
        Intent intent = getIntent();
        Bundle bundle = intent.getBundleExtra("bundle");
        mMatchResultsSummary = bundle.getParcelable("extra_match_summary_single");
        mSignInInfo = bundle.getParcelable("extra_sign_in_info");
        mGamePlatform = bundle.getString("extra_game_platform");
    }

    /**
     * Deathmatch starts sorted by kills and every other mode by average score; a first tap on that
     * same header therefore flips the order instead of starting descending.
     */
    private void setDefaultSortingType() {
        String queueId = mMatchResultsSummary.getQueueId();
        if (queueId.equals("deathmatch")) {
            //For deathmatch, sort by kills by default
            mStatOrderType = StatOrderType.KILLS;
        } else {
            mStatOrderType = StatOrderType.AVG_SCR;
        }
    }

    /**
     * The back icon just finishes the activity.
     */
    private void setBackButton() {
        LinearLayout linearLayoutBackIcon = findViewById(R.id.linear_layout_back_icon);
        linearLayoutBackIcon.setOnClickListener(v -> finish());
    }

    /**
     * A queue id not listed keeps whatever icon the layout declares.
     */
    private void setGameModeIcon() {
        ImageView imageViewGameModeIcon = findViewById(R.id.image_view_game_mode_icon);
        String queueId = mMatchResultsSummary.getQueueId();
        switch (queueId) {
            case "swiftplay":
                imageViewGameModeIcon.setImageDrawable(ContextCompat.getDrawable(
                        MatchDetailsActivity.this, R.drawable.ic_swiftplay_icon));
                break;
            case "spikerush":
                imageViewGameModeIcon.setImageDrawable(ContextCompat.getDrawable(
                        MatchDetailsActivity.this, R.drawable.ic_spike_rush_icon));
                break;
            case "competitive":
                imageViewGameModeIcon.setImageDrawable(ContextCompat.getDrawable(
                        MatchDetailsActivity.this, R.drawable.ic_unrated_icon));
                break;
            case "unrated":
                imageViewGameModeIcon.setImageDrawable(ContextCompat.getDrawable(
                        MatchDetailsActivity.this, R.drawable.ic_unrated_icon));
                break;
            case "deathmatch":
                imageViewGameModeIcon.setImageDrawable(ContextCompat.getDrawable(
                        MatchDetailsActivity.this, R.drawable.ic_deathmatch_icon));
                break;
            case "ggteam":
                imageViewGameModeIcon.setImageDrawable(ContextCompat.getDrawable(
                        MatchDetailsActivity.this, R.drawable.ic_escalation_icon));
                break;
            case "hurm":
                imageViewGameModeIcon.setImageDrawable(ContextCompat.getDrawable(
                        MatchDetailsActivity.this, R.drawable.ic_team_deathmatch_icon));
                break;
            case "onefa":
                imageViewGameModeIcon.setImageDrawable(ContextCompat.getDrawable(
                        MatchDetailsActivity.this, R.drawable.ic_replication_icon));
                break;
        }
    }

    /**
     * A null map image leaves the layout's default image.
     */
    private void setMapImage() {
        ImageView imageViewMap = findViewById(R.id.image_view_map);
        Drawable mapDrawable = mCommonFunctions.getMapImage(MatchDetailsActivity.this,
                mMatchResultsSummary.getMapId());
        if (mapDrawable != null) {
            imageViewMap.setImageDrawable(mapDrawable);
        }
    }

    private void setMatchDetailsText() {
        TextView textViewMatchDetails = findViewById(R.id.text_view_match_details);
        textViewMatchDetails.setTypeface(mCommonFunctions.getRegularFont(MatchDetailsActivity.this));
        textViewMatchDetails.setText(R.string.details_act_title);
    }

    /**
     * Runs once from onCreate using the summary, so the header keeps showing the summary's player
     * when another player is picked later.
     */
    private void setSummaryMatchDetails() {
        setGameModeIcon();
        setMapImage();
        setMapName();
        setGameModeName();
        setBackgroundGradient();
        setAgentThumbNail();
        setMatchStatusAndFinalScore();
    }

    //Returns the localized game mode name for a queue id
    private String getGameModeName(String queueId) {
        switch (queueId) {
            case "competitive":
                return getString(R.string.game_mode_competitive);
            case "ggteam":
                return getString(R.string.game_mode_escalation);
            case "swiftplay":
                return getString(R.string.game_mode_swiftplay);
            case "unrated":
                return getString(R.string.game_mode_unrated);
            case "spikerush":
                return getString(R.string.game_mode_spike_rush);
            case "deathmatch":
                return getString(R.string.game_mode_deathmatch);
            case "hurm":
                return getString(R.string.game_mode_team_deathmatch);
            case "onefa":
                return getString(R.string.game_mode_replication);
            default: //For unknown game modes
                return getString(R.string.game_mode_new_mode);
        }
    }

    /**
     * Locale.US keeps the upper-casing the same on every device; e.g. the Turkish locale would
     * turn "i" into a dotted capital.
     */
    private void setMapName() {
        TextView textViewMapName = findViewById(R.id.text_view_map_name);
        textViewMapName.setTypeface(mCommonFunctions.getRegularFont(MatchDetailsActivity.this));
        String mapName = mCommonFunctions.getMapName(MatchDetailsActivity.this,
                mMatchResultsSummary.getMapId());
        textViewMapName.setText(mapName.toUpperCase(Locale.US));
    }

    /**
     * Custom games get a suffix after the mode name.
     */
    private void setGameModeName() {
        String queueId = mMatchResultsSummary.getQueueId();
        String gameModeName = getGameModeName(queueId);
        if (mMatchResultsSummary.isCustomGame()) {
            gameModeName = gameModeName +
                    " " + getString(R.string.details_act_custom_game);
        }
        TextView textViewGameModeName = findViewById(R.id.text_view_game_mode);
        textViewGameModeName.setTypeface(mCommonFunctions.getRegularFont(MatchDetailsActivity.this));
        textViewGameModeName.setText(gameModeName);
    }

    /**
     * A draw uses the draw gradient; otherwise deathmatch uses the win gradient whatever the
     * placement, and team modes pick win or lose from the result.
     */
    private void setBackgroundGradient() {
        ImageView imageViewBackgroundGradient = findViewById(R.id.image_view_match_results_background);
        if (mMatchResultsSummary.isDrawGame()) {
            imageViewBackgroundGradient.setImageDrawable(ContextCompat.getDrawable(MatchDetailsActivity.this, R.drawable.gradient_draw));
        } else {
            if (mMatchResultsSummary.getQueueId().equals("deathmatch")) {
                imageViewBackgroundGradient.setImageDrawable(ContextCompat.getDrawable(MatchDetailsActivity.this, R.drawable.gradient_win));
            } else {
                if (mMatchResultsSummary.isVictory()) {
                    imageViewBackgroundGradient.setImageDrawable(ContextCompat.getDrawable(MatchDetailsActivity.this, R.drawable.gradient_win));
                } else {
                    imageViewBackgroundGradient.setImageDrawable(ContextCompat.getDrawable(MatchDetailsActivity.this, R.drawable.gradient_lose));
                }
            }
        }
    }

    /**
     * Top line: draw text, deathmatch placement (with a tied suffix) in a smaller size, or victory
     * or defeat. Bottom line: the mode's own result text for deathmatch and hurm, hidden for
     * ggteam, and rounds won versus lost otherwise.
     */
    private void setMatchStatusAndFinalScore() {
        //Set victory/defeat text
        TextView textViewVictoryDefeat = findViewById(R.id.text_view_win_lose);
        TextView textViewRoundWonLost = findViewById(R.id.text_view_final_score);

        textViewVictoryDefeat.setTypeface(mCommonFunctions.getRegularFont(MatchDetailsActivity.this));
        textViewRoundWonLost.setTypeface(mCommonFunctions.getRegularFont(MatchDetailsActivity.this));
        if (mMatchResultsSummary.isDrawGame()) {
            textViewVictoryDefeat.setText(R.string.summaries_act_match_result_draw);
        } else {
            if (mMatchResultsSummary.getQueueId().equals("deathmatch")) {
                //Use a smaller text size for the placement text
                textViewVictoryDefeat.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                String placementText = mCommonFunctions.getPlacementText(MatchDetailsActivity.this,
                        mMatchResultsSummary.getDeathmatchPlacement());
                if (mMatchResultsSummary.isDeathmatchTied()) {
                    placementText = placementText +
                            " " + getString(R.string.match_result_adapter_deathmatch_tied);
                }
                textViewVictoryDefeat.setText(placementText);
            } else {
                if (mMatchResultsSummary.isVictory()) {
                    textViewVictoryDefeat.setText(R.string.summaries_act_match_result_victory);
                } else {
                    textViewVictoryDefeat.setText(R.string.summaries_act_match_result_defeat);
                }
            }
        }

        //Set game results text
        String queueId = mMatchResultsSummary.getQueueId();
        switch (queueId) {
            case "deathmatch":
                textViewRoundWonLost.setText(mMatchResultsSummary.getDeathmatchResult());
                break;
            case "hurm":
                textViewRoundWonLost.setText(mMatchResultsSummary.getTeamDeathmatchResult());
                break;
            case "ggteam": //escalation does not have round results, hide the textView
                textViewRoundWonLost.setVisibility(View.GONE);
                break;
            default:
                // Losses are rounds played minus rounds won, e.g. 13 won of 24 played gives "13 -
                // 11".
                textViewRoundWonLost.setText(mMatchResultsSummary.getRoundsWon() + " - " + (mMatchResultsSummary.getRoundsPlayed() - mMatchResultsSummary.getRoundsWon()));
                break;
        }
    }

    /**
     * Called only from the header setup, so it shows the summary's character; a null drawable
     * keeps the layout's image.
     */
    private void setAgentThumbNail() {
        ImageView imageViewAgentThumbNail = findViewById(R.id.image_view_agent_thumbnail);
        String characterId = getPlayerCharacterId();
        Drawable agentThumbnail = mCommonFunctions.getAgentThumbnailDrawableByCharacterId(
                MatchDetailsActivity.this, characterId);
        if (agentThumbnail != null) {
            imageViewAgentThumbNail.setImageDrawable(agentThumbnail);
        }
    }

    /**
     * Shows the date and, when known, the duration; a duration of -1 hides it and centers the
     * date. A one-time pre-draw listener then gives the date block the height of the player
     * selection row beside it.
     */
    private void setMatchDateAndDuration() {
        LinearLayout linearLayoutPlayerSelection = findViewById(R.id.linear_layout_player_selection);
        LinearLayout linearLayoutMatchDateAndDuration = findViewById(R.id.linear_layout_match_date_and_duration);
        TextView textViewMatchDate = findViewById(R.id.text_view_match_date);
        TextView textViewMatchDuration = findViewById(R.id.text_view_match_duration);

        textViewMatchDate.setTypeface(mCommonFunctions.getRegularFont(MatchDetailsActivity.this));
        textViewMatchDuration.setTypeface(mCommonFunctions.getRegularFont(MatchDetailsActivity.this));

        textViewMatchDate.setText(mMatchResultsSummary.getDateAsString());
        if (mMatchResultsSummary.getDuration() != -1) {
            textViewMatchDuration.setText(mCommonFunctions.getMatchDurationAsString(
                    MatchDetailsActivity.this, mMatchResultsSummary.getDuration()));
        } else {
            textViewMatchDate.setGravity(Gravity.CENTER);
            textViewMatchDuration.setVisibility(View.GONE);
        }

        ViewTreeObserver viewTreeObserver = linearLayoutPlayerSelection.getViewTreeObserver();

        viewTreeObserver.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // The listener removes itself on its first call, so each details load adjusts the
                // height once.
                linearLayoutPlayerSelection.getViewTreeObserver().removeOnPreDrawListener(this);
                int height = linearLayoutPlayerSelection.getHeight();
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) linearLayoutMatchDateAndDuration.getLayoutParams();
                layoutParams.height = height;
                linearLayoutMatchDateAndDuration.setLayoutParams(layoutParams);
                return true;
            }
        });
    }

    /**
     * Fills the K/D/A summary row for the inspected player; assists and score come back as
     * Strings, while kills and deaths are Integers turned into text here.
     */
    private void setKDAValues() {
        TextView textViewKillName = findViewById(R.id.text_view_kill_name);
        TextView textViewKillValue = findViewById(R.id.text_view_kill_value);
        TextView textViewDeathName = findViewById(R.id.text_view_death_name);
        TextView textViewDeathValue = findViewById(R.id.text_view_death_value);
        TextView textViewAssistName = findViewById(R.id.text_view_assist_name);
        TextView textViewAssistValue = findViewById(R.id.text_view_assist_value);
        TextView textViewKdRatioName = findViewById(R.id.text_view_kd_ratio_name);
        TextView textViewKdRatioValue = findViewById(R.id.text_view_kd_ratio_value);
        TextView textViewAverageScoreName = findViewById(R.id.text_view_average_score_name);
        TextView textViewAverageScoreValue = findViewById(R.id.text_view_average_score_value);

        textViewKillName.setTypeface(mCommonFunctions.getRegularFont(MatchDetailsActivity.this));
        textViewKillValue.setTypeface(mCommonFunctions.getRegularFont(MatchDetailsActivity.this));
        textViewDeathName.setTypeface(mCommonFunctions.getRegularFont(MatchDetailsActivity.this));
        textViewDeathValue.setTypeface(mCommonFunctions.getRegularFont(MatchDetailsActivity.this));
        textViewAssistName.setTypeface(mCommonFunctions.getRegularFont(MatchDetailsActivity.this));
        textViewAssistValue.setTypeface(mCommonFunctions.getRegularFont(MatchDetailsActivity.this));
        textViewKdRatioName.setTypeface(mCommonFunctions.getRegularFont(MatchDetailsActivity.this));
        textViewKdRatioValue.setTypeface(mCommonFunctions.getRegularFont(MatchDetailsActivity.this));
        textViewAverageScoreName.setTypeface(mCommonFunctions.getRegularFont(MatchDetailsActivity.this));
        textViewAverageScoreValue.setTypeface(mCommonFunctions.getRegularFont(MatchDetailsActivity.this));

        textViewKillName.setText(R.string.graph_data_kills);
        textViewKillValue.setText(getKills().toString());
        textViewDeathName.setText(R.string.graph_data_deaths);
        textViewDeathValue.setText(getDeaths().toString());
        textViewAssistName.setText(R.string.graph_data_assists);
        // getAssists returns a String because an int passed to setText would be taken as a
        // resource id.
        textViewAssistValue.setText(getAssists());
        int deathsCount = getDeaths();
        int denominator = deathsCount == 0 ? 1 : deathsCount;
        // The float cast comes first, so the division is not integer division; e.g. 17/6 = 2.833 ×
        // 10 = 28.33, rounded to 28, divided by 10 gives 2.8.
        float killDeathRatio = (float) Math.round(getKills().floatValue() /
                denominator * 10) / 10;
        textViewKdRatioName.setText(R.string.graph_data_kd_abbreviated);
        textViewKdRatioValue.setText(Float.toString(killDeathRatio));
        textViewAverageScoreName.setText(R.string.graph_data_score);
        textViewAverageScoreValue.setText(getScore());
    }

    /**
     * Boxed so callers can call toString and floatValue; the summary is read while nothing is
     * selected.
     */
    private Integer getKills() {
        if (mSelectedPlayerStatsInfo == null) {
            return mMatchResultsSummary.getKillCount();
        } else {
            return mSelectedPlayerStatsInfo.getKills();
        }
    }

    private Integer getDeaths() {
        if (mSelectedPlayerStatsInfo == null) {
            return mMatchResultsSummary.getDeathCount();
        } else {
            return mSelectedPlayerStatsInfo.getDeaths();
        }
    }

    /**
     * Returns text for the reason given in setKDAValues; the summary is read while nothing is
     * selected.
     */
    private String getAssists() {
        if (mSelectedPlayerStatsInfo == null) {
            return mMatchResultsSummary.getAssistCount().toString();
        } else {
            return mSelectedPlayerStatsInfo.getAssists().toString();
        }
    }

    private String getScore() {
        if (mSelectedPlayerStatsInfo == null) {
            return mMatchResultsSummary.getScore().toString();
        } else {
            return mSelectedPlayerStatsInfo.getScore().toString();
        }
    }

    /**
     * A single column with vertical scrolling turned off, so the outer NestedScrollView scrolls;
     * the adapter gets the mode and the inspected character.
     */
    private void setKillDetailsRecyclerView() {
        RecyclerView recyclerViewKillDetails = findViewById(R.id.recycler_view_kill_details);
        recyclerViewKillDetails.setLayoutManager(new GridLayoutManager(MatchDetailsActivity.this,
                1) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        KillDetailsRecyclerViewAdapter killDetailsRecyclerViewAdapter = new KillDetailsRecyclerViewAdapter(MatchDetailsActivity.this, mKillDetailsInfoList, mMatchResultsSummary.getQueueId(), getPlayerCharacterId());
        recyclerViewKillDetails.setAdapter(killDetailsRecyclerViewAdapter);
    }

    /**
     * Hidden for deathmatch and ggteam; otherwise the first weapon's head, body and leg split is
     * shown, and tapping another weapon recalculates it into the same views.
     */
    private void setShotPercentagesRecyclerView() {
        String queueId = mMatchResultsSummary.getQueueId();
        //No shot percentages for deathmatch / escalation matches
        if (queueId.equals("deathmatch") || queueId.equals("ggteam")) {
            LinearLayout linearLayoutShotPercentages =
                    findViewById(R.id.linear_layout_shot_percentages);
            linearLayoutShotPercentages.setVisibility(View.GONE);
        } else {
            TextView textViewShotPercentagesInfo = findViewById(R.id.text_view_shot_percentages_info);
            TextView textViewHeadShotLabel = findViewById(R.id.text_view_head_shot_label);
            TextView textViewBodyShotLabel = findViewById(R.id.text_view_body_shot_label);
            TextView textViewLegShotLabel = findViewById(R.id.text_view_leg_shot_label);

            TextView textViewHeadShotValue = findViewById(R.id.text_view_head_shot_value);
            TextView textViewBodyShotValue = findViewById(R.id.text_view_body_shot_value);
            TextView textViewLegShotValue = findViewById(R.id.text_view_leg_shot_value);
            TextView textViewHeadShotCount = findViewById(R.id.text_view_head_shot_count);
            TextView textViewBodyShotCount = findViewById(R.id.text_view_body_shot_count);
            TextView textViewLegShotCount = findViewById(R.id.text_view_leg_shot_count);
            ImageView imageViewShotPercentagesInfoButton = findViewById(R.id.image_view_shot_info_icon);
            ImageView imageViewHeadShotFigure = findViewById(R.id.image_view_figure_part_head);
            ImageView imageViewBodyShotFigure = findViewById(R.id.image_view_figure_part_body);
            ImageView imageViewLegFigure = findViewById(R.id.image_view_figure_part_legs);

            RecyclerView recyclerViewShotPercentages = findViewById(R.id.recycler_view_shot_percentages);

            textViewShotPercentagesInfo.setTypeface(mCommonFunctions.getRegularFont(MatchDetailsActivity.this));
            textViewHeadShotLabel.setTypeface(mCommonFunctions.getRegularFont(MatchDetailsActivity.this));
            textViewBodyShotLabel.setTypeface(mCommonFunctions.getRegularFont(MatchDetailsActivity.this));
            textViewLegShotLabel.setTypeface(mCommonFunctions.getRegularFont(MatchDetailsActivity.this));
            textViewHeadShotValue.setTypeface(mCommonFunctions.getRegularFont(MatchDetailsActivity.this));
            textViewBodyShotValue.setTypeface(mCommonFunctions.getRegularFont(MatchDetailsActivity.this));
            textViewLegShotValue.setTypeface(mCommonFunctions.getRegularFont(MatchDetailsActivity.this));
            textViewHeadShotCount.setTypeface(mCommonFunctions.getRegularFont(MatchDetailsActivity.this));
            textViewBodyShotCount.setTypeface(mCommonFunctions.getRegularFont(MatchDetailsActivity.this));
            textViewLegShotCount.setTypeface(mCommonFunctions.getRegularFont(MatchDetailsActivity.this));

            textViewShotPercentagesInfo.setText(R.string.details_act_shot_percentages_info);
            textViewHeadShotLabel.setText(R.string.details_act_shot_percentages_head);
            textViewBodyShotLabel.setText(R.string.details_act_shot_percentages_body);
            textViewLegShotLabel.setText(R.string.details_act_shot_percentages_legs);

            recyclerViewShotPercentages.setLayoutManager(new LinearLayoutManager(MatchDetailsActivity.this, LinearLayoutManager.HORIZONTAL, false));

            ShotPercentagesRecyclerViewAdapter shotPercentagesRecyclerViewAdapter = new ShotPercentagesRecyclerViewAdapter(MatchDetailsActivity.this,
                    mShotPercentagesInfoList);
            recyclerViewShotPercentages.setAdapter(shotPercentagesRecyclerViewAdapter);

            shotPercentagesRecyclerViewAdapter.setShotPercentageTapListener(killDetailsInfo ->
                    calculateShotPercentages(killDetailsInfo, textViewHeadShotValue,
                            textViewBodyShotValue, textViewLegShotValue, textViewHeadShotCount,
                            textViewBodyShotCount, textViewLegShotCount, imageViewHeadShotFigure,
                            imageViewBodyShotFigure, imageViewLegFigure));

            //Get first weapon by default
            if (mShotPercentagesInfoList.size() > 0) {
                calculateShotPercentages(mShotPercentagesInfoList.get(0), textViewHeadShotValue,
                        textViewBodyShotValue, textViewLegShotValue, textViewHeadShotCount,
                        textViewBodyShotCount, textViewLegShotCount, imageViewHeadShotFigure,
                        imageViewBodyShotFigure, imageViewLegFigure);
            }

            imageViewShotPercentagesInfoButton.setOnClickListener(v ->
                    mCommonFunctions.displaySnackbar(MatchDetailsActivity.this,
                            mCoordinatorLayoutDetailsMain,
                            getString(R.string.details_act_shot_percentages_limitation),
                            true, Snackbar.LENGTH_LONG));
        }
    }

    /**
     * Turns shot counts into percentages with one decimal and tints each body part red with alpha
     * proportional to its share. E.g. 3 head, 5 body and 0 leg shots give 37.5 %, 62.5 % and 0.0
     * %. No shots at all count as a total of one, so every share shows 0.0 %.
     */
    private void calculateShotPercentages(KillDetailsInfo killDetailsInfo,
                                          TextView textViewHeadShotValue, TextView textViewBodyShotValue,
                                          TextView textViewLegShotValue, TextView textViewHeadShotCount,
                                          TextView textViewBodyShotCount, TextView textViewLegShotCount,
                                          ImageView imageViewHeadShotFigure,
                                          ImageView imageViewBodyShotFigure,
                                          ImageView imageViewLegFigure) {
        int head = killDetailsInfo.getHeadShots();
        int body = killDetailsInfo.getBodyShots();
        int legs = killDetailsInfo.getLegShots();
        int sum = head + body + legs;
        sum = sum == 0 ? 1 : sum;

        //One decimal place is enough precision

        double headPercentage = (double) killDetailsInfo.getHeadShots() / sum * 100.0;
        headPercentage = Math.round(headPercentage * 10.0) / 10.0;

        double bodyPercentage = (double) killDetailsInfo.getBodyShots() / sum * 100.0;
        bodyPercentage = Math.round(bodyPercentage * 10.0) / 10.0;

        double legPercentage = (double) killDetailsInfo.getLegShots() / sum * 100.0;
        legPercentage = Math.round(legPercentage * 10.0) / 10.0;

        textViewHeadShotValue.setText(getString(R.string.details_act_percentages,
                String.valueOf(headPercentage)));
        textViewBodyShotValue.setText(getString(R.string.details_act_percentages,
                String.valueOf(bodyPercentage)));
        textViewLegShotValue.setText(getString(R.string.details_act_percentages,
                String.valueOf(legPercentage)));

        // The plural form is picked from the same count that is shown, e.g. "1 shot" versus "2
        // shots".
        textViewHeadShotCount.setText(getResources().getQuantityString(R.plurals.details_act_shots,
                killDetailsInfo.getHeadShots(), killDetailsInfo.getHeadShots()));
        textViewBodyShotCount.setText(getResources().getQuantityString(R.plurals.details_act_shots,
                killDetailsInfo.getBodyShots(), killDetailsInfo.getBodyShots()));
        textViewLegShotCount.setText(getResources().getQuantityString(R.plurals.details_act_shots,
                killDetailsInfo.getLegShots(), killDetailsInfo.getLegShots()));

        // The int cast applies to the percentage before multiplying, so 37.5 becomes 37 × 255 /
        // 100 = 94; 100 % gives full opacity 255 and 0 % a fully transparent part.
        int headAlphaComponent = (int) headPercentage * 255 / 100;
        int headColor = ColorUtils.setAlphaComponent(
                ContextCompat.getColor(MatchDetailsActivity.this, R.color.colorValorantRed), headAlphaComponent);
        int bodyAlphaComponent = (int) bodyPercentage * 255 / 100;
        int bodyColor = ColorUtils.setAlphaComponent(
                ContextCompat.getColor(MatchDetailsActivity.this, R.color.colorValorantRed), bodyAlphaComponent);
        int legAlphaComponent = (int) legPercentage * 255 / 100;
        int legColor = ColorUtils.setAlphaComponent(
                ContextCompat.getColor(MatchDetailsActivity.this, R.color.colorValorantRed), legAlphaComponent);

        // SRC_IN keeps the figure's shape and replaces its color with the alpha-scaled red.
        imageViewHeadShotFigure.setColorFilter(headColor, PorterDuff.Mode.SRC_IN);
        imageViewBodyShotFigure.setColorFilter(bodyColor, PorterDuff.Mode.SRC_IN);
        imageViewLegFigure.setColorFilter(legColor, PorterDuff.Mode.SRC_IN);
    }

    /**
     * Builds the round strip for every mode except deathmatch, ggteam and hurm, assigning the
     * title and empty-round texts that the round details code reads later; tapping a round swaps
     * the details list.
     */
    private void setRoundResultsRecyclerView() {
        String queueId = mMatchResultsSummary.getQueueId();
        if (queueId.equals("deathmatch") || queueId.equals("ggteam") || queueId.equals("hurm")) {
            LinearLayout linearLayoutRounds = findViewById(R.id.linear_layout_rounds);
            linearLayoutRounds.setVisibility(View.GONE);
        } else {
            mTextViewRoundNumberInfo = findViewById(R.id.text_view_round_number_info);
            mTextViewNoDeathsKillsInRound = findViewById(R.id.text_view_no_round_kills_deaths);
            RecyclerView recyclerViewRoundResults = findViewById(R.id.recycler_view_round_results);

            mTextViewRoundNumberInfo.setTypeface(mCommonFunctions.getRegularFont(MatchDetailsActivity.this));
            mTextViewRoundNumberInfo.setText(R.string.details_act_round_results_round_1);

            mTextViewNoDeathsKillsInRound.setTypeface(mCommonFunctions.getRegularFont(MatchDetailsActivity.this));
            mTextViewNoDeathsKillsInRound.setText(R.string.details_act_round_results_no_kills_or_deaths);

            recyclerViewRoundResults.setLayoutManager(new LinearLayoutManager(MatchDetailsActivity.this, LinearLayoutManager.HORIZONTAL, false));

            RoundResultsRecyclerViewAdapter roundResultsRecyclerViewAdapter = new RoundResultsRecyclerViewAdapter(MatchDetailsActivity.this,
                    mRoundInfoList);
            recyclerViewRoundResults.setAdapter(roundResultsRecyclerViewAdapter);

            roundResultsRecyclerViewAdapter.setRoundTapListener(this::updateRoundDetailsRecyclerView);

            setRoundResultsRecyclerViewLegend();
        }
    }

    /**
     * Shows the empty-round text only when the list is empty.
     */
    private void checkToDisplayNoKillsDeathsText(ArrayList<RoundDetailsInfo> list) {
        if (list.size() > 0) {
            mTextViewNoDeathsKillsInRound.setVisibility(View.GONE);
        } else {
            mTextViewNoDeathsKillsInRound.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The round number arrives as a string, the same form as the map keys, so it also goes
     * straight into the title.
     */
    private void updateRoundDetailsRecyclerView(String roundNumber) {
        mTextViewRoundNumberInfo.setText(getString(R.string.details_act_round_results_rounds, roundNumber));

        ArrayList<RoundDetailsInfo> roundDetailsInfoList = mRoundDetailInfoMap.get(roundNumber);
        if (roundDetailsInfoList == null) {
            //Coming here shows that this round has no deaths and kills
            roundDetailsInfoList = new ArrayList<>();
        }
        // updateList replaces the adapter's data and notifyDataSetChanged redraws every row.
        mRoundDetailsRecyclerViewAdapter.updateList(roundDetailsInfoList);
        mRoundDetailsRecyclerViewAdapter.notifyDataSetChanged();

        checkToDisplayNoKillsDeathsText(roundDetailsInfoList);
    }

    /**
     * Labels the round strip legend; the colors belong to the layout.
     */
    private void setRoundResultsRecyclerViewLegend() {
        TextView textViewLegendKills = findViewById(R.id.text_view_round_result_legend_kills);
        TextView textViewLegendDeaths = findViewById(R.id.text_view_round_result_legend_deaths);
        TextView textViewLegendRoundWins = findViewById(R.id.text_view_round_result_legend_round_wins);
        TextView textViewLegendRoundLoses = findViewById(R.id.text_view_round_result_legend_round_loses);

        textViewLegendKills.setTypeface(mCommonFunctions.getRegularFont(MatchDetailsActivity.this));
        textViewLegendDeaths.setTypeface(mCommonFunctions.getRegularFont(MatchDetailsActivity.this));
        textViewLegendRoundWins.setTypeface(mCommonFunctions.getRegularFont(MatchDetailsActivity.this));
        textViewLegendRoundLoses.setTypeface(mCommonFunctions.getRegularFont(MatchDetailsActivity.this));

        textViewLegendKills.setText(R.string.graph_data_kills);
        textViewLegendDeaths.setText(R.string.graph_data_deaths);
        textViewLegendRoundWins.setText(R.string.details_act_round_results_win);
        textViewLegendRoundLoses.setText(R.string.details_act_round_results_loss);
    }

    /**
     * The more icon opens the share menu only after the details have loaded. From API 29 no
     * permission is needed; below it, without storage permission the anchor is stored and the
     * helper's permission dialog is shown instead.
     */
    private void setShareButton() {
        LinearLayout linearLayoutMoreIcon = findViewById(R.id.linear_layout_menu_more_icon);
        mNestedScrollViewMatchDetails = findViewById(R.id.nested_scroll_view_match_details);

        linearLayoutMoreIcon.setOnClickListener(v -> {
            if (isApiCallFinished) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    setPopUpMenu(v);
                } else {
                    //Storage permission is needed below SDK 29
                    if (mCommonFunctions.checkStoragePermission(MatchDetailsActivity.this)) {
                        setPopUpMenu(v);
                    } else {
                        //Ask for permission, the menu is shown once it is granted
                        mViewForPopUpMenu = v;
                        mCommonFunctions.showPermissionInfoDialog(MatchDetailsActivity.this);
                    }
                }
            } else {
                //Match details are not loaded yet, ask the user to wait
                mCommonFunctions.displaySnackbar(MatchDetailsActivity.this, mCoordinatorLayoutDetailsMain,
                        getString(R.string.details_act_please_wait), false, Snackbar.LENGTH_SHORT);
            }
        });
    }

    /**
     * Applies the app font to each menu item; "share" writes a file and shares it, "save" stores
     * the image in the gallery.
     */
    private void setPopUpMenu(View v) {
        PopupMenu popupMenu = new PopupMenu(MatchDetailsActivity.this, v);
        MenuInflater menuInflater = popupMenu.getMenuInflater();
        menuInflater.inflate(R.menu.menu_share, popupMenu.getMenu());
        Menu menu = popupMenu.getMenu();
        for (int i = 0; i < menu.size(); i++) {
            MenuItem menuItem = menu.getItem(i);
            mCommonFunctions.applyFontToMenuItem(MatchDetailsActivity.this, menuItem);
        }
        popupMenu.setOnMenuItemClickListener(item -> {
            if (item.getItemId() == R.id.menu_export_share) {
                takeScreenshot(getWindow().getDecorView(), true);
            } else if (item.getItemId() == R.id.menu_export_save) {
                takeScreenshot(getWindow().getDecorView(), false);
            }
            return true;
        });
        popupMenu.show();
    }

    /**
     * Captures the whole scroll content, not just the visible part, by passing the child's full
     * height. While the inline ad is visible, the bitmap is split into the part above the ad and
     * the part below the ad plus a 5 dp margin, and the two parts are stacked. Any exception only
     * prints a stack trace.
     */
    private void takeScreenshot(View view, boolean isShared) {
        try {
            view.setDrawingCacheEnabled(true);

            Bitmap fullScreenshotBitmap = mCommonFunctions.getBitmapFromView(
                    MatchDetailsActivity.this,
                    mNestedScrollViewMatchDetails, mNestedScrollViewMatchDetails.getChildAt(0).getHeight(),
                    mNestedScrollViewMatchDetails.getWidth());
            view.setDrawingCacheEnabled(false);

            float size;
            if (mCommonFunctions.isOldDevice()) {
                size = 2; //decrease the resolution of the screenshot
            } else {
                size = 1; //do not decrease resolution
            }
            Bitmap screenshot = fullScreenshotBitmap;
            if (mFrameLayoutInlineBanner.getVisibility() == View.VISIBLE) {
                //Cut the inline banner out of the screenshot
                int usedHeight = (int) (getHeightBetween() / size);
                int usedInlineBannerHeight = (int) (mFrameLayoutInlineBanner.getHeight() / size);
                int usedMargin = (int) (mCommonFunctions.getDpValueInPx(MatchDetailsActivity.this, 5f) / size);
                Bitmap b1 = Bitmap.createBitmap(fullScreenshotBitmap, 0, 0,
                        fullScreenshotBitmap.getWidth(), usedHeight);
                Bitmap b2 = Bitmap.createBitmap(fullScreenshotBitmap, 0, usedHeight + usedInlineBannerHeight + usedMargin,
                        fullScreenshotBitmap.getWidth(), fullScreenshotBitmap.getHeight() - (usedHeight + usedInlineBannerHeight + usedMargin));
                screenshot = Bitmap.createBitmap(b1.getWidth(), b1.getHeight() + b2.getHeight(), Bitmap.Config.ARGB_8888);

                Canvas canvas = new Canvas(screenshot);
                canvas.drawBitmap(b1, 0, 0, null);
                canvas.drawBitmap(b2, 0, b1.getHeight(), null);
            }

            if (isShared) {
                shareToSocialMedia(screenshot);
            } else {
                if (mCommonFunctions.saveToGallery(screenshot, MatchDetailsActivity.this, false)) {
                    mCommonFunctions.displaySnackbar(MatchDetailsActivity.this, mCoordinatorLayoutDetailsMain,
                            getString(R.string.common_functions_screenshot_saved),
                            true, Snackbar.LENGTH_SHORT);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Distance from the content top to the inline ad's top in screen coordinates; both move
     * together when scrolled, so the difference stays the same at any scroll position.
     */
    private int getHeightBetween() {
        LinearLayout linearLayoutMain = findViewById(R.id.linear_layout_details_main);
        int[] location = new int[2];
        linearLayoutMain.getLocationOnScreen(location);
        int topY = location[1];

        int[] location2 = new int[2];
        mFrameLayoutInlineBanner.getLocationOnScreen(location2);
        int bottomY = location2[1];

        return bottomY - topY;
    }

    /**
     * Writes the screenshot as a JPEG at quality 80 named after the current time into the app's
     * own pictures folder, then hands the file to the helper to share. When the folder already
     * exists, its earlier files are cleared first through the helper.
     */
    private void shareToSocialMedia(Bitmap screenshot) {
        try {
            //Get current date
            CharSequence now = DateFormat.format("MM-dd-yyyy_hh-mm-ss", new Date());

            //Save to file
            File imagesDir = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), "SpikeStats");

            //Create images directory if it does not exist
            if (!imagesDir.exists()) {
                imagesDir.mkdir();
            } else {
                //Remove previously saved files
                mCommonFunctions.deleteRecursively(imagesDir);
            }

            String fileNameToSave = imagesDir + "/SpikeStats-" + now + ".jpeg";
            File file = new File(fileNameToSave);
            FileOutputStream fileOutputStream = new FileOutputStream(file);

            //Compress the image a bit to lower saved file size
            screenshot.compress(Bitmap.CompressFormat.JPEG, 80, fileOutputStream);
            fileOutputStream.flush();
            fileOutputStream.close();
            mCommonFunctions.shareScreenshot(MatchDetailsActivity.this, file);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the share menu at the stored anchor only when the storage request was granted; a
     * refusal leaves nothing open.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case Constants.REQUEST_CODE_EXTERNAL_STORAGE_PERMISSION:
                if (grantResults.length > 0 &&
                        grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    setPopUpMenu(mViewForPopUpMenu);
                }
                break;
        }
    }

    /**
     * Runs after onCreate and after every return to this screen, e.g. after a purchase, so billing
     * state and ad visibility are refreshed each time.
     */
    @Override
    protected void onResume() {
        super.onResume();
        checkBillingManagerAndQueryProducts();
        checkIfBannerAdShouldBeVisible();
        checkToHideScrollableAds();
    }

    /**
     * Creates the shared billing helper the first time; when it exists, purchases are queried
     * again so the ad checks see any new purchase.
     */
    private void checkBillingManagerAndQueryProducts() {
        BillingManager billingManager = BillingManager.getInstance();
        InAppPurchaseHelper inAppPurchaseHelper = billingManager.getInAppPurchaseHelper();
        if (inAppPurchaseHelper == null) {
            inAppPurchaseHelper = new InAppPurchaseHelper(MatchDetailsActivity.this);
            inAppPurchaseHelper.setUpBillingClient();
            billingManager.setInAppPurchaseHelper(inAppPurchaseHelper);
        } else {
            inAppPurchaseHelper.queryPurchases();
        }
    }

    /**
     * Reacts to changes in whether ads are allowed: a hidden container is shown again and its ad
     * reloaded, or created through loadBannerAd when none exists; a visible container is hidden
     * once ads are no longer allowed.
     */
    private void checkIfBannerAdShouldBeVisible() {
        //Shows and loads the banner ad or hides it, depending on whether ads can be displayed now
        LinearLayout linearLayoutBannerAd = findViewById(R.id.linear_layout_banner_ad);
        boolean canLoadAds = mCommonFunctions.canDisplayAds(MatchDetailsActivity.this);
        if (canLoadAds && linearLayoutBannerAd.getVisibility() == View.GONE) {
            linearLayoutBannerAd.setVisibility(View.VISIBLE);
            int adViewIndex = -1;
            for (int i = 0; i < linearLayoutBannerAd.getChildCount(); i++) {
                if (linearLayoutBannerAd.getChildAt(i) instanceof AdView) {
                    adViewIndex = i;
                    break;
                }
            }
            if (adViewIndex != -1) { //so there is an AdView
                AdView adView = (AdView) linearLayoutBannerAd.getChildAt(adViewIndex);
                adView.setAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded() {
                        super.onAdLoaded();
                        //Make sure the premium banner is hidden
                        checkToHidePremiumBanner();
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError adError) {
                        super.onAdFailedToLoad(adError);
                        //If no banner ad is returned by AdMob, display an in-app purchase banner.
                        checkToDisplayPremiumBanner();
                    }
                });
                AdRequest adRequest = new AdRequest.Builder().build();
                adView.loadAd(adRequest);
            } else {
                // Reached when onCreate skipped the ad because ads were not allowed then, so no
                // AdView was ever added.
                loadBannerAd();
            }
        } else if (!canLoadAds && linearLayoutBannerAd.getVisibility() == View.VISIBLE) {
            hideBannerAdLayout();
        }
    }

    /**
     * Only hides: once ads are no longer allowed the inline slot is removed, and this method never
     * shows it again; the first onResume is skipped.
     */
    private void checkToHideScrollableAds() {
        boolean canLoadAds = mCommonFunctions.canDisplayAds(MatchDetailsActivity.this);
        if (!isFirstRun) {
            if (!canLoadAds) {
                hideInlineBannerAd();
            }
        }
        isFirstRun = false;
    }

    /**
     * Tells the last ApiCall to stop delivering and cancels its parsing, then cancels the timeout
     * before closing the socket, so no delayed close runs after the activity is gone.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mApiCall.setAsMatchDetailsActivityNotRunning();
        mApiCall.cancelParseMatchDetailsTask();
        cancelWebSocketTimeoutTimer();
        closeWebSocketConnection();
        mWebSocketTimeoutRunnable = null;
        mWebSocketTimeoutHandler = null;
    }
}
