/*
 * Shows one player's match history: a line chart of a chosen statistic and a pager with one tab
 * per game mode, plus a sidebar leading to other screens. onCreate unpacks the launching bundle,
 * trims to one tab on first sign-in and wires the views, while the consent request's callbacks end
 * in the notification prompt and new-feature notice. setLineChart rebuilds the chart from
 * mGraphDataList at mGameMode whenever the page, time range or data type changes, and fills
 * mPointXYValuesList so a tap scrolls to its match. Manual, resume and broadcast refreshes share
 * getMatchList behind canMakeApiCall, and most screen changes pass through
 * checkToDisplayInterstitial.
 */
package zenlenia.com.spikestats.activities;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.listener.ChartTouchListener;
import com.github.mikephil.charting.listener.OnChartGestureListener;
import com.github.mikephil.charting.utils.MPPointD;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.tabs.TabLayout;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.UserMessagingPlatform;
import com.google.common.net.UrlEscapers;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import zenlenia.com.spikestats.R;
import zenlenia.com.spikestats.ads.AdManager;
import zenlenia.com.spikestats.api.ApiCall;
import zenlenia.com.spikestats.billing.BillingManager;
import zenlenia.com.spikestats.billing.InAppPurchaseHelper;
import zenlenia.com.spikestats.dataModels.FavoritePlayerInfo;
import zenlenia.com.spikestats.dataModels.GameModeIndexSizeInfo;
import zenlenia.com.spikestats.dataModels.GraphDataSetInfo;
import zenlenia.com.spikestats.dataModels.HistoryData;
import zenlenia.com.spikestats.dataModels.MatchListInfo;
import zenlenia.com.spikestats.dataModels.MatchResultsSummary;
import zenlenia.com.spikestats.dataModels.PointXYValuesInfo;
import zenlenia.com.spikestats.dataModels.SignInInfo;
import zenlenia.com.spikestats.fragments.ActionableDialogFragment;
import zenlenia.com.spikestats.fragments.AnnouncementsDialogFragment;
import zenlenia.com.spikestats.fragments.FaqDialogFragment;
import zenlenia.com.spikestats.fragments.GetTokensDialogFragment;
import zenlenia.com.spikestats.fragments.InfoDialogFragment;
import zenlenia.com.spikestats.fragments.RemoveAdsDialogFragment;
import zenlenia.com.spikestats.misc.CommonFunctions;
import zenlenia.com.spikestats.translations.LocaleHelper;
import zenlenia.com.spikestats.viewModels.CustomArrayAdapter;
import zenlenia.com.spikestats.viewPagers.SummaryGameModesViewPagerAdapter;
import zenlenia.com.spikestats.misc.Constants;

import java.lang.reflect.Type;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
    Displays all the match summaries, after all data have been fetched from the server and processed.
    Here, the user can perform actions such as scrolling to a specific match summary by toggling data points at the graph
    or sharing their profile.
 */
public class MatchSummariesActivity extends AppCompatActivity {

    // Instance variables
    private SharedPreferences mSharedPreferences;
    /**
     * Parent view handed to every displaySnackbar call and to Snackbar.make, so all messages on
     * this screen attach to this one coordinator layout.
     */
    private CoordinatorLayout mCoordinatorLayoutGameModes;
    /**
     * Chart container; set INVISIBLE while the first-sign-in message takes the graph area, and
     * made VISIBLE again when a refresh reports the player is no longer on first sign-in.
     */
    private LinearLayout mLinearLayoutAllChart;
    /**
     * Spun by animateRefreshIcon while a match-list request runs; the response listener in
     * getMatchList clears the animation on both success and failure.
     */
    private ImageView mImageViewRefreshIcon;
    private ViewPager mViewPagerGameModes;
    private DrawerLayout mDrawerLayoutMatchSummaries;
    /**
     * Created once in setViewPager; later refreshes push new keys, names and the match map into it
     * through updateValues instead of replacing it.
     */
    private SummaryGameModesViewPagerAdapter mSummaryGameModesViewPagerAdapter;
    /**
     * Also the index into mGraphDataList read by getMatchSummaryList, so the graph data list must
     * stay in the same order as the pager's pages.
     */
    private int mGameMode = 0; // Index of the currently selected game mode page
    /**
     * Holds "unrated" until onPageSelected sets it from mGameModesKeysList; showHideGraph reads it
     * to refuse data types that the deathmatch, ggteam and hurm queues do not support.
     */
    private String mQueueId = "unrated";
    /**
     * Untranslated range key matched in getThresholdDate; the spinner maps its position into
     * getTimeRangesArray, so the key stays the same whatever language the spinner displays.
     */
    private String mCurrentDateSelectionType = "All time";
    /**
     * Untranslated data type key such as "K/D" or "KAST" that getGraphDataSet, getLineColor and
     * showHideGraph switch on; seeded in setReferences from the saved default type.
     */
    private String mCurrentDataType;
    /**
     * Platform key such as "pc" or "playstation"; it picks the platform icon, the sidebar entry
     * that gets hidden, the platform part of the share link and which platform's matches a refresh
     * fetches.
     */
    private String mGamePlatform;
    private ArrayList<String> mGameModesNamesList;
    private ArrayList<String> mGameModesKeysList;
    private TextView mTextViewGraphModeName;
    private LinearLayout mLinearLayoutFirstSignIn;
    private SignInInfo mSignInInfo;
    /**
     * Ids of all matches; the overview, agent stats and weapon stats screens receive it, and an
     * empty list keeps the user on this screen with a snackbar instead.
     */
    private ArrayList<String> mMatchIdsList;
    /**
     * JSON entries read for gameStartTimeMillis, matchId and isInDb; used to find yesterday's
     * matches and sent along with broadcast-triggered refreshes. Stays null after a player search
     * or when the extra does not parse.
     */
    private JSONArray mHistoryArray;
    /**
     * Match summaries keyed by queue id; feeds the pager adapter, the personal coach screen and,
     * on the refresh that ends first sign-in, the choice of the tab with the most matches.
     */
    private HashMap<String, ArrayList<MatchResultsSummary>> mMatchesMap;
    /**
     * One summary list per pager page, in page order; every successful refresh replaces it as a
     * whole.
     */
    private ArrayList<ArrayList<MatchResultsSummary>> mGraphDataList = new ArrayList<>();
    /**
     * Refilled on every getGraphDataSet call with one entry per plotted point (x index, y value,
     * match id) for the tap handler. A tap re-sorts it by y, so its order afterwards is not plot
     * order.
     */
    private final ArrayList<PointXYValuesInfo> mPointXYValuesList = new ArrayList<>();
    /**
     * Taken once when the activity is built, so the 30 and 7 day windows count back from that
     * moment, not from each redraw.
     */
    private final Long mCurrentTimeMillis = System.currentTimeMillis();
    private boolean isFirstSignIn;
    private boolean hasQueuedMatches;
    /**
     * Cleared before each match-list request and set again in both branches of the response
     * listener, so a second refresh cannot start while one is still running.
     */
    private boolean canMakeApiCall = true;
    private boolean didComeFromPlayerSearch = false;
    /**
     * Filled from the consent status once the consent update succeeds, and passed to the settings
     * screen as an extra.
     */
    private boolean isPrivacyOptionsRequired = false;
    /**
     * Spinner reports its starting selection through onItemSelected; this flag makes the data type
     * spinner ignore that first report, leaving mCurrentDataType as setReferences set it.
     */
    private boolean isFirstTriggerOfGraphDataType = true;
    /**
     * Sidebar items that open a dialog or the share sheet set this false, so the drawer closing
     * does not bring the banner back; those flows restore it through their own listeners. The
     * drawer listener resets it to true after each close.
     */
    private boolean shouldShowOnlyBanner = true;
    /**
     * Set by temporarilyHideBannerAd and cleared by showOnlyBannerAd; the drawer listener only
     * restores the banner while it is true.
     */
    private boolean isAdViewHidden = false;
    /**
     * Set in the reward callback and consumed in onAdDismissedFullScreenContent, which shows the
     * reward snackbar once and clears it.
     */
    private boolean didEarnReward = false;
    private ConsentInformation mConsentInformation;
    private final CommonFunctions mCommonFunctions = new CommonFunctions();
    /**
     * Handler made on the main thread when the activity is built; the title fade-in is posted on
     * it after the fade-out.
     */
    private final Handler mHandler = new Handler();
    /**
     * Singleton holding the currently loaded interstitial and rewarded ads; checked on each resume
     * and before showing either ad.
     */
    private final AdManager mAdManager = AdManager.getInstance();
    private AppCompatSpinner mSpinnerGraphDataType;
    /**
     * Milliseconds for each half of the title fade, and also the delay before the fade-in runs, so
     * the fade-in starts as the fade-out ends.
     */
    public static final int ANIMATION_DURATION_FADE_IN_OUT = 250;
    private LinearLayout mLinearLayoutPremiumBanner;
    /**
     * Registered in onCreate, before the activity starts, as activity result launchers require;
     * both the first request and the rationale dialog's button reuse it.
     */
    private ActivityResultLauncher<String> mRequestPermissionLauncher;
    /**
     * Passed on to the personal coach screen together with mMatchesMap; replaced on each refresh
     * and null after a player search.
     */
    private HashMap<String, ArrayList<HistoryData>> mQueueIdsForAiMap;

