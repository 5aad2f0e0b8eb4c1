/*
 * Binds a list of AgentData entries into expandable rows of per-agent statistics for one queue.
 * Each bind runs a fixed chain of setters that fill icons, win rate or placement, KDA, per-round
 * stats and ability casts. The queue id decides which values and sections appear. Every numeric
 * value is rounded to one decimal with Math.round(x * 10) / 10 before display. The last step
 * collapses the extra section and attaches click handlers that toggle it and show ability names in
 * a toast.
 */
package zenlenia.com.spikestats.recyclerViewAdapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import zenlenia.com.spikestats.R;
import zenlenia.com.spikestats.dataModels.AgentData;
import zenlenia.com.spikestats.dataModels.DamageInfo;
import zenlenia.com.spikestats.misc.CommonFunctions;

import java.util.ArrayList;

public class AgentDataRecyclerViewAdapter extends RecyclerView.Adapter<AgentDataRecyclerViewHolder> {

    private final CommonFunctions mCommonFunctions = new CommonFunctions();

    /**
     * Backing list read by position on every bind and click. The adapter keeps the caller's list
     * itself, so changes to it show only after the adapter is notified.
     */
    private final ArrayList<AgentData> mList;
    private final Context mContext;
    /**
     * Compared against "deathmatch", "ggteam" and "hurm" to pick layout variants. It must be
     * non-null because equals is called on it.
     */
    private final String mQueueId;


    public AgentDataRecyclerViewAdapter(Context context, String queueId, ArrayList<AgentData> agentDataList) {
        mContext = context;
        mQueueId = queueId;
        mList = agentDataList;
    }

