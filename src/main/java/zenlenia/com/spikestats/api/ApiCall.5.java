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
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import zenlenia.com.spikestats.dataModels.AppStatusInfo;
import zenlenia.com.spikestats.dataModels.MatchDetailsInfo;
import zenlenia.com.spikestats.dataModels.OverviewInfo;
import zenlenia.com.spikestats.misc.CommonFunctions;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// Makes the network calls for overview and app status data.
public class ApiCall {
	private final Context mContext;
	private final FirebaseAuth mAuth;
	private final CommonFunctions mCommonFunctions = new CommonFunctions();
	private boolean isOverviewActivityRunning; // Tracks if the "OverviewActivity" is running. The overview response is only parsed while it is.
	private AsyncTask<JSONObject, Void, OverviewInfo> mParseOverviewInfoTask;
	private OverviewInfoListener mOverviewInfoListener;
	private boolean isMatchDetailsActivityRunning; // Tracks if the "MatchDetailsActivity" is running.
	private AsyncTask<JSONObject, Void, MatchDetailsInfo> mParseMatchDetailsTask;
	private AppStatusListener mAppStatusListener;

	public interface OverviewInfoListener {
		void onOverviewInfoReceived(OverviewInfo result);
	}

	public interface AppStatusListener {
		void onAppStatusReceived(AppStatusInfo result);
	}

	// Returns the round number at which the teams switch sides for the given game mode.
	private int getSwitchRoundNumber(String gameMode) {
		// Any mode not listed, including unknown strings, uses the default switch round of 13. A
		// null gameMode throws, since switching on a String calls hashCode().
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
		// These modes never switch sides, so the round number and team are ignored.
		if (gameMode.equals("deathmatch") || gameMode.equals("ggteam")) { // For these game modes, return true since the player will not be changing sides throughout those match types.
			return true;
		} else {
			// Example for the default mode with switch round 13: rounds below 13 make Red the
			// attacker, rounds 13 and later make every team except Red the attacker. In spikerush
			// the switch happens at round 3, in swiftplay at round 5.
			if (roundNumber < getSwitchRoundNumber(gameMode)) { // If the player is playing red team, then they're on attack. However, once they switch to blue team, they are no longer on attack.
				return team.equals("Red");
			} else {
				return !team.equals("Red");
			}
		}
	}

	public void cancelParseMatchDetailsTask() {
		if (mParseMatchDetailsTask != null) {
			// cancel(true) may interrupt a running parse; nothing happens if no task was started.
			mParseMatchDetailsTask.cancel(true);
		}
	}

	/**
	 * Used to tell the class that the "MatchDetailsActivity" isn't running anymore.
	 */
	public void setAsMatchDetailsActivityNotRunning() {
		// Only clears the flag; any running parse task must be cancelled separately with
		// cancelParseMatchDetailsTask().
		isMatchDetailsActivityRunning = false;
	}

	/**
	 * Gets app status information, such as if the servers are online or down. The data is passed back via "AppStatusListener".
	 * Refreshes the idToken first if needed.
	 */
	public void getAppStatusInfo(String secondId) {
		SharedPreferences sharedPreferences = mContext.getSharedPreferences("player_preferences", Context.MODE_PRIVATE);
		// A missing expiration date reads as -1, which is passed to shouldRefreshIdToken like any
		// stored date.
		long idTokenExpirationDate = sharedPreferences.getLong("pref_id_token_expiration_date", -1);
		boolean shouldRefreshIdToken = mCommonFunctions.shouldRefreshIdToken(idTokenExpirationDate);
		FirebaseUser currentUser = mAuth.getCurrentUser();
		if (currentUser != null) {
			if (shouldRefreshIdToken) {
				currentUser.getIdToken(true).addOnCompleteListener(task -> {
					if (task.isSuccessful()) {
						// Refresh was successful. Store the new JWT and the new expiration date.
						String jwtToken = task.getResult().getToken(); // This is the secure idToken.
						// getExpirationTimestamp() is in seconds, so it is multiplied by 1000 to
						// store milliseconds, the unit the saved expiration date is kept in for
						// shouldRefreshIdToken. Example: 1700000000 seconds becomes 1700000000000
						// ms.
						long expirationTimestampMillis = task.getResult().getExpirationTimestamp() * 1000;
						SharedPreferences.Editor editor = sharedPreferences.edit();
						editor.putString("pref_id_token", jwtToken);
						editor.putLong("pref_id_token_expiration_date", expirationTimestampMillis);
						// commit() writes synchronously, so the new token and its expiration date
						// are stored before the request that uses the token is made.
						editor.commit();
						// Make the API call to get the updated app status info.
						makeAppStatusInfoCall(secondId, jwtToken);
					} else {
						// There was an error trying to get the new JWT. Return an error.
						Log.d("Spike Stats", "Authentication - getAppStatusInfo() idToken refresh failed.");
						returnErrorForGetAppStatus("id_token_refresh_failed", "935");
					}
				});
			} else { // A refresh of the idToken isn't needed. Make the API call using the saved idToken.
				// If no token was ever saved, the Authorization header is sent with an empty
				// string.
				String savedIdToken = sharedPreferences.getString("pref_id_token", "");
				makeAppStatusInfoCall(secondId, savedIdToken);
			}
		} else { // There was an error with the firebase authentication. Return an error.
			returnErrorForGetAppStatus("firebase_auth_error", "938");
		}
	}

