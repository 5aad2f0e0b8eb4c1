/*
 * Spinner-style adapter for string arrays that applies the app's regular typeface to every row and
 * keeps the closed item to one ellipsized line. Drop-down rows are turned white instead. The
 * arrayTypeIndex given at construction picks the text sizes used in both views.
 */
package zenlenia.com.spikestats.viewModels;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import zenlenia.com.spikestats.R;
import zenlenia.com.spikestats.misc.CommonFunctions;

public class CustomArrayAdapter extends ArrayAdapter<String> {
    private final int mArrayTypeIndex;
    private final Typeface mRegularFont;

    /**
     * The resource must inflate to a TextView, because both overrides cast the view that
     * ArrayAdapter returns.
     */
    public CustomArrayAdapter(Context context, int resource, String[] items, int arrayTypeIndex) {
        super(context, resource, items);
        CommonFunctions commonFunctions = new CommonFunctions();
        // The font is loaded once here and reused for every row rather than on each getView call.
        mRegularFont = commonFunctions.getRegularFont(context);

        // Selects the text sizes used by getView and getDropDownView
        this.mArrayTypeIndex = arrayTypeIndex;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        TextView textView = (TextView) view;

        // Set custom font
        textView.setTypeface(mRegularFont);

        // Index 0 gets 13sp, and 1 and 2 get 15sp; any other index keeps the size from the layout
        // resource.
        if (mArrayTypeIndex == 0) {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        } else if (mArrayTypeIndex == 1) {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        } else if (mArrayTypeIndex == 2) {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        }

        // Prevent text wrapping
        textView.setSingleLine(true);
        // Use ellipses for overflow
        textView.setEllipsize(TextUtils.TruncateAt.END);

        return view;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        View view = super.getDropDownView(position, convertView, parent);
        TextView textView = (TextView) view;

        // Set custom font
        textView.setTypeface(mRegularFont);
        // Set on every call because convertView may be a recycled row that still carries earlier
        // settings.
        int color = textView.getContext().getResources().getColor(R.color.colorWhite);
        textView.setTextColor(color);

        // Drop-down rows use 14sp for index 0 and 1 and 15sp for index 2, again leaving other
        // indexes untouched; unlike the closed view, they are not limited to one line.
        if (mArrayTypeIndex == 0) {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        } else if (mArrayTypeIndex == 1) {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        } else if (mArrayTypeIndex == 2) {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        }

        return view;
    }
}
