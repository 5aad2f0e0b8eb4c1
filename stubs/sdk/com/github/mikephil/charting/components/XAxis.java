// Stand-in for MPAndroidChart (not served here): a chart's x axis; nothing is drawn.
package com.github.mikephil.charting.components;

public class XAxis extends ComponentBase {
    public void setPosition(XAxisPosition position) {
    }

    public enum XAxisPosition {
        TOP, BOTTOM
    }
}
