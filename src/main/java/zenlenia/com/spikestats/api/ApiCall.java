package zenlenia.com.spikestats.api;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import zenlenia.com.spikestats.dataModels.AgentStatsInfo;
import zenlenia.com.spikestats.dataModels.ApiActionInfo;
import zenlenia.com.spikestats.dataModels.AppStatusInfo;
import zenlenia.com.spikestats.dataModels.LeaderboardInfo;
import zenlenia.com.spikestats.dataModels.MatchDetailsInfo;
import zenlenia.com.spikestats.dataModels.MatchListInfo;
import zenlenia.com.spikestats.dataModels.MatchesArchiveInfo;
import zenlenia.com.spikestats.dataModels.OverviewInfo;
import zenlenia.com.spikestats.dataModels.RecentMatchesInfo;
import zenlenia.com.spikestats.dataModels.SignInInfo;
import zenlenia.com.spikestats.dataModels.WeaponStatsInfo;
import zenlenia.com.spikestats.misc.CommonFunctions;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Wraps backend calls for the app; each request type reports back through its own listener
 * interface, set before making the call.
 */
public class ApiCall {
    private final CommonFunctions mCommonFunctions = new CommonFunctions();
    private final Context mContext;
    private final FirebaseAuth mAuth;

    private boolean isOverviewActivityRunning, isMatchesArchiveActivityRunning, isMatchDetailsActivityRunning;

    private MatchListListener mMatchListListener;
    private AsyncTask<JSONObject, Void, MatchDetailsInfo> mParseMatchDetailsTask;
    private AsyncTask<JSONObject, Void, MatchesArchiveInfo> mParseMatchesArchiveTask;
    private AsyncTask<JSONObject, Void, OverviewInfo> mParseOverviewInfoTask;
    private MatchDetailsListener mMatchDetailsListener;
    private WeaponStatsInfoListener mWeaponStatsInfoListener;
    private AgentStatsInfoListener mAgentStatsInfoListener;
    private LeaderboardInfoListener mLeaderboardInfoListener;
    private OverviewInfoListener mOverviewInfoListener;
    private MatchesArchiveInfoListener mMatchesArchiveInfoListener;
    private AppStatusListener mAppStatusListener;
    private SignInListener mSignInListener;
    private ApiActionInfoListener mApiActionInfoListener;
    private RecentMatchesListener mRecentMatchesListener;

    public interface MatchListListener {
        void onMatchListReceived(MatchListInfo matchListInfo);
    }

    public interface SignInListener {
        void onSignIn(SignInInfo signInInfo);
    }

    public interface MatchDetailsListener {
        void onMatchDetailsReceived(MatchDetailsInfo matchDetailsInfo);
    }

    public interface OverviewInfoListener {
        void onOverviewInfoReceived(OverviewInfo overviewInfo);
    }

    public interface MatchesArchiveInfoListener {
        void onMatchesArchiveInfoReceived(MatchesArchiveInfo matchesArchiveInfo);
    }

    public interface LeaderboardInfoListener {
        void onLeaderboardInfoReceived(LeaderboardInfo leaderboardInfo);
    }

    public interface AgentStatsInfoListener {
        void onAgentStatsInfoReceived(AgentStatsInfo agentStatsInfo);
    }

    public interface WeaponStatsInfoListener {
        void onWeaponStatsInfoReceived(WeaponStatsInfo weaponStatsInfo);
    }

    public interface RecentMatchesListener {
        void onRecentMatchesReceived(RecentMatchesInfo recentMatchesInfo);
    }

    public interface AppStatusListener {
        void onAppStatusReceived(AppStatusInfo appStatusInfo);
    }

    public interface ApiActionInfoListener {
        void onApiActionComplete(ApiActionInfo apiActionInfo);
    }

    public ApiCall(Context context) {
        mContext = context;
        mAuth = FirebaseAuth.getInstance();
    }

    public void setSignInListener(SignInListener aSignInListener) {
        mSignInListener = aSignInListener;
    }

    public void setMatchListListener(MatchListListener listener) {
        mMatchListListener = listener;
    }

    public void setMatchDetailsListener(MatchDetailsListener matchDetailsListener) {
        mMatchDetailsListener = matchDetailsListener;
    }

    public void setAppStatusListener(AppStatusListener appStatusListener) {
        mAppStatusListener = appStatusListener;
    }

    public void setOverviewInfoListener(OverviewInfoListener listener) {
        mOverviewInfoListener = listener;
    }

    public void setLeaderboardInfoListener(LeaderboardInfoListener leaderboardInfoListener) {
        mLeaderboardInfoListener = leaderboardInfoListener;
    }

    public void setAgentStatsInfoListener(AgentStatsInfoListener listener) {
        mAgentStatsInfoListener = listener;
    }

    public void setWeaponStatsInfoListener(WeaponStatsInfoListener listener) {
        mWeaponStatsInfoListener = listener;
    }

    public void setApiActionInfoListener(ApiActionInfoListener listener) {
        mApiActionInfoListener = listener;
    }

    public void setMatchesArchiveInfoListener(MatchesArchiveInfoListener listener) {
        mMatchesArchiveInfoListener = listener;
    }

