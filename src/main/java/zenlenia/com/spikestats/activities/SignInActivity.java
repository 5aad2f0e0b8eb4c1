package zenlenia.com.spikestats.activities;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.UnderlineSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

import zenlenia.com.spikestats.R;
import zenlenia.com.spikestats.api.ApiCall;
import zenlenia.com.spikestats.billing.BillingManager;
import zenlenia.com.spikestats.billing.InAppPurchaseHelper;
import zenlenia.com.spikestats.dataModels.AppStatusInfo;
import zenlenia.com.spikestats.dataModels.SignInInfo;
import zenlenia.com.spikestats.dataModels.TokenTransactionData;
import zenlenia.com.spikestats.fragments.AnnouncementsDialogFragment;
import zenlenia.com.spikestats.fragments.InfoDialogFragment;
import zenlenia.com.spikestats.fragments.PlatformSelectionDialogFragment;
import zenlenia.com.spikestats.misc.CommonFunctions;
import zenlenia.com.spikestats.translations.LocaleHelper;
import zenlenia.com.spikestats.misc.Constants;

import es.dmoral.toasty.Toasty;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;

/**
 This class is the first activity that is displayed as soon as the user opens the app. It lets users sign in using their Riot Games account information.
 */
public class SignInActivity extends AppCompatActivity {

    private TextView mTextViewSignInProgress, mTextViewConsentInfo;
    private ArrayList<Drawable> mAgentPortraitsList;
    private ArrayList<Integer> mAgentPortraitIndicesList;
    private FrameLayout mFrameLayoutFirst, mFrameLayoutSecond, mFrameLayoutSignIn;
    private final int mAnimationDuration = 2500;
    private FirebaseAuth mAuth;
    private FirebaseRemoteConfig mFirebaseRemoteConfig;
    private SharedPreferences mSharedPreferences;

    /**
     * Each of the four handlers owns one stage of the portrait crossfade, so stopAnimation() can
     * cancel every pending stage by clearing all four.
     */
    private final Handler mHandler1 = new Handler(), mHandler2 = new Handler(), mHandler3 = new Handler(), mHandler4 = new Handler();
    private LinearLayout mLinearLayoutSignInProgress;
    private TextView mTextViewAppStatus;
    /**
     * canMakeStatusCall stops a second manual status check while one is still in flight.
     * isFirstTokenRequest makes the first getIdToken() call of this instance always fetch a fresh
     * token, whatever the stored expiry says.
     */
    private boolean canMakeStatusCall = true, isFirstTokenRequest = true;
    private Intent mMatchSummariesIntent;
    /**
     * Holds a shared-profile link that arrives at launch. It is only acted on once the Firebase ID
     * token is ready, and checkSharedProfileInfo() clears it afterwards.
     */
    private String mProfileSharingUrl = null;
    /**
     * isProfileSharing makes getMatchList() hold the match summaries intent back instead of
     * starting it, so the player search opened from the link is shown first.
     * didComeFromPlayerSearch makes the next onStart() skip the token and sign-in check.
     */
    private boolean isProfileSharing = false, didComeFromPlayerSearch = false;

    private final CommonFunctions mCommonFunctions = new CommonFunctions();

    //************************************************************************************
    //Functions that are called when the activity is started up are in this section
    //************************************************************************************

