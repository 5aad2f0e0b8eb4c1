/*
 * Drives the personal coach screen against the backend's websocket coach and its token counts.
 * Each test signs in, opens the coach from the summaries sidebar, asks through the prompt dialog,
 * and reads the streamed answer from the chat's last row. The backend log shows how many
 * connections were opened (GET requests to COACH) and which prompt messages were sent (method WS,
 * config messages left out). Token checks compare three places that must agree: the ticker on
 * screen, the preference count and the backend's tokens map.
 */
package zenlenia.com.spikestats;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.robinhood.ticker.TickerView;

import java.time.Duration;
import java.util.List;
import java.util.stream.Collectors;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import zenlenia.com.spikestats.activities.MatchSummariesActivity;
import zenlenia.com.spikestats.activities.PersonalCoachActivity;
import zenlenia.com.spikestats.fragments.GetTokensDialogFragment;
import zenlenia.com.spikestats.fragments.PromptSelectionDialogFragment;

public class CoachJobsTest extends AppTest {
    /**
     * Log entries with this url and method GET each mark one opened coach connection.
     */
    private static final String COACH = "wss://coach-api.example/production";

    /** From the app's start: the summaries sidebar's coach item opens the coach screen */
    private PersonalCoachActivity open() {
        MatchSummariesActivity summaries = signIn().get();
        sidebar(summaries, R.id.nav_menu_coach);
        // The coach screen is built from the intent the summaries screen actually started, so its
        // extras are the app's own.
        return Robolectric.buildActivity(PersonalCoachActivity.class, nextStarted(summaries, PersonalCoachActivity.class)).setup().get();
    }

    /** Taps a main prompt (retrying while the config is on its way) until a dialog opens */
    private static void tapPrompt(PersonalCoachActivity coach, int index) {
        RecyclerView prompts = coach.findViewById(R.id.recycler_view_prompt_selection);
        waitFor(() -> {
            // The tap is repeated on every polling round, because early taps can come before the
            // prompt rows exist or before the config has arrived.
            if (prompts.getChildCount() > index)
                prompts.getChildAt(index).findViewById(R.id.text_view_ai_prompt).performClick();
            idle(50);
            // Any attached fragment ends the wait. This lets the same helper serve when the tap
            // opens GetTokensDialogFragment instead of the prompt dialog.
            return !coach.getSupportFragmentManager().getFragments().isEmpty();
        });
    }

    /** Picks a main prompt and a time frame (or the dialog's default: -1) in the dialog, and asks */
    private static void ask(PersonalCoachActivity coach, int index, int timeFrame) {
        tapPrompt(coach, index);
        Dialog dialog = dialog(coach, PromptSelectionDialogFragment.class).getDialog();
        if (timeFrame >= 0) {
            ((Spinner) dialog.findViewById(R.id.spinner_prompt_selection_time_frame)).setSelection(timeFrame);
            idle(100); // the spinner reports the pick at its next layout
        }
        // The dialog's button is what sends the prompt.
        dialog.findViewById(R.id.frame_layout_prompt_selection_button).performClick();
    }

    /** Waits until the last answer is typed in full, which shows its suggestions */
    private static RecyclerView suggestions(PersonalCoachActivity coach) {
        RecyclerView chat = coach.findViewById(R.id.recycler_view_personal_coach);
        RecyclerView[] found = new RecyclerView[1];
        waitFor(() -> {
            // Reads the newest chat row on each round, since rows are added while the answer
            // arrives.
            found[0] = chat.getChildAt(chat.getChildCount() - 1).findViewById(R.id.recycler_view_prompt_suggestions);
            // Suggestions become visible with children only once the answer has been typed in
            // full, so this marks the end of typing.
            return found[0] != null && found[0].getVisibility() == View.VISIBLE && found[0].getChildCount() > 0;
        });
        return found[0];
    }

    private static String suggestion(RecyclerView suggestions, int index) {
        return ((TextView) suggestions.getChildAt(index).findViewById(R.id.text_view_ai_prompt)).getText().toString();
    }

    private long connections() {
        return backend.log().stream().filter(r -> r.get("url").equals(COACH) && r.get("method").equals("GET")).count();
    }