    public void setRecentMatchesInfoListener(RecentMatchesListener listener) {
        mRecentMatchesListener = listener;
    }

    /**
     * Ensures a usable Firebase ID token, then posts the match list request; the result or an
     * error always arrives through MatchListListener, asynchronously once a refresh is needed.
     */
    public void getMatchList(String aPuuid, String aShard, boolean aIsFirstLoad, JSONArray aHistoryArray, String aGamePlatform) {
        SharedPreferences sharedPrefs = mContext.getSharedPreferences("player_preferences", Context.MODE_PRIVATE);
        // -1 means no token expiry has ever been stored; whether that forces a refresh is decided
        // by shouldRefreshIdToken.
        long idTokenExpirationDate = sharedPrefs.getLong("pref_id_token_expiration_date", -1);
        boolean shouldRefreshIdToken = mCommonFunctions.shouldRefreshIdToken(idTokenExpirationDate);

        if (shouldRefreshIdToken) {
            FirebaseUser mFirebaseUser = mAuth.getCurrentUser();
            // Forcing a refresh (true) asks Firebase for a new ID token even if the cached one has
            // not expired; getCurrentUser() must not be null here, so a signed-in user is
            // required.
            mFirebaseUser.getIdToken(true).addOnCompleteListener(task -> {
                if (task.isSuccessful()) {
                    String mAuthorizationId = task.getResult().getToken();
                    // The token result gives its expiry in seconds, while the stored preference is
                    // kept in milliseconds, so 1,700,000,000 s is saved as 1,700,000,000,000 ms.
                    long idTokenExpirationDate1 = task.getResult().getExpirationTimestamp() * 1000;

                    SharedPreferences.Editor mEditor = sharedPrefs.edit();
                    mEditor.putString("pref_id_token", mAuthorizationId);
                    mEditor.putLong("pref_id_token_expiration_date", idTokenExpirationDate1);
                    // commit() writes synchronously, so the new token and expiry are on disk
                    // before the request that uses them goes out.
                    mEditor.commit();

                    makeMatchListCall(aPuuid, aShard, mAuthorizationId, aIsFirstLoad, aHistoryArray, aGamePlatform);
                } else {
                    Log.d("Spike Stats", "Authentication - getMatchList() idToken refresh failed.");

                    // Failures are reported through the same listener as successes, as a
                    // MatchListInfo with status "error"; "910" marks a token refresh failure and
                    // "911" a network or HTTP error.
                    returnErrorForGetMatchList("id_token_refresh_failed", "910");
                }
            });
        } else {
            // When no refresh is needed the stored token is used; if none was ever saved this
            // sends an empty Authorization header.
            String authorizationToken = sharedPrefs.getString("pref_id_token", "");
            makeMatchListCall(aPuuid, aShard, authorizationToken, aIsFirstLoad, aHistoryArray, aGamePlatform);
        }
    }

    /**
     * Builds and sends the match list POST. A new RequestQueue is created on every call rather
     * than shared.
     */
    private void makeMatchListCall(String aPuuid, String aShard, String aAuthorizationToken, boolean aIsFirstLoad, JSONArray aHistoryArray, String aGamePlatform) {
        RequestQueue mRequestQueue = Volley.newRequestQueue(mContext);

        JSONObject mJSONBody = new JSONObject();

        try {
            mJSONBody.put("puuid", aPuuid);
            mJSONBody.put("shard", aShard);
            mJSONBody.put("gamePlatform", aGamePlatform);
            mJSONBody.put("device", "android");
            mJSONBody.put("appVersion", mCommonFunctions.getAppVersionCode(mContext));

            // The FCM token is only included on the first load, so later calls do not resend it.
            if (aIsFirstLoad) {
                String fcmToken = mCommonFunctions.getFCMToken(mContext);

                mJSONBody.put("fcmToken", fcmToken);
            }

            // historyArray is omitted entirely when null rather than sent as a JSON null.
            if (aHistoryArray != null) {
                mJSONBody.put("historyArray", aHistoryArray);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        JsonObjectRequest mJsonObjectRequest = new JsonObjectRequest(Request.Method.POST,
                "https://matchstats-api.example/dev/valorant/matchlist-by-puuid-v3/", mJSONBody,
                response -> parseMatchListResponse(response),
                error -> {
                    Log.d("Spike Stats", "getMatchList - onErrorResponse: " + error);

                    returnErrorForGetMatchList("volley_error", "911");
                }) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                headers.put("Authorization", aAuthorizationToken);
                return headers;
            }
        };

        // Initial per-attempt timeout in milliseconds; with Volley's default retry count and
        // backoff multiplier a slow server can cause the POST to be sent more than once.
        int defaultTimeout = 4000;
        mJsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(defaultTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        mRequestQueue.add(mJsonObjectRequest);
    }

    /**
     * Produces an error MatchListInfo whose data fields are all null or false; it is dropped
     * silently when no listener is registered.
     */
    private void returnErrorForGetMatchList(String errorMessage, String errorCode) {
        MatchListInfo mMatchListInfo = new MatchListInfo("error", errorMessage, errorCode, null, null, null, null,
                false, false, null, null, null);

        if (mMatchListListener != null) {
            mMatchListListener.onMatchListReceived(mMatchListInfo);
        }
    }

}