    @Override
    protected void attachBaseContext(Context newBase){
        super.attachBaseContext(LocaleHelper.setLocale(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_in);

        // Billing is set up first, and setUpBilling() closes any billing connection left over from
        // an earlier instance before it opens a new one.
        setUpBilling();
        initializeAds();
        setNotificationChannel();
        setToastStyle();
        // The preferences reference has to be set here, before checkForUnRecordedTransactions(),
        // the remote config callback and checkIfSignedInUser(), because all of them read or write
        // mSharedPreferences.
        setSharedPreferencesReference();
        checkForUnRecordedTransactions();
        setFirebaseReferences();
        getRemoteConfigValues();
        // The sign-in frame and progress layout references must exist before
        // checkIfSignedInUser(), which hides or shows them.
        setSignInFrameLayoutReference();
        setSignInProgressLayoutReference();
        setTitleText();
        setConsentInfoText();
        setAppStatusText();
        // Portraits are loaded before the first animation because getAgentPortrait() assumes
        // mAgentPortraitsList is non-null.
        addPortraitDrawablesToArray();
        animateInitialAgentPortrait();
        // The first portrait fades out over 2500 ms. The second frame starts fading in after 1500
        // ms, so the two crossfades overlap.
        animateAgentPortrait(1500, 5500);
        checkIfSignedInUser();
        // This only records a shared-profile link from the launch intent. The link is opened
        // later, from getIdToken(), once authentication has finished.
        handleUserProfileSharing();
    }

    //************************************************************************************
    //Overridden callback functions that are called when the activity is already on the stack are in this section
    //************************************************************************************

    /**
     * This function receives the auth code from Riot's website when the user signs in/finishes authorizing and creates an intent with data about the call so it can be handled.
     * If the intent's data contains "code=", then it means it is the auth code, otherwise an error ocurred or the app was opened from the OS rather than the browser.
     * If the latter is true, then the sign in button should be visible so the app does not freeze.
     * @param intent Describes the intent that was sent to start up this instance (activity) of the app.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        String intentAction = intent.getAction();
        String intentData = intent.getDataString();

        if(Intent.ACTION_VIEW.equals(intentAction) && intentData != null){
            // Riot's sign-in redirect comes back here because this activity sits on top of the
            // stack. The "code" query parameter is the auth code that gets exchanged for a puuid.
            if(intentData.contains("code=")){
                Uri uri = Uri.parse(intentData);
                String authCode = uri.getQueryParameter("code");
                authorizeUser(authCode);
            }else if(intentData.contains("user?gamename=") && intentData.contains("&tagline=")){
                mTextViewSignInProgress.setText(R.string.sign_in_act_signing_in);
                restartAnimations();
                checkSharedProfileInfo(intentData);
            }else if(!mSharedPreferences.getBoolean("pref_is_signed_in", false)){
                mCommonFunctions.displayNegativeToast(this, getString(R.string.error_riot_sign_in_down), Toast.LENGTH_LONG);
            }else{
                mTextViewSignInProgress.setText(R.string.sign_in_act_signing_in);
                restartAnimations();
            }
        }else if("action_open_app".equals(intentAction)){
            mTextViewSignInProgress.setText(R.string.sign_in_act_signing_in);
            Intent newIntent = new Intent(this, SignInActivity.class);
            // CLEAR_TOP brings this existing SignInActivity to the front, so the sign-in flow
            // restarts on it.
            newIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(newIntent);
            restartAnimations();
        }else if("action_change_language".equals(intentAction)){
            // The locale is reapplied to the live Resources so strings loaded after this point use
            // the newly chosen language.
            setNewLocale();
            mTextViewSignInProgress.setText(R.string.sign_in_act_signing_in);
            restartAnimations();
        }
    }

    /**
     * This restarts the agent portrait animations.
     */
    private void restartAnimations(){
        // Alpha has to be reset before restarting, otherwise the fade-in and fade-out would start
        // from whatever alpha the old animation left.
        stopAnimation();
        resetAgentFrameLayoutAlpha();
        animateInitialAgentPortrait();
        animateAgentPortrait(1500, 5500);
    }

    /**
     * Applies the language stored by LocaleHelper to this activity's current resources without
     * recreating the activity.
     */
    private void setNewLocale(){
        String language = LocaleHelper.getLanguage(this);
        Locale myLocale = new Locale(language);
        Resources res = getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        // A copy of the configuration is edited so the shared Configuration object is not changed
        // in place.
        Configuration conf = new Configuration(res.getConfiguration());
        conf.setLocale(myLocale);
        res.updateConfiguration(conf,dm);
    }

    //************************************************************************************
    //Functions related to the sign in process are in this section
    //************************************************************************************

    //************Calling the API to process sign ins*********************
    /**
     * This function sends the auth code to the server to get the puuid of the user.
     * This function hides the sign in button and displays "Signing in..." to disable the user from clicking the sign in button again, otherwise there would be 2 async calls.
     * @param authCode Says the auth code of the user after they finished signing into their Riot account so their puuid can be uncovered.
     */
    private void authorizeUser(String authCode){
        // The sign-in button is hidden before the async call so a second tap cannot start a second
        // authorization request.
        hideSignInButton();
        showSignInProgressLayout();
        hideTextViews();

        ApiCall apiCall = new ApiCall(this);
        apiCall.authorizeUser(authCode);
        // The listener is set after the request has been started. It relies on ApiCall delivering
        // its result asynchronously, after this line has run.
        apiCall.setSignInListener(signInInfo -> {
            if(signInInfo.getResult().equals("success")){
                displayPlatformSelectionDialog(signInInfo);
            }else{
                String errorDescription = signInInfo.getErrorDescription();
                String errorCode = signInInfo.getErrorCode();
                String errorMessage = getErrorMessage(errorDescription, errorCode);

                mCommonFunctions.displayNegativeToast(this, errorMessage, Toast.LENGTH_LONG);
                hideSignInProgressLayout();
                showSignInButton();
                showTextViews();
                checkAppStatus(true);
            }
        });
    }

    /**
     * The match list is only fetched once the user has picked a platform in the dialog. If the
     * dialog is dismissed without a choice, the progress layout stays up.
     */
    private void displayPlatformSelectionDialog(SignInInfo signInInfo){
        PlatformSelectionDialogFragment platformSelectionDialogFragment = new PlatformSelectionDialogFragment();
        platformSelectionDialogFragment.setPlatformSelectionListener(() -> {
            mTextViewSignInProgress.setText(R.string.sign_in_act_retrieving);
            getMatchList(signInInfo);
        });
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.add(platformSelectionDialogFragment, "Sample Fragment");
        // commitAllowingStateLoss lets the dialog be added even if the async callback arrives
        // after the activity state has been saved.
        ft.commitAllowingStateLoss();
    }

    /**
     * Maps a server error name to a localized message. Every message embeds errorCode. Unknown
     * names, including ones added later on the server, fall back to the default auth error. A null
     * errorName throws in the switch.
     */
    private String getErrorMessage(String errorName, String errorCode){
        String errorMessage;
        switch (errorName) {
            // Both error names share one message, and so do the session-expired pair further down.
            case "active_shard_error":
            case "user_not_found":
                errorMessage = getString(R.string.error_user_not_found, errorCode);
                break;
            case "history_array_null":
                errorMessage = getString(R.string.error_history_array_null, errorCode);
                break;
            case "history_array_empty":
                errorMessage = getString(R.string.error_history_array_empty, errorCode);
                break;
            case "auth_code_reset":
            case "user_puuid_not_found":
                errorMessage = getString(R.string.error_session_expired, errorCode);
                break;
            case "auth_code_invalid":
                errorMessage = getString(R.string.error_auth_code_invalid, errorCode);
                break;
            default:
                errorMessage = getString(R.string.error_default_auth_error, errorCode);
        }

        return errorMessage;
    }

    /**
     * This function sends the puuid, active shard, platform, and IDs to get the match list so the Match Summaries Activity can display the data.
     * @param signInInfo Says the information related to signing in such as the puuid, active shard, and the error code.
     */
    private void getMatchList(SignInInfo signInInfo){
        ApiCall apiCall = new ApiCall(this);
        // The flag value true and the null argument are passed as they are. The platform always
        // comes from the stored game platform setting.
        apiCall.getMatchList(signInInfo.getPuuid(), signInInfo.getActiveShard(), true, null, mCommonFunctions.getGamePlatform(this));
        apiCall.setMatchListListener(matchListInfo -> {
            // wasSignedIn is read inside the callback, so it reflects the stored state when the
            // response arrives, not when the request was sent.
            boolean wasSignedIn = mSharedPreferences.getBoolean("pref_is_signed_in", false);

            if(matchListInfo.getResult().equals("success")){
                String puuid = signInInfo.getPuuid();
                SharedPreferences.Editor editor = mSharedPreferences.edit();
                // The first-sign-in-only data, including the first sign-in date and the
                // public-profile default, is written just once, so later sign-ins never overwrite
                // it.
                if(!wasSignedIn){
                    apiCall.updateProfileVisibilityAndGetTotalTokens(puuid, true, true);
                    editor.putBoolean("pref_is_signed_in", true);
                    editor.putString("pref_player_puuid", puuid);
                    editor.putLong("pref_first_sign_in_date", mCommonFunctions.getCurrentDateInMillis());
                    editor.putBoolean("pref_is_profile_public", true);
                    setCrashlyticsUserId(puuid);
                }
                // Shard, Riot ID and refresh time are refreshed on every successful fetch.
                editor.putString("pref_player_shard", signInInfo.getActiveShard());
                editor.putString("pref_player_game_name", signInInfo.getGameName());
                editor.putString("pref_player_tag_line", signInInfo.getTagLine());
                editor.putLong("pref_match_list_refresh_time", mCommonFunctions.getCurrentDateInMillis());
                // commit() writes synchronously, so MatchSummariesActivity sees the signed-in
                // state as soon as it starts.
                editor.commit();

                mCommonFunctions.setAutoRefresh(this, false);
                mCommonFunctions.setPauseDate(this, true);

                Intent intent = new Intent(this, MatchSummariesActivity.class);
                Bundle extras = new Bundle();
                extras.putParcelable("extra_sign_in_info", signInInfo);
                extras.putStringArrayList("extra_game_modes_keys_list", matchListInfo.getGameModesKeysList());
                extras.putStringArrayList("extra_game_modes_names_list", matchListInfo.getGameModesNamesList());
                extras.putSerializable("extra_graph_data_list", matchListInfo.getGraphDataList());
                extras.putSerializable("extra_matches_map", matchListInfo.getMatchesMap());
                extras.putBoolean("extra_is_first_sign_in", matchListInfo.isFirstSignIn());
                extras.putBoolean("extra_has_queued_matches", matchListInfo.hasQueuedMatches());
                extras.putStringArrayList("extra_all_match_ids_list", matchListInfo.getMatchIdsList());
                // The history array is passed as a JSON string rather than as an object.
                extras.putString("extra_history_array", matchListInfo.getHistoryArray().toString());
                extras.putBoolean("extra_did_come_from_player_search", false);
                extras.putString("extra_game_platform", mCommonFunctions.getGamePlatform(this));
                extras.putSerializable("extra_queue_ids_map_for_ai", matchListInfo.getQueueIdsForAiMap());
                intent.putExtra("bundle", extras);
                // Animations are stopped before leaving so the pending handler runnables don't
                // keep touching views in the background.
                stopAnimation();

                if(!isProfileSharing){
                    didComeFromPlayerSearch = false;
                    // Request code 100 is what onActivityResult() checks for to detect a sign-out,
                    // which comes back as result 101.
                    startActivityForResult(intent, Constants.REQUEST_CODE_MATCH_SUMMARIES_ACTIVITY);
                }else{
                    isProfileSharing = false;
                    // Kept until the player search started for the shared profile returns 103, and
                    // only then launched.
                    mMatchSummariesIntent = intent;
                }
            }else{
                String errorDescription = matchListInfo.getErrorDescription();
                String errorCode = matchListInfo.getErrorCode();
                String errorMessage = getErrorMessage(errorDescription, errorCode);

                // An already signed-in user never saw the sign-in button, so it is only restored
                // for users who were signing in fresh.
                if(!wasSignedIn){
                    hideSignInProgressLayout();
                    showSignInButton();
                    showTextViews();
                }
                mCommonFunctions.displayNegativeToast(this, errorMessage, Toast.LENGTH_LONG);
                checkAppStatus(true);
            }
        });
    }

    //************Sign In Requests*********************
    /**
     * This function lets the user pre-emptively see the match summaries activity if they are already signed in.
     * If the auth_code value has been reset in the server's database, the puuid is not found, or if there is a different error,
     * then the user should not have access to the match summaries activity.
     */
    private void getSignedInUserInfo(){
        if(isConnected()){
            // If no puuid is stored, an empty string is sent. The server's error reply then
            // decides what happens.
            String puuid = mSharedPreferences.getString("pref_player_puuid", "");
            ApiCall apiCall = new ApiCall(this);
            apiCall.getSignedInUser(puuid);
            apiCall.setSignInListener(signInInfo -> {
                if(signInInfo.getResult().equals("success")){
                    mTextViewSignInProgress.setText(R.string.sign_in_act_retrieving);
                    // The profile visibility and token request is fired alongside the match list
                    // fetch, and neither waits for the other.
                    apiCall.getProfileVisibilityAndTotalTokens(puuid);
                    getMatchList(signInInfo);
                }else{
                    String errorDescription = signInInfo.getErrorDescription();
                    String errorCode = signInInfo.getErrorCode();
                    String errorMessage = getErrorMessage(errorDescription, errorCode);

                    // Only these two errors mean the stored session is no longer valid. For any
                    // other error the user stays marked as signed in, and the progress layout
                    // stays visible.
                    if(errorDescription.equals("user_puuid_not_found") || errorDescription.equals("auth_code_reset")){
                        SharedPreferences.Editor editor = mSharedPreferences.edit();
                        editor.putBoolean("pref_is_signed_in", false);
                        editor.commit();
                        setSignInText();
                        hideSignInProgressLayout();
                        showSignInButton();
                        showTextViews();
                    }

                    mCommonFunctions.displayNegativeToast(this, errorMessage, Toast.LENGTH_LONG);
                    checkAppStatus(true);
                }
            });
        }else{
            mCommonFunctions.displayNegativeToast(this, getString(R.string.error_no_internet_connection), Toast.LENGTH_LONG);
        }
    }

    //************************************************************************************
    //Functions related to miscellaneous tasks that need to be done at start up are in this section
    //************************************************************************************

    //************SharedPreferences file naming*********************
    private void setSharedPreferencesReference(){
        mSharedPreferences = getSharedPreferences("player_preferences", Context.MODE_PRIVATE);
    }

    private void checkForUnRecordedTransactions(){
        HashMap<String, TokenTransactionData> transactionsMap = mCommonFunctions.getTransactionsMap(this);
        // Transactions stored locally but never recorded on the server are re-sent on every launch
        // until getTransactionsMap() no longer returns them.
        if(!transactionsMap.isEmpty()){
            for(TokenTransactionData transactionData : transactionsMap.values()){
                new ApiCall(this).updateTokens(transactionData, true, true, false);
            }
        }
    }

    //************Billing*********************
    private void setUpBilling(){
        BillingManager manager = BillingManager.getInstance();
        InAppPurchaseHelper inAppPurchaseHelper = manager.getInAppPurchaseHelper();

        if(inAppPurchaseHelper != null){
            // The previous helper's connection is ended before it is replaced, so two billing
            // clients are never left connected at once.
            inAppPurchaseHelper.endBillingClientConnection();
        }

        inAppPurchaseHelper = new InAppPurchaseHelper(this);
        inAppPurchaseHelper.setUpBillingClient();
        manager.setInAppPurchaseHelper(inAppPurchaseHelper);
    }

    //************Ads*********************
    /**
     * This function initializes the Google Ad Network Mobile SDK on a background thread and then loads the ads on the UI Thread.
     */
    private void initializeAds(){
        // MobileAds.initialize runs off the main thread. loadAds() goes back to the UI thread
        // because ad loading works on the activity.
        new Thread(() -> {
            MobileAds.initialize(SignInActivity.this, initializationStatus -> {});
            // loadAds() is posted right after initialize() returns, without waiting for the
            // initialization callback.
            runOnUiThread(() -> loadAds());
        }).start();
    }

    /**
     * This function loads the interstitial and rewarded ads upon starting the app.
     */
    private void loadAds(){
        // Premium users skip interstitials, but rewarded ads are always loaded.
        if(!mCommonFunctions.isPremiumUser(this)){
            mCommonFunctions.clearInterstitialAd();
            mCommonFunctions.loadInterstitialAd(this);
        }

        mCommonFunctions.clearRewardedAd();
        mCommonFunctions.loadRewardedAd(this);
    }

    //************Notification Channel*********************
    /**
     * This function creates notification channel on the applicable APIs so notifications can be posted.
     */
    private void setNotificationChannel(){
        // Notification channels exist only from API 26 (Android O). Creating a channel with an
        // existing ID again is harmless.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel("spike_stats_notification_channel", "Spike Stats Notification Channel", NotificationManager.IMPORTANCE_DEFAULT);
            channel.setDescription("Default Notification");

            NotificationManager manager = getSystemService(NotificationManager.class);
            manager.createNotificationChannel(channel);
        }
    }

