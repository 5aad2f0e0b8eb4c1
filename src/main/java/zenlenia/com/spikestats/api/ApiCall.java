package zenlenia.com.spikestats.api;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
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
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import zenlenia.com.spikestats.dataModels.HistoryData;
import zenlenia.com.spikestats.dataModels.MatchResultsSummary;
import java.util.ArrayList;
import java.util.Collections;
import org.json.JSONException;
import android.content.res.Resources;
import com.android.volley.RetryPolicy;
import zenlenia.com.spikestats.R;
import java.text.SimpleDateFormat;
import java.util.Date;
import zenlenia.com.spikestats.dataModels.DamageInfo;
import zenlenia.com.spikestats.dataModels.DamageItemPerformanceInfo;
import zenlenia.com.spikestats.dataModels.DuelDetailsInfo;
import zenlenia.com.spikestats.dataModels.DuelInfo;
import zenlenia.com.spikestats.dataModels.KillDetailsInfo;
import zenlenia.com.spikestats.dataModels.MedalInfo;
import zenlenia.com.spikestats.dataModels.PlayerNameInfo;
import zenlenia.com.spikestats.dataModels.PlayerStatsInfo;
import zenlenia.com.spikestats.dataModels.RoundDetailsInfo;
import zenlenia.com.spikestats.dataModels.RoundInfo;
import zenlenia.com.spikestats.dataModels.RoundScoreDamageInfo;
import java.util.Comparator;
import java.util.Iterator;
import zenlenia.com.spikestats.dataModels.DeathmatchPlacementInfo;
import zenlenia.com.spikestats.dataModels.KDAAverageInfo;
import zenlenia.com.spikestats.dataModels.LeaderboardPlayerData;
import zenlenia.com.spikestats.dataModels.ShotsData;
import zenlenia.com.spikestats.dataModels.WinRateInfo;
import androidx.annotation.NonNull;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.GetTokenResult;
import zenlenia.com.spikestats.dataModels.AgentData;
import zenlenia.com.spikestats.dataModels.WeaponData;
import zenlenia.com.spikestats.dataModels.AggregateStatsInfo;
import com.google.gson.Gson;
import zenlenia.com.spikestats.dataModels.GameModeStatusInfo;
import zenlenia.com.spikestats.dataModels.TokenTransactionData;
import zenlenia.com.spikestats.misc.Constants;

/**
 * Holds the listener slots, parse-task references and running flags for one caller, while the
 * request queue further down is static and shared with every other instance. Each result type has
 * exactly one listener slot, so two screens sharing an instance would overwrite each other's
 * listener for the same result type.
 */
public class ApiCall {
    /**
     * Helper used for the token-expiry decision, the app version code, the FCM token, game
     * platform, rank and game-mode names, gun and ability lookups, and the stored token count and
     * transaction map.
     */
    private final CommonFunctions mCommonFunctions = new CommonFunctions();
    /**
     * Kept exactly as passed to the constructor and used for shared preferences, string resources
     * and helper calls; only the request queue is created from the application context instead.
     */
    private final Context mContext;
    /**
     * Firebase Auth singleton; its current user is asked for a forced fresh ID token whenever the
     * stored token needs refreshing.
     */
    private final FirebaseAuth mAuth;

    /**
     * Each flag is set true when the matching make...Call method sends its request and set false
     * only through the setAs...NotRunning methods. The success handlers of those three requests
     * skip parsing while their flag is false, so a caller clears the flag when its screen goes
     * away to have a reply that arrives later ignored. Error callbacks do not look at these flags.
     */
    private boolean isOverviewActivityRunning, isMatchesArchiveActivityRunning, isMatchDetailsActivityRunning;

    /**
     * One slot per result type. Every delivery path checks its slot for null before calling it, so
     * a request made while no listener is set still runs to completion but its result reaches
     * nobody.
     */
    private MatchListListener mMatchListListener;
    /**
     * References to the most recent parse task of each kind, kept so the cancel... methods can
     * reach them. Starting a new parse replaces the reference, so an older task that is still
     * running can no longer be cancelled through this field.
     */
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
    /**
     * Shared by authorizeUser, getSignedInUser and findPlayer, which all deliver a SignInInfo;
     * whichever of those replies arrives reaches the same callback, with nothing in the object
     * saying which call produced it.
     */
    private SignInListener mSignInListener;
    /**
     * Receives the outcome of updateProfileVisibilityAndGetTotalTokens, both success and every
     * error code of that call.
     */
    private ApiActionInfoListener mApiActionInfoListener;
    private RecentMatchesListener mRecentMatchesListener;

    /**
     * Receives the grouped match list built by parseMatchListResponse, or an error object from
     * returnErrorForGetMatchList when the token refresh or the request failed.
     */
    public interface MatchListListener {
        void onMatchListReceived(MatchListInfo matchListInfo);
    }

    /**
     * Fired for sign-in, signed-in-user and find-player replies; the SignInInfo carries the
     * result, description and code together with puuid, game name, tag line and active shard.
     */
    public interface SignInListener {
        void onSignIn(SignInInfo signInInfo);
    }

    /**
     * Called on the main thread with either the parsed match details or an error object from
     * returnErrorForGetSingleDetails; a parse task cancelled through cancelParseMatchDetailsTask
     * never reaches it.
     */
    public interface MatchDetailsListener {
        void onMatchDetailsReceived(MatchDetailsInfo matchDetailsInfo);
    }

    /**
     * Receives the parsed overview or an error object built by returnErrorForGetOverview;
     * cancelled parse tasks never reach it.
     */
    public interface OverviewInfoListener {
        void onOverviewInfoReceived(OverviewInfo overviewInfo);
    }

    /**
     * Receives either one page of archived matches or the season and game-mode lists, depending on
     * whether getMatchesArchive was given a composite key or "not_found".
     */
    public interface MatchesArchiveInfoListener {
        void onMatchesArchiveInfoReceived(MatchesArchiveInfo matchesArchiveInfo);
    }

    /**
     * Receives either the season and region lists or one page of leaderboard players, depending on
     * the act ID passed to getLeaderboard.
     */
    public interface LeaderboardInfoListener {
        void onLeaderboardInfoReceived(LeaderboardInfo leaderboardInfo);
    }

    /**
     * Receives agent statistics grouped by game-mode key, or an error object; the reply is parsed
     * on the main thread inside the Volley callback.
     */
    public interface AgentStatsInfoListener {
        void onAgentStatsInfoReceived(AgentStatsInfo agentStatsInfo);
    }

    /**
     * Receives weapon statistics grouped by game-mode key, or an error object; parsing happens on
     * the main thread inside the Volley callback.
     */
    public interface WeaponStatsInfoListener {
        void onWeaponStatsInfoReceived(WeaponStatsInfo weaponStatsInfo);
    }

    /**
     * Receives one status entry per queue with its total and unprocessed match counts, or an error
     * object with a null list.
     */
    public interface RecentMatchesListener {
        void onRecentMatchesReceived(RecentMatchesInfo recentMatchesInfo);
    }

    /**
     * Receives the status alert fields, which default to "not_found" when the reply has no alert,
     * or an error object whose alert fields are null.
     */
    public interface AppStatusListener {
        void onAppStatusReceived(AppStatusInfo appStatusInfo);
    }

    /**
     * Reports only result, description and code; there is no payload beyond those three strings.
     */
    public interface ApiActionInfoListener {
        void onApiActionComplete(ApiActionInfo apiActionInfo);
    }

    /**
     * Only stores the context and fetches the Firebase Auth instance; nothing is sent until a
     * public request method is called.
     */
    public ApiCall(Context context) {
        mContext = context;
        mAuth = FirebaseAuth.getInstance();
    }

    /**
     * Single Volley queue for the whole process, created on first use and never replaced or
     * stopped here.
     */
    private static RequestQueue sRequestQueue;

    /**
     * Synchronized so two threads calling at once cannot both see null and build two queues. The
     * queue is built from the application context so the static reference does not keep the
     * caller's activity alive.
     */
    private static synchronized RequestQueue getRequestQueue(Context context) {
        if (sRequestQueue == null) {
            sRequestQueue = Volley.newRequestQueue(context.getApplicationContext());
        }
        return sRequestQueue;
    }

    /**
     * The set...Listener methods simply replace the previous listener; passing null stops delivery
     * of that result type from then on, including for requests already in flight.
     */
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

    /**
     * This setter fills mRecentMatchesListener, the slot used by checkRecentMatches and
     * returnErrorForRecentMatches.
     */
    public void setRecentMatchesInfoListener(RecentMatchesListener listener) {
        mRecentMatchesListener = listener;
    }

    /**
     * Entry point for the match list: decides whether the cached ID token can be used and then
     * calls makeMatchListCall with either the stored token or a freshly fetched one. aIsFirstLoad
     * adds the FCM token to the request body and aHistoryArray is forwarded only when non-null.
     * The listener receives error 910 if the token refresh fails.
     */
    public void getMatchList(String aPuuid, String aShard, boolean aIsFirstLoad, JSONArray aHistoryArray, String aGamePlatform) {
        // All token state lives in this private preference file under the keys pref_id_token and
        // pref_id_token_expiration_date; every request method in this class reads and writes the
        // same two keys.
        SharedPreferences sharedPrefs = mContext.getSharedPreferences("player_preferences", Context.MODE_PRIVATE);
        // Returns -1 when no expiry has ever been saved, for example before the first refresh;
        // shouldRefreshIdToken gets that value unchanged.
        long idTokenExpirationDate = sharedPrefs.getLong("pref_id_token_expiration_date", -1);
        boolean shouldRefreshIdToken = mCommonFunctions.shouldRefreshIdToken(idTokenExpirationDate);

        if (shouldRefreshIdToken) {
            // getIdToken(true) forces Firebase to issue a new token even if the cached one has not
            // yet expired; the completion listener runs on the main thread once that task
            // finishes.
            FirebaseUser mFirebaseUser = mAuth.getCurrentUser();
            mFirebaseUser.getIdToken(true).addOnCompleteListener(task -> {
                if (task.isSuccessful()) {
                    String mAuthorizationId = task.getResult().getToken();
                    // The Firebase expiration timestamp is in seconds since the epoch, so
                    // multiplying by 1000 stores milliseconds; for example 3,600 seconds becomes
                    // 3,600,000. The same conversion appears in every refresh path of this class.
                    long idTokenExpirationDate1 = task.getResult().getExpirationTimestamp() * 1000;

                    SharedPreferences.Editor mEditor = sharedPrefs.edit();
                    mEditor.putString("pref_id_token", mAuthorizationId);
                    mEditor.putLong("pref_id_token_expiration_date", idTokenExpirationDate1);
                    // commit writes synchronously, so the new token and expiry are on disk before
                    // the request that uses them is built, and any later call reads the new values
                    // instead of refreshing again.
                    mEditor.commit();

                    // The fresh token is passed straight to the request instead of being read back
                    // from preferences.
                    makeMatchListCall(aPuuid, aShard, mAuthorizationId, aIsFirstLoad, aHistoryArray, aGamePlatform);
                } else {
                    Log.d("Spike Stats", "Authentication - getMatchList() idToken refresh failed.");

                    // Code 910 marks a failed token refresh for the match list; no request is sent
                    // in that case.
                    returnErrorForGetMatchList("id_token_refresh_failed", "910");
                }
            });
        } else {
            // An empty string becomes the Authorization header value if no token was ever stored.
            String authorizationToken = sharedPrefs.getString("pref_id_token", "");
            makeMatchListCall(aPuuid, aShard, authorizationToken, aIsFirstLoad, aHistoryArray, aGamePlatform);
        }
    }

    /**
     * Builds and sends the match list POST. The request goes to the RequestQueue shared by all
     * calls.
     */
    private void makeMatchListCall(String aPuuid, String aShard, String aAuthorizationToken, boolean aIsFirstLoad, JSONArray aHistoryArray, String aGamePlatform) {
        RequestQueue mRequestQueue = getRequestQueue(mContext);

        // Body fields are puuid, shard, gamePlatform, a fixed "android" device marker and the app
        // version code, plus the two optional fields added below.
        JSONObject mJSONBody = new JSONObject();

        try {
            mJSONBody.put("puuid", aPuuid);
            mJSONBody.put("shard", aShard);
            mJSONBody.put("gamePlatform", aGamePlatform);
            mJSONBody.put("device", "android");
            mJSONBody.put("appVersion", mCommonFunctions.getAppVersionCode(mContext));

            // The FCM token is added only on the first load of the list; later loads send no
            // fcmToken field at all.
            if (aIsFirstLoad) {
                String fcmToken = mCommonFunctions.getFCMToken(mContext);

                mJSONBody.put("fcmToken", fcmToken);
            }

            // A null history array is left out of the body entirely rather than sent as a JSON
            // null.
            if (aHistoryArray != null) {
                mJSONBody.put("historyArray", aHistoryArray);
            }

        } catch (Exception e) {
            // A failed put is only printed; the request is still sent with whichever fields were
            // added before the failure.
            e.printStackTrace();
        }

        // Volley delivers both callbacks on the main thread; the success path hands the reply to a
        // background task instead of parsing it here.
        JsonObjectRequest mJsonObjectRequest = new JsonObjectRequest(Request.Method.POST,
                "https://matchstats-api.example/dev/valorant/matchlist-by-puuid-v3/", mJSONBody,
                response -> parseMatchListResponse(response),
                error -> {
                    Log.d("Spike Stats", "getMatchList - onErrorResponse: " + error);

                    // Code 911 covers any failure Volley reports for this request, such as a
                    // timeout, an HTTP error status or no connection.
                    returnErrorForGetMatchList("volley_error", "911");
                }) {
            // Headers are built when Volley sends the request; the token captured here is reused
            // unchanged if Volley retries.
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                headers.put("Authorization", aAuthorizationToken);
                return headers;
            }
        };

        // Combines the app's custom initial timeout with Volley's default retry count and backoff
        // multiplier.
        int defaultTimeout = Constants.CUSTOM_TIMEOUT;
        mJsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(defaultTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        mRequestQueue.add(mJsonObjectRequest);
    }

    /**
     * Builds an error MatchListInfo with null collections and both flags false, and delivers it
     * straight to the listener; both callers run on the main thread.
     */
    private void returnErrorForGetMatchList(String errorMessage, String errorCode) {
        MatchListInfo mMatchListInfo = new MatchListInfo("error", errorMessage, errorCode, null, null, null, null,
                false, false, null, null, null);

        if (mMatchListListener != null) {
            mMatchListListener.onMatchListReceived(mMatchListInfo);
        }
    }


