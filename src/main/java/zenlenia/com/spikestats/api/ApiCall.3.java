package zenlenia.com.spikestats.api;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.RetryPolicy;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import zenlenia.com.spikestats.R;
import zenlenia.com.spikestats.dataModels.MatchDetailsInfo;
import zenlenia.com.spikestats.dataModels.MatchResultsSummary;
import zenlenia.com.spikestats.dataModels.SignInInfo;
import zenlenia.com.spikestats.misc.CommonFunctions;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import org.json.JSONException;
import org.json.JSONObject;

public class ApiCall {

    private final Context mContext;
    private final FirebaseAuth mAuth;

    private SignInListener mSignInListener;
    private MatchDetailsListener mMatchDetailsListener;
    private final CommonFunctions mCommonFunctions = new CommonFunctions();
    private boolean isMatchDetailsActivityRunning;

    public interface SignInListener{
        void onSignIn(SignInInfo signInInfo);
    }

    public interface MatchDetailsListener{
        void onMatchDetailsReceived(MatchDetailsInfo matchDetailsInfo);
    }

    //placeholder summary filled with "not_found" and -1 values
    private MatchResultsSummary getDummyMatchResultSummaryObject(String value, boolean firstFlag, boolean secondFlag){
        // -1 and "not_found" mark values that are missing; only the value argument and the two
        // flags vary from one placeholder to the next.
        Long notFoundLong = -1L;
        Integer notFoundInteger = -1;
        return new MatchResultsSummary("not_found", "not_found", "not_found", "not_found", "not_found", value, "not_found",
                "not_found", notFoundLong, notFoundLong, notFoundInteger, notFoundInteger, notFoundInteger, notFoundInteger,
                notFoundInteger, notFoundInteger, notFoundInteger, notFoundInteger, notFoundInteger, notFoundInteger,
                -1.0, -1.0, false, false, firstFlag, secondFlag, false, false, false);
    }

    //format a timestamp as "<month name> <day>, <year>"
    private String getDateAsString(Long timestamp){
        // Formatting uses the system locale, but the month name comes from the app's string
        // resources, so the two can differ in language.
        SimpleDateFormat dayFormat = new SimpleDateFormat("d", Resources.getSystem().getConfiguration().locale);
        // Pattern "M" yields the month number with no leading zero, which matches the "1" to "12"
        // cases in getMonthName.
        SimpleDateFormat monthFormat = new SimpleDateFormat("M", Resources.getSystem().getConfiguration().locale);
        SimpleDateFormat yearFormat = new SimpleDateFormat("y", Resources.getSystem().getConfiguration().locale);
        String day = dayFormat.format(new Date(timestamp.longValue()));
        // Example: a timestamp in 5 March 2021 gives the months_3 string followed by " 5, 2021".
        return getMonthName(mContext, monthFormat.format(new Date(timestamp.longValue()))) + " " + day + ", "
                + yearFormat.format(new Date(timestamp.longValue()));
    }

