package zenlenia.com.spikestats.dataModels;

/* Model for information about a match medal. */
public class MedalInfo {

    /* The name of the medal. */
    private String mMedalName;

    /* The value of the medal. */
    private String mMedalValue;

    /**
     * A name and value pair. The value is kept as a String, so any number is already formatted for
     * display.
     */
    public MedalInfo(String medalName, String medalValue) {
        this.mMedalName = medalName;
        this.mMedalValue = medalValue;
    }

    public String getMedalName() {
        return mMedalName;
    }

    public void setMedalName(String medalName) {
        this.mMedalName = medalName;
    }

    public String getMedalValue() {
        return mMedalValue;
    }

    public void setMedalValue(String medalValue) {
        this.mMedalValue = medalValue;
    }
}
