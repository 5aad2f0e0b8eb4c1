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

import zenlenia.com.spikestats.R;
import zenlenia.com.spikestats.dataModels.DeathmatchPlacementInfo;
import zenlenia.com.spikestats.dataModels.KDAAverageInfo;
import zenlenia.com.spikestats.dataModels.LeaderboardInfo;
import zenlenia.com.spikestats.dataModels.LeaderboardPlayerData;
import zenlenia.com.spikestats.dataModels.OverviewInfo;
import zenlenia.com.spikestats.dataModels.ShotsData;
import zenlenia.com.spikestats.dataModels.WinRateInfo;
import zenlenia.com.spikestats.misc.CommonFunctions;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApiCall {
    private final CommonFunctions mCommonFunctions = new CommonFunctions();
    private final Context mContext;
    private final FirebaseAuth mAuth;

    private AsyncTask<JSONObject,Void, OverviewInfo> mParseOverviewInfoTask;

    public interface LeaderboardInfoListener {
        void onLeaderboardInfoReceived(LeaderboardInfo leaderboardInfo);
    }

    private OverviewInfoListener mOverviewInfoListener;
    private LeaderboardInfoListener mLeaderboardInfoListener;

    /**
     * This parses the overview JSON on a background AsyncTask and delivers the resulting
     * OverviewInfo to the listener on the main thread. If the task was cancelled before it ran,
     * doInBackground returns null, and onPostExecute is not called for a cancelled task.
     */
    private void parseOverviewInfoResponse(JSONObject response) {
        mParseOverviewInfoTask = new AsyncTask<JSONObject,Void, OverviewInfo>() {
            @Override
            protected OverviewInfo doInBackground(JSONObject... info) {
                if (!isCancelled()) {
                    JSONObject response = info[0];

                    String result;
                    String errorDescription;
                    String errorCode;
                    String timeInterval = "not_found";
                    ArrayList<String> gameModeKeys = new ArrayList<>();
                    ArrayList<String> gameModeNames = new ArrayList<>();
                    int currentCompetitiveTier = -1;
                    HashMap<String, WinRateInfo> winRateDataMap = new HashMap<>();
                    HashMap<String, ArrayList<WinRateInfo>> winRateMapsDataMap = new HashMap<>();
                    DeathmatchPlacementInfo deathmatchPlacementInfo = null;
                    HashMap<String, KDAAverageInfo> kdaAverageDataMap = new HashMap<>();
                    HashMap<String, ShotsData> shotsDataMap = new HashMap<>();
                    try {
                        result = response.getString("result");
                        errorDescription = response.getString("errorDescription");
                        errorCode = response.getString("errorCode");

                        if (result.equals("success")) {

                            //getting game modes...

                            JSONArray gameModeKeysArray = response.getJSONObject("gameModes").getJSONArray("keys");
                            JSONArray gameModeNamesArray = response.getJSONObject("gameModes").getJSONArray("names");
                            // The keys1 and names1 arrays are optional extras appended after the
                            // main lists. Keys and names are added in matching order, so index i
                            // in both lists refers to the same mode, provided the server sends
                            // arrays of equal length.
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
                            // A zero start or end date leaves timeInterval as "not_found" instead
                            // of formatting it as a date.
                            if ((timeIntervalStart != 0) && (timeIntervalEnd != 0)) {
                                timeInterval = getDateAsString(timeIntervalStart) + " - " + getDateAsString(timeIntervalEnd);
                            }

                            //getting winrate/player placement data...

                            JSONObject winRateData = response.getJSONObject("winRateData");
                            Iterator<String> winRateKeys = winRateData.keys();
                            while (winRateKeys.hasNext()){
                                String key = winRateKeys.next();
                                JSONObject mode = winRateData.getJSONObject(key);
                                JSONObject overview = mode.getJSONObject("overview");
                                // Modes with an empty overview add no summary but still have their
                                // maps parsed below. The "deathmatch" mode has placement fields
                                // instead of win rates, so it fills deathmatchPlacementInfo rather
                                // than winRateDataMap. If several keys were "deathmatch", the last
                                // one would win.
                                if ((overview != null) && (overview.length() != 0)) {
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
                                        winRateDataMap.put(key, new WinRateInfo("overview", winRate, winRateStartingAsAttack, winRateStartingAsDefense, totalMatches));
                                    }
                                }

                                // Every mode must contain a "maps" array; without it a
                                // JSONException aborts the whole parse.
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
                                winRateMapsDataMap.put(key, mapsData);
                            }

                            //getting kda average data...

                            JSONObject kdaData = response.getJSONObject("kdaAverageData");
                            Iterator<String> kdaKeys = kdaData.keys();
                            while (kdaKeys.hasNext()){
                                String key = kdaKeys.next();
                                JSONObject mode = kdaData.getJSONObject(key);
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
                                   // Damage per round comes from a separate section that shares
                                   // the same keys, and it defaults to 0.0 when that key is absent
                                   // or empty. That section is fetched with getJSONObject, so if
                                   // it is missing entirely the parse fails.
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
                                JSONObject agent = shotsData.getJSONObject(key);
                                // Empty entries are skipped; any non-empty entry must contain both
                                // percentages and counts.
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
                            // When result is not "success", the server's error fields are passed
                            // on with empty collections, and deathmatch info is always null.
                            return new OverviewInfo(result, errorDescription, errorCode, timeInterval, gameModeKeys, gameModeNames,
                                    currentCompetitiveTier, winRateDataMap, winRateMapsDataMap, null, kdaAverageDataMap, shotsDataMap);
                        }
                    } catch (JSONException e) {
                        Log.d("Spike Stats", "parseOverviewInfoResponse() - JSONException");
                        e.printStackTrace();
                        FirebaseCrashlytics.getInstance().recordException(e);
                        // On a parse error, error code 947 is reported. Anything parsed before the
                        // exception is still passed along, including a partly filled
                        // deathmatchPlacementInfo or partly filled maps.
                        return  new OverviewInfo("error", "json_exception", "947", "not_found", gameModeKeys, gameModeNames,
                                currentCompetitiveTier, winRateDataMap, winRateMapsDataMap, deathmatchPlacementInfo, kdaAverageDataMap, shotsDataMap);
                    }
                    return new OverviewInfo(result, errorDescription, errorCode, timeInterval, gameModeKeys, gameModeNames,
                            currentCompetitiveTier, winRateDataMap, winRateMapsDataMap, deathmatchPlacementInfo, kdaAverageDataMap, shotsDataMap);
                }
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
     * This refreshes the Firebase ID token first when the stored expiry says it is due, then
     * requests the leaderboard. Every outcome reaches the listener, if one is set, as a
     * LeaderboardInfo.
     */
    public void getLeaderboard(String actId, String region, Integer size) {
        SharedPreferences playerPrefs = mContext.getSharedPreferences("player_preferences", Context.MODE_PRIVATE);
        long expirationDate = playerPrefs.getLong("pref_id_token_expiration_date", -1);

        if(mCommonFunctions.shouldRefreshIdToken(expirationDate)) {
            // The true argument forces a refresh even if Firebase holds a cached token.
            // getCurrentUser() is dereferenced directly, so this path requires a signed-in user.
            mAuth.getCurrentUser().getIdToken(true)
                    .addOnCompleteListener(task -> {
                        if (task.isSuccessful()) {
                            String idToken = task.getResult().getToken();
                            // Firebase gives the token expiry in seconds, but the stored expiry is
                            // in milliseconds, so it is multiplied by 1000. For example,
                            // 1700000000 seconds becomes 1700000000000 ms. This stored value is
                            // what shouldRefreshIdToken reads on the next call.
                            long newExpirationTimestamp = task.getResult().getExpirationTimestamp() * 1000;
                            SharedPreferences.Editor editor = playerPrefs.edit();
                            editor.putString("pref_id_token", idToken);
                            editor.putLong("pref_id_token_expiration_date", newExpirationTimestamp);
                            // commit() writes synchronously, so the new token and its expiry are
                            // stored before the request that uses them is built.
                            editor.commit();
                            makeLeaderboardCall(actId, region, size, idToken);
                        } else {
                            Log.d("Spike Stats", "Authentication - getLeaderboard() idToken refresh failed.");
                            returnErrorForGetLeaderboard("id_token_refresh_failed", "950");
                        }
                    });
        } else {
            // An empty default is used when no token was ever stored; the request is still sent,
            // and the server's answer comes back through the normal response or error path.
            String idToken = playerPrefs.getString("pref_id_token", "");
            makeLeaderboardCall(actId, region, size, idToken);
        }
    }

    /**
     * This builds a LeaderboardInfo with result "error", null arrays, null players and
     * totalPlayers -1. It is used for token refresh failure (950), Volley errors (951) and JSON
     * parse errors (952).
     */
    private void returnErrorForGetLeaderboard(String description, String errorCode) {
        LeaderboardInfo leaderboardInfo = new LeaderboardInfo("error", description, errorCode, null,
                null, null, null, -1);
        if (mLeaderboardInfoListener != null) {
            mLeaderboardInfoListener.onLeaderboardInfoReceived(leaderboardInfo);
        }
    }

    private void makeLeaderboardCall(String actId, String region, Integer size, String idToken) {
        // A new request queue is created on every call.
        RequestQueue queue = Volley.newRequestQueue(mContext);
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
                        // The actId "not_found" means the caller wants the list of seasons and
                        // regions rather than a leaderboard. Only that branch fills seasons,
                        // seasonIds and regions, and only the other branch fills players and
                        // totalPlayers. Whichever group is not filled stays null, and totalPlayers
                        // stays -1.
                        if (actId.equals("not_found")) {
                            if (result.equals("success")) {
                                ArrayList<String> seasonsList = new ArrayList<>();
                                ArrayList<String> seasonIdsList = new ArrayList<>();
                                JSONArray seasonsArray = response.getJSONArray("seasons");
                                // Only the first character of each localized word is used, so
                                // these resource strings must not be empty, or charAt(0) throws.
                                String eShort = Character.toString(mContext.getString(R.string.archive_act_episode).charAt(0));
                                String aShort = Character.toString(mContext.getString(R.string.archive_act_act).charAt(0));
                                for (int i = 0; i < seasonsArray.length(); i++) {
                                    JSONObject seasonJson = seasonsArray.getJSONObject(i);
                                    int seasonEpisode = seasonJson.getInt("episode");
                                    int seasonAct = seasonJson.getInt("act");
                                    String seasonId = seasonJson.getString("id");
                                    String seasonName;
                                    // Episodes below 25 get the first letter of the localized
                                    // "episode" string, for example "E5 - A2". Episodes 25 and
                                    // above are shown with a "V" prefix instead, for example "V25
                                    // - A1".
                                    if (seasonEpisode < 25) {
                                        seasonName = eShort + seasonEpisode + " - " + aShort + seasonAct;
                                    } else {
                                        seasonName = "V" + seasonEpisode + " - " + aShort + seasonAct;
                                    }
                                    seasonsList.add(seasonName);
                                    seasonIdsList.add(seasonId);
                                }
                                JSONArray regionsArray = response.getJSONArray("regions");
                                ArrayList<String> regionsList = new ArrayList<>();
                                for (int i = 0; i < regionsArray.length(); i++) {
                                    String regionName = regionsArray.getString(i);
                                    // Region names are uppercased for display only; the region
                                    // passed into the URL is used exactly as the caller gave it.
                                    regionsList.add(regionName.toUpperCase());
                                }

                                // seasons and seasonIds are filled in the same loop, so the same
                                // index refers to the same season in both arrays.
                                seasons = seasonsList.toArray(new String[seasonsList.size()]);
                                seasonIds = seasonIdsList.toArray(new String[seasonIdsList.size()]);
                                regions = regionsList.toArray(new String[regionsList.size()]);

                                leaderboardInfo = new LeaderboardInfo(result, errorDescription, errorCode, seasons, seasonIds, regions,
                                        players, totalPlayers);
                            } else {
                                leaderboardInfo = new LeaderboardInfo(result, errorDescription, errorCode, seasons, seasonIds, regions,
                                        players, totalPlayers);
                            }
                        } else {
                            if (result.equals("success")) {
                                players = new ArrayList<>();
                                JSONObject leaderboardInfoObject = response.getJSONObject("leaderboardInfo");
                                totalPlayers = leaderboardInfoObject.getInt("totalPlayers");
                                JSONArray leaderboardArray = leaderboardInfoObject.getJSONArray("players");
                                for (int i = 0; i < leaderboardArray.length(); i++) {
                                    // Missing player fields fall back to "not_found" or -1 instead
                                    // of failing, so one incomplete entry does not drop the whole
                                    // leaderboard.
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
                        if (mLeaderboardInfoListener != null) {
                            mLeaderboardInfoListener.onLeaderboardInfoReceived(leaderboardInfo);
                        }
                    } catch (JSONException e) {
                        Log.d("Spike Stats", "makeLeaderboardCall - JSONException");
                        e.printStackTrace();
                        FirebaseCrashlytics.getInstance().recordException(e);
                        returnErrorForGetLeaderboard("json_exception", "952");
                    }
                }, error -> {
            Log.d("Spike Stats", "makeLeaderboardCall - onErrorResponse: " + error);
            returnErrorForGetLeaderboard("volley_error", "951");
        }) {
            @Override
            public Map<String, String> getHeaders() {
                HashMap<String, String> params = new HashMap<>();
                // The raw ID token is sent as the Authorization header value, with no scheme
                // prefix.
                params.put("Authorization", idToken);
                return params;
            }
        };
        // Each attempt has a 4000 ms timeout, with one retry and a backoff multiplier of 1.0, so
        // the second attempt also waits 4000 ms. After that, Volley's error callback reports code
        // 951.
        leaderboardRequest.setRetryPolicy(new DefaultRetryPolicy(
                4000,
                1,
                (float) 1.0
        ));
        queue.add(leaderboardRequest);
    }
}
