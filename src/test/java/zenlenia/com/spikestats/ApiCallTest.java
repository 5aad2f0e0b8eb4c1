/*
 * Checks one successful answer and one error answer for each ApiCall listener, against the backend
 * that BackendRule resets before every test. Every request goes through answer(). It makes a fresh
 * ApiCall, registers a collecting listener, sends the request, and runs the main looper through
 * waitFor until the first result arrives. Error results are joined by status() into "result
 * description code", so a single string comparison checks all three fields. AppTest's device setup
 * runs before this class's own @Before, as JUnit runs superclass methods first.
 */
package zenlenia.com.spikestats;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.firebase.auth.FirebaseAuth;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiConsumer;
import java.util.function.Consumer;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import zenlenia.com.spikestats.api.ApiCall;
import zenlenia.com.spikestats.dataModels.AgentStatsInfo;
import zenlenia.com.spikestats.dataModels.ApiActionInfo;
import zenlenia.com.spikestats.dataModels.AppStatusInfo;
import zenlenia.com.spikestats.dataModels.LeaderboardInfo;
import zenlenia.com.spikestats.dataModels.MatchDetailsInfo;
import zenlenia.com.spikestats.dataModels.MatchListInfo;
import zenlenia.com.spikestats.dataModels.MatchResultsSummary;
import zenlenia.com.spikestats.dataModels.MatchesArchiveInfo;
import zenlenia.com.spikestats.dataModels.OverviewInfo;
import zenlenia.com.spikestats.dataModels.RecentMatchesInfo;
import zenlenia.com.spikestats.dataModels.SignInInfo;
import zenlenia.com.spikestats.dataModels.WeaponStatsInfo;

/** Each kind of ApiCall listener, with a success and a server error result from the backend stand-in. */
public class ApiCallTest extends AppTest {
    /**
     * Act id used in the leaderboard path and as the middle part of the archive's composite key.
     */
    private static final String ACT = "563e9bed-4510-4358-acc6-d8f2c74c7ccf";
    /**
     * What status() gives for any lookup of the unknown player "nobody".
     */
    private static final String NOT_FOUND = "error user_puuid_not_found 404";

    @Before
    public void signInToFirebase() {
        // The returned Task is not awaited, so no assertion here depends on the sign-in finishing.
        FirebaseAuth.getInstance().signInAnonymously();
    }

    @Test
    public void signInMatchListAndMatchDetails() {
        // The listener setter and the request are passed separately so answer() can attach the
        // listener before the request goes out. l::accept adapts the collecting Consumer to each
        // listener's own interface.
        SignInInfo player = answer((a, l) -> a.setSignInListener(l::accept), a -> a.authorizeUser(AUTH_CODE));
        // Comparing lists makes a single assertion that shows every field side by side when it
        // fails.
        assertEquals(List.of("success", PUUID, GAME_NAME, TAG_LINE, "eu"),
                List.of(player.getResult(), player.getPuuid(), player.getGameName(), player.getTagLine(), player.getActiveShard()));
        SignInInfo wrongCode = answer((a, l) -> a.setSignInListener(l::accept), a -> a.authorizeUser("wrong-code"));
        assertEquals("error auth_code_invalid 401", status(wrongCode.getResult(), wrongCode.getErrorDescription(), wrongCode.getErrorCode()));

        // With PUUID the backend's data yields five match ids.
        MatchListInfo list = answer((a, l) -> a.setMatchListListener(l::accept), a -> a.getMatchList(PUUID, "eu", false, null, "pc"));
        assertEquals("success", list.getResult());
        assertEquals(5, list.getMatchIdsList().size());
        MatchListInfo noList = answer((a, l) -> a.setMatchListListener(l::accept), a -> a.getMatchList("nobody", "eu", false, null, "pc"));
        assertEquals(NOT_FOUND, status(noList.getResult(), noList.getErrorDescription(), noList.getErrorCode()));

        // Uses the second competitive summary the API itself built, so the details request is made
        // from real list output.
        MatchResultsSummary match = list.getMatchesMap().get("competitive").get(1);
        MatchDetailsInfo details = answer((a, l) -> a.setMatchDetailsListener(l::accept), a -> a.getSingleMatchDetails(PUUID, match));
        assertEquals("success", details.getResult());
        assertEquals(10, details.getPlayerStatsInfoList().size());
        // Mutating that same summary means the error request differs from the success one only by
        // its match id.
        match.setMatchId("no-such-match");
        MatchDetailsInfo noDetails = answer((a, l) -> a.setMatchDetailsListener(l::accept), a -> a.getSingleMatchDetails(PUUID, match));
        assertEquals("error match_not_found 404", status(noDetails.getResult(), noDetails.getErrorDescription(), noDetails.getErrorCode()));
    }

