/*
 * Records a queue id with a total count and an unprocessed count as plain ints, defaulting to zero
 * when unset; nothing here requires unprocessed to stay at or below total, or either count to be
 * non-negative.
 */
package zenlenia.com.spikestats.dataModels;

public class GameModeStatusInfo {

    private String mQueueId;
    private int mTotal;
    private int mUnprocessed;

    public GameModeStatusInfo(String queueId, int total, int unprocessed) {
        mQueueId = queueId;
        mTotal = total;
        mUnprocessed = unprocessed;
    }

    public String getQueueId() {
        return mQueueId;
    }

    public void setQueueId(String queueId) {
        mQueueId = queueId;
    }

    public int getTotal() {
        return mTotal;
    }

    public void setTotal(int total) {
        mTotal = total;
    }

    public int getUnprocessed() {
        return mUnprocessed;
    }

    public void setUnprocessed(int unprocessed) {
        mUnprocessed = unprocessed;
    }
}
