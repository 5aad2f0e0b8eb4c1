package zenlenia.com.spikestats.dataModels;

/**
 * One question of the FAQ dialog and its answer.
 */
public class FaqInfo {

    private final String mQuestion;
    private final String mAnswer;

    public FaqInfo(String question, String answer) {
        mQuestion = question;
        mAnswer = answer;
    }

    public String getQuestion() {
        return mQuestion;
    }

    public String getAnswer() {
        return mAnswer;
    }
}
