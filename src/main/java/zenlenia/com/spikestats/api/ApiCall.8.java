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
import zenlenia.com.spikestats.dataModels.AggregateStatsInfo;
import zenlenia.com.spikestats.dataModels.ApiActionInfo;
import zenlenia.com.spikestats.dataModels.MatchResultsSummary;
import zenlenia.com.spikestats.dataModels.MatchesArchiveInfo;
import zenlenia.com.spikestats.misc.CommonFunctions;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Wraps the stats API calls. It refreshes the ID token when needed, sends it as the Authorization
 * header, and reports results through the two listener interfaces.
 */
public class ApiCall {
    private final Context mContext;
    private final FirebaseAuth mAuth;
    private MatchesArchiveInfoListener mMatchesArchiveInfoListener;
    private ApiActionInfoListener mApiActionInfoListener;

    private final CommonFunctions mCommonFunctions = new CommonFunctions();

    private AsyncTask<JSONObject, Void, MatchesArchiveInfo> mParseMatchesArchiveTask;

    private boolean isMatchesArchiveActivityRunning;

    public interface MatchesArchiveInfoListener {
        void onMatchesArchiveInfoReceived(MatchesArchiveInfo matchesArchiveInfo);
    }

    public interface ApiActionInfoListener {
        void onApiActionComplete(ApiActionInfo apiActionInfo);
    }

    /**
     * Sends the consent change for puuid. It optionally stores the returned token count and then
     * reports the result to mApiActionInfoListener.
     */
    private void makeUpdateProfileVisibilityAndGetTotalTokens(String puuid, boolean isPublic, boolean hasIncludedTokenCount, String idToken) {
        String url = "https://api.stats-service.example/dev/valorant/update-consent/";
        // A new request queue is created on every call.
        RequestQueue queue = Volley.newRequestQueue(mContext);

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
                        // result, errorDescription and errorCode are all required. If any of them
                        // is missing, the error path runs.
                        String result = response.getString("result");
                        String errorDescription = response.getString("errorDescription");
                        String errorCode = response.getString("errorCode");

                        // totalTokens is read only when the caller asks for it. If the flag is set
                        // and the field is missing, getInt throws and the result is reported as
                        // error 977.
                        if (hasIncludedTokenCount){
                            int totalTokens = response.getInt("totalTokens");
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

        // 4000 ms timeout with one retry. With a backoff multiplier of 1.0 the retry also waits
        // 4000 ms, so one call can take about 8 s before the error listener runs.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(4000, 1,
                (float) 1.0));

