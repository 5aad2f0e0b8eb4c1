/*
 * Adapter for leaderboard string lists that styles the selected item and the drop-down rows with
 * the regular typeface at a fixed 14sp. The selected item is clipped to one ellipsized line, and
 * drop-down rows are colored white.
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

public class CustomArrayAdapterForLeaderboard extends ArrayAdapter<String> {
    private Typeface mRegularFont;
    private CommonFunctions mCommonFunctions = new CommonFunctions();

    /**
     * The resource must be a TextView layout, since both overrides cast the returned view; the
     * font is loaded once here for all rows.
     */
    public CustomArrayAdapterForLeaderboard(Context context, int resource, String[] items) {
        super(context, resource, items);
        mRegularFont = mCommonFunctions.getRegularFont(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        TextView textView = (TextView) view;

        // Set custom font
        textView.setTypeface(mRegularFont);

        // There is no type index here, so every closed item gets 14sp.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);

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
        // Set on each call because convertView may be a recycled row.
        int color = textView.getContext().getResources().getColor(R.color.colorWhite);
        textView.setTextColor(color);

        // Matches the closed item's size, so the list and the selection look the same size.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);

        return view;
    }
}