    //************Toast style*********************
    /**
     * This function sets the font of the Toasty messages.
     */
    private void setToastStyle(){
        Typeface regularFont = mCommonFunctions.getRegularFont(this);
        Toasty.Config.getInstance()
                .setToastTypeface(regularFont)
                .allowQueue(false) // prevents several Toastys from queuing
                .apply();
    }

    //************************************************************************************
    //Functions related to setting up the visibility of certain items on the UI at start up are in this section
    //************************************************************************************

    //************Sign in button and Progress Layout visibility*********************
    private void setSignInFrameLayoutReference(){
        mFrameLayoutSignIn = findViewById(R.id.frame_layout_sign_in);
    }

    private void setSignInProgressLayoutReference(){
        mLinearLayoutSignInProgress = findViewById(R.id.linear_layout_sign_in_progress);
        mTextViewSignInProgress = findViewById(R.id.text_view_sign_in_progress);
        mTextViewSignInProgress.setTypeface(mCommonFunctions.getRegularFont(this));
        mTextViewSignInProgress.setText(R.string.sign_in_act_signing_in);
    }

    private void showSignInProgressLayout(){
        mTextViewSignInProgress.setText(R.string.sign_in_act_signing_in);
        mLinearLayoutSignInProgress.setVisibility(View.VISIBLE);
    }

