/*
 * Manages one WebSocket session with the coach API. connectWebSocket obtains a Firebase ID token,
 * refreshing and caching it in shared preferences when needed, then opens the socket with it.
 * Incoming text frames are parsed either into a coach config of time frames and game modes for the
 * ConfigListener, or into a streamed AI reply chunk for the MessageListener. Open, close and
 * failure events go to the ConnectionListener. getConfig and sendMessageToAnalyzeStats send JSON
 * requests over mWebSocket and do nothing until a connection call has assigned it, and listeners
 * are read when each event fires.
 */
package zenlenia.com.spikestats.api;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.firebase.auth.FirebaseAuth;
import com.google.gson.Gson;

import zenlenia.com.spikestats.R;
import zenlenia.com.spikestats.dataModels.AIResponseData;
import zenlenia.com.spikestats.dataModels.CoachConfigInfo;
import zenlenia.com.spikestats.dataModels.CreatedPromptInfo;
import zenlenia.com.spikestats.fragments.PromptSelectionDialogFragment.PromptType;
import zenlenia.com.spikestats.fragments.PromptSelectionDialogFragment.TimeFrameType;
import zenlenia.com.spikestats.misc.CommonFunctions;
import zenlenia.com.spikestats.translations.LocaleHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import okio.ByteString;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WebSocketClient {
    /**
     * Standard WebSocket status code for a normal closure, used by disconnectWebSocket.
     */
    public static final int NORMAL_CLOSURE = 1_000;

    private final Context mContext;
    private final CommonFunctions mCommonFunctions = new CommonFunctions();
    private WebSocket mWebSocket;
    private final FirebaseAuth mAuth;

    private ConfigListener mConfigListener;
    private ConnectionListener mConnectionListener;
    private MessageListener mMessageListener;

    public interface MessageListener {
        void onMessageReceived(AIResponseData data);
    }

    public interface ConfigListener {
        void onConfigReceived(CoachConfigInfo coachConfigInfo);
    }

    public interface ConnectionListener {
        void onStatusChanged(boolean deviceIsConnected, String errorCode);
    }

    public WebSocketClient(Context context) {
        mContext = context;
        mAuth = FirebaseAuth.getInstance();
    }

    public void setMessageListener(MessageListener messageListener) {
        this.mMessageListener = messageListener;
    }

    public void setConnectionListener(ConnectionListener connectionListener) {
        this.mConnectionListener = connectionListener;
    }

    public void setConfigListener(ConfigListener configListener) {
        this.mConfigListener = configListener;
    }

    /**
     * Reuses the cached ID token unless shouldRefreshIdToken rejects its stored expiry in
     * milliseconds, where the default -1 marks a missing value. Expects a signed-in Firebase user,
     * since the result of getCurrentUser() is dereferenced directly.
     */
    public void connectWebSocket() {
        SharedPreferences prefs = mContext.getSharedPreferences("player_preferences", Context.MODE_PRIVATE);

        long currentIdTokenExpirationDate = prefs.getLong("pref_id_token_expiration_date", -1);

        boolean serviceTokenNeedsRefresh = mCommonFunctions.shouldRefreshIdToken(currentIdTokenExpirationDate);

        if (serviceTokenNeedsRefresh) {
            mAuth.getCurrentUser().getIdToken(true)
                    .addOnCompleteListener(task -> {
                        if (task.isSuccessful()) {
                            String idToken = task.getResult().getToken();
                            // Firebase reports the expiry in seconds; multiplying by 1000 stores
                            // milliseconds, e.g. 3600 becomes 3600000.
                            long idTokenExpirationDate = task.getResult().getExpirationTimestamp() * 1000L;

                            SharedPreferences.Editor editor = prefs.edit();

                            editor.putString("pref_id_token", idToken);
                            editor.putLong("pref_id_token_expiration_date", idTokenExpirationDate);
                            // commit writes synchronously, so a later connectWebSocket reads the
                            // new token and expiry.
                            editor.commit();

                            makeWebSocketConnectionCall(idToken);
                        }
                        else {
                            Log.d("Spike Stats", "Authentication - connectWebSocket() idToken refresh failed.");

                            if (mConnectionListener != null) {
                                // Error code 995 tells the listener that the token refresh failed
                                // and no connection was attempted.
                                mConnectionListener.onStatusChanged(false, "995");
                            }
                        }
                    });
        }
        else {
            // Falls back to an empty string if no token was ever cached, and that empty value is
            // still sent as the Authorization header.
            String idToken = prefs.getString("pref_id_token", "");

            makeWebSocketConnectionCall(idToken);
        }
    }

    private void makeWebSocketConnectionCall(String idToken) {
        // Builds a new client on each call. The 5-minute ping keeps an idle connection alive and
        // lets OkHttp notice a dead peer.
        OkHttpClient client = new OkHttpClient.Builder()
                .pingInterval(5, TimeUnit.MINUTES)
                .build();

        // The raw token is the whole Authorization value, with no scheme prefix.
        Request request = new Request.Builder()
                .url("wss://coach-api.example/production")
                .addHeader("Authorization", idToken)
                .build();

        // OkHttp invokes these methods on its own threads, not the main thread, so every
        // registered listener is called off the UI thread.
        mWebSocket = client.newWebSocket(request, new WebSocketListener() {
            @Override
            public void onOpen(@NonNull WebSocket webSocket, @NonNull Response response) {
                super.onOpen(webSocket, response);

                Log.d("Spike Stats", "WebSocket - onOpen");

                if (mConnectionListener != null) {
                    mConnectionListener.onStatusChanged(true, "");
                }
            }

            // Binary frames are ignored; only text frames carry data.
            @Override
            public void onMessage(@NonNull WebSocket webSocket, @NonNull ByteString bytes) {
                super.onMessage(webSocket, bytes);
            }

            @Override
            public void onMessage(@NonNull WebSocket webSocket, @NonNull String text) {
                super.onMessage(webSocket, text);

                parseMessage(text);
            }

            @Override
            public void onFailure(@NonNull WebSocket webSocket, @NonNull Throwable t, @Nullable Response response) {
                super.onFailure(webSocket, t, response);

                // Failure reports code 996; the logged response is null when the failure happened
                // without an HTTP response.
                Log.d("Spike Stats", "WebSocket - onFailure: " + response);

                if (mConnectionListener != null) {
                    mConnectionListener.onStatusChanged(false, "996");
                }
            }

            @Override
            public void onClosing(@NonNull WebSocket webSocket, int code, @NonNull String reason) {
                super.onClosing(webSocket, code, reason);

                // Both onClosing and onClosed report a disconnect with an empty code, so a normal
                // shutdown can notify the listener twice.
                Log.d("Spike Stats", "WebSocket - onClosing");

                if (mConnectionListener != null) {
                    mConnectionListener.onStatusChanged(false, "");
                }
            }

            @Override
            public void onClosed(@NonNull WebSocket webSocket, int code, @NonNull String reason) {
                super.onClosed(webSocket, code, reason);
                Log.d("Spike Stats", "WebSocket - onClosed");

                if (mConnectionListener != null) {
                    mConnectionListener.onStatusChanged(false, "");
                }
            }
        });
    }

    /**
     * Malformed JSON or a missing required field is caught and logged, and the frame is dropped
     * without notifying anyone.
     */
    private void parseMessage(@NonNull String text) {
        try {
            JSONObject jsonResponse = new JSONObject(text);

            boolean isConfig = jsonResponse.optBoolean("isConfig", false);

            // Config frames carry their content under "data". A null result from parseConfig means
            // parsing failed, and nothing is forwarded.
            if (isConfig) {
                JSONObject responseData = jsonResponse.getJSONObject("data");

                CoachConfigInfo coachConfigInfo = parseConfig(responseData);

                if (coachConfigInfo != null && mConfigListener != null) {
                    mConfigListener.onConfigReceived(coachConfigInfo);
                }
            }
            else {
                String message = jsonResponse.optString("message", "");
                // Markdown bold and heading marks are stripped, e.g. "**Aim** ### tips" becomes
                // "Aim  tips".
                message = message.replace("**", "");
                message = message.replace("###", "");

                // Absent fields default to an empty error code, null stats, -1 tokens and an
                // unfinished chunk.
                String errorCode = jsonResponse.optString("errorCode", "");
                JSONObject stats = jsonResponse.optJSONObject("stats");
                boolean didFinish = jsonResponse.optBoolean("didFinish", false);
                int totalTokens = jsonResponse.optInt("totalTokens", -1);

                AIResponseData messageData = new AIResponseData(
                        message,
                        errorCode,
                        stats,
                        totalTokens,
                        didFinish
                );

                if (mMessageListener != null) {
                    mMessageListener.onMessageReceived(messageData);
                }
            }
        }
        catch (Exception e) {
            Log.e("Spike Stats", "Failed to parse WebSocket message.");
            e.printStackTrace();
        }
    }

    /**
     * Builds two pairs of parallel lists matched by index: the labels shown to the user and the
     * value to send for each. Any JSON error, including a names array shorter than the keys array,
     * makes the whole config null.
     */
    private CoachConfigInfo parseConfig(@NonNull JSONObject responseData) {
        try {
            ArrayList<String> timeFrames = new ArrayList<>();
            ArrayList<String> timeFramesAdditionalData = new ArrayList<>();
            ArrayList<String> gameModes = new ArrayList<>();
            ArrayList<String> gameModesAdditionalData = new ArrayList<>();

            // Three fixed day ranges come first with empty identifiers, so season entries start at
            // index 3.
            timeFrames.add(mContext.getString(R.string.prompt_selection_time_frame_last_day));
            timeFrames.add(mContext.getString(R.string.graph_time_last_7_days));
            timeFrames.add(mContext.getString(R.string.graph_time_last_30_days));
            timeFramesAdditionalData.add("");
            timeFramesAdditionalData.add("");
            timeFramesAdditionalData.add("");

            JSONArray seasons = responseData.getJSONArray("seasons");

            // Only the first letter of each localized term is used; an empty string resource would
            // throw and make the config null.
            String episodeTerm = Character.toString(
                    mContext.getString(R.string.archive_act_episode)
                            .charAt(0)
            );
            String actTerm = Character.toString(
                    mContext.getString(R.string.archive_act_act)
                            .charAt(0)
            );

            for (int i = 0; i < seasons.length(); i++) {
                JSONObject season = seasons.getJSONObject(i);

                int episodeNumber = season.getInt("episode");
                int actNumber = season.getInt("act");
                String seasonId = season.getString("id");

                // Episode numbers of 25 and above use the prefix V instead. With terms starting E
                // and A, episode 9 act 2 reads "E9 - A2" and episode 25 act 1 reads "V25 - A1".
                String romanNumeralFirstLetter = episodeNumber >= 25 ? "V" : episodeTerm;

                timeFrames.add(romanNumeralFirstLetter + episodeNumber + " - " + actTerm + actNumber);
                timeFramesAdditionalData.add(seasonId);
            }

            JSONObject gameModesData = responseData.getJSONObject("gameModes");

            JSONArray gameModeKeys = gameModesData.getJSONArray("keys");
            JSONArray gameModeNames = gameModesData.getJSONArray("names");

            for (int i = 0; i < gameModeKeys.length(); i++) {
                String gameModeKey = gameModeKeys.getString(i);
                String gameModeTitle = gameModeNames.getString(i);

                // The server's name and its key go through getGameModeName, and the result becomes
                // the label that is shown.
                gameModeTitle = mCommonFunctions.getGameModeName(mContext, gameModeKey, gameModeTitle);

                gameModes.add(gameModeTitle);
                gameModesAdditionalData.add(gameModeKey);
            }

            // Game mode keys come before their display names
            return new CoachConfigInfo(timeFrames, timeFramesAdditionalData, gameModesAdditionalData, gameModes);
        }
        catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public void disconnectWebSocket() {
        if (mWebSocket != null) {
            // Requests a normal close; the connection listener then hears of it through onClosing
            // and onClosed.
            mWebSocket.close(NORMAL_CLOSURE, "Client requested closure");
        }
    }

    /**
     * Does nothing before a connection call has created the socket. Gson serializes a map of
     * strings, so isConfig goes out as the string "true", not a JSON boolean.
     */
    public void getConfig(@NonNull String platform) {
        if (mWebSocket != null) {
            Map<String, String> data = new HashMap<>();

            data.put("action", "analyzeStats");
            data.put("isConfig", "true");
            data.put("gamePlatform", platform);

            String dataString = new Gson().toJson(data);

            mWebSocket.send(dataString);
        }
    }

    /**
     * Enum values are sent as ordinals, so reordering PromptType, its detail type or TimeFrameType
     * changes what the server receives. A JSONException leaves the request unsent.
     */
    public void sendMessageToAnalyzeStats(@NonNull CreatedPromptInfo info, JSONObject stats, JSONArray matches) {
        if (mWebSocket != null) {
            try {
                PromptType promptType = info.getPromptType();
                TimeFrameType timeFrameType = info.getTimeFrameType();

                JSONObject data = new JSONObject();

                data.put("action", "analyzeStats");
                data.put("promptType", promptType.ordinal());
                data.put("promptDetailType", info.getPromptDetailType().ordinal());
                data.put("playerPuuid", info.getUserPuuid());

                switch (promptType) {
                    case MATCHES:
                    case WEAPONS:
                    case AGENTS:
                    case TRENDS:
                    case COMPARE_PLAYERS:
                        data.put("timeFrameType", timeFrameType.ordinal());
                        data.put("gameModeKey", info.getGameModeKey());
                        data.put("language", getLanguage());
                        data.put("gamePlatform", info.getGamePlatform());

                        if (promptType == PromptType.COMPARE_PLAYERS) {
                            // Only a day range adds an identifier here. Name plus tag is preferred
                            // over puuid plus shard, and if neither pair is complete no player
                            // identifier is sent, though the combined name and tag is still sent.
                            if (timeFrameType == TimeFrameType.DAYS) {
                                data.put("timeFrameIdentifier", info.getTimeFrameIdentifier());
                            }

                            String otherPlayerName = info.getOtherPlayerGameName();
                            String otherPlayerTag = info.getOtherPlayerTagLine();
                            String otherPlayerPuuid = info.getOtherPlayerPuuid();
                            String otherPlayerRegion = info.getOtherPlayerShard();

                            if (otherPlayerName != null && otherPlayerTag != null) {
                                data.put("otherPlayerGameName", otherPlayerName);
                                data.put("otherPlayerTagLine", otherPlayerTag);
                            }
                            else if (otherPlayerPuuid != null && otherPlayerRegion != null) {
                                data.put("otherPlayerPuuid", otherPlayerPuuid);
                                data.put("otherPlayerShard", otherPlayerRegion);
                            }

                            data.put("otherPlayerGameNameAndTagLine", info.getOtherPlayerGameNameAndTagLine());
                        }

                        break;
                    case TERMS:
                        // Terms requests add only the language to the common fields.
                        data.put("language", getLanguage());

                        break;
                    case SINGLE_MATCH:
                        // Here the day-range ordinal is always sent, whatever time frame was
                        // selected.
                        data.put("timeFrameType", TimeFrameType.DAYS.ordinal());
                        data.put("gameModeKey", info.getGameModeKey());
                        data.put("language", getLanguage());
                        break;
                    default:
                        break;
                }

                // Precomputed stats replace the raw data. Without them, an act time frame sends
                // its season id and any other frame sends the match ids, and org.json's put drops
                // the key when matches is null.
                if (stats != null) {
                    data.put("stats", stats);
                }
                else {
                    if (timeFrameType == TimeFrameType.ACTS) {
                        data.put("seasonId", info.getTimeFrameIdentifier());
                    }
                    else {
                        data.put("matchIds", matches);
                    }
                }

                String dataString = data.toString();

                mWebSocket.send(dataString);
            }
            catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Maps the app's locale code to the English name of the language sent with each request. Any
     * unlisted code, including English itself, falls back to "English".
     */
    private String getLanguage() {
        String language = LocaleHelper.getLanguage(mContext);

        return switch (language) {
            case "pt" -> "Brazilian Portuguese";
            case "fr" -> "French";
            case "de" -> "German";
            case "es" -> "Spanish";
            case "tr" -> "Turkish";
            case "vi" -> "Vietnamese";
            case "th" -> "Thai";
            case "ko" -> "Korean";
            case "ja" -> "Japanese";
            case "zh" -> "Chinese";
            default -> "English";
        };
    }
}
