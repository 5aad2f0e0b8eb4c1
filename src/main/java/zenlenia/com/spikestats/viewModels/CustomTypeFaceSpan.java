/*
 * Span that swaps in a given typeface, and optionally a colour, on the text it covers. It applies
 * the same change while the text is measured and while it is drawn.
 */
package zenlenia.com.spikestats.viewModels;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.TypefaceSpan;

/**
 * Draws the spanned text with the given typeface, and in the given colour unless it is -1.
 */
public class CustomTypeFaceSpan extends TypefaceSpan {
    private final Typeface mTypeface;
    private final int mColor;

    public CustomTypeFaceSpan(String family, Typeface typeface, int color) {
        super(family);
        mTypeface = typeface;
        mColor = color;
    }

    @Override
    public void updateDrawState(TextPaint textPaint) {
        applyStyle(textPaint);
    }

    @Override
    public void updateMeasureState(TextPaint textPaint) {
        // Measuring with the same typeface keeps line widths and line breaks in step with the
        // glyphs that updateDrawState paints.
        applyStyle(textPaint);
    }

    private void applyStyle(Paint paint) {
        paint.setTypeface(mTypeface);
        // With -1 the paint keeps whatever colour the surrounding text already set.
        if (mColor != -1)
            paint.setColor(mColor);
    }
}