    // Parses the match list response on a background thread:
    //  - reads the queue ID keys and names
    //  - groups the match objects by their queue ID
    //  - builds the minimal match history
    //  - sorts each group by date and adds a date header before each day
    //  then hands the result to the match list listener
    private void parseMatchListResponse(JSONObject response) {

        // add response to stack for background thread processing
        new AsyncTask<JSONObject, Void, MatchListInfo>() {

            // Runs off the main thread. Every collection is created before the try block so the
            // JSONException branch can still return whatever had been filled in when parsing
            // stopped.
            @Override protected MatchListInfo doInBackground(JSONObject... data) {
                JSONObject response = data[0];

                // ----- HTTPS response objects -----
                String errorDescription = "placeholder";
                // These placeholders are overwritten by the first three reads; if the reply lacks
                // any of them, the catch path reports "error", "json_exception" and "912" instead.
                String result = "placeholder";
                String errorCode = "placeholder";

                // ------ other objects ------
                ArrayList<String> queueIdsOrder = new ArrayList<>();
                ArrayList<String> queueIdNamesOrder = new ArrayList<>();
                // matchGroups is the final positional output, one list per entry of queueIdsOrder
                // in the same order, while matchGroupsDict holds the same lists keyed by queue ID
                // during building and is also returned.
                ArrayList<ArrayList<MatchResultsSummary>> matchGroups = new ArrayList<ArrayList<MatchResultsSummary>>();
                HashMap<String, ArrayList<MatchResultsSummary>> matchGroupsDict = new HashMap<String, ArrayList<MatchResultsSummary>>();
                // Set when any match arrives without a queueId; cleared again if all matches are
                // merged into the recent-matches group.
                boolean hasMissingQueueId = false;
                // Collects the queue ID of every match that carried one, duplicates included; only
                // its size is used, to decide whether the matches are merged into one recent
                // group.
                ArrayList<String> queueIdsArray = new ArrayList<>();

                // flag for Recent Matches existence
                boolean hasRecentMatches = false;

                // History response objects
                ArrayList<String> matchHistoryIDs = new ArrayList<>();
                // One small JSON object per history entry with matchId, gameStartTimeMillis,
                // isInDb and, when the queue is known, queueId.
                JSONArray matchHistoryMinimal = new JSONArray();
                // History entries grouped by resolved queue ID; entries without a queue index are
                // left out of this map but still appear in matchHistoryMinimal.
                HashMap<String, ArrayList<HistoryData>> matchHistoryGroups = new HashMap<>();
                // History response objects
                HashMap<String, Boolean> isInDbHashMap = new HashMap<>();

                try {
                    // getString throws when a key is missing, so a reply without result,
                    // errorDescription or errorCode goes straight to the 912 error path.
                    result = response.getString("result");
                    errorDescription = response.getString("errorDescription");
                    errorCode = response.getString("errorCode");

                    // Any result other than "success" skips all parsing and returns the server's
                    // own result, description and code with empty collections.
                    if (result.equals("success")){

                        // Obtain the queue ID keys and their names
                        JSONArray keys = response.getJSONObject("gameModes").getJSONArray("keys");
                        // queueIdNamesOrder is filled in the same order as queueIdsOrder, so a key
                        // and its display name share an index only while both arrays, and both
                        // optional extra arrays, have matching lengths.
                        JSONArray keyNames = response.getJSONObject("gameModes").getJSONArray("names");

                        // Optional second set of queue ID keys and names
                        JSONArray keys1 = response.getJSONObject("gameModes").optJSONArray("keys1");
                        // keys1 and names1 may be absent; optJSONArray then returns null and the
                        // extra loops below are skipped. When present they are appended after the
                        // main arrays, so keys [a, b] and keys1 [c] give the order [a, b, c].
                        JSONArray keyNames1 = response.getJSONObject("gameModes").optJSONArray("names1");

                        // History
                        JSONObject history = response.getJSONObject("history");
                        // The history object itself is required, since getJSONObject throws
                        // without it, but its array and its map are both optional.
                        JSONArray historyIDs = history.optJSONArray("array");
                        JSONObject historyMap = history.optJSONObject("map");

                        // Put queueIDs objects into an array for checking later
                        for (int i = 0; i<keys.length(); i++) {
                            queueIdsOrder.add(keys.getString(i));
                        }

                        if(keys1 != null){
                            for (int i = 0; i<keys1.length(); i++) {
                                queueIdsOrder.add(keys1.getString(i));
                            }
                        }

                        // Put queueIdNames objects into an array for checking later
                        for (int i = 0; i<keyNames.length(); i++) {
                            queueIdNamesOrder.add(keyNames.getString(i));
                        }

                        if(keyNames1 != null){
                            for (int i = 0; i<keyNames1.length(); i++) {
                                queueIdNamesOrder.add(keyNames1.getString(i));
                            }
                        }

                        // ACCESS THE ARRAY OF MATCH OBJECTS
                        // Find Matches so we can add them to their respective Queue ID/Dictionary key
                        JSONArray matchArray = response.getJSONArray("matches");

                        JSONObject matchObject;
                        String matchId;
                        long duration;
                        long gameStartMillis;
                        boolean isInDb;
                        String dateAsString;
                        String queueId;

                        // ACCESS THE MATCH GAME SUMMARY RESULTS //
                        String characterId;
                        int kills;
                        int deaths;
                        int assists;
                        int kast ;
                        int score;
                        int roundsPlayed;
                        int roundsWon;
                        int mvpStatusIndex;
                        int placement;
                        int competitiveTier;
                        double dmgPerRound;
                        double hsPercent;
                        boolean won;
                        boolean isDrawGame;
                        boolean isTied;
                        boolean isCustomGame;

                        JSONObject playerStats;
                        JSONObject teamStats;
                        JSONObject deathMatchMeta;
                        JSONObject teamDeathMatchMeta;
                        String deathmatchResult;

                        for (int i = 0; i < matchArray.length(); i++) {

                            // Get Match ID/key name (to find corresponding match results)
                            matchObject = matchArray.getJSONObject(i);
                            // matchId, gameStartMillis and isInDb are required for every match;
                            // one missing field aborts the whole parse with code 912.
                            matchId = matchObject.getString("matchId");
                            gameStartMillis = matchObject.getLong("gameStartMillis");
                            isInDb = matchObject.getBoolean("isInDb");

                            // The day label for this match, later used both to group matches by
                            // day and to build each day's header text.
                            dateAsString = getDateAsString(gameStartMillis);

                            // A duration of -1 and the queue ID "not_found" stand for values
                            // missing from the reply.
                            duration = matchObject.optLong("duration",-1);
                            queueId = matchObject.optString("queueId","not_found");
                            // tracking the queue ID's that come back to make sure they are tracked correctly down below
                            if (!queueId.equals("not_found")) {
                                queueIdsArray.add(queueId);
                            } else {
                                hasMissingQueueId = true;
                            }

                            isCustomGame= matchObject.optBoolean("isCustomGame", false);

                            // Each of these four blocks may be missing or JSON null; optJSONObject
                            // then returns null and the matching defaults set below stay in place.
                            playerStats = matchObject.optJSONObject("playerStats");
                            teamStats = matchObject.optJSONObject("teamStats");
                            deathMatchMeta = matchObject.optJSONObject("deathmatch");
                            teamDeathMatchMeta = matchObject.optJSONObject("teamDeathmatch");
                            isDrawGame = matchObject.optBoolean("isDrawGame", false);
                            String mapId = matchObject.optString("mapId", "not_found");
                            // An absent MVP status index becomes 0, not -1 like the other missing
                            // numbers.
                            mvpStatusIndex = matchObject.optInt("mvpStatusIndex", 0);

                            // default values
                            won = false;
                            // Every per-match field is reset on each iteration, so a match without
                            // playerStats or teamStats shows -1 values and false rather than the
                            // previous match's numbers.
                            deathmatchResult = "not_found";
                            placement = -1;
                            isTied = false;
                            characterId = "not_found";
                            kills = -1;
                            deaths = -1;
                            assists = -1;
                            kast = -1;
                            score = -1;
                            // The float literal -1.0f widens to the double -1.0, so the stored
                            // value is the same as with a double literal.
                            dmgPerRound = -1.0f;
                            hsPercent = -1.0f;
                            roundsPlayed = -1;
                            roundsWon = -1;
                            competitiveTier = -1;

                            // Inside playerStats the character, kills, deaths, assists, score and
                            // tier are required, while kast, dmgPerRound and hs fall back to -1
                            // when absent.
                            if (playerStats != null) {
                                characterId = playerStats.getString("characterId");
                                kills = playerStats.getInt("kills");
                                deaths = playerStats.getInt("deaths");
                                assists = playerStats.getInt("assists");
                                score = playerStats.getInt("score");
                                competitiveTier = playerStats.getInt("competitiveTier");
                                kast = playerStats.optInt("kast", -1);
                                dmgPerRound = playerStats.optDouble("dmgPerRound", -1.0f);
                                hsPercent = playerStats.optDouble("hs", -1.0f);
                            }

                            if (teamStats != null) {
                                won = teamStats.getBoolean("won");
                                roundsPlayed = teamStats.getInt("roundsPlayed");
                                roundsWon = teamStats.getInt("roundsWon");
                            }

                            // An empty deathmatch object is treated the same as a missing one,
                            // leaving placement -1, not tied and "not_found".
                            if (deathMatchMeta != null) {
                                if(deathMatchMeta.length() != 0) {
                                    placement = deathMatchMeta.getInt("placement");
                                    isTied = deathMatchMeta.getBoolean("isTied");
                                    deathmatchResult = deathMatchMeta.getString("result");
                                }
                            }

                            String scoreString = "not_found";
                            if (teamDeathMatchMeta != null) {
                                if (teamDeathMatchMeta.length() != 0){
                                    // Team deathmatch scores are joined as player score, space,
                                    // dash, space, other score; for example 40 and 35 give "40 -
                                    // 35".
                                    scoreString = teamDeathMatchMeta.getInt("player") + " - " + teamDeathMatchMeta.getInt("other");
                                }
                            }

                            // Filled during the match loop, before the history loop runs, because
                            // each history entry looks its isInDb flag up here by match ID.
                            isInDbHashMap.put(matchId, isInDb);

                            // The sixth string, "not_found", and the third and fourth booleans,
                            // both false, are the slots that getDummyMatchResultSummaryObject
                            // fills with the header date and the header and loading flags, so a
                            // real match is never marked as a header or a loading row.
                            MatchResultsSummary matchResultsSummary = new MatchResultsSummary(
                                    // strings
                                    matchId,
                                    queueId,
                                    characterId,
                                    mapId,
                                    dateAsString,
                                    "not_found",
                                    deathmatchResult,
                                    scoreString,
                                    // Longs
                                    duration,
                                    gameStartMillis,
                                    // integers
                                    kills,
                                    deaths,
                                    assists,
                                    kast,
                                    score,
                                    roundsPlayed,
                                    roundsWon,
                                    mvpStatusIndex,
                                    competitiveTier,
                                    placement,
                                    // doubles
                                    dmgPerRound,
                                    hsPercent,
                                    //booleans
                                    isInDb,
                                    won,
                                    false,
                                    false,
                                    isCustomGame,
                                    isDrawGame,
                                    isTied
                            ) ;

                            // --- Add to the HashMap group of its queue ID --- //
                            if (matchGroupsDict.get(queueId) == null) {
                                // The first match of a queue ID creates its list and later matches
                                // append to it; every match without a queue ID lands in the shared
                                // "not_found" list.
                                ArrayList<MatchResultsSummary> firstInGroup = new ArrayList<>();
                                firstInGroup.add(matchResultsSummary);
                                matchGroupsDict.put(queueId, firstInGroup);
                            } else {
                                matchGroupsDict.get(queueId).add(matchResultsSummary);
                            }
                        }

                        // Match history
                        if (historyIDs != null){
                            // Each history entry uses short keys: m for the match ID, g for the
                            // start time and q for an optional queue index.
                            for(int i  = 0; i < historyIDs.length(); i++) {
                                String historyMatchId;
                                long historyGameStartMillis;
                                int queueIndex;
                                String queueIndexKey;

                                JSONObject historyObj = historyIDs.getJSONObject(i);
                                historyMatchId = historyObj.getString("m");
                                historyGameStartMillis = historyObj.getLong("g");
                                // A missing q becomes -1, the marker for an entry with no queue
                                // index.
                                queueIndex = historyObj.optInt("q",-1);
                                queueIndexKey = String.valueOf(queueIndex);
                                String historyQueueId;

                                // the queue index is looked up in the history map
                                if (!queueIndexKey.equals(String.valueOf(-1))){
                                    // The queue index is looked up in history.map by its string
                                    // form; for example q 2 reads the map key "2" to get the queue
                                    // ID.
                                    historyQueueId = historyMap.getString(queueIndexKey);
                                } else {
                                    historyQueueId = "";
                                }

                                // matchHistoryIDs keeps every history entry in reply order,
                                // whether or not its queue is known.
                                matchHistoryIDs.add(historyMatchId);

                                JSONObject obj = new JSONObject();
                                obj.put("matchId",historyMatchId);
                                obj.put("gameStartTimeMillis",historyGameStartMillis);

                                // adding isInDb checks
                                if (!isInDbHashMap.containsKey(historyMatchId)){
                                    // History entries that are not among this reply's matches are
                                    // reported with isInDb false.
                                    obj.put("isInDb",false);
                                } else {
                                    obj.put("isInDb", isInDbHashMap.get(historyMatchId));

                                }

                                // Entries without a queue index get no queueId field and stay out
                                // of matchHistoryGroups.
                                if (!historyQueueId.equals("")){
                                    obj.put("queueId",historyQueueId);
                                    if(!matchHistoryGroups.containsKey(historyQueueId)){
                                        matchHistoryGroups.put(historyQueueId,new ArrayList<>());

                                    }
                                    matchHistoryGroups.get(historyQueueId).add(new HistoryData(historyMatchId,historyGameStartMillis));
                                }
                                matchHistoryMinimal.put(obj);
                            }
                        }

                        // All matches are put into a single Recent Matches group when there are more than
                        //  two matches but at most two of them carry a queue ID
                        if (queueIdsArray.size() > 2 || matchArray.length() <= 2){
                            hasRecentMatches = false;
                        } else {
                            // Example: 5 matches of which 2 carry a queue ID fail both tests above
                            // (2 is not above 2, and 5 is above 2), so they reach this branch; 5
                            // matches with 3 queue IDs, or just 2 matches, stay grouped by queue.
                            // Every group, "not_found" included, is flattened into one list and
                            // each match is relabelled "recent_matches".
                            ArrayList<MatchResultsSummary> recentList = new ArrayList<>();
                            for (Map.Entry<String,ArrayList<MatchResultsSummary>> entry : matchGroupsDict.entrySet() ) {

                                ArrayList<MatchResultsSummary> value = entry.getValue();
                                for(int j = 0; j < value.size(); j++){
                                    value.get(j).setQueueId("recent_matches");
                                    recentList.add(value.get(j));
                                }

                            }
                            // The per-queue groups are discarded, so afterwards matchGroupsDict
                            // holds only the recent group, and the missing-queue flag is cleared
                            // because no match sits under "not_found" any more.
                            matchGroupsDict.clear();
                            matchGroupsDict.put("recent_matches",recentList);
                            hasMissingQueueId = false;
                            hasRecentMatches = true;
                        }

                        /*
                        Sort each match group by game start time, descending:
                        earlier dates will appear in greater indices.
                        A date header object is added before the matches of each day.
                        */
                        for (Map.Entry<String,ArrayList<MatchResultsSummary>> entry : matchGroupsDict.entrySet()) {
                            ArrayList<MatchResultsSummary> matchResults = entry.getValue();
                            // Descending by start time using the boxed Long values' compareTo, so
                            // the newest match comes first in each group.
                            Collections.sort(matchResults, (o1, o2) -> o2.getGameStartMillis().compareTo(o1.getGameStartMillis()));

                            // matchDates keeps each day label in first-seen order; since the group
                            // is already newest first, the days also come out newest first, and
                            // each day's own list keeps the descending time order.
                            ArrayList<String> matchDates = new ArrayList<>();
                            HashMap<String, ArrayList<MatchResultsSummary>> matchResultsByDate = new HashMap<>();

                            for (int i  = 0; i < matchResults.size(); i++) {
                                if (hasRecentMatches) {
                                    matchResults.get(i).setQueueId("recent_matches");
                                }
                                String date = matchResults.get(i).getDateAsString();
                                if (!matchDates.contains(date)) {
                                    matchDates.add(matchResults.get(i).getDateAsString());
                                    ArrayList<MatchResultsSummary> array = new ArrayList<>();
                                    array.add(matchResults.get(i));
                                    matchResultsByDate.put(date, array);
                                } else {
                                    ArrayList<MatchResultsSummary> array = matchResultsByDate.get(date);
                                    array.add(matchResults.get(i));
                                }
                            }

                            ArrayList<MatchResultsSummary> newMatchList = new ArrayList<>();
                            for (int i = 0; i < matchDates.size(); i++) {
                                ArrayList<MatchResultsSummary> array = matchResultsByDate.get(matchDates.get(i));
                                // Drops the last six characters, which are the comma, the space
                                // and a four-digit year of "<month> <day>, <year>", leaving
                                // "<month> <day>" as the header text.
                                String headerDate = matchDates.get(i).substring(0, matchDates.get(i).length() - 6);
                                // The header is a placeholder summary whose only meaningful fields
                                // are the date text and the header flag; all other fields are -1
                                // or "not_found".
                                MatchResultsSummary dateHeader = getDummyMatchResultSummaryObject(headerDate, true, false);
                                // Inserted at index 0 so each day's block starts with its header,
                                // followed by that day's matches; the blocks are then concatenated
                                // in day order.
                                array.add(0, dateHeader);
                                newMatchList.addAll(array);
                            }

                            // Replacing the value of an existing key is not a structural change to
                            // a HashMap, so the entrySet iteration can continue without a
                            // ConcurrentModificationException.
                            matchGroupsDict.put(entry.getKey(), newMatchList);

                        }

                        // Builds the positional output: one list per key in queueIdsOrder, with an
                        // empty list for keys that had no matches. Groups under keys that are not
                        // in that order, such as "not_found" or "recent_matches", are reachable
                        // only through matchGroupsDict.
                        for (int i = 0; i < queueIdsOrder.size(); i++) {
                            if (matchGroupsDict.get(queueIdsOrder.get(i)) == null) {
                                ArrayList<MatchResultsSummary> emptyMatchesList = new ArrayList<>();
                                matchGroups.add(emptyMatchesList);
                            } else {
                                matchGroups.add(matchGroupsDict.get(queueIdsOrder.get(i)));
                            }
                        }
                    }
                } catch (JSONException e) {
                    Log.d("Spike Stats", "parseMatchListResponse() - JSONException");
                    e.printStackTrace();
                    // The exception is sent to Crashlytics, then code 912 is returned together
                    // with the partial collections and flags built so far.
                    FirebaseCrashlytics.getInstance().recordException(e);
                    return new MatchListInfo(
                            "error",
                            "json_exception",
                            "912",
                            queueIdsOrder,
                            queueIdNamesOrder,
                            matchGroups,
                            matchGroupsDict,
                            hasRecentMatches,
                            hasMissingQueueId,
                            matchHistoryIDs,
                            matchHistoryMinimal,
                            matchHistoryGroups
                    );
                }

                // Reached for both a parsed success and a non-success reply, so the server's own
                // result, description and code pass through unchanged.
                return new MatchListInfo(
                        result,
                        errorDescription,
                        errorCode,
                        queueIdsOrder,
                        queueIdNamesOrder,
                        matchGroups,
                        matchGroupsDict,
                        hasRecentMatches,
                        hasMissingQueueId,
                        matchHistoryIDs,
                        matchHistoryMinimal,
                        matchHistoryGroups
                );
            }

            // Runs on the main thread after doInBackground. This task is never stored in a field,
            // so nothing in this class can cancel it, and the listener is called with whatever
            // object doInBackground returned.
            @Override
            protected void onPostExecute(MatchListInfo info) {
                super.onPostExecute(info);
                if (mMatchListListener != null){
                    mMatchListListener.onMatchListReceived(info);
                }
            }
        }.execute(response);

    }


    //placeholder summary filled with "not_found" and -1 values
    private MatchResultsSummary getDummyMatchResultSummaryObject(String headerDate, boolean isDateHeader, boolean isLoadingIndicator){
        // -1 and "not_found" mark values that are missing; only the headerDate argument and the two
        // flags vary from one placeholder to the next.
        Long notFoundLong = -1L;
        Integer notFoundInteger = -1;
        // Serves both as a day header (isDateHeader true) and as the archive's trailing loading
        // row (isLoadingIndicator true); the date argument goes into the slot that real matches
        // fill with "not_found", while the dateAsString slot stays "not_found" here.
        return new MatchResultsSummary("not_found", "not_found", "not_found", "not_found", "not_found", headerDate, "not_found",
                "not_found", notFoundLong, notFoundLong, notFoundInteger, notFoundInteger, notFoundInteger, notFoundInteger,
                notFoundInteger, notFoundInteger, notFoundInteger, notFoundInteger, notFoundInteger, notFoundInteger,
                -1.0, -1.0, false, false, isDateHeader, isLoadingIndicator, false, false, false);
    }

    //format a timestamp as "<month name> <day>, <year>"
    private String getDateAsString(Long timestamp){
        // The formats take the device's system locale from Resources.getSystem(), not the app's
        // own configuration. Pattern "d" gives the day without padding, "M" the month number from
        // 1 to 12, and "y" the full year.
        SimpleDateFormat dayFormat = new SimpleDateFormat("d", Resources.getSystem().getConfiguration().locale);
        SimpleDateFormat monthFormat = new SimpleDateFormat("M", Resources.getSystem().getConfiguration().locale);
        SimpleDateFormat yearFormat = new SimpleDateFormat("y", Resources.getSystem().getConfiguration().locale);
        String day = dayFormat.format(new Date(timestamp.longValue()));
        // The month number is mapped to a string resource instead of being formatted with a
        // month-name pattern, so the name comes from the app's translations. Result shape: month
        // name, space, day, comma, space, year.
        return getMonthName(mContext, monthFormat.format(new Date(timestamp.longValue()))) + " " + day + ", "
                + yearFormat.format(new Date(timestamp.longValue()));
    }

    //map a month number ("1" to "12") to its localized name
    private String getMonthName(Context context, String month){
        // Keys are the unpadded strings "1" to "12" produced by the "M" pattern; any other string
        // yields an empty month name.
        switch (month){
            case "1":
                return context.getString(R.string.months_1);
            case "2":
                return context.getString(R.string.months_2);
            case "3":
                return context.getString(R.string.months_3);
            case "4":
                return context.getString(R.string.months_4);
            case "5":
                return context.getString(R.string.months_5);
            case "6":
                return context.getString(R.string.months_6);
            case "7":
                return context.getString(R.string.months_7);
            case "8":
                return context.getString(R.string.months_8);
            case "9":
                return context.getString(R.string.months_9);
            case "10":
                return context.getString(R.string.months_10);
            case "11":
                return context.getString(R.string.months_11);
            case "12":
                return context.getString(R.string.months_12);
            default:
                return "";
        }
    }