	private void makeAppStatusInfoCall(String secondId, String idToken) {
		// A new RequestQueue is created for every call rather than being shared between calls.
		RequestQueue mRequestQueue = Volley.newRequestQueue(mContext);
		String URL = "https://api.matchdata.example/dev/valorant/get-status-info/" + secondId;
		JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, URL, null,
				response -> {
					try {
						String result = response.getString("result");
						String errorDescription = response.getString("errorDescription");
						String errorCode = response.getString("errorCode");
						// optString falls back to "not_found" for absent alert fields, while
						// result, errorDescription and errorCode are required and a missing one
						// goes to the JSONException path.
						String alertTitle = response.optString("title", "not_found"); // Returns "not_found" if the object doesn't exist.
						String alertMessage = response.optString("body", "not_found"); // Returns "not_found" if the object doesn't exist.
						String urlLink = response.optString("link", "not_found"); // Returns "not_found" if the object doesn't exist.
						AppStatusInfo data = new AppStatusInfo(result, errorDescription, errorCode, alertTitle, alertMessage, urlLink);
						if (mAppStatusListener != null) {
							mAppStatusListener.onAppStatusReceived(data);
						}
					} catch (JSONException e) {
						Log.d("Spike Stats", "makeAppStatusInfoCall - JSONException");
						e.printStackTrace();
						FirebaseCrashlytics.getInstance().recordException(e);
						// Error results reuse the AppStatusInfo shape with result "error", the
						// reason in errorDescription and a numeric code string; each failure point
						// has its own code.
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
		request.setRetryPolicy(new DefaultRetryPolicy(4000, 1, 1.0f));
		// Add the request to the requestQueue.
		mRequestQueue.add(request);
	}

	// Returns the error. This is used for when a refresh of the idToken didn't work, or for firebase didn't find a current user, etc.
	private void returnErrorForGetAppStatus(String result, String errorCode) {
		// The alert fields are null here rather than "not_found", so listeners must handle both.
		AppStatusInfo data = new AppStatusInfo("error", result, errorCode, null, null, null);
		if (mAppStatusListener != null) {
			mAppStatusListener.onAppStatusReceived(data);
		}
	}


	// Represents a request for the most recent player data.
	public void getOverview(String puuid, String gamePlatform, JSONArray matchIds) {
		SharedPreferences sharedPreferences = mContext.getSharedPreferences("player_preferences", Context.MODE_PRIVATE);
		long idTokenExpirationDate = sharedPreferences.getLong("pref_id_token_expiration_date", -1);
		boolean shouldRefreshIdToken = mCommonFunctions.shouldRefreshIdToken(idTokenExpirationDate);
		if (shouldRefreshIdToken) {
			// Unlike getAppStatusInfo, there is no null check on the current user here, so a
			// signed-out user makes getCurrentUser() return null and this call throws.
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
		// The fourth field is "not_found" and the numeric field is -1, which act as empty values
		// for an error result.
		OverviewInfo data = new OverviewInfo("error", result, errorCode, "not_found", null, null, -1, null, null, null, null, null);
		if (mOverviewInfoListener != null) {
			mOverviewInfoListener.onOverviewInfoReceived(data);
		}
	}

	// Represents a request for the most recent player data.
	private void makeOverviewCall(String puuid, String gamePlatform, JSONArray matchIds, String idToken) {
		// Set before the request is queued, so a response is parsed unless
		// setAsOverviewActivityNotRunning() is called while the request is in flight.
		isOverviewActivityRunning = true;
		RequestQueue mRequestQueue = Volley.newRequestQueue(mContext);
		String URL = "https://api.matchdata.example/dev/valorant/get-overview/";
		JSONObject jsonRequestBody = new JSONObject();
		try {
			jsonRequestBody.put("puuid", puuid);
			jsonRequestBody.put("gamePlatform", gamePlatform);
			jsonRequestBody.put("matchIds", matchIds);
		} catch (Exception e) {
			e.printStackTrace();
		}
		JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, URL, jsonRequestBody,
				response -> {
					// Only the success path is gated; the error path below reports to the listener
					// whether or not the activity is still running.
					if (isOverviewActivityRunning) { // Only execute the code for the response if the "OverviewActivity" activity is currently running.
						parseOverviewInfoResponse(response);
					}
				}, error -> {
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
		request.setRetryPolicy(new DefaultRetryPolicy(4000, 1, 1.0f));
		// Add the request to the requestQueue.
		mRequestQueue.add(request);
	}

	public void cancelParseOverviewInfoTask() {
		if (mParseOverviewInfoTask != null) {
			// Same as cancelParseMatchDetailsTask but for the overview parse task.
			mParseOverviewInfoTask.cancel(true);
		}
	}

	public void setAsOverviewActivityNotRunning() {
		isOverviewActivityRunning = false;
	}
}
