/*
 * Shows one player's statistics for a single game queue, built from values passed in the
 * fragment's arguments, and can export the screen as one image. onViewCreated reads the queue id
 * and the parcelable stats, then picks sections by queue. "deathmatch" gets placement info. Other
 * queues get the overall win rate, per-map win rates and, except "ggteam", shot percentages. The
 * duration and KDA sections are filled for every queue. Each setter either fills its panel and
 * makes it visible, or shows a no-data text when its data is missing. takeScreenshot must be
 * called after the view exists. It captures the scroll view, stacks it under three bitmaps from
 * the caller, and saves or shares the result.
 */
package zenlenia.com.spikestats.fragments;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Environment;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.format.DateFormat;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.ColorUtils;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import zenlenia.com.spikestats.R;
import zenlenia.com.spikestats.dataModels.DeathmatchPlacementInfo;
import zenlenia.com.spikestats.dataModels.KDAAverageInfo;
import zenlenia.com.spikestats.dataModels.ShotsData;
import zenlenia.com.spikestats.dataModels.WinRateInfo;
import zenlenia.com.spikestats.misc.CommonFunctions;
import zenlenia.com.spikestats.recyclerViewAdapters.WinRatePerMapRecyclerViewAdapter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;

public class OverviewGameModeFragment extends Fragment {

    /**
     * Set in onViewCreated and read by takeScreenshot, which captures its content. It stays null
     * until the view has been created.
     */
    private NestedScrollView mNestedScrollViewGameModeFragment;
    /**
     * Shared helper used for fonts, duration text, dp conversion, bitmap capture, saving and
     * sharing.
     */
    private final CommonFunctions mCommonFunctions = new CommonFunctions();

    /**
     * The framework recreates fragments through this public no-argument constructor, so all inputs
     * must come from the arguments Bundle rather than constructor parameters.
     */
    public OverviewGameModeFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_overview_game_mode, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // All inputs come from the arguments Bundle under fixed "extra_" keys, so the code that
        // builds this fragment must use the same key strings.
        Bundle extras = getArguments();
        // A missing queue id becomes "not_found". That matches none of the special queues, so it
        // takes the full path with win rate, map list, shots, durations and KDA.
        String queueId = extras.getString("extra_queue_id", "not_found");
        WinRateInfo winRateInfo = extras.getParcelable("extra_win_rate_overview");
        ArrayList<WinRateInfo> winRatePerMapList = extras.getParcelableArrayList("extra_win_rate_per_map");
        KDAAverageInfo kdaAverageInfo = extras.getParcelable("extra_kda_average_info");
        ShotsData shotsData = extras.getParcelable("extra_shots_data");
        DeathmatchPlacementInfo deathmatchPlacementInfo = extras.getParcelable("extra_deathmatch_placement_info");

