// Stand-in for MPAndroidChart (not served here): a chart's description label; nothing is drawn.
package com.github.mikephil.charting.components;

public class Description extends ComponentBase {
    public void setText(String text) {
    }
}