    //map a month number ("1" to "12") to its localized name
    private String getMonthName(Context context, String month){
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
            // An unexpected month string gives an empty name instead of an exception, so the date
            // then begins with a space.
            default:
                return "";
        }
    }

    //authorize user
    public void authorizeUser(String queryParameter){

        //read the stored id token
        SharedPreferences sharedPref = mContext.getSharedPreferences(
                "player_preferences", Context.MODE_PRIVATE);
        String userIdToken = sharedPref.getString("pref_id_token", "");

        //create the queue
        RequestQueue queue = Volley.newRequestQueue(mContext);
        String url = "https://api-gateway.example/dev/valorant/authorize-by-code/" + queryParameter;

        //request a JSON object response from the provided URL
        JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.GET, url, null,
                response -> {
                    try{
                        // getString throws JSONException when a key is missing, so a response
                        // without result, errorDescription or errorCode is reported as error 901.
                        String result = response.getString("result");
                        String errorDescription = response.getString("errorDescription");
                        String errorCode = response.getString("errorCode");

                        //"playerInfo" object can be null in case of error
                        JSONObject playerInfo = response.optJSONObject("playerInfo");
                        String puuid = "";
                        String gameName = "";
                        String tagLine = "";
                        String activeShard = "";
                        if(playerInfo != null){
                            puuid = playerInfo.getString("puuid");
                            gameName = playerInfo.getString("gameName");
                            tagLine = playerInfo.getString("tagLine");
                            activeShard = playerInfo.getString("activeShard");
                        }

                        SignInInfo signInInfo = new SignInInfo(result, errorDescription, errorCode, puuid, gameName, tagLine, activeShard);

                        // The listener is optional; when none is set the result is dropped without
                        // notice.
                        if(mSignInListener != null){
                            mSignInListener.onSignIn(signInInfo);
                        }
                    }
                    catch (JSONException e){
                        Log.d("Spike Stats", "authorizeUser - JSONException");
                        e.printStackTrace();
                        FirebaseCrashlytics.getInstance().recordException(e);

                        // Codes 900 and 901 belong to authorizeUser; getSignedInUser uses 902 and
                        // 903, so the listener can tell which call and which stage failed.
                        returnErrorForSignIn("json_exception", "901");
                    }
                }, error -> {
            Log.d("Spike Stats", "authorizeUser - onErrorResponse: " + error);
            String errorCode = "900";
            returnErrorForSignIn("volley_error", errorCode);
        }){
            // override getHeaders() to add id_token to request
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> params = new HashMap<String,String>();
                // The stored token is read once, when the request is built, so a token refreshed
                // later does not change a request that is already queued.
                params.put("Authorization", userIdToken);
                return params;
            }
        };

        //time out after 4 seconds, retry once
        int socketTimeout = 4000;
        // The retry count is 1 and the multiplier 1f, so the second attempt keeps the 4000 ms
        // timeout instead of growing it.
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 1, 1f);
        jsObjRequest.setRetryPolicy(policy);

        //add to the queue
        queue.add(jsObjRequest);
    }

    private void returnErrorForSignIn(String errorDescription, String errorCode){
        // Error results fill every player field with "not_found", while a successful reply that
        // has no playerInfo leaves them as empty strings.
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
        String userIdToken = sharedPref.getString("pref_id_token", "");

        //create the queue
        RequestQueue queue = Volley.newRequestQueue(mContext);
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
                        // Named puuid1 because the lambda cannot declare a local that shadows the
                        // puuid parameter of the enclosing method.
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
        int socketTimeout = 4000;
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
        // -1 is the default when no expiration has been stored yet; shouldRefreshIdToken decides
        // what that value means.
        long expirationMilliseconds = sharedPref.getLong("pref_id_token_expiration_date", -1);

        if(mCommonFunctions.shouldRefreshIdToken(expirationMilliseconds)){

            FirebaseUser user = mAuth.getCurrentUser();
            // getCurrentUser() returns null when no one is signed in with Firebase, and this call
            // assumes a signed-in user exists.
            user.getIdToken(true)
                    .addOnCompleteListener(task -> {
                        if (task.isSuccessful()) {
                            String idToken = task.getResult().getToken();
                            // getExpirationTimestamp() is in seconds and the stored expiration is
                            // compared in milliseconds, so it is multiplied by 1000; for example
                            // 1700000000 seconds becomes 1700000000000 ms.
                            long expirationDate = task.getResult().getExpirationTimestamp() * 1000;

                            SharedPreferences.Editor editor = sharedPref.edit();
                            editor.putString("pref_id_token", idToken);
                            editor.putLong("pref_id_token_expiration_date", expirationDate);
                            // commit() writes synchronously, so the new token and expiration are
                            // stored before the match details request goes out with the same
                            // token.
                            editor.commit();

                            // The fresh token is passed in directly rather than read back from
                            // preferences, so the request uses exactly the token just obtained.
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
            // An empty string is sent as the Authorization header when no token has been stored.
            String idToken = sharedPref.getString("pref_id_token", "");
            makeMatchDetailsCall(puuid, match, idToken);
        }
    }

    private void returnErrorForGetSingleDetails(String errorDescription, String errorCode){
        // Every detail field is null in an error result, so listeners must check the result field
        // before reading the details.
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

    private void makeMatchDetailsCall(String playerPuuid, MatchResultsSummary matchSummary, String idToken){

        // Set before the request is queued so that a response arriving for this call is not
        // discarded by the check in the response handler.
        isMatchDetailsActivityRunning = true;

        //create the queue
        RequestQueue queue = Volley.newRequestQueue(mContext);
        String url = "https://api-gateway.example/dev/valorant/match-details-by-id/" + matchSummary.getMatchId();

        //request a JSON object response from the provided URL
        JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.GET, url, null,
                response -> {
                    // The flag is set before each request and never cleared here, so this check
                    // only drops a response once other code has set it to false; without it a late
                    // response could reach a screen that has closed.
                    if(isMatchDetailsActivityRunning){
                        parseMatchDetailsResponse(playerPuuid, matchSummary, response);
                    }
                }, error -> {
            Log.d("Spike Stats", "authorizeUser - onErrorResponse: " + error);
            String errorCode = "921";
            // Any network, timeout or HTTP error ends up here with code 921, after the single
            // retry allowed by the policy below.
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

        // Same policy as the other calls: a 4 second timeout, one retry, and a backoff multiplier
        // of 1 so the retry also waits 4 seconds.
        int socketTimeout = 4000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 1, 1f);
        jsObjRequest.setRetryPolicy(policy);

        //add to the queue
        queue.add(jsObjRequest);
    }

}