    private void hideSignInProgressLayout(){
        mLinearLayoutSignInProgress.setVisibility(View.GONE);
    }

    private void showSignInButton(){
        mFrameLayoutSignIn.setVisibility(View.VISIBLE);
    }

    private void hideSignInButton(){
        mFrameLayoutSignIn.setVisibility(View.GONE);
    }

    //************Animate agent portraits*********************
    /**
     * This function sets the first image view to make sure the agent portrait it starts with is not identical to the previous one picked.
     * Then the image view is subsequently faded out.
     */
    private void animateInitialAgentPortrait(){
        // Looked up on every call because restartAnimations() and onActivityResult() run this
        // again after onCreate.
        mFrameLayoutFirst = findViewById(R.id.frame_layout_agent_portrait_1);
        ImageView imageViewFirst = findViewById(R.id.image_view_agent_portrait_1);
        Drawable portrait = getAgentPortrait();
        imageViewFirst.setImageDrawable(portrait);
        // animate() starts without start(); a ViewPropertyAnimator runs on the next frame by
        // itself.
        mFrameLayoutFirst.animate().alpha(0f).setDuration(mAnimationDuration);
    }

    /**
     * This function crossfades two agent portrait image views to ensure the shown agent is not identical to the one before.
     */
    private void animateAgentPortrait(int firstDelay, int secondDelay){
        mFrameLayoutSecond = findViewById(R.id.frame_layout_agent_portrait_2);
        ImageView imageViewFirst = findViewById(R.id.image_view_agent_portrait_1);
        ImageView imageViewSecond = findViewById(R.id.image_view_agent_portrait_2);

        mHandler1.postDelayed(() -> {
            imageViewSecond.setImageDrawable(getAgentPortrait());
            mFrameLayoutSecond.animate().alpha(1f).setDuration(mAnimationDuration);

            //Frame Layout 2 starts fading out
            mHandler2.postDelayed(() -> {
                mFrameLayoutSecond.animate().alpha(0f).setDuration(mAnimationDuration);
            }, mAnimationDuration);
        }, firstDelay);

        mHandler3.postDelayed(() -> {
            imageViewFirst.setImageDrawable(getAgentPortrait());
            mFrameLayoutFirst.animate().alpha(1f).setDuration(mAnimationDuration);

            //Frame Layout 1 starts fading out
            mHandler4.postDelayed(() -> {
                mFrameLayoutFirst.animate().alpha(0f).setDuration(mAnimationDuration);

                // This recursion keeps the loop running indefinitely. Only stopAnimation() breaks
                // the chain, by removing the pending runnables.
                animateAgentPortrait(1500, 5500);
            }, mAnimationDuration);
        }, secondDelay);
    }

    /**
     * This method adds each agent portrait to an array list in a shuffled order that is kept for later refills.
     */
    private void addPortraitDrawablesToArray(){
        ArrayList<Drawable> listOfPortraits = new ArrayList<>();
        Drawable portraitChamber = ContextCompat.getDrawable(this, R.drawable.agent_chamber_portrait);
        Drawable portraitNeon = ContextCompat.getDrawable(this, R.drawable.agent_neon_portrait);
        Drawable portraitTejo = ContextCompat.getDrawable(this, R.drawable.agent_tejo_portrait);
        Drawable portraitVyse = ContextCompat.getDrawable(this, R.drawable.agent_vyse_portrait);
        listOfPortraits.add(portraitChamber);
        listOfPortraits.add(portraitNeon);
        listOfPortraits.add(portraitTejo);
        listOfPortraits.add(portraitVyse);

        // The null check makes the shuffle run only on the first call. Later calls reuse
        // mAgentPortraitIndicesList and just append drawables.
        if(mAgentPortraitsList == null){
            mAgentPortraitsList = new ArrayList<>();
            mAgentPortraitIndicesList = new ArrayList<>();

            for(int i = 0; i < listOfPortraits.size(); i++){
                mAgentPortraitIndicesList.add(i);
            }

            Collections.shuffle(mAgentPortraitIndicesList);
        }

        for(int i = 0; i < mAgentPortraitIndicesList.size(); i++){
            Drawable portrait = listOfPortraits.get(mAgentPortraitIndicesList.get(i));
            mAgentPortraitsList.add(portrait);
        }
    }