    // Fades the graph mode name back in
    private final Runnable runnable = new Runnable() {
        @Override
        public void run() {
            try {
                AlphaAnimation alphaAnimationStart = new AlphaAnimation(0f, 1.0f);
                alphaAnimationStart.setDuration(ANIMATION_DURATION_FADE_IN_OUT);
                alphaAnimationStart.setFillAfter(true);
                // setGraphModeNameWithAnimation left the view's alpha at 0, so it is put back to 1
                // before the animation, which then fades the visible text in from 0.
                mTextViewGraphModeName.setAlpha(1.0f);
                mTextViewGraphModeName.startAnimation(alphaAnimationStart);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    // Applying the saved locale to the base context
    @Override
    protected void attachBaseContext(Context newBase) {
        // Runs before onCreate, so every getString call on this screen already resolves in the
        // locale LocaleHelper applies.
        super.attachBaseContext(LocaleHelper.setLocale(newBase));
    }

    // Activity is created
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be inflated before any findViewById below. The set-up calls that follow
        // depend on order: setReferences fills the preferences and views the others read, and
        // checkForFirstSignIn trims the mode lists before setGraphGameModeName and setViewPager
        // read them.
        setContentView(R.layout.activity_match_summaries);
        // Getting any information passed in from the previous activity
        Bundle extrasBundle = getIntent().getBundleExtra("bundle");
        // All extras come nested in a bundle stored under "bundle", the same layout
        // goToOtherPlatform builds when it opens another instance of this activity.
        mSignInInfo = extrasBundle.getParcelable("extra_sign_in_info");
        mGameModesKeysList = extrasBundle.getStringArrayList("extra_game_modes_keys_list");
        mGameModesNamesList = extrasBundle.getStringArrayList("extra_game_modes_names_list");
        // Unchecked casts from Serializable: the sender must put a HashMap of lists and an
        // ArrayList of ArrayLists, as goToOtherPlatform does.
        mMatchesMap = (HashMap<String, ArrayList<MatchResultsSummary>>) extrasBundle.getSerializable("extra_matches_map");
        mGraphDataList = (ArrayList<ArrayList<MatchResultsSummary>>) extrasBundle.getSerializable("extra_graph_data_list");
        isFirstSignIn = extrasBundle.getBoolean("extra_is_first_sign_in");
        hasQueuedMatches = extrasBundle.getBoolean("extra_has_queued_matches");
        mMatchIdsList = extrasBundle.getStringArrayList("extra_all_match_ids_list");
        didComeFromPlayerSearch = extrasBundle.getBoolean("extra_did_come_from_player_search");
        mGamePlatform = extrasBundle.getString("extra_game_platform");
        // The history array and AI queue map only come with the signed-in player's own screen; the
        // snackbar check and the broadcast receiver both test didComeFromPlayerSearch before using
        // them.
        if (!didComeFromPlayerSearch) {
            try {
                // A history string that does not parse makes new JSONArray throw; the catch leaves
                // both fields null instead of ending onCreate early.
                mHistoryArray = new JSONArray(extrasBundle.getString("extra_history_array"));
                mQueueIdsForAiMap = (HashMap<String, ArrayList<HistoryData>>) extrasBundle.getSerializable("extra_queue_ids_map_for_ai");
            } catch (Exception e) {
                mHistoryArray = null;
                mQueueIdsForAiMap = null;
                e.printStackTrace();
            }
        }
        // Setting references
        setReferences();
        // Registering notification permission launcher
        registerNotificationLauncher();
        // Requesting consent information
        requestConsentInformation();
        // Adjusting graph layout weight and match result layout weight according to current screen resolution
        adjustLayoutWeight();
        // Checking if ad should be displayed and adjusting banner ad view height
        checkAndSetBannerAdHeight();
        // Setting premium banner height
        setPremiumBannerHeight();
        // Setting text in 'card view matches queued'
        setMatchesQueuedText();
        // Checking if user has just signed in
        checkForFirstSignIn();
        // Checking for queued matches
        checkForQueuedMatches();
        // Setting back button, if needed
        setBackButton();
        // Setting an on back pressed callback
        setBackPressListener();
        // Setting player info
        setRiotUserName();
        // Setting game platform info
        setGamePlatformIcon();
        // Setting refresh button
        setRefreshButton();
        // Setting sidebar icon
        setSidebarIcon();
        // Checking if should display announcing exclamation mark at the sidebar
        checkIfAnnouncing();
        // Setting navigation drawer for sidebar
        setNavigationDrawer();
        // Setting graph game mode name
        setGraphGameModeName();
        // Setting time range spinner
        setTimeRangeSpinner();
        // Setting graph data type spinner
        setGraphDataTypeSpinner();
        // Setting up view pager
        setViewPager();
        // Check to display snackbar
        checkToDisplaySnackbar(false);
    }


    // Registering activity result launcher for notifications
    private void registerNotificationLauncher() {
        // The result callback runs whether the permission was granted or refused: it stores the
        // first request date (an existing one is kept), brings back the banner hidden before the
        // prompt, then offers the new-feature notice.
        mRequestPermissionLauncher = registerForActivityResult(new ActivityResultContracts.RequestPermission(), isGranted -> {
            // Saving the date of the request
            saveNotificationRequestDate();
            // Showing hidden ad view
            showOnlyBannerAd();
            // Checking if the user should be notified about a new feature
            informAboutNewFeatures();
        });
    }


    /*
        If the user exists in the EU, GDPR regulations apply. If so, the user should have access to
        privacy options, at any time.
     */
    private void requestConsentInformation() {
        // Getting an instance of the consent information
        mConsentInformation = UserMessagingPlatform.getConsentInformation(this);
        // Set tag for under age of consent
        ConsentRequestParameters params = new ConsentRequestParameters.Builder().setTagForUnderAgeOfConsent(false).build();
        // Requesting consent information update
        mConsentInformation.requestConsentInfoUpdate(
                MatchSummariesActivity.this,
                params,
                () -> {
                    // Checking if privacy options are required
                    isPrivacyOptionsRequired = isPrivacyOptionsRequired();
                    // Checking if consent form is available
                    if (mConsentInformation.isConsentFormAvailable()) {
                        // Loading consent form
                        loadConsentForm();
                    } else {
                        // Loading banner ad
                        loadBannerAd();
                        // Continuing to the rest of the flow
                        continueAfterConsent();
                    }
                },
                e -> {
                    // Loading banner ad
                    loadBannerAd();
                    // Continuing with the rest of the flow
                    continueAfterConsent();
                });
    }


    // If getPrivacyOptionsRequirementStatus() is REQUIRED, then display your privacy setting options.
    public boolean isPrivacyOptionsRequired() {
        // Compares the UMP requirement status; it only has a meaningful value after
        // requestConsentInfoUpdate has succeeded, which is when the activity stores it.
        return mConsentInformation.getPrivacyOptionsRequirementStatus() ==
                ConsentInformation.PrivacyOptionsRequirementStatus.REQUIRED;
    }


    // Showing Consent Form
    private void loadConsentForm() {
        // Every path here, including a load error, ends by loading the banner and calling
        // continueAfterConsent, so the notification and new-feature steps run whatever the user
        // chooses. For the REQUIRED case that happens in the form's dismissal callback, after ads
        // are re-requested and a 500 ms delay.
        UserMessagingPlatform.loadConsentForm(
                MatchSummariesActivity.this,
                consentForm -> {
                    // Only a REQUIRED status shows the form; OBTAINED and any other status carry
                    // on straight away with the same two calls.
                    if(mConsentInformation.getConsentStatus() == ConsentInformation.ConsentStatus.REQUIRED) {
                        // Show the Consent Form
                        consentForm.show(
                                MatchSummariesActivity.this,
                                formError -> {
                                    // Reloading ads after the form is dismissed
                                    if (!mCommonFunctions.isPremiumUser(this)) {
                                        // Clearing interstitial
                                        mCommonFunctions.clearInterstitialAd();
                                        // Requesting interstitial
                                        mCommonFunctions.loadInterstitialAd(MatchSummariesActivity.this);
                                    }
                                    // We clear the rewarded ad
                                    mCommonFunctions.clearRewardedAd();
                                    // Load the rewarded ad
                                    mCommonFunctions.loadRewardedAd(MatchSummariesActivity.this);
                                    // Loading banner ad
                                    loadBannerAd();
                                    // Making a delayed call for animation to complete
                                    new Handler().postDelayed(this::continueAfterConsent, 500);
                                }
                        );
                    }else if(mConsentInformation.getConsentStatus() == ConsentInformation.ConsentStatus.OBTAINED) {
                        // Loading banner ad
                        loadBannerAd();
                        // Continuing with the rest of the flow
                        continueAfterConsent();
                    } else {
                        // Loading banner ad
                        loadBannerAd();
                        // Continuing with the rest of the flow
                        continueAfterConsent();
                    }
                },
                formError -> {
                    // Loading banner
                    loadBannerAd();
                    // Continuing with the rest of the flow
                    continueAfterConsent();
                }
        ); // Triggered if an error occurred.
    }


    /*
        Changes the weight of the layouts, based on the device's screen resolution
     */
    private void adjustLayoutWeight() {
        // getRealMetrics counts the system bars too, so the ratio describes the whole display
        // rather than the app window.
        Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)) .getDefaultDisplay();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        display.getRealMetrics(displayMetrics);
        // Getting the screen width and height
        int screenWidth = displayMetrics.widthPixels;
        int screenHeight = displayMetrics.heightPixels;
        // Height over width: 1080 x 2400 gives 2.22 and keeps the layout's own weights, while an
        // exact 16:9 panel of 1080 x 1920 gives 1.7778, which is below 1.78 and so takes the
        // smaller graph. Landscape, below 1, always does.
        double screenRatio = (double) screenHeight / screenWidth;
        // If the screen is less than 16:9 aspect ratio, reducing the graph layout size
        if (screenRatio < 1.78) {
            FrameLayout frameLayoutGraphArea = findViewById(R.id.frame_layout_graph_area);
            LinearLayout linearLayoutMatchResults = findViewById(R.id.linear_layout_match_results);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) frameLayoutGraphArea.getLayoutParams();
            // Weights 0.35 and 0.65 add up to 1, giving the match list the larger share of the
            // space the two layouts divide.
            layoutParams.weight = 0.35f;
            frameLayoutGraphArea.setLayoutParams(layoutParams);
            LinearLayout.LayoutParams layoutParams1 = (LinearLayout.LayoutParams) linearLayoutMatchResults.getLayoutParams();
            layoutParams1.weight = 0.65f;
            linearLayoutMatchResults.setLayoutParams(layoutParams1);
        }
    }


    /*
        Checks if a banner ad can be displayed, and if so, adjusts the height of the adview accordingly
     */
    private void checkAndSetBannerAdHeight() {
        // Setting the ad layout height if displaying ads is allowed
        if (mCommonFunctions.canDisplayAds(this)) {
            // Gets the ad size according to the current screen resolution
            AdSize adSize = mCommonFunctions.getAdSize(this);
            // Retrieves the ad view linear layout
            LinearLayout linearLayoutBannerAd = findViewById(R.id.linear_layout_banner_ad);
            // Sets the height of the linear layout including the adview
            linearLayoutBannerAd.getLayoutParams().height = adSize.getHeightInPixels(this);
        } else {
            // Hides the banner ad layout
            hideBannerAdLayout();
        }
    }


    /*
        Load the banner ad. If it is successfully loaded, then the premium ad should be hidden
        if it is shown. In case the ad fails to load, then the premium banner should be displayed
     */
    private void loadBannerAd() {
        // Builds a new AdView on each call and appends it to the container; reloadBannerAd only
        // calls this when the container has no AdView child yet, otherwise it reuses the existing
        // one.
        if (mCommonFunctions.canDisplayAds(this)) {
            // Retrieves the ad view linear layout
            LinearLayout linearLayoutBannerAd = findViewById(R.id.linear_layout_banner_ad);
            // Adds the ad view to the linear layout
            AdView adView = new AdView(this);
            adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
            // The view is added before its size is set; the container's height was already fixed
            // in checkAndSetBannerAdHeight from the same getAdSize value.
            linearLayoutBannerAd.addView(adView);

            // Adjusts AdSize according to current screen resolution
            adView.setAdSize(mCommonFunctions.getAdSize(this));
            // Adds an ad listener to the adView
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    // A loaded banner hides the premium upsell, and a failed load shows it, so the
                    // upsell fills the slot whenever no ad arrives.
                    super.onAdLoaded();
                    // Checking premium banner visibility
                    checkToHidePremiumBanner();
                }

                @Override
                public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                    super.onAdFailedToLoad(loadAdError);
                    // Checking premium banner visibility
                    checkToDisplayPremiumBanner();
                }
            });

            // Loading the ad
            AdRequest adRequest = new AdRequest.Builder().build();
            // Loading is asynchronous; the listener above decides which of the ad and the upsell
            // is visible once it finishes.
            adView.loadAd(adRequest);
        }
    }


    /*
        Hides the banner ad layout
     */
    private void hideBannerAdLayout() {
        // Hides the whole container, AdView included; reloadBannerAd and
        // checkIfBannerAdShouldBeVisible make it visible again when ads are allowed.
        LinearLayout linearLayoutBannerAd = findViewById(R.id.linear_layout_banner_ad);
        linearLayoutBannerAd.setVisibility(View.GONE);
    }


    /*
        Sets the height of the premium banner
     */
    private void setPremiumBannerHeight() {
        // Uses the same adaptive size as the banner, so the upsell and the ad take the same height
        // in the layout.
        AdSize adSize = mCommonFunctions.getAdSize(this);
        mLinearLayoutPremiumBanner.getLayoutParams().height = adSize.getHeightInPixels(this);
        mLinearLayoutPremiumBanner.requestLayout();
    }


    /*
        Check if premium banner is currently hidden. If so, then display it
     */
    private void checkToDisplayPremiumBanner() {
        // Guarded on GONE so fonts, texts and the click listener are set only when the upsell
        // changes from hidden to shown, not on every failed load.
        if (mLinearLayoutPremiumBanner.getVisibility() == View.GONE) {
            // Setting header text views
            TextView textViewPremiumBannerHeader = findViewById(R.id.text_view_premium_banner_header);
            TextView textViewPremiumBannerBody = findViewById(R.id.text_view_premium_banner_body);
            TextView textViewPurchaseButton = findViewById(R.id.text_view_purchase_button);

            // Setting text views typefaces
            textViewPremiumBannerHeader.setTypeface(mCommonFunctions.getRegularFont(this));
            textViewPremiumBannerBody.setTypeface(mCommonFunctions.getRegularFont(this));
            textViewPurchaseButton.setTypeface(mCommonFunctions.getRegularFont(this));

            // Setting text
            String premiumPrice = mSharedPreferences.getString("in_app_price", "-");
            // The price comes from the "in_app_price" preference, and "-" is shown until a price
            // has been stored there.
            String removeAdsBannerHeader = getString(R.string.summaries_act_remove_ads_header, premiumPrice);
            textViewPremiumBannerHeader.setText(removeAdsBannerHeader);
            textViewPremiumBannerBody.setText(R.string.summaries_act_remove_ads_body);
            textViewPurchaseButton.setText(R.string.summaries_act_remove_ads_button);

            // Setting listeners
            mLinearLayoutPremiumBanner.setOnClickListener(view -> {
                // Launching purchase flow
                launchPurchaseFlow();
            });

            // Displaying premium banner
            mLinearLayoutPremiumBanner.setVisibility(View.VISIBLE);
        }
    }


    /*
        Launches purchase flow
     */
    private void launchPurchaseFlow() {
        // Launching purchase flow
        BillingManager billingManager = BillingManager.getInstance();
        // Expects the billing helper to exist; checkBillingManagerAndQueryProducts creates one on
        // each onResume when it is missing.
        InAppPurchaseHelper inAppPurchaseHelper = billingManager.getInAppPurchaseHelper();
        // The purchase listener set right after this hides the banner container and the ad
        // reminder once a purchase is reported.
        inAppPurchaseHelper.launchPurchaseFlow("spike_remove_ads");
        // Adding a purchase listener, in order to hide banner
        inAppPurchaseHelper.setPurchaseListener(() -> {
            // Hiding banner layout
            hideBannerAdLayout();
            // Hiding ad reminder
            hideAdReminder();
        });
    }


    /*
        Check if premium banner is currently displayed. If so, then hide it
     */
    private void checkToHidePremiumBanner() {
        // Called from the banner's onAdLoaded, so a later successful ad replaces an upsell shown
        // after an earlier failure.
        if (mLinearLayoutPremiumBanner.getVisibility() == View.VISIBLE) {
            mLinearLayoutPremiumBanner.setVisibility(View.GONE);
        }
    }


    /*
        Sets visibility of layout containing a message in case there are queued matches
     */
    private void checkForQueuedMatches() {
        // Called again after each refresh so the notice follows the newest hasQueuedMatches, which
        // also keeps the yesterday-report snackbar from appearing.
        LinearLayout linearLayoutMatchesQueued = findViewById(R.id.linear_layout_matches_queued);
        if (hasQueuedMatches) {
            linearLayoutMatchesQueued.setVisibility(View.VISIBLE);
        } else {
            linearLayoutMatchesQueued.setVisibility(View.GONE);
        }
    }


    /*
        Keeps only the recent matches game mode and displays the first sign in text
     */
    private void checkForFirstSignIn() {
        // Replaces the contents of both lists with a single recent-matches entry, so only that tab
        // exists. After a refresh it trims the newly received lists the same way before they reach
        // updateValues.
        if (isFirstSignIn) {
            // Removing all game modes from the lists
            mGameModesKeysList.clear();
            mGameModesNamesList.clear();
            // Adding just recent_matches to the game mode lists
            mGameModesKeysList.add("recent_matches");
            mGameModesNamesList.add(getString(R.string.summaries_act_recent_matches));
            setFirstSignInText();
        }
    }


    /*
        Sets the matches queued text
     */
    private void setMatchesQueuedText() {
        TextView textViewMatchesQueued = findViewById(R.id.text_view_matches_queued);
        textViewMatchesQueued.setTypeface(mCommonFunctions.getRegularFont(this));
        textViewMatchesQueued.setText(R.string.summaries_act_queued_matches);
    }


    /*
        Sets the first sign in text in the corresponding layout and font
     */
    private void setFirstSignInText() {
        // Both this reference and the chart container are needed later when a refresh ends first
        // sign-in and swaps the two views back.
        mLinearLayoutFirstSignIn = findViewById(R.id.frame_layout_first_sign_in);
        TextView textViewFirstSignIn = findViewById(R.id.text_view_first_sign_in);
        textViewFirstSignIn.setTypeface(mCommonFunctions.getRegularFont(this));
        textViewFirstSignIn.setText(R.string.summaries_act_first_sign_in);
        // INVISIBLE keeps the chart's space, so the first-sign-in message appears in the graph
        // area without moving the rest of the layout.
        mLinearLayoutAllChart.setVisibility(View.INVISIBLE);
        mLinearLayoutFirstSignIn.setVisibility(View.VISIBLE);
    }


    /*
        Retrieving and setting references
     */
    private void setReferences() {
        // Initializing instance variables and/or getting references
        mSharedPreferences = getSharedPreferences("player_preferences", Context.MODE_PRIVATE);
        mLinearLayoutAllChart = findViewById(R.id.linear_layout_all_chart);
        mImageViewRefreshIcon = findViewById(R.id.image_view_refresh_icon);
        // The default type's index is looked up in the untranslated types array, so
        // mCurrentDataType holds a key such as "K/D" in any language; setGraphDataTypeSpinner
        // selects the same index.
        mCurrentDataType = mCommonFunctions.getGraphDataTypesArray()[mCommonFunctions.getDefaultGraphDataType(this)];
        mCoordinatorLayoutGameModes = findViewById(R.id.coordinator_layout_game_modes);
        mLinearLayoutPremiumBanner = findViewById(R.id.linear_layout_premium_banner);
    }


    /*
        Display back button only if came from search
     */
    private void setBackButton() {
        // Only a searched player's screen gets a visible back icon; both it and the system back
        // button end in finishActivity with result code 104.
        if (didComeFromPlayerSearch) {
            LinearLayout linearLayoutBackIcon = findViewById(R.id.linear_layout_back_icon);
            linearLayoutBackIcon.setOnClickListener(v -> finishActivity());
            linearLayoutBackIcon.setVisibility(View.VISIBLE);
        }
    }


    /*
        Finishes activity when the back button is pressed
     */
    private void finishActivity() {
        Intent data = new Intent();
        // Result 104 sets this close apart from signOut, which returns 101.
        setResult(Constants.RESULT_CODE_MATCH_SUMMARIES_ACTIVITY_FINISHED, data);
        finish();
    }


    /*
        Sets player's Riot gamename and tagline
     */
    private void setRiotUserName() {
        TextView textViewRiotGameName = findViewById(R.id.text_view_riot_game_name);
        TextView textViewRiotGameTag = findViewById(R.id.text_view_riot_game_tag);
        // Setting fonts
        textViewRiotGameName.setTypeface(mCommonFunctions.getRegularFont(this));
        textViewRiotGameTag.setTypeface(mCommonFunctions.getRegularFont(this));

        // Adding '#' in front of tag line
        String tagLine = "#" + mSignInInfo.getTagLine();
        // The tag line goes into its own view with a leading "#", separate from the game name.
        textViewRiotGameName.setText(mSignInInfo.getGameName());
        textViewRiotGameTag.setText(tagLine);
    }


    /*
        Sets correct game platform icon according to the platform user chose
        at sign in. Icon click displays a snackbar informing about player platform
     */
    private void setGamePlatformIcon() {
        ImageView imageViewGamePlatform = findViewById(R.id.image_view_game_platform);
        // The platform name is computed once here and captured by the click listener, which shows
        // it in a snackbar.
        String gamePlatformName = mCommonFunctions.getGeneralPlatformName(this, mGamePlatform);
        imageViewGamePlatform.setImageDrawable(mCommonFunctions.getPlatformIcon(this, mGamePlatform));

        // Setting on click listener
        imageViewGamePlatform.setOnClickListener(view -> {
            mCommonFunctions.displaySnackbar(MatchSummariesActivity.this, mCoordinatorLayoutGameModes, gamePlatformName, true, -1);
        });
    }


    /*
        Sets the graph title to the name of the first game mode
     */
    private void setGraphGameModeName() {
        mTextViewGraphModeName = findViewById(R.id.text_view_graph_game_mode_name);
        mTextViewGraphModeName.setTypeface(mCommonFunctions.getRegularFont(this));
        // Reads index 0 of both lists, so neither may be empty; on first sign-in
        // checkForFirstSignIn has already reduced them to the recent-matches entry.
        String firstQueueId = mGameModesKeysList.get(0);
        String firstQueueName = mGameModesNamesList.get(0);
        String gameModeName = mCommonFunctions.getGameModeName(this, firstQueueId, firstQueueName).toUpperCase();
        mTextViewGraphModeName.setText(gameModeName);
    }


    /*
        Sets up the time range spinner (All time/Last 30 days/Last 7 days)
     */
    private void setTimeRangeSpinner() {
        // Getting spinner reference
        AppCompatSpinner spinnerGraphTimeRanges = findViewById(R.id.spinner_graph_time_range);
        // Changing spinner color
        spinnerGraphTimeRanges.getBackground().setColorFilter(getResources().getColor(R.color.colorValorantRed), PorterDuff.Mode.SRC_ATOP);
        // Getting the time ranges
        String[] timeRangesArray = mCommonFunctions.getTimeRangesLocalizedArray(this);
        // Creating new custom array adapter for the time ranges
        CustomArrayAdapter customArrayAdapter = new CustomArrayAdapter(this, R.layout.spinner_graph_data_type, timeRangesArray, 0);
        // Applying the simple spinner drop down item theme
        customArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // Setting the spinner adapter
        spinnerGraphTimeRanges.setAdapter(customArrayAdapter);
        // Adding listener to the spinner

        spinnerGraphTimeRanges.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                // Updating the current date selection type
                mCurrentDateSelectionType = mCommonFunctions.getTimeRangesArray()[position];
                // Besides user picks, Spinner reports its starting selection here, and that call
                // draws the first chart, since onCreate never calls setLineChart itself. The size
                // check skips drawing when there is no graph data, where get(mGameMode) would
                // fail.
                if (mGraphDataList.size() != 0) {
                    // Updating the line chart
                    setLineChart(mCurrentDataType);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
                // Not needed right now
            }
        });
    }


    /*
        Sets up the graph data types spinner (K/D, Headshot %, Score...)
     */
    private void setGraphDataTypeSpinner() {
        // Getting spinner reference
        mSpinnerGraphDataType = findViewById(R.id.spinner_graph_data_type);
        // Changing spinner color
        mSpinnerGraphDataType.getBackground().setColorFilter(getResources().getColor(R.color.colorValorantRed), PorterDuff.Mode.SRC_ATOP);
        // Getting the graph data types
        String[] graphDataTypesArray = mCommonFunctions.getGraphDataTypesLocalizedArray(this);
        // Creating new custom array adapter for the graph data types
        CustomArrayAdapter customArrayAdapter = new CustomArrayAdapter(this, R.layout.spinner_graph_data_type, graphDataTypesArray, 0);
        // Applying the simple spinner drop down item theme
        customArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // Setting the spinner adapter
        mSpinnerGraphDataType.setAdapter(customArrayAdapter);
        // Adding listener to the spinner
        mSpinnerGraphDataType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                // The first call only clears the flag; the setSelection below reports the default
                // index, which mCurrentDataType already holds and the range spinner's first call
                // already draws.
                if (!isFirstTriggerOfGraphDataType) {
                    // Updating the current data title
                    mCurrentDataType = mCommonFunctions.getGraphDataTypesArray()[position];
                    if (mGraphDataList.size() != 0) {
                        // Updating the line chart
                        setLineChart(mCurrentDataType);
                    }
                }
                // Cleared after the check so every later selection, including the one
                // onActivityResult makes after the default type changes, updates the key and
                // redraws.
                isFirstTriggerOfGraphDataType = false;
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
                // Not needed right now
            }
        });
        // Setting default selection
        mSpinnerGraphDataType.setSelection(mCommonFunctions.getDefaultGraphDataType(this));
    }


    /*
        Fades out the graph mode name, sets the new name and fades it back in
     */
    private void setGraphModeNameWithAnimation(String graphModeName) {
        // Fade out animation
        AlphaAnimation alphaAnimationEnd = new AlphaAnimation(1.0f, 0.0f);
        // The new text is set at once, during the 250 ms fade-out, and the fade-in is posted for
        // the same 250 ms so it starts as the fade-out ends.
        alphaAnimationEnd.setDuration(ANIMATION_DURATION_FADE_IN_OUT);
        alphaAnimationEnd.setFillAfter(true);
        // fillAfter only holds the animation's last frame; setting alpha 0 keeps the text hidden
        // until the runnable resets alpha to 1 and fades it in.
        mTextViewGraphModeName.setAlpha(0.0f);
        mTextViewGraphModeName.startAnimation(alphaAnimationEnd);

        // Setting title
        mTextViewGraphModeName.setText(graphModeName);
        // Fade in animation
        mHandler.postDelayed(runnable, ANIMATION_DURATION_FADE_IN_OUT);
    }


    /*
        Decorates the tab layout displaying all available game modes
     */
    private void decorateTabLayout(TabLayout tabLayout) {
        // Setting tab gravity, mode and indicator color
        tabLayout.setTabGravity(TabLayout.GRAVITY_CENTER);
        // Scrollable mode lets the tabs run past the screen width when there are many game modes.
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        tabLayout.setSelectedTabIndicatorColor(getResources().getColor(R.color.colorValorantRed));
    }


    /*
        Sets up the line chart
     */
    private void setLineChart(final String currentDataTitle) {
        // Setting up line chart references
        final LineChart lineChart = findViewById(R.id.line_chart_main);
        // Any highlight and zoom from the previous data are cleared before the new sets are
        // attached, so an old highlighted point does not carry over to another mode or type.
        lineChart.highlightValue(null);
        lineChart.fitScreen();
        // Enabling dragging and zooming
        lineChart.setDragEnabled(true);
        lineChart.setScaleEnabled(true);
        lineChart.setTouchEnabled(true);
        lineChart.setPinchZoom(true);
        // Drag highlighting is off here and tap highlighting further down; highlights only come
        // from the gesture listener, which finds the nearest point itself.
        lineChart.setHighlightPerDragEnabled(false);
        lineChart.setDoubleTapToZoomEnabled(false);

        // Getting dataset
        GraphDataSetInfo graphDataSetInfo = getGraphDataSet(currentDataTitle);
        // getGraphDataSet also refills mPointXYValuesList, so after this call the tap handler
        // works on the points now being drawn.
        final LineDataSet mainValuesSet = graphDataSetInfo.getMainValuesSet();
        // Showing graph, if there is graph data available
        showHideGraph(graphDataSetInfo.getMainValuesSetSize(), lineChart);
        // Setting colors and other attributes
        int lineColor = getLineColor(currentDataTitle);
        // The same colour is used for the line, its circles and the circle holes, so each point is
        // a solid dot.
        mainValuesSet.setColor(lineColor);
        mainValuesSet.setCircleColor(lineColor);
        mainValuesSet.setCircleHoleColor(lineColor);
        mainValuesSet.enableDashedLine(0f, 1f, 0f);
        mainValuesSet.setLineWidth(1f);
        mainValuesSet.setValueTextColor(getResources().getColor(R.color.colorValorantWhite));
        mainValuesSet.setValueTextSize(13);
        mainValuesSet.setDrawValues(false);
        mainValuesSet.setDrawCircles(true);
        mainValuesSet.setHighLightColor(getResources().getColor(R.color.colorWhite));
        mainValuesSet.enableDashedHighlightLine(5f, 5f, 0f);

        // Getting axis, legend references and setting their values
        final YAxis yAxisLeft = lineChart.getAxisLeft();
        final YAxis yAxisRight = lineChart.getAxisRight();
        final XAxis xAxis = lineChart.getXAxis();
        final Legend legend = lineChart.getLegend();

        // Disabling the left axis grid lines
        yAxisLeft.setDrawGridLines(false);

        // If data type is KD; we need values to have a decimal point
        if (!currentDataTitle.equals("K/D")) {
            // Whole-number labels for every type but K/D; DecimalFormat rounds half-even, so 12.6
            // shows as 13 and 12.5 as 12.
            yAxisLeft.setValueFormatter(new ValueFormatter() {
                private final DecimalFormat mFormat = new DecimalFormat("#");

                @Override
                public String getFormattedValue(float value) {
                    return mFormat.format(value);
                }
            });
        } else {
            yAxisLeft.setValueFormatter(new ValueFormatter() {
                private final DecimalFormat mFormat = new DecimalFormat("0.0");

                @Override
                public String getFormattedValue(float value) {
                    // One decimal for K/D, and any negative axis label is left blank: -0.5 prints
                    // nothing, while 1.25 prints 1.2 under half-even rounding.
                    if (value >= 0f) {
                        return mFormat.format(value);
                    } else {
                        return "";
                    }
                }
            });
        }

        // Setting the legend's text color and size, and typeface
        legend.setTextColor(getResources().getColor(R.color.colorLightGray));
        legend.setTextSize(12);
        legend.setTypeface(mCommonFunctions.getRegularFont(this));
        legend.setHorizontalAlignment(Legend.LegendHorizontalAlignment.CENTER);
        // Removing chart description
        Description description = new Description();
        // An empty description text keeps the chart from drawing its default description label.
        description.setText("");
        lineChart.setDescription(description);

        // Setting the x axis position and hiding it
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        // The x axis is hidden because x values are only point indexes, not dates.
        xAxis.setEnabled(false);
        // Hiding right y axis
        yAxisRight.setEnabled(false);
        // Setting the left y axis text color, size, typeface
        yAxisLeft.setTextColor(getResources().getColor(R.color.colorLightGray));
        yAxisLeft.setTextSize(12);
        yAxisLeft.setTypeface(mCommonFunctions.getRegularFont(this));

        // Getting mean average values dataset after having found the mean average value
        LineDataSet averageValuesSet = graphDataSetInfo.getAverageSet();
        averageValuesSet.setColor(getResources().getColor(R.color.colorWhite));
        averageValuesSet.setLineWidth(1f);
        averageValuesSet.setDrawValues(false);
        averageValuesSet.setDrawCircles(false);
        // Long 20/20 dashes set the average line apart from the trend line drawn in its own
        // colour.
        averageValuesSet.enableDashedLine(20f, 20f, 0f);
        // Highlighting is off for the average and trend sets so a highlight can only land on the
        // main set.
        averageValuesSet.setHighlightEnabled(false);

        // Getting trend line using simple moving average
        LineDataSet trendValuesSet = graphDataSetInfo.getTrendSet();
        trendValuesSet.setColor(getResources().getColor(R.color.colorTrend));
        trendValuesSet.setLineWidth(1f);
        trendValuesSet.setDrawValues(false);
        trendValuesSet.setDrawCircles(false);
        // Cubic Bézier mode smooths the trend line between its pair averages.
        trendValuesSet.setMode(LineDataSet.Mode.CUBIC_BEZIER);
        trendValuesSet.setHighlightEnabled(false);

        // Adding the mainValuesSet to a list of lineDataSet, before passing it in the
        // LineData to be used by the MPAndroidChart library
        ArrayList<ILineDataSet> iLineDataSets = new ArrayList<>();
        // Order matters: the tap handler highlights dataset index 0, which is mainValuesSet
        // because it is added first.
        iLineDataSets.add(mainValuesSet);
        iLineDataSets.add(averageValuesSet);
        iLineDataSets.add(trendValuesSet);

        // Adding the lineDataSet to LineData and set it to the lineChart
        LineData lineData = new LineData(iLineDataSets);
        // Applying line data set to line chart
        lineChart.setData(lineData);
        // Animating chart
        lineChart.animateY(700, Easing.EaseInOutCubic);
        // Disabling default highlighting
        lineChart.setHighlightPerTapEnabled(false);

        // Setting up on chart gesture listener to scroll to a match upon data point single tap
        lineChart.setOnChartGestureListener(new OnChartGestureListener() {
            @Override
            public void onChartGestureStart(MotionEvent me, ChartTouchListener.ChartGesture lastPerformedGesture) {
                // Not needed right now
            }

            @Override
            public void onChartGestureEnd(MotionEvent me, ChartTouchListener.ChartGesture lastPerformedGesture) {
                // Not needed right now
            }

            @Override
            public void onChartLongPressed(MotionEvent me) {
                // Not needed right now
            }

            @Override
            public void onChartDoubleTapped(MotionEvent me) {
                // Not needed right now
            }

            @Override
            public void onChartSingleTapped(MotionEvent me) {
                // Nothing happens when no points were plotted, for example "Last 7 days" with no
                // match in that window.
                if (mPointXYValuesList.size() > 0) {
                    // Find closest point
                    float ex = me.getX();
                    float ey = me.getY();
                    // Converts the touch pixel into chart values on the left axis, so ppt.x is a
                    // point index and ppt.y is in the statistic's own units.
                    MPPointD ppt = lineChart.getTransformer(lineChart.getAxisLeft().getAxisDependency()).getValuesByTouchPoint(ex, ey);

                    // Getting the maximum y value from point values, and creating a ratio to scale
                    // the point values accordingly
                    Collections.sort(mPointXYValuesList, new Comparator<PointXYValuesInfo>() {
                        @Override
                        public int compare(PointXYValuesInfo lhs, PointXYValuesInfo rhs) {
                            return Float.compare(rhs.getYValue(), lhs.getYValue());
                        }
                    });
                    // After the descending sort, index 0 holds the largest y. The ratio rescales
                    // every y to a 0-100 range so a vertical miss weighs roughly like a horizontal
                    // one: scores up to 300 get a ratio of 1/3, a K/D of at most 2.5 gets 40.
                    float maxY = mPointXYValuesList.get(0).getYValue();
                    float ratio = 100f / maxY;

                    // Calculate the user tap position points (x and y) according to graph's max y value
                    float x = (float) ppt.x;
                    float y = (float) ppt.y * ratio;

                    // Build an array list that contains the absolute difference of x-axis and y-axis of given point
                    // values and user tap position
                    ArrayList<Float> distances = new ArrayList<>();
                    for (int i = 0; i < mPointXYValuesList.size(); i++) {
                        // Sum of horizontal and scaled vertical gaps: a tap at x 3.4 with scaled y
                        // 50, against a point at x 3 with scaled y 45, gives 0.4 + 5 = 5.4.
                        float distance = Math.abs(x - mPointXYValuesList.get(i).getXValue()) + Math.abs(y - (mPointXYValuesList.get(i).getYValue() * ratio));
                        distances.add(distance);
                    }

                    // Returns the minimum value from distances array list; + Returns the index of
                    // that value from array list
                    float valueOfMinDistance = Collections.min(distances);
                    // indexOf returns the first of equal distances, and the list is now in
                    // descending y order, so on a tie the point with the larger y is chosen.
                    int minIndex = distances.indexOf(valueOfMinDistance);
                    Highlight highlight = new Highlight(mPointXYValuesList.get(minIndex).getXValue(),
                            mPointXYValuesList.get(minIndex).getYValue(), 0);
                    // The highlight is placed on the chosen point of dataset 0, and false keeps
                    // the chart from calling its value-selected listener.
                    lineChart.highlightValue(highlight, false);
                    // Uses the match id stored with the point, so the list below scrolls to the
                    // match the tapped point came from.
                    scrollToMatch(mPointXYValuesList.get(minIndex).getMatchId());
                }
            }

            @Override
            public void onChartFling(MotionEvent me1, MotionEvent me2, float velocityX, float velocityY) {
                // Not needed right now
            }

            @Override
            public void onChartScale(MotionEvent me, float scaleX, float scaleY) {
                // Not needed right now
            }

            @Override
            public void onChartTranslate(MotionEvent me, float dX, float dY) {
                // Not needed right now
            }
        });
    }


    /*
        Triggers the match adapter method which scrolls to a specific match in a specific game mode
     */
    private void scrollToMatch(String matchId) {
        // The current page index tells the adapter which game mode's list should scroll to the
        // match.
        mSummaryGameModesViewPagerAdapter.scrollToMatch(mGameMode, matchId);
    }


    /*
        Shows the right message in case there are no data or if
        they exist but are not of the data type selected
     */
    private void showHideGraph(int mainValuesSetSize, LineChart lineChart) {
        // Checks run in order: an unsupported type for the queue wins, then whether any point was
        // plotted. So a deathmatch page asking for KAST shows the not-applicable text even with
        // data, and any other empty selection shows the no-data text.
        TextView textViewDataTypeNotApplicable = findViewById(R.id.text_view_no_data);
        // Checks whether current game mode is either deathmatch or ggteam and data type is one of KAST, Headshot percentage or Average Damage per Round
        if ((mQueueId.equals("deathmatch") || mQueueId.equals("ggteam")) && (mCurrentDataType.equals("KAST") || mCurrentDataType.equals("Headshot %") || mCurrentDataType.equals("Avg Dmg/Round"))) {
            // Sets text view text - game mode does not include the stat our data type wants
            textViewDataTypeNotApplicable.setTypeface(mCommonFunctions.getRegularFont(this));
            textViewDataTypeNotApplicable.setText(R.string.summaries_act_data_type_not_applicable);
            lineChart.setVisibility(View.INVISIBLE);
            textViewDataTypeNotApplicable.setVisibility(View.VISIBLE);
        } else if (mQueueId.equals("hurm") && (mCurrentDataType.equals("KAST") || mCurrentDataType.equals("Avg Dmg/Round"))) {
            // Sets text view text - game mode does not include the stat our data type wants

            textViewDataTypeNotApplicable.setTypeface(mCommonFunctions.getRegularFont(this));
            // For the hurm queue only KAST and Avg Dmg/Round are refused; Headshot % still plots
            // there.
            textViewDataTypeNotApplicable.setText(R.string.summaries_act_data_type_not_applicable);
            lineChart.setVisibility(View.INVISIBLE);
            textViewDataTypeNotApplicable.setVisibility(View.VISIBLE);
        } else if (mainValuesSetSize > 0) { // Checks if there is data to display
            // The chart shows only when at least one point passed the date and -1 filters.
            lineChart.setVisibility(View.VISIBLE);
            textViewDataTypeNotApplicable.setVisibility(View.INVISIBLE);
        } else { // No data to display
            // Sets text view text - no data found for game mode
            textViewDataTypeNotApplicable.setTypeface(mCommonFunctions.getRegularFont(this));
            textViewDataTypeNotApplicable.setText(R.string.summaries_act_no_data_found);
            lineChart.setVisibility(View.INVISIBLE);
            textViewDataTypeNotApplicable.setVisibility(View.VISIBLE);
        }
    }


    /*
        Returns the right color
     */
    private int getLineColor(String currentDataTitle) {
        // Keys are the untranslated data types; Kills and KAST share one colour, K/D and Avg
        // Dmg/Round another, and any unknown key falls back to the Kills colour.
        switch (currentDataTitle) {
            case "Score":
                return getResources().getColor(R.color.colorValorantBlue);
            case "Kills":
                return getResources().getColor(R.color.colorValorantWinGreen);
            case "K/D":
                return getResources().getColor(R.color.colorValorantPurple);
            case "Assists":
                return getResources().getColor(R.color.colorValorantMatchStatus);
            case "Deaths":
                return getResources().getColor(R.color.colorValorantLoseRed);
            case "Headshot %":
                return getResources().getColor(R.color.colorMVPYellow);
            case "KAST":
                return getResources().getColor(R.color.colorValorantWinGreen);
            case "Avg Dmg/Round":
                return getResources().getColor(R.color.colorValorantPurple);
            default:
                return getResources().getColor(R.color.colorValorantWinGreen);
        }
    }


    /*
        Gets graph data for the current view pager page
     */
    private ArrayList<MatchResultsSummary> getMatchSummaryList() {
        // Relies on mGraphDataList holding one list per pager page, in the same order as
        // mGameModesKeysList; an index past its end throws.
        return mGraphDataList.get(mGameMode);
    }


    /*
        Returns the line chart data set, the mean value data set and the trend data set
     */
    private GraphDataSetInfo getGraphDataSet(String currentDataTitle) {
        // Clearing point xy values
        mPointXYValuesList.clear();

        // Getting corresponding dataset depending on spinner data type
        int integerTotalValue;
        // Every case follows one pattern: filter the reversed copy, append points with consecutive
        // x values, sum the plotted values, then build the main, average and trend sets plus the
        // point count.
        float averageValue;
        float totalValue = 0;
        LineDataSet mainValuesSet;
        LineDataSet averageValuesSet;
        LineDataSet compoundTrendValuesSet;

        // Retrieving match summary list + creating a copy and reverse the order of elements
        ArrayList<MatchResultsSummary> matchSummaries = getMatchSummaryList();
        // The copy is reversed so the plot runs in the opposite order to the stored list, which is
        // left untouched for later redraws.
        ArrayList<MatchResultsSummary> matchSummariesCopy = new ArrayList<>(matchSummaries);
        Collections.reverse(matchSummariesCopy);

        ArrayList<Entry> mainValues = new ArrayList<>();
        ArrayList<Entry> averageValues = new ArrayList<>();
        // Localised label for the average line, shared by every case.
        String averageText = getString(R.string.graph_data_average);

        // Checking date selection type
        long thresholdDate = getThresholdDate();

        // Building the data sets for the selected data type
        switch (currentDataTitle) {
            case "K/D":
                totalValue = 0;
                for (int i = 0; i < matchSummariesCopy.size(); i++) {
                    if (matchSummariesCopy.get(i).getGameStartMillis() > thresholdDate) {
                        // Counting deaths as 1 when there are none, so the ratio stays defined
                        int killCount = matchSummariesCopy.get(i).getKillCount();
                        // Deaths are read separately because the line below may replace them with
                        // 1.
                        int deathsCount = matchSummariesCopy.get(i).getDeathCount();
                        // Both tested cases come down to zero deaths: 0 kills and 0 deaths become
                        // 0/1 = 0, and 7 kills with 0 deaths become 7/1 = 7, so the division never
                        // has a zero divisor.
                        if ((matchSummariesCopy.get(i).getKillCount() == 0 && matchSummariesCopy.get(i).getDeathCount() == 0) || (matchSummariesCopy.get(i).getKillCount() > 0 && matchSummariesCopy.get(i).getDeathCount() == 0)) {
                            deathsCount = 1;
                        }
                        // With 17 kills and 6 deaths the ratio is 2.8333; times 10 is 28.33,
                        // rounded to 28, then divided by 10 gives 2.8. The rounded value is what
                        // gets plotted, summed and stored for taps.
                        float killDeathRatio = (float) killCount / (float) deathsCount;
                        // Rounding to one decimal place
                        killDeathRatio = (float) Math.round(killDeathRatio * 10) / 10;
                        // The x value is the count of points already added, so matches filtered
                        // out leave no gap: kept matches get x 0, 1, 2 and so on.
                        mainValues.add(new Entry(mainValues.size(), killDeathRatio));
                        // The sum uses rounded ratios, so the average line is the mean of the
                        // values shown rather than of exact ratios.
                        totalValue += killDeathRatio;
                        // The point list grows alongside mainValues, so its own size as x matches
                        // the Entry's x exactly.
                        mPointXYValuesList.add(new PointXYValuesInfo(mPointXYValuesList.size(), killDeathRatio, matchSummariesCopy.get(i).getMatchId()));
                    }
                }
                mainValuesSet = new LineDataSet(mainValues, getString(R.string.graph_data_kd));
                // Getting average line data set
                averageValues.clear();
                // The average line is two entries, at x 0 and at the last x, forming a flat
                // segment over the plotted range; with one match both sit at x 0, and with none
                // the set stays empty.
                if (mainValues.size() > 0) {
                    averageValues.add(new Entry(0f, totalValue / mainValues.size()));
                    averageValues.add(new Entry(mainValues.size() - 1, totalValue / mainValues.size()));
                }
                averageValuesSet = new LineDataSet(averageValues, averageText);
                // Getting compound trend data set
                compoundTrendValuesSet = getMovingAverageTrendDataSet(mainValues);
                // The point count decides in showHideGraph whether the chart or the no-data text
                // is shown.
                return new GraphDataSetInfo(mainValuesSet, averageValuesSet, compoundTrendValuesSet, mainValues.size());
            case "Kills":
                integerTotalValue = 0;
                for (int i = 0; i < matchSummariesCopy.size(); i++) {
                    if (matchSummariesCopy.get(i).getGameStartMillis() > thresholdDate) {
                        // Kill counts are plotted as whole numbers and summed into an int.
                        mainValues.add(new Entry(mainValues.size(), matchSummariesCopy.get(i).getKillCount()));
                        integerTotalValue += matchSummariesCopy.get(i).getKillCount();
                        mPointXYValuesList.add(new PointXYValuesInfo(mPointXYValuesList.size(), matchSummariesCopy.get(i).getKillCount(), matchSummariesCopy.get(i).getMatchId()));
                    }
                }
                mainValuesSet = new LineDataSet(mainValues, getString(R.string.graph_data_kills));
                // Getting average line data set
                averageValues.clear();
                if (mainValues.size() > 0) {
                    // Dividing by a float count keeps the fraction: 45 kills over 4 matches gives
                    // an average of 11.25.
                    averageValue = integerTotalValue / (float) mainValues.size();
                    averageValues.add(new Entry(0f, averageValue));
                    averageValues.add(new Entry(mainValues.size() - 1, averageValue));
                }
                averageValuesSet = new LineDataSet(averageValues, averageText);
                // Getting compound trend data set
                compoundTrendValuesSet = getMovingAverageTrendDataSet(mainValues);
                return new GraphDataSetInfo(mainValuesSet, averageValuesSet, compoundTrendValuesSet, mainValues.size());
            case "Deaths":
                integerTotalValue = 0;
                for (int i = 0; i < matchSummariesCopy.size(); i++) {
                    if (matchSummariesCopy.get(i).getGameStartMillis() > thresholdDate) {
                        // Same filtering and averaging as Kills, applied to death counts.
                        mainValues.add(new Entry(mainValues.size(), matchSummariesCopy.get(i).getDeathCount()));
                        integerTotalValue += matchSummariesCopy.get(i).getDeathCount();
                        mPointXYValuesList.add(new PointXYValuesInfo(mPointXYValuesList.size(), matchSummariesCopy.get(i).getDeathCount(), matchSummariesCopy.get(i).getMatchId()));
                    }
                }
                mainValuesSet = new LineDataSet(mainValues, getString(R.string.graph_data_deaths));
                // Getting average line data set
                averageValues.clear();
                if (mainValues.size() > 0) {
                    averageValue = integerTotalValue / (float) mainValues.size();
                    averageValues.add(new Entry(0f, averageValue));
                    averageValues.add(new Entry(mainValues.size() - 1, averageValue));
                }
                averageValuesSet = new LineDataSet(averageValues, averageText);
                // Getting compound trend data set
                compoundTrendValuesSet = getMovingAverageTrendDataSet(mainValues);
                return new GraphDataSetInfo(mainValuesSet, averageValuesSet, compoundTrendValuesSet, mainValues.size());
            case "Assists":
                integerTotalValue = 0;
                for (int i = 0; i < matchSummariesCopy.size(); i++) {
                    if (matchSummariesCopy.get(i).getGameStartMillis() > thresholdDate) {
                        // Same pattern as Kills, with assist counts.
                        mainValues.add(new Entry(mainValues.size(), matchSummariesCopy.get(i).getAssistCount()));
                        integerTotalValue += matchSummariesCopy.get(i).getAssistCount();
                        mPointXYValuesList.add(new PointXYValuesInfo(mPointXYValuesList.size(), matchSummariesCopy.get(i).getAssistCount(), matchSummariesCopy.get(i).getMatchId()));
                    }
                }
                mainValuesSet = new LineDataSet(mainValues, getString(R.string.graph_data_assists));
                // Getting average line data set
                averageValues.clear();
                if (mainValues.size() > 0) {
                    averageValue = integerTotalValue / (float) mainValues.size();
                    averageValues.add(new Entry(0f, averageValue));
                    averageValues.add(new Entry(mainValues.size() - 1, averageValue));
                }
                averageValuesSet = new LineDataSet(averageValues, averageText);
                // Getting compound trend data set
                compoundTrendValuesSet = getMovingAverageTrendDataSet(mainValues);
                return new GraphDataSetInfo(mainValuesSet, averageValuesSet, compoundTrendValuesSet, mainValues.size());
            case "Score":
                integerTotalValue = 0;
                for (int i = 0; i < matchSummariesCopy.size(); i++) {
                    if (matchSummariesCopy.get(i).getGameStartMillis() > thresholdDate) {
                        // Same pattern as Kills, with the score; the axis shows these as whole
                        // numbers through the formatter set in setLineChart.
                        mainValues.add(new Entry(mainValues.size(), matchSummariesCopy.get(i).getScore()));
                        integerTotalValue += matchSummariesCopy.get(i).getScore();
                        mPointXYValuesList.add(new PointXYValuesInfo(mPointXYValuesList.size(), matchSummariesCopy.get(i).getScore(), matchSummariesCopy.get(i).getMatchId()));
                    }
                }
                mainValuesSet = new LineDataSet(mainValues, getString(R.string.graph_data_score));
                // Getting average line data set
                averageValues.clear();
                if (mainValues.size() > 0) {
                    averageValue = integerTotalValue / (float) mainValues.size();
                    averageValues.add(new Entry(0f, averageValue));
                    averageValues.add(new Entry(mainValues.size() - 1, averageValue));
                }
                averageValuesSet = new LineDataSet(averageValues, averageText);
                // Getting compound trend data set
                compoundTrendValuesSet = getMovingAverageTrendDataSet(mainValues);
                return new GraphDataSetInfo(mainValuesSet, averageValuesSet, compoundTrendValuesSet, mainValues.size());
            case "Headshot %":
                totalValue = 0;
                for (int i = 0; i < matchSummariesCopy.size(); i++) {
                    // Matches reporting -1 are skipped entirely, so they add no point, do not
                    // count toward the average and leave no gap in x.
                    if ((matchSummariesCopy.get(i).getHeadshotPercentage() != -1) && (matchSummariesCopy.get(i).getGameStartMillis() > thresholdDate)) {
                        mainValues.add(new Entry(mainValues.size(), (float) matchSummariesCopy.get(i).getHeadshotPercentage()));
                        totalValue += matchSummariesCopy.get(i).getHeadshotPercentage();
                        mPointXYValuesList.add(new PointXYValuesInfo(mPointXYValuesList.size(), (float) matchSummariesCopy.get(i).getHeadshotPercentage(), matchSummariesCopy.get(i).getMatchId()));
                    }
                }
                mainValuesSet = new LineDataSet(mainValues, getString(R.string.graph_data_headshot_percentage));
                // Getting average line data set
                averageValues.clear();
                if (mainValues.size() > 0) {
                    // The sum is a float here because the percentage is cast to float when
                    // plotted; the average is the plain mean of the kept matches.
                    averageValue = totalValue / mainValues.size();
                    averageValues.add(new Entry(0f, averageValue));
                    averageValues.add(new Entry(mainValues.size() - 1, averageValue));
                }
                averageValuesSet = new LineDataSet(averageValues, averageText);
                // Getting compound trend data set
                compoundTrendValuesSet = getMovingAverageTrendDataSet(mainValues);
                return new GraphDataSetInfo(mainValuesSet, averageValuesSet, compoundTrendValuesSet, mainValues.size());
            case "KAST":
                integerTotalValue = 0;
                for (int i = 0; i < matchSummariesCopy.size(); i++) {
                    // The same -1 exclusion as Headshot %, applied to KAST, with the sum kept as
                    // an int.
                    if ((matchSummariesCopy.get(i).getKast() != -1) && (matchSummariesCopy.get(i).getGameStartMillis() > thresholdDate)) {
                        mainValues.add(new Entry(mainValues.size(), matchSummariesCopy.get(i).getKast()));
                        integerTotalValue += matchSummariesCopy.get(i).getKast();
                        mPointXYValuesList.add(new PointXYValuesInfo(mPointXYValuesList.size(), matchSummariesCopy.get(i).getKast(), matchSummariesCopy.get(i).getMatchId()));
                    }
                }
                mainValuesSet = new LineDataSet(mainValues, getString(R.string.graph_data_kast));
                // Getting average line data set
                averageValues.clear();
                if (mainValues.size() > 0) {
                    averageValue = integerTotalValue / (float) mainValues.size();
                    averageValues.add(new Entry(0f, averageValue));
                    averageValues.add(new Entry(mainValues.size() - 1, averageValue));
                }
                averageValuesSet = new LineDataSet(averageValues, averageText);
                // Getting compound trend data set
                compoundTrendValuesSet = getMovingAverageTrendDataSet(mainValues);
                return new GraphDataSetInfo(mainValuesSet, averageValuesSet, compoundTrendValuesSet, mainValues.size());
            case "Avg Dmg/Round":
                totalValue = 0;
                for (int i = 0; i < matchSummariesCopy.size(); i++) {
                    // The same -1 exclusion as Headshot %, applied to average damage per round.
                    if ((matchSummariesCopy.get(i).getAverageDamagePerRound() != -1) && (matchSummariesCopy.get(i).getGameStartMillis() > thresholdDate)) {
                        mainValues.add(new Entry(mainValues.size(), (float) matchSummariesCopy.get(i).getAverageDamagePerRound()));
                        totalValue += matchSummariesCopy.get(i).getAverageDamagePerRound();
                        mPointXYValuesList.add(new PointXYValuesInfo(mPointXYValuesList.size(), (float) matchSummariesCopy.get(i).getAverageDamagePerRound(), matchSummariesCopy.get(i).getMatchId()));
                    }
                }
                mainValuesSet = new LineDataSet(mainValues, getString(R.string.graph_data_avg_dmg_per_round));
                // Getting average line data set
                averageValues.clear();
                if (mainValues.size() > 0) {
                    averageValue = totalValue / mainValues.size();
                    averageValues.add(new Entry(0f, averageValue));
                    averageValues.add(new Entry(mainValues.size() - 1, averageValue));

                }
                averageValuesSet = new LineDataSet(averageValues, averageText);
                // Getting compound trend data set
                compoundTrendValuesSet = getMovingAverageTrendDataSet(mainValues);
                return new GraphDataSetInfo(mainValuesSet, averageValuesSet, compoundTrendValuesSet, mainValues.size());
            // Reached only for a key outside the cases above; nothing was added, so all three sets
            // are empty (the trend set reuses the empty averageValues) and showHideGraph shows the
            // no-data text.
            default:
                // Unknown data type; returning empty data sets
                mainValuesSet = new LineDataSet(mainValues, getString(R.string.graph_data_kills));
                averageValuesSet = new LineDataSet(averageValues, averageText);
                compoundTrendValuesSet = new LineDataSet(averageValues, getString(R.string.graph_data_trend));
                return new GraphDataSetInfo(mainValuesSet, averageValuesSet, compoundTrendValuesSet, mainValues.size());
        }
    }


    /*
        Returns the right threshold date (the date from which matches should be taken to
        the current time in order to be included in the graph)
     */
    private Long getThresholdDate() {
        // Checking date selection type
        switch (mCurrentDateSelectionType) {
            case "All time":
                // 0 keeps every match with a positive start time, because matches must start
                // strictly after the threshold.
                return 0L;
            case "Last 30 days":
                // 2592000000 ms is 30 days of 86400000 ms, counted back from mCurrentTimeMillis;
                // the 7 day case below uses 7 of them, 604800000. An unknown key falls through to
                // 0, like "All time".
                return mCurrentTimeMillis - 2592000000L;
            case "Last 7 days":
                return mCurrentTimeMillis - 604800000L;
        }
        return 0L;
    }


    /*
        Calculates moving average trend line data set from the given entries
     */
    private LineDataSet getMovingAverageTrendDataSet(ArrayList<Entry> mainValues) {
        float average;
        // Pairs are taken so the last point always belongs to one: with an odd count the first
        // point is skipped. For five y values 10, 20, 30, 40, 50 at x 0 to 4, j is 1 and the pairs
        // give 25 at x 2 and 45 at x 4.
        int j = 0;

        // Checking if mainValues size is an odd number,
        // and adjust our loop accordingly
        if (mainValues.size() % 2 == 0) {
            j = 0;
        } else {
            j = 1;
        }

        // Looping list a starting index j and in jumps of 2 indexes
        ArrayList<Entry> compoundTrendValues = new ArrayList<>();
        // Steps two points at a time, so the trend set has half as many entries as the plotted
        // set, and none when fewer than two points exist.
        for (int i = j; i < mainValues.size(); i+=2) {
            // Making sure that i + 1 is <= than mainValues.size()-1
            if (i + 1 < mainValues.size()) {
                average = (mainValues.get(i).getY() + mainValues.get(i + 1).getY()) / 2f;
                // Each average is placed at the x of the later point of its pair.
                compoundTrendValues.add(new Entry(mainValues.get(i + 1).getX(), average));
            }
        }
        return new LineDataSet(compoundTrendValues, getString(R.string.graph_data_trend));
    }


    /*
        Currently not being used.
        Calculates a linear regression trend line data set from the given entries
    */
    private LineDataSet getLinearTrendDataSet(ArrayList<Entry> mainValues) {
        // Ordinary least squares, with a the slope and b the intercept. For (0,2), (1,4), (2,6): n
        // 3, Σxy 16, Σx 3, Σy 12, Σx² 5, so a = (48 - 36) / (15 - 9) = 2 and b = (12 - 6) / 3 = 2.
        float sum_xy = 0;
        float sum_x = 0;
        float sum_y = 0;
        float sum_x_squared = 0;

        // Getting values needed for formula
        for (int i = 0; i < mainValues.size(); i++) {
            sum_xy += mainValues.get(i).getX() * mainValues.get(i).getY();
            sum_x += mainValues.get(i).getX();
            sum_y += mainValues.get(i).getY();
            sum_x_squared += mainValues.get(i).getX() * mainValues.get(i).getX();
        }

        // Calculating a and b from the formula
        float a = (sum_xy * mainValues.size() - sum_x * sum_y) / (mainValues.size() * sum_x_squared - sum_x * sum_x);
        float b = (sum_y - a * sum_x) / mainValues.size();

        // Getting new trendline values using new function
        ArrayList<Entry> trendValues = new ArrayList<>();
        for (int i = 0; i < mainValues.size(); i++) {
            float x = mainValues.get(i).getX();
            float y = a * x + b;
            trendValues.add(new Entry(mainValues.get(i).getX(), y));
        }

        // Return the new data set of the linear regression
        return new LineDataSet(trendValues, "Trend");
    }


    /*
        Displays interstitial ad if it needed, and if it is not a premium user
        @param redirectionIndex: With this param, we identify the user tap
                0: Refresh button tap
                1: Load OverviewActivity button tap
                2. Load LeaderboardActivity button tap
     */
    private void checkToDisplayInterstitial(final int redirectionIndex) {
        // Determines whether ads are allowed
        final boolean canDisplayAds = mCommonFunctions.canDisplayAds(this);
        // Determines whether interstitial should be displayed
        final boolean shouldDisplayInterstitial = mCommonFunctions.shouldDisplayInterstitial(this);
        // Both the ad allowance and the frequency check must pass; otherwise, or when no
        // interstitial is loaded, the continuation runs at once. When an ad shows, the
        // continuation waits for its dismissal or failure callback.
        if (canDisplayAds && shouldDisplayInterstitial) {
            InterstitialAd interstitialAd = mAdManager.getInterstitialAd();
            // Making sure that ad retrieved may be null
            if (interstitialAd != null) {
                // The callback is attached before show so none of its events can be missed.
                interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                        // A failed show discards the ad, requests another, and still continues, so
                        // the user's tap is carried out.
                        super.onAdFailedToShowFullScreenContent(adError);
                        // If ad failed to be shown, we remove it
                        mCommonFunctions.clearInterstitialAd();
                        // We request another one right away to keep showing ads
                        mCommonFunctions.loadInterstitialAd(MatchSummariesActivity.this);
                        // Proceed with the rest of the flow
                        continueAfterInterstitial(redirectionIndex);
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        // Only a successful show records a display date; a failed show leaves the
                        // previous date in place.
                        super.onAdShowedFullScreenContent();
                        // We now need to save the date at which interstitial was displayed
                        mCommonFunctions.saveInterstitialDisplayDate(MatchSummariesActivity.this);
                    }

                    @Override
                    public void onAdDismissedFullScreenContent() {
                        // A dismissed interstitial cannot be shown again, so it is cleared and a
                        // new one requested before the user's action continues.
                        super.onAdDismissedFullScreenContent();
                        // Interstitial is no more relevant
                        mCommonFunctions.clearInterstitialAd();
                        // Requesting a new interstitial
                        mCommonFunctions.loadInterstitialAd(MatchSummariesActivity.this);
                        // Proceed with the rest of the flow
                        continueAfterInterstitial(redirectionIndex);
                    }
                });
                interstitialAd.show(MatchSummariesActivity.this);
            } else {
                // Proceed with the rest of the flow
                continueAfterInterstitial(redirectionIndex);
            }
        } else {
            // Proceed with the rest of the flow
            continueAfterInterstitial(redirectionIndex);
        }
    }


    /*
        Continuing after ad, with the relevant flow
        @param redirectionIndex: With this param, we identify the user tap
                0: Refresh button tap
                1: Load OverviewActivity button tap
                2. Load LeaderboardActivity button tap
     */
    private void continueAfterInterstitial(int redirectionIndex) {
        // Indexes 3 to 10 extend the list in the comment above: agent stats, weapon stats, player
        // search, matches archive, PC matches, PlayStation matches, personal coach and yesterday
        // report. Any other value does nothing.
        switch (redirectionIndex) {
            case 0:
                continueWithRefreshTap();
                break;
            case 1:
                continueToOverviewActivity();
                break;
            case 2:
                continueToLeaderboardActivity();
                break;
            case 3:
                continueToAgentStatsActivity();
                break;
            case 4:
                continueToWeaponStatsActivity();
                break;
            case 5:
                continueToPlayerSearchActivity();
                break;
            case 6:
                continueToMatchesArchiveActivity();
                break;
            case 7:
                getOtherPlatformMatches("pc");
                break;
            case 8:
                getOtherPlatformMatches("playstation");
                break;
            case 9:
                continueToPersonalCoachActivity();
                break;
            case 10:
                continueToYesterdayReport();
                break;
        }
    }


    /*
        Gets reference to refresh button, and sets on click listener
     */
    private void setRefreshButton() {
        // The refresh tap uses index 0, so a possible interstitial comes before the cooldown
        // check.
        LinearLayout linearLayoutRefreshIcon = findViewById(R.id.linear_layout_refresh_icon);
        linearLayoutRefreshIcon.setOnClickListener((view -> {
            // Check whether should display interstitial, and continue to the rest of the flow
            checkToDisplayInterstitial(0);
        }));
    }


    /*
        This method is executed after ad was displayed, user dismissed the ad,
        or any failure to display an ad
     */
    private void continueWithRefreshTap() {
        // Getting the last refresh time from shared preferences and if the seconds passed
        // until refreshing are fewer than match_list_refresh_threshold, then inform the user that they
        // should wait to be able to refresh
        long lastRefreshDate = mSharedPreferences.getLong("pref_match_list_refresh_time", -1);
        // The stored time is only written after a successful refresh, so failed attempts do not
        // restart the cooldown.
        long secondsPassed = mCommonFunctions.getSecondsPassed(lastRefreshDate);
        long refreshThreshold = mSharedPreferences.getLong("match_list_refresh_threshold", 60L);
        // With the default threshold of 60 s and a refresh 45 s ago, 15 s are left and the
        // snackbar below reports 15; the threshold itself is read from preferences.
        if (secondsPassed >= refreshThreshold) {
            // Checking so users can't spam API calls everytime they got a refresh for a match list
            if (canMakeApiCall) {
                // Block further API calls until this one has returned a response
                canMakeApiCall = false;
                // Animate refresh icon
                animateRefreshIcon();
                // Fetching the match list
                getMatchList(false);
            }
        } else {
            // Will notify the user about how much time they should wait in order to be able to
            // refresh their match list
            long secondsLeft = refreshThreshold - secondsPassed;
            // secondsLeft is used both as the plural quantity and as the formatted number in the
            // message.
            new Handler().postDelayed(() -> {
                mCommonFunctions.displaySnackbar(MatchSummariesActivity.this, mCoordinatorLayoutGameModes, getResources().getQuantityString(R.plurals.summaries_act_can_refresh_in_seconds, (int) secondsLeft, (int) secondsLeft), false, -1);
            }, 200);
        }
    }


    /*
        Animates the refresh icon in order to inform the user that the match summaries are
        updating
     */
    private void animateRefreshIcon() {
        // Two full turns about the view's centre every 2500 ms, repeated until getMatchList's
        // listener clears it; fillAfter holds the last angle.
        RotateAnimation anim = new RotateAnimation( 0, +720, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f );
        anim.setDuration( 2500 );
        anim.setRepeatCount( RotateAnimation.INFINITE );
        anim.setInterpolator(new LinearInterpolator());
        anim.setFillAfter(true);
        mImageViewRefreshIcon.startAnimation( anim );
    }


    /*
        Fetches the match list and updates the graph and the view pager
        @param shouldUseHistoryArray: True, if the current history array should be sent with the request
     */
    private void getMatchList(boolean shouldUseHistoryArray) {
        // Only broadcast-triggered refreshes pass true; manual and resume refreshes send no
        // history array.
        JSONArray historyArray = null;
        if (shouldUseHistoryArray) {
            historyArray = mHistoryArray;
        }
        ApiCall apiCall = new ApiCall(this);
        // Setting data and eligibility regarding AI data
        boolean isFromAi = !didComeFromPlayerSearch;
        // The isFromAi flag is true on the signed-in player's own screen and false after a player
        // search; the request always uses the current platform.
        apiCall.getMatchList(mSignInInfo.getPuuid(), mSignInInfo.getActiveShard(), isFromAi, historyArray, mGamePlatform);
        apiCall.setMatchListListener(matchListInfo -> {
            // Stopping the refresh icon animation
            mImageViewRefreshIcon.clearAnimation();
            // Any result other than "success" goes to the error branch, which also re-enables
            // refreshing.
            if (matchListInfo.getResult().equals("success")) {
                canMakeApiCall = true;
                // Saving refresh button time date
                SharedPreferences.Editor editor = mSharedPreferences.edit();
                editor.putLong("pref_match_list_refresh_time", mCommonFunctions.getCurrentDateInMillis());
                // commit writes synchronously, so the new cooldown start is stored before the
                // screen is updated.
                editor.commit();

                // Setting variables
                mGameModesKeysList = matchListInfo.getGameModesKeysList();
                mGameModesNamesList = matchListInfo.getGameModesNamesList();
                // Keeps the state from before this refresh, because isFirstSignIn may be cleared
                // below; checkIfShouldScrollToAPage needs both this and the server's answer.
                boolean wasFirstSignIn = isFirstSignIn;
                boolean firstSignInResponse = matchListInfo.isFirstSignIn();
                // Only a player still on first sign-in is re-checked: if the server still says
                // first sign-in, the new lists are trimmed to the recent-matches tab again;
                // otherwise the message gives way to the chart and the title shows the first
                // received mode name.
                if (isFirstSignIn) {
                    // Checking with server data whether they are actually first sign in
                    if (firstSignInResponse) {
                        // Still first sign in user; keeping only recent matches
                        checkForFirstSignIn();
                    } else {
                        // Not first sign in anymore
                        // Changing isFirstSignIn
                        isFirstSignIn = false;
                        // Removing first sign in text views visibility
                        mLinearLayoutFirstSignIn.setVisibility(View.GONE);
                        // Making all chart visible
                        mLinearLayoutAllChart.setVisibility(View.VISIBLE);
                        // Displaying the first game mode name
                        setGraphModeNameWithAnimation(mGameModesNamesList.get(0).toUpperCase());
                    }
                }

                // All response data replace the old values together, before the chart and the
                // adapter read them.
                mMatchesMap = matchListInfo.getMatchesMap();
                mMatchIdsList = matchListInfo.getMatchIdsList();
                mHistoryArray = matchListInfo.getHistoryArray();
                mQueueIdsForAiMap = matchListInfo.getQueueIdsForAiMap();
                mGraphDataList = matchListInfo.getGraphDataList();
                hasQueuedMatches = matchListInfo.hasQueuedMatches();
                // Setting the new line chart
                setLineChart(mCurrentDataType);
                // Checking whether we should display queued text views or not
                checkForQueuedMatches();
                // Updating and applying the new ones
                mSummaryGameModesViewPagerAdapter.updateValues(mGameModesKeysList, mGameModesNamesList, mMatchesMap);
                // The adapter must hold the new lists before notifyDataSetChanged makes the pager
                // rebuild its pages and tabs.
                mSummaryGameModesViewPagerAdapter.notifyDataSetChanged();
                // Checking if should scroll to a page from the first sign in
                checkIfShouldScrollToAPage(wasFirstSignIn, firstSignInResponse);
                // Check to display snackbar, and if no, then display match list refreshed message
                if (!checkToDisplaySnackbar(true)) {
                    // checkToDisplaySnackbar returns true when it has scheduled the
                    // yesterday-report snackbar, whose text already includes the refreshed
                    // message, so only one snackbar appears.
                    mCommonFunctions.displaySnackbar(MatchSummariesActivity.this, mCoordinatorLayoutGameModes, getString(R.string.summaries_act_matches_refreshed), true, -1);
                }
            } else {
                // Display 'could not refresh matches' message
                canMakeApiCall = true;
                // The server's error code is shown inside the failure message.
                mCommonFunctions.displaySnackbar(MatchSummariesActivity.this, mCoordinatorLayoutGameModes, getString(R.string.error_could_not_refresh_match_history, matchListInfo.getErrorCode()), false, Snackbar.LENGTH_LONG);
            }
        });
    }


    /*
        Responsible for scrolling to the most popular game mode after a user's first refresh matches
        - Loops hashmap moving game mode indexes to an arraylist with the size of their match list
        - Sorts the arraylist by size in descending order
        - Scrolls to the index of the largest one
     */
    private void checkIfShouldScrollToAPage(boolean wasFirstSignIn, boolean firstSignInResponse) {
        // Runs only on the refresh that ends first sign-in: first sign-in before the refresh, and
        // not according to the server.
        if (wasFirstSignIn && !firstSignInResponse) {
            // An empty list makes get(0) throw; the catch leaves the pager on its current page.
            try {

                // Instantiating list
                ArrayList<GameModeIndexSizeInfo> gameModeIndexSizesList = new ArrayList<>();
                // Looping through matches map entries and storing their sizes
                for (Map.Entry<String, ArrayList<MatchResultsSummary>> entry : mMatchesMap.entrySet()) {
                    String queueId = entry.getKey();
                    ArrayList<MatchResultsSummary> value = entry.getValue();
                    // Checking if game mode keys list contains a specific queue id
                    if (mGameModesKeysList.contains(queueId)) {
                        // Queue ids in the map without a tab are skipped; the index is the tab's
                        // position in the keys list.
                        Integer index = mGameModesKeysList.indexOf(queueId);
                        gameModeIndexSizesList.add(new GameModeIndexSizeInfo(index, value.size()));
                    }
                }
                // Sorting the list according to their size in descending order
                Collections.sort(gameModeIndexSizesList, (model, t1) -> {
                    // Comparing t1 against model sorts in descending order: sizes 3, 12, 7 become
                    // 12, 7, 3, and the pager moves to the tab holding 12 matches.
                    return t1.getSize().compareTo(model.getSize());
                });

                // Changing view pager current item index to the one of the most popular game mode
                mViewPagerGameModes.setCurrentItem(gameModeIndexSizesList.get(0).getIndex());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /*
        Checks if should display ad reminder, if it has been set before, it should not be reset, as
        the reward has not expired yet
     */
    private void checkToSetAdReminder() {
        // Shown only when ads are allowed, the reminder timing permits it, a rewarded ad is
        // already loaded and the reminder is hidden; the last test keeps an existing reminder from
        // being rebuilt on each resume.
        LinearLayout ad_reminder_layout = findViewById(R.id.linear_layout_ad_reminder);
        // Checking if ads can be displayed, if the reminder can be shown and if a rewarded ad is ready
        if (mCommonFunctions.canDisplayAds(this) && mCommonFunctions.canDisplayAdReminder(this) && isRewardedAdReady() &&
                ad_reminder_layout.getVisibility() == View.GONE) {
            // Getting references
            TextView textViewWatchAdRemoveAds = findViewById(R.id.text_view_watch_ad);
            TextView textViewWatchButton = findViewById(R.id.text_view_watch_button);
            ImageView imageViewHideButton = findViewById(R.id.image_view_hide_button);
            // Setting typeface
            textViewWatchAdRemoveAds.setTypeface(mCommonFunctions.getRegularFont(this));
            textViewWatchButton.setTypeface(mCommonFunctions.getRegularFont(this));
            // Setting header text with highlight
            String adReminderText = getString(R.string.details_act_ad_reminder_info, mCommonFunctions.getRewardedAdPeriod(this));
            // Both strings take the same reward period, so the highlight normally appears inside
            // the full text; if a translation differs, indexOf returns -1 and plain text is used.
            String highlightText = getString(R.string.details_act_ad_reminder_highlight, mCommonFunctions.getRewardedAdPeriod(this));
            // Getting the position of the text to highlight in the entire text
            int highlightIndex = adReminderText.indexOf(highlightText);
            if (highlightIndex != -1) {
                // Highlighting text
                SpannableString spannableHeaderText = new SpannableString(adReminderText);
                // Bold runs from highlightIndex for the highlight's length; in "Watch an ad to
                // remove ads for 2 hours" with highlight "2 hours", that covers characters 30 to
                // 37.
                spannableHeaderText.setSpan(new StyleSpan(Typeface.BOLD), highlightIndex, highlightIndex + highlightText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                textViewWatchAdRemoveAds.setText(spannableHeaderText);
            } else {
                textViewWatchAdRemoveAds.setText(adReminderText);
            }
            textViewWatchButton.setText(R.string.remove_ads_watch_button);
            // Setting on click listeners
            textViewWatchButton.setOnClickListener(view -> displayRewardedAd());
            // Hiding records the date through saveAdReminderHideDate before the layout disappears.
            imageViewHideButton.setOnClickListener(view -> {

                // Saving the hide date
                mCommonFunctions.saveAdReminderHideDate(this);
                // Hiding ad reminder
                ad_reminder_layout.setVisibility(View.GONE);
            });
            // Displaying ad reminder
            ad_reminder_layout.setVisibility(View.VISIBLE);
        }
    }


    /*
        Checks if rewarded ad is ready to be played
     */
    private boolean isRewardedAdReady() {
        // Ready means the ad singleton currently holds a loaded RewardedAd.
        boolean isRewardedAdReady = false;
        RewardedAd rewardedAd = mAdManager.getRewardedAd();
        if (rewardedAd != null) {
            isRewardedAdReady = true;
        }
        return isRewardedAdReady;
    }


    /*
        Displays rewarded ad
     */
    private void displayRewardedAd() {
        // Dismissal and failure both clear the used ad and request another, since a full-screen ad
        // is shown only once.
        RewardedAd rewardedAd = mAdManager.getRewardedAd();
        // Making sure ad retrieved may be null
        if (rewardedAd != null) {
            // Showing rewarded ad
            rewardedAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                    super.onAdFailedToShowFullScreenContent(adError);
                    // Clearing ad
                    mCommonFunctions.clearRewardedAd();
                    // Requesting ad
                    mCommonFunctions.loadRewardedAd(MatchSummariesActivity.this);
                    // Display error messages
                    new Handler().postDelayed(() -> {
                        // The error snackbar is posted 500 ms later, after the failed full-screen
                        // attempt.
                        mCommonFunctions.displaySnackbar(MatchSummariesActivity.this, mCoordinatorLayoutGameModes, getString(R.string.error_failed_to_display_ad), false, Snackbar.LENGTH_LONG);
                    }, 500);
                }

                @Override
                public void onAdShowedFullScreenContent() {
                    super.onAdShowedFullScreenContent();
                }

                @Override
                public void onAdDismissedFullScreenContent() {
                    super.onAdDismissedFullScreenContent();
                    // Ad is no more relevant
                    mCommonFunctions.clearRewardedAd();
                    // Requesting a new ad
                    mCommonFunctions.loadRewardedAd(MatchSummariesActivity.this);

                    // Check if user earned reward, and if so, display "success" message
                    if (didEarnReward) {
                        // Cleared before the message is posted, so a later dismissal without a
                        // reward shows nothing.
                        didEarnReward = false;
                        long rewardTime = mCommonFunctions.getRewardedAdPeriod(MatchSummariesActivity.this);
                        new Handler().postDelayed(() -> {
                            mCommonFunctions.displaySnackbar(MatchSummariesActivity.this, mCoordinatorLayoutGameModes, getString(R.string.remove_ads_enjoy_reward, rewardTime), true, Snackbar.LENGTH_LONG);
                        }, 500);
                    }
                }
            });

            // Displaying ad
            rewardedAd.show(MatchSummariesActivity.this, new OnUserEarnedRewardListener() {
                // The reward callback stores the expiry and hides the banner and reminder right
                // away, while the success message waits for the dismissal callback.
                @Override
                public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
                    // Setting earned reward to "true"
                    didEarnReward = true;
                    // Saving date
                    mCommonFunctions.saveRewardExpirationDate(MatchSummariesActivity.this);
                    // Saving ad reminder hide date
                    mCommonFunctions.saveAdReminderHideDate(MatchSummariesActivity.this);
                    // Hiding banner and ad reminder
                    hideBannerAdLayout();
                    hideAdReminder();

                    // Logging event for displaying rewarded ad
                    logRewardedAdCompletion();
                }
            });
        } else {
            // Without a loaded ad the user sees a short please-wait message; no ad is requested
            // here, which the resume checks handle.
            mCommonFunctions.displaySnackbar(MatchSummariesActivity.this, mCoordinatorLayoutGameModes, getString(R.string.details_act_please_wait), false, Snackbar.LENGTH_SHORT);
        }
    }


    /*
        Hides ad reminder
     */
    private void hideAdReminder() {
        LinearLayout linearLayoutAdReminder = findViewById(R.id.linear_layout_ad_reminder);
        linearLayoutAdReminder.setVisibility(View.GONE);
    }


    /*
        Logs event for a user having viewed a rewarded ad
     */
    private void logRewardedAdCompletion() {
        // Adding event and its ad source parameter to firebase
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        Bundle bundle = new Bundle();
        bundle.putString("ad_source", "reminder");
        // Logs a "rewarded_ad" event whose "ad_source" is "reminder", marking rewards earned from
        // this screen's reminder.
        mFirebaseAnalytics.logEvent("rewarded_ad", bundle);
    }


    /*
        Sets up the view pager adapter, on page change listener and its adapter
     */
    private void setViewPager() {
        // Setting up tab layout
        TabLayout tabLayout = findViewById(R.id.tab_layout_game_modes);
        // Setting up view pager
        mViewPagerGameModes = findViewById(R.id.view_pager_game_modes);
        // The tabs take their titles from the adapter's page titles once the adapter is set on the
        // pager.
        tabLayout.setupWithViewPager(mViewPagerGameModes);
        // Instantiating the view pager adapter
        mSummaryGameModesViewPagerAdapter = new SummaryGameModesViewPagerAdapter(getSupportFragmentManager(),
                1, this, mGameModesKeysList, mGameModesNamesList, mMatchesMap, mSignInInfo, mGamePlatform);
        // The adapter receives the same key and name lists, already trimmed on first sign-in, that
        // the title and chart code read.
        mViewPagerGameModes.setAdapter(mSummaryGameModesViewPagerAdapter);
        // Applying decoration for tab layout
        decorateTabLayout(tabLayout);

        // Setting on page change listener
        mViewPagerGameModes.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
                // Not needed right now
            }

            @Override
            public void onPageSelected(int page) {
                // Updating current game mode and queue id
                mGameMode = page;
                // mGameMode must change before setLineChart, which reads mGraphDataList at that
                // index, and mQueueId before showHideGraph runs inside it.
                mQueueId = mGameModesKeysList.get(page);
                setLineChart(mCurrentDataType);

                // Updating title
                String newGraphModeName = mSummaryGameModesViewPagerAdapter.getPageTitle(page).toString();
                // The title comes from the adapter's page title for the newly selected page.
                setGraphModeNameWithAnimation(newGraphModeName);
            }

            @Override
            public void onPageScrollStateChanged(int i) {
                // Not needed right now
            }
        });
    }


    /*
        Sets the sidebar icon click listener, which opens the drawer
     */
    private void setSidebarIcon() {
        mDrawerLayoutMatchSummaries = findViewById(R.id.drawer_layout_match_summaries);
        // Setting on click listener to the sidebar icon
        LinearLayout sideBarIcon = findViewById(R.id.linear_layout_side_bar_icon);
        sideBarIcon.setOnClickListener(view -> {
            // Hiding banner ad if open
            temporarilyHideBannerAd();
            // The banner is hidden before the drawer opens; the drawer listener brings it back
            // when the drawer settles closed.
            mDrawerLayoutMatchSummaries.openDrawer(Gravity.LEFT);
        });
    }


    /*
        Temporarily hides banner ad for situation such as opening the sidebar or a dialog
     */
    private void temporarilyHideBannerAd() {
        // The flag is set even when no AdView exists yet, so the drawer's close handling still
        // calls showOnlyBannerAd.
        isAdViewHidden = true;
        AdView adView = getAdView();
        if (adView != null) {
            if (adView.getVisibility() == View.VISIBLE) {
                adView.setVisibility(View.GONE);
            }
        }
    }


    /*
        Creates a navigation drawer
     */
    private void setNavigationDrawer() {
        final NavigationView sideBar = findViewById(R.id.navigation_view_sidebar);
        // Inflating the menu based on whether we came from a player search
        if (didComeFromPlayerSearch) {
            // A searched player gets a separate menu; the announcement highlight below is only
            // applied to the player's own menu.
            sideBar.inflateMenu(R.menu.menu_sidebar_for_player_search);
        } else {
            sideBar.inflateMenu(R.menu.menu_sidebar);
        }


        // Adjusting side bar size to what we want, which is 4/6 of the screen width
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // Four sixths of the width in pixels, with integer division, then divided by density to
        // get dp: 1080 px at density 3 gives 720 px and 240 dp, which the post below turns back
        // into 720 px.
        final float sideBarWidth = displayMetrics.widthPixels * 4 / 6 / displayMetrics.density;
        final Menu menu = sideBar.getMenu();

        /*
            If the user did not come from a player search and the app indicates that it is announcing, then
            announcements option in the sidebar should be highlighted.
         */
        if (!didComeFromPlayerSearch) {
            // Check if announcing
            boolean isAnnouncing = isAnnouncing();
            // Both announcement preferences must be true; the item is then bolded and marked
            // checked.
            if (isAnnouncing) {
                // Getting menu item
                MenuItem menuItem = menu.findItem(R.id.nav_menu_announcements);
                SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(getString(R.string.menu_announcements));
                spannableStringBuilder.setSpan(new StyleSpan(Typeface.BOLD), 0, spannableStringBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                menuItem.setTitle(spannableStringBuilder);
                menuItem.setChecked(true);
            }
        }

        /*
            Hiding the sidebar menu option of the platform currently displayed
         */
        switch (mGamePlatform) {
            // Hides the entry for the platform already shown; any other platform value hides
            // nothing.
            case "pc":
                menu.findItem(R.id.nav_menu_platform_pc).setVisible(false);
                break;
            case "playstation":
                menu.findItem(R.id.nav_menu_platform_console).setVisible(false);
                break;
        }


        // Getting layout parameters and setting width
        sideBar.post(() -> {
            // Posted so the drawer's layout params exist before the width is replaced.
            float sideBarWidthInPixels = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, sideBarWidth, getResources().getDisplayMetrics());
            DrawerLayout.LayoutParams layoutParams = (DrawerLayout.LayoutParams) sideBar.getLayoutParams();
            layoutParams.width = (int) sideBarWidthInPixels;
            sideBar.setLayoutParams(layoutParams);
        });

        // Creating a drawer listener to hide ads when the drawer is opened
        mDrawerLayoutMatchSummaries.addDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(@NonNull View drawerView, float slideOffset) {
                // Not needed
            }

            @Override
            public void onDrawerOpened(@NonNull View drawerView) {
                // Not needed
            }

            @Override
            public void onDrawerClosed(@NonNull View drawerView) {
                // Not needed
            }

            @Override
            public void onDrawerStateChanged(int newState) {
                // Dragging from the closed state hides the banner; reaching idle while closed
                // after a hide brings it back, unless a menu item set shouldShowOnlyBanner false
                // because its own dialog will restore it. The flag then resets for the next plain
                // close.
                if (newState == DrawerLayout.STATE_DRAGGING && !mDrawerLayoutMatchSummaries.isDrawerOpen(Gravity.LEFT)) {
                    temporarilyHideBannerAd();
                } else if (newState == DrawerLayout.STATE_IDLE && !mDrawerLayoutMatchSummaries.isDrawerOpen(Gravity.LEFT) && isAdViewHidden) {
                    if (shouldShowOnlyBanner) {
                        showOnlyBannerAd();
                    }
                    shouldShowOnlyBanner = true;
                }
            }
        });

        // Adding listener to each menu option
        sideBar.setNavigationItemSelectedListener(menuItem -> {
            int id = menuItem.getItemId();
            // External links open through ACTION_VIEW and close the drawer; shouldShowOnlyBanner
            // stays true, so the banner returns once the drawer settles.
            if (id == R.id.nav_menu_x) {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://x.com/AppExample"));
                startActivity(browserIntent);
                // Closing drawer
                mDrawerLayoutMatchSummaries.closeDrawer(Gravity.LEFT);
            } else if (id == R.id.nav_menu_faq) {
                // FAQ, sign-out and announcements close the drawer first and open a dialog whose
                // banner listener restores the ad.
                shouldShowOnlyBanner = false;
                // Closing drawer first
                mDrawerLayoutMatchSummaries.closeDrawer(Gravity.LEFT);
                showFAQDialog();
            } else if (id == R.id.nav_menu_privacy) {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://app.example/privacy"));
                startActivity(browserIntent);
                // Closing drawer
                mDrawerLayoutMatchSummaries.closeDrawer(Gravity.LEFT);
            } else if (id == R.id.nav_menu_sign_out) {
                shouldShowOnlyBanner = false;
                // Closing drawer
                mDrawerLayoutMatchSummaries.closeDrawer(Gravity.LEFT);
                showSignOutDialog(false);
            }  else if (id == R.id.nav_menu_announcements) {
                shouldShowOnlyBanner = false;
                // Closing drawer
                mDrawerLayoutMatchSummaries.closeDrawer(Gravity.LEFT);
                showAnnouncementsDialog();
            } else if (id == R.id.nav_menu_overview) {
                // Screens reached from the sidebar go through checkToDisplayInterstitial with the
                // index that continueAfterInterstitial maps back to this item.
                checkToDisplayInterstitial(1);
                // Closing drawer
                mDrawerLayoutMatchSummaries.closeDrawer(Gravity.LEFT);
            } else if (id == R.id.nav_menu_leaderboard) {
                checkToDisplayInterstitial(2);
                // Closing drawer
                mDrawerLayoutMatchSummaries.closeDrawer(Gravity.LEFT);
            } else if (id == R.id.nav_menu_agent_stats) {
                checkToDisplayInterstitial(3);
                // Closing drawer
                mDrawerLayoutMatchSummaries.closeDrawer(Gravity.LEFT);
            } else if (id == R.id.nav_menu_weapon_stats) {
                checkToDisplayInterstitial(4);
                // Closing drawer
                mDrawerLayoutMatchSummaries.closeDrawer(Gravity.LEFT);
            } else if (id == R.id.nav_menu_settings) {
                // Navigating to settings activity
                Intent intent = new Intent(this, SettingsActivity.class);
                // The privacy flag goes with the intent, and request code 150 routes the settings
                // result to onActivityResult, which may reset the data type or reload ads.
                intent.putExtra("extra_is_privacy_options_required", isPrivacyOptionsRequired);
                startActivityForResult(intent, Constants.REQUEST_CODE_SETTINGS_ACTIVITY);
                // Closing drawer
                mDrawerLayoutMatchSummaries.closeDrawer(Gravity.LEFT);
            } else if (id == R.id.nav_menu_remove_ads) {
                // Unlike the other dialog items, the dialog is shown before the drawer starts
                // closing; its listeners hide ads on removal and restore the banner otherwise.
                shouldShowOnlyBanner = false;
                showRemoveAdsDialog();
                // Closing drawer
                mDrawerLayoutMatchSummaries.closeDrawer(Gravity.LEFT);
            } else if (id == R.id.nav_menu_player_search) {
                checkToDisplayInterstitial(5);
                // Closing drawer
                mDrawerLayoutMatchSummaries.closeDrawer(Gravity.LEFT);
            } else if (id == R.id.nav_menu_add_to_fav) {
                // Saves directly without an interstitial, then closes the drawer.
                addPlayerToFavorites();
                // Closing drawer
                mDrawerLayoutMatchSummaries.closeDrawer(Gravity.LEFT);
            } else if (id == R.id.nav_menu_discord) {
                String discordLink;
                // The link comes from preferences, with a fixed fallback used until one is stored.
                discordLink = mSharedPreferences.getString("discord_link", "https://app.example");
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(discordLink));
                try {
                    startActivity(browserIntent);
                } catch (ActivityNotFoundException e) {
                    // No app can open this link.
                }
                // Closing drawer
                mDrawerLayoutMatchSummaries.closeDrawer(Gravity.LEFT);
            } else if (id == R.id.nav_menu_matches_archive) {
                checkToDisplayInterstitial(6);
                // Closing drawer
                mDrawerLayoutMatchSummaries.closeDrawer(Gravity.LEFT);
            } else if (id == R.id.nav_menu_share_profile) {
                // The share chooser returns through request code 250, where onActivityResult
                // restores the banner.
                shouldShowOnlyBanner = false;
                shareProfile();
                // Closing drawer
                mDrawerLayoutMatchSummaries.closeDrawer(Gravity.LEFT);
            } else if (id == R.id.nav_menu_platform_pc) {
                checkToDisplayInterstitial(7);
                // Closing drawer
                mDrawerLayoutMatchSummaries.closeDrawer(Gravity.LEFT);
            } else if (id == R.id.nav_menu_platform_console) {
                checkToDisplayInterstitial(8);
                // Closing drawer
                mDrawerLayoutMatchSummaries.closeDrawer(Gravity.LEFT);
            } else if (id == R.id.nav_menu_coach) {
                // The coach screen opens only while isCoachEnabled allows it; otherwise a snackbar
                // explains and no interstitial is considered.
                if (mCommonFunctions.isCoachEnabled(this)) {
                    checkToDisplayInterstitial(9);
                } else {
                    mCommonFunctions.displaySnackbar(MatchSummariesActivity.this, mCoordinatorLayoutGameModes, getString(R.string.summaries_act_ai_coach_disabled), false, Snackbar.LENGTH_LONG);
                }
                // Closing drawer
                mDrawerLayoutMatchSummaries.closeDrawer(Gravity.LEFT);
            } else if (id == R.id.nav_menu_get_tokens) {
                // The token dialog restores the banner through its own listener, so the drawer
                // close must not.
                shouldShowOnlyBanner = false;
                showGetTokenDialog();
                // Closing drawer
                mDrawerLayoutMatchSummaries.closeDrawer(Gravity.LEFT);
            } else if (id == R.id.nav_menu_sign_in_other_account) {
                shouldShowOnlyBanner = false;
                // Closing drawer
                mDrawerLayoutMatchSummaries.closeDrawer(Gravity.LEFT);
                // Same dialog as sign-out, with the other-account texts; confirming still signs
                // out.
                showSignOutDialog(true);
            } else if (id == R.id.nav_menu_yesterday_report) {
                checkToDisplayInterstitial(10);
                // Closing drawer
                mDrawerLayoutMatchSummaries.closeDrawer(Gravity.LEFT);
            }
            // Returning true marks the item as handled and selected in the navigation view.
            return true;
        });
    }


    /*
        Unhides banner ad after any action is taken at the sidebar
     */
    private void showOnlyBannerAd() {
        // The flag is cleared first; the AdView only reappears when ads are allowed and the
        // premium upsell is not in the slot.
        isAdViewHidden = false;
        if (mCommonFunctions.canDisplayAds(this)) {
            if (mLinearLayoutPremiumBanner.getVisibility() != View.VISIBLE) {
                AdView adView = getAdView();
                if (adView != null) {
                    adView.setVisibility(View.VISIBLE);
                }
            }
        }
    }


    /*
        Retrieves ad view
     */
    private AdView getAdView() {
        // Returns the first AdView child of the banner container, or null before loadBannerAd has
        // added one.
        AdView adView = null;
        LinearLayout linearLayoutBannerAd = findViewById(R.id.linear_layout_banner_ad);
        int adIndex = -1;
        for (int i = 0; i < linearLayoutBannerAd.getChildCount(); i++) {
            if (linearLayoutBannerAd.getChildAt(i) instanceof AdView) {
                adIndex = i;
                break;
            }
        }
        if (adIndex != -1) {
            adView = (AdView) linearLayoutBannerAd.getChildAt(adIndex);
        }
        return adView;
    }


    /*
        Leads to OverviewActivity instance. To make this possible, an array list of all ids needs to
        be passed from one activity to the next. All ids exist in the activity variable
        mMatchIdsList. These ids are passed to the OverviewActivity from here
     */
    private void continueToOverviewActivity() {
        // An empty id list means no matches to summarise, so the user gets a snackbar instead of
        // an empty overview.
        if (!mMatchIdsList.isEmpty()) {
            // Onto the Overview activity
            Intent intent = new Intent(this, OverviewActivity.class);
            Bundle bundle = new Bundle();
            bundle.putParcelable("extra_sign_in_info", mSignInInfo);
            bundle.putStringArrayList("extra_all_match_ids_list", mMatchIdsList);
            // False marks a full overview; continueToYesterdayReport opens the same screen with
            // true and only yesterday's ids.
            bundle.putBoolean("is_yesterday_report", false);
            bundle.putString("extra_game_platform", mGamePlatform);
            intent.putExtra("bundle", bundle);
            startActivity(intent);
        } else {
            // Display snackbar saying that they should play at least a game in order to be able to retrieve data
            mCommonFunctions.displaySnackbar(MatchSummariesActivity.this, mCoordinatorLayoutGameModes, getString(R.string.summaries_act_need_to_play_matches), false, Snackbar.LENGTH_LONG);
        }
    }


    /*
        Leads to LeaderboardActivity instance. To get it ready, add SignInInfo object to an intent.
     */
    private void continueToLeaderboardActivity() {
        // Onto the Leaderboard activity
        Intent intent = new Intent(this, LeaderboardActivity.class);
        // Only the sign-in info is sent, and unlike the stats screens no match check is needed
        // first.
        Bundle bundle = new Bundle();
        bundle.putParcelable("extra_sign_in_info", mSignInInfo);
        intent.putExtra("bundle", bundle);
        startActivity(intent);
    }


    /*
        Leads to AgentStatsActivity instance. To get it ready, add SignInInfo object to an intent.
     */
    private void continueToAgentStatsActivity() {
        // If current match ids list is not empty, start agent stats activity
        if (!mMatchIdsList.isEmpty()) {
            // Onto the Agent stats activity
            Intent intent = new Intent(this, AgentStatsActivity.class);
            // Same empty check and extras as the weapon stats screen below.
            Bundle bundle = new Bundle();
            bundle.putParcelable("extra_sign_in_info", mSignInInfo);
            bundle.putStringArrayList("extra_all_match_ids_list", mMatchIdsList);
            bundle.putString("extra_game_platform", mGamePlatform);
            intent.putExtra("bundle", bundle);
            startActivity(intent);
        } else {
            // Otherwise inform the user that they should play a game
            mCommonFunctions.displaySnackbar(MatchSummariesActivity.this, mCoordinatorLayoutGameModes, getString(R.string.summaries_act_need_to_play_matches), false, Snackbar.LENGTH_LONG);
        }
    }


    /*
        Leads to WeaponStatsActivity instance, if there are matches
     */
    private void continueToWeaponStatsActivity() {
        // Needs at least one match id, like the overview and agent stats screens.
        if (!mMatchIdsList.isEmpty()) {
            // Onto the Weapon stats activity
            Intent intent = new Intent(this, WeaponStatsActivity.class);
            Bundle bundle = new Bundle();
            bundle.putParcelable("extra_sign_in_info", mSignInInfo);
            bundle.putStringArrayList("extra_all_match_ids_list", mMatchIdsList);
            bundle.putString("extra_game_platform", mGamePlatform);
            intent.putExtra("bundle", bundle);
            startActivity(intent);
        } else {
            // Display snackbar saying that they should play at least a game in order to be able to retrieve data
            mCommonFunctions.displaySnackbar(MatchSummariesActivity.this, mCoordinatorLayoutGameModes, getString(R.string.summaries_act_need_to_play_matches), false, Snackbar.LENGTH_LONG);
        }
    }


    /*
        Leads to PlayerSearchActivity.
     */
    private void continueToPlayerSearchActivity() {
        // Onto the Player search activity
        Intent intent = new Intent(this, PlayerSearchActivity.class);
        // Opened without extras.
        startActivity(intent);
    }


    /*
        Leads to MatchesArchiveActivity.
     */
    private void continueToMatchesArchiveActivity() {
        // Onto the Matches archive activity
        Intent intent = new Intent(this, MatchesArchiveActivity.class);
        // Receives only the sign-in info and platform, so it opens even with no matches.
        Bundle bundle = new Bundle();
        bundle.putParcelable("extra_sign_in_info", mSignInInfo);
        bundle.putString("extra_game_platform", mGamePlatform);
        intent.putExtra("bundle", bundle);
        startActivity(intent);
    }


    /*
        Show FAQ dialog fragment
     */
    private void showFAQDialog() {
        // Creating new fragment manager for dialog fragment
        FragmentManager fm = getSupportFragmentManager();
        // When the dialog reports false, showOnlyBannerAd brings the banner back; the other
        // dialogs below use the same pattern.
        FaqDialogFragment faqDialogFragment = new FaqDialogFragment();
        faqDialogFragment.setBannerVisibilityListener(isVisible -> {
            if (!isVisible) {
                showOnlyBannerAd();
            }
        });
        faqDialogFragment.show(fm, "Sample Fragment");
    }


    /*
        Displays sign out dialog
     */
    private void showSignOutDialog(boolean isSignInOtherAccount) {
        // Creating sign out dialog
        ActionableDialogFragment signOutFragmentDialog = new ActionableDialogFragment();
        Bundle bundle = new Bundle();

        // The two variants differ in title, body and warning styling; both confirm with the same
        // button and both sign out.
        if (!isSignInOtherAccount) {
            bundle.putString("extra_info_title", getString(R.string.settings_act_profile_visibility_prompt_title));
            bundle.putString("extra_info_body", getString(R.string.sign_out_fragment_body));
            bundle.putString("extra_info_button", getString(R.string.sign_out_fragment_button));
            bundle.putBoolean("extra_info_is_cancellable", true);
            bundle.putBoolean("extra_is_warning_title", true);
            bundle.putBoolean("extra_is_warning_button", true);
            bundle.putBoolean("extra_is_sign_in_other_account", false);
        } else {
            bundle.putString("extra_info_title", getString(R.string.menu_sign_in_other_account).toUpperCase());
            bundle.putString("extra_info_body", getString(R.string.sign_in_other_account_body));
            bundle.putString("extra_info_button", getString(R.string.sign_out_fragment_button));
            bundle.putBoolean("extra_info_is_cancellable", true);
            bundle.putBoolean("extra_is_warning_title", false);
            bundle.putBoolean("extra_is_warning_button", false);
            bundle.putBoolean("extra_is_sign_in_other_account", true);
        }
        signOutFragmentDialog.setArguments(bundle);

        // Setting on info button tap listener
        signOutFragmentDialog.setButtonTapListener(isCancelled -> {
            // Cancelling leaves the user signed in; only a confirming tap calls signOut.
            if (!isCancelled) {
                // Signing out user
                signOut();
            }

        });
        signOutFragmentDialog.setBannerVisibilityListener(isVisible -> {
            if (!isVisible) {
                showOnlyBannerAd();
            }
        });
        signOutFragmentDialog.show(getSupportFragmentManager(), "Sample Fragment");
    }


    /*
        Signs out the user and finishes the activity
     */
    private void signOut() {
        // Removing the signed in player's values
        resetSharedPreferences();
        // Informing the calling activity of the sign out
        Intent data = new Intent();
        // Result 101 tells the caller a sign-out happened; onActivityResult passes the same code
        // on from a child instance opened with request 100, so sign-out closes every stacked copy
        // of this screen.
        setResult(Constants.RESULT_CODE_SIGN_OUT, data);
        finish();
    }


    /*
        Removing the signed in player's values from shared preferences
     */
    private void resetSharedPreferences() {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        // Only sign-in keys are removed; favourites, refresh times and other preferences stay.
        editor.remove("pref_is_signed_in");
        editor.remove("pref_player_puuid");
        editor.remove("pref_player_game_name");
        editor.remove("pref_player_tag_line");
        editor.remove("pref_game_platform");
        // commit writes synchronously, so the keys are gone before finish runs.
        editor.commit();
    }


    /*
        Show announcements dialog fragment
     */
    private void showAnnouncementsDialog() {
        // Creating new fragment manager for dialog fragment
        FragmentManager fm = getSupportFragmentManager();
        AnnouncementsDialogFragment announcementsDialogFragment = new AnnouncementsDialogFragment();
        Bundle bundle = new Bundle();
        // The flag tells the shared dialog to show announcements.
        bundle.putBoolean("extra_is_announcements", true);
        announcementsDialogFragment.setArguments(bundle);
        announcementsDialogFragment.setBannerVisibilityListener(isVisible -> {
            if (!isVisible) {
                showOnlyBannerAd();
            }
        });
        announcementsDialogFragment.show(fm, "Sample Fragment");
    }


    /*
        Display info dialog fragment for ads
     */
    private void showRemoveAdsDialog() {
        // Creating new fragment manager for dialog fragment
        FragmentManager fm = getSupportFragmentManager();
        RemoveAdsDialogFragment removeAdsDialogFragment = new RemoveAdsDialogFragment();

        // Setting on remove ads listener
        removeAdsDialogFragment.setRemoveAdsListener(() -> {
            // Hiding banner and ad reminder
            hideBannerAdLayout();
            // Removing ads hides the banner container and the reminder immediately.
            hideAdReminder();
        });
        removeAdsDialogFragment.setBannerVisibilityListener(isVisible -> {
            if (!isVisible) {
                showOnlyBannerAd();
            }
        });
        removeAdsDialogFragment.show(fm, "Sample Fragment");
    }


    /*
        Display get token dialog fragment
     */
    private void showGetTokenDialog() {
        // Creating instance
        GetTokensDialogFragment getTokensDialogFragment = new GetTokensDialogFragment();

        // Adding sign in info as an argument so the fragment class can use it to get the player id
        Bundle bundle = new Bundle();
        bundle.putParcelable("extra_sign_in_info", mSignInInfo);
        // True only when the current count is exactly 0.
        bundle.putBoolean("is_out_of_tokens", mCommonFunctions.getCurrentTokenCount(this) == 0);
        getTokensDialogFragment.setArguments(bundle);

        // Creating new fragment manager for dialog fragment
        FragmentManager fm = getSupportFragmentManager();
        getTokensDialogFragment.setBannerVisibilityListener(isVisible -> {
            if (!isVisible) {
                showOnlyBannerAd();
            }
        });
        getTokensDialogFragment.show(fm, "Sample Fragment");
    }


    /*
        Makes an API call to retrieve the other platform matches
     */
    private void getOtherPlatformMatches(String otherPlatform) {
        // No history array is sent for the other platform; only a successful response opens the
        // new screen, otherwise an error snackbar shows the server's code.
        mCommonFunctions.displaySnackbar(MatchSummariesActivity.this, mCoordinatorLayoutGameModes, getString(R.string.sign_in_act_retrieving), true, -1);
        ApiCall apiCall = new ApiCall(this);
        // Setting data and eligibility regarding AI data
        boolean isFromAi = !didComeFromPlayerSearch;
        apiCall.getMatchList(mSignInInfo.getPuuid(), mSignInInfo.getActiveShard(), isFromAi, null, otherPlatform);
        apiCall.setMatchListListener(matchListInfo -> {
            if (matchListInfo.getResult().equals("success")) {
                // Sending data to the match summaries activity
                goToOtherPlatform(matchListInfo, otherPlatform);
            } else {
                // Display error message
                mCommonFunctions.displaySnackbar(this, mCoordinatorLayoutGameModes, getString(R.string.error_could_not_retrieve_match_history_of_player, matchListInfo.getErrorCode()), false, Snackbar.LENGTH_LONG);
            }
        });
    }


    /*
        Switches activity from match summaries to the other platform match summaries
     */
    private void goToOtherPlatform(MatchListInfo matchListInfo, String otherPlatform) {
        // Opens another instance of this activity with the extras onCreate reads, under request
        // code 100, so a 101 result from it signs this one out too.
        Intent data = new Intent(this, MatchSummariesActivity.class);
        Bundle summariesBundle = new Bundle();
        summariesBundle.putParcelable("extra_sign_in_info", mSignInInfo);
        summariesBundle.putStringArrayList("extra_game_modes_keys_list", matchListInfo.getGameModesKeysList());
        summariesBundle.putStringArrayList("extra_game_modes_names_list", matchListInfo.getGameModesNamesList());
        summariesBundle.putSerializable("extra_graph_data_list", matchListInfo.getGraphDataList());
        summariesBundle.putSerializable("extra_matches_map", matchListInfo.getMatchesMap());
        summariesBundle.putBoolean("extra_is_first_sign_in", matchListInfo.isFirstSignIn());
        summariesBundle.putBoolean("extra_has_queued_matches", matchListInfo.hasQueuedMatches());
        summariesBundle.putStringArrayList("extra_all_match_ids_list", matchListInfo.getMatchIdsList());
        // Sent as a string because onCreate parses it back with new JSONArray.
        summariesBundle.putString("extra_history_array", matchListInfo.getHistoryArray().toString());
        // The new instance inherits the player-search flag, so it keeps the same menu and back
        // behaviour.
        summariesBundle.putBoolean("extra_did_come_from_player_search", didComeFromPlayerSearch);
        summariesBundle.putString("extra_game_platform", otherPlatform);
        summariesBundle.putSerializable("extra_queue_ids_map_for_ai", matchListInfo.getQueueIdsForAiMap());
        data.putExtra("bundle", summariesBundle);
        startActivityForResult(data, Constants.REQUEST_CODE_MATCH_SUMMARIES_ACTIVITY);
    }


    /*
        Redirects users to the personal coach activity
     */
    private void continueToPersonalCoachActivity() {
        // The coach screen receives both match maps; after a player search the AI map is null.
        Intent intent = new Intent(this, PersonalCoachActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("extra_sign_in_info", mSignInInfo);
        bundle.putString("extra_game_platform", mGamePlatform);
        bundle.putSerializable("extra_matches_map", mMatchesMap);
        bundle.putSerializable("extra_queue_ids_map_for_ai", mQueueIdsForAiMap);
        intent.putExtra("bundle", bundle);
        startActivity(intent);
    }


    /*
        Redirects users to the yesterday report activity.
     */
    private void continueToYesterdayReport() {
        // Getting the ids of the matches played yesterday
        ArrayList<String> yesterdayMatchIdsList = getYesterdayMatchIdsList();

        // No match started yesterday, so a snackbar appears instead of an empty report.
        if (!yesterdayMatchIdsList.isEmpty()) {
            // Onto the Overview activity, as a yesterday report
            Intent intent = new Intent(this, OverviewActivity.class);
            Bundle bundle = new Bundle();
            bundle.putParcelable("extra_sign_in_info", mSignInInfo);
            bundle.putStringArrayList("extra_all_match_ids_list", yesterdayMatchIdsList);
            bundle.putBoolean("is_yesterday_report", true);
            bundle.putString("extra_game_platform", mGamePlatform);
            intent.putExtra("bundle", bundle);
            startActivity(intent);
        } else {
            // Display error message for no matches yesterday
            mCommonFunctions.displaySnackbar(MatchSummariesActivity.this, mCoordinatorLayoutGameModes, getString(R.string.summaries_act_no_matches_yesterday), false, Snackbar.LENGTH_LONG);
        }
    }


    /*
        @return yesterdayMatchIdsList: Returns an array list of the ids of the matches from yesterday
     */
    private ArrayList<String> getYesterdayMatchIdsList() {
        final ArrayList<String> yesterdayMatchIdsList = new ArrayList<>();
        // Getting the start of yesterday in milliseconds
        long yesterdayStart = getYesterdayStartMillis();
        // Getting the end of yesterday in milliseconds
        long yesterdayEnd = getYesterdayEndMillis();

        // An entry missing a field throws JSONException and is skipped alone, so one bad entry
        // does not drop the rest.
        for (int i = 0; i < mHistoryArray.length(); i++) {
            try {
                JSONObject matchListObj = mHistoryArray.getJSONObject(i);
                // Checking if the match date is between the start and end of yesterday
                long matchDate = matchListObj.getLong("gameStartTimeMillis");
                // Both bounds are inclusive, covering yesterday from midnight to 23:59:59.999.
                if (matchDate >= yesterdayStart && matchDate <= yesterdayEnd) {
                    yesterdayMatchIdsList.add(matchListObj.getString("matchId"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return yesterdayMatchIdsList;
    }


    /*
        @return the date of yesterday's start in milliseconds
     */
    private long getYesterdayStartMillis() {
        // Calendar.add rolls over months and years, so on the 1st of a month this is the last day
        // of the previous month; the time is local to the device's default time zone.
        Calendar yesterdayStart = Calendar.getInstance();
        // Setting to yesterday's date
        yesterdayStart.add(Calendar.DATE, -1);
        // Setting to yesterday's start
        yesterdayStart.set(Calendar.HOUR_OF_DAY, 0);
        yesterdayStart.set(Calendar.MINUTE, 0);
        yesterdayStart.set(Calendar.SECOND, 0);
        yesterdayStart.set(Calendar.MILLISECOND, 0);
        return yesterdayStart.getTimeInMillis();
    }


    /*
        @return the date of yesterday's end in milliseconds
     */
    private long getYesterdayEndMillis() {
        Calendar yesterdayEnd = Calendar.getInstance();
        // Setting to yesterday's date
        yesterdayEnd.add(Calendar.DATE, -1);
        // Setting to yesterday's end
        yesterdayEnd.set(Calendar.HOUR_OF_DAY, 23);
        yesterdayEnd.set(Calendar.MINUTE, 59);
        yesterdayEnd.set(Calendar.SECOND, 59);
        // Setting milliseconds to 999 makes the end bound the last millisecond of yesterday.
        yesterdayEnd.set(Calendar.MILLISECOND, 999);
        return yesterdayEnd.getTimeInMillis();
    }


    /*
        Changes the sidebar icon to a yellow warning icon if announcing
     */
    private void checkIfAnnouncing() {
        // Only the signed-in player's own screen shows the warning icon, using the same test as
        // the menu highlight.
        if (!didComeFromPlayerSearch) {
            // Check if announcing
            boolean isAnnouncing = isAnnouncing();
            if (isAnnouncing) {
                ImageView imageViewSideBarIcon = findViewById(R.id.image_view_side_bar_icon);
                // Setting sidebar icon
                imageViewSideBarIcon.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_warning_yellow_24dp));
            }
        }

    }


    /*
        Returns true if is announcing
     */
    private boolean isAnnouncing() {
        boolean isAnnouncing = false;
        boolean isAnnouncingValue = mSharedPreferences.getBoolean("android_is_announcing", false);
        boolean isAnnouncingDialog = mSharedPreferences.getBoolean("android_is_announcement_critical", false);
        // Both the announcing flag and the critical flag must be true.
        if (isAnnouncingValue && isAnnouncingDialog) {
            isAnnouncing = true;
        }
        return isAnnouncing;
    }


    /*
        Adds the displayed player to the favorite players list, unless they are already in it
     */
    private void addPlayerToFavorites() {
        // Initializing Shared Preference variables
        final SharedPreferences.Editor editor = mSharedPreferences.edit();
        // Favourites are stored as one JSON string, and "not_found" is the default meaning no list
        // was ever saved.
        boolean duplicatePlayerFound = false;
        // Getting shared preference value
        String favoritePlayersJson = mSharedPreferences.getString("pref_fav_players_list", "not_found");
        ArrayList<FavoritePlayerInfo> favPlayersList = null;
        Gson gson = null;
        // Getting Type for Gson deserialization
        Type type = new TypeToken<ArrayList<FavoritePlayerInfo>>() {}.getType();
        // Instantiating Gson
        gson = new Gson();
        final String gamePlatformName = mCommonFunctions.getGeneralPlatformName(this, mGamePlatform);
        // Label for the snackbars: game name, "#", tag line, then the platform name in brackets.
        final String playerLabel = mSignInInfo.getGameName() + "#" + mSignInInfo.getTagLine() + " (" + gamePlatformName+ ")";

        // Checking if fav_players_list already exists
        if (!favoritePlayersJson.equals("not_found")) {
            favPlayersList = gson.fromJson(favoritePlayersJson, type);
            // Checking so that players do not duplicate in the list
            for (int i = 0; i < favPlayersList.size(); i++) {
                // The stored platform goes through checkForNullGamePlatform before comparing.
                String favoritePlayerGamePlatform = mCommonFunctions.checkForNullGamePlatform(favPlayersList.get(i).getGamePlatform());
                // A duplicate needs both the same puuid and the same platform, so one account can
                // be saved once per platform.
                if (mSignInInfo.getPuuid().equals(favPlayersList.get(i).getPuuid()) && mGamePlatform.equals(favoritePlayerGamePlatform)) {
                    duplicatePlayerFound = true;
                    break;
                }
            }

            // If a player is not found, then we can just make a new object and add them
            if (!duplicatePlayerFound) {
                // Creating new player and adding them to the list, then saving list in shared preferences
                FavoritePlayerInfo favoritePlayerInfo = new FavoritePlayerInfo(mSignInInfo.getResult(), mSignInInfo.getErrorDescription(), mSignInInfo.getErrorCode(), mSignInInfo.getPuuid(), mSignInInfo.getGameName(), mSignInInfo.getTagLine(), mSignInInfo.getActiveShard(), mGamePlatform);
                // The new entry is appended and the whole list re-serialised with the same type
                // token.
                favPlayersList.add(favoritePlayerInfo);
                editor.putString("pref_fav_players_list", gson.toJson(favPlayersList, type));
                editor.commit();
                mCommonFunctions.displaySnackbar(MatchSummariesActivity.this, mCoordinatorLayoutGameModes, getString(R.string.summaries_act_added_to_fav_list, playerLabel), true, Snackbar.LENGTH_SHORT);
            } else {
                // Create a snackbar telling the user that they already added player to their list
                mCommonFunctions.displaySnackbar(MatchSummariesActivity.this, mCoordinatorLayoutGameModes, getString(R.string.summaries_act_already_in_fav_list, playerLabel), false, Snackbar.LENGTH_LONG);
            }
        } else {
            // First favourite: a new one-entry list is created and saved.
            FavoritePlayerInfo favoritePlayerInfo = new FavoritePlayerInfo(mSignInInfo.getResult(), mSignInInfo.getErrorDescription(), mSignInInfo.getErrorCode(), mSignInInfo.getPuuid(), mSignInInfo.getGameName(), mSignInInfo.getTagLine(), mSignInInfo.getActiveShard(), mGamePlatform);
            favPlayersList = new ArrayList<>();
            favPlayersList.add(favoritePlayerInfo);
            editor.putString("pref_fav_players_list", gson.toJson(favPlayersList, type));
            editor.commit();
            mCommonFunctions.displaySnackbar(MatchSummariesActivity.this, mCoordinatorLayoutGameModes, getString(R.string.summaries_act_added_to_fav_list, playerLabel), true, Snackbar.LENGTH_SHORT);
        }
    }


    /*
        Shares a link to the player's public profile
     */
    private void shareProfile() {
        // Checking if it is a public profile
        if (mCommonFunctions.isPublicProfile(this)) {
            // Sharing is refused with a snackbar unless isPublicProfile allows it.
            String gamePlatformName = mCommonFunctions.getGeneralPlatformName(this, mGamePlatform);
            String sharingTitle = mSignInInfo.getGameName() + "#" + mSignInInfo.getTagLine() + " (" + gamePlatformName+ ")";
            // Name and tag are escaped as URL fragments so spaces and symbols survive inside the
            // query values.
            String userIdEncoded = UrlEscapers.urlFragmentEscaper().escape(mSignInInfo.getGameName());
            String tagLineEncoded = UrlEscapers.urlFragmentEscaper().escape(mSignInInfo.getTagLine());
            String bodyText = getString(R.string.summaries_act_profile_sharing_description, sharingTitle);
            // getGamePlatform maps the platform key to "pc" or "console" for the link.
            String bodyUrl = "https://app.example/user?gamename=" + userIdEncoded + "&tagline=" + tagLineEncoded + "&platform=" + getGamePlatform();
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("text/plain");
            // The chooser opens with request code 250 so onActivityResult restores the banner once
            // the sheet closes.
            shareIntent.putExtra(Intent.EXTRA_TEXT, bodyText + "\n" + bodyUrl);
            // Show the Sharing dialog
            startActivityForResult(Intent.createChooser(shareIntent, getString(R.string.summaries_act_profile_sharing_title)), Constants.REQUEST_CODE_PROFILE_SHARING_ACTIVITY);
        } else {
            // Display error message that the profile is not public
            mCommonFunctions.displaySnackbar(MatchSummariesActivity.this, mCoordinatorLayoutGameModes, getString(R.string.summaries_act_profile_sharing_warning), false, Snackbar.LENGTH_LONG);
        }
    }


    /*
        Returns "console" for PlayStation gamers and "pc" otherwise
     */
    private String getGamePlatform() {
        // Unknown platform values fall back to "pc".
        switch (mGamePlatform) {
            case "playstation":
                return "console";
            case "pc":
                return "pc";
        }
        return "pc";
    }


    /*
        To be executed after user consent
     */
    private void continueAfterConsent() {
        // Checking if should request permissions for notification or continue to the rest of the flow
        checkToDisplayNotificationPrompt();
    }


    /*
        Lets the user know through a dialog (if they are not the first time signed in players)
        of some new features that now become available
     */
    private void informAboutNewFeatures() {
        // The seen flag is saved before deciding, so the notice is offered at most once; if the
        // first sign-in was 6 hours (21600 s) ago or less, it is marked seen without showing.
        if (!mSharedPreferences.getBoolean("pref_is_info_number_12_seen", false)) {
            // Before proceeding, we need to make sure that this is not a user who just signed in
            // If they just signed in, then the date we received upon sign in should be over
            // the threshold of six hours
            long firstSignInDate = mSharedPreferences.getLong("pref_first_sign_in_date", 0);
            long secondsPassed = mCommonFunctions.getSecondsPassed(firstSignInDate);

            // Saving that users have seen the feature, and continuing with rest of the flow
            SharedPreferences.Editor editor = mSharedPreferences.edit();
            editor.putBoolean("pref_is_info_number_12_seen", true);
            editor.commit();
            // For example, a first sign-in two hours ago gives 7200 s, under 21600, so nothing is
            // shown.
            if (secondsPassed > 6 * 3600) {
                showNewInfoDialog();
            }
        }
    }


    /*
        Displays the new feature dialog
     */
    private void showNewInfoDialog() {
        // Hiding banner ad if open
        temporarilyHideBannerAd();
        // Creating new info dialog
        final InfoDialogFragment infoFragmentDialog = new InfoDialogFragment();

        // Adding title, body, button text and dialog options
        Bundle bundle = new Bundle();
        // The button opens the personal coach screen.
        bundle.putString("extra_info_title", getString(R.string.summaries_act_new_feature_title));
        bundle.putString("extra_info_body", getString(R.string.summaries_act_new_feature_body));
        bundle.putString("extra_info_button", getString(R.string.summaries_act_new_feature_button));
        // Not cancellable, so it closes only through its button.
        bundle.putBoolean("extra_info_is_cancellable", false);
        bundle.putBoolean("extra_info_is_body_centered", true);
        infoFragmentDialog.setArguments(bundle);
        // Setting on info button tap listener
        infoFragmentDialog.setInfoButtonTapListener(() -> {
            // Continuing to the personal coach activity
            continueToPersonalCoachActivity();
        });
        infoFragmentDialog.setBannerVisibilityListener(isVisible -> {
            if (!isVisible) {
                showOnlyBannerAd();
            }
        });
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.add(infoFragmentDialog, "Sample Fragment");
        // commitAllowingStateLoss lets the dialog be added from an asynchronous callback even
        // after state was saved; it is then lost if the activity is recreated.
        ft.commitAllowingStateLoss();
    }


    /*
        Checks whether the notification permission is granted, and if not, requests it or
        informs the user about it
     */
    private void checkToDisplayNotificationPrompt() {
        // Checking whether POST_NOTIFICATIONS permission is granted, in case the Android version is from Tiramisu and above
        if (Build.VERSION.SDK_INT >= 33) {
            // The runtime POST_NOTIFICATIONS permission exists from API 33; granted goes to the
            // feature notice, the rationale state to the 48-hour check, and a first request hides
            // the banner and opens the system prompt.
            if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED) {
                // Permission is granted; checking if should inform about new features
                informAboutNewFeatures();
            } else if (shouldShowRequestPermissionRationale(android.Manifest.permission.POST_NOTIFICATIONS)) {
                // Checking whether an explanation of the permission should be displayed
                checkToDisplayNotificationInfoDialog();
            } else {
                // Requesting the permission
                temporarilyHideBannerAd();
                // The launcher's callback restores the banner and continues to the feature notice
                // whatever the answer.
                mRequestPermissionLauncher.launch(android.Manifest.permission.POST_NOTIFICATIONS);
            }
        } else {
            // Permissions are automatically granted for devices under Tiramisu; informing about new features
            informAboutNewFeatures();
        }
    }


    /*
        When a user declines permission to post notifications for the first time from this activity,
        then the code enters in the shouldShowRequestPermissionRationale state
        Two days (48h) later, if the user enters one more time in this activity, and if they have declined
        permissions, then they will see a notification prompt in order to inform them about
        the yesterday report feature
     */
    private void checkToDisplayNotificationInfoDialog() {
        // Retrieving the request rationale date
        long notificationRequestDate = mSharedPreferences.getLong("pref_notification_request_date", 0);
        // Without a stored date this visit only records it. Later visits show the dialog once more
        // than 172800 s (48 h) have passed, and since the date is never reset, every later visit
        // past that point shows it again.
        if (notificationRequestDate != 0) {
            // Comparing if more than 48 hours have passed since then
            long secondsSinceRequest = mCommonFunctions.getSecondsPassed(notificationRequestDate);
            // This path does not reach the feature notice unless the dialog relaunches the prompt,
            // whose callback then offers it.
            if (secondsSinceRequest > 172800) {
                // display notification info dialog
                displayNotificationInfoDialog();
            }
        } else {
            // Saving request rationale date
            saveNotificationRequestDate();
        }
    }


    /*
        Displays an info dialog explaining why notifications are needed, and requests the
        permission again upon button tap
     */
    private void displayNotificationInfoDialog() {
        // Creating new info dialog and displaying warning
        temporarilyHideBannerAd();
        // The banner is hidden first; the launcher callback brings it back after the system
        // prompt.
        Bundle bundle = new Bundle();
        bundle.putString("extra_info_title", getString(R.string.summaries_act_notification_rationale_title));
        bundle.putString("extra_info_body", getString(R.string.summaries_act_notification_rationale_body));
        bundle.putString("extra_info_button", getString(R.string.summaries_act_new_feature_button));
        bundle.putBoolean("extra_info_is_cancellable", false);
        bundle.putBoolean("extra_info_is_body_centered", true);
        final InfoDialogFragment infoFragmentDialog = new InfoDialogFragment();
        infoFragmentDialog.setArguments(bundle);
        // Setting on info button tap listener
        infoFragmentDialog.setInfoButtonTapListener(() -> {
            // Launching again notification permission prompt
            mRequestPermissionLauncher.launch(android.Manifest.permission.POST_NOTIFICATIONS);
        });
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.add(infoFragmentDialog, "Sample Fragment");
        // Added with commitAllowingStateLoss for the same reason as the feature dialog.
        ft.commitAllowingStateLoss();
    }


    /*
        Saves the date of the first notification request in shared preferences
        We need to wait 48 hours in order to be able to display again the notification prompt
     */
    private void saveNotificationRequestDate() {
        // Only the first date is kept, so the 48-hour wait counts from the earliest request.
        long savedRequestDate = mSharedPreferences.getLong("pref_notification_request_date", 0);
        if (savedRequestDate == 0) {
            SharedPreferences.Editor editor = mSharedPreferences.edit();
            editor.putLong("pref_notification_request_date", mCommonFunctions.getCurrentDateInMillis());
            editor.commit();
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 150 is the settings screen: re-selecting the default type fires the spinner listener and
        // redraws, and ads reload when settings asks. 250 is the share chooser, and 100 with
        // result 101 is a child instance that signed out.
        if (requestCode == Constants.REQUEST_CODE_SETTINGS_ACTIVITY) {
            // Getting whether we should reload ads or not
            boolean shouldReloadAds = data.getBooleanExtra("extra_should_reload_ads", false);
            // Getting whether the default graph data type changed
            boolean didChangeDefaultGraphDataType = data.getBooleanExtra("extra_did_change_default_graph_data_type", false);
            if (didChangeDefaultGraphDataType) {
                // Setting default value
                mSpinnerGraphDataType.setSelection(mCommonFunctions.getDefaultGraphDataType(this));
            }
            if (shouldReloadAds) {
                // Reload ads
                reloadAds();
            }
        } else if (requestCode == Constants.REQUEST_CODE_PROFILE_SHARING_ACTIVITY) {
            // Unhiding banner ad
            showOnlyBannerAd();
        } else if (requestCode == Constants.REQUEST_CODE_MATCH_SUMMARIES_ACTIVITY && resultCode == Constants.RESULT_CODE_SIGN_OUT) {
            // Signs out user
            signOut();
        }
    }


    /*
        Re-performs ad load for interstitial, banner and rewarded ads
     */
    private void reloadAds() {
        // Premium users keep no interstitial or banner, but the rewarded ad is always cleared and
        // requested again.
        boolean isPremiumUser = mCommonFunctions.isPremiumUser(this);
        boolean canDisplayAds = mCommonFunctions.canDisplayAds(this);

        if (!isPremiumUser) {
            // Clearing interstitial
            mCommonFunctions.clearInterstitialAd();
            // Requesting interstitial
            mCommonFunctions.loadInterstitialAd(MatchSummariesActivity.this);
            if (canDisplayAds) {
                // Reloading banner ad
                reloadBannerAd();
            }
        }
        // We clear the rewarded ad
        mCommonFunctions.clearRewardedAd();
        // Load the rewarded ad
        mCommonFunctions.loadRewardedAd(MatchSummariesActivity.this);
    }


    /*
        If we should display yesterday report snackbar, then display it
     */
    private boolean checkToDisplaySnackbar(boolean didComeFromRefresh) {
        // Runs once per day through hasDisplayedSnackbarToday; the day is marked before the 1
        // second delay, so a second call within that second schedules nothing.
        boolean isSnackbarDisplayed = false;
        // We display the snackbar if user did not have queued matches and did not come from player search
        if (!hasQueuedMatches && !didComeFromPlayerSearch && !mCommonFunctions.hasDisplayedSnackbarToday(this)) {
            // Loop through array and return true if we find one match that is from yesterday
            if(hasOneProcessedMatchFromYesterday()) {
                // Saved that we have displayed snackbar today
                mCommonFunctions.setSnackbarAsDisplayedToday(this);
                // Display snackbar
                new Handler().postDelayed(() -> {
                    displaySnackbar(didComeFromRefresh);
                }, 1000);
                isSnackbarDisplayed = true;
            }
        }
        return isSnackbarDisplayed;
    }


    /*
        Looping through the history array to check if any processed match is from yesterday, in order to
        possibly display snackbar
     */
    private boolean hasOneProcessedMatchFromYesterday() {
        // Getting the start of yesterday in milliseconds
        long yesterdayStart = getYesterdayStartMillis();
        // Getting the end of yesterday in milliseconds
        long yesterdayEnd = getYesterdayEndMillis();

        // Called only when didComeFromPlayerSearch is false, so mHistoryArray comes from the
        // launching bundle or a refresh.
        for (int i = 0; i < mHistoryArray.length(); i++) {
            try {
                JSONObject matchListObj = mHistoryArray.getJSONObject(i);
                // Checking if is a processed in database match
                boolean isInDb = matchListObj.getBoolean("isInDb");
                // Checking if the match date is between the start and end of yesterday
                long matchDate = matchListObj.getLong("gameStartTimeMillis");
                // Only matches already in the database count, so the report is offered only when
                // its data exists.
                if (isInDb && (matchDate >= yesterdayStart && matchDate <= yesterdayEnd)) {
                    return true;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return false;
    }


    /*
        Creating a snackbar that sends user to yesterday report activity
     */
    private void displaySnackbar(boolean didComeFromRefresh) {
        String message;
        if (didComeFromRefresh) {
            message = getString(R.string.summaries_act_matches_refreshed) + " " + getString(R.string.summaries_act_report_ready);
        } else {
            message = getString(R.string.summaries_act_report_ready);
        }
        // 5000 ms is a custom duration, longer than LENGTH_LONG.
        Snackbar snack = Snackbar.make(mCoordinatorLayoutGameModes, message, 5000);
        View view = snack.getView();
        // Setting background color
        view.setBackgroundColor(ContextCompat.getColor(this, R.color.colorValorantWinGreenAlpha92));
        TextView snackbarText = view.findViewById(R.id.snackbar_text);
        snackbarText.setTextColor(ContextCompat.getColor(this, R.color.colorWhite));
        snackbarText.setTypeface(mCommonFunctions.getRegularFont(this));
        snackbarText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        // The action runs through interstitial index 10, the yesterday report.
        snack.setAction(getString(R.string.summaries_act_report_check), v -> {
            checkToDisplayInterstitial(10);
        });
        TextView snackbarButton = view.findViewById(R.id.snackbar_action);
        snackbarButton.setTextColor(ContextCompat.getColor(this, R.color.colorWhite));
        snackbarButton.setTypeface(mCommonFunctions.getRegularFont(this), Typeface.BOLD);
        snack.show();
    }


    /**
     * The receiver is registered in onResume and removed here, so broadcasts only refresh the
     * screen while it is in front.
     */
    @Override
    protected void onPause() {
        super.onPause();
        // Unregistering broadcast receiver
        unregisterBroadcastReceiver();
    }


    @Override
    protected void onResume() {
        // Order matters: billing and ad state are refreshed before the banner and reminder checks
        // that read them, and the auto refresh comes last.
        super.onResume();
        // Getting and registering broadcast receiver
        registerBroadcastReceiver();
        // Checking if BillingManager exists
        checkBillingManagerAndQueryProducts();
        // Checking ad manager singleton destroyed
        checkIfAdManagerSingletonIsDestroyed();
        // Checking if banner ad should be visible
        checkIfBannerAdShouldBeVisible();
        // Check if we should display ad reminder
        checkToSetAdReminder();
        // Checking if we should refresh matches
        checkToAutoRefresh();
    }


    /*
        Register Broadcast Receiver
     */
    private void registerBroadcastReceiver() {
        // Getting local broadcast receiver and registering it
        if (!didComeFromPlayerSearch) {
            // LocalBroadcastManager only delivers broadcasts sent inside this app's process.
            IntentFilter intentFilter = new IntentFilter("com.spikestats.ACTION_REFRESH");
            LocalBroadcastManager.getInstance(this).registerReceiver(notificationRefreshReceiver, intentFilter);
        }
    }


    /*
        Unregister Broadcast Receiver
     */
    private void unregisterBroadcastReceiver() {
        // Mirrors the registration condition, so nothing is unregistered that was never
        // registered.
        if (!didComeFromPlayerSearch) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(notificationRefreshReceiver);
        }
    }


    /*
        Checks whether should auto refresh match history or not
     */
    private void checkToAutoRefresh() {
        // A pending auto-refresh flag wins; otherwise more than 60 s between the pause date read
        // here and now triggers a refresh. The date is read before being written again, so
        // resuming 90 s later refreshes and 30 s later does not.
        if (!didComeFromPlayerSearch) {
            if (mCommonFunctions.shouldAutoRefresh(this)) {
                mCommonFunctions.setPauseDate(this, true);
                autoRefreshMatches(false);
            } else {
                // Refreshing if more than a minute has passed since the last pause date
                long pauseDate = mCommonFunctions.getPauseDate(this);
                mCommonFunctions.setPauseDate(this, true);
                // -1 means no pause date was stored, and then no refresh is triggered.
                if (pauseDate != -1 && mCommonFunctions.getSecondsPassed(pauseDate) > 60) {
                    autoRefreshMatches(false);
                }
            }
        }
    }


    /*
        Refreshes match list automatically
     */
    private void autoRefreshMatches(boolean shouldUseHistoryArray) {
        // The flag is cleared even when a request is already running, so a pending auto refresh is
        // consumed rather than retried.
        mCommonFunctions.setAutoRefresh(this, false);

        // Checking so users can't spam API calls every time they got a refresh for a match list
        if (canMakeApiCall) {
            // Block further API calls until this one has returned a response
            canMakeApiCall = false;
            // Animate refresh icon
            animateRefreshIcon();
            // Fetching the match list
            getMatchList(shouldUseHistoryArray);
        }
    }


    /*
        Refreshes match list when a refresh broadcast is received
     */
    private final BroadcastReceiver notificationRefreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Broadcast refreshes send the current history array with the request.
            if (action.equals("com.spikestats.ACTION_REFRESH")) {
                autoRefreshMatches(true);
            }
        }
    };


    /*
        Checking what the situation of in app purchase helper is. If it is null, we need to recreate
        a new instance, otherwise, a simple query of purchases should be needed
     */
    private void checkBillingManagerAndQueryProducts() {
        BillingManager billingManager = BillingManager.getInstance();
        InAppPurchaseHelper inAppPurchaseHelper = billingManager.getInAppPurchaseHelper();
        // A missing helper is created and its billing client set up; an existing one only queries
        // purchases again.
        if (inAppPurchaseHelper == null) {
            // We need to to recreate a new instance
            inAppPurchaseHelper = new InAppPurchaseHelper(this);
            inAppPurchaseHelper.setUpBillingClient();
            billingManager.setInAppPurchaseHelper(inAppPurchaseHelper);
        } else {
            // Querying purchases
            inAppPurchaseHelper.queryPurchases();
        }
    }


    /*
        Checks if the singleton class has been destroyed and if so the code that needs to be executed
     */
    private void checkIfAdManagerSingletonIsDestroyed() {
        // A destroyed singleton lost its loaded ads, so they are requested again; otherwise
        // checkIfAdLoadIsNeeded decides.
        if (mAdManager.isSingletonDestroyed()) {
            if (!mCommonFunctions.isPremiumUser(this)) {
                // Clearing interstitial
                mCommonFunctions.clearInterstitialAd();
                // Requesting interstitial
                mCommonFunctions.loadInterstitialAd(MatchSummariesActivity.this);
            }
            // We clear the rewarded ad
            mCommonFunctions.clearRewardedAd();
            // Load the rewarded ad
            mCommonFunctions.loadRewardedAd(MatchSummariesActivity.this);
        } else {
            // Checking if should load ad
            checkIfAdLoadIsNeeded();
        }
    }


    /*
        Reloads ads if needed
     */
    private void checkIfAdLoadIsNeeded() {
        // With no ad loaded, a new request waits until more than 60 s after the last one; a loaded
        // ad whose request is over 3000 s (50 min) old is replaced. A request date of -1 skips
        // both.
        boolean isPremiumUser = mCommonFunctions.isPremiumUser(this);
        if (!isPremiumUser) {
            // Getting interstitial
            InterstitialAd interstitialAd = mAdManager.getInterstitialAd();
            // Retrieving date of last interstitial request
            long interstitialRequestDate = mCommonFunctions.getInterstitialRequestDate(this);
            // For example, no interstitial loaded and the last request 70 s ago means a new
            // request; 40 s ago means none.
            if (interstitialAd == null) {
                // Requesting if more than a minute has passed since the last interstitial request
                if (interstitialRequestDate != -1 && mCommonFunctions.getSecondsPassed(interstitialRequestDate) > 60) {
                    // Requesting interstitial
                    mCommonFunctions.loadInterstitialAd(MatchSummariesActivity.this);
                }
            } else {
                // Checking if more than 50 minutes have passed since the last interstitial request,
                // So we re-request a new one
                if (interstitialRequestDate != -1 && mCommonFunctions.getSecondsPassed(interstitialRequestDate) > 3000) {
                    // Clearing interstitial
                    mCommonFunctions.clearInterstitialAd();
                    // Requesting interstitial
                    mCommonFunctions.loadInterstitialAd(MatchSummariesActivity.this);
                }
            }
        }

        // The rewarded ad follows the same timing rules and is checked for premium users too.
        RewardedAd rewardedAd = mAdManager.getRewardedAd();
        long rewardedRequestDate = mCommonFunctions.getRewardedRequestDate(this);
        if (rewardedAd == null) {
            // Requesting if more than a minute has passed since the last rewarded request
            if (rewardedRequestDate != -1 && mCommonFunctions.getSecondsPassed(rewardedRequestDate) > 60) {
                // Requesting rewarded ad
                mCommonFunctions.loadRewardedAd(MatchSummariesActivity.this);
            }
        } else {
            // Checking if more than 50 minutes have passed since the last rewarded request,
            // So we re-request a new one
            if (rewardedRequestDate != -1 && mCommonFunctions.getSecondsPassed(rewardedRequestDate) > 3000) {
                // Clearing rewarded ad
                mCommonFunctions.clearRewardedAd();
                // Requesting rewarded ad
                mCommonFunctions.loadRewardedAd(MatchSummariesActivity.this);
            }
        }
    }


    /*
        Checks if banner ad should be visible
     */
    private void checkIfBannerAdShouldBeVisible() {
        // Getting linear layout containing banner ad
        LinearLayout linearLayoutBannerAd = findViewById(R.id.linear_layout_banner_ad);

        // If ads can be displayed and the layout is hidden, reloading the banner
        boolean canDisplayAds = mCommonFunctions.canDisplayAds(this);
        // Reconciles the container with the current ad allowance: reload when allowed but hidden,
        // hide when shown but no longer allowed.
        if (canDisplayAds && linearLayoutBannerAd.getVisibility() == View.GONE) {
            // Requesting new banner ad
            reloadBannerAd();
        } else if (!canDisplayAds && linearLayoutBannerAd.getVisibility() == View.VISIBLE) {
            // Hiding banner ad
            hideBannerAdLayout();
        }
    }


    /*
        Reloads the banner ad
     */
    private void reloadBannerAd() {
        // Getting linear layout containing banner ad
        final LinearLayout linearLayoutBannerAd = findViewById(R.id.linear_layout_banner_ad);
        // The container is made visible first; an existing AdView is reused with a fresh listener,
        // and loadBannerAd only runs when none exists.
        linearLayoutBannerAd.setVisibility(View.VISIBLE);
        // Checking if linear layout contains ad view
        int bannerIndex = -1;
        for (int i = 0; i < linearLayoutBannerAd.getChildCount(); i++) {
            if (linearLayoutBannerAd.getChildAt(i) instanceof AdView) {
                bannerIndex = i;
                break;
            }
        }
        // Retrieving banner ad
        if (bannerIndex != -1) {
            final AdView adView = (AdView) linearLayoutBannerAd.getChildAt(bannerIndex);
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    // Checking if premium banner is visible and if it is, then hiding it
                    checkToHidePremiumBanner();
                    // The AdView itself may be GONE from temporarilyHideBannerAd, so a loaded ad
                    // makes it visible again.
                    if (adView.getVisibility() != View.VISIBLE) {
                        adView.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                    super.onAdFailedToLoad(loadAdError);
                    // Checking if premium is hidden and if it is, then displaying it
                    checkToDisplayPremiumBanner();
                }
            });
            // Loading a new ad
            AdRequest request = new AdRequest.Builder().build();
            adView.loadAd(request);
        } else {
            // Loading banner ad as it has not been initialised yet
            loadBannerAd();
        }
    }


    /*
        Setting up a back pressed callback
     */
    private void setBackPressListener() {
        getOnBackPressedDispatcher().addCallback(MatchSummariesActivity.this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                // A searched player's screen returns with result 104; the player's own screen
                // closes this activity and those below it in the task through finishAffinity.
                if (didComeFromPlayerSearch) {
                    finishActivity();
                } else {
                    finishAffinity();
                }
            }
        });
    }


    /*
        Interface that triggers when banner ad becomes visible or not
     */
    public interface BannerVisibilityListener {
        /*
            @param isVisible: Informs true if banner ad is visible
         */
        void onChangeVisibility(boolean isVisible);
    }
}
