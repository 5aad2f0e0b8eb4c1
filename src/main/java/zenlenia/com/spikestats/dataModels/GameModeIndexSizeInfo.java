/*
 * Pairs an index with a size as two boxed Integers, either of which may be null; the class never
 * relates one value to the other.
 */
package zenlenia.com.spikestats.dataModels;

public class GameModeIndexSizeInfo {

    private Integer mIndex;
    private Integer mSize;

    public GameModeIndexSizeInfo(Integer index, Integer size) {
        mIndex = index;
        mSize = size;
    }

    public Integer getIndex() {
        return mIndex;
    }

    public void setIndex(Integer index) {
        mIndex = index;
    }

    public Integer getSize() {
        return mSize;
    }

    public void setSize(Integer size) {
        mSize = size;
    }
}
