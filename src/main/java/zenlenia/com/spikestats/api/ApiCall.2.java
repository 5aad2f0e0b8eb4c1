package zenlenia.com.spikestats.api;
import android.os.AsyncTask;
import android.util.Log;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import zenlenia.com.spikestats.dataModels.HistoryData;
import zenlenia.com.spikestats.dataModels.MatchListInfo;
import zenlenia.com.spikestats.dataModels.MatchResultsSummary;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApiCall {

    private MatchListListener mMatchListListener;

    // Parses the match list response on a background thread:
    //  - reads the queue ID keys and names
    //  - groups the match objects by their queue ID
    //  - builds the minimal match history
    //  - sorts each group by date and adds a date header before each day
    //  then hands the result to the match list listener
    private void parseMatchListResponse(JSONObject response) {

        // add response to stack for background thread processing
        new AsyncTask<JSONObject, Void, MatchListInfo>() {

            @Override protected MatchListInfo doInBackground(JSONObject... data) {
                JSONObject response = data[0];

                // ----- HTTPS response objects -----
                String errorDescription = "placeholder";
                String result = "placeholder";
                String errorCode = "placeholder";

                // ------ other objects ------
                ArrayList<String> queueIdsOrder = new ArrayList<>();
                ArrayList<String> queueIdNamesOrder = new ArrayList<>();
                ArrayList<ArrayList<MatchResultsSummary>> matchGroups = new ArrayList<ArrayList<MatchResultsSummary>>();
                HashMap<String, ArrayList<MatchResultsSummary>> matchGroupsDict = new HashMap<String, ArrayList<MatchResultsSummary>>();
                boolean hasMissingQueueId = false;
                ArrayList<String> queueIdsArray = new ArrayList<>();

                // flag for Recent Matches existence
                boolean hasRecentMatches = false;

                // History response objects
                ArrayList<String> matchHistoryIDs = new ArrayList<>();
                JSONArray matchHistoryMinimal = new JSONArray();
                HashMap<String, ArrayList<HistoryData>> matchHistoryGroups = new HashMap<>();
                // History response objects
                HashMap<String, Boolean> isInDbHashMap = new HashMap<>();

                try {
                    // All three fields are required even when the result is success. If any is
                    // missing, the response is reported as a json_exception error.
                    result = response.getString("result");
                    errorDescription = response.getString("errorDescription");
                    errorCode = response.getString("errorCode");

                    // Any result other than "success" returns the server's result, description and
                    // code with empty collections.
                    if (result.equals("success")){

                        // Obtain the queue ID keys and their names
                        JSONArray keys = response.getJSONObject("gameModes").getJSONArray("keys");
                        JSONArray keyNames = response.getJSONObject("gameModes").getJSONArray("names");

                        // Optional second set of queue ID keys and names
                        JSONArray keys1 = response.getJSONObject("gameModes").optJSONArray("keys1");
                        JSONArray keyNames1 = response.getJSONObject("gameModes").optJSONArray("names1");

                        // History
                        JSONObject history = response.getJSONObject("history");
                        JSONArray historyIDs = history.optJSONArray("array");
                        JSONObject historyMap = history.optJSONObject("map");

                        // Put queueIDs objects into an array for checking later
                        for (int i = 0; i<keys.length(); i++) {
                            // Optional second key and name sets are appended after the first, so
                            // queueIdsOrder and queueIdNamesOrder stay index-aligned only if keys
                            // and names, and keys1 and names1, have matching lengths.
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
                        String categoryID;

                        for (int i = 0; i < matchArray.length(); i++) {

                            // Get Match ID/key name (to find corresponding match results)
                            matchObject = matchArray.getJSONObject(i);
                            matchId = matchObject.getString("matchId");
                            gameStartMillis = matchObject.getLong("gameStartMillis");
                            isInDb = matchObject.getBoolean("isInDb");

                            dateAsString = getDateAsString(gameStartMillis);

                            // Optional fields fall back to -1 or "not_found" so that an absent
                            // value stays distinguishable from a real zero.
                            duration = matchObject.optLong("duration",-1);
                            queueId = matchObject.optString("queueId","not_found");
                            // tracking the queue ID's that come back to make sure they are tracked correctly down below
                            if (!queueId.equals("not_found")) {
                                queueIdsArray.add(queueId);
                            } else {
                                hasMissingQueueId = true;
                            }

                            isCustomGame= matchObject.optBoolean("isCustomGame", false);

                            playerStats = matchObject.optJSONObject("playerStats");
                            teamStats = matchObject.optJSONObject("teamStats");
                            deathMatchMeta = matchObject.optJSONObject("deathmatch");
                            teamDeathMatchMeta = matchObject.optJSONObject("teamDeathmatch");
                            isDrawGame = matchObject.optBoolean("isDrawGame", false);
                            String mapId = matchObject.optString("mapId", "not_found");
                            mvpStatusIndex = matchObject.optInt("mvpStatusIndex", 0);

                            // default values
                            won = false;
                            categoryID = "not_found";
                            placement = -1;
                            isTied = false;
                            characterId = "not_found";
                            kills = -1;
                            deaths = -1;
                            assists = -1;
                            kast = -1;
                            score = -1;
                            dmgPerRound = -1.0f;
                            hsPercent = -1.0f;
                            roundsPlayed = -1;
                            roundsWon = -1;
                            competitiveTier = -1;

                            // Within playerStats, characterId, kills, deaths, assists, score and
                            // competitiveTier are required, and any one of them missing throws and
                            // fails the whole response. Only kast, dmgPerRound and hs may be
                            // absent.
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

                            if (deathMatchMeta != null) {
                                // An empty deathmatch object counts as no deathmatch data, so the
                                // defaults of -1 placement and "not_found" result are kept.
                                if(deathMatchMeta.length() != 0) {
                                    placement = deathMatchMeta.getInt("placement");
                                    isTied = deathMatchMeta.getBoolean("isTied");
                                    categoryID = deathMatchMeta.getString("result");
                                }
                            }

                            String scoreString = "not_found";
                            if (teamDeathMatchMeta != null) {
                                if (teamDeathMatchMeta.length() != 0){
                                    // The score is shown as the player's team score, then the
                                    // other team's. Example: 13 and 9 give "13 - 9".
                                    scoreString = teamDeathMatchMeta.getInt("player") + " - " + teamDeathMatchMeta.getInt("other");
                                }
                            }

                            // Whether a match is stored is recorded by matchId so the history
                            // entries below can be marked. A duplicate matchId keeps the last
                            // value seen.
                            isInDbHashMap.put(matchId, isInDb);

                            MatchResultsSummary matchResultsSummary = new MatchResultsSummary(
                                    // strings
                                    matchId,
                                    queueId,
                                    characterId,
                                    mapId,
                                    dateAsString,
                                    "not_found",
                                    categoryID,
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
                                ArrayList<MatchResultsSummary> firstInGroup = new ArrayList<>();
                                firstInGroup.add(matchResultsSummary);
                                matchGroupsDict.put(queueId, firstInGroup);
                            } else {
                                matchGroupsDict.get(queueId).add(matchResultsSummary);
                            }
                        }

                        // Match history
                        if (historyIDs != null){
                            for(int i  = 0; i < historyIDs.length(); i++) {
                                String md;
                                long gd;
                                int qdIndex;
                                String qd;

                                JSONObject historyObj = historyIDs.getJSONObject(i);
                                md = historyObj.getString("m");
                                gd = historyObj.getLong("g");
                                // A missing "q" becomes -1, which is turned into a string and
                                // compared as "-1". Such an entry gets no queueId and joins no
                                // history group.
                                qdIndex = historyObj.optInt("q",-1);
                                qd = String.valueOf(qdIndex);
                                String mapID;

                                // the queue index is looked up in the history map
                                if (!qd.equals(String.valueOf(-1))){
                                    // The queue index is stored as a string key into the history
                                    // map. If the index is present but "map" is absent, historyMap
                                    // is null here and this throws.
                                    mapID = historyMap.getString(qd);
                                } else {
                                    mapID = "";
                                }

                                matchHistoryIDs.add(md);

                                JSONObject obj = new JSONObject();
                                obj.put("matchId",md);
                                obj.put("gameStartTimeMillis",gd);

                                // adding isInDb checks
                                if (!isInDbHashMap.containsKey(md)){
                                    obj.put("isInDb",false);
                                } else {
                                    obj.put("isInDb", isInDbHashMap.get(md));

                                }

                                if (!mapID.equals("")){
                                    obj.put("queueId",mapID);
                                    if(!matchHistoryGroups.containsKey(mapID)){
                                        matchHistoryGroups.put(mapID,new ArrayList<>());

                                    }
                                    matchHistoryGroups.get(mapID).add(new HistoryData(md,gd));
                                }
                                // Every history entry is added to the minimal history, even when
                                // no queue could be resolved for it.
                                matchHistoryMinimal.put(obj);
                            }
                        }

                        // All matches are put into a single Recent Matches group when there are more than
                        //  two matches but at most two of them carry a queue ID
                        if (queueIdsArray.size() > 2 || matchArray.length() <= 2){
                            hasRecentMatches = false;
                        } else {
                            ArrayList<MatchResultsSummary> recentList = new ArrayList<>();
                            for (Map.Entry<String,ArrayList<MatchResultsSummary>> entry : matchGroupsDict.entrySet() ) {

                                ArrayList<MatchResultsSummary> value = entry.getValue();
                                for(int j = 0; j < value.size(); j++){
                                    value.get(j).setQueueId("recent_matches");
                                    recentList.add(value.get(j));
                                }

                            }
                            // The per-queue lists are cleared only after every entry has been
                            // copied into recentList, because clearing first would lose the
                            // matches.
                            matchGroupsDict.clear();
                            matchGroupsDict.put("recent_matches",recentList);
                            // The merged group holds every match, including those that lacked a
                            // queue ID, so the missing-ID flag no longer applies and is reset
                            // here.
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
                            // The comparison is o2 against o1, so the newest game comes first. The
                            // per-day grouping below depends on this order, because day order
                            // follows first appearance in the sorted list.
                            Collections.sort(matchResults, (o1, o2) -> o2.getGameStartMillis().compareTo(o1.getGameStartMillis()));

                            ArrayList<String> matchDates = new ArrayList<>();
                            HashMap<String, ArrayList<MatchResultsSummary>> matchResultsByDate = new HashMap<>();

                            for (int i  = 0; i < matchResults.size(); i++) {
                                if (hasRecentMatches) {
                                    matchResults.get(i).setQueueId("recent_matches");
                                }
                                String date = matchResults.get(i).getDateAsString();
                                // Days are recorded in first-seen order, so matchDates ends up
                                // newest day first. The HashMap alone would not keep that order.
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
                                // The last six characters of the date string are cut off for the
                                // header text, so getDateAsString must always return at least six
                                // characters or substring throws. The header keeps the leading
                                // part of the date.
                                String gt = matchDates.get(i).substring(0, matchDates.get(i).length() - 6);
                                MatchResultsSummary dummyMatchObject = getDummyMatchResultSummaryObject(gt, true, false);
                                // The header is inserted at index 0 of each day's list, so every
                                // day in the flattened list begins with one dummy header followed
                                // by that day's matches, newest first.
                                array.add(0, dummyMatchObject);
                                newMatchList.addAll(array);
                            }

                            // Replacing the value of an existing key while iterating entrySet does
                            // not change the map's structure, so the loop does not throw
                            // ConcurrentModificationException. Adding or removing keys here would.
                            matchGroupsDict.put(entry.getKey(), newMatchList);

                        }

                        // matchGroups follows queueIdsOrder one for one, so index i of matchGroups
                        // always matches index i of queueIdsOrder. A queue with no matches gets an
                        // empty list instead of being skipped, which keeps the indices aligned.
                        for (int i = 0; i < queueIdsOrder.size(); i++) {
                            // When Recent Matches grouping is active, the only key in the map is
                            // "recent_matches". Every queue in queueIdsOrder then gets an empty
                            // list unless that key itself is in the order.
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
                    FirebaseCrashlytics.getInstance().recordException(e);
                    // On a JSON error the partly filled collections are still returned with the
                    // error code, so the listener must check the result before using them.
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

            @Override
            protected void onPostExecute(MatchListInfo info) {
                super.onPostExecute(info);
                // onPostExecute runs on the main thread. With no listener set, the parsed result
                // is discarded.
                if (mMatchListListener != null){
                    mMatchListListener.onMatchListReceived(info);
                }
            }
        }.execute(response);

    }
}