    @Test
    public void statsScreensCalls() {
        // One empty array is shared as the third argument of the three stats calls.
        JSONArray none = new JSONArray();
        OverviewInfo overview = answer((a, l) -> a.setOverviewInfoListener(l::accept), a -> a.getOverview(PUUID, "pc", none));
        // A tier of 14 is what the backend's data holds for PUUID.
        assertEquals(List.of("success", 14), List.of(overview.getResult(), overview.getCurrentCompetitiveTier()));
        OverviewInfo noOverview = answer((a, l) -> a.setOverviewInfoListener(l::accept), a -> a.getOverview("nobody", "pc", none));
        assertEquals(NOT_FOUND, status(noOverview.getResult(), noOverview.getErrorDescription(), noOverview.getErrorCode()));

        AgentStatsInfo agents = answer((a, l) -> a.setAgentStatsInfoListener(l::accept), a -> a.getAgentStats(PUUID, "pc", none));
        assertEquals("success", agents.getResult());
        assertTrue(agents.getAgentDataMap().containsKey("competitive"));
        AgentStatsInfo noAgents = answer((a, l) -> a.setAgentStatsInfoListener(l::accept), a -> a.getAgentStats("nobody", "pc", none));
        assertEquals(NOT_FOUND, status(noAgents.getResult(), noAgents.getErrorDescription(), noAgents.getErrorCode()));

        WeaponStatsInfo weapons = answer((a, l) -> a.setWeaponStatsInfoListener(l::accept), a -> a.getWeaponStats(PUUID, "pc", none));
        assertEquals("success", weapons.getResult());
        assertTrue(weapons.getWeaponDataMap().containsKey("competitive"));
        WeaponStatsInfo noWeapons = answer((a, l) -> a.setWeaponStatsInfoListener(l::accept), a -> a.getWeaponStats("nobody", "pc", none));
        assertEquals(NOT_FOUND, status(noWeapons.getResult(), noWeapons.getErrorDescription(), noWeapons.getErrorCode()));

        // Start index 0 is the first batch; its first row is expected to be Aurelian.
        LeaderboardInfo leaderboard = answer((a, l) -> a.setLeaderboardInfoListener(l::accept), a -> a.getLeaderboard(ACT, "eu", 0));
        assertEquals(List.of("success", "Aurelian"), List.of(leaderboard.getResult(), leaderboard.getLeaderboardPlayerDataList().get(0).getGameName()));
        // A start index of 600 has no stored rows, so the backend answers leaderboard_not_found.
        LeaderboardInfo noLeaderboard = answer((a, l) -> a.setLeaderboardInfoListener(l::accept), a -> a.getLeaderboard(ACT, "eu", 600));
        assertEquals("error leaderboard_not_found 404", status(noLeaderboard.getResult(), noLeaderboard.getErrorDescription(), noLeaderboard.getErrorCode()));

        // Composite archive key in the form puuid/act/queue. On success the answer's last
        // evaluated primary key comes back equal to it.
        String composite = PUUID + "/" + ACT + "/competitive";
        MatchesArchiveInfo archive = answer((a, l) -> a.setMatchesArchiveInfoListener(l::accept), a -> a.getMatchesArchive(composite, "not_found", "not_found", "pc"));
        assertEquals(List.of("success", composite), List.of(archive.getResult(), archive.getLastEvaluatedPrimaryKey()));
        MatchesArchiveInfo noArchive = answer((a, l) -> a.setMatchesArchiveInfoListener(l::accept),
                a -> a.getMatchesArchive("nobody/" + ACT + "/competitive", "not_found", "not_found", "pc"));
        assertEquals(NOT_FOUND, status(noArchive.getResult(), noArchive.getErrorDescription(), noArchive.getErrorCode()));
    }