    /** The text typed into the chat's last message */
    private static String lastAnswer(PersonalCoachActivity coach) {
        RecyclerView chat = coach.findViewById(R.id.recycler_view_personal_coach);
        // Lets the typing advance before the text is read.
        idle(50);
        return ((TextView) chat.getChildAt(chat.getChildCount() - 1).findViewById(R.id.text_view_personal_coach_message)).getText().toString();
    }

    private static String tokens(PersonalCoachActivity coach) {
        return ((TickerView) coach.findViewById(R.id.ticker_view_tokens)).getText();
    }

    /** The prompts the coach received (its config requests left out) */
    private List<JSONObject> prompts() {
        // Config messages contain "isConfig" in their body and are left out. Each remaining body
        // is parsed as JSON, and a parse failure stops the test.
        return backend.log().stream().filter(r -> r.get("method").equals("WS") && !r.get("body").contains("isConfig"))
                .map(r -> { try { return new JSONObject(r.get("body")); } catch (Exception e) { throw new IllegalStateException(e); } })
                .collect(Collectors.toList());
    }

    @Test
    public void aChosenPromptBringsAStreamedAnswerAndSpendsAToken() throws Exception {
        PersonalCoachActivity coach = open();
        // The backend's data starts PUUID with 5 tokens.
        assertEquals("5", tokens(coach));
        // Prompt 0 with time-frame position 2. The sent message then carries timeFrameType 0 and
        // two match ids.
        ask(coach, 0, 2);
        suggestions(coach);

        assertEquals(" Coach: matches\nLooking at 2 matches in competitive.\nQuestion type 0 answered.", lastAnswer(coach));
        // The config message goes out with the pc platform chosen at sign-in.
        assertTrue(backend.log().stream().anyMatch(r -> r.get("body").equals("{\"isConfig\":\"true\",\"action\":\"analyzeStats\",\"gamePlatform\":\"pc\"}")));
        JSONObject prompt = prompts().get(0);
        assertEquals(0, prompt.getInt("promptType"));
        assertEquals(0, prompt.getInt("timeFrameType"));
        assertEquals("competitive", prompt.getString("gameModeKey"));
        assertEquals(2, prompt.getJSONArray("matchIds").length());
        // One prompt costs one token, and the ticker, the preferences and the backend all drop
        // from 5 to 4.
        assertEquals("4", tokens(coach));
        assertEquals(4, prefs().getInt("pref_current_token_count", -1));
        assertEquals(4, (int) backend.tokens().get(PUUID));
    }

    @Test
    public void withNoTokensThePromptOpensTheGetTokensDialogInstead() {
        // Set before the screen opens, so the screen loads a count of 0.
        backend.tokens().put(PUUID, 0);
        PersonalCoachActivity coach = open();
        assertEquals("0", tokens(coach));
        tapPrompt(coach, 0);

        GetTokensDialogFragment getTokens = dialog(coach, GetTokensDialogFragment.class);
        // The dialog is told it opened because the tokens ran out.
        assertTrue(getTokens.getArguments().getBoolean("is_out_of_tokens"));
        // Without tokens nothing is sent to the coach.
        assertTrue(prompts().isEmpty());
    }

    @Test
    public void anErrorAnswerShowsTheErrorWithoutSuggestionsAndKeepsTheTokens() {
        PersonalCoachActivity coach = open();
        // Set after the screen has loaded 5, so the screen still sends the prompt and the backend
        // answers with an error.
        backend.tokens().put(PUUID, 0);
        ask(coach, 0, -1);

        waitFor(() -> lastAnswer(coach).equals(coach.getString(R.string.coach_act_unable_to_answer)));
        // Gives any late typing time to finish before the check that no suggestions appeared.
        idle(1000);
        RecyclerView chat = coach.findViewById(R.id.recycler_view_personal_coach);
        assertEquals(View.GONE, chat.getChildAt(chat.getChildCount() - 1).findViewById(R.id.recycler_view_prompt_suggestions).getVisibility());
        // A failed answer spends no token on screen.
        assertEquals("5", tokens(coach));
    }

