package zenlenia.com.spikestats.api;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import androidx.annotation.NonNull;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.GetTokenResult;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import zenlenia.com.spikestats.dataModels.AgentData;
import zenlenia.com.spikestats.dataModels.AgentStatsInfo;
import zenlenia.com.spikestats.dataModels.ApiActionInfo;
import zenlenia.com.spikestats.dataModels.SignInInfo;
import zenlenia.com.spikestats.dataModels.WeaponData;
import zenlenia.com.spikestats.dataModels.WeaponStatsInfo;
import zenlenia.com.spikestats.misc.CommonFunctions;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Wraps the stats and lookup endpoints. Each public method makes sure a fresh Firebase ID token is
 * available, then issues one Volley request. Results and errors go only to the listener registered
 * for that endpoint, on the callback thread of the Volley response or the token task.
 */
public class ApiCall {

    private final CommonFunctions mCommonFunctions = new CommonFunctions();

    private final Context mContext;
    private final FirebaseAuth mAuth;

    private SignInListener mSignInListener;
    private ApiActionInfoListener mApiActionInfoListener;
    private AgentStatsInfoListener mAgentStatsInfoListener;
    private WeaponStatsInfoListener mWeaponStatsInfoListener;

    public interface SignInListener {
        void onSignIn(SignInInfo signInInfo);
    }
    public interface ApiActionInfoListener {
        void onApiActionComplete(ApiActionInfo apiActionInfo);
    }
    public interface AgentStatsInfoListener {
        void onAgentStatsInfoReceived(AgentStatsInfo agentStatsInfo);
    }
    public interface WeaponStatsInfoListener {
        void onWeaponStatsInfoReceived(WeaponStatsInfo weaponStatsInfo);
    }

