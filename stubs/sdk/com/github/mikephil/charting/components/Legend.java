// Stand-in for MPAndroidChart (not served here): a chart's legend; nothing is drawn.
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {
    public void setHorizontalAlignment(LegendHorizontalAlignment alignment) {
    }

    public enum LegendHorizontalAlignment {
        LEFT, CENTER, RIGHT
    }
}