    @Test
    public void aSuggestionAsksAFollowUpWithTheMainPromptsChoicesOnTheSameConnection() throws Exception {
        PersonalCoachActivity coach = open();
        ask(coach, 0, 2);
        RecyclerView offered = suggestions(coach);
        assertEquals("Analyze my matches in detail.", suggestion(offered, 0));
        offered.getChildAt(0).findViewById(R.id.text_view_ai_prompt).performClick();

        // The follow-up's answer also brings its own suggestions, starting with the comparison
        // question.
        assertEquals("How do my stats compare to other players?", suggestion(suggestions(coach), 0));
        assertTrue(lastAnswer(coach).endsWith("Question type " + PromptSelectionDialogFragment.PromptDetailType.ANALYZE_IN_DETAIL.ordinal() + " answered."));
        JSONObject main = prompts().get(0), followUp = prompts().get(1);
        // The follow-up reuses the main prompt's match ids and game mode.
        assertEquals(main.getJSONArray("matchIds").toString(), followUp.getJSONArray("matchIds").toString());
        assertEquals(main.getString("gameModeKey"), followUp.getString("gameModeKey"));
        // Two prompts take the count from 5 to 3, and both go over the one connection.
        assertEquals("3", tokens(coach));
        assertEquals(1, connections());
    }

    @Test
    public void aTermsCategoryOffersItsTermsWithoutAskingAndATermIsAsked() throws Exception {
        PersonalCoachActivity coach = open();
        // Row 5 is the terms category; its dialog is confirmed with the defaults.
        tapPrompt(coach, 5);
        dialog(coach, PromptSelectionDialogFragment.class).getDialog().findViewById(R.id.frame_layout_prompt_selection_button).performClick();
        RecyclerView terms = suggestions(coach);

        // The screen answers locally with a request to pick a term and offers the terms as
        // suggestions. The coach receives no prompt at this point.
        assertEquals(coach.getString(R.string.coach_act_select_term), lastAnswer(coach));
        assertEquals(coach.getString(R.string.prompt_selection_general_1), suggestion(terms, 0));
        assertTrue(prompts().isEmpty());
        terms.getChildAt(0).findViewById(R.id.text_view_ai_prompt).performClick();
        suggestions(coach);
        // Only the tapped term is sent, as promptType TERMS with that term's detail type.
        JSONObject term = prompts().get(0);
        assertEquals(PromptSelectionDialogFragment.PromptType.TERMS.ordinal(), term.getInt("promptType"));
        assertEquals(PromptSelectionDialogFragment.PromptDetailType.GENERAL_1.ordinal(), term.getInt("promptDetailType"));
        // The term question spends one token.
        assertEquals("4", tokens(coach));
    }

    @Test
    public void anIdleConnectionClosesAfter30SecondsAndTheNextPromptReconnects() {
        PersonalCoachActivity coach = open();
        ask(coach, 0, -1);
        suggestions(coach);
        // Moves the main looper's clock 30 s ahead in one step, which is enough for the idle
        // connection to close.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        // Lets the close finish before the next prompt is asked.
        idle(500);
        ask(coach, 1, -1);

        waitFor(() -> lastAnswer(coach).contains("Coach: weapons"));
        // The second prompt had to open a new connection.
        assertEquals(2, connections());
    }

    @Test
    public void aLongPressStopsTheTypedAnswerAndDropsTheRest() {
        PersonalCoachActivity coach = open();
        ask(coach, 0, -1);
        // Waits until some of the answer has been typed, so the long press lands mid-answer.
        waitFor(() -> lastAnswer(coach).length() > 3);
        RecyclerView chat = coach.findViewById(R.id.recycler_view_personal_coach);
        chat.getChildAt(chat.getChildCount() - 1).findViewById(R.id.text_view_personal_coach_message).performLongClick();

        waitFor(() -> snackbarText(coach) != null);
        assertEquals(coach.getString(R.string.coach_act_response_aborted), snackbarText(coach));
        String stopped = lastAnswer(coach);
        idle(3000);
        // The text is unchanged 3 s later: the rest of the answer was dropped, not typed.
        assertEquals(stopped, lastAnswer(coach));
        // After the stop the backend log holds two connection opens.
        assertEquals(2, connections());
    }
}