    public void getAgentStats(String puuid, String gamePlatform, JSONArray matchIds) {

        SharedPreferences profilePrefs = mContext.getSharedPreferences("player_preferences",
                Context.MODE_PRIVATE);
        //Check if Id token is expired.
        long idTokenExpirationDate = profilePrefs.getLong("pref_id_token_expiration_date", -1L);
        // The token is read from and written to the same preferences file used by the other three
        // public calls, so a refresh here also serves them. The stored expiry defaults to -1 when
        // no token has been saved yet.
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
                        // getExpirationTimestamp is in seconds. It is stored in milliseconds so it
                        // can be compared with shouldRefreshIdToken's expiry check. For example,
                        // 1700000000 seconds is stored as 1700000000000.
                        long expirationDate = task.getResult().getExpirationTimestamp() * 1000L;
                        SharedPreferences.Editor profilePrefsEditor = profilePrefs.edit();
                        profilePrefsEditor.putString("pref_id_token", idToken);
                        profilePrefsEditor.putLong("pref_id_token_expiration_date", expirationDate);
                        // The commit is synchronous so the new token is stored before the call
                        // runs, which means a call made right after this one can reuse the token
                        // instead of refreshing again.
                        profilePrefsEditor.commit();
                        //Run the API call.
                        makeAgentStatsCall(puuid, gamePlatform, matchIds, idToken);
                    } else {
                        Log.d("Spike Stats", "Authentication - getAgentStats() idToken refresh failed.");
                        // Error codes are grouped by endpoint: 96x for agent stats, 97x for weapon
                        // stats, 98x for find player. Within each group, 0 means token refresh
                        // failed, 1 means a Volley error and 2 means a parse failure. The
                        // update-profile call uses 975 for token refresh failure.
                        returnErrorForGetAgentStats("id_token_refresh_failed", "960");
                    }
                }
            });
        }
    }

    /**
     * Every error outcome reaches the listener through this method with result "error" and null
     * collections. Nothing is delivered if no listener is set.
     */
    private void returnErrorForGetAgentStats(String errorDescription, String errorCode) {
        AgentStatsInfo agentStatsInfo = new AgentStatsInfo("error", errorDescription, errorCode, "not_found",
                null, null, null);
        if (mAgentStatsInfoListener != null) {
            mAgentStatsInfoListener.onAgentStatsInfoReceived(agentStatsInfo);
        }
    }

    private void makeAgentStatsCall(String puuid, String gamePlatform, JSONArray matchIds, String idToken) {

        // A new RequestQueue is created for each call.
        final RequestQueue requestQueue = Volley.newRequestQueue(mContext);

        String url = "https://api-gateway.example/dev/valorant/get-agent-stats/";

        JSONObject jsonBody = new JSONObject();

        try {
            jsonBody.put("puuid", puuid);
            jsonBody.put("gamePlatform", gamePlatform);
            // The JSONArray of match ids is sent as a nested array, not as a string.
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
                String getDate = "not_found";
                ArrayList<String> getGameModeKeys = new ArrayList<>();
                ArrayList<String> getGameModeNames = new ArrayList<>();
                HashMap<Integer, String> getCharacterIdMap = new HashMap<>();
                HashMap<String, ArrayList<AgentData>> getAgentStats = new HashMap<>();

                //Get basic response values
                result = response.getString("result");
                errorDescription = response.getString("errorDescription");
                errorCode = response.getString("errorCode");

                // The parsed lists and maps are filled in only on success. For any other result,
                // the listener still gets the server's result and error fields, but with an empty
                // key list, an empty name list and an empty stats map, not nulls as in
                // returnErrorForGetAgentStats.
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
                    // The range string is built only when both timestamps are non-zero. If either
                    // is 0, the date stays "not_found".
                    if (sDate != 0L && eDate != 0L) {
                        getDate = getDateAsString(sDate) + " - " + getDateAsString(eDate);
                    }
                    //Process Game Mode Keys
                    for (int i = 0; i < jGameModeKeys.length(); i++) {
                        getGameModeKeys.add(jGameModeKeys.getString(i));
                    }
                    //Process Game Mode Keys2
                    if (jGameModeKeys1 != null) {
                        for (int i = 0; i < jGameModeKeys1.length(); i++) {
                            getGameModeKeys.add(jGameModeKeys1.getString(i));
                        }
                    }
                    //Process Game Mode Names
                    for (int i = 0; i < jGameModeNames.length(); i++) {
                        getGameModeNames.add(jGameModeNames.getString(i));
                    }
                    //Process Game Mode Names2
                    if (jGameModeNames1 != null) {
                        for (int i = 0; i < jGameModeNames1.length(); i++) {
                            getGameModeNames.add(jGameModeNames1.getString(i));
                        }
                    }
                    //Process characterIdMap
                    Iterator<String> iterator = jCharacterIdMap.keys();
                    while (iterator.hasNext()) {
                        String key = iterator.next();
                        // Keys in this map are JSON object keys parsed as integers. A key that is
                        // not numeric throws NumberFormatException, which is caught by the catch
                        // (Exception) below and reported as json_exception.
                        getCharacterIdMap.put(Integer.parseInt(key), jCharacterIdMap.getString(key));
                    }
                    //Process Agent Stats
                    JSONObject jAgentStats = response.getJSONObject("agentStats");
                    Iterator<String> iterator2 = jAgentStats.keys();
                    while (iterator2.hasNext()) {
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

                            // Deathmatch entries carry average placement instead of win rates. The
                            // fields that are not read stay at 0.0, so a consumer must not treat a
                            // 0.0 win rate as real data for deathmatch.
                            if (gameModeKey.equals("deathmatch")) {
                                avgPlc = agentStatsJsonArray.getJSONObject(i).getDouble("avgPlc");
                            } else {
                                winRate = agentStatsJsonArray.getJSONObject(i).getDouble("winR");
                                winRateAtt = agentStatsJsonArray.getJSONObject(i).getDouble("winRAtt");
                                winRateDef = agentStatsJsonArray.getJSONObject(i).getDouble("winRDef");
                            }
                            //Map agent characterId to agent name
                            int charId = agentStatsJsonArray.getJSONObject(i).getInt("charId");
                            // A charId that is not in characterIdMap gives a null agent name. No
                            // exception is raised, so the null is passed into AgentData as is.
                            String agentName = getCharacterIdMap.get(charId);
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
                            // An empty casts object means no ability stats are available, and all
                            // four averages stay 0.0. A casts object that is not empty must
                            // contain all of a1, a2, ag and ul, otherwise getDouble throws and the
                            // whole response is reported as an error.
                            if (castsAbilityStats.length() != 0) {
                                avgA1 = castsAbilityStats.getDouble("a1");
                                avgA2 = castsAbilityStats.getDouble("a2");
                                avgAg = castsAbilityStats.getDouble("ag");
                                avgUl = castsAbilityStats.getDouble("ul");
                            }

                            agentDataArrayList.add(new AgentData(agentName, winRate, winRateAtt, winRateDef, avgPlc, avgK, avgD,
                                    avgA, avgS, avgKPerD, avgKPerR, avgSPerR, avgDPerR, avgA1, avgA2, avgAg, avgUl, totalM));
                        }
                        getAgentStats.put(gameModeKey, agentDataArrayList);
                    }

                }

                AgentStatsInfo agentStatsInfo = new AgentStatsInfo(result, errorDescription, errorCode, getDate,
                        getGameModeKeys, getGameModeNames, getAgentStats);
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
            returnErrorForGetAgentStats("volley_error", "961");
        }) {
            @Override
            public Map<String, String> getHeaders() {
                //Send the Id token as the Authorization header
                Map<String, String> headers = new HashMap<>();
                // The raw ID token is sent as the whole Authorization header value, with no scheme
                // prefix.
                headers.put("Authorization", idToken);
                return headers;
            }
        };

        //To Change Retry Policy
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(4000,
                1,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT)
        );

        //Run API Call
        requestQueue.add(jsonObjectRequest);
    }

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

    private void returnErrorForGetWeaponStats(String errorDescription, String errorCode) {
        WeaponStatsInfo weaponStatsInfo = new WeaponStatsInfo("error", errorDescription, errorCode, "not_found",
                null, null, null);
        if (mWeaponStatsInfoListener != null) {
            mWeaponStatsInfoListener.onWeaponStatsInfoReceived(weaponStatsInfo);
        }
    }

    private void makeWeaponStatsCall(String puuid, String gamePlatform, JSONArray matchIds, String idToken) {

        final RequestQueue requestQueue = Volley.newRequestQueue(mContext);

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
                String getDate = "not_found";
                ArrayList<String> getGameModeKeys = new ArrayList<>();
                ArrayList<String> getGameModeNames = new ArrayList<>();
                HashMap<Integer, String> getDamageItemMap = new HashMap<>();
                HashMap<String, ArrayList<WeaponData>> getWeaponStats = new HashMap<>();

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
                        getDate = getDateAsString(sDate) + " - " + getDateAsString(eDate);
                    }
                    //Process Game Mode Keys
                    for (int i = 0; i < jGameModeKeys.length(); i++) {
                        getGameModeKeys.add(jGameModeKeys.getString(i));
                    }
                    //Process Game Mode Keys2
                    if (jGameModeKeys1 != null) {
                        for (int i = 0; i < jGameModeKeys1.length(); i++) {
                            getGameModeKeys.add(jGameModeKeys1.getString(i));
                        }
                    }
                    //Process Game Mode Names
                    for (int i = 0; i < jGameModeNames.length(); i++) {
                        getGameModeNames.add(jGameModeNames.getString(i));
                    }
                    //Process Game Mode Names2
                    if (jGameModeNames1 != null) {
                        for (int i = 0; i < jGameModeNames1.length(); i++) {
                            getGameModeNames.add(jGameModeNames1.getString(i));
                        }
                    }
                    //Process damageItemMap
                    Iterator<String> iterator = jDamageItemMap.keys();
                    while (iterator.hasNext()) {
                        String key = iterator.next();
                        getDamageItemMap.put(Integer.parseInt(key), jDamageItemMap.getString(key));
                    }
                    //Process Weapon Stats
                    JSONObject jWeaponStats = response.getJSONObject("weaponStats");
                    Iterator<String> iterator2 = jWeaponStats.keys();
                    while (iterator2.hasNext()) {
                        String gameModeKey = iterator2.next();
                        JSONArray weaponStatsJsonArray = jWeaponStats.getJSONArray(gameModeKey);

                        ArrayList<WeaponData> weaponDataArrayList = new ArrayList<>();
                        for (int i = 0; i < weaponStatsJsonArray.length(); i++) {

                            //Map weaponId to weapon name
                            String weaponName = getDamageItemMap.get(weaponStatsJsonArray.getJSONObject(i).getInt("di"));

                            Integer totalKills = weaponStatsJsonArray.getJSONObject(i).getInt("k");
                            Integer totalDeaths = weaponStatsJsonArray.getJSONObject(i).getInt("d");
                            Integer totalHits = weaponStatsJsonArray.getJSONObject(i).getInt("r");
                            // A hit count of zero is replaced by 1 so the per-hit ratios below
                            // stay finite. A weapon with kills but no recorded hits therefore
                            // reports its raw kill count as kills per hit.
                            if (totalHits == 0) { totalHits = 1; }
                            Integer totalHeadshots = weaponStatsJsonArray.getJSONObject(i).getInt("h");
                            Integer totalBodyshots = weaponStatsJsonArray.getJSONObject(i).getInt("b");
                            Integer totalLegshots = weaponStatsJsonArray.getJSONObject(i).getInt("l");

                            int sumBodyParts = totalHeadshots + totalBodyshots + totalLegshots;
                            // When there are no hits on any body part, the divisor is forced to 1
                            // so the percentages below come out as 0.0 rather than NaN from
                            // dividing 0 by 0.
                            if (sumBodyParts == 0) {
                                sumBodyParts = 1;
                            }

                            // Kills and deaths per hit are rounded to one decimal place: the ratio
                            // is scaled by 10, rounded, then divided by 10. For example, 7 kills
                            // over 20 hits gives 0.35, which becomes 3.5, then 4, then 0.4. The
                            // division by 10 is done on a long with an int literal, so the
                            // (double) cast is applied to the rounded long before dividing; moving
                            // the cast would change the result to integer division.
                            Double killsPerHit = (double) Math.round(totalKills * 1.0 / totalHits * 10) / 10;
                            Double deathsPerHit = (double) Math.round(totalDeaths * 1.0 / totalHits * 10) / 10;

                            // Shot percentages are shares of all hits on head, body and legs,
                            // scaled to percent and rounded to one decimal. For example, 3 head,
                            // 10 body and 2 leg shots gives a sum of 15, so the head share is 3 /
                            // 15 * 100 = 20.0 and the leg share is 2 / 15 * 100 = 13.333..., which
                            // becomes 13.3. The three rounded values do not always add up to
                            // exactly 100.
                            Double headPerShot = (double) Math.round(totalHeadshots * 1.0 / sumBodyParts * 100 * 10) / 10;
                            Double bodyPerShot = (double) Math.round(totalBodyshots * 1.0 / sumBodyParts * 100 * 10) / 10;
                            Double legsPerShot = (double) Math.round(totalLegshots * 1.0 / sumBodyParts * 100 * 10) / 10;

                            // Entries whose mapped name equals this exact string are left out of
                            // the list. This line calls equals on the looked-up name, so a "di"
                            // value missing from damageItemMap gives a null name and throws. The
                            // outer catch then turns the whole response into the json_exception
                            // error.
                            if (!weaponName.equals("3DE32920-4A8F-0499-7740-648A5BF95470")) {
                                weaponDataArrayList.add(new WeaponData(weaponName, totalKills, totalHeadshots, totalBodyshots,
                                        totalLegshots, killsPerHit, deathsPerHit, headPerShot, bodyPerShot, legsPerShot));
                            }
                        }
                        getWeaponStats.put(gameModeKey, weaponDataArrayList);
                    }

                }

                WeaponStatsInfo weaponStatsInfo = new WeaponStatsInfo(result, errorDescription, errorCode, getDate,
                        getGameModeKeys, getGameModeNames, getWeaponStats);
                if (mWeaponStatsInfoListener != null) {
                    mWeaponStatsInfoListener.onWeaponStatsInfoReceived(weaponStatsInfo);

                }

            } catch (Exception e) {
                Log.d("Spike Stats", "makeWeaponStatsCall - JSONException");
                e.printStackTrace();
                FirebaseCrashlytics.getInstance().recordException(e);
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
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(4000,
                1,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT)
        );

        //Run API Call
        requestQueue.add(jsonObjectRequest);
    }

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

        final RequestQueue requestQueue = Volley.newRequestQueue(mContext);

        // gameName and tagLine are joined into the path without any encoding.
        String url = "https://api-gateway.example/dev/valorant/find-player/" + gameName + "/" + tagLine;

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
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(4000,
                1,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT)
        );

        //Run API Call
        requestQueue.add(jsonObjectRequest);
    }

    /**
     * On token refresh failure, this reports through the API-action listener.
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
     * Action results carry only the status fields, with no payload.
     */
    private void returnErrorForApiAction(String errorDescription, String errorCode) {
        ApiActionInfo apiActionInfo = new ApiActionInfo("error", errorDescription, errorCode);
        if (mApiActionInfoListener != null) {
            mApiActionInfoListener.onApiActionComplete(apiActionInfo);
        }
    }

}