    //authorize user
    public void authorizeUser(String queryParameter){

        //read the stored id token
        SharedPreferences sharedPref = mContext.getSharedPreferences(
                "player_preferences", Context.MODE_PRIVATE);
        // Unlike most calls in this class, the stored token is sent as it is, with no expiry check
        // and no refresh.
        String userIdToken = sharedPref.getString("pref_id_token", "");

        //get the shared queue
        RequestQueue queue = getRequestQueue(mContext);
        // The query parameter is appended to the path as given, so it must already be valid in a
        // URL path.
        String url = "https://api-gateway.example/dev/valorant/authorize-by-code/" + queryParameter;

        //request a JSON object response from the provided URL
        JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.GET, url, null,
                response -> {
                    try{
                        String result = response.getString("result");
                        String errorDescription = response.getString("errorDescription");
                        String errorCode = response.getString("errorCode");

                        //"playerInfo" object can be null in case of error
                        JSONObject playerInfo = response.optJSONObject("playerInfo");
                        String puuid = "";
                        String gameName = "";
                        String tagLine = "";
                        String activeShard = "";
                        // Without playerInfo the four identity fields stay empty strings here,
                        // whereas returnErrorForSignIn fills them with "not_found".
                        if(playerInfo != null){
                            puuid = playerInfo.getString("puuid");
                            gameName = playerInfo.getString("gameName");
                            tagLine = playerInfo.getString("tagLine");
                            activeShard = playerInfo.getString("activeShard");
                        }

                        // The server's result fields pass through unchanged, so a non-success
                        // reply reaches the listener through this path rather than through
                        // returnErrorForSignIn.
                        SignInInfo signInInfo = new SignInInfo(result, errorDescription, errorCode, puuid, gameName, tagLine, activeShard);

                        if(mSignInListener != null){
                            mSignInListener.onSignIn(signInInfo);
                        }
                    }
                    catch (JSONException e){
                        Log.d("Spike Stats", "authorizeUser - JSONException");
                        e.printStackTrace();
                        FirebaseCrashlytics.getInstance().recordException(e);

                        // Code 901 means one of the required reply fields, or a required
                        // playerInfo field, was missing.
                        returnErrorForSignIn("json_exception", "901");
                    }
                }, error -> {
            Log.d("Spike Stats", "authorizeUser - onErrorResponse: " + error);
            // Code 900 means the request failed at the network or HTTP level.
            String errorCode = "900";
            returnErrorForSignIn("volley_error", errorCode);
        }){
            // override getHeaders() to add id_token to request
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> params = new HashMap<String,String>();
                params.put("Authorization", userIdToken);
                return params;
            }
        };

        //time out after 4 seconds, retry once
        int socketTimeout = Constants.CUSTOM_TIMEOUT;
        // One retry with a backoff multiplier of 1: Volley adds the current timeout times the
        // multiplier before retrying, so the retry gets twice the initial timeout, for example
        // 8000 ms after a 4000 ms first attempt.
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 1, 1f);
        jsObjRequest.setRetryPolicy(policy);

        //add to the queue
        queue.add(jsObjRequest);
    }

    /**
     * Used for every sign-in style failure, including findPlayer's refresh and request failures;
     * the identity fields are filled with "not_found".
     */
    private void returnErrorForSignIn(String errorDescription, String errorCode){
        SignInInfo signInInfo = new SignInInfo("error", errorDescription, errorCode, "not_found", "not_found", "not_found", "not_found");
        if(mSignInListener != null){
            mSignInListener.onSignIn(signInInfo);
        }
    }

    //get signed in user
    public void getSignedInUser(String puuid){

        //read the stored id token
        SharedPreferences sharedPref = mContext.getSharedPreferences(
                "player_preferences", Context.MODE_PRIVATE);
        // Same stored-token use as authorizeUser, with no expiry check or refresh.
        String userIdToken = sharedPref.getString("pref_id_token", "");

        //get the shared queue
        RequestQueue queue = getRequestQueue(mContext);
        // The puuid argument goes straight into the path without encoding.
        String url = "https://api-gateway.example/dev/valorant/signed-in-user-by-puuid/" + puuid;

        //request a JSON object response from the provided URL
        JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.GET, url, null,
                response -> {
                    try{
                        String result = response.getString("result");
                        String errorDescription = response.getString("errorDescription");
                        String errorCode = response.getString("errorCode");

                        //"playerInfo" object can be null in case of error
                        JSONObject playerInfo = response.optJSONObject("playerInfo");
                        // Named puuid1 because a lambda body may not declare a local with the same
                        // name as the enclosing method's puuid parameter.
                        String puuid1 = "";
                        String gameName = "";
                        String tagLine = "";
                        String activeShard = "";
                        if(playerInfo != null){
                            puuid1 = playerInfo.getString("puuid");
                            gameName = playerInfo.getString("gameName");
                            tagLine = playerInfo.getString("tagLine");
                            activeShard = playerInfo.getString("activeShard");
                        }

                        SignInInfo signInInfo = new SignInInfo(result, errorDescription, errorCode, puuid1, gameName, tagLine, activeShard);

                        if(mSignInListener != null){
                            mSignInListener.onSignIn(signInInfo);
                        }
                    }
                    catch (JSONException e){
                        Log.d("Spike Stats", "getSignedInUser - JSONException");
                        e.printStackTrace();
                        FirebaseCrashlytics.getInstance().recordException(e);

                        // Code 903 for a malformed reply, 902 below for a failed request.
                        returnErrorForSignIn("json_exception", "903");
                    }
                }, error -> {
            Log.d("Spike Stats", "getSignedInUser - onErrorResponse: " + error);
            String errorCode = "902";
            returnErrorForSignIn("volley_error", errorCode);
        }){
            // override getHeaders() to add id_token to request
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> params = new HashMap<String,String>();
                params.put("Authorization", userIdToken);
                return params;
            }
        };

        //time out after 4 seconds, retry once
        int socketTimeout = Constants.CUSTOM_TIMEOUT;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 1, 1f);
        jsObjRequest.setRetryPolicy(policy);

        //add to the queue
        queue.add(jsObjRequest);
    }

    //get details for a specific match
    public void getSingleMatchDetails(String puuid, MatchResultsSummary match){

        //first check if we need to refresh idToken
        SharedPreferences sharedPref = mContext.getSharedPreferences(
                "player_preferences", Context.MODE_PRIVATE);
        long expirationMilliseconds = sharedPref.getLong("pref_id_token_expiration_date", -1);

        // Same refresh-then-call pattern as getMatchList, reporting code 920 when the refresh
        // fails.
        if(mCommonFunctions.shouldRefreshIdToken(expirationMilliseconds)){

            FirebaseUser user = mAuth.getCurrentUser();
            user.getIdToken(true)
                    .addOnCompleteListener(task -> {
                        if (task.isSuccessful()) {
                            String idToken = task.getResult().getToken();
                            long expirationDate = task.getResult().getExpirationTimestamp() * 1000;

                            SharedPreferences.Editor editor = sharedPref.edit();
                            editor.putString("pref_id_token", idToken);
                            editor.putLong("pref_id_token_expiration_date", expirationDate);
                            editor.commit();

                            makeMatchDetailsCall(puuid, match, idToken);
                        }
                        else{
                            Log.d("Spike Stats", "Authentication - getSingleMatchDetails() idToken refresh failed.");
                            String errorCode = "920";
                            returnErrorForGetSingleDetails("id_token_refresh_failed", errorCode);
                        }
                    });
        }
        else{
            String idToken = sharedPref.getString("pref_id_token", "");
            makeMatchDetailsCall(puuid, match, idToken);
        }
    }

    /**
     * All nine data fields are null in the error object, so a listener has to check the result
     * before reading any of them.
     */
    private void returnErrorForGetSingleDetails(String errorDescription, String errorCode){
        MatchDetailsInfo matchDetailsInfo = new MatchDetailsInfo(
                "error",
                errorDescription,
                errorCode,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null);
        if(mMatchDetailsListener != null){
            mMatchDetailsListener.onMatchDetailsReceived(matchDetailsInfo);
        }
    }

    /**
     * Sets the details running flag before sending, so a false value left from an earlier screen
     * cannot block this reply. The match ID from the summary forms the path; the summary and the
     * player's puuid are carried into the parse to work out round sides and whose point of view to
     * use.
     */
    private void makeMatchDetailsCall(String playerPuuid, MatchResultsSummary matchSummary, String idToken){

        isMatchDetailsActivityRunning = true;

        //get the shared queue
        RequestQueue queue = getRequestQueue(mContext);
        String url = "https://api-gateway.example/dev/valorant/match-details-by-id/" + matchSummary.getMatchId();

        //request a JSON object response from the provided URL
        JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.GET, url, null,
                response -> {
                    // The reply is parsed only while the details screen is marked running;
                    // otherwise it is dropped and the listener hears nothing for this request.
                    if(isMatchDetailsActivityRunning){
                        parseMatchDetailsResponse(playerPuuid, matchSummary, response);
                    }
                }, error -> {
            Log.d("Spike Stats", "authorizeUser - onErrorResponse: " + error);
            String errorCode = "921";
            // Code 921 for a failed request; this callback runs whatever the running flag says.
            returnErrorForGetSingleDetails("volley_error", errorCode);
        }) {
            // override getHeaders() to add id_token to request
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> params = new HashMap<>();
                params.put("Authorization", idToken);
                return params;
            }
        };

        int socketTimeout = Constants.CUSTOM_TIMEOUT;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 1, 1f);
        jsObjRequest.setRetryPolicy(policy);

        //add to the queue
        queue.add(jsObjRequest);
    }


    /**
     * Parses the match-details reply in a background task into round rows, per-round kill and
     * death rows, kill stats per damage item, medals, the scoreboard, ability-cast averages and
     * duels, all seen from the player whose puuid is passed in. The result goes to the details
     * listener in onPostExecute.
     */
    private void parseMatchDetailsResponse(String puuid, MatchResultsSummary matchResultsSummary, JSONObject response) {
        // Stored so cancelParseMatchDetailsTask can stop it; a cancelled task skips onPostExecute
        // and so never reaches the listener.
        mParseMatchDetailsTask = new AsyncTask<JSONObject, Void, MatchDetailsInfo>() {

            @Override
            protected MatchDetailsInfo doInBackground(JSONObject... response) {

                // Cancellation is checked only once, before any work starts; a task cancelled
                // during the parse still runs to the end, and AsyncTask then calls onCancelled
                // instead of onPostExecute.
                if (!isCancelled()) {
                    JSONObject matchDetails = response[0];

                    String result, errorDescription, errorCode;
                    JSONObject playersMap, playerNamesMap, damageTypeMap, damageItemMap, players;
                    String winningTeam;

                    // Player numbers are the string keys used throughout the reply; these two maps
                    // translate between those numbers and real puuids in both directions.
                    HashMap<String, String> numberToPuuidMap = new HashMap<>();
                    HashMap<String, String> puuidToNumberMap = new HashMap<>();
                    HashMap<String, String> damageTypeMapStrings = new HashMap<>();
                    HashMap<String, String> damageItemMapStrings = new HashMap<>();
                    HashMap<String, PlayerNameInfo> playerNamesInfoMap = new HashMap<>();
                    ArrayList<PlayerStatsInfo> playerStatsInfoList = new ArrayList<>();
                    HashMap<String, String> playerTeamMap = new HashMap<>();
                    HashMap<String, String> playerCharacterMap = new HashMap<>();
                    HashMap<String, Integer> playerKillCounts = new HashMap<>();
                    ArrayList<RoundScoreDamageInfo> roundScoreDamageInfoList = new ArrayList<>();
                    ArrayList<Integer> roundKillList = new ArrayList<>();
                    ArrayList<MedalInfo> medalList = new ArrayList<>();
                    HashMap<String, ArrayList<RoundDetailsInfo>> mapRoundDetailsInfo = new HashMap<>();
                    HashMap<Integer, DamageItemPerformanceInfo> damageItemPerformanceMap = new HashMap<>();
                    ArrayList<RoundInfo> roundInfoList = new ArrayList<>();
                    ArrayList<KillDetailsInfo> killDetailsList = new ArrayList<>();
                    ArrayList<KillDetailsInfo> killDetailsListWithAverage = new ArrayList<>();
                    // Running sum of every damage entry in the viewed player's own rows over all
                    // rounds, later divided by the round count for damage per round.
                    Integer playerDamageTotal = 0;
                    Integer numberOfKills = 0;
                    ArrayList<DuelInfo> duelList = new ArrayList<>();
                    HashMap<String, ArrayList<DuelDetailsInfo>> mapDuelDetailsInfo = new HashMap<>();
                    // Stays null when the player has no casts data, and is returned as null in
                    // that case.
                    HashMap<String, Double> abilityCasts = null;

                    try {
                        result = matchDetails.getString("result");
                        errorDescription = matchDetails.getString("errorDescription");
                        errorCode = matchDetails.getString("errorCode");

                        if (result.equals("success")) {
                            // playersMap, playerNamesMap, damageTypeMap, damageItemMap, players
                            // and winningTeam are all required; any one missing aborts with code
                            // 922.
                            playersMap = matchDetails.getJSONObject("playersMap");
                            playerNamesMap = matchDetails.getJSONObject("playerNamesMap");
                            damageTypeMap = matchDetails.getJSONObject("damageTypeMap");
                            damageItemMap = matchDetails.getJSONObject("damageItemMap");
                            players = matchDetails.getJSONObject("players");
                            winningTeam = matchDetails.getString("winningTeam");

                            Iterator<String> iterator1 = playersMap.keys();

                            String key;
                            while (iterator1.hasNext()) {
                                key = iterator1.next();

                                String value = playersMap.getString(key);

                                // Both directions are filled so puuidToNumberMap can later give
                                // the viewed player's number and numberToPuuidMap can give each
                                // scoreboard row its puuid.
                                numberToPuuidMap.put(key, value);
                                puuidToNumberMap.put(value, key);
                            }

                            Iterator<String> iterator2 = playerNamesMap.keys();

                            while (iterator2.hasNext()) {
                                key = iterator2.next();

                                // Missing name parts become "not_found" instead of failing the
                                // parse.
                                String gameName = playerNamesMap.getJSONObject(key).optString("gameName", "not_found");
                                String tagLine = playerNamesMap.getJSONObject(key).optString("tagLine", "not_found");

                                playerNamesInfoMap.put(key, new PlayerNameInfo(gameName, tagLine));
                            }

                            Iterator<String> iterator3 = damageTypeMap.keys();

                            while (iterator3.hasNext()) {
                                key = iterator3.next();

                                String value = damageTypeMap.getString(key);

                                damageTypeMapStrings.put(key, value);
                            }

                            Iterator<String> iterator4 = damageItemMap.keys();

                            while (iterator4.hasNext()) {
                                key = iterator4.next();

                                String value = damageItemMap.getString(key);

                                // The damage item "Primary" is stored as "GrenadeAbility", the
                                // same key under which the grenade cast average is stored further
                                // down.
                                if (!value.equals("Primary")) {
                                    damageItemMapStrings.put(key, value);
                                } else {
                                    damageItemMapStrings.put(key, "GrenadeAbility");
                                }
                            }

                            Iterator<String> iterator5 = players.keys();

                            while (iterator5.hasNext()) {
                                key = iterator5.next();

                                // Team and character per player number. The kills read here are
                                // match totals, used later for kills per round.
                                String teamId = players.getJSONObject(key).getString("teamId");
                                String characterId = players.getJSONObject(key).getString("characterId");
                                playerTeamMap.put(key, teamId);
                                playerCharacterMap.put(key, characterId);
                                playerKillCounts.put(key, players.getJSONObject(key).getInt("kills"));
                            }

                            JSONArray roundResultsArray = matchDetails.getJSONArray("roundResultsArray");

                            // The viewed player's number, found through the reversed map; every
                            // per-round branch below measures rows against this number.
                            Integer puuidNumberInt = Integer.parseInt(puuidToNumberMap.get(puuid));

                            for (int x = 0; x < roundResultsArray.length(); x++) {

                                JSONObject roundResultsObject = roundResultsArray.getJSONObject(x);

                                String roundResult = roundResultsObject.getString("roundResult");
                                String roundResultCode = roundResultsObject.getString("roundResultCode");
                                // roundNum counts from zero in the reply, so it is shifted to
                                // start at 1; roundNum 0 becomes round 1.
                                Integer roundNumber = roundResultsObject.getInt("roundNum") + 1;

                                // If it's the switch round, a side-switch marker goes before the round itself
                                if (roundNumber == getSwitchRoundNumber(matchResultsSummary.getQueueId())) {
                                    // Marker row with -1 counts and only the side-switch flag set.
                                    // With the default switch round of 13 it is added after round
                                    // 12 (roundNum 11) and just before round 13 (roundNum 12).
                                    roundInfoList.add(new RoundInfo(-1, -1, -1, -1, false, false, true, false, "not_found", "not_found"));
                                }

                                String roundWinner = roundResultsObject.getString("winningTeam");

                                // The viewed player's team ID, read by number from the team map
                                // filled above.
                                String puuidTeam = playerTeamMap.get(puuidNumberInt.toString());

                                // A round counts as won when its winning team equals the viewed
                                // player's team ID.
                                boolean winner = roundWinner.equals(puuidTeam);

                                // The side for this round comes from isAttack, using the queue ID
                                // stored in the match summary that started this parse.
                                boolean attack = isAttack(matchResultsSummary.getQueueId(), roundNumber, puuidTeam);

                                JSONArray playerStats = roundResultsObject.getJSONArray("playerStats");

                                // Per-round counters for the viewed player: kills come from that
                                // player's own row, while deaths and assists are gathered from
                                // every row in the round.
                                Integer roundKills = 0;
                                Integer roundDeaths = 0;
                                Integer roundAssists = 0;

                                // Holds this round's kill and death rows involving the viewed
                                // player; it is sorted and stored under the round number once all
                                // rows of the round are read.
                                ArrayList<RoundDetailsInfo> roundDetailsInfoList = new ArrayList<>();

                                for (int y = 0; y < playerStats.length(); y++) {
                                    JSONObject playerStatsObject = playerStats.getJSONObject(y);
                                    Integer playerStatsNumber = playerStatsObject.getInt("puuid");

                                    String playerGameName;
                                    String playerTagLine;

                                    if (playerStatsNumber == puuidNumberInt) {

                                        // The viewed player's score for this round, used later to
                                        // pick the best round and to count the rounds the player
                                        // took part in.
                                        Integer scoreDamage = playerStatsObject.getInt("score");

                                        roundScoreDamageInfoList.add(new RoundScoreDamageInfo(roundNumber, scoreDamage));

                                        JSONArray puuidStatsKillsArray = playerStatsObject.getJSONArray("kills");

                                        // The damages list records whom this player hit and with
                                        // how much damage and how many head, body and leg shots;
                                        // it feeds both the per-kill lookup and the damage total.
                                        JSONArray puuidStatsDamagesArray = playerStatsObject.getJSONArray("damages");

                                        // Kills this round are the length of the player's kills
                                        // array; three entries make a triple-kill round.
                                        int roundKillsCount = puuidStatsKillsArray.length();

                                        roundKills = roundKillsCount;

                                        // One entry per round in which the player has a row; the
                                        // triple, quadruple and penta counts are taken from this
                                        // list.
                                        roundKillList.add(roundKills);

                                        numberOfKills += roundKillsCount;

                                        for (int z = 0; z < puuidStatsKillsArray.length(); z++) {

                                            JSONObject puuidStatsKillsObject = puuidStatsKillsArray.getJSONObject(z);

                                            int damageItemNumber = puuidStatsKillsObject.getInt("damageItem");
                                            int damageTypeNumber = puuidStatsKillsObject.getInt("damageType");
                                            int otherPuuidNumber = puuidStatsKillsObject.getInt("victim");

                                            // The victim's name comes from playerNamesMap; an
                                            // unknown victim number gets "not_found" for both
                                            // parts.
                                            if (playerNamesInfoMap.get(Integer.toString(otherPuuidNumber)) != null) {
                                                playerGameName = playerNamesInfoMap.get(Integer.toString(otherPuuidNumber)).getGameName();
                                                playerTagLine = playerNamesInfoMap.get(Integer.toString(otherPuuidNumber)).getTagLine();
                                            } else {
                                                playerGameName = "not_found";
                                                playerTagLine = "not_found";
                                            }

                                            String puuidCharacterId = playerCharacterMap.get(puuidNumberInt.toString());
                                            String playerCharacterId = playerCharacterMap.get(Integer.toString(otherPuuidNumber));

                                            // Player-kill row, marked by the true flag. The damage
                                            // item and type numbers are turned into names through
                                            // the two lookup maps, which give null for numbers
                                            // they do not contain.
                                            roundDetailsInfoList.add(new RoundDetailsInfo(roundNumber, puuidCharacterId, playerCharacterId,
                                                    puuidNumberInt.toString(), Integer.toString(otherPuuidNumber), damageItemMapStrings.get(Integer.toString(damageItemNumber)),
                                                    damageTypeMapStrings.get(Integer.toString(damageTypeNumber)),
                                                    true, playerGameName, playerTagLine));

                                            // Kill stats are grouped by damage item number. For
                                            // each kill, the player's damage entry against the
                                            // same victim in this round is looked up and its
                                            // damage and shot counts are credited to the killing
                                            // item. The two branches differ only in updating an
                                            // existing entry or creating one with a kill count of
                                            // 1.
                                            if (damageItemPerformanceMap.get(damageItemNumber) != null) {

                                                Integer damage = 0;
                                                Integer headshots = 0;
                                                Integer bodyshots = 0;
                                                Integer legshots = 0;

                                                for (int i = 0; i < puuidStatsDamagesArray.length(); i++) {

                                                    JSONObject puuidStatsDamagesObject = puuidStatsDamagesArray.getJSONObject(i);

                                                    int damageReceiver = puuidStatsDamagesObject.getInt("receiver");

                                                    // The break keeps only the first damage entry
                                                    // against this victim; later entries for the same
                                                    // receiver are ignored.
                                                    if (damageReceiver == otherPuuidNumber) {
                                                        damage = puuidStatsDamagesObject.getInt("damage");
                                                        headshots = puuidStatsDamagesObject.getInt("headshots");
                                                        bodyshots = puuidStatsDamagesObject.getInt("bodyshots");
                                                        legshots = puuidStatsDamagesObject.getInt("legshots");
                                                        break;
                                                    }
                                                }

                                                DamageItemPerformanceInfo damageItemPerformanceUpdate = damageItemPerformanceMap.get(damageItemNumber);

                                                damageItemPerformanceUpdate.setKillCount(damageItemPerformanceUpdate.getKillCount() + 1);
                                                damageItemPerformanceUpdate.setDamage(damageItemPerformanceUpdate.getDamage() + damage);
                                                damageItemPerformanceUpdate.setHeadShots(damageItemPerformanceUpdate.getHeadShots() + headshots);
                                                damageItemPerformanceUpdate.setBodyShots(damageItemPerformanceUpdate.getBodyShots() + bodyshots);
                                                damageItemPerformanceUpdate.setLegShots(damageItemPerformanceUpdate.getLegShots() + legshots);

                                                // The object was fetched from the map and changed in
                                                // place, so this put stores the same reference again
                                                // under the same key.
                                                damageItemPerformanceMap.put(damageItemNumber, damageItemPerformanceUpdate);
                                            } else {

                                                Integer damage = 0;
                                                Integer headshots = 0;
                                                Integer bodyshots = 0;
                                                Integer legshots = 0;

                                                for (int i = 0; i < puuidStatsDamagesArray.length(); i++) {

                                                    JSONObject puuidStatsDamagesObject = puuidStatsDamagesArray.getJSONObject(i);

                                                    int damageReceiver = puuidStatsDamagesObject.getInt("receiver");

                                                    if (damageReceiver == otherPuuidNumber) {
                                                        damage = puuidStatsDamagesObject.getInt("damage");
                                                        headshots = puuidStatsDamagesObject.getInt("headshots");
                                                        bodyshots = puuidStatsDamagesObject.getInt("bodyshots");
                                                        legshots = puuidStatsDamagesObject.getInt("legshots");
                                                        break;
                                                    }
                                                }

                                                // A new entry records the damage type of its first
                                                // kill; later kills with the same item do not change
                                                // the stored type.
                                                damageItemPerformanceMap.put(damageItemNumber, new DamageItemPerformanceInfo(1, damage, damageTypeNumber,
                                                        headshots, bodyshots, legshots));

                                            }
                                        }

                                        // All damage this player dealt this round, to anyone, is
                                        // added to playerDamageTotal.
                                        for (int z2 = 0; z2 < puuidStatsDamagesArray.length(); z2++) {

                                            JSONObject damagesObject = puuidStatsDamagesArray.getJSONObject(z2);

                                            playerDamageTotal += damagesObject.getInt("damage");

                                            int damageReceiver = damagesObject.getInt("receiver");

                                            // A damage entry of exactly 999 aimed at the viewed
                                            // player's own number counts as a death for this
                                            // round.
                                            if (damageReceiver == puuidNumberInt && damagesObject.getInt("damage") == 999) {
                                                roundDeaths++;
                                            }
                                        }
                                    } else {

                                        // Rows of other players: their kills reveal the viewed
                                        // player's deaths and their assistant lists reveal the
                                        // viewed player's assists.
                                        JSONArray playerStatsKillsArray = playerStatsObject.getJSONArray("kills");

                                        for (int z = 0; z < playerStatsKillsArray.length(); z++) {

                                            JSONObject playerStatsKillsObject = playerStatsKillsArray.getJSONObject(z);

                                            Integer receiver = playerStatsKillsObject.getInt("victim");
                                            Integer damageItemNumber = playerStatsKillsObject.getInt("damageItem");
                                            Integer damageTypeNumber = playerStatsKillsObject.getInt("damageType");

                                            // In this branch the name looked up belongs to the
                                            // row's owner, the killer, since that player is the
                                            // one getting the kill.
                                            if (playerNamesInfoMap.get(playerStatsNumber.toString()) != null) {
                                                playerGameName = playerNamesInfoMap.get(playerStatsNumber.toString()).getGameName();
                                                playerTagLine = playerNamesInfoMap.get(playerStatsNumber.toString()).getTagLine();
                                            } else {
                                                playerGameName = "not_found";
                                                playerTagLine = "not_found";
                                            }

                                            if (receiver == puuidNumberInt) {

                                                roundDeaths++;

                                                String puuidCharacterId = playerCharacterMap.get(puuidNumberInt.toString());
                                                String playerCharacterId = playerCharacterMap.get(playerStatsNumber.toString());

                                                // Death row, marked by the false flag, with the
                                                // killer stored as the enemy and the killer's damage
                                                // item and type.
                                                roundDetailsInfoList.add(new RoundDetailsInfo(roundNumber, puuidCharacterId, playerCharacterId,
                                                        puuidNumberInt.toString(), playerStatsNumber.toString(), damageItemMapStrings.get(Integer.toString(damageItemNumber)),
                                                        damageTypeMapStrings.get(Integer.toString(damageTypeNumber)),
                                                        false, playerGameName, playerTagLine));
                                            }

                                            // Each kill by this other player adds one assist when
                                            // the viewed player's number appears in that kill's
                                            // assistants list.
                                            JSONArray assistantsArray = playerStatsKillsObject.getJSONArray("assistants");

                                            for (int a = 0; a < assistantsArray.length(); a++) {
                                                Integer assistantsPuuidNumber = assistantsArray.getInt(a);

                                                if (assistantsPuuidNumber == puuidNumberInt) {
                                                    roundAssists++;
                                                }
                                            }
                                        }

                                        // A damage entry of exactly 999 from this other player to
                                        // the viewed player also adds a death for this round.
                                        JSONArray playerStatsDamagesArray = playerStatsObject.getJSONArray("damages");

                                        for (int z = 0; z < playerStatsDamagesArray.length(); z++) {

                                            JSONObject damagesObject = playerStatsDamagesArray.getJSONObject(z);

                                            int receiver = damagesObject.getInt("receiver");

                                            if (receiver == puuidNumberInt && damagesObject.getInt("damage") == 999) {
                                                roundDeaths++;
                                            }
                                        }
                                    }
                                }

                                // Round summary row: the first-round flag is true only for round
                                // 1, and the round result and result code pass through from the
                                // reply unchanged.
                                roundInfoList.add(new RoundInfo(roundKills, roundDeaths, roundAssists, roundNumber, attack, winner,
                                        false, roundNumber == 1, roundResult, roundResultCode));

                                // Player kills first, then deaths. Collections.sort is stable, so
                                // within each kind the rows keep the order in which they were
                                // read.
                                Collections.sort(roundDetailsInfoList, new Comparator<RoundDetailsInfo>() {
                                    @Override
                                    public int compare(RoundDetailsInfo o1, RoundDetailsInfo o2) {
                                        return Boolean.compare(o2.isPlayerKill(), o1.isPlayerKill());
                                    }
                                });

                                // Keyed by the round number as a string, so round 1 is stored
                                // under "1".
                                mapRoundDetailsInfo.put(roundNumber.toString(), roundDetailsInfoList);
                            }

                            // Turns each damage-item entry into a kill-details row carrying
                            // display names and its summed numbers.
                            for (Map.Entry<Integer, DamageItemPerformanceInfo> entry : damageItemPerformanceMap.entrySet()) {

                                String damageItem = damageItemMapStrings.get(entry.getKey().toString());
                                String damageType = damageTypeMapStrings.get(entry.getValue().getDamageType().toString());
                                DamageInfo damageInfo;

                                // Non-ability items are looked up as guns with their damage type,
                                // while abilities need the viewed player's character to resolve
                                // which ability the item names.
                                if (!damageType.equals("Ability")) {
                                    damageInfo = mCommonFunctions.getGunInfoById(damageItem, damageType);
                                } else {
                                    String puuidCharacterId = playerCharacterMap.get(puuidNumberInt.toString());
                                    damageInfo = mCommonFunctions.getAbilityInfo(mContext, puuidCharacterId, damageItem);
                                }

                                String name = damageInfo.getDamageSourceName();
                                String desc = damageInfo.getDamageTypeName();
                                Integer kills = entry.getValue().getKillCount();
                                Integer damage = entry.getValue().getDamage();
                                Integer headShots = entry.getValue().getHeadShots();
                                Integer bodyShots = entry.getValue().getBodyShots();
                                Integer legShots = entry.getValue().getLegShots();

                                killDetailsList.add(new KillDetailsInfo(name, desc, damageItem, damageType, kills, damage, headShots,
                                        bodyShots, legShots, false));

                                // Keeps the list ordered by kill count, highest first.
                                Collections.sort(killDetailsList, (dto1, dto2) -> dto2.getKillCount().compareTo(dto1.getKillCount()));
                            }

                            Integer headShots = 0;
                            Integer bodyShots = 0;
                            Integer legShots = 0;

                            for (int x = 0; x < killDetailsList.size(); x++) {

                                // Only Weapon and Melee rows are copied into the list with the
                                // average row, and only their shot counts are summed for it;
                                // ability rows stay out.
                                if (killDetailsList.get(x).getDamageType().equals("Weapon") ||
                                        killDetailsList.get(x).getDamageType().equals("Melee")) {

                                    headShots += killDetailsList.get(x).getHeadShots();
                                    bodyShots += killDetailsList.get(x).getBodyShots();
                                    legShots += killDetailsList.get(x).getLegShots();

                                    killDetailsListWithAverage.add(killDetailsList.get(x));
                                }
                            }

                            // With no weapon or melee kills the list still gets a single average
                            // row with zero shots; otherwise the average row is placed first. Its
                            // kill and damage fields are -1 in both cases.
                            if (killDetailsListWithAverage.size() == 0) {

                                killDetailsListWithAverage.add(new KillDetailsInfo("Match Average", "not_found", "not_found", "Weapon",
                                        -1, -1, 0, 0, 0, true));
                            } else {

                                killDetailsListWithAverage.add(0, new KillDetailsInfo("Match Average", "not_found", "not_found", "Weapon", -1, -1,
                                        headShots, bodyShots, legShots, true));
                            }

                            // Medals need at least one round where the viewed player had a row;
                            // with none, the medal list stays empty.
                            if (roundScoreDamageInfoList.size() > 0) {

                                // Sorting by score puts the best round first; because the sort is
                                // stable, tied rounds keep their earlier-first order.
                                Collections.sort(roundScoreDamageInfoList, (dto1, dto2) -> dto2.getScoreOrDamage().compareTo(dto1.getScoreOrDamage()));

                                Integer mostScoreOrDamageRound = roundScoreDamageInfoList.get(0).getRoundNumber();
                                // Floor of total damage over the rounds with a row; for example
                                // 2450 damage over 17 rounds is about 144.1, stored as 144.
                                Integer averageDamagePerRound = (int) Math.floor((double) playerDamageTotal / (double) roundScoreDamageInfoList.size());
                                // Counts rounds with exactly 3, 4 or 5 kills; a round with more
                                // than 5 kills falls into none of the three counts.
                                Integer tripleKillCount = Collections.frequency(roundKillList, 3);
                                Integer quadraKillCount = Collections.frequency(roundKillList, 4);
                                Integer pentaKillCount = Collections.frequency(roundKillList, 5);
                                Integer numberOfKillsInt = 0;
                                Double averageKillsPerRound;

                                // Kills come from the match total in the players object rather
                                // than the per-round kill arrays, and stay 0 when the player is
                                // absent from it.
                                if (playerKillCounts.get(puuidNumberInt.toString()) != null) {
                                    numberOfKillsInt = playerKillCounts.get(puuidNumberInt.toString());
                                }

                                // Kills per round rounded to one decimal: 18 kills over 24 rounds
                                // is 0.75, times 10 is 7.5, Math.round gives 8, and dividing by 10
                                // gives 0.8.
                                averageKillsPerRound = Math.round(((double) numberOfKillsInt / (double) roundScoreDamageInfoList.size()) * 10d) / 10d;

                                // Medal order is best round, then penta, quadruple and triple
                                // kills when their count is above zero, then kills per round and
                                // damage per round.
                                medalList.add(new MedalInfo("Best Round", mostScoreOrDamageRound.toString()));

                                if (pentaKillCount > 0) {
                                    medalList.add(new MedalInfo("Penta Kills", pentaKillCount.toString()));
                                }

                                if (quadraKillCount > 0) {
                                    medalList.add(new MedalInfo("Quadruple Kills", quadraKillCount.toString()));
                                }

                                if (tripleKillCount > 0) {
                                    medalList.add(new MedalInfo("Triple Kills", tripleKillCount.toString()));
                                }

                                medalList.add(new MedalInfo("Kills per Round", averageKillsPerRound.toString()));
                                medalList.add(new MedalInfo("Damage per Round", averageDamagePerRound.toString()));
                            }

                            // The scoreboard is also built only when at least one round had a row
                            // for the viewed player.
                            if (roundScoreDamageInfoList.size() > 0) {

                                Iterator<String> iterator6 = players.keys();

                                while (iterator6.hasNext()) {
                                    key = iterator6.next();
                                    // Turns each player number back into a puuid for the
                                    // scoreboard row; a number missing from playersMap gives null.
                                    String currentPuuid = numberToPuuidMap.get(key);
                                    String currentTeamId = players.getJSONObject(key).getString("teamId");
                                    String currentCharacterId = players.getJSONObject(key).getString("characterId");

                                    Integer currentKills = players.getJSONObject(key).getInt("kills");
                                    Integer currentDeaths = players.getJSONObject(key).getInt("deaths");
                                    Integer currentAssists = players.getJSONObject(key).getInt("assists");
                                    Integer currentTotalScore = players.getJSONObject(key).getInt("score");
                                    Integer currentKast = players.getJSONObject(key).optInt("kast", -1);
                                    Double currentAverageDamagePerRound = players.getJSONObject(key).optDouble("dmgPerRound", -1);
                                    Double currentHeadshotPercent = players.getJSONObject(key).optDouble("hs", -1);
                                    Integer currentCompetitiveTier = players.getJSONObject(key).getInt("competitiveTier");

                                    // A scoreboard player counts as a winner when their team ID
                                    // equals the match's winning team.
                                    boolean currentWinner = currentTeamId.equals(winningTeam);
                                    // Rank name derived from the competitive tier, then
                                    // upper-cased.
                                    String currentRank = mCommonFunctions.getRankName(mContext, currentCompetitiveTier).toUpperCase();

                                    String currentGameName;
                                    String currentTagLine;

                                    if (playerNamesInfoMap.get(key) != null) {
                                        currentGameName = playerNamesInfoMap.get(key).getGameName();
                                        currentTagLine = playerNamesInfoMap.get(key).getTagLine();
                                    } else {
                                        currentGameName = "not_found";
                                        currentTagLine = "not_found";
                                    }

                                    // Floor of each player's total score over the viewed player's
                                    // round count; for example 4200 over 20 rounds gives 210.
                                    Integer averageScorePerRound = (int) Math.floor((double) currentTotalScore / (double) roundScoreDamageInfoList.size());

                                    // Stores the same team ID that the first pass over players
                                    // already stored for this number.
                                    playerTeamMap.put(key, currentTeamId);

                                    playerStatsInfoList.add(new PlayerStatsInfo(currentPuuid, currentTeamId, currentCharacterId,
                                            currentGameName, currentTagLine, currentRank, currentKills, currentDeaths, currentAssists,
                                            currentTotalScore, averageScorePerRound, currentCompetitiveTier, currentKast,
                                            currentHeadshotPercent, currentAverageDamagePerRound, currentWinner));
                                }

                                // Deathmatch scoreboards are ordered by kills, all other modes by
                                // average score, both highest first.
                                if (matchResultsSummary.getQueueId().equals("deathmatch")) {
                                    Collections.sort(playerStatsInfoList, (dto1, dto2) -> dto2.getKills().compareTo(dto1.getKills()));
                                } else {
                                    Collections.sort(playerStatsInfoList, (dto1, dto2) -> dto2.getAverageScore().compareTo(dto1.getAverageScore()));
                                }
                            }

                            // getJSONObject throws when the viewed player's number is missing from
                            // players, which sends the whole parse to the 922 path.
                            JSONObject playerJSONObject = players.getJSONObject(puuidNumberInt.toString());

                            // determine if the player has casts
                            boolean playerIdentified = playerJSONObject != null;
                            boolean hasCasts = false;
                            JSONObject casts = null;

                            if (playerIdentified) {
                                casts = players.getJSONObject(puuidNumberInt.toString())
                                        .optJSONObject("casts");

                                // Casts count only when the object exists and has at least one
                                // field.
                                hasCasts = casts != null && casts.length() != 0;
                            }

                            if (hasCasts) {
                                abilityCasts = new HashMap<>();

                                // Cast averages divide by the rounds counted above; zero rounds
                                // falls back to 1, so the raw totals pass through unchanged.
                                int roundIntDivision = roundScoreDamageInfoList.size();

                                if (roundIntDivision == 0) {
                                    roundIntDivision = 1;
                                }

                                // Each average is rounded to one decimal: 5 casts over 8 rounds is
                                // 0.625, times 10 is 6.25, Math.round gives 6, and dividing by 10
                                // gives 0.6. Fields a1, a2, ag and ul are all required once casts
                                // is non-empty.
                                Double ability1CastsAverage = Math.round(((double) casts.getInt("a1") / roundIntDivision) * 10d) / 10d;
                                Double ability2CastsAverage = Math.round(((double) casts.getInt("a2") / roundIntDivision) * 10d) / 10d;
                                Double grenadeCastsAverage = Math.round(((double) casts.getInt("ag") / roundIntDivision) * 10d) / 10d;
                                Double ultimateCastsAverage = Math.round(((double) casts.getInt("ul") / roundIntDivision) * 10d) / 10d;

                                // Keys are ability slot names; GrenadeAbility matches the name
                                // given to the "Primary" damage item above.
                                abilityCasts.put("Ability1", ability1CastsAverage);
                                abilityCasts.put("Ability2", ability2CastsAverage);
                                abilityCasts.put("GrenadeAbility", grenadeCastsAverage);
                                abilityCasts.put("Ultimate", ultimateCastsAverage);
                            }

                            // mapRoundDetailsInfo gets an entry for every round, even one with no
                            // rows, so this block runs whenever the reply had at least one round.
                            if (mapRoundDetailsInfo.size() > 0) {

                                // duelMap keeps one running duel per enemy number, while the map
                                // below keeps that enemy's detail records split by whether the
                                // viewed player got the kill.
                                HashMap<String, DuelInfo> duelMap = new HashMap<>();
                                // enemy number -> (player kill or not) -> duel details of each kill or death
                                HashMap<String, HashMap<Boolean, ArrayList<DuelDetailsInfo>>> mapDuelDetailsInfoByOutcome = new HashMap<>();

                                for (ArrayList<RoundDetailsInfo> roundDetailsInfoList: mapRoundDetailsInfo.values()) {

                                    for (int x = 0; x < roundDetailsInfoList.size(); x++) {

                                        RoundDetailsInfo roundDetailsInfo = roundDetailsInfoList.get(x);
                                        String killOrDeathPuuidNumber = roundDetailsInfo.getEnemyPuuidAsNumber();
                                        boolean playerKill = roundDetailsInfo.isPlayerKill();

                                        // Rows are skipped when the other number is the viewed
                                        // player or shares the viewed player's team, so only
                                        // opponents form duels. An other player with no known team
                                        // does not match and is kept.
                                        if (!puuidNumberInt.toString().equals(killOrDeathPuuidNumber)
                                                && !playerTeamMap.get(puuidNumberInt.toString()).equals(playerTeamMap.get(killOrDeathPuuidNumber))) {

                                            // An existing duel adds one to the viewed player's or
                                            // the enemy's kill count; a new duel starts at 1 and 0
                                            // or at 0 and 1, keeping the characters and enemy name
                                            // of the first row seen.
                                            if (duelMap.get(killOrDeathPuuidNumber) != null) {

                                                if (playerKill) {
                                                    int killCount = duelMap.get(killOrDeathPuuidNumber).getPlayerKillCount();
                                                    duelMap.get(killOrDeathPuuidNumber).setPlayerKillCount(killCount + 1);
                                                } else {
                                                    int deathCount = duelMap.get(killOrDeathPuuidNumber).getEnemyKillCount();
                                                    duelMap.get(killOrDeathPuuidNumber).setEnemyKillCount(deathCount + 1);
                                                }
                                            } else {
                                                int playerKills = playerKill ? 1 : 0;
                                                int enemyKills = playerKill ? 0 : 1;

                                                DuelInfo duelInfo = new DuelInfo(playerKills, enemyKills, puuidNumberInt.toString(), killOrDeathPuuidNumber,
                                                        roundDetailsInfo.getPlayerCharacterId(), roundDetailsInfo.getEnemyCharacterId(),
                                                        roundDetailsInfo.getEnemyGameName(), roundDetailsInfo.getEnemyTagLine(), false);

                                                duelMap.put(killOrDeathPuuidNumber, duelInfo);
                                            }

                                            // Each row also becomes a detail record with count 1,
                                            // filed by enemy and outcome for the per-item totals
                                            // below.
                                            DuelDetailsInfo duelDetailsInfo = new DuelDetailsInfo(roundDetailsInfo.getDamageItem(), roundDetailsInfo.getDamageType(),
                                                    roundDetailsInfo.getPlayerCharacterId(), roundDetailsInfo.getEnemyCharacterId(), 1, playerKill);

                                            HashMap<Boolean, ArrayList<DuelDetailsInfo>> killOrDeath;

                                            if (mapDuelDetailsInfoByOutcome.get(killOrDeathPuuidNumber) != null) {
                                                killOrDeath = mapDuelDetailsInfoByOutcome.get(killOrDeathPuuidNumber);

                                                if (killOrDeath.get(playerKill) != null) {
                                                    killOrDeath.get(playerKill).add(duelDetailsInfo);
                                                } else {
                                                    ArrayList<DuelDetailsInfo> duelDetailsInfoList = new ArrayList<>();

                                                    duelDetailsInfoList.add(duelDetailsInfo);

                                                    killOrDeath.put(playerKill, duelDetailsInfoList);

                                                    // The inner map is already stored under this enemy,
                                                    // so this put stores the same reference again.
                                                    mapDuelDetailsInfoByOutcome.put(killOrDeathPuuidNumber, killOrDeath);
                                                }
                                            } else {
                                                killOrDeath = new HashMap<>();
                                                ArrayList<DuelDetailsInfo> duelDetailsInfoList = new ArrayList<>();
                                                duelDetailsInfoList.add(duelDetailsInfo);
                                                killOrDeath.put(playerKill, duelDetailsInfoList);

                                                mapDuelDetailsInfoByOutcome.put(killOrDeathPuuidNumber, killOrDeath);
                                            }
                                        }
                                    }
                                }

                                for (DuelInfo duelInfo: duelMap.values()) {
                                    duelList.add(duelInfo);
                                }

                                // Duels are ordered by the viewed player's kill count, highest
                                // first, and the first one is marked selected.
                                Collections.sort(duelList, (dto1, dto2) -> dto2.getPlayerKillCount().compareTo(dto1.getPlayerKillCount()));

                                if (duelList.size() > 0) {
                                    duelList.get(0).setSelected(true);
                                }

                                // For each enemy, detail records are merged by damage item
                                // separately for kills and deaths, counting how many of each
                                // occurred.
                                for (Map.Entry<String, HashMap<Boolean, ArrayList<DuelDetailsInfo>>> entry: mapDuelDetailsInfoByOutcome.entrySet()) {

                                    String enemyPuuidNumber = entry.getKey();
                                    HashMap<String, DuelDetailsInfo> killsByDamageItem = new HashMap<>();
                                    HashMap<String, DuelDetailsInfo> deathsByDamageItem = new HashMap<>();

                                    for (Map.Entry<Boolean, ArrayList<DuelDetailsInfo>> entry2: entry.getValue().entrySet()) {

                                        boolean killOrDeathBoolean = entry2.getKey();
                                        HashMap<String, DuelDetailsInfo> outcomeMap = killOrDeathBoolean ? killsByDamageItem : deathsByDamageItem;

                                        ArrayList<DuelDetailsInfo> entryList = entry2.getValue();

                                        for (int x = 0; x < entryList.size(); x++) {

                                            DuelDetailsInfo duelDetailsInfo = entryList.get(x);

                                            String damageItemKey = duelDetailsInfo.getDamageItem();

                                            if (outcomeMap.get(damageItemKey) == null) {

                                                // A fresh record is stored so its count can be
                                                // raised without changing the record held in the
                                                // source list.
                                                outcomeMap.put(damageItemKey, new DuelDetailsInfo(damageItemKey, duelDetailsInfo.getDamageType(),
                                                        duelDetailsInfo.getPlayerCharacterId(), duelDetailsInfo.getEnemyCharacterId(), 1, killOrDeathBoolean));
                                            } else {
                                                int lastKillCount = outcomeMap.get(damageItemKey).getKillCount();
                                                outcomeMap.get(damageItemKey).setKillCount(lastKillCount + 1);
                                            }
                                        }
                                    }

                                    ArrayList<DuelDetailsInfo> killsList = new ArrayList<>();
                                    ArrayList<DuelDetailsInfo> deathsList = new ArrayList<>();

                                    for (DuelDetailsInfo duelDetailsInfo: killsByDamageItem.values()) {
                                        killsList.add(duelDetailsInfo);
                                    }

                                    for (DuelDetailsInfo duelDetailsInfo: deathsByDamageItem.values()) {
                                        deathsList.add(duelDetailsInfo);
                                    }

                                    Collections.sort(killsList, (dto1, dto2) -> dto2.getKillCount().compareTo(dto1.getKillCount()));
                                    Collections.sort(deathsList, (dto1, dto2) -> dto2.getKillCount().compareTo(dto1.getKillCount()));

                                    // One list per enemy number: kills sorted by count, followed
                                    // by deaths sorted by count.
                                    killsList.addAll(deathsList);

                                    mapDuelDetailsInfo.put(enemyPuuidNumber, killsList);
                                }
                            }
                        }

                    } catch (JSONException e) {
                        // Code 922; everything parsed before the failure is still returned
                        // together with the error fields.
                        result = "error";
                        errorDescription = "json_exception";
                        errorCode = "922";
                        Log.d("Spike Stats", "parseMatchDetailsResponse() - JSONException");
                        e.printStackTrace();
                        FirebaseCrashlytics.getInstance().recordException(e);
                        return new MatchDetailsInfo(result, errorDescription, errorCode, roundInfoList, killDetailsList,
                                killDetailsListWithAverage, medalList, playerStatsInfoList, mapRoundDetailsInfo,
                                abilityCasts, duelList, mapDuelDetailsInfo);
                    }

                    return new MatchDetailsInfo(result, errorDescription, errorCode, roundInfoList, killDetailsList,
                            killDetailsListWithAverage, medalList, playerStatsInfoList, mapRoundDetailsInfo,
                            abilityCasts, duelList, mapDuelDetailsInfo);
                } else {
                    // Reached only when the task was cancelled before starting; AsyncTask then
                    // calls onCancelled, not onPostExecute.
                    return null;
                }
            }

            // Adds nothing to the default, so a cancelled details parse is never reported to the
            // listener.
            @Override
            protected void onCancelled() {
                super.onCancelled();
            }

            @Override
            protected void onPostExecute(MatchDetailsInfo matchDetailsInfo) {
                super.onPostExecute(matchDetailsInfo);

                if (mMatchDetailsListener != null) {
                    mMatchDetailsListener.onMatchDetailsReceived(matchDetailsInfo);
                }
            }
        };

        // execute uses AsyncTask's serial executor, so this parse waits behind any other AsyncTask
        // already running in the process.
        mParseMatchDetailsTask.execute(response);
    }