        queue.add(jsonObjectRequest);

    }

    /**
     * Reads profile visibility and token count. The result goes into shared preferences instead of
     * to a listener.
     */
    public void getProfileVisibilityAndTotalTokens(String puuid){
        SharedPreferences sharedPreferences = mContext.getSharedPreferences("player_preferences", Context.MODE_PRIVATE);
        // -1 is the value used when no expiry has been stored yet, and it goes to
        // shouldRefreshIdToken as is.
        long idTokenExpirationTimestampMillis = sharedPreferences.getLong("pref_id_token_expiration_date", -1);
        if (mCommonFunctions.shouldRefreshIdToken(idTokenExpirationTimestampMillis)){
            // When the refresh fails, this path only logs: no request is made and no callback is
            // made.
            mAuth.getCurrentUser().getIdToken(true).addOnCompleteListener(task -> {
                if (task.isSuccessful()) {
                    String idToken = task.getResult().getToken();
                    // The expiration timestamp comes in seconds and is stored in milliseconds.
                    // 1,700,000,000 s becomes 1,700,000,000,000 ms.
                    long newIdTokenExpirationTimestampMillis = task.getResult().getExpirationTimestamp() * 1000L;

                    // Update the stored ID token and expiration date in shared preferences
                    SharedPreferences.Editor sharedPrefEditor = sharedPreferences.edit();
                    sharedPrefEditor.putString("pref_id_token", idToken);
                    sharedPrefEditor.putLong("pref_id_token_expiration_date", newIdTokenExpirationTimestampMillis);
                    // commit() writes synchronously, so the new token and expiry are stored before
                    // the request is made.
                    sharedPrefEditor.commit();

                    makeGetProfileVisibilityAndTotalTokens(puuid, idToken);

                } else {
                    // Handle error
                    Log.d("Spike Stats", "Authentication - getProfileVisibility() idToken refresh failed.");
                }
            });
        }

        else {
            // When no token is stored, an empty string is sent as the Authorization header.
            String idToken = sharedPreferences.getString("pref_id_token", "");
            makeGetProfileVisibilityAndTotalTokens(puuid, idToken);
        }
    }

    private void makeGetProfileVisibilityAndTotalTokens(String puuid, String idToken){
        String url = "https://api.stats-service.example/dev/valorant/get-consent-status/" + puuid;

        RequestQueue queue = Volley.newRequestQueue(mContext);

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, url, null,
                response -> {

                    try {
                        SharedPreferences.Editor sharedPrefEditor = mContext.getSharedPreferences("player_preferences", Context.MODE_PRIVATE).edit();
                        String result = response.getString("result");

                        // Any result other than "success" stores the profile as not public and
                        // leaves the token count unchanged.
                        if (result.equals("success")){
                            boolean isPublic = response.getBoolean("isPublic");
                            sharedPrefEditor.putBoolean("pref_is_profile_public", isPublic);

                            int totalTokens = response.getInt("totalTokens");
                            mCommonFunctions.setCurrentTokenCount(mContext, totalTokens);

                        }
                        else {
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

        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(4000, 1,
                (float) 1.0));

        queue.add(jsonObjectRequest);
    }

    /**
     * Loads one page of the match archive. With a composite of "not_found", it loads seasons and
     * game modes instead.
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

                    // Refresh failure is reported to the listener as an error result with code
                    // 990, and no request is made.
                    returnErrorForGetMatchesArchive("id_token_refresh_failed", "990");
                }
            });
        }

        else {
            String idToken = sharedPreferences.getString("pref_id_token", "");
            makeMatchesArchiveCall(composite, lastEvaluatedPrimaryKey, lastEvaluatedSortKey, idToken, gamePlatform);
        }
    }

    private void returnErrorForGetMatchesArchive(String errorDescription, String errorCode){
        // The error result carries "not_found" keys and null lists and aggregate. Listeners must
        // handle null here, unlike a parse failure, which passes empty lists.
        MatchesArchiveInfo matchesArchiveInfo = new MatchesArchiveInfo("error", errorDescription, errorCode,
                "not_found", "not_found", null, null,
                null, null, null, null);

        if (mMatchesArchiveInfoListener != null){
            mMatchesArchiveInfoListener.onMatchesArchiveInfoReceived(matchesArchiveInfo);
        }
    }

    /**
     * Posts the page keys and platform. lastEvaluatedPrimaryKey and lastEvaluatedSortKey come from
     * the previous page's response.
     */
    private void makeMatchesArchiveCall(String composite, String lastEvaluatedPrimaryKey, String lastEvaluatedSortKey, String idToken, String gamePlatform){
        // Set before the request so the response handler below goes on to parse.
        isMatchesArchiveActivityRunning = true;

        String url = "https://api.stats-service.example/dev/valorant/get-archive/";
        RequestQueue queue = Volley.newRequestQueue(mContext);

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
                    // The response is parsed only while this flag is set. makeMatchesArchiveCall
                    // sets it to true before each request.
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

        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(4000, 1,
                (float) 1.0));

        queue.add(jsonObjectRequest);

    }

    /**
     * Parses on a background thread and builds one flat list of section headers, matches and an
     * optional more-pages item.
     */
    private void parseMatchesArchiveInfoResponse(String composite, JSONObject matchesArchiveResponse){
        mParseMatchesArchiveTask = new AsyncTask<JSONObject, Void, MatchesArchiveInfo>() {
            @Override
            protected MatchesArchiveInfo doInBackground(JSONObject... jsonObjects) {
                MatchesArchiveInfo matchesArchiveInfo;

                // A task cancelled before it starts returns null. AsyncTask then calls onCancelled
                // instead of onPostExecute, so the listener is not notified.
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

                    // A composite of "not_found" means this response carries seasons and game
                    // modes instead of matches. A non-success result with a real composite leaves
                    // every list empty.
                    if (!composite.equals("not_found")){
                        if (gameSummaryResult.equals("success")){

                            ArrayList<MatchResultsSummary> matchesArray = new ArrayList<>();

                            // The aggregate block is optional, and aggregateStatsInfo stays null
                            // without it. If the block is present, every field except placement
                            // and tier is required.
                            JSONObject aggregateObject = result.optJSONObject("aggregate");

                            if (aggregateObject != null){
                                double kd = aggregateObject.getDouble("kd");
                                double kast = aggregateObject.getDouble("kast");
                                double dmgRound = aggregateObject.getDouble("dmgRound");
                                double hs = aggregateObject.getDouble("hs");
                                int wins = aggregateObject.getInt("win");
                                int count = aggregateObject.getInt("count");

                                // placement and tier may be absent, and they default to -1.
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
                                // matchId, gameStartMillis and isInDb are required for every
                                // match. A missing one throws and turns the whole response into
                                // error 992.
                                Long gameStartTimestamp = matchObject.getLong("gameStartMillis");
                                boolean isMatchInDatabase = matchObject.getBoolean("isInDb");

                                String gameStartDateString = getDateAsString(gameStartTimestamp);

                                // Optional fields fall back to -1, "not_found", false or an
                                // mvpStatusIndex of 0, so one match with missing fields does not
                                // fail the page.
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
                                double heashotPercentage = -1;
                                boolean isTeamVictory = false;

                                Integer placement = -1;
                                boolean isDrawRound = false;
                                String deathmatchScoreSummary = "not_found";
                                String teamDeathmatchScoreSummary = "not_found";

                                // When playerStats is present, characterId, kills, deaths,
                                // assists, score and competitiveTier are all required, and a
                                // missing one fails the whole page. kast, dmgPerRound and hs are
                                // optional and default to -1.
                                if (playerStats != null){
                                    characterId = playerStats.getString("characterId");
                                    kills = playerStats.getInt("kills");
                                    deaths = playerStats.getInt("deaths");
                                    assists = playerStats.getInt("assists");
                                    totalScore = playerStats.getInt("score");

                                    competitiveTier = playerStats.getInt("competitiveTier");

                                    kast = playerStats.optInt("kast", -1);
                                    dmgPerRound = playerStats.optDouble("dmgPerRound", -1);
                                    heashotPercentage = playerStats.optDouble("hs", -1);
                                }
                                else {
                                    characterId = "not_found";
                                }

                                // won, roundsPlayed and roundsWon are all required once teamStats
                                // is present. Without teamStats the match counts as not won, with
                                // -1 rounds.
                                if (teamStats != null){
                                    isTeamVictory = teamStats.getBoolean("won");
                                    roundsPlayed = teamStats.getInt("roundsPlayed");
                                    roundsWon = teamStats.getInt("roundsWon");
                                }

                                // An empty deathmatch object counts as absent, so the defaults of
                                // placement -1, not tied and "not_found" stay in place.
                                if (deathmatchStats != null && deathmatchStats.length() != 0){
                                    placement = deathmatchStats.getInt("placement");
                                    isDrawRound = deathmatchStats.getBoolean("isTied");
                                    deathmatchScoreSummary = deathmatchStats.getString("result");
                                }

                                // An empty object is ignored the same way. Otherwise both scores
                                // are required, and player 13 with other 7 gives "13 - 7".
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
                                                heashotPercentage,
                                                isMatchInDatabase,
                                                isTeamVictory,
                                                false,
                                                false,
                                                isCustomGame,
                                                isDrawGame,
                                                isDrawRound
                                        );

                                matchesArray.add(matchResultsSummary);
                            }

                            // Orders matches newest first by comparing the second argument to the
                            // first. For start times 1000, 3000 and 2000 the list becomes 3000,
                            // 2000, 1000. The grouping below relies on this order, so same-day
                            // matches sit next to each other and sections come out newest day
                            // first.
                            Collections.sort(matchesArray, (matchResultsSummary, t1) -> t1.getGameStartMillis().compareTo(matchResultsSummary.getGameStartMillis()));

                            ArrayList<String> sections = new ArrayList<>();
                            HashMap<String, ArrayList<MatchResultsSummary>> map = new HashMap<>();

                            // Groups matches by their date string. The sections list keeps the
                            // order in which each date first appears, and the map holds that
                            // date's matches in sorted order. contains() scans the list, so the
                            // cost grows with the number of distinct dates times the number of
                            // matches.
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
                                // Drops the last six characters of the section key before using it
                                // as the header text. A 16-character key keeps its first 10
                                // characters. The key must be at least six characters long, or
                                // substring throws.
                                date = date.substring(0, date.length() - 6);

                                // Puts a header item at index 0 of each section, flagged
                                // true/false, so the flat list reads header, then that day's
                                // matches.
                                sectionMatches.add(0, getDummyMatchResultSummaryObject(date, true, false));

                                matches.addAll(sectionMatches);
                            }

                            // lastEvaluatedKey and both of its fields are required on success.
                            // Because they are read after the matches, a failure here still
                            // reports the matches parsed so far.
                            JSONObject lastEvaluatedKey = result.getJSONObject("lastEvaluatedKey");
                            lastEvaluatedPrimaryKey = lastEvaluatedKey.getString("primary");
                            lastEvaluatedSortKey = lastEvaluatedKey.getString("sort");

                            // When the server returns a primary key other than "not_found", more
                            // pages exist, so an extra item flagged false/true is appended after
                            // the last section.
                            if (!lastEvaluatedPrimaryKey.equals("not_found")){
                                matches.add(getDummyMatchResultSummaryObject("not_found", false, true));
                            }

                        }
                    }

                    // Seasons and game modes are only read when no composite key was given
                    else if (gameSummaryResult.equals("success")){
                        JSONArray seasonsArray = result.getJSONArray("seasons");

                        String episodeStringPrefix = mContext.getString(R.string.archive_act_episode);
                        String actStringPrefix = mContext.getString(R.string.archive_act_act);

                        // Only the first character of each localized string is used as the label
                        // prefix. Both strings must be non-empty, or charAt(0) throws, which the
                        // JSONException handler does not catch.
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
                            // From episode 25 on, the label prefix is a literal "V" instead of the
                            // localized episode letter. Episode 25, act 2 gives "V25 - " followed
                            // by the act letter and 2. Episode 3, act 1 gives the episode letter,
                            // "3 - ", the act letter and 1.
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

                        // Names are read with the same index as keys. If the names array is
                        // shorter, getString throws a JSONException and the whole response is
                        // reported as error 992.
                        for (int j = 0; j < modeKeysArray.length(); j++){
                            String key = modeKeysArray.getString(j);
                            String name = modeNamesArray.getString(j);

                            String gameMode = mCommonFunctions.getGameModeName(mContext, key, name);

                            gameModeKeys.add(key);
                            gameModeNames.add(gameMode);
                        }
                    }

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

                    // Reports the lists and keys filled before the failure, because they were
                    // declared outside the try block.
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

        // The response becomes jsonObjects[0] in doInBackground.
        mParseMatchesArchiveTask.execute(matchesArchiveResponse);
    }
}