    /**
     * This function returns an agent portrait from the array of agent portraits.
     */
    private Drawable getAgentPortrait(){
        // Consumes portraits from the front. An empty list is refilled in the same shuffled order,
        // so it never runs out.
        if(mAgentPortraitsList.size() == 0){
            addPortraitDrawablesToArray();
        }

        Drawable portrait = mAgentPortraitsList.get(0);
        mAgentPortraitsList.remove(0);
        return portrait;
    }

    //************Title and Consent Info Text*********************
    private void setTitleText(){
        TextView topTitle = findViewById(R.id.text_view_app_title_top);
        TextView bottomTitle = findViewById(R.id.text_view_app_title_bottom);
        Typeface titleFont = mCommonFunctions.getTitleFont(this);
        topTitle.setTypeface(titleFont);
        bottomTitle.setTypeface(titleFont);
        topTitle.setText("SPIKE");
        bottomTitle.setText("STATS");
    }

    private void setConsentInfoText(){
        mTextViewConsentInfo = findViewById(R.id.text_view_consent_info);
        mTextViewConsentInfo.setTypeface(mCommonFunctions.getRegularFont(this));
        setConsentInfoString();
    }

    private void setConsentInfoString(){
        String bodyText = getString(R.string.sign_in_act_profile_visibility_info);
        String underlineText = getString(R.string.sign_in_act_profile_visibility_more_info);
        // If a translation does not contain the "more info" phrase inside the body text, the text
        // is shown without an underline, and the whole view stays clickable either way.
        int underlineTextPosition = bodyText.indexOf(underlineText);

        if(underlineTextPosition != -1){
            Spannable spannableString = new SpannableString(bodyText);
            spannableString.setSpan(new UnderlineSpan(), underlineTextPosition, underlineTextPosition + underlineText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            mTextViewConsentInfo.setText(spannableString);
        }else{
            mTextViewConsentInfo.setText(bodyText);
        }

        mTextViewConsentInfo.setOnClickListener(view -> {
            showMoreConsentInfoDialog();
        });
    }

    private void showMoreConsentInfoDialog(){
        Bundle extras = new Bundle();
        // The dialog reuses the same "more info" string as its title, uppercased with the default
        // locale.
        extras.putString("extra_info_title", getString(R.string.sign_in_act_profile_visibility_more_info).toUpperCase());
        extras.putString("extra_info_body", getString(R.string.sign_in_act_profile_visibility_dialog_body));
        extras.putString("extra_info_button", getString(R.string.sign_in_no_default_browser_button));
        extras.putBoolean("extra_info_is_cancellable", true);
        extras.putBoolean("extra_info_is_body_centered", true);

        InfoDialogFragment infoDialogFragment = new InfoDialogFragment();
        infoDialogFragment.setArguments(extras);
        infoDialogFragment.show(getSupportFragmentManager(), "Sample Fragment");
    }

    //************App Status Text*********************
    private void setAppStatusText(){
        mTextViewAppStatus = findViewById(R.id.text_view_app_status);
        mTextViewAppStatus.setTypeface(mCommonFunctions.getRegularFont(this));
        mTextViewAppStatus.setPaintFlags(mTextViewAppStatus.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        mTextViewAppStatus.setText(R.string.sign_in_act_service_status);

        mTextViewAppStatus.setOnClickListener(textView -> {
            if(isConnected()){
                // Taps made while a status call is pending are ignored silently. The flag is only
                // reset in the checkAppStatus() callback.
                if(canMakeStatusCall){
                    canMakeStatusCall = false;
                    mCommonFunctions.displayNegativeToast(this, getString(R.string.sign_in_act_checking), Toast.LENGTH_SHORT);
                    checkAppStatus(false);
                }
            }else{
                mCommonFunctions.displayNegativeToast(this, getString(R.string.error_service_status), Toast.LENGTH_LONG);
            }
        });
    }

    private void showTextViews(){
        mTextViewAppStatus.setText(R.string.sign_in_act_service_status);
        // The consent string is rebuilt so the underline and text follow the current locale after
        // a language change.
        setConsentInfoString();
        mTextViewAppStatus.setVisibility(View.VISIBLE);
        mTextViewConsentInfo.setVisibility(View.VISIBLE);
    }

    private void hideTextViews(){
        mTextViewAppStatus.setVisibility(View.GONE);
        mTextViewConsentInfo.setVisibility(View.GONE);
    }

    /**
     * isSilentMode suppresses the "no issues" and failure toasts. A non-empty status body is
     * always shown in a dialog, even in silent mode.
     */
    private void checkAppStatus(boolean isSilentMode){
        ApiCall apiCall = new ApiCall(this);
        apiCall.setAppStatusListener(appStatusInfo -> {
            canMakeStatusCall = true;
            if(appStatusInfo.getResult().equals("success")){
                // An empty body on success means there is no current service announcement.
                if(appStatusInfo.getBody().equals("")){
                    if(!isSilentMode){
                        mCommonFunctions.displayNegativeToast(this, getString(R.string.sign_in_act_no_issues), Toast.LENGTH_LONG);
                    }
                }else{
                    showAnnouncementsDialog(appStatusInfo);
                }
            }else{
                if(!isSilentMode){
                    String errorCode = appStatusInfo.getErrorCode();
                    mCommonFunctions.displayNegativeToast(this, getString(R.string.error_could_not_check_service_status, errorCode), Toast.LENGTH_LONG);
                }
            }
        });
        apiCall.getAppStatusInfo("android-status");
    }

    private void showAnnouncementsDialog(AppStatusInfo appStatusInfo){
        AnnouncementsDialogFragment announcementsDialogFragment = new AnnouncementsDialogFragment();
        Bundle extras = new Bundle();
        extras.putBoolean("extra_is_announcements", false);
        extras.putParcelable("extra_app_status_info", appStatusInfo);
        announcementsDialogFragment.setArguments(extras);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.add(announcementsDialogFragment, "Sample Fragment");
        ft.commitAllowingStateLoss();
    }

    //************Sign in button*********************
    /**
     * This method works differently if the user is not signed in vs if they are already signed in.
     * If they are sign in, then it displays "Signing in..." and hides the sign in button.
     * If they aren't sign in, then it sets up the sign in button so it opens the Riot Sign in page.
     */
    private void checkIfSignedInUser(){
        // Signed-in users never see the button. The actual re-sign-in waits for the Firebase token
        // in onStart() and getIdToken().
        if(mSharedPreferences.getBoolean("pref_is_signed_in", false)){
            hideSignInButton();
            showSignInProgressLayout();
            hideTextViews();
            setCrashlyticsUserId(mSharedPreferences.getString("pref_player_puuid", ""));
        }else{
            setSignInText();
        }
    }

    private void setCrashlyticsUserId(String puuid){
        // An empty puuid is skipped so Crashlytics never gets an empty user ID.
        if(!puuid.equals("")){
            FirebaseCrashlytics.getInstance().setUserId(puuid);
        }
    }

    /**
     * This function checks if the device is connected or not.
     * @return  A value indicating whether the user has any form of network connection.
     */
    private boolean isConnected(){
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();

        return networkInfo != null && networkInfo.isConnected();
    }

    private void setSignInText(){
        TextView signInText = findViewById(R.id.text_view_sign_in);
        signInText.setTypeface(mCommonFunctions.getRegularFont(this));
        signInText.setText(R.string.sign_in_act_sign_in);

        // The click listener is only attached here, so the frame does nothing until this method
        // has run.
        mFrameLayoutSignIn.setOnClickListener(view -> {
            startLoginFlow();
        });
    }

    private void startLoginFlow(){
        if(isConnected()){
            try{
                // Opens Riot's OAuth page in the browser. The redirect brings the auth code back
                // through onNewIntent().
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://auth.riotgames.com/authorize?client_id=YOUR_CLIENT_ID&redirect_uri=https://login.example/oauth-login&response_type=code&scope=openid+offline_access"));
                startActivity(intent);
            }catch(ActivityNotFoundException exception){
                exception.printStackTrace();
                showDefaultBrowserNotFoundDialog();
            }
        }else{
            mCommonFunctions.displayNegativeToast(this, getString(R.string.error_no_internet_connection), Toast.LENGTH_LONG);
        }
    }

    private void showDefaultBrowserNotFoundDialog(){
        Bundle extras = new Bundle();
        extras.putString("extra_info_title", getString(R.string.sign_in_no_default_browser_title));
        extras.putString("extra_info_body", getString(R.string.sign_in_no_default_browser_body));
        extras.putString("extra_info_button", getString(R.string.sign_in_no_default_browser_button));
        extras.putBoolean("extra_info_is_cancellable", true);
        extras.putBoolean("extra_info_is_body_centered", true);

        InfoDialogFragment infoDialogFragment = new InfoDialogFragment();
        infoDialogFragment.setArguments(extras);
        infoDialogFragment.show(getSupportFragmentManager(), "Sample Fragment");
    }

    /**
     * This callback function is called when the user returns from the Match Summaries or Player Search activity.
     * If requestCode equals 100, then it is the Match Summaries activity that was called after the user signed in.
     * If resultCode equals 101, then the user signed out.
     * If requestCode equals 200 and resultCode equals 103, the user returned from the Player Search activity opened by a shared profile link.
     * @param requestCode Says the ID of the unique request when the intent was sent out so the target activity can be handled when it returns the information.
     * @param resultCode Says the result of the activity on the other end.
     * @param data Provides extra data about the result of the activity.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if(requestCode == Constants.REQUEST_CODE_MATCH_SUMMARIES_ACTIVITY){
            // Result 101 means the user signed out. The UI goes back to the sign-in state and the
            // portrait loop restarts, since stopAnimation() ended it earlier.
            if(resultCode == Constants.RESULT_CODE_SIGN_OUT){
                setSignInText();
                hideSignInProgressLayout();
                showSignInButton();
                showTextViews();
                resetAgentFrameLayoutAlpha();
                animateInitialAgentPortrait();
                animateAgentPortrait(1500, 5500);
            }
        }else if(requestCode == Constants.REQUEST_CODE_PLAYER_SEARCH_ACTIVITY){
            if(resultCode == Constants.RESULT_CODE_PLAYER_SEARCH_ACTIVITY_FINISHED){
                isProfileSharing = false;
                // Set so the onStart() that follows this result skips token and sign-in handling,
                // which would otherwise fetch the match list a second time.
                didComeFromPlayerSearch = true;
                if(mMatchSummariesIntent != null){
                    // The match summaries intent prepared while the player search was showing is
                    // only launched now. If the fetch failed or hasn't finished, nothing opens.
                    startActivityForResult(mMatchSummariesIntent, Constants.REQUEST_CODE_MATCH_SUMMARIES_ACTIVITY);
                }
                mMatchSummariesIntent = null;
            }
        }
    }

    private void resetAgentFrameLayoutAlpha(){
        // Frame 1 starts fully shown and frame 2 hidden, matching the state
        // animateInitialAgentPortrait() expects.
        mFrameLayoutFirst.setAlpha(1f);
        mFrameLayoutSecond.setAlpha(0f);
    }

    //************************************************************************************
    //Functions related to Firebase authentication are in this section
    //************************************************************************************

    //************Firebase references*********************
    private void setFirebaseReferences(){
        mAuth = FirebaseAuth.getInstance();
        FirebaseAnalytics.getInstance(this);
    }

    //************Remote config values*********************
    /**
     * This function listens onto fetchAndActivate() only once to check if the data in the Firebase Remote config console is different from what this specific installation of the app uses underneath.
     * If so, it stores the updated information locally in a shared preferences file.
     */
    private void getRemoteConfigValues(){
        mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                .setMinimumFetchIntervalInSeconds(3600)
                .build();
        mFirebaseRemoteConfig.setConfigSettingsAsync(configSettings);
        // Defaults from remote_config_defaults apply whenever a key has no fetched value.
        mFirebaseRemoteConfig.setDefaultsAsync(R.xml.remote_config_defaults);
        mFirebaseRemoteConfig.fetchAndActivate()
                .addOnCompleteListener(this, task -> {
                    // On failure, the values already in preferences from an earlier successful
                    // fetch stay as they are.
                    if(task.isSuccessful()){
                        boolean isAnnouncing = mFirebaseRemoteConfig.getBoolean("android_is_announcing");
                        boolean isAnnouncementCritical = mFirebaseRemoteConfig.getBoolean("android_is_announcement_critical");
                        long matchListRefreshThresholdValue = mFirebaseRemoteConfig.getLong("match_list_refresh_threshold");
                        long numberOfMatchesToDisplay = mFirebaseRemoteConfig.getLong("number_of_matches_to_display");
                        long leaderboardFetchThreshold = mFirebaseRemoteConfig.getLong("leaderboard_fetch_threshold");
                        long interstitialAdPeriod = mFirebaseRemoteConfig.getLong("interstitial_display_frequency");
                        long rewardedAdPeriod = mFirebaseRemoteConfig.getLong("rewarded_ad_period");
                        String discordLink = mFirebaseRemoteConfig.getString("discord_link");
                        long rewardedAdTokens = mFirebaseRemoteConfig.getLong("rewarded_token_count");
                        long premiumExtraTokens = mFirebaseRemoteConfig.getLong("premium_extra_token");
                        boolean isAiEnabled = mFirebaseRemoteConfig.getBoolean("android_is_ai_enabled");
                        long rewardedTimeoutPeriod = mFirebaseRemoteConfig.getLong("rewarded_timeout_period");
                        long reminderPeriod = mFirebaseRemoteConfig.getLong("reminder_period");
                        boolean isReminderEnabled = mFirebaseRemoteConfig.getBoolean("android_is_reminder_enabled");
                        long reminderNotificationRange = mFirebaseRemoteConfig.getLong("reminder_notification_range");

                        // The values are copied into preferences so other parts of the app can
                        // read them without going through Remote Config.
                        SharedPreferences.Editor editor = mSharedPreferences.edit();
                        editor.putBoolean("android_is_announcing", isAnnouncing);
                        editor.putBoolean("android_is_announcement_critical", isAnnouncementCritical);
                        editor.putLong("match_list_refresh_threshold", matchListRefreshThresholdValue);
                        editor.putLong("number_of_matches_to_display", numberOfMatchesToDisplay);
                        editor.putLong("leaderboard_fetch_threshold", leaderboardFetchThreshold);
                        editor.putLong("interstitial_display_frequency", interstitialAdPeriod);
                        editor.putLong("rewarded_ad_period", rewardedAdPeriod);
                        editor.putString("discord_link", discordLink);
                        editor.putLong("rewarded_token_count", rewardedAdTokens);
                        editor.putLong("premium_extra_token", premiumExtraTokens);
                        editor.putBoolean("android_is_ai_enabled", isAiEnabled);
                        editor.putLong("rewarded_timeout_period", rewardedTimeoutPeriod);
                        editor.putLong("reminder_period", reminderPeriod);
                        editor.putBoolean("android_is_reminder_enabled", isReminderEnabled);
                        editor.putLong("reminder_notification_range", reminderNotificationRange);
                        editor.commit();
                    }else{
                        Log.d("Spike Stats","Remote Config - fetchAndActivate() failed.");
                    }
                });
    }

    //************Firebase anonymous authentication*********************
    /**
     * This function checks if there is a current user that is signed in already or not.
     * If so, it retrieves the current user, otherwise it calls a method to sign in as anonymous.
     */
    @Override
    protected void onStart() {
        super.onStart();
        // After returning from a shared-profile player search, one token and sign-in pass is
        // skipped, and the flag is cleared so the next start runs it again.
        if(!didComeFromPlayerSearch){
            FirebaseUser currentUser = mAuth.getCurrentUser();
            if(currentUser == null){
                signInAsAnonymous();
            }else{
                getIdToken(currentUser);
            }
        }else{
            didComeFromPlayerSearch = false;
        }
    }

    /**
     * This function starts the authentication portion with Firebase.
     * It checks if Internet connection is available or not and signs in anonymously.
     */
    private void signInAsAnonymous(){
        if(isConnected()){
            mAuth.signInAnonymously()
                    .addOnCompleteListener(this, task -> {
                        if(task.isSuccessful()){
                            // The Firebase user is fetched again here because signInAnonymously()
                            // has just created it.
                            getIdToken(mAuth.getCurrentUser());
                        }else{
                            Log.d("Spike Stats", "Authentication - signInAnonymously() failed", task.getException());
                            // Failure is split into two cases: a generic error (code 930) when
                            // Play services are present, and an alert that Play services are
                            // required when they are not.
                            if(isGooglePlayServicesAvailable()){
                                mCommonFunctions.displayNegativeToast(SignInActivity.this, getString(R.string.error_initialization_failed, "930"), Toast.LENGTH_LONG);
                                checkAppStatus(true);
                            }else{
                                displayGooglePlayServicesRequiredAlert();
                            }
                        }
                    });
        }else{
            mCommonFunctions.displayNegativeToast(this, getString(R.string.error_no_internet_anon_sign_in), Toast.LENGTH_LONG);
        }
    }

    private void displayGooglePlayServicesRequiredAlert(){
        // A status object built locally and marked as a success, so the announcements dialog shows
        // the Play services message.
        AppStatusInfo appStatusInfo = new AppStatusInfo("success", "", "0", getString(R.string.sign_in_google_play_req_title), getString(R.string.sign_in_google_play_req_title_body), "");
        showAnnouncementsDialog(appStatusInfo);
    }

    /**
     * This async function receives the signed in user's token so it can be used to authenticate calls to the API that accept the user's puuid as a URL parameter.
     * The token is only requested again on the first request or when it should be refreshed, so this function should be called every time the app is started.
     * @param user    Represents the user's account on Firebase.
     */
    private void getIdToken(FirebaseUser user){
        if(isConnected()){
            // -1 means no token has been stored yet, and that value is passed to
            // shouldRefreshIdToken() as it is.
            long idTokenExpirationDate = mSharedPreferences.getLong("pref_id_token_expiration_date", -1);
            boolean shouldRefreshToken = mCommonFunctions.shouldRefreshIdToken(idTokenExpirationDate);

            // A token request is skipped only when this instance has already requested one and the
            // stored token does not need refreshing.
            if(!isFirstTokenRequest && !shouldRefreshToken){
                if(mProfileSharingUrl != null){
                    checkSharedProfileInfo(mProfileSharingUrl);
                }
                continueIfSignedInUser();
                return;
            }

            isFirstTokenRequest = false;
            // true forces a token refresh, because this point is only reached on the first request
            // or when a refresh is due.
            user.getIdToken(true)
                    .addOnCompleteListener(task -> {
                        if(task.isSuccessful()){
                            String idToken = task.getResult().getToken();
                            // Firebase gives the expiration timestamp in seconds, and it is
                            // multiplied by 1000 to store milliseconds. For example, 1700000000
                            // becomes 1700000000000.
                            long newIdTokenExpirationDate = task.getResult().getExpirationTimestamp() * 1000;
                            SharedPreferences.Editor editor = mSharedPreferences.edit();
                            editor.putString("pref_id_token", idToken);
                            editor.putLong("pref_id_token_expiration_date", newIdTokenExpirationDate);
                            editor.commit();

                            // The shared profile is opened before continueIfSignedInUser(), so
                            // isProfileSharing is already set when the match list callback decides
                            // whether to open match summaries right away.
                            if(mProfileSharingUrl != null){
                                checkSharedProfileInfo(mProfileSharingUrl);
                            }
                            continueIfSignedInUser();
                        }else{
                            Log.d("Spike Stats", "Authentication - getIdToken() failed", task.getException());
                            mCommonFunctions.displayNegativeToast(SignInActivity.this, getString(R.string.error_initialization_failed, "931"), Toast.LENGTH_LONG);
                            checkAppStatus(true);
                        }
                    });
        }else{
            mCommonFunctions.displayNegativeToast(this, getString(R.string.error_no_internet_anon_sign_in), Toast.LENGTH_LONG);
        }
    }

    private void continueIfSignedInUser(){
        if(mSharedPreferences.getBoolean("pref_is_signed_in", false)){
            getSignedInUserInfo();
            retrieveFCMToken();
        }
    }

    //************FCM Token*********************
    /**
     * This function retrieves the Firebase Cloud Messaging (FCM) token from this device.
     */
    private void retrieveFCMToken(){
        FirebaseMessaging.getInstance().getToken()
                .addOnCompleteListener(task -> {
                    if(!task.isSuccessful()){
                        Log.w("Spike Stats", "FCM - Fetching FCM registration fcmToken failed.", task.getException());
                        return;
                    }

                    String fcmToken = task.getResult();
                    mCommonFunctions.saveFCMToken(this, fcmToken);
                });
    }

    private boolean isGooglePlayServicesAvailable(){
        GoogleApiAvailability googleAPI = GoogleApiAvailability.getInstance();
        int result = googleAPI.isGooglePlayServicesAvailable(this);

        return result == ConnectionResult.SUCCESS;
    }

    //************************************************************************************
    //Functions related to User Profile Sharing are in this section
    //************************************************************************************

    private void handleUserProfileSharing(){
        Intent intent = getIntent();
        String intentAction = intent.getAction();
        String intentData = intent.getDataString();

        if(Intent.ACTION_VIEW.equals(intentAction) && intentData != null){
            // Both markers have to be present. checkSharedProfileInfo() relies on them being there
            // and on the game name coming before the tag line.
            if(intentData.contains("user?gamename=") && intentData.contains("&tagline=")){
                mProfileSharingUrl = intentData;
            }
        }
    }

    /**
     * This method is used to parse through the shared URL link for the shared link profile profile to check if it contains game name, tag line, and platform info.
     * @param intentData Says the URL link that was shared with the user.
     */
    private void checkSharedProfileInfo(String intentData){
        // Shared profiles can only be opened by a signed-in user.
        if(mSharedPreferences.getBoolean("pref_is_signed_in", false)){
            int gameNameStartingPosition = intentData.indexOf("user?gamename=");
            int tagLineStartingPosition = intentData.indexOf("&tagline=");
            int platformStartingPosition = intentData.indexOf("&platform=");

            // 14 and 9 are the lengths of "user?gamename=" and "&tagline=", and 10 below is the
            // length of "&platform=". If "&tagline=" comes before "user?gamename=", substring
            // throws StringIndexOutOfBoundsException.
            String enterGameName = decodeString(intentData.substring(gameNameStartingPosition + 14, tagLineStartingPosition));
            String enterTagLine;
            String enterPlatform;

            if(platformStartingPosition == -1){
                enterTagLine = decodeString(intentData.substring(tagLineStartingPosition + 9));
                // When the link has no platform, "not_found" is used, and convertPlatformInfo()
                // maps that to "pc".
                enterPlatform = "not_found";
            }else{
                enterTagLine = decodeString(intentData.substring(tagLineStartingPosition + 9, platformStartingPosition));
                enterPlatform = decodeString(intentData.substring(platformStartingPosition + 10));
            }

            // Both the game name and the tag line have to be non-empty after decoding. Otherwise
            // nothing opens, but the stored URL is still cleared.
            if(!enterGameName.equals("") && !enterTagLine.equals("")){
                isProfileSharing = true;
                // Any intent prepared by an earlier shared-profile flow is dropped so match
                // summaries can only open from the fetch that follows this one.
                mMatchSummariesIntent = null;

                Intent intent = new Intent(this, PlayerSearchActivity.class);
                intent.putExtra("extra_game_name", enterGameName);
                intent.putExtra("extra_tag_line", enterTagLine);
                intent.putExtra("extra_game_platform", convertPlatformInfo(enterPlatform));
                startActivityForResult(intent, Constants.REQUEST_CODE_PLAYER_SEARCH_ACTIVITY);
            }
        }else{
            mCommonFunctions.displayNegativeToast(this, getString(R.string.sign_in_first_sign_in_for_profile_sharing), Toast.LENGTH_LONG);
        }

        // Cleared on every path so the same link is never handled twice by later token callbacks.
        mProfileSharingUrl = null;
    }

    /**
     * This method is used to match the platform info with how the server identifies console users since the App Link returns "console" as opposed to playstation.
     * @param platform Says the platform info extracted from the shared profile URL, which is then passed on to the Player Search Activity.
     * @return A value saying the platform info that will be used in the search query later.
     */
    private String convertPlatformInfo(String platform){
        // Only "console" maps to "playstation". Every other value, including "not_found", becomes
        // "pc".
        if(platform.equals("console")){
            return  "playstation";
        }else{
            return  "pc";
        }
    }

    /**
     * This function converts any encoded string extracted from the shared profile URL to a decoded value so it can be used in the search query if valid.
     * Wrapping the code in a try-catch block allows the device to check player profiles that could potentially have non-alphanumeric characters in the sharing URL.
     * @param encodedString Says the value that needs to be converted to its URL counterpart.
     * @return A decoded string based on the UTF-8 standard.
     */
    private String decodeString(String encodedString){
        // URLDecoder also turns "+" into a space, and throws IllegalArgumentException on malformed
        // percent escapes, which is not caught here.
        try{
            return URLDecoder.decode(encodedString, "UTF-8");
        }catch(UnsupportedEncodingException exception){
            exception.printStackTrace();
        }

        // This point is reached only if UTF-8 is reported unsupported, and the empty result then
        // makes checkSharedProfileInfo() ignore the link.
        return "";
    }

    //************************************************************************************
    //Miscellaneous functions are in this section
    //************************************************************************************

    /**
     * Stops the Runnables that fade the agent portraits in and out.
     */
    private void stopAnimation(){
        // Passing null removes every pending runnable and message on each handler, which ends the
        // recursive portrait loop.
        mHandler1.removeCallbacksAndMessages(null);
        mHandler2.removeCallbacksAndMessages(null);
        mHandler3.removeCallbacksAndMessages(null);
        mHandler4.removeCallbacksAndMessages(null);
    }
}
