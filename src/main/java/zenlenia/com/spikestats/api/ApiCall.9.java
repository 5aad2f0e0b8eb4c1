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
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import zenlenia.com.spikestats.dataModels.AgentStatsInfo;
import zenlenia.com.spikestats.dataModels.ApiActionInfo;
import zenlenia.com.spikestats.dataModels.AppStatusInfo;
import zenlenia.com.spikestats.dataModels.GameModeStatusInfo;
import zenlenia.com.spikestats.dataModels.LeaderboardInfo;
import zenlenia.com.spikestats.dataModels.MatchDetailsInfo;
import zenlenia.com.spikestats.dataModels.MatchListInfo;
import zenlenia.com.spikestats.dataModels.MatchesArchiveInfo;
import zenlenia.com.spikestats.dataModels.OverviewInfo;
import zenlenia.com.spikestats.dataModels.RecentMatchesInfo;
import zenlenia.com.spikestats.dataModels.SignInInfo;
import zenlenia.com.spikestats.dataModels.TokenTransactionData;
import zenlenia.com.spikestats.dataModels.WeaponStatsInfo;
import zenlenia.com.spikestats.misc.CommonFunctions;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApiCall {

    /**
     * Passing true allows the running parse task to be interrupted. Calling this when no task was
     * started does nothing.
     */
    public void cancelParseMatchesArchiveTask(){
        if (mParseMatchesArchiveTask != null){
            mParseMatchesArchiveTask.cancel(true);
        }
    }

    /**
     * This only clears the flag; it does not cancel the parse task.
     */
    public void setAsMatchesArchiveNotRunning(){
        isMatchesArchiveActivityRunning = false;
    }

    /**
     * Brings a token transaction to the server, refreshing the stored ID token first when it is
     * due. A missing expiration preference reads as -1, and shouldRefreshIdToken decides whether
     * that counts as due.
     */
    public void updateTokens(TokenTransactionData transactionData, boolean isNewTransaction, boolean updateTotalTokens, boolean allowRetry){
        SharedPreferences sharedPref = mContext.getSharedPreferences("player_preferences", Context.MODE_PRIVATE);

        //ENSURE USER'S ID TOKEN IS CURRENT
        long idTokenExpireTime = sharedPref.getLong("pref_id_token_expiration_date", -1);

        if (mCommonFunctions.shouldRefreshIdToken(idTokenExpireTime)){
            // Forcing the refresh with true fetches a new token even if the cached one still looks
            // valid. The callback runs later, so the server call happens only after the new token
            // is saved.
            mAuth.getCurrentUser().getIdToken(true).addOnCompleteListener(task -> {
                if (task.isSuccessful()){
                    String idToken = task.getResult().getToken();
                    long newExpireTime = task.getResult().getExpirationTimestamp();

                    // The expiration arrives in seconds and is stored in milliseconds. For
                    // example, 1700000000 becomes 1700000000000. A zero value is kept as zero
                    // rather than multiplied.
                    if (newExpireTime != 0) {
                        newExpireTime *= 1000;  //CONVERT TO MILLISECONDS
                    }

                    //SAVE ID TOKEN TO PREFERENCES
                    SharedPreferences.Editor editor = sharedPref.edit();
                    editor.putString("pref_id_token", idToken);
                    editor.putLong("pref_id_token_expiration_date", newExpireTime);
                    // commit() writes synchronously, so the new token is in preferences before the
                    // request that uses it is built.
                    editor.commit();

                    makeUpdateTokensCall(transactionData, isNewTransaction, updateTotalTokens, allowRetry, idToken);

                }
                else{
                    Log.d("Spike Stats", "Authentication - updateTokens() idToken refresh failed.");
                    // A failed refresh goes through the same retry rule as a failed server call.
                    checkToRetry(transactionData, isNewTransaction, allowRetry);
                }
            });
        }
        else{
            // An absent token yields an empty string, which is still sent as the Authorization
            // header.
            String idToken = sharedPref.getString("pref_id_token", "");
            makeUpdateTokensCall(transactionData, isNewTransaction, updateTotalTokens, allowRetry, idToken);
        }
    }

    /**
     * Posts one transaction to the update endpoint. Each call creates its own RequestQueue.
     */
    private void makeUpdateTokensCall(TokenTransactionData transactionData, boolean isNewTransaction,
                                      boolean updateTotalTokens, boolean allowRetry, String idToken){

        RequestQueue queue = Volley.newRequestQueue(mContext);
        String apiUrl = "https://api.stats-backend.example/dev/valorant/update-coach-tokens/";

        //CREATE BODY PARAMETERS
        JSONObject parameters = new JSONObject();
        // If any put fails, the exception is only printed and the request goes out with the fields
        // added before the failure.
        try {
            parameters.put("puuid", transactionData.getPuuid());
            parameters.put("purchaseToken", transactionData.getPurchaseToken());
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
                        // Any result other than "success" counts as a failure and may be retried.
                        if (result.equals("success")){
                            // Only new purchases change local state. A successful resend of an
                            // existing transaction leaves the token count and the pending map as
                            // they are.
                            if (isNewTransaction){
                                if (updateTotalTokens) {
                                    // A missing totalTokens reads as -1, which
                                    // checkToUpdateTotalTokens ignores.
                                    int updatedTotalTokens = response.optInt("totalTokens",-1);
                                    checkToUpdateTotalTokens(updatedTotalTokens);
                                }
                                // The transaction leaves the pending map only after the server
                                // confirms it, so a failed purchase stays stored.
                                removeFromTransactionsMap(transactionData.getPurchaseToken());
                            }
                        }
                        else {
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
                4000,
                1,
                1.0f));

        queue.add(jsonObjectRequest);
    }

    /**
     * Only resends of existing transactions are retried, and only when allowRetry is set. The
     * retry passes allowRetry as false, so a transaction is sent at most twice per updateTokens
     * call. The retry also passes updateTotalTokens as false.
     */
    private void checkToRetry(TokenTransactionData transactionData, boolean isNewTransaction, boolean allowRetry){
        if (!isNewTransaction && allowRetry){
            updateTokens(transactionData, false, false, false);
        }
    }

    /**
     * The local count only ever goes up. A server total equal to or below the current count is
     * ignored, and so is the -1 sentinel.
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
     * The stored map is rewritten only when the token is present, so removing an unknown token
     * writes nothing.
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
     * Asks the server which recent matches per game mode still need processing. It follows the
     * same token-refresh sequence as updateTokens.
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
                    // The listener receives an "error" result with a null match list.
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
     * Builds an error result with a null match list. Nothing is delivered when no listener is set.
     */
    private void returnErrorForRecentMatches(String message, String code){
        RecentMatchesInfo recentMatchesInfo = new RecentMatchesInfo("error",  message, code, null);

        //CALL LISTENER
        if (mRecentMatchesListener != null) {
            mRecentMatchesListener.onRecentMatchesReceived(recentMatchesInfo);
        }
    }

    private void makeRecentMatchesCall(String puuid, String shard, String idToken){
        RequestQueue queue = Volley.newRequestQueue(mContext);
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
                        // errorDescription and errorCode are read before the result is checked, so
                        // they must be present even on success. A response missing either one
                        // lands in the catch block.
                        String errorDescription = response.getString("errorDescription");
                        String errorCode = response.getString("errorCode");

                        // Any result other than success passes an empty list, not null, along with
                        // the server's result and error fields.
                        if (result.equals("success")) {

                            //GET LATEST MATCH LIST
                            JSONArray jsonMatchesArray = response.getJSONArray("matches");
                            for (int i = 0; i < jsonMatchesArray.length(); i++){
                                JSONObject jMatch = jsonMatchesArray.getJSONObject(i);

                                String gameMode = jMatch.getString("queueId");
                                // total and unprocessed must be integers. A bad entry aborts the
                                // whole list through the catch block.
                                int numMatches = jMatch.getInt("total");
                                int matchesToProcess = jMatch.getInt("unprocessed");
                                GameModeStatusInfo gameMatch = new GameModeStatusInfo(gameMode, numMatches, matchesToProcess);
                                matchesStatusList.add(gameMatch);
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
                        returnErrorForApiAction("json_exception","1002");
                    }
                }, error -> {
                    Log.d("Spike Stats", "makeRecentMatchesCall - onErrorResponse: " + error);
                    // Network errors and timeouts are reported as "volley_error" with code "1001".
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
                4000,
                1,
                1.0f));

        queue.add(jsonObjectRequest);
    }

    public interface SignInListener {
        void onSignIn(SignInInfo signInInfo);
    }

    public interface ApiActionInfoListener {
        void onApiActionComplete(ApiActionInfo apiActionInfo);
    }

    public interface RecentMatchesListener {
        void onRecentMatchesReceived(RecentMatchesInfo recentMatchesInfo);
    }

    public interface OverviewInfoListener {
        void onOverviewInfoReceived(OverviewInfo overviewInfo);
    }

    public interface MatchListListener {
        void onMatchListReceived(MatchListInfo matchListInfo);
    }

    public interface MatchesArchiveInfoListener {
        void onMatchesArchiveInfoReceived(MatchesArchiveInfo matchesArchiveInfo);
    }

    public interface MatchDetailsListener {
        void onMatchDetailsReceived(MatchDetailsInfo matchDetailsInfo);
    }

    public interface AgentStatsInfoListener {
        void onAgentStatsInfoReceived(AgentStatsInfo agentStatsInfo);
    }

    public interface LeaderboardInfoListener {
        void onLeaderboardInfoReceived(LeaderboardInfo leaderboardInfo);
    }

    public interface WeaponStatsInfoListener {
        void onWeaponStatsInfoReceived(WeaponStatsInfo weaponStatsInfo);
    }

    public interface AppStatusListener {
        void onAppStatusReceived(AppStatusInfo appStatusInfo);
    }

    /**
     * The handle kept so the archive parse task can be cancelled.
     */
    private AsyncTask<JSONObject, Void, MatchesArchiveInfo> mParseMatchesArchiveTask;
    private boolean isMatchesArchiveActivityRunning;

    private final CommonFunctions mCommonFunctions = new CommonFunctions();
    private final FirebaseAuth mAuth;
    private RecentMatchesListener mRecentMatchesListener;
    private final Context mContext;
}