    @Test
    public void appStatusRecentMatchesAndProfileVisibility() {
        AppStatusInfo news = answer((a, l) -> a.setAppStatusListener(l::accept), a -> a.getAppStatusInfo("android-announcements"));
        assertEquals(List.of("success", "Personal coach"), List.of(news.getResult(), news.getTitle()));
        AppStatusInfo noNews = answer((a, l) -> a.setAppStatusListener(l::accept), a -> a.getAppStatusInfo("android-nothing"));
        assertEquals("error status_not_found 404", status(noNews.getResult(), noNews.getErrorDescription(), noNews.getErrorCode()));

        RecentMatchesInfo recent = answer((a, l) -> a.setRecentMatchesInfoListener(l::accept), a -> a.checkRecentMatches(PUUID, "eu"));
        assertEquals("success", recent.getResult());
        // The order matters: competitive is expected first and swiftplay second.
        assertEquals(List.of("competitive", "swiftplay"), List.of(recent.getGameModeStatusInfoList().get(0).getQueueId(), recent.getGameModeStatusInfoList().get(1).getQueueId()));
        RecentMatchesInfo noRecent = answer((a, l) -> a.setRecentMatchesInfoListener(l::accept), a -> a.checkRecentMatches("nobody", "eu"));
        assertEquals(NOT_FOUND, status(noRecent.getResult(), noRecent.getErrorDescription(), noRecent.getErrorCode()));
        // an answer the app cannot read reaches the same listener
        RecentMatchesInfo unreadable = answer((a, l) -> a.setRecentMatchesInfoListener(l::accept), a -> a.checkRecentMatches("malformed-answer", "eu"));
        // A body that cannot be parsed does not escape as an exception. The app turns it into an
        // ordinary error result with its own json_exception code 1002.
        assertEquals("error json_exception 1002", status(unreadable.getResult(), unreadable.getErrorDescription(), unreadable.getErrorCode()));

        ApiActionInfo visibility = answer((a, l) -> a.setApiActionInfoListener(l::accept), a -> a.updateProfileVisibilityAndGetTotalTokens(PUUID, true, true));
        assertEquals("success", visibility.getResult());
        // Reads the backend's live isPublic map to check the server-side effect, not just the
        // reply.
        assertTrue(backend.isPublic().get(PUUID));
        ApiActionInfo noVisibility = answer((a, l) -> a.setApiActionInfoListener(l::accept), a -> a.updateProfileVisibilityAndGetTotalTokens("nobody", true, false));
        assertEquals(NOT_FOUND, status(noVisibility.getResult(), noVisibility.getErrorDescription(), noVisibility.getErrorCode()));
    }

    /** Makes one call on a new ApiCall with its listener set, as the screens do, and returns what the listener heard */
    private static <T> T answer(BiConsumer<ApiCall, Consumer<T>> listen, Consumer<ApiCall> call) {
        // The lambda cannot assign a local variable, so results are collected into a list. Only
        // the first result is returned; any later ones are ignored.
        List<T> heard = new ArrayList<>();
        // A new ApiCall for each request keeps a listener from one call from hearing another
        // call's answer.
        ApiCall api = new ApiCall(RuntimeEnvironment.getApplication());
        // The listener must be attached before call runs, or a fast answer would be missed.
        listen.accept(api, heard::add);
        call.accept(api);
        // waitFor advances the main looper in 10 ms steps, so callbacks posted to it run. It fails
        // the test after 20 s with nothing heard.
        waitFor(() -> !heard.isEmpty());
        return heard.get(0);
    }

    private static String status(String result, String errorDescription, String errorCode) {
        // For example ("error", "match_not_found", "404") gives "error match_not_found 404". A
        // null field shows as "null".
        return result + " " + errorDescription + " " + errorCode;
    }
}
