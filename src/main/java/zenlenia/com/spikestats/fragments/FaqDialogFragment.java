/*
 * Shows an FAQ dialog with a header and a non-scrolling list of three question-and-answer pairs.
 * Two of the texts are formatted with numbers read from the "player_preferences" store, so they
 * match the settings stored when the dialog is built. Any dismissal tells the optional banner
 * listener to hide.
 */
package zenlenia.com.spikestats.fragments;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import zenlenia.com.spikestats.R;
import zenlenia.com.spikestats.activities.MatchSummariesActivity;
import zenlenia.com.spikestats.dataModels.FaqInfo;
import zenlenia.com.spikestats.misc.CommonFunctions;
import zenlenia.com.spikestats.recyclerViewAdapters.FaqRecyclerViewAdapter;

import java.util.ArrayList;

public class FaqDialogFragment extends DialogFragment {

    private final CommonFunctions mCommonFunctions = new CommonFunctions();

    /**
     * Optional; when it is null, dismissal notifies no one.
     */
    private MatchSummariesActivity.BannerVisibilityListener mBannerVisibilityListener;

    public void setBannerVisibilityListener(MatchSummariesActivity.BannerVisibilityListener bannerVisibilityListener) {
        mBannerVisibilityListener = bannerVisibilityListener;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,@Nullable ViewGroup container,@Nullable Bundle savedInstanceState) {

        // This must run before the dialog's content is set, and that happens only after the view
        // is returned.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        return inflater.inflate(R.layout.fragment_faq_dialog,container,false);
    }

    @Override
    public void onViewCreated(@NonNull View view,@Nullable Bundle savedInstanceState) {
        super.onViewCreated(view,savedInstanceState);

        setCloseIcon(view);
        setHeader(view);
        setFaqRecyclerView(view);
    }

    private void setCloseIcon(View view) {
        ImageView imageViewCloseIcon = view.findViewById(R.id.image_view_close_icon);
        imageViewCloseIcon.setOnClickListener(v -> dismiss());
    }

    private void setHeader(View view) {
        TextView textViewFaqHeader = view.findViewById(R.id.text_view_faq_header);

        textViewFaqHeader.setTypeface(mCommonFunctions.getRegularFont(getContext()));
        textViewFaqHeader.setText(getString(R.string.menu_faq).toUpperCase());
    }

    private void setFaqRecyclerView(View view) {
        RecyclerView recyclerViewFaq = view.findViewById(R.id.recycler_view_faq);
        // A single span gives one column, and turning off vertical scrolling stops the
        // RecyclerView from scrolling its items itself.
        recyclerViewFaq.setLayoutManager(new GridLayoutManager(getContext(),1) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });

        // The list is filled completely before the adapter is created, so the adapter gets all
        // three entries at construction.
        ArrayList<FaqInfo> faq = new ArrayList<>();
        populateFaq(faq);
        recyclerViewFaq.setAdapter(new FaqRecyclerViewAdapter(getContext(),faq));
    }

    private void populateFaq(ArrayList<FaqInfo> faq) {
        SharedPreferences sharedPreferences = getContext().getSharedPreferences("player_preferences",Context.MODE_PRIVATE);

        // Entries are appended in order: question 1, then 2, then 3.
        String question = getString(R.string.faq_question_1);
        String answer = getString(R.string.faq_answer_1);
        faq.add(new FaqInfo(question,answer));

        // A missing value falls back to 30, so answer 2 is formatted with "30"; a stored 50 would
        // give "50".
        long numberOfDisplayedMatches = sharedPreferences.getLong(
                "number_of_matches_to_display",30L
        );
        question = getString(R.string.faq_question_2);
        answer = getString(R.string.faq_answer_2,String.valueOf(numberOfDisplayedMatches));
        faq.add(new FaqInfo(question,answer));

        // Defaults to 60 when unset; the number is formatted into question 3, not its answer, so
        // question 3 reads with "60" by default.
        long refreshThreshold = sharedPreferences.getLong(
                "match_list_refresh_threshold",60L
        );
        question = getString(R.string.faq_question_3,String.valueOf(refreshThreshold));
        answer = getString(R.string.faq_answer_3);
        faq.add(new FaqInfo(question,answer));
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);

        // Tells the listener to hide even when the dialog closes some way other than the close
        // icon.
        if(mBannerVisibilityListener != null) {
            mBannerVisibilityListener.onChangeVisibility(false);
        }
    }

    @Override
    public void onResume() {
        // Reapplied on each resume so the dialog stays full width and only as tall as its content.
        WindowManager.LayoutParams layoutParams = getDialog().getWindow().getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getDialog().getWindow().setAttributes(layoutParams);

        super.onResume();
    }
}