// Makes the network calls for overview and app status data.
	// Returns the round number at which the teams switch sides for the given game mode.
	private int getSwitchRoundNumber(String gameMode) {
		// spikerush switches sides at round 3 and swiftplay at round 5; every other queue ID,
		// including ones without a side switch, gets 13.
		switch (gameMode) {
			case "spikerush":
				return 3;
			case "swiftplay":
				return 5;
			default:
				return 13;
		}
	}

	// Returns a boolean for if a player was on attack or not.
	private boolean isAttack(String gameMode, Integer roundNumber, String team) {
		if (gameMode.equals("deathmatch") || gameMode.equals("ggteam")) { // For these game modes, return true since the player will not be changing sides throughout those match types.
			return true;
		} else {
			if (roundNumber < getSwitchRoundNumber(gameMode)) { // If the player is playing red team, then they're on attack. However, once they switch to blue team, they are no longer on attack.
				// With the default switch round of 13, Red is on attack in rounds 1 to 12 and on
				// defense from round 13; any other team ID gets the reverse.
				return team.equals("Red");
			} else {
				return !team.equals("Red");
			}
		}
	}

	/**
	 * Uses cancel(true), which interrupts the background thread; since the task checks isCancelled
	 * only at its start, a parse already under way finishes but its result is not delivered.
	 */
	public void cancelParseMatchDetailsTask() {
		if (mParseMatchDetailsTask != null) {
			mParseMatchDetailsTask.cancel(true);
		}
	}

	/**
	 * Used to tell the class that the "MatchDetailsActivity" isn't running anymore.
	 */
	public void setAsMatchDetailsActivityNotRunning() {
		isMatchDetailsActivityRunning = false;
	}

	/**
	 * Gets app status information, such as if the servers are online or down. The data is passed back via "AppStatusListener".
	 * Refreshes the idToken first if needed.
	 */
	public void getAppStatusInfo(String secondId) {
		SharedPreferences sharedPreferences = mContext.getSharedPreferences("player_preferences", Context.MODE_PRIVATE);
		long idTokenExpirationDate = sharedPreferences.getLong("pref_id_token_expiration_date", -1);
		boolean shouldRefreshIdToken = mCommonFunctions.shouldRefreshIdToken(idTokenExpirationDate);
		FirebaseUser currentUser = mAuth.getCurrentUser();
		// Among the calls here, only this entry point checks for a signed-in Firebase user; with
		// none, code 938 is delivered and nothing is sent.
		if (currentUser != null) {
			if (shouldRefreshIdToken) {
				currentUser.getIdToken(true).addOnCompleteListener(task -> {
					if (task.isSuccessful()) {
						// Refresh was successful. Store the new JWT and the new expiration date.
						String jwtToken = task.getResult().getToken(); // This is the secure idToken.
						long expirationTimestampMillis = task.getResult().getExpirationTimestamp() * 1000;
						SharedPreferences.Editor editor = sharedPreferences.edit();
						editor.putString("pref_id_token", jwtToken);
						editor.putLong("pref_id_token_expiration_date", expirationTimestampMillis);
						editor.commit();
						// Make the API call to get the updated app status info.
						makeAppStatusInfoCall(secondId, jwtToken);
					} else {
						// There was an error trying to get the new JWT. Return an error.
						Log.d("Spike Stats", "Authentication - getAppStatusInfo() idToken refresh failed.");
						// Code 935 for a failed refresh; 937 and 936 below mark a malformed reply
						// and a failed request.
						returnErrorForGetAppStatus("id_token_refresh_failed", "935");
					}
				});
			} else { // A refresh of the idToken isn't needed. Make the API call using the saved idToken.
				String savedIdToken = sharedPreferences.getString("pref_id_token", "");
				makeAppStatusInfoCall(secondId, savedIdToken);
			}
		} else { // There was an error with the firebase authentication. Return an error.
			returnErrorForGetAppStatus("firebase_auth_error", "938");
		}
	}

	/**
	 * The secondId argument is appended to the path as given, and the reply is parsed here on the
	 * main thread.
	 */
	private void makeAppStatusInfoCall(String secondId, String idToken) {
		// The RequestQueue is shared between calls.
		RequestQueue mRequestQueue = getRequestQueue(mContext);
		String URL = "https://api.matchdata.example/dev/valorant/get-status-info/" + secondId;
		JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, URL, null,
				response -> {
					try {
						String result = response.getString("result");
						String errorDescription = response.getString("errorDescription");
						String errorCode = response.getString("errorCode");
						String alertTitle = response.optString("title", "not_found"); // Returns "not_found" if the object doesn't exist.
						String alertMessage = response.optString("body", "not_found"); // Returns "not_found" if the object doesn't exist.
						String urlLink = response.optString("link", "not_found"); // Returns "not_found" if the object doesn't exist.
						// Title, body and link default to "not_found" when absent, so a reply with
						// no alert still produces a successful result.
						AppStatusInfo data = new AppStatusInfo(result, errorDescription, errorCode, alertTitle, alertMessage, urlLink);
						if (mAppStatusListener != null) {
							mAppStatusListener.onAppStatusReceived(data);
						}
					} catch (JSONException e) {
						Log.d("Spike Stats", "makeAppStatusInfoCall - JSONException");
						e.printStackTrace();
						FirebaseCrashlytics.getInstance().recordException(e);
						returnErrorForGetAppStatus("json_exception", "937");
					}
				}, error -> {
			Log.d("Spike Stats", "makeAppStatusInfoCall - onErrorResponse: " + error);
			returnErrorForGetAppStatus("volley_error", "936");
		}) {
			@Override
			public Map<String, String> getHeaders() {
				Map<String, String> headers = new HashMap<>();
				headers.put("Authorization", idToken);
				return headers;
			}
		};
		// Set the timeout to 4 seconds for the request. Then 1 retry attempt.
		request.setRetryPolicy(new DefaultRetryPolicy(Constants.CUSTOM_TIMEOUT, 1, 1.0f));
		// Add the request to the requestQueue.
		mRequestQueue.add(request);
	}

	// Returns the error. This is used for when a refresh of the idToken didn't work, or for firebase didn't find a current user, etc.
	private void returnErrorForGetAppStatus(String result, String errorCode) {
		// In the error object the alert fields are null, not "not_found" as in a successful reply
		// without an alert.
		AppStatusInfo data = new AppStatusInfo("error", result, errorCode, null, null, null);
		if (mAppStatusListener != null) {
			mAppStatusListener.onAppStatusReceived(data);
		}
	}


	// Represents a request for the most recent player data.
	public void getOverview(String puuid, String gamePlatform, JSONArray matchIds) {
		// Same refresh pattern as getMatchList, with code 945 on refresh failure; matchIds is
		// forwarded into the POST body.
		SharedPreferences sharedPreferences = mContext.getSharedPreferences("player_preferences", Context.MODE_PRIVATE);
		long idTokenExpirationDate = sharedPreferences.getLong("pref_id_token_expiration_date", -1);
		boolean shouldRefreshIdToken = mCommonFunctions.shouldRefreshIdToken(idTokenExpirationDate);
		if (shouldRefreshIdToken) {
			mAuth.getCurrentUser().getIdToken(true).addOnCompleteListener(task -> {
				if (task.isSuccessful()) {
					// Refresh was successful. Store the new JWT and the new expiration date.
					String jwtToken = task.getResult().getToken(); // This is the secure idToken.
					long expirationTimestampMillis = task.getResult().getExpirationTimestamp() * 1000;
					SharedPreferences.Editor editor = sharedPreferences.edit();
					editor.putString("pref_id_token", jwtToken);
					editor.putLong("pref_id_token_expiration_date", expirationTimestampMillis);
					editor.commit();
					// Make the API call to get the overview info.
					makeOverviewCall(puuid, gamePlatform, matchIds, jwtToken);
				} else {
					// There was an error trying to get the new JWT. Return an error.
					Log.d("Spike Stats", "Authentication - getOverview() idToken refresh failed.");
					returnErrorForGetOverview("id_token_refresh_failed", "945");
				}
			});
		} else { // A refresh of the idToken isn't needed. Make the API call using the saved idToken.
			String savedIdToken = sharedPreferences.getString("pref_id_token", "");
			makeOverviewCall(puuid, gamePlatform, matchIds, savedIdToken);
		}
	}

	// Returns the error. This is used for when a refresh of the idToken didn't work, or for when the request failed.
	private void returnErrorForGetOverview(String result, String errorCode) {
		// Error object with a "not_found" interval, null lists and maps, and a competitive tier of
		// -1.
		OverviewInfo data = new OverviewInfo("error", result, errorCode, "not_found", null, null, -1, null, null, null, null, null);
		if (mOverviewInfoListener != null) {
			mOverviewInfoListener.onOverviewInfoReceived(data);
		}
	}

	// Represents a request for the most recent player data.
	private void makeOverviewCall(String puuid, String gamePlatform, JSONArray matchIds, String idToken) {
		// Sets the overview running flag before sending so this reply is parsed unless a caller
		// clears the flag in the meantime.
		isOverviewActivityRunning = true;
		RequestQueue mRequestQueue = getRequestQueue(mContext);
		String URL = "https://api.matchdata.example/dev/valorant/get-overview/";
		JSONObject jsonRequestBody = new JSONObject();
		try {
			jsonRequestBody.put("puuid", puuid);
			jsonRequestBody.put("gamePlatform", gamePlatform);
			// matchIds is put as given; with org.json, putting null removes the key, so a null
			// array leaves matchIds out of the body.
			jsonRequestBody.put("matchIds", matchIds);
		} catch (Exception e) {
			e.printStackTrace();
		}
		JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, URL, jsonRequestBody,
				response -> {
					if (isOverviewActivityRunning) { // Only execute the code for the response if the "OverviewActivity" activity is currently running.
						parseOverviewInfoResponse(response);
					}
				}, error -> {
			// Errors are delivered even when the overview running flag is false.
			Log.d("Spike Stats", "makeOverviewCall - onErrorResponse: " + error);
			// Return the error.
			returnErrorForGetOverview("volley_error", "946");
		}) {
			@Override
			public Map<String, String> getHeaders() {
				Map<String, String> headers = new HashMap<>();
				headers.put("Authorization", idToken);
				return headers;
			}
		};
		// Set the timeout to 4 seconds for the request. Then 1 retry attempt.
		request.setRetryPolicy(new DefaultRetryPolicy(Constants.CUSTOM_TIMEOUT, 1, 1.0f));
		// Add the request to the requestQueue.
		mRequestQueue.add(request);
	}

	/**
	 * cancel(true) stops delivery; a parse that has already passed its isCancelled check still
	 * runs, but its result goes to onCancelled.
	 */
	public void cancelParseOverviewInfoTask() {
		if (mParseOverviewInfoTask != null) {
			mParseOverviewInfoTask.cancel(true);
		}
	}

	public void setAsOverviewActivityNotRunning() {
		isOverviewActivityRunning = false;
	}


    /**
     * Parses the overview reply in a background task into game modes, current tier, a date range,
     * win rates per mode and per map, deathmatch placement, KDA averages and shot splits.
     */
    private void parseOverviewInfoResponse(JSONObject response) {
        // Stored so cancelParseOverviewInfoTask can reach it; each call replaces the previous
        // reference.
        mParseOverviewInfoTask = new AsyncTask<JSONObject,Void, OverviewInfo>() {
            @Override
            protected OverviewInfo doInBackground(JSONObject... info) {
                // Cancellation is checked once, before any parsing.
                if (!isCancelled()) {
                    JSONObject response = info[0];

                    String result;
                    String errorDescription;
                    String errorCode;
                    // Stays "not_found" unless both ends of the interval are non-zero.
                    String timeInterval = "not_found";
                    ArrayList<String> gameModeKeys = new ArrayList<>();
                    ArrayList<String> gameModeNames = new ArrayList<>();
                    int currentCompetitiveTier = -1;
                    HashMap<String, WinRateInfo> winRateDataMap = new HashMap<>();
                    HashMap<String, ArrayList<WinRateInfo>> winRateMapsDataMap = new HashMap<>();
                    // Stays null unless the deathmatch entry has a non-empty overview object.
                    DeathmatchPlacementInfo deathmatchPlacementInfo = null;
                    HashMap<String, KDAAverageInfo> kdaAverageDataMap = new HashMap<>();
                    HashMap<String, ShotsData> shotsDataMap = new HashMap<>();
                    try {
                        result = response.getString("result");
                        errorDescription = response.getString("errorDescription");
                        errorCode = response.getString("errorCode");

                        // Any other result returns early below, with the server's fields and
                        // still-empty collections.
                        if (result.equals("success")) {

                            //getting game modes...

                            JSONArray gameModeKeysArray = response.getJSONObject("gameModes").getJSONArray("keys");
                            JSONArray gameModeNamesArray = response.getJSONObject("gameModes").getJSONArray("names");
                            // keys1 and names1 are optional and appended after the main arrays, as
                            // in the match list.
                            JSONArray gameModeKeysArrayExtra = response.getJSONObject("gameModes").optJSONArray("keys1");
                            JSONArray gameModeNamesArrayExtra = response.getJSONObject("gameModes").optJSONArray("names1");
                            for (int i = 0; i < gameModeKeysArray.length(); i++) {
                                gameModeKeys.add(gameModeKeysArray.getString(i));
                            }
                            if (gameModeKeysArrayExtra != null) {
                                for (int i = 0; i < gameModeKeysArrayExtra.length(); i++) {
                                    gameModeKeys.add(gameModeKeysArrayExtra.getString(i));
                                }
                            }
                            for (int i = 0; i < gameModeNamesArray.length(); i++) {
                                gameModeNames.add(gameModeNamesArray.getString(i));
                            }
                            if (gameModeNamesArrayExtra != null) {
                                for (int i = 0; i < gameModeNamesArrayExtra.length(); i++) {
                                    gameModeNames.add(gameModeNamesArrayExtra.getString(i));
                                }
                            }

                            //getting competitive tier...

                            currentCompetitiveTier = response.optInt("currentCompetitiveTier", -1);

                            //getting time interval...

                            long timeIntervalStart = response.getJSONObject("timeInterval").getLong("startDate");
                            long timeIntervalEnd = response.getJSONObject("timeInterval").getLong("endDate");
                            // A start or end of 0 means no range; otherwise both ends are
                            // formatted and joined with " - ".
                            if ((timeIntervalStart != 0) && (timeIntervalEnd != 0)) {
                                timeInterval = getDateAsString(timeIntervalStart) + " - " + getDateAsString(timeIntervalEnd);
                            }

                            //getting winrate/player placement data...

                            JSONObject winRateData = response.getJSONObject("winRateData");
                            // Each key of winRateData is a game mode whose value holds an overview
                            // object and a maps array.
                            Iterator<String> winRateKeys = winRateData.keys();
                            while (winRateKeys.hasNext()){
                                String key = winRateKeys.next();
                                JSONObject mode = winRateData.getJSONObject(key);
                                JSONObject overview = mode.getJSONObject("overview");
                                // The overview object must exist, since getJSONObject throws
                                // otherwise; an empty one is skipped but the mode's maps are still
                                // read.
                                if ((overview != null) && (overview.length() != 0)) {
                                    // Deathmatch reports placement figures instead of win rates
                                    // and goes into its own object rather than winRateDataMap.
                                    if (key.equals("deathmatch")) {
                                        Double averagePlacement = overview.getDouble("averagePlacement");
                                        Double top3Percentage = overview.getDouble("top3Percentage");
                                        Double top7Percentage = overview.getDouble("top7Percentage");
                                        Double top10Percentage = overview.getDouble("top10Percentage");
                                        Integer totalMatches = overview.getInt("totalMatches");
                                        deathmatchPlacementInfo = new DeathmatchPlacementInfo(averagePlacement, top3Percentage,
                                                top7Percentage, top10Percentage, totalMatches);
                                    } else {
                                        Double winRate = overview.getDouble("winRate");
                                        Double winRateStartingAsAttack = overview.getDouble("winRateStartingAsAttack");
                                        Double winRateStartingAsDefense = overview.getDouble("winRateStartingAsDefense");
                                        Integer totalMatches = overview.getInt("totalMatches");
                                        // The label "overview" marks the whole-mode row, while map
                                        // rows carry their map ID in the same position.
                                        winRateDataMap.put(key, new WinRateInfo("overview", winRate, winRateStartingAsAttack, winRateStartingAsDefense, totalMatches));
                                    }
                                }

                                JSONArray maps = mode.getJSONArray("maps");
                                ArrayList<WinRateInfo> mapsData = new ArrayList<>();
                                for (int i = 0; i < maps.length(); i++) {
                                    JSONObject map = maps.getJSONObject(i);
                                    String mapId = map.getString("mapId");
                                    Double winRate = map.getDouble("winRate");
                                    Double winRateStartingAsAttack = map.getDouble("winRateStartingAsAttack");
                                    Double winRateStartingAsDefense = map.getDouble("winRateStartingAsDefense");
                                    Integer totalMatches = map.getInt("totalMatches");
                                    mapsData.add(new WinRateInfo(mapId, winRate, winRateStartingAsAttack, winRateStartingAsDefense, totalMatches));
                                }
                                // Every mode gets a map list, which is empty when its maps array
                                // is empty.
                                winRateMapsDataMap.put(key, mapsData);
                            }

                            //getting kda average data...

                            JSONObject kdaData = response.getJSONObject("kdaAverageData");
                            Iterator<String> kdaKeys = kdaData.keys();
                            while (kdaKeys.hasNext()){
                                String key = kdaKeys.next();
                                JSONObject mode = kdaData.getJSONObject(key);
                               // Empty mode objects are skipped, so such modes have no KDA entry
                               // at all.
                               if (mode.length() != 0) {
                                   Double kills = mode.getDouble("kills");
                                   Double deaths = mode.getDouble("deaths");
                                   Double assists = mode.getDouble("assists");
                                   Double score = mode.getDouble("score");
                                   Double kast = mode.getDouble("kast");
                                   Double killsPerDeath = mode.getDouble("killsPerDeath");
                                   Double killsPerRound = mode.getDouble("killsPerRound");
                                   Double scorePerRound = mode.getDouble("scorePerRound");
                                   Double damagePerRound = 0.0;
                                   // Damage per round comes from the damagePerRoundAndShotsData
                                   // entry under the same mode key and stays 0.0 when that entry
                                   // or its field is missing; damagePerRoundAndShotsData itself is
                                   // required.
                                   JSONObject damagePerRoundAndShotsDataObject = response.getJSONObject("damagePerRoundAndShotsData").optJSONObject(key);
                                   if ((damagePerRoundAndShotsDataObject != null) && (damagePerRoundAndShotsDataObject.length() != 0)) {
                                       damagePerRound = damagePerRoundAndShotsDataObject.optDouble("damagePerRound", 0);
                                   }
                                   long totalDuration = mode.getLong("totalDuration");
                                   long durationPerMatch = mode.getLong("durationPerMatch");
                                   kdaAverageDataMap.put(key, new KDAAverageInfo(kills, deaths, assists, score, kast, killsPerDeath,
                                           killsPerRound, scorePerRound, damagePerRound, totalDuration, durationPerMatch));
                               }
                            }

                            //getting shots data...

                            JSONObject shotsData = response.getJSONObject("damagePerRoundAndShotsData");
                            Iterator<String> shotsDataKeys = shotsData.keys();
                            while (shotsDataKeys.hasNext()){
                                String key = shotsDataKeys.next();
                                // Each non-empty entry must hold shots.percentages and
                                // shots.counts, each with headshot, bodyshot and legshot values;
                                // empty entries are skipped.
                                JSONObject agent = shotsData.getJSONObject(key);
                                if (agent.length() != 0) {
                                    JSONObject shots = shotsData.getJSONObject(key).getJSONObject("shots");
                                    Double headshotPercentage = shots.getJSONObject("percentages").getDouble("headshot");
                                    Double bodyshotPercentage = shots.getJSONObject("percentages").getDouble("bodyshot");
                                    Double legshotPercentage = shots.getJSONObject("percentages").getDouble("legshot");
                                    Integer headshotsCount = shots.getJSONObject("counts").getInt("headshot");
                                    Integer bodyshotsCount = shots.getJSONObject("counts").getInt("bodyshot");
                                    Integer legshotsCount = shots.getJSONObject("counts").getInt("legshot");
                                    ShotsData agentShotsData = new ShotsData(headshotPercentage, bodyshotPercentage, legshotPercentage,
                                            headshotsCount, bodyshotsCount, legshotsCount);
                                    shotsDataMap.put(key, agentShotsData);
                                }
                            }
                        } else {
                            // Non-success replies return here with the server's fields, empty
                            // collections and a null deathmatch placement.
                            return new OverviewInfo(result, errorDescription, errorCode, timeInterval, gameModeKeys, gameModeNames,
                                    currentCompetitiveTier, winRateDataMap, winRateMapsDataMap, null, kdaAverageDataMap, shotsDataMap);
                        }
                    } catch (JSONException e) {
                        Log.d("Spike Stats", "parseOverviewInfoResponse() - JSONException");
                        e.printStackTrace();
                        FirebaseCrashlytics.getInstance().recordException(e);
                        // Code 947 with the partial data read so far; the time interval is
                        // reported as "not_found" regardless of what was read.
                        return  new OverviewInfo("error", "json_exception", "947", "not_found", gameModeKeys, gameModeNames,
                                currentCompetitiveTier, winRateDataMap, winRateMapsDataMap, deathmatchPlacementInfo, kdaAverageDataMap, shotsDataMap);
                    }
                    return new OverviewInfo(result, errorDescription, errorCode, timeInterval, gameModeKeys, gameModeNames,
                            currentCompetitiveTier, winRateDataMap, winRateMapsDataMap, deathmatchPlacementInfo, kdaAverageDataMap, shotsDataMap);
                }
                // Reached only when cancelled before starting; the null then goes to onCancelled,
                // not the listener.
                return null;
            }

            @Override
            protected void onCancelled() {
                super.onCancelled();
            }

            @Override
            protected void onPostExecute(OverviewInfo overviewInfo) {
                super.onPostExecute(overviewInfo);
                if (mOverviewInfoListener != null) {
                    mOverviewInfoListener.onOverviewInfoReceived(overviewInfo);
                }
            }
        }.execute(response);
    }

    /**
     * Passing actId "not_found" asks for the season and region lists; any other act ID asks for up
     * to size players of that act in that region. Code 950 is delivered when the token refresh
     * fails.
     */
    public void getLeaderboard(String actId, String region, Integer size) {
        SharedPreferences playerPrefs = mContext.getSharedPreferences("player_preferences", Context.MODE_PRIVATE);
        long expirationDate = playerPrefs.getLong("pref_id_token_expiration_date", -1);

        if(mCommonFunctions.shouldRefreshIdToken(expirationDate)) {
            mAuth.getCurrentUser().getIdToken(true)
                    .addOnCompleteListener(task -> {
                        if (task.isSuccessful()) {
                            String idToken = task.getResult().getToken();
                            long newExpirationTimestamp = task.getResult().getExpirationTimestamp() * 1000;
                            SharedPreferences.Editor editor = playerPrefs.edit();
                            editor.putString("pref_id_token", idToken);
                            editor.putLong("pref_id_token_expiration_date", newExpirationTimestamp);
                            editor.commit();
                            makeLeaderboardCall(actId, region, size, idToken);
                        } else {
                            Log.d("Spike Stats", "Authentication - getLeaderboard() idToken refresh failed.");
                            returnErrorForGetLeaderboard("id_token_refresh_failed", "950");
                        }
                    });
        } else {
            String idToken = playerPrefs.getString("pref_id_token", "");
            makeLeaderboardCall(actId, region, size, idToken);
        }
    }

    /**
     * Error object with null season, ID and region arrays, a null player list and a total of -1.
     */
    private void returnErrorForGetLeaderboard(String description, String errorCode) {
        LeaderboardInfo leaderboardInfo = new LeaderboardInfo("error", description, errorCode, null,
                null, null, null, -1);
        if (mLeaderboardInfoListener != null) {
            mLeaderboardInfoListener.onLeaderboardInfoReceived(leaderboardInfo);
        }
    }

    private void makeLeaderboardCall(String actId, String region, Integer size, String idToken) {
        // The request queue is shared by all calls.
        RequestQueue queue = getRequestQueue(mContext);
        // actId, region and size form the last three path segments in that order, so act a, region
        // r and size 50 end the path in a/r/50.
        String leaderboardURL = "https://api-gateway.example/dev/valorant/leaderboard-by-actid/" +
                actId + "/" + region + "/" + size.toString();
        JsonObjectRequest leaderboardRequest = new JsonObjectRequest(Request.Method.GET, leaderboardURL, null,
                response -> {
                    String result;
                    String errorDescription;
                    String errorCode;
                    String[] seasons = null;
                    String[] seasonIds = null;
                    String[] regions = null;
                    int totalPlayers = -1;
                    ArrayList<LeaderboardPlayerData> players = null;
                    LeaderboardInfo leaderboardInfo;
                    try {
                        result = response.getString("result");
                        errorDescription = response.getString("errorDescription");
                        errorCode = response.getString("errorCode");
                        // The branch follows the actId that was sent, not any field of the reply.
                        if (actId.equals("not_found")) {
                            if (result.equals("success")) {
                                ArrayList<String> seasonsList = new ArrayList<>();
                                ArrayList<String> seasonIdsList = new ArrayList<>();
                                JSONArray seasonsArray = response.getJSONArray("seasons");
                                // Only the first letter of each localized word is used as a season
                                // prefix.
                                String episodeLetter = Character.toString(mContext.getString(R.string.archive_act_episode).charAt(0));
                                String actLetter = Character.toString(mContext.getString(R.string.archive_act_act).charAt(0));
                                for (int i = 0; i < seasonsArray.length(); i++) {
                                    JSONObject seasonJson = seasonsArray.getJSONObject(i);
                                    int seasonEpisode = seasonJson.getInt("episode");
                                    int seasonAct = seasonJson.getInt("act");
                                    String seasonId = seasonJson.getString("id");
                                    String seasonName;
                                    // Episodes below 25 read as the episode letter and number, " -
                                    // ", then the act letter and number, so episode 8 act 2 gives
                                    // E8 - A2 when the localized words start with E and A; from
                                    // episode 25 the prefix is a fixed "V".
                                    if (seasonEpisode < 25) {
                                        seasonName = episodeLetter + seasonEpisode + " - " + actLetter + seasonAct;
                                    } else {
                                        seasonName = "V" + seasonEpisode + " - " + actLetter + seasonAct;
                                    }
                                    seasonsList.add(seasonName);
                                    seasonIdsList.add(seasonId);
                                }
                                JSONArray regionsArray = response.getJSONArray("regions");
                                ArrayList<String> regionsList = new ArrayList<>();
                                for (int i = 0; i < regionsArray.length(); i++) {
                                    String regionName = regionsArray.getString(i);
                                    // Region names are upper-cased before being returned.
                                    regionsList.add(regionName.toUpperCase());
                                }

                                // Each array is sized exactly to its list.
                                seasons = seasonsList.toArray(new String[seasonsList.size()]);
                                seasonIds = seasonIdsList.toArray(new String[seasonIdsList.size()]);
                                regions = regionsList.toArray(new String[regionsList.size()]);

                                leaderboardInfo = new LeaderboardInfo(result, errorDescription, errorCode, seasons, seasonIds, regions,
                                        players, totalPlayers);
                            } else {
                                // A non-success reply keeps seasons, IDs and regions null.
                                leaderboardInfo = new LeaderboardInfo(result, errorDescription, errorCode, seasons, seasonIds, regions,
                                        players, totalPlayers);
                            }
                        } else {
                            if (result.equals("success")) {
                                players = new ArrayList<>();
                                JSONObject leaderboardInfoObject = response.getJSONObject("leaderboardInfo");
                                // totalPlayers is required; each player's own fields fall back to
                                // "not_found" or -1 when missing.
                                totalPlayers = leaderboardInfoObject.getInt("totalPlayers");
                                JSONArray leaderboardArray = leaderboardInfoObject.getJSONArray("players");
                                for (int i = 0; i < leaderboardArray.length(); i++) {
                                    String name = leaderboardArray.getJSONObject(i).optString("gameName", "not_found");
                                    String tag = leaderboardArray.getJSONObject(i).optString("tagLine", "not_found");
                                    int currentRank = leaderboardArray.getJSONObject(i).optInt("leaderboardRank", -1);
                                    int currentRR = leaderboardArray.getJSONObject(i).optInt("rankedRating", -1);
                                    int numberOfWins = leaderboardArray.getJSONObject(i).optInt("numberOfWins", -1);
                                    LeaderboardPlayerData player = new LeaderboardPlayerData(name, tag, currentRank, currentRR, numberOfWins);
                                    players.add(player);
                                }
                                leaderboardInfo = new LeaderboardInfo(result, errorDescription, errorCode, seasons, seasonIds, regions, players, totalPlayers);
                            } else {
                                leaderboardInfo = new LeaderboardInfo(result, errorDescription, errorCode, seasons, seasonIds, regions, players, totalPlayers);
                            }
                        }
                        // The leaderboard reply is not parsed in the background; the listener is
                        // called directly inside the Volley callback.
                        if (mLeaderboardInfoListener != null) {
                            mLeaderboardInfoListener.onLeaderboardInfoReceived(leaderboardInfo);
                        }
                    } catch (JSONException e) {
                        Log.d("Spike Stats", "makeLeaderboardCall - JSONException");
                        e.printStackTrace();
                        FirebaseCrashlytics.getInstance().recordException(e);
                        // Code 952 for a malformed reply, 951 below for a failed request.
                        returnErrorForGetLeaderboard("json_exception", "952");
                    }
                }, error -> {
            Log.d("Spike Stats", "makeLeaderboardCall - onErrorResponse: " + error);
            returnErrorForGetLeaderboard("volley_error", "951");
        }) {
            @Override
            public Map<String, String> getHeaders() {
                HashMap<String, String> params = new HashMap<>();
                params.put("Authorization", idToken);
                return params;
            }
        };
        // Custom timeout, one retry and a multiplier of 1, giving the retry twice the initial
        // timeout.
        leaderboardRequest.setRetryPolicy(new DefaultRetryPolicy(
                Constants.CUSTOM_TIMEOUT,
                1,
                (float) 1.0
        ));
        queue.add(leaderboardRequest);
    }


    /**
     * Same refresh pattern with the branches in the other order: the stored token is used when no
     * refresh is needed. Code 960 is delivered on refresh failure.
     */
    public void getAgentStats(String puuid, String gamePlatform, JSONArray matchIds) {

        SharedPreferences profilePrefs = mContext.getSharedPreferences("player_preferences",
                Context.MODE_PRIVATE);
        //Check if Id token is expired.
        long idTokenExpirationDate = profilePrefs.getLong("pref_id_token_expiration_date", -1L);
        if (mCommonFunctions.shouldRefreshIdToken(idTokenExpirationDate) == false) {
            //Run the API call.
            String idToken = profilePrefs.getString("pref_id_token", "");
            makeAgentStatsCall(puuid, gamePlatform, matchIds, idToken);
        } else {
            //Get new Id token from Firebase.
            mAuth.getCurrentUser().getIdToken(true).addOnCompleteListener(new OnCompleteListener<GetTokenResult>() {
                @Override
                public void onComplete(@NonNull Task<GetTokenResult> task) {
                    if (task.isSuccessful()) {
                        //Save the new Id token to local storage
                        String idToken = task.getResult().getToken();
                        // 1000L keeps the multiplication in long arithmetic.
                        long expirationDate = task.getResult().getExpirationTimestamp() * 1000L;
                        SharedPreferences.Editor profilePrefsEditor = profilePrefs.edit();
                        profilePrefsEditor.putString("pref_id_token", idToken);
                        profilePrefsEditor.putLong("pref_id_token_expiration_date", expirationDate);
                        profilePrefsEditor.commit();
                        //Run the API call.
                        makeAgentStatsCall(puuid, gamePlatform, matchIds, idToken);
                    } else {
                        Log.d("Spike Stats", "Authentication - getAgentStats() idToken refresh failed.");
                        returnErrorForGetAgentStats("id_token_refresh_failed", "960");
                    }
                }
            });
        }
    }

    /**
     * Error object with a "not_found" time range and null lists and map.
     */
    private void returnErrorForGetAgentStats(String errorDescription, String errorCode) {
        AgentStatsInfo agentStatsInfo = new AgentStatsInfo("error", errorDescription, errorCode, "not_found",
                null, null, null);
        if (mAgentStatsInfoListener != null) {
            mAgentStatsInfoListener.onAgentStatsInfoReceived(agentStatsInfo);
        }
    }

    /**
     * Posts puuid, platform and match IDs and parses the reply on the main thread inside the
     * Volley callback.
     */
    private void makeAgentStatsCall(String puuid, String gamePlatform, JSONArray matchIds, String idToken) {

        // The RequestQueue is shared by all calls.
        final RequestQueue requestQueue = getRequestQueue(mContext);

        String url = "https://api-gateway.example/dev/valorant/get-agent-stats/";

        JSONObject jsonBody = new JSONObject();

        try {
            jsonBody.put("puuid", puuid);
            jsonBody.put("gamePlatform", gamePlatform);
            jsonBody.put("matchIds", matchIds);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // This handler catches any Exception, so a non-numeric character map key, which makes
        // Integer.parseInt throw, also ends in code 962.
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, jsonBody, response -> {
            try {

                //Setup Response Objects
                String result;
                String errorDescription;
                String errorCode;
                // Stays "not_found" unless both interval ends are non-zero.
                String timeRange = "not_found";
                ArrayList<String> gameModeKeys = new ArrayList<>();
                ArrayList<String> gameModeNames = new ArrayList<>();
                // Maps numeric agent indices, parsed from the reply's string keys, to character
                // IDs.
                HashMap<Integer, String> characterIdMap = new HashMap<>();
                HashMap<String, ArrayList<AgentData>> agentStatsMap = new HashMap<>();

                //Get basic response values
                result = response.getString("result");
                errorDescription = response.getString("errorDescription");
                errorCode = response.getString("errorCode");

                if (result.equals("success")) {
                    //Get game mode name & keys
                    JSONArray jGameModeKeys = response.getJSONObject("gameModes").getJSONArray("keys");
                    JSONArray jGameModeNames = response.getJSONObject("gameModes").getJSONArray("names");
                    JSONArray jGameModeKeys1 = response.getJSONObject("gameModes").optJSONArray("keys1");
                    JSONArray jGameModeNames1 = response.getJSONObject("gameModes").optJSONArray("names1");
                    //Get characterIdMap
                    JSONObject jCharacterIdMap = response.getJSONObject("characterIdMap");
                    //Get Date
                    long sDate = response.getJSONObject("timeInterval").getLong("startDate");
                    long eDate = response.getJSONObject("timeInterval").getLong("endDate");
                    // Both dates must be non-zero to build a range; otherwise the "not_found"
                    // default stays.
                    if (sDate != 0L && eDate != 0L) {
                        timeRange = getDateAsString(sDate) + " - " + getDateAsString(eDate);
                    }
                    //Process Game Mode Keys
                    for (int i = 0; i < jGameModeKeys.length(); i++) {
                        gameModeKeys.add(jGameModeKeys.getString(i));
                    }
                    //Process Game Mode Keys2
                    if (jGameModeKeys1 != null) {
                        for (int i = 0; i < jGameModeKeys1.length(); i++) {
                            gameModeKeys.add(jGameModeKeys1.getString(i));
                        }
                    }
                    //Process Game Mode Names
                    for (int i = 0; i < jGameModeNames.length(); i++) {
                        gameModeNames.add(jGameModeNames.getString(i));
                    }
                    //Process Game Mode Names2
                    if (jGameModeNames1 != null) {
                        for (int i = 0; i < jGameModeNames1.length(); i++) {
                            gameModeNames.add(jGameModeNames1.getString(i));
                        }
                    }
                    //Process characterIdMap
                    Iterator<String> iterator = jCharacterIdMap.keys();
                    while (iterator.hasNext()) {
                        String key = iterator.next();
                        // Keys arrive as strings and are parsed to int so they can be looked up
                        // with each row's numeric charId.
                        characterIdMap.put(Integer.parseInt(key), jCharacterIdMap.getString(key));
                    }
                    //Process Agent Stats
                    JSONObject jAgentStats = response.getJSONObject("agentStats");
                    Iterator<String> iterator2 = jAgentStats.keys();
                    while (iterator2.hasNext()) {
                        // One list per game-mode key, with rows in reply order.
                        String gameModeKey = iterator2.next();
                        JSONArray agentStatsJsonArray = jAgentStats.getJSONArray(gameModeKey);

                        ArrayList<AgentData> agentDataArrayList = new ArrayList<>();
                        for (int i = 0; i < agentStatsJsonArray.length(); i++) {
                            //WinP Stats
                            Double winRate = 0.0;
                            Double winRateAtt = 0.0;
                            Double winRateDef = 0.0;
                            Double avgPlc = 0.0;
                            //Combined Stats
                            Double avgK = 0.0;
                            Double avgD = 0.0;
                            Double avgA = 0.0;
                            Double avgS = 0.0;
                            Double avgKPerD = 0.0;
                            Double avgKPerR = 0.0;
                            Double avgSPerR = 0.0;
                            Double avgDPerR = 0.0;
                            //Ability Stats
                            Double avgA1 = 0.0;
                            Double avgA2 = 0.0;
                            Double avgAg = 0.0;
                            Double avgUl = 0.0;

                            // Deathmatch rows carry average placement while other modes carry the
                            // three win rates; the fields not read stay 0.0.
                            if (gameModeKey.equals("deathmatch")) {
                                avgPlc = agentStatsJsonArray.getJSONObject(i).getDouble("avgPlc");
                            } else {
                                winRate = agentStatsJsonArray.getJSONObject(i).getDouble("winR");
                                winRateAtt = agentStatsJsonArray.getJSONObject(i).getDouble("winRAtt");
                                winRateDef = agentStatsJsonArray.getJSONObject(i).getDouble("winRDef");
                            }
                            //Map the agent's number to its characterId
                            int charId = agentStatsJsonArray.getJSONObject(i).getInt("charId");
                            // A charId that is not in characterIdMap gives a null characterId. No
                            // exception is raised, so the null is passed into AgentData as is.
                            String characterId = characterIdMap.get(charId);
                            //Combined Stats
                            int totalM = agentStatsJsonArray.getJSONObject(i).getInt("totalM");
                            avgK = agentStatsJsonArray.getJSONObject(i).getDouble("k");
                            avgD = agentStatsJsonArray.getJSONObject(i).getDouble("d");
                            avgA = agentStatsJsonArray.getJSONObject(i).getDouble("a");
                            avgS = agentStatsJsonArray.getJSONObject(i).getDouble("s");
                            avgKPerD = agentStatsJsonArray.getJSONObject(i).getDouble("kPerD");
                            avgKPerR = agentStatsJsonArray.getJSONObject(i).getDouble("kPerR");
                            avgSPerR = agentStatsJsonArray.getJSONObject(i).getDouble("sPerR");
                            avgDPerR = agentStatsJsonArray.getJSONObject(i).getDouble("dPerR");
                            //Ability Stats
                            JSONObject castsAbilityStats = agentStatsJsonArray.getJSONObject(i).getJSONObject("casts");
                            if (castsAbilityStats.length() != 0) {
                                avgA1 = castsAbilityStats.getDouble("a1");
                                avgA2 = castsAbilityStats.getDouble("a2");
                                avgAg = castsAbilityStats.getDouble("ag");
                                avgUl = castsAbilityStats.getDouble("ul");
                            }

                            agentDataArrayList.add(new AgentData(characterId, winRate, winRateAtt, winRateDef, avgPlc, avgK, avgD,
                                    avgA, avgS, avgKPerD, avgKPerR, avgSPerR, avgDPerR, avgA1, avgA2, avgAg, avgUl, totalM));
                        }
                        agentStatsMap.put(gameModeKey, agentDataArrayList);
                    }

                }

                // Built for both success and non-success replies; in the non-success case the
                // lists and map are empty and the range is "not_found".
                AgentStatsInfo agentStatsInfo = new AgentStatsInfo(result, errorDescription, errorCode, timeRange,
                        gameModeKeys, gameModeNames, agentStatsMap);
                if (mAgentStatsInfoListener != null) {
                    mAgentStatsInfoListener.onAgentStatsInfoReceived(agentStatsInfo);
                }

            } catch (Exception e) {
                Log.d("Spike Stats", "makeAgentStatsCall - JSONException");
                e.printStackTrace();
                FirebaseCrashlytics.getInstance().recordException(e);
                returnErrorForGetAgentStats("json_exception", "962");
            }
        }, error -> {
            Log.d("Spike Stats", "makeAgentStatsCall - onErrorResponse: " + error);
            // Code 961 for a failed request.
            returnErrorForGetAgentStats("volley_error", "961");
        }) {
            @Override
            public Map<String, String> getHeaders() {
                //Send the Id token as the Authorization header
                Map<String, String> headers = new HashMap<>();
                headers.put("Authorization", idToken);
                return headers;
            }
        };

        //To Change Retry Policy
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(Constants.CUSTOM_TIMEOUT,
                1,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT)
        );

        //Run API Call
        requestQueue.add(jsonObjectRequest);
    }

    /**
     * Same refresh pattern as getAgentStats, with code 970 delivered on refresh failure.
     */
    public void getWeaponStats(String puuid, String gamePlatform, JSONArray matchIds) {

        SharedPreferences profilePrefs = mContext.getSharedPreferences("player_preferences",
                Context.MODE_PRIVATE);
        //Check if Id token is expired.
        long idTokenExpirationDate = profilePrefs.getLong("pref_id_token_expiration_date", -1L);
        if (mCommonFunctions.shouldRefreshIdToken(idTokenExpirationDate) == false) {
            //Run the API call.
            String idToken = profilePrefs.getString("pref_id_token", "");
            makeWeaponStatsCall(puuid, gamePlatform, matchIds, idToken);
        } else {
            //Get new Id token from Firebase.
            mAuth.getCurrentUser().getIdToken(true).addOnCompleteListener(new OnCompleteListener<GetTokenResult>() {
                @Override
                public void onComplete(@NonNull Task<GetTokenResult> task) {
                    if (task.isSuccessful()) {
                        //Save the new Id token to local storage
                        String idToken = task.getResult().getToken();
                        long expirationDate = task.getResult().getExpirationTimestamp() * 1000L;
                        SharedPreferences.Editor profilePrefsEditor = profilePrefs.edit();
                        profilePrefsEditor.putString("pref_id_token", idToken);
                        profilePrefsEditor.putLong("pref_id_token_expiration_date", expirationDate);
                        profilePrefsEditor.commit();
                        //Run the API call.
                        makeWeaponStatsCall(puuid, gamePlatform, matchIds, idToken);
                    } else {
                        Log.d("Spike Stats", "Authentication - getWeaponStats() idToken refresh failed.");
                        returnErrorForGetWeaponStats("id_token_refresh_failed", "970");
                    }
                }
            });
        }
    }

    /**
     * Error object with a "not_found" time range and null lists and map.
     */
    private void returnErrorForGetWeaponStats(String errorDescription, String errorCode) {
        WeaponStatsInfo weaponStatsInfo = new WeaponStatsInfo("error", errorDescription, errorCode, "not_found",
                null, null, null);
        if (mWeaponStatsInfoListener != null) {
            mWeaponStatsInfoListener.onWeaponStatsInfoReceived(weaponStatsInfo);
        }
    }

    /**
     * Posts the same body shape as the agent call and parses per-mode weapon rows on the main
     * thread.
     */
    private void makeWeaponStatsCall(String puuid, String gamePlatform, JSONArray matchIds, String idToken) {

        final RequestQueue requestQueue = getRequestQueue(mContext);

        String url = "https://api-gateway.example/dev/valorant/get-weapon-stats/";

        JSONObject jsonBody = new JSONObject();

        try {
            jsonBody.put("puuid", puuid);
            jsonBody.put("gamePlatform", gamePlatform);
            jsonBody.put("matchIds", matchIds);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, jsonBody, response -> {
            try {

                //Setup Response Objects
                String result;
                String errorDescription;
                String errorCode;
                String timeRange = "not_found";
                ArrayList<String> gameModeKeys = new ArrayList<>();
                ArrayList<String> gameModeNames = new ArrayList<>();
                // Maps numeric damage item indices, parsed from string keys, to damage item IDs.
                HashMap<Integer, String> damageItemMap = new HashMap<>();
                HashMap<String, ArrayList<WeaponData>> weaponStatsMap = new HashMap<>();

                //Get basic response values
                result = response.getString("result");
                errorDescription = response.getString("errorDescription");
                errorCode = response.getString("errorCode");

                if (result.equals("success")) {
                    //Get game mode name & keys
                    JSONArray jGameModeKeys = response.getJSONObject("gameModes").getJSONArray("keys");
                    JSONArray jGameModeNames = response.getJSONObject("gameModes").getJSONArray("names");
                    JSONArray jGameModeKeys1 = response.getJSONObject("gameModes").optJSONArray("keys1");
                    JSONArray jGameModeNames1 = response.getJSONObject("gameModes").optJSONArray("names1");
                    //Get damageItemMap
                    JSONObject jDamageItemMap = response.getJSONObject("damageItemMap");
                    //Get Date
                    long sDate = response.getJSONObject("timeInterval").getLong("startDate");
                    long eDate = response.getJSONObject("timeInterval").getLong("endDate");
                    if (sDate != 0L && eDate != 0L) {
                        timeRange = getDateAsString(sDate) + " - " + getDateAsString(eDate);
                    }
                    //Process Game Mode Keys
                    for (int i = 0; i < jGameModeKeys.length(); i++) {
                        gameModeKeys.add(jGameModeKeys.getString(i));
                    }
                    //Process Game Mode Keys2
                    if (jGameModeKeys1 != null) {
                        for (int i = 0; i < jGameModeKeys1.length(); i++) {
                            gameModeKeys.add(jGameModeKeys1.getString(i));
                        }
                    }
                    //Process Game Mode Names
                    for (int i = 0; i < jGameModeNames.length(); i++) {
                        gameModeNames.add(jGameModeNames.getString(i));
                    }
                    //Process Game Mode Names2
                    if (jGameModeNames1 != null) {
                        for (int i = 0; i < jGameModeNames1.length(); i++) {
                            gameModeNames.add(jGameModeNames1.getString(i));
                        }
                    }
                    //Process damageItemMap
                    Iterator<String> iterator = jDamageItemMap.keys();
                    while (iterator.hasNext()) {
                        String key = iterator.next();
                        damageItemMap.put(Integer.parseInt(key), jDamageItemMap.getString(key));
                    }
                    //Process Weapon Stats
                    JSONObject jWeaponStats = response.getJSONObject("weaponStats");
                    Iterator<String> iterator2 = jWeaponStats.keys();
                    while (iterator2.hasNext()) {
                        String gameModeKey = iterator2.next();
                        JSONArray weaponStatsJsonArray = jWeaponStats.getJSONArray(gameModeKey);

                        ArrayList<WeaponData> weaponDataArrayList = new ArrayList<>();
                        for (int i = 0; i < weaponStatsJsonArray.length(); i++) {

                            //Map the weapon's number to its damage item id
                            String damageItemId = damageItemMap.get(weaponStatsJsonArray.getJSONObject(i).getInt("di"));

                            // Short row keys: di is the damage item index, k kills, d damage, r
                            // rounds, h, b and l head, body and leg shots.
                            Integer totalKills = weaponStatsJsonArray.getJSONObject(i).getInt("k");
                            Integer totalDamage = weaponStatsJsonArray.getJSONObject(i).getInt("d");
                            Integer totalRounds = weaponStatsJsonArray.getJSONObject(i).getInt("r");
                            // A round count of zero is replaced by 1 so the per-round ratios below
                            // stay finite. A weapon with kills but no recorded rounds therefore
                            // reports its raw kill count as kills per round.
                            if (totalRounds == 0) { totalRounds = 1; }
                            Integer totalHeadshots = weaponStatsJsonArray.getJSONObject(i).getInt("h");
                            Integer totalBodyshots = weaponStatsJsonArray.getJSONObject(i).getInt("b");
                            Integer totalLegshots = weaponStatsJsonArray.getJSONObject(i).getInt("l");

                            // With no recorded hits the divisor becomes 1, so all three
                            // percentages come out 0.0 instead of dividing by zero.
                            int sumBodyParts = totalHeadshots + totalBodyshots + totalLegshots;
                            if (sumBodyParts == 0) {
                                sumBodyParts = 1;
                            }

                            // Kills and damage per round are rounded to one decimal place: the ratio
                            // is scaled by 10, rounded, then divided by 10. For example, 7 kills
                            // over 20 rounds gives 0.35, which becomes 3.5, then 4, then 0.4. The
                            // division by 10 is done on a long with an int literal, so the
                            // (double) cast is applied to the rounded long before dividing; moving
                            // the cast would change the result to integer division.
                            Double killsPerRound = (double) Math.round(totalKills * 1.0 / totalRounds * 10) / 10;
                            Double damagePerRound = (double) Math.round(totalDamage * 1.0 / totalRounds * 10) / 10;

                            // Shot shares as percentages with one decimal: 12 head, 30 body and 8
                            // leg shots out of 50 give 24.0, 60.0 and 16.0.
                            Double headPerShot = (double) Math.round(totalHeadshots * 1.0 / sumBodyParts * 100 * 10) / 10;
                            Double bodyPerShot = (double) Math.round(totalBodyshots * 1.0 / sumBodyParts * 100 * 10) / 10;
                            Double legsPerShot = (double) Math.round(totalLegshots * 1.0 / sumBodyParts * 100 * 10) / 10;

                            // Rows whose damage item ID equals this one constant are left out of
                            // the mode's list.
                            if (!damageItemId.equals("3DE32920-4A8F-0499-7740-648A5BF95470")) {
                                weaponDataArrayList.add(new WeaponData(damageItemId, totalKills, totalHeadshots, totalBodyshots,
                                        totalLegshots, killsPerRound, damagePerRound, headPerShot, bodyPerShot, legsPerShot));
                            }
                        }
                        // Every mode key gets a list, which may be empty when all its rows were
                        // left out.
                        weaponStatsMap.put(gameModeKey, weaponDataArrayList);
                    }

                }

                WeaponStatsInfo weaponStatsInfo = new WeaponStatsInfo(result, errorDescription, errorCode, timeRange,
                        gameModeKeys, gameModeNames, weaponStatsMap);
                if (mWeaponStatsInfoListener != null) {
                    mWeaponStatsInfoListener.onWeaponStatsInfoReceived(weaponStatsInfo);

                }

            } catch (Exception e) {
                Log.d("Spike Stats", "makeWeaponStatsCall - JSONException");
                e.printStackTrace();
                FirebaseCrashlytics.getInstance().recordException(e);
                // Code 972 for a malformed reply, 971 below for a failed request.
                returnErrorForGetWeaponStats("json_exception", "972");
            }
        }, error -> {
            Log.d("Spike Stats", "makeWeaponStatsCall - onErrorResponse: " + error);
            returnErrorForGetWeaponStats("volley_error", "971");
        }) {
            @Override
            public Map<String, String> getHeaders() {
                //Send the Id token as the Authorization header
                Map<String, String> headers = new HashMap<>();
                headers.put("Authorization", idToken);
                return headers;
            }
        };

        //To Change Retry Policy
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(Constants.CUSTOM_TIMEOUT,
                1,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT)
        );

        //Run API Call
        requestQueue.add(jsonObjectRequest);
    }

    /**
     * Looks a player up by game name and tag line; the result comes through the sign-in listener,
     * and a failed refresh is reported there with code 980.
     */
    public void findPlayer(String gameName, String tagLine) {

        SharedPreferences profilePrefs = mContext.getSharedPreferences("player_preferences",
                Context.MODE_PRIVATE);
        //Check if Id token is expired.
        long idTokenExpirationDate = profilePrefs.getLong("pref_id_token_expiration_date", -1L);
        if (mCommonFunctions.shouldRefreshIdToken(idTokenExpirationDate) == false) {
            //Run the API call.
            String idToken = profilePrefs.getString("pref_id_token", "");
            makeFindPlayerCall(gameName, tagLine, idToken);
        } else {
            //Get new Id token from Firebase.
            mAuth.getCurrentUser().getIdToken(true).addOnCompleteListener(new OnCompleteListener<GetTokenResult>() {
                @Override
                public void onComplete(@NonNull Task<GetTokenResult> task) {
                    if (task.isSuccessful()) {
                        //Save the new Id token to local storage
                        String idToken = task.getResult().getToken();
                        long expirationDate = task.getResult().getExpirationTimestamp() * 1000L;
                        SharedPreferences.Editor profilePrefsEditor = profilePrefs.edit();
                        profilePrefsEditor.putString("pref_id_token", idToken);
                        profilePrefsEditor.putLong("pref_id_token_expiration_date", expirationDate);
                        profilePrefsEditor.commit();
                        //Run the API call.
                        makeFindPlayerCall(gameName, tagLine, idToken);
                    } else {
                        Log.d("Spike Stats", "Authentication - findPlayer() idToken refresh failed.");
                        returnErrorForSignIn("id_token_refresh_failed", "980");
                    }
                }
            });
        }
    }

    private void makeFindPlayerCall(String gameName, String tagLine, String idToken) {

        final RequestQueue requestQueue = getRequestQueue(mContext);

        // gameName and tagLine are encoded as path segments before being joined into the path.
        String url = "https://api-gateway.example/dev/valorant/find-player/" + Uri.encode(gameName) + "/" + Uri.encode(tagLine);

        // Uri.encode turns a space into %20 and a slash into %2F, so a name cannot add path
        // segments. The reply is parsed here on the main thread.
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, url, null, response -> {
            try {

                //Setup Response Objects
                String result;
                String errorDescription;
                String errorCode;
                String puuid;
                String playerGameName;
                String playerTagLine;
                String activeShard;

                //Get Data
                result = response.getString("result");
                errorDescription = response.getString("errorDescription");
                errorCode = response.getString("errorCode");

                //Get nested playerInfo JSONObject
                JSONObject playerInfo = response.optJSONObject("playerInfo");
                // Without playerInfo the four identity fields are empty strings.
                if (playerInfo != null) {
                    puuid = playerInfo.getString("puuid");
                    playerGameName = playerInfo.getString("gameName");
                    playerTagLine = playerInfo.getString("tagLine");
                    activeShard = playerInfo.getString("activeShard");
                } else {
                    puuid = "";
                    playerGameName = "";
                    playerTagLine = "";
                    activeShard = "";
                }

                SignInInfo signInInfo = new SignInInfo(result, errorDescription, errorCode, puuid,
                        playerGameName, playerTagLine, activeShard);
                if (mSignInListener != null) {
                    mSignInListener.onSignIn(signInInfo);

                }

            } catch (JSONException e) {
                Log.d("Spike Stats", "makeFindPlayerCall - JSONException");
                e.printStackTrace();
                FirebaseCrashlytics.getInstance().recordException(e);
                // Code 982 for a malformed reply, 981 below for a failed request.
                returnErrorForSignIn("json_exception", "982");
            }
        }, error -> {
            Log.d("Spike Stats", "makeFindPlayerCall - onErrorResponse: " + error);
            returnErrorForSignIn("volley_error", "981");
        }) {
            @Override
            public Map<String, String> getHeaders() {
                //Send the Id token as the Authorization header
                Map<String, String> headers = new HashMap<>();
                headers.put("Authorization", idToken);
                return headers;
            }
        };

        //To Change Retry Policy
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(Constants.CUSTOM_TIMEOUT,
                1,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT)
        );

        //Run API Call
        requestQueue.add(jsonObjectRequest);
    }

    /**
     * Sends the chosen profile visibility. showTokenCount is not sent; it only decides whether the
     * reply's totalTokens is read and stored. Code 975 is delivered on refresh failure.
     */
    public void updateProfileVisibilityAndGetTotalTokens(String puuid, boolean profilePublic, boolean showTokenCount) {

        SharedPreferences profilePrefs = mContext.getSharedPreferences("player_preferences",
                Context.MODE_PRIVATE);
        //Check if Id token is expired.
        long idTokenExpirationDate = profilePrefs.getLong("pref_id_token_expiration_date", -1L);
        if (mCommonFunctions.shouldRefreshIdToken(idTokenExpirationDate) == false) {
            //Run the API call.
            String idToken = profilePrefs.getString("pref_id_token", "");
            makeUpdateProfileVisibilityAndGetTotalTokens(puuid, profilePublic, showTokenCount, idToken);
        } else {
            //Get new Id token from Firebase.
            mAuth.getCurrentUser().getIdToken(true).addOnCompleteListener(new OnCompleteListener<GetTokenResult>() {
                @Override
                public void onComplete(@NonNull Task<GetTokenResult> task) {
                    if (task.isSuccessful()) {
                        //Save the new Id token to local storage
                        String idToken = task.getResult().getToken();
                        long expirationDate = task.getResult().getExpirationTimestamp() * 1000L;
                        SharedPreferences.Editor profilePrefsEditor = profilePrefs.edit();
                        profilePrefsEditor.putString("pref_id_token", idToken);
                        profilePrefsEditor.putLong("pref_id_token_expiration_date", expirationDate);
                        profilePrefsEditor.commit();
                        //Run the API call.
                        makeUpdateProfileVisibilityAndGetTotalTokens(puuid, profilePublic, showTokenCount, idToken);
                    } else {
                        Log.d("Spike Stats", "Authentication - updateProfileVisibility() idToken refresh failed.");
                        returnErrorForApiAction("id_token_refresh_failed", "975");
                    }
                }
            });
        }
    }

    /**
     * Error object with only result, description and code.
     */
    private void returnErrorForApiAction(String errorDescription, String errorCode) {
        ApiActionInfo apiActionInfo = new ApiActionInfo("error", errorDescription, errorCode);
        if (mApiActionInfoListener != null) {
            mApiActionInfoListener.onApiActionComplete(apiActionInfo);
        }
    }


    /**
     * Posts puuid and isPublic, then parses the reply on the main thread.
     */
    private void makeUpdateProfileVisibilityAndGetTotalTokens(String puuid, boolean isPublic, boolean hasIncludedTokenCount, String idToken) {
        String url = "https://api.stats-service.example/dev/valorant/update-consent/";
        // The request queue is shared by all calls.
        RequestQueue queue = getRequestQueue(mContext);

        // Create a JSON body for the request
        JSONObject jsonRequestObj = new JSONObject();
        try {
            jsonRequestObj.put("puuid", puuid);
            jsonRequestObj.put("isPublic", isPublic);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, jsonRequestObj,
                response -> {
                    try {
                        String result = response.getString("result");
                        String errorDescription = response.getString("errorDescription");
                        String errorCode = response.getString("errorCode");

                        // When the token count is requested, totalTokens is required; if it is
                        // missing, getInt throws and the listener gets code 977 instead of the
                        // server result.
                        if (hasIncludedTokenCount){
                            int totalTokens = response.getInt("totalTokens");
                            // Stored through the helper, replacing the current count whatever its
                            // value, unlike checkToUpdateTotalTokens, which only raises it.
                            mCommonFunctions.setCurrentTokenCount(mContext, totalTokens);
                        }

                        ApiActionInfo apiActionInfo =
                                new ApiActionInfo(
                                        result, errorDescription, errorCode
                                );

                        if (mApiActionInfoListener != null){
                            mApiActionInfoListener.onApiActionComplete(apiActionInfo);
                        }

                    } catch (Exception e) {
                        Log.d("Spike Stats", "makeUpdateProfileVisibilityCall - JSONException");
                        e.printStackTrace();
                        FirebaseCrashlytics.getInstance().recordException(e);

                        // Code 977 for a malformed reply, 976 below for a failed request.
                        returnErrorForApiAction("json_exception", "977");
                    }
                },
                error -> {
                    Log.d("Spike Stats", "makeUpdateProfileVisibilityCall - onErrorResponse: " + error);

                    returnErrorForApiAction("volley_error", "976");
                }) {

            // Override the getHeaders() method to add custom headers
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                headers.put("Authorization", idToken);
                return headers;
            }
        };

        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(Constants.CUSTOM_TIMEOUT, 1,
                (float) 1.0));

        queue.add(jsonObjectRequest);

    }

    /**
     * Reads visibility and token count into preferences. There is no listener for this call, and a
     * failed token refresh is only logged.
     */
    public void getProfileVisibilityAndTotalTokens(String puuid){
        SharedPreferences sharedPreferences = mContext.getSharedPreferences("player_preferences", Context.MODE_PRIVATE);
        long idTokenExpirationTimestampMillis = sharedPreferences.getLong("pref_id_token_expiration_date", -1);
        if (mCommonFunctions.shouldRefreshIdToken(idTokenExpirationTimestampMillis)){
            mAuth.getCurrentUser().getIdToken(true).addOnCompleteListener(task -> {
                if (task.isSuccessful()) {
                    String idToken = task.getResult().getToken();
                    long newIdTokenExpirationTimestampMillis = task.getResult().getExpirationTimestamp() * 1000L;

                    // Update the stored ID token and expiration date in shared preferences
                    SharedPreferences.Editor sharedPrefEditor = sharedPreferences.edit();
                    sharedPrefEditor.putString("pref_id_token", idToken);
                    sharedPrefEditor.putLong("pref_id_token_expiration_date", newIdTokenExpirationTimestampMillis);
                    sharedPrefEditor.commit();

                    makeGetProfileVisibilityAndTotalTokens(puuid, idToken);

                } else {
                    // Handle error
                    Log.d("Spike Stats", "Authentication - getProfileVisibility() idToken refresh failed.");
                }
            });
        }

        else {
            String idToken = sharedPreferences.getString("pref_id_token", "");
            makeGetProfileVisibilityAndTotalTokens(puuid, idToken);
        }
    }

    /**
     * The puuid goes into the path; results are written to preferences instead of being delivered
     * to a listener.
     */
    private void makeGetProfileVisibilityAndTotalTokens(String puuid, String idToken){
        String url = "https://api.stats-service.example/dev/valorant/get-consent-status/" + puuid;

        RequestQueue queue = getRequestQueue(mContext);

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, url, null,
                response -> {

                    try {
                        // The editor is opened first, and nothing is written until the commit
                        // below.
                        SharedPreferences.Editor sharedPrefEditor = mContext.getSharedPreferences("player_preferences", Context.MODE_PRIVATE).edit();
                        String result = response.getString("result");

                        // On success both isPublic and totalTokens are required; if either is
                        // missing, the exception skips the commit, so pref_is_profile_public keeps
                        // its earlier value.
                        if (result.equals("success")){
                            boolean isPublic = response.getBoolean("isPublic");
                            sharedPrefEditor.putBoolean("pref_is_profile_public", isPublic);

                            int totalTokens = response.getInt("totalTokens");
                            mCommonFunctions.setCurrentTokenCount(mContext, totalTokens);

                        }
                        else {
                            // Any non-success result stores the profile as not public and leaves
                            // the token count as it was.
                            sharedPrefEditor.putBoolean("pref_is_profile_public", false);
                        }

                        sharedPrefEditor.commit();

                    } catch (JSONException e) {
                        Log.d("Spike Stats", "makeGetProfileVisibilityCall - JSONException");
                        e.printStackTrace();
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                },
                error -> Log.d("Spike Stats", "makeGetProfileVisibilityCall - onErrorResponse: " + error)){

            // Override the getHeaders() method to add custom headers
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                headers.put("Authorization", idToken);
                return headers;
            }
        };

        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(Constants.CUSTOM_TIMEOUT, 1,
                (float) 1.0));

        queue.add(jsonObjectRequest);
    }

    /**
     * Asks for one page of archived matches, or, with composite "not_found", for the season and
     * game-mode lists. The two last-evaluated keys carry the paging position returned with the
     * previous page. Code 990 is delivered on refresh failure.
     */
    public void getMatchesArchive(String composite, String lastEvaluatedPrimaryKey, String lastEvaluatedSortKey, String gamePlatform){
        SharedPreferences sharedPreferences = mContext.getSharedPreferences("player_preferences", Context.MODE_PRIVATE);
        long idTokenExpirationTimestampMillis = sharedPreferences.getLong("pref_id_token_expiration_date", -1);
        if (mCommonFunctions.shouldRefreshIdToken(idTokenExpirationTimestampMillis)){
            mAuth.getCurrentUser().getIdToken(true).addOnCompleteListener(task -> {
                if (task.isSuccessful()) {
                    String idToken = task.getResult().getToken();
                    long newIdTokenExpirationTimestampMillis = task.getResult().getExpirationTimestamp() * 1000L;

                    // Update the stored ID token and expiration date in shared preferences
                    SharedPreferences.Editor sharedPrefEditor = sharedPreferences.edit();
                    sharedPrefEditor.putString("pref_id_token", idToken);
                    sharedPrefEditor.putLong("pref_id_token_expiration_date", newIdTokenExpirationTimestampMillis);
                    sharedPrefEditor.commit();

                    makeMatchesArchiveCall(composite, lastEvaluatedPrimaryKey, lastEvaluatedSortKey, idToken, gamePlatform);

                } else {
                    // Handle error
                    Log.d("Spike Stats", "Authentication - getMatchesArchive() idToken refresh failed.");

                    returnErrorForGetMatchesArchive("id_token_refresh_failed", "990");
                }
            });
        }

        else {
            String idToken = sharedPreferences.getString("pref_id_token", "");
            makeMatchesArchiveCall(composite, lastEvaluatedPrimaryKey, lastEvaluatedSortKey, idToken, gamePlatform);
        }
    }

    /**
     * Error object with "not_found" paging keys and null lists, aggregate and matches.
     */
    private void returnErrorForGetMatchesArchive(String errorDescription, String errorCode){
        MatchesArchiveInfo matchesArchiveInfo = new MatchesArchiveInfo("error", errorDescription, errorCode,
                "not_found", "not_found", null, null,
                null, null, null, null);

        if (mMatchesArchiveInfoListener != null){
            mMatchesArchiveInfoListener.onMatchesArchiveInfoReceived(matchesArchiveInfo);
        }
    }

    /**
     * Sets the archive running flag before sending; the body carries composite, both paging keys
     * and the game platform.
     */
    private void makeMatchesArchiveCall(String composite, String lastEvaluatedPrimaryKey, String lastEvaluatedSortKey, String idToken, String gamePlatform){
        isMatchesArchiveActivityRunning = true;

        String url = "https://api.stats-service.example/dev/valorant/get-archive/";
        RequestQueue queue = getRequestQueue(mContext);

        // Create a JSON body for the request
        JSONObject jsonRequestObj = new JSONObject();
        try {
            jsonRequestObj.put("composite", composite);
            jsonRequestObj.put("lastEvaluatedPrimaryKey", lastEvaluatedPrimaryKey);
            jsonRequestObj.put("lastEvaluatedSortKey", lastEvaluatedSortKey);
            jsonRequestObj.put("gamePlatform", gamePlatform);
        } catch (Exception e){
            e.printStackTrace();
        }

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, jsonRequestObj,
                response -> {
                    // Parsing is skipped while the archive screen is marked not running; errors
                    // below are delivered regardless.
                    if (isMatchesArchiveActivityRunning){
                        parseMatchesArchiveInfoResponse(composite, response);
                    }
                },
                error -> {
                    Log.d("Spike Stats", "makeMatchesArchiveCall - onErrorResponse: " + error);

                    returnErrorForGetMatchesArchive("volley_error", "991");
                }) {

            // Override the getHeaders() method to add custom headers
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                headers.put("Authorization", idToken);
                return headers;
            }
        };

        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(Constants.CUSTOM_TIMEOUT, 1,
                (float) 1.0));

        queue.add(jsonObjectRequest);

    }

    /**
     * Parses the archive reply in a background task; the composite argument decides between the
     * page branch and the metadata branch.
     */
    private void parseMatchesArchiveInfoResponse(String composite, JSONObject matchesArchiveResponse){
        mParseMatchesArchiveTask = new AsyncTask<JSONObject, Void, MatchesArchiveInfo>() {
            @Override
            protected MatchesArchiveInfo doInBackground(JSONObject... jsonObjects) {
                MatchesArchiveInfo matchesArchiveInfo;

                // Cancellation is checked once, before any parsing.
                if (isCancelled()) {
                    return null;
                }

                JSONObject result = jsonObjects[0];

                // Kept outside the try block so a parse error still reports what was read so far
                String lastEvaluatedPrimaryKey = "not_found";
                String lastEvaluatedSortKey = "not_found";

                AggregateStatsInfo aggregateStatsInfo = null;

                ArrayList<String> seasons = new ArrayList<>();
                ArrayList<String> seasonIds = new ArrayList<>();
                ArrayList<String> gameModeKeys = new ArrayList<>();
                ArrayList<String> gameModeNames = new ArrayList<>();
                ArrayList<MatchResultsSummary> matches = new ArrayList<>();

                try {
                    String gameSummaryResult = result.getString("result");
                    String gameSummaryErrorDescription = result.getString("errorDescription");
                    String gameSummaryErrorCode = result.getString("errorCode");

                    // A composite other than "not_found" means a page of matches was requested.
                    if (!composite.equals("not_found")){
                        if (gameSummaryResult.equals("success")){

                            ArrayList<MatchResultsSummary> matchesArray = new ArrayList<>();

                            // The aggregate block is optional; when present, every field except
                            // placement and tier is required.
                            JSONObject aggregateObject = result.optJSONObject("aggregate");

                            if (aggregateObject != null){
                                double kd = aggregateObject.getDouble("kd");
                                double kast = aggregateObject.getDouble("kast");
                                double dmgRound = aggregateObject.getDouble("dmgRound");
                                double hs = aggregateObject.getDouble("hs");
                                int wins = aggregateObject.getInt("win");
                                int count = aggregateObject.getInt("count");

                                int placement = aggregateObject.optInt("placement", -1);
                                int tier = aggregateObject.optInt("tier", -1);

                                long totalDuration = aggregateObject.getLong("duration");
                                int kills = aggregateObject.getInt("kills");
                                int deaths = aggregateObject.getInt("deaths");
                                int assists = aggregateObject.getInt("assists");
                                int score = aggregateObject.getInt("score");

                                aggregateStatsInfo = new AggregateStatsInfo(
                                        totalDuration,
                                        kills,
                                        deaths,
                                        assists,
                                        score,
                                        wins,
                                        placement,
                                        tier,
                                        count,
                                        kd,
                                        kast,
                                        dmgRound,
                                        hs
                                );
                            }

                            JSONArray matchSummaries = result.getJSONArray("matches");

                            for (int i = 0; i < matchSummaries.length(); i++) {
                                JSONObject matchObject = matchSummaries.getJSONObject(i);

                                String matchId = matchObject.getString("matchId");
                                // Match fields use the same defaults as the match list: -1
                                // numbers, "not_found" strings and false flags.
                                Long gameStartTimestamp = matchObject.getLong("gameStartMillis");
                                boolean isMatchInDatabase = matchObject.getBoolean("isInDb");

                                String gameStartDateString = getDateAsString(gameStartTimestamp);

                                Long duration = matchObject.optLong("duration", -1L);
                                String queueId = matchObject.optString("queueId", "not_found");
                                boolean isCustomGame = matchObject.optBoolean("isCustomGame", false);
                                boolean isDrawGame = matchObject.optBoolean("isDrawGame", false);
                                String mapId = matchObject.optString("mapId", "not_found");
                                Integer mvpStatusIndex = matchObject.optInt("mvpStatusIndex", 0);

                                JSONObject playerStats = matchObject.optJSONObject("playerStats");
                                JSONObject teamStats = matchObject.optJSONObject("teamStats");
                                JSONObject deathmatchStats = matchObject.optJSONObject("deathmatch");
                                JSONObject teamDeathmatchStats = matchObject.optJSONObject("teamDeathmatch");

                                String characterId;
                                Integer kills = -1;
                                Integer deaths = -1;
                                Integer assists = -1;
                                Integer totalScore = -1;

                                Integer roundsPlayed = -1;
                                Integer roundsWon = -1;
                                Integer competitiveTier = -1;

                                Integer kast = -1;
                                double dmgPerRound = -1;
                                double headshotPercentage = -1;
                                boolean isTeamVictory = false;

                                Integer placement = -1;
                                boolean isDeathmatchTied = false;
                                String deathmatchScoreSummary = "not_found";
                                String teamDeathmatchScoreSummary = "not_found";

                                if (playerStats != null){
                                    characterId = playerStats.getString("characterId");
                                    kills = playerStats.getInt("kills");
                                    deaths = playerStats.getInt("deaths");
                                    assists = playerStats.getInt("assists");
                                    totalScore = playerStats.getInt("score");

                                    competitiveTier = playerStats.getInt("competitiveTier");

                                    kast = playerStats.optInt("kast", -1);
                                    dmgPerRound = playerStats.optDouble("dmgPerRound", -1);
                                    headshotPercentage = playerStats.optDouble("hs", -1);
                                }
                                else {
                                    characterId = "not_found";
                                }

                                if (teamStats != null){
                                    isTeamVictory = teamStats.getBoolean("won");
                                    roundsPlayed = teamStats.getInt("roundsPlayed");
                                    roundsWon = teamStats.getInt("roundsWon");
                                }

                                if (deathmatchStats != null && deathmatchStats.length() != 0){
                                    placement = deathmatchStats.getInt("placement");
                                    isDeathmatchTied = deathmatchStats.getBoolean("isTied");
                                    deathmatchScoreSummary = deathmatchStats.getString("result");
                                }

                                // Team deathmatch scores join as "player - other", for example "40
                                // - 35".
                                if (teamDeathmatchStats != null && teamDeathmatchStats.length() != 0){
                                    int playerScore = teamDeathmatchStats.getInt("player");
                                    int otherScore = teamDeathmatchStats.getInt("other");

                                    teamDeathmatchScoreSummary = playerScore + " - " + otherScore;
                                }

                                MatchResultsSummary matchResultsSummary =
                                        new MatchResultsSummary(
                                                matchId,
                                                queueId,
                                                characterId,
                                                mapId,
                                                gameStartDateString,
                                                "not_found",
                                                deathmatchScoreSummary,
                                                teamDeathmatchScoreSummary,
                                                duration,
                                                gameStartTimestamp,
                                                kills,
                                                deaths,
                                                assists,
                                                kast,
                                                totalScore,
                                                roundsPlayed,
                                                roundsWon,
                                                mvpStatusIndex,
                                                competitiveTier,
                                                placement,
                                                dmgPerRound,
                                                headshotPercentage,
                                                isMatchInDatabase,
                                                isTeamVictory,
                                                false,
                                                false,
                                                isCustomGame,
                                                isDrawGame,
                                                isDeathmatchTied
                                        );

                                matchesArray.add(matchResultsSummary);
                            }

                            // Newest first by start time.
                            Collections.sort(matchesArray, (matchResultsSummary, t1) -> t1.getGameStartMillis().compareTo(matchResultsSummary.getGameStartMillis()));

                            // Grouped by day label in first-seen order, so days come out newest
                            // first.
                            ArrayList<String> sections = new ArrayList<>();
                            HashMap<String, ArrayList<MatchResultsSummary>> map = new HashMap<>();

                            for (int i = 0; i < matchesArray.size(); i++){
                                String section = matchesArray.get(i).getDateAsString();

                                if (!sections.contains(section)){
                                    sections.add(matchesArray.get(i).getDateAsString());

                                    ArrayList<MatchResultsSummary> matchesList = new ArrayList<>();
                                    matchesList.add(matchesArray.get(i));

                                    map.put(section, matchesList);
                                }
                                else {
                                    map.get(section).add(matchesArray.get(i));
                                }
                            }

                            for (int i = 0; i < sections.size(); i++){
                                ArrayList<MatchResultsSummary> sectionMatches = map.get(sections.get(i));
                                String date = sections.get(i);
                                // Removes the comma, space and four-digit year, as for the match
                                // list headers.
                                date = date.substring(0, date.length() - 6);

                                // Each day's block starts with its header placeholder.
                                sectionMatches.add(0, getDummyMatchResultSummaryObject(date, true, false));

                                matches.addAll(sectionMatches);
                            }

                            // lastEvaluatedKey and both of its fields are required on a successful
                            // page.
                            JSONObject lastEvaluatedKey = result.getJSONObject("lastEvaluatedKey");
                            lastEvaluatedPrimaryKey = lastEvaluatedKey.getString("primary");
                            lastEvaluatedSortKey = lastEvaluatedKey.getString("sort");

                            // A primary key other than "not_found" means more pages exist, so a
                            // loading-indicator placeholder is appended after the last match.
                            if (!lastEvaluatedPrimaryKey.equals("not_found")){
                                matches.add(getDummyMatchResultSummaryObject("not_found", false, true));
                            }

                        }
                    }

                    // Seasons and game modes are only read when no composite key was given
                    else if (gameSummaryResult.equals("success")){
                        // Metadata branch: seasons first, then game modes.
                        JSONArray seasonsArray = result.getJSONArray("seasons");

                        String episodeStringPrefix = mContext.getString(R.string.archive_act_episode);
                        String actStringPrefix = mContext.getString(R.string.archive_act_act);

                        // Only the first letter of each localized word is kept as a prefix.
                        char episodeLetter = episodeStringPrefix.charAt(0);
                        episodeStringPrefix = Character.toString(episodeLetter);

                        char actLetter = actStringPrefix.charAt(0);
                        actStringPrefix = Character.toString(actLetter);

                        for (int j = 0; j < seasonsArray.length(); j++){
                            JSONObject seasonObject = seasonsArray.getJSONObject(j);
                            int episode = seasonObject.getInt("episode");
                            int act = seasonObject.getInt("act");
                            String seasonId = seasonObject.getString("id");

                            String seasonName = "";
                            // From episode 25 the prefix is a fixed "V", below that the localized
                            // episode letter; both are then followed by the act letter and number.
                            if (episode >= 25){
                                seasonName = "V" + episode + " - ";
                            }
                            else seasonName = episodeStringPrefix + episode + " - ";

                            seasonName = seasonName + actStringPrefix + act;
                            seasons.add(seasonName);
                            seasonIds.add(seasonId);
                        }

                        JSONObject gameModesObject = result.getJSONObject("gameModes");
                        JSONArray modeKeysArray = gameModesObject.getJSONArray("keys");
                        JSONArray modeNamesArray = gameModesObject.getJSONArray("names");

                        // keys and names are read by the same index, so names needs at least as
                        // many entries as keys; keys1 and names1 are not read here.
                        for (int j = 0; j < modeKeysArray.length(); j++){
                            String key = modeKeysArray.getString(j);
                            String name = modeNamesArray.getString(j);

                            // The shown name comes from getGameModeName, which is given both the
                            // key and the server's name.
                            String gameMode = mCommonFunctions.getGameModeName(mContext, key, name);

                            gameModeKeys.add(key);
                            gameModeNames.add(gameMode);
                        }
                    }

                    // Built for both branches and for non-success replies; the parts the branch
                    // does not fill stay empty, null or "not_found".
                    matchesArchiveInfo = new MatchesArchiveInfo(
                            gameSummaryResult, gameSummaryErrorDescription, gameSummaryErrorCode,
                            lastEvaluatedPrimaryKey, lastEvaluatedSortKey,
                            seasons, seasonIds, gameModeKeys, gameModeNames,
                            aggregateStatsInfo,
                            matches
                    );

                } catch (JSONException e) {
                    Log.d("Spike Stats", "parseMatchesArchiveInfoResponse() - JSONException");
                    e.printStackTrace();
                    FirebaseCrashlytics.getInstance().recordException(e);

                    // Code 992 together with whatever paging keys, lists, aggregate and matches
                    // were read before the failure.
                    matchesArchiveInfo = new MatchesArchiveInfo(
                            "error", "json_exception", "992",
                            lastEvaluatedPrimaryKey, lastEvaluatedSortKey,
                            seasons, seasonIds, gameModeKeys, gameModeNames,
                            aggregateStatsInfo,
                            matches
                    );
                }

                return matchesArchiveInfo;
            }

            @Override
            protected void onCancelled() {
                super.onCancelled();
            }

            @Override
            protected void onPostExecute(MatchesArchiveInfo matchesArchiveInfo) {
                super.onPostExecute(matchesArchiveInfo);

                if (mMatchesArchiveInfoListener != null){
                    mMatchesArchiveInfoListener.onMatchesArchiveInfoReceived(matchesArchiveInfo);
                }
            }
        };

        mParseMatchesArchiveTask.execute(matchesArchiveResponse);
    }


    /**
     * cancel(true) stops delivery; a running parse still finishes, but its result goes to
     * onCancelled.
     */
    public void cancelParseMatchesArchiveTask(){
        if (mParseMatchesArchiveTask != null){
            mParseMatchesArchiveTask.cancel(true);
        }
    }

    public void setAsMatchesArchiveNotRunning(){
        isMatchesArchiveActivityRunning = false;
    }

    /**
     * Reports one token transaction to the backend. isNewTransaction marks a purchase,
     * updateTotalTokens lets a successful purchase raise the stored total, and allowRetry permits
     * one extra attempt for non-purchase calls.
     */
    public void updateTokens(TokenTransactionData transactionData, boolean isNewTransaction, boolean updateTotalTokens, boolean allowRetry){
        SharedPreferences sharedPref = mContext.getSharedPreferences("player_preferences", Context.MODE_PRIVATE);

        //ENSURE USER'S ID TOKEN IS CURRENT
        long idTokenExpireTime = sharedPref.getLong("pref_id_token_expiration_date", -1);

        if (mCommonFunctions.shouldRefreshIdToken(idTokenExpireTime)){
            mAuth.getCurrentUser().getIdToken(true).addOnCompleteListener(task -> {
                if (task.isSuccessful()){
                    String idToken = task.getResult().getToken();
                    long newExpireTime = task.getResult().getExpirationTimestamp();

                    if (newExpireTime != 0) {
                        newExpireTime *= 1000;  //CONVERT TO MILLISECONDS
                    }

                    //SAVE ID TOKEN TO PREFERENCES
                    SharedPreferences.Editor editor = sharedPref.edit();
                    editor.putString("pref_id_token", idToken);
                    editor.putLong("pref_id_token_expiration_date", newExpireTime);
                    editor.commit();

                    makeUpdateTokensCall(transactionData, isNewTransaction, updateTotalTokens, allowRetry, idToken);

                }
                else{
                    Log.d("Spike Stats", "Authentication - updateTokens() idToken refresh failed.");
                    // A refresh failure follows the same retry rule as a failed request.
                    checkToRetry(transactionData, isNewTransaction, allowRetry);
                }
            });
        }
        else{
            String idToken = sharedPref.getString("pref_id_token", "");
            makeUpdateTokensCall(transactionData, isNewTransaction, updateTotalTokens, allowRetry, idToken);
        }
    }

    /**
     * Posts one transaction to the update endpoint through the shared RequestQueue.
     */
    private void makeUpdateTokensCall(TokenTransactionData transactionData, boolean isNewTransaction,
                                      boolean updateTotalTokens, boolean allowRetry, String idToken){

        RequestQueue queue = getRequestQueue(mContext);
        String apiUrl = "https://api.stats-backend.example/dev/valorant/update-coach-tokens/";

        //CREATE BODY PARAMETERS
        JSONObject parameters = new JSONObject();
        try {
            // The purchase token identifies the transaction and is the key later removed from the
            // stored transaction map.
            parameters.put("puuid", transactionData.getPuuid());
            parameters.put("purchaseToken", transactionData.getPurchaseToken());
            // isPurchase carries the isNewTransaction flag.
            parameters.put("isPurchase", isNewTransaction);
            parameters.put("tokenAmount", transactionData.getTokenAmount());
            parameters.put("date", transactionData.getPurchaseTime());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, apiUrl, parameters,
                response -> {
                    try {
                        String result = response.getString("result");
                        // A success for a purchase updates the total when asked and removes the
                        // transaction from the stored map; a success for any other call changes
                        // nothing locally.
                        if (result.equals("success")){
                            if (isNewTransaction){
                                if (updateTotalTokens) {
                                    // -1 when the reply omits totalTokens, a value
                                    // checkToUpdateTotalTokens ignores.
                                    int updatedTotalTokens = response.optInt("totalTokens",-1);
                                    checkToUpdateTotalTokens(updatedTotalTokens);
                                }
                                removeFromTransactionsMap(transactionData.getPurchaseToken());
                            }
                        }
                        else {
                            // Non-success replies, exceptions and network errors all go to
                            // checkToRetry.
                            checkToRetry(transactionData, isNewTransaction, allowRetry);
                        }
                    } catch (Exception e) {
                        Log.d("Spike Stats", "makeUpdateTokensCall - JSONException");
                        e.printStackTrace();
                        checkToRetry(transactionData, isNewTransaction, allowRetry);
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                }, error -> {
                    Log.d("Spike Stats", "makeUpdateTokensCall - onErrorResponse: " + error);
                    checkToRetry(transactionData, isNewTransaction, allowRetry);
        }){
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> request = new HashMap<>();

                //AUTHORIZATION HEADER
                request.put("Authorization", idToken);
                return request;
            }
        };

        //ADD TIMEOUT FOR REQUEST
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(
                Constants.CUSTOM_TIMEOUT,
                1,
                1.0f));

        queue.add(jsonObjectRequest);
    }

    /**
     * Retries only non-purchase calls with allowRetry set, and the retry passes allowRetry false,
     * so at most one extra attempt is made. Example: updateTokens(data, false, false, true) fails,
     * this calls updateTokens(data, false, false, false), and a second failure ends there.
     * Purchases are not retried here; their entry stays in the stored map, since removal happens
     * only on success.
     */
    private void checkToRetry(TokenTransactionData transactionData, boolean isNewTransaction, boolean allowRetry){
        if (!isNewTransaction && allowRetry){
            updateTokens(transactionData, false, false, false);
        }
    }

    /**
     * Only raises the stored count: a server total of 40 over a local 35 stores 40, while 30
     * leaves 35 as it was. -1 means the reply had no total.
     */
    private void checkToUpdateTotalTokens(int updatedTotalTokens){
        if (updatedTotalTokens != -1){
            int currentTokens = mCommonFunctions.getCurrentTokenCount(mContext);
            if (updatedTotalTokens > currentTokens){
                //UPDATE CURRENT TOKENS
                mCommonFunctions.setCurrentTokenCount(mContext, updatedTotalTokens);
            }
        }
    }

    /**
     * Removes the entry for this purchase token and writes the remaining map back as Gson JSON
     * under pref_token_transaction_map; an unknown token writes nothing.
     */
    private void removeFromTransactionsMap(String purchaseToken){
        HashMap<String, TokenTransactionData> tokenTransactionMap = mCommonFunctions.getTransactionsMap(mContext);
        if (tokenTransactionMap.containsKey(purchaseToken)){
            tokenTransactionMap.remove(purchaseToken);

            //SAVE NEW TOKEN TRANSACTION MAP
            Gson gson = new Gson();
            SharedPreferences sharedPref = mContext.getSharedPreferences("player_preferences", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPref.edit();
            String json = gson.toJson(tokenTransactionMap);
            editor.putString("pref_token_transaction_map",json);
            editor.commit();
        }
    }

    /**
     * Asks how many matches each queue has and how many are still unprocessed. Code 1000 is
     * delivered on refresh failure.
     */
    public void checkRecentMatches(String puuid, String shard){
        SharedPreferences sharedPref = mContext.getSharedPreferences("player_preferences", Context.MODE_PRIVATE);

        //ENSURE USER'S ID TOKEN IS CURRENT
        long idTokenExpireTime = sharedPref.getLong("pref_id_token_expiration_date", -1);

        if (mCommonFunctions.shouldRefreshIdToken(idTokenExpireTime)){
            mAuth.getCurrentUser().getIdToken(true).addOnCompleteListener(task -> {
                if (task.isSuccessful()){
                    String idToken = task.getResult().getToken();
                    long newExpireTime = task.getResult().getExpirationTimestamp();

                    if (newExpireTime != 0) {
                        newExpireTime *= 1000;  //CONVERT TO MILLISECONDS
                    }

                    //SAVE ID TOKEN TO PREFERENCES
                    SharedPreferences.Editor editor = sharedPref.edit();
                    editor.putString("pref_id_token", idToken);
                    editor.putLong("pref_id_token_expiration_date", newExpireTime);
                    editor.commit();

                    makeRecentMatchesCall(puuid, shard, idToken);

                }
                else{
                    Log.d("Spike Stats", "Authentication - getRecentMatches() idToken refresh failed.");
                    returnErrorForRecentMatches("id_token_refresh_failed","1000");
                }
            });
        }
        else{
            String idToken = sharedPref.getString("pref_id_token", "");
            makeRecentMatchesCall(puuid, shard, idToken);
        }
    }

    /**
     * Error object with a null status list.
     */
    private void returnErrorForRecentMatches(String message, String code){
        RecentMatchesInfo recentMatchesInfo = new RecentMatchesInfo("error",  message, code, null);

        //CALL LISTENER
        if (mRecentMatchesListener != null) {
            mRecentMatchesListener.onRecentMatchesReceived(recentMatchesInfo);
        }
    }

    /**
     * The body carries puuid, shard, game platform and app version, the last two taken from the
     * helper.
     */
    private void makeRecentMatchesCall(String puuid, String shard, String idToken){
        RequestQueue queue = getRequestQueue(mContext);
        String apiUrl = "https://api.stats-backend.example/dev/valorant/check-recent-matches/";

        //CREATE BODY PARAMETERS
        JSONObject parameters = new JSONObject();
        try {
            parameters.put("puuid",puuid);
            parameters.put("shard",shard);
            parameters.put("gamePlatform",mCommonFunctions.getGamePlatform(mContext));
            parameters.put("appVersion",mCommonFunctions.getAppVersionCode(mContext));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, apiUrl, parameters,
                response -> {
                    //RESPONSE RECEIVED FROM SERVER
                    try {

                        ArrayList<GameModeStatusInfo> matchesStatusList = new ArrayList<>();

                        String result = response.getString("result");
                        String errorDescription = response.getString("errorDescription");
                        String errorCode = response.getString("errorCode");

                        // On success every row needs queueId, total and unprocessed; on any other
                        // result the list stays empty.
                        if (result.equals("success")) {

                            //GET LATEST MATCH LIST
                            JSONArray jsonMatchesArray = response.getJSONArray("matches");
                            for (int i = 0; i < jsonMatchesArray.length(); i++){
                                JSONObject jMatch = jsonMatchesArray.getJSONObject(i);

                                String gameMode = jMatch.getString("queueId");
                                int numMatches = jMatch.getInt("total");
                                int matchesToProcess = jMatch.getInt("unprocessed");
                                GameModeStatusInfo gameModeStatus = new GameModeStatusInfo(gameMode, numMatches, matchesToProcess);
                                matchesStatusList.add(gameModeStatus);
                            }

                        }

                        RecentMatchesInfo recentMatchesInfo = new RecentMatchesInfo(result, errorDescription, errorCode, matchesStatusList);

                        //CALL LISTENER
                        if (mRecentMatchesListener != null) {
                            mRecentMatchesListener.onRecentMatchesReceived(recentMatchesInfo);
                        }


                    } catch (Exception e) {
                        Log.d("Spike Stats", "makeRecentMatchesCall - JSONException");
                        e.printStackTrace();
                        FirebaseCrashlytics.getInstance().recordException(e);
                        // Code 1002 for a malformed reply, 1001 below for a failed request.
                        returnErrorForRecentMatches("json_exception","1002");
                    }
                }, error -> {
                    Log.d("Spike Stats", "makeRecentMatchesCall - onErrorResponse: " + error);
                    returnErrorForRecentMatches("volley_error","1001");
        }){
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> request = new HashMap<>();

                //AUTHORIZATION HEADER
                request.put("Authorization", idToken);
                return request;
            }
        };

        //ADD TIMEOUT FOR REQUEST
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(
                Constants.CUSTOM_TIMEOUT,
                1,
                1.0f));

        queue.add(jsonObjectRequest);
    }
}