        // The scroll view reference is stored before any section is filled, so takeScreenshot can
        // use it later regardless of which branch runs.
        setNestedScrollViewFragmentReference(view);
        // For "deathmatch" only the placement panel is filled; the win-rate, map and shot setters
        // are not called, so their views keep the state the layout gives them. The win-rate and
        // placement setters share one no-data text, and only one of them runs for a given queue.
        if(queueId.equals("deathmatch")) {
            setDeathmatchPlacementInfo(view, deathmatchPlacementInfo);
        } else {
            setWinRateOverviewInfo(view, winRateInfo, queueId);
            setWinRatePerMapRecyclerView(view, winRatePerMapList, queueId);
            // "ggteam" skips the shot section, so neither its panel nor its no-data text is
            // changed.
            if(!queueId.equals("ggteam"))
                setShotsData(view, shotsData);
        }
        // Both remaining sections read the same KDAAverageInfo. The duration panel additionally
        // needs a nonzero total duration, while the KDA panel only needs a non-null object.
        setDurationInfo(view, kdaAverageInfo);
        setKdaAverageInfo(view, queueId, kdaAverageInfo);
    }

    private void setNestedScrollViewFragmentReference(View view) {
        // Only the scroll view is kept as a field; every other view is looked up locally inside
        // the setter that fills it.
        mNestedScrollViewGameModeFragment = view.findViewById(R.id.nested_scroll_view_overview_game_mode);
    }

    private void setWinRateOverviewInfo(View view, WinRateInfo overviewWinRateInfo, String queueId) {
        // With null win-rate data the panel is left alone and the shared no-data text is shown
        // with a win-rate message instead.
        if(overviewWinRateInfo != null) {
            TextView textViewWinRateHeader = view.findViewById(R.id.text_view_win_rate_info);
            TextView textViewWinRateValue = view.findViewById(R.id.text_view_win_rate_value);
            TextView textViewWinRateAsAttackValue = view.findViewById(R.id.text_view_win_rate_value_as_attack);
            TextView textViewWinRateAsDefenseValue = view.findViewById(R.id.text_view_win_rate_value_as_defense);
            TextView textViewMatchCount = view.findViewById(R.id.text_view_match_count);
            LinearLayout linearLayoutWinRateAsAttack = view.findViewById(R.id.linear_layout_win_rate_as_attack);
            LinearLayout linearLayoutWinRateAsDefense = view.findViewById(R.id.linear_layout_win_rate_as_defense);

            textViewWinRateHeader.setTypeface(mCommonFunctions.getRegularFont(getContext()));
            textViewWinRateValue.setTypeface(mCommonFunctions.getRegularFont(getContext()));
            textViewWinRateAsAttackValue.setTypeface(mCommonFunctions.getRegularFont(getContext()));
            textViewWinRateAsDefenseValue.setTypeface(mCommonFunctions.getRegularFont(getContext()));
            textViewMatchCount.setTypeface(mCommonFunctions.getRegularFont(getContext()));

            textViewWinRateHeader.setText(R.string.overview_act_win_percentage);

            // Rounds to one decimal place by scaling, rounding to a long and scaling back. For
            // example, 52.349 becomes 523.49, rounds to 523, and is shown as 52.3.
            double winRate = (double) Math.round(overviewWinRateInfo.getWinRate() * 10d) / 10d;
            double winRateAsAttack = (double) Math.round(overviewWinRateInfo.getWinRateStartingAsAttack() * 10d) / 10d;
            double winRateAsDefense = (double) Math.round(overviewWinRateInfo.getWinRateStartingAsDefense() * 10d) / 10d;

            textViewWinRateValue.setText(getString(R.string.details_act_percentages, String.valueOf(winRate)));
            // "ggteam" and "hurm" hide the attack and defense rows, so their rounded values are
            // computed but never shown.
            if(queueId.equals("ggteam") || queueId.equals("hurm")) {
                linearLayoutWinRateAsAttack.setVisibility(View.GONE);
                linearLayoutWinRateAsDefense.setVisibility(View.GONE);
            } else {
                // Each side row is one TextView built from two spans: the percentage in green,
                // then the label appended in white. setText replaces any old text, and append adds
                // the label after it.
                String winRateAsAttackValueText = getString(R.string.details_act_percentages, String.valueOf(winRateAsAttack));
                Spannable winRateAsAttackValueUISpannable = new SpannableString(winRateAsAttackValueText);
                // The green and white colors are resolved once and reused for both the attack and
                // defense rows.
                int colorValorantGreen = ContextCompat.getColor(getContext(), R.color.colorValorantWinGreen);
                winRateAsAttackValueUISpannable.setSpan(new ForegroundColorSpan(colorValorantGreen), 0, winRateAsAttackValueUISpannable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                String winRateAsAttackLabelText = getString(R.string.overview_act_starting_as_attack);
                Spannable winRateAsAttackLabelUISpannable = new SpannableString(winRateAsAttackLabelText);
                int colorWhite = ContextCompat.getColor(getContext(), R.color.colorWhite);
                winRateAsAttackLabelUISpannable.setSpan(new ForegroundColorSpan(colorWhite), 0, winRateAsAttackLabelUISpannable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                textViewWinRateAsAttackValue.setText(winRateAsAttackValueUISpannable);
                textViewWinRateAsAttackValue.append(winRateAsAttackLabelUISpannable);
                String winRateAsDefenseValueText = getString(R.string.details_act_percentages, String.valueOf(winRateAsDefense));
                Spannable winRateAsDefenseValueUISpannable = new SpannableString(winRateAsDefenseValueText);
                winRateAsDefenseValueUISpannable.setSpan(new ForegroundColorSpan(colorValorantGreen), 0, winRateAsDefenseValueUISpannable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                String winRateAsDefenseLabelText = getString(R.string.overview_act_starting_as_defense);
                Spannable winRateAsDefenseLabelUISpannable = new SpannableString(winRateAsDefenseLabelText);
                winRateAsDefenseLabelUISpannable.setSpan(new ForegroundColorSpan(colorWhite), 0, winRateAsDefenseLabelUISpannable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                textViewWinRateAsDefenseValue.setText(winRateAsDefenseValueUISpannable);
                textViewWinRateAsDefenseValue.append(winRateAsDefenseLabelUISpannable);
            }
            // The match count is passed twice: first to pick the plural form, then as the format
            // argument inside the chosen string.
            textViewMatchCount.setText(getResources().getQuantityString(R.plurals.overview_act_starting_matches, overviewWinRateInfo.getTotalMatches(), overviewWinRateInfo.getTotalMatches()));
        } else {
            TextView textViewNoData = view.findViewById(R.id.text_view_no_data_for_win_rate_or_placement);
            textViewNoData.setTypeface(mCommonFunctions.getRegularFont(getContext()));
            textViewNoData.setText(R.string.overview_act_no_data_for_win_percentage);
            textViewNoData.setVisibility(View.VISIBLE);
        }
    }

    private void setWinRatePerMapRecyclerView(View view, ArrayList<WinRateInfo> winRatePerMapList, String queueId) {
        // A null or empty list leaves the per-map panel hidden, with no no-data message.
        if(winRatePerMapList != null && winRatePerMapList.size() > 0) {
            RecyclerView recyclerViewWinRatePerMap = view.findViewById(R.id.recycler_view_win_rate_per_map);
            LinearLayout linearLayoutWinRate = view.findViewById(R.id.linear_layout_win_rate);
            // Sorts in place from highest to lowest win rate by swapping the compare arguments.
            // For example, 60, 45 and 72 become 72, 60, 45. This reorders the list taken from the
            // arguments before the adapter receives it.
            Collections.sort(winRatePerMapList, (left, right) -> right.getWinRate().compareTo(left.getWinRate()));
            // A horizontal linear layout shows the maps as a sideways-scrolling row.
            RecyclerView.LayoutManager layoutManagerWinRatePerMap = new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false);
            recyclerViewWinRatePerMap.setLayoutManager(layoutManagerWinRatePerMap);
            // The queue id is passed on so the adapter can vary its rows by queue.
            RecyclerView.Adapter adapterWinRatePerMap = new WinRatePerMapRecyclerViewAdapter(getContext(), winRatePerMapList, queueId);
            recyclerViewWinRatePerMap.setAdapter(adapterWinRatePerMap);
            linearLayoutWinRate.setVisibility(View.VISIBLE);
        }
    }

    private void setDeathmatchPlacementInfo(View view, DeathmatchPlacementInfo deathmatchPlacementInfo) {
        if(deathmatchPlacementInfo != null) {
            TextView textViewDeathmatchPlacementInfo = view.findViewById(R.id.text_view_deathmatch_placement_info);
            TextView textViewDeathmatchAveragePlacementValue = view.findViewById(R.id.text_view_deathmatch_average_placement_value);
            TextView textViewDeathmatchTop3PercentageValue = view.findViewById(R.id.text_view_deathmatch_top_3_percentage);
            TextView textViewDeathmatchTop7PercentageValue = view.findViewById(R.id.text_view_deathmatch_top_7_percentage);
            TextView textViewDeathmatchTop10PercentageValue = view.findViewById(R.id.text_view_deathmatch_top_10_percentage);
            TextView textViewDeathmatchMatchCountValue = view.findViewById(R.id.text_view_deathmatch_count);
            LinearLayout linearLayoutDeathmatchPlacement = view.findViewById(R.id.linear_layout_deathmatch_placement);

            textViewDeathmatchPlacementInfo.setTypeface(mCommonFunctions.getRegularFont(getContext()));
            textViewDeathmatchAveragePlacementValue.setTypeface(mCommonFunctions.getRegularFont(getContext()));
            textViewDeathmatchTop3PercentageValue.setTypeface(mCommonFunctions.getRegularFont(getContext()));
            textViewDeathmatchTop7PercentageValue.setTypeface(mCommonFunctions.getRegularFont(getContext()));
            textViewDeathmatchTop10PercentageValue.setTypeface(mCommonFunctions.getRegularFont(getContext()));
            textViewDeathmatchMatchCountValue.setTypeface(mCommonFunctions.getRegularFont(getContext()));

            textViewDeathmatchPlacementInfo.setText(R.string.overview_act_avg_deathmatch_placement);

            // Average placement uses the same one-decimal rounding but has no percent format; a
            // value of 4.26 is shown as "4.3".
            textViewDeathmatchAveragePlacementValue.setText(Double.toString((double) Math.round(deathmatchPlacementInfo.getAveragePlacement() * 10d) / 10d));

            // Each top-N row uses the same two-color pattern as the win-rate rows: a green
            // percentage followed by a white "in top N" label. N is passed as a format argument,
            // here 3, 7 and 10.
            String top3PercentageValueText = getString(R.string.details_act_percentages, String.valueOf(((double) Math.round(deathmatchPlacementInfo.getTop3Percentage() * 10d) / 10d)));
            Spannable top3PercentageUISpannable = new SpannableString(top3PercentageValueText);
            int colorValorantGreen = ContextCompat.getColor(getContext(), R.color.colorValorantWinGreen);
            top3PercentageUISpannable.setSpan(new ForegroundColorSpan(colorValorantGreen), 0, top3PercentageUISpannable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            String in3LabelText = getString(R.string.overview_act_in_top, 3);
            Spannable top3LabelUISpannable = new SpannableString(in3LabelText);
            int colorWhite = ContextCompat.getColor(getContext(), R.color.colorWhite);
            top3LabelUISpannable.setSpan(new ForegroundColorSpan(colorWhite), 0, top3LabelUISpannable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            textViewDeathmatchTop3PercentageValue.setText(top3PercentageUISpannable);
            textViewDeathmatchTop3PercentageValue.append(top3LabelUISpannable);

            String top7PercentageValueText = getString(R.string.details_act_percentages, String.valueOf(((double) Math.round(deathmatchPlacementInfo.getTop7Percentage() * 10d) / 10d)));
            Spannable top7PercentageUISpannable = new SpannableString(top7PercentageValueText);
            top7PercentageUISpannable.setSpan(new ForegroundColorSpan(colorValorantGreen), 0, top7PercentageUISpannable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            String in7LabelText = getString(R.string.overview_act_in_top, 7);
            Spannable top7LabelUISpannable = new SpannableString(in7LabelText);
            top7LabelUISpannable.setSpan(new ForegroundColorSpan(colorWhite), 0, top7LabelUISpannable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            textViewDeathmatchTop7PercentageValue.setText(top7PercentageUISpannable);
            textViewDeathmatchTop7PercentageValue.append(top7LabelUISpannable);

            String top10PercentageValueText = getString(R.string.details_act_percentages, String.valueOf(((double) Math.round(deathmatchPlacementInfo.getTop10Percentage() * 10d) / 10d)));
            Spannable top10PercentageUISpannable = new SpannableString(top10PercentageValueText);
            top10PercentageUISpannable.setSpan(new ForegroundColorSpan(colorValorantGreen), 0, top10PercentageUISpannable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            String in10LabelText = getString(R.string.overview_act_in_top, 10);
            Spannable top10LabelUISpannable = new SpannableString(in10LabelText);
            top10LabelUISpannable.setSpan(new ForegroundColorSpan(colorWhite), 0, top10LabelUISpannable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            textViewDeathmatchTop10PercentageValue.setText(top10PercentageUISpannable);
            textViewDeathmatchTop10PercentageValue.append(top10LabelUISpannable);

            // Reuses the match-count plural resource from the win-rate section, with the placement
            // data's own total.
            textViewDeathmatchMatchCountValue.setText(getResources().getQuantityString(R.plurals.overview_act_starting_matches, deathmatchPlacementInfo.getTotalMatches(), deathmatchPlacementInfo.getTotalMatches()));

            // The placement panel becomes visible only after all of its text is set.
            linearLayoutDeathmatchPlacement.setVisibility(View.VISIBLE);
        } else {
            TextView textViewNoData = view.findViewById(R.id.text_view_no_data_for_win_rate_or_placement);
            textViewNoData.setTypeface(mCommonFunctions.getRegularFont(getContext()));
            textViewNoData.setText(R.string.overview_act_no_data_for_deathmatch_placement);
            textViewNoData.setVisibility(View.VISIBLE);
        }
    }

    private void setDurationInfo(View view, KDAAverageInfo kdaAverageInfo) {
        // Zero total duration counts as no data, so a non-null KDA object with zero duration shows
        // the no-data text here while the KDA panel below can still be filled.
        if(kdaAverageInfo != null && kdaAverageInfo.getTotalMatchDuration() != 0) {
            LinearLayout linearLayoutDurations = view.findViewById(R.id.linear_layout_match_durations);
            TextView textViewDurationsHeader = view.findViewById(R.id.text_view_match_durations_info);
            TextView textViewTotalDurationName = view.findViewById(R.id.text_view_total_duration_name);
            TextView textViewTotalDurationValue = view.findViewById(R.id.text_view_total_duration_value);
            TextView textViewAverageDurationName = view.findViewById(R.id.text_view_average_duration_name);
            TextView textViewAverageDurationValue = view.findViewById(R.id.text_view_average_duration_value);

            textViewDurationsHeader.setTypeface(mCommonFunctions.getRegularFont(getContext()));
            textViewTotalDurationName.setTypeface(mCommonFunctions.getRegularFont(getContext()));
            textViewTotalDurationValue.setTypeface(mCommonFunctions.getRegularFont(getContext()));
            textViewAverageDurationName.setTypeface(mCommonFunctions.getRegularFont(getContext()));
            textViewAverageDurationValue.setTypeface(mCommonFunctions.getRegularFont(getContext()));

            textViewDurationsHeader.setText(R.string.overview_act_match_durations);
            textViewTotalDurationName.setText(R.string.overview_act_total_duration);
            textViewAverageDurationName.setText(R.string.overview_act_average_duration);

            // Both total and average durations go through the same helper, so they share one
            // display format.
            textViewTotalDurationValue.setText(mCommonFunctions.getMatchDurationAsString(getContext(), kdaAverageInfo.getTotalMatchDuration()));
            textViewAverageDurationValue.setText(mCommonFunctions.getMatchDurationAsString(getContext(), kdaAverageInfo.getAverageMatchDuration()));
            linearLayoutDurations.setVisibility(View.VISIBLE);
        } else {
            TextView textViewNoData = view.findViewById(R.id.text_view_no_data_for_match_durations);
            textViewNoData.setTypeface(mCommonFunctions.getRegularFont(getContext()));
            textViewNoData.setText(R.string.overview_act_no_data_for_match_durations);
            textViewNoData.setVisibility(View.VISIBLE);
        }
    }

    private void setKdaAverageInfo(View view, String queueId, KDAAverageInfo kdaAverageInfo) {
        if(kdaAverageInfo != null) {
            TextView textViewKdaHeader = view.findViewById(R.id.text_view_kda_info);
            TextView textViewKillName = view.findViewById(R.id.text_view_kill_name);
            TextView textViewKillValue = view.findViewById(R.id.text_view_kill_value);
            TextView textViewDeathName = view.findViewById(R.id.text_view_death_name);
            TextView textViewDeathValue = view.findViewById(R.id.text_view_death_value);
            TextView textViewAssistName = view.findViewById(R.id.text_view_assist_name);
            TextView textViewAssistValue = view.findViewById(R.id.text_view_assist_value);
            TextView textViewScoreName = view.findViewById(R.id.text_view_average_score_name);
            TextView textViewScoreValue = view.findViewById(R.id.text_view_average_score_value);
            TextView textViewKDName = view.findViewById(R.id.text_view_kill_per_death_name);
            TextView textViewKDValue = view.findViewById(R.id.text_view_kill_per_death_value);
            TextView textViewKillsPerRoundName = view.findViewById(R.id.text_view_kills_per_round_name);
            TextView textViewKillsPerRoundValue = view.findViewById(R.id.text_view_kills_per_round_value);
            TextView textViewDamagePerRoundName = view.findViewById(R.id.text_view_damage_per_round_name);
            TextView textViewDamagePerRoundValue = view.findViewById(R.id.text_view_damage_per_round_value);
            TextView textViewKastName = view.findViewById(R.id.text_view_kast_name);
            TextView textViewKastValue = view.findViewById(R.id.text_view_kast_value);
            LinearLayout linearLayoutKDA = view.findViewById(R.id.linear_layout_kda);

            textViewKdaHeader.setTypeface(mCommonFunctions.getRegularFont(getContext()));
            textViewKillName.setTypeface(mCommonFunctions.getRegularFont(getContext()));
            textViewKillValue.setTypeface(mCommonFunctions.getRegularFont(getContext()));
            textViewDeathName.setTypeface(mCommonFunctions.getRegularFont(getContext()));
            textViewDeathValue.setTypeface(mCommonFunctions.getRegularFont(getContext()));
            textViewAssistName.setTypeface(mCommonFunctions.getRegularFont(getContext()));
            textViewAssistValue.setTypeface(mCommonFunctions.getRegularFont(getContext()));
            textViewScoreName.setTypeface(mCommonFunctions.getRegularFont(getContext()));
            textViewScoreValue.setTypeface(mCommonFunctions.getRegularFont(getContext()));
            textViewKDName.setTypeface(mCommonFunctions.getRegularFont(getContext()));
            textViewKDValue.setTypeface(mCommonFunctions.getRegularFont(getContext()));
            textViewKillsPerRoundName.setTypeface(mCommonFunctions.getRegularFont(getContext()));
            textViewKillsPerRoundValue.setTypeface(mCommonFunctions.getRegularFont(getContext()));
            textViewDamagePerRoundName.setTypeface(mCommonFunctions.getRegularFont(getContext()));
            textViewDamagePerRoundValue.setTypeface(mCommonFunctions.getRegularFont(getContext()));
            textViewKastName.setTypeface(mCommonFunctions.getRegularFont(getContext()));
            textViewKastValue.setTypeface(mCommonFunctions.getRegularFont(getContext()));

            textViewKdaHeader.setText(R.string.overview_act_average_performance_metrics);

            textViewKillName.setText(R.string.graph_data_kills);
            // Kills, deaths, assists, score and K/D are shown for every queue, each rounded to one
            // decimal. For example, an average of 17.46 kills is shown as 17.5.
            textViewKillValue.setText(Double.toString((double) Math.round(kdaAverageInfo.getKills() * 10d) / 10d));
            textViewDeathName.setText(R.string.graph_data_deaths);
            textViewDeathValue.setText(Double.toString((double) Math.round(kdaAverageInfo.getDeaths() * 10d) / 10d));
            textViewAssistName.setText(R.string.graph_data_assists);
            textViewAssistValue.setText(Double.toString((double) Math.round(kdaAverageInfo.getAssists() * 10d) / 10d));
            textViewScoreName.setText(R.string.graph_data_score);
            textViewScoreValue.setText(Double.toString((double) Math.round(kdaAverageInfo.getScore() * 10d) / 10d));
            textViewKDName.setText(R.string.graph_data_kd_abbreviated);
            textViewKDValue.setText(Double.toString((double) Math.round(kdaAverageInfo.getKillsPerDeath() * 10d) / 10d));
            // "deathmatch", "ggteam" and "hurm" hide the kills-per-round, damage-per-round and
            // KAST rows. Their value views are given a font but no text.
            if(queueId.equals("deathmatch") || queueId.equals("ggteam") || queueId.equals("hurm")) {
                LinearLayout linearLayoutKillsPerRound = view.findViewById(R.id.linear_layout_kills_per_round);
                LinearLayout linearLayoutDamagePerRound = view.findViewById(R.id.linear_layout_damage_per_round);
                LinearLayout linearLayoutKast = view.findViewById(R.id.linear_layout_kast);
                linearLayoutKillsPerRound.setVisibility(View.GONE);
                linearLayoutDamagePerRound.setVisibility(View.GONE);
                linearLayoutKast.setVisibility(View.GONE);
            } else {
                textViewKillsPerRoundName.setText(R.string.medal_kills_per_round);
                textViewKillsPerRoundValue.setText(Double.toString((double) Math.round(kdaAverageInfo.getKillsPerRound() * 10d) / 10d));
                textViewDamagePerRoundName.setText(R.string.medal_damage_per_round);
                textViewDamagePerRoundValue.setText(Double.toString((double) Math.round(kdaAverageInfo.getDamagePerRound() * 10d) / 10d));
                textViewKastName.setText(R.string.graph_data_kast);
                // KAST is the only KDA value shown with the percentage format, so 72.18 becomes
                // 72.2 inside that string.
                textViewKastValue.setText(getString(R.string.details_act_percentages, String.valueOf((double) Math.round(kdaAverageInfo.getKast() * 10d) / 10d)));
            }
            linearLayoutKDA.setVisibility(View.VISIBLE);
        } else {
            TextView textViewNoData = view.findViewById(R.id.text_view_no_data_for_kda);
            textViewNoData.setTypeface(mCommonFunctions.getRegularFont(getContext()));
            textViewNoData.setText(R.string.overview_act_no_data_for_average_performance_metrics);
            textViewNoData.setVisibility(View.VISIBLE);
        }
    }

    private void setShotsData(View view, ShotsData shotsData) {
        // With null shot data only the shot no-data text is shown; the figure images keep their
        // layout defaults.
        if(shotsData != null) {
            TextView textViewHeadShotLabel = view.findViewById(R.id.text_view_head_shot_label);
            TextView textViewBodyShotLabel = view.findViewById(R.id.text_view_body_shot_label);
            TextView textViewLegShotLabel = view.findViewById(R.id.text_view_leg_shot_label);
            TextView textViewHeadShotValue = view.findViewById(R.id.text_view_head_shot_value);
            TextView textViewBodyShotValue = view.findViewById(R.id.text_view_body_shot_value);
            TextView textViewLegShotValue = view.findViewById(R.id.text_view_leg_shot_value);
            TextView textViewHeadShotCount = view.findViewById(R.id.text_view_head_shot_count);
            TextView textViewBodyShotCount = view.findViewById(R.id.text_view_body_shot_count);
            TextView textViewLegShotCount = view.findViewById(R.id.text_view_leg_shot_count);
            ImageView imageViewHeadShot = view.findViewById(R.id.image_view_figure_part_head);
            ImageView imageViewBodyShot = view.findViewById(R.id.image_view_figure_part_body);
            ImageView imageViewLegShot = view.findViewById(R.id.image_view_figure_part_legs);
            LinearLayout linearLayoutShotPercentages = view.findViewById(R.id.linear_layout_shot_percentages);

            textViewHeadShotLabel.setTypeface(mCommonFunctions.getRegularFont(getContext()));
            textViewBodyShotLabel.setTypeface(mCommonFunctions.getRegularFont(getContext()));
            textViewLegShotLabel.setTypeface(mCommonFunctions.getRegularFont(getContext()));
            textViewHeadShotValue.setTypeface(mCommonFunctions.getRegularFont(getContext()));
            textViewBodyShotValue.setTypeface(mCommonFunctions.getRegularFont(getContext()));
            textViewLegShotValue.setTypeface(mCommonFunctions.getRegularFont(getContext()));
            textViewHeadShotCount.setTypeface(mCommonFunctions.getRegularFont(getContext()));
            textViewBodyShotCount.setTypeface(mCommonFunctions.getRegularFont(getContext()));
            textViewLegShotCount.setTypeface(mCommonFunctions.getRegularFont(getContext()));

            textViewHeadShotLabel.setText(R.string.details_act_shot_percentages_head);
            textViewBodyShotLabel.setText(R.string.details_act_shot_percentages_body);
            textViewLegShotLabel.setText(R.string.details_act_shot_percentages_legs);
            // The rounded percentages are used for the displayed text and also for the figure
            // tints below.
            double headShotPercentage = (double) Math.round(shotsData.getHeadShotPercentage() * 10d) / 10d;
            double bodyShotPercentage = (double) Math.round(shotsData.getBodyShotPercentage() * 10d) / 10d;
            double legShotPercentage = (double) Math.round(shotsData.getLegShotPercentage() * 10d) / 10d;
            textViewHeadShotValue.setText(getString(R.string.details_act_percentages, String.valueOf(headShotPercentage)));
            textViewBodyShotValue.setText(getString(R.string.details_act_percentages, String.valueOf(bodyShotPercentage)));
            textViewLegShotValue.setText(getString(R.string.details_act_percentages, String.valueOf(legShotPercentage)));
            // Each shot count both picks the plural form and fills the string, so a count of 1 and
            // a count of 40 can use different wording.
            textViewHeadShotCount.setText(getResources().getQuantityString(R.plurals.details_act_shots, shotsData.getHeadShotCount(), shotsData.getHeadShotCount()));
            textViewBodyShotCount.setText(getResources().getQuantityString(R.plurals.details_act_shots, shotsData.getBodyShotCount(), shotsData.getBodyShotCount()));
            textViewLegShotCount.setText(getResources().getQuantityString(R.plurals.details_act_shots, shotsData.getLegShotCount(), shotsData.getLegShotCount()));

            // All three body parts start from the same red and differ only in the alpha set next.
            int headShotColorValue = ContextCompat.getColor(getContext(), R.color.colorValorantRed);
            int bodyShotColorValue = ContextCompat.getColor(getContext(), R.color.colorValorantRed);
            int legShotColorValue = ContextCompat.getColor(getContext(), R.color.colorValorantRed);
            // The cast applies to the percentage before multiplying, so the fraction is dropped
            // first. For example, 45.6 becomes 45, then 45*255/100 = 114 in integer division. 100%
            // gives full opacity 255, and 0% gives a fully transparent tint.
            headShotColorValue = ColorUtils.setAlphaComponent(headShotColorValue, ((int)headShotPercentage*255/100));
            bodyShotColorValue = ColorUtils.setAlphaComponent(bodyShotColorValue, ((int)bodyShotPercentage*255/100));
            legShotColorValue = ColorUtils.setAlphaComponent(legShotColorValue, ((int)legShotPercentage*255/100));
            // With SRC_IN the tint color replaces the image's drawn pixels and keeps its shape.
            // This makes each figure part a red silhouette whose opacity follows its shot share.
            imageViewHeadShot.setColorFilter(headShotColorValue, PorterDuff.Mode.SRC_IN);
            imageViewBodyShot.setColorFilter(bodyShotColorValue, PorterDuff.Mode.SRC_IN);
            imageViewLegShot.setColorFilter(legShotColorValue, PorterDuff.Mode.SRC_IN);

            // The shot panel is revealed only after all texts and tints are applied.
            linearLayoutShotPercentages.setVisibility(View.VISIBLE);
        } else {
            TextView textViewNoData = view.findViewById(R.id.text_view_no_data_for_shot_percentages);
            textViewNoData.setTypeface(mCommonFunctions.getRegularFont(getContext()));
            textViewNoData.setText(R.string.overview_act_no_data_for_shot_percentages);
            textViewNoData.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Does nothing when the fragment is not attached to an activity. The three bitmaps come from
     * the caller and are placed above this fragment's content; isShare chooses between sharing and
     * saving to the gallery.
     */
    public void takeScreenshot(Bitmap timeRangeBitmap, Bitmap rankBitmap, Bitmap tabLayoutBitmap, boolean isShare) {
        if(getActivity() != null) {
            getActivity().getWindow().getDecorView().setDrawingCacheEnabled(true);
            // The capture height is the scroll view's first child, so the whole scrollable content
            // is captured, not only the visible part. This needs the field set in onViewCreated.
            Bitmap nestedScrollViewScreenshot = mCommonFunctions.getBitmapFromView(getContext(), mNestedScrollViewGameModeFragment, mNestedScrollViewGameModeFragment.getChildAt(0).getHeight(), mNestedScrollViewGameModeFragment.getWidth());
            // The decor view's drawing cache is turned on only around each bitmap step and turned
            // off again afterward.
            getActivity().getWindow().getDecorView().setDrawingCacheEnabled(false);
            getActivity().getWindow().getDecorView().setDrawingCacheEnabled(true);
            Bitmap resultBitmap = combineImages(timeRangeBitmap, rankBitmap, tabLayoutBitmap, nestedScrollViewScreenshot);
            getActivity().getWindow().getDecorView().setDrawingCacheEnabled(false);

            if(isShare) {
                shareToSocialMedia(resultBitmap);
            } else {
                // The save path passes the combined bitmap straight to the helper, while sharing
                // first writes it to a file here.
                mCommonFunctions.saveToGallery(resultBitmap, getContext(), true);
            }
        }
    }

    private void shareToSocialMedia(Bitmap bitmap) {
        try {
            // The timestamp in the file name uses a month-day-year and hour-minute-second pattern.
            // The hh part is the 12-hour field of Android's DateFormat.
            CharSequence date = DateFormat.format("MM-dd-yyyy_hh-mm-ss", new Date());
            // Files go in the app's own external pictures directory, under a SpikeStats subfolder.
            File imagesFolder = new File(getActivity().getExternalFilesDir(Environment.DIRECTORY_PICTURES), "SpikeStats");
            // A missing folder is created. An existing one is passed to deleteRecursively before
            // the new file is written, so earlier screenshots there are cleared.
            if(!imagesFolder.exists())
                imagesFolder.mkdir();
            else
                mCommonFunctions.deleteRecursively(imagesFolder);
            // Joining the File with a string uses its path, giving the folder path,
            // "/SpikeStats-", the timestamp and ".jpeg".
            String fullScreenshotName = imagesFolder + "/SpikeStats-" + date + ".jpeg";
            File file = new File(fullScreenshotName);
            FileOutputStream out = new FileOutputStream(file);
            // Written as JPEG at quality 80, then flushed and closed before the file is handed to
            // the share helper.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
            out.flush();
            out.close();
            mCommonFunctions.shareScreenshot(getContext(), file);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private Bitmap combineImages(Bitmap timeRangeBitmap, Bitmap rankBitmap, Bitmap tabLayoutBitmap, Bitmap nestedScrollViewBitmap) {
        // A factor of 2 on devices the helper reports as old halves every dp-based padding and
        // offset below. A factor of 1 leaves them unchanged.
        float valueFactor = 1.0f;
        if(mCommonFunctions.isOldDevice())
            valueFactor = 2.0f;

        // The canvas is the rank bitmap's width plus horizontal padding, and its height is the sum of
        // all four bitmaps plus vertical gaps. Padding here is divided with integer division by
        // (int)valueFactor, while the draw offsets below divide by the float valueFactor. If the
        // dp values, the factor or the stacking order change, keep the two in step so the last
        // bitmap still fits inside the canvas.
        Bitmap resultBitmap = Bitmap.createBitmap(rankBitmap.getWidth() + getDpValueInPx(10.0f) / (int)valueFactor, timeRangeBitmap.getHeight() + rankBitmap.getHeight() + tabLayoutBitmap.getHeight() + getDpValueInPx(3.0f) / (int)valueFactor + nestedScrollViewBitmap.getHeight() + getDpValueInPx(5.0f) / (int)valueFactor + getDpValueInPx(4.0f) / (int)valueFactor, Bitmap.Config.ARGB_8888);
        // Drawing on this canvas writes directly into resultBitmap, which is returned after all
        // four bitmaps are placed.
        Canvas canvas = new Canvas(resultBitmap);

        int colorDarkBlue = ContextCompat.getColor(getContext(), R.color.colorDarkBlue);
        // Filling the canvas first makes the gaps and padding between the pasted bitmaps show the
        // dark blue background.
        canvas.drawColor(colorDarkBlue);
        // Every bitmap shares the same left offset of 5dp divided by the factor. At 3px per dp
        // with factor 1, that is x = 15, and the time range bitmap also starts at y = 15.
        canvas.drawBitmap(timeRangeBitmap, getDpValueInPx(5.0f) / valueFactor, getDpValueInPx(5.0f) / valueFactor, null);
        // The rank bitmap starts below the time range bitmap, with one 5dp top margin and one 5dp
        // gap. For example, at a 3px-per-dp density with a factor of 1 and a 200px time range
        // bitmap, it is drawn at y = 15 + 200 + 15 = 230.
        canvas.drawBitmap(rankBitmap, getDpValueInPx(5.0f) / valueFactor, getDpValueInPx(5.0f) / valueFactor + timeRangeBitmap.getHeight() + getDpValueInPx(5.0f) / valueFactor, null);
        // The tab layout bitmap is placed after the first two bitmaps, offset by 2dp plus 5dp of
        // spacing.
        canvas.drawBitmap(tabLayoutBitmap, getDpValueInPx(5.0f) / valueFactor, timeRangeBitmap.getHeight() + rankBitmap.getHeight() + getDpValueInPx(2.0f) / valueFactor + getDpValueInPx(5.0f) / valueFactor, null);
        // The scroll-view capture goes last, below the three bitmaps and two 5dp gaps. Its height
        // was included in the canvas height above.
        canvas.drawBitmap(nestedScrollViewBitmap, getDpValueInPx(5.0f) / valueFactor, timeRangeBitmap.getHeight() + rankBitmap.getHeight() + tabLayoutBitmap.getHeight() + getDpValueInPx(5.0f) / valueFactor + getDpValueInPx(5.0f) / valueFactor, null);

        // Returns a new ARGB_8888 bitmap; the input bitmaps are only drawn from.
        return resultBitmap;
    }

    /**
     * Delegates dp-to-pixel conversion to the helper with this fragment's context; the float
     * argument is boxed into a Float.
     */
    private int getDpValueInPx(Float dpValue) {
        return mCommonFunctions.getDpValueInPx(getContext(), dpValue);
    }
}