    @NonNull
    @Override
    public AgentDataRecyclerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself, but the parent is
        // still passed so the XML layout params apply.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_view_agent_data, parent, false);
        return new AgentDataRecyclerViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull AgentDataRecyclerViewHolder holder, int position) {
        setAgentIcon(holder, position);
        setAgentRoleIcon(holder, position);
        setWinRate(holder, position);
        setKDAValues(holder, position);
        setKillsPerDeathValue(holder, position);
        setExtraAgentData(holder, position);
        setAgentAbilityUsage(holder, position);
        setBorderForLastItem(holder, position);
        // Runs last so the extra-stats section is collapsed after the setters above have filled
        // it.
        setOnClickListener(holder);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }


    //Setting the agent's icon
    private void setAgentIcon(AgentDataRecyclerViewHolder holder, int position) {
        // A null lookup leaves the ImageView showing whatever drawable it already had.
        Drawable agentIcon = mCommonFunctions.getAgentThumbnailDrawableByCharacterId(mContext, mList.get(position).getCharacterId());

        if (agentIcon != null) {
            holder.mImageViewAgentThumbnail.setImageDrawable(agentIcon);
        }
    }


    //Setting the agent's role icon
    private void setAgentRoleIcon(AgentDataRecyclerViewHolder holder, int position) {
        // The role info object is dereferenced directly, so it must exist for every character id
        // in the list; only the icon inside it may be null.
        Drawable agentRoleIcon = mCommonFunctions.getAgentRoleInfo(mContext, mList.get(position).getCharacterId()).getAgentRoleIcon();

        if (agentRoleIcon != null) {
            holder.mImageViewAgentRoleIcon.setImageDrawable(agentRoleIcon);
        }
    }


    //Setting the win rate or average placement value:
    private void setWinRate(AgentDataRecyclerViewHolder holder, int position) {
        holder.mTextViewWinRate.setTypeface(mCommonFunctions.getRegularFont(mContext));

        if (mQueueId.equals("deathmatch")) {
            // On deathmatch this slot shows average placement as a plain number with no percent
            // formatting, e.g. 3.46 becomes 34.6, rounds to 35 and displays as "3.5".
            String averagePlacement = Double.toString((double) Math.round(mList.get(position).getAveragePlacement() * 10) / 10);
            holder.mTextViewWinRate.setText(averagePlacement);
        } else {
            // Whole numbers keep a decimal: a rate of 52 becomes "52.0" before it is placed into
            // the percentage string.
            double winRate = (double) Math.round(mList.get(position).getWinRate() * 10) / 10;
            String winRateWithSign = mContext.getString(R.string.details_act_percentages, String.valueOf(winRate));

            holder.mTextViewWinRate.setText(winRateWithSign);
        }
    }


    //Setting the KDA's values:
    private void setKDAValues(AgentDataRecyclerViewHolder holder, int position) {
        holder.mTextViewKDA.setTypeface(mCommonFunctions.getRegularFont(mContext));

        // Each value is rounded the same way; 18.66 kills gives 186.6, which rounds to 187 and
        // shows as "18.7".
        String kills = Double.toString((double) Math.round(mList.get(position).getKills() * 10) / 10);
        String deaths = Double.toString((double) Math.round(mList.get(position).getDeaths() * 10) / 10);
        String assists = Double.toString((double) Math.round(mList.get(position).getAssists() * 10) / 10);

        //Setting the kills value
        SpannableString killsSpan = new SpannableString(kills);
        // The first piece uses setText rather than append, so text from a previously bound row is
        // cleared before the rest is appended.
        holder.mTextViewKDA.setText(killsSpan);

        //Setting the separator
        Spannable separator = new SpannableString(" / ");
        // Only the separators are dimmed; the colour span covers the whole " / " string.
        separator.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.colorWhiteTransparentAlpha40)), 0, separator.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        holder.mTextViewKDA.append(separator);

        //Setting the deaths value
        SpannableString deathsSpan = new SpannableString(deaths);
        holder.mTextViewKDA.append(deathsSpan);

        //Setting another separator
        Spannable separator2 = new SpannableString(" / ");
        separator2.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.colorWhiteTransparentAlpha40)), 0, separator2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        holder.mTextViewKDA.append(separator2);

        //Setting the assists value
        SpannableString assistsSpan = new SpannableString(assists);
        holder.mTextViewKDA.append(assistsSpan);
    }


    //Setting the kills per death value:
    private void setKillsPerDeathValue(AgentDataRecyclerViewHolder holder, int position) {
        holder.mTextViewKillsPerDeath.setTypeface(mCommonFunctions.getRegularFont(mContext));

        // Same one-decimal rounding, so a ratio of 1.25 becomes 12.5, rounds to 13 and shows as
        // "1.3".
        String killsPerDeath = Double.toString((double) Math.round(mList.get(position).getKillsPerDeath() * 10) / 10);
        holder.mTextViewKillsPerDeath.setText(killsPerDeath);
    }


    //Setting the data in the extra section of the agent:
    private void setExtraAgentData(AgentDataRecyclerViewHolder holder, int position) {
        // All eleven titles and values in this section get the same regular font, looked up again
        // for each view.
        holder.mTextViewWinRateDetailsTitle.setTypeface(mCommonFunctions.getRegularFont(mContext));
        holder.mTextViewAverageTitle.setTypeface(mCommonFunctions.getRegularFont(mContext));
        holder.mTextViewKillsPerRoundTitle.setTypeface(mCommonFunctions.getRegularFont(mContext));
        holder.mTextViewDamagePerRoundTitle.setTypeface(mCommonFunctions.getRegularFont(mContext));
        holder.mTextViewScoreTitle.setTypeface(mCommonFunctions.getRegularFont(mContext));
        holder.mTextViewScorePerRoundTitle.setTypeface(mCommonFunctions.getRegularFont(mContext));

        holder.mTextViewKillsPerRoundValue.setTypeface(mCommonFunctions.getRegularFont(mContext));
        holder.mTextViewDamagePerRoundValue.setTypeface(mCommonFunctions.getRegularFont(mContext));
        holder.mTextViewScoreValue.setTypeface(mCommonFunctions.getRegularFont(mContext));
        holder.mTextViewScorePerRoundValue.setTypeface(mCommonFunctions.getRegularFont(mContext));
        holder.mTextViewWinRateDetailsValue.setTypeface(mCommonFunctions.getRegularFont(mContext));

        //Set titles
        holder.mTextViewWinRateDetailsTitle.setText(R.string.agents_adapter_win_details);
        holder.mTextViewAverageTitle.setText(R.string.agents_adapter_average);
        holder.mTextViewKillsPerRoundTitle.setText(R.string.medal_kills_per_round);
        holder.mTextViewDamagePerRoundTitle.setText(R.string.agents_adapter_dmg_per_round);
        holder.mTextViewScoreTitle.setText(R.string.graph_data_score);
        holder.mTextViewScorePerRoundTitle.setText(R.string.agents_adapter_score_per_round);

        //Setting up the details section for the win rate
        double attackWinPercentage = (double) Math.round(mList.get(position).getWinRateStartingAsAttack() * 10) / 10;
        // The leading newline puts the attack figure on the line below the "starting as" label.
        String attack = "\n" + mContext.getString(R.string.agents_adapter_attack_abbreviated, String.valueOf(attackWinPercentage));
        double defenseWinPercentage = (double) Math.round(mList.get(position).getWinRateStartingAsDefense() * 10) / 10;
        // The trailing newline pushes the match count onto its own line after the defense figure.
        String defense = "\n" + mContext.getString(R.string.agents_adapter_defense_abbreviated, String.valueOf(defenseWinPercentage)) + "\n";
        int numberOfMatches = mList.get(position).getTotalMatches();
        // getQuantityString picks the plural form from numberOfMatches and also formats that
        // number into the text, so 1 match and 12 matches can read differently.
        String matches = mContext.getResources().getQuantityString(R.plurals.overview_act_starting_matches, numberOfMatches, numberOfMatches);

        //Setting the text on starting as values
        SpannableString startingAsSpan = new SpannableString(mContext.getString(R.string.agents_adapter_starting_as));
        holder.mTextViewWinRateDetailsValue.setText(startingAsSpan);

        SpannableString attackSpan = new SpannableString(attack);
        holder.mTextViewWinRateDetailsValue.append(attackSpan);

        SpannableString defenseSpan = new SpannableString(defense);
        holder.mTextViewWinRateDetailsValue.append(defenseSpan);

        SpannableString totalMatches = new SpannableString(matches);
        // The match count is dimmed across its full length, like the KDA separators.
        totalMatches.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.colorWhiteTransparentAlpha40)), 0, totalMatches.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        holder.mTextViewWinRateDetailsValue.append(totalMatches);


        String averageKillsPerRound = Double.toString((double) Math.round(mList.get(position).getKillsPerRound() * 10) / 10);
        holder.mTextViewKillsPerRoundValue.setText(averageKillsPerRound);

        String averageDamagePerRound = Double.toString((double) Math.round(mList.get(position).getDamagePerRound() * 10) / 10);
        holder.mTextViewDamagePerRoundValue.setText(averageDamagePerRound);

        String score = Double.toString((double) Math.round(mList.get(position).getScore() * 10) / 10);
        holder.mTextViewScoreValue.setText(score);

        String scorePerRound = Double.toString((double) Math.round(mList.get(position).getScorePerRound() * 10) / 10);
        holder.mTextViewScorePerRoundValue.setText(scorePerRound);

        //On deathmatch, ggteam and hurm, only the number of matches is shown and the per round values are hidden
        if (mQueueId.equals("deathmatch") || mQueueId.equals("ggteam") || mQueueId.equals("hurm")) {
            // The details value below is replaced by the dimmed match count alone, dropping the
            // starting-as text built above.
            holder.mTextViewWinRateDetailsTitle.setText(R.string.agents_adapter_number_of_matches);
            holder.mTextViewWinRateDetailsValue.setText(totalMatches);
            holder.mTextViewKillsPerRoundTitle.setVisibility(View.GONE);
            holder.mTextViewKillsPerRoundValue.setVisibility(View.GONE);
            holder.mTextViewDamagePerRoundTitle.setVisibility(View.GONE);
            holder.mTextViewDamagePerRoundValue.setVisibility(View.GONE);
            holder.mTextViewScorePerRoundTitle.setVisibility(View.GONE);
            holder.mTextViewScorePerRoundValue.setVisibility(View.GONE);
        }
    }


    //Setting the casting abilities usage section of the recycler view
    private void setAgentAbilityUsage(AgentDataRecyclerViewHolder holder, int position) {
        //On deathmatch or ggteam, just hide the ability casts section
        if (mQueueId.equals("deathmatch") || mQueueId.equals("ggteam")) {
            // Returning early skips all ability icon and value work for these two queues.
            holder.mLinearLayoutAbilityCasts.setVisibility(View.GONE);
            return;
        }

        holder.mTextViewAverageCastsTitle.setTypeface(mCommonFunctions.getRegularFont(mContext));
        holder.mTextViewAbility1Value.setTypeface(mCommonFunctions.getRegularFont(mContext));
        holder.mTextViewAbility2Value.setTypeface(mCommonFunctions.getRegularFont(mContext));
        holder.mTextViewGrenadeValue.setTypeface(mCommonFunctions.getRegularFont(mContext));
        holder.mTextViewUltimateValue.setTypeface(mCommonFunctions.getRegularFont(mContext));


        //Setting the images for the abilities
        String characterId = mList.get(position).getCharacterId();

        // These four keys are the same ones the click handlers pass when looking up ability names.
        Drawable ability1Drawable = mCommonFunctions.getAbilityIcon(mContext, characterId, "Ability1");
        Drawable ability2Drawable = mCommonFunctions.getAbilityIcon(mContext, characterId, "Ability2");
        Drawable grenadeDrawable = mCommonFunctions.getAbilityIcon(mContext, characterId, "GrenadeAbility");
        Drawable ultimateDrawable = mCommonFunctions.getAbilityIcon(mContext, characterId, "Ultimate");

        if (ability1Drawable != null) {
            holder.mImageViewAbility1.setImageDrawable(ability1Drawable);
        }

        if (ability2Drawable != null) {
            holder.mImageViewAbility2.setImageDrawable(ability2Drawable);
        }

        if (grenadeDrawable != null) {
            holder.mImageViewGrenade.setImageDrawable(grenadeDrawable);
        }

        if (ultimateDrawable != null) {
            holder.mImageViewUltimate.setImageDrawable(ultimateDrawable);
        }


        //DRAWABLES ARE SETUP AT THIS POINT, GET THE REAL VALUES NOW

        //The title shows casts per match on hurm and casts per round otherwise
        String averageCastsTitle;

        // hurm keeps the cast section, unlike the per-round stats it hides, but labels the
        // averages per match.
        if (mQueueId.equals("hurm")) {
            averageCastsTitle = mContext.getString(R.string.agents_adapter_avg_casts_per_match);
        } else {
            averageCastsTitle = mContext.getString(R.string.agents_adapter_avg_casts_per_round);
        }

        holder.mTextViewAverageCastsTitle.setText(averageCastsTitle);


        //Getting the average ability usage values
        String ability1Value = Double.toString((double) Math.round(mList.get(position).getAbility1Casts() * 10) / 10);
        // Cast averages use the same one-decimal rounding as the other stats.
        holder.mTextViewAbility1Value.setText(ability1Value);

        String ability2Value = Double.toString((double) Math.round(mList.get(position).getAbility2Casts() * 10) / 10);
        holder.mTextViewAbility2Value.setText(ability2Value);

        String grenadeValue = Double.toString((double) Math.round(mList.get(position).getGrenadeCasts() * 10) / 10);
        holder.mTextViewGrenadeValue.setText(grenadeValue);

        String ultimateValue = Double.toString((double) Math.round(mList.get(position).getUltimateCasts() * 10) / 10);
        holder.mTextViewUltimateValue.setText(ultimateValue);
    }


    //Setting the actions for the items in the viewholder when clicked
    private void setOnClickListener(AgentDataRecyclerViewHolder holder) {
        // The listener is reattached on each bind; the expanded state lives in the view itself, so
        // it is collapsed here before a recycled holder is shown.
        holder.mLinearLayoutExtraAgentStats.setVisibility(View.GONE);
        // The listener reads the view's current visibility rather than any stored flag, so each
        // tap flips it.
        holder.mLinearLayoutSummaryAgentStats.setOnClickListener(v -> {
            //Open/close the agent's extra stats depending on the current visibility
            if (holder.mLinearLayoutExtraAgentStats.getVisibility() == View.VISIBLE) {
                holder.mLinearLayoutExtraAgentStats.setVisibility(View.GONE);
            } else {
                holder.mLinearLayoutExtraAgentStats.setVisibility(View.VISIBLE);
            }
        });

        // Each ability row passes its own key. The lambdas capture the holder so the item is
        // resolved only when the row is tapped.
        holder.mLinearLayoutAbility1.setOnClickListener(v -> displayAbilityName(holder, "Ability1"));
        holder.mLinearLayoutAbility2.setOnClickListener(v -> displayAbilityName(holder, "Ability2"));
        holder.mLinearLayoutGrenade.setOnClickListener(v -> displayAbilityName(holder, "GrenadeAbility"));
        holder.mLinearLayoutUltimate.setOnClickListener(v -> displayAbilityName(holder, "Ultimate"));
    }


    //Displays the ability name in a toast when the ability is clicked
    private void displayAbilityName(AgentDataRecyclerViewHolder holder, String abilityId) {
        //If the adapter position is not -1, get the DamageInfo for the ability
        if (holder.getAdapterPosition() != -1) {
            // The adapter position is read at click time because the row may have moved since it
            // was bound; -1 means the holder is no longer tied to an item. The returned DamageInfo
            // is used directly, so a lookup must succeed for every ability key.
            DamageInfo damageInfo = mCommonFunctions.getAbilityInfo(mContext, mList.get(holder.getAdapterPosition()).getCharacterId(), abilityId);
            mCommonFunctions.displayPositiveToast(mContext, damageInfo.getDamageSourceName(), Toast.LENGTH_SHORT);
        }
    }


    //Adding a bottom border to the last item in the recyclerview
    private void setBorderForLastItem(AgentDataRecyclerViewHolder holder, int position) {
        // Only the row at index size - 1 gets the bottom-line border; in a five-item list that is
        // position 4.
        if (position == mList.size() - 1) {
            holder.mLinearLayoutExtraAgentStats.setBackground(ContextCompat.getDrawable(mContext, R.drawable.border_round_info_only_bottom_line));
        }
    }
}
