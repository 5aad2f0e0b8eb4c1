/*
 * Shows per-agent statistics for one queue, which comes as an agent list and queue id in the
 * fragment arguments along with sort and filter choices. onViewCreated filters the list by role,
 * then sorts it, records whether anything is left, and either binds it to a one-column
 * RecyclerView or hides the table and shows a no-data message. takeScreenshot, called from outside
 * after the view exists, captures the header and the full scrolling list. It stacks them under a
 * supplied image and watermark on a dark background, then shares the result or saves it to the
 * gallery. The screenshot relies on the isListEmpty value and the view references stored during
 * onViewCreated.
 */
package zenlenia.com.spikestats.fragments;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Environment;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import zenlenia.com.spikestats.R;
import zenlenia.com.spikestats.dataModels.AgentData;
import zenlenia.com.spikestats.misc.CommonFunctions;
import zenlenia.com.spikestats.recyclerViewAdapters.AgentDataRecyclerViewAdapter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;

public class AgentStatsGameModeFragment extends Fragment {

    private final CommonFunctions mCommonFunctions = new CommonFunctions();

    private NestedScrollView mNestedScrollViewAgentData;
    private LinearLayout mLinearLayoutAgentStatsMain;
    /**
     * Set in onViewCreated after filtering. takeScreenshot reads it to decide whether the header
     * layout can be captured, since that layout is hidden (GONE) when the list is empty.
     */
    private boolean isListEmpty;

    @SuppressWarnings("ConstantConditions")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_agent_stats_game_mode, container, false);
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);

        Bundle data = getArguments();
        // A missing queue id becomes "not_found", which is handled like any queue other than
        // deathmatch: it gets win-rate wording and win-rate sorting.
        String queueId = data.getString("extra_queue_id", "not_found");
        ArrayList<AgentData> list = data.getParcelableArrayList("extra_agent_data_list");
        int sortingIndex = data.getInt("extra_sorting_index");
        int filteringIndex = data.getInt("extra_filtering_index");

        setReferences(v);
        setTitleTexts(v, queueId);

        // Filtering comes first, so sorting only ever handles the agents that remain.
        list = filterList(filteringIndex, list);
        list = sortList(queueId, sortingIndex, list);
        // Both the empty-state layout and the later screenshot path depend on this value.
        isListEmpty = list.size() == 0;
        setAgentDataRecyclerView(v, queueId, list);
    }

    private void setReferences(View v) {
        mLinearLayoutAgentStatsMain = v.findViewById(R.id.linear_layout_agent_stats_main);
        mNestedScrollViewAgentData = v.findViewById(R.id.nested_scroll_view_agent_data);
    }

    @SuppressWarnings("ConstantConditions")
    private void setTitleTexts(View v, String queueId) {
        TextView agentFragmentInfo = v.findViewById(R.id.text_view_agents_info);
        TextView agentFragmentAgent = v.findViewById(R.id.text_view_title_agent);
        TextView agentFragmentWinRate = v.findViewById(R.id.text_view_title_win_rate);
        TextView agentFragmentKda = v.findViewById(R.id.text_view_title_kda);
        TextView agentFragmentKd = v.findViewById(R.id.text_view_title_kills_per_death);

        agentFragmentInfo.setTypeface(mCommonFunctions.getRegularFont(getContext()));
        agentFragmentAgent.setTypeface(mCommonFunctions.getRegularFont(getContext()));
        agentFragmentWinRate.setTypeface(mCommonFunctions.getRegularFont(getContext()));
        agentFragmentKda.setTypeface(mCommonFunctions.getRegularFont(getContext()));
        agentFragmentKd.setTypeface(mCommonFunctions.getRegularFont(getContext()));

        agentFragmentInfo.setText(R.string.agents_fragment_info);
        agentFragmentAgent.setText(R.string.agents_fragment_agent);

        // Deathmatch has no wins, so this column shows average placement instead of win
        // percentage, matching case 0 of sortList.
        if (queueId.equals("deathmatch")) {
            agentFragmentWinRate.setText(getString(R.string.agents_fragment_avg_placement));
        } else {
            agentFragmentWinRate.setText(getString(R.string.agents_fragment_win_percentage));
        }
        agentFragmentKda.setText(R.string.agents_fragment_avg_kda);
        agentFragmentKd.setText(R.string.agents_fragment_avg_kd);
    }

    /**
     * Sort the agent array list based on the picked sort arrangement.
     */
    private ArrayList<AgentData> sortList(String queueId, int index, ArrayList<AgentData> list) {
        // The list is sorted in place and the same object is returned. Every comparator except
        // deathmatch placement compares o2 to o1, which puts the highest value first. An index
        // outside 0 to 8 leaves the order unchanged.
        switch (index) {
            case 0:
                //If the queue is deathmatch, sort by placement.
                //Else, sort by win rate.
                if (queueId.equals("deathmatch")) {
                    // This one sort is ascending, so placement 1 comes before placement 5 and the
                    // best average finish is listed first.
                    Collections.sort(list, (o1, o2) -> o1.getAveragePlacement().compareTo(o2.getAveragePlacement()));
                } else {
                    Collections.sort(list, (o1, o2) -> o2.getWinRate().compareTo(o1.getWinRate()));
                }
                return list;
            case 1:
                Collections.sort(list, (o1, o2) -> o2.getKills().compareTo(o1.getKills()));
                return list;
            case 2:
                Collections.sort(list, (o1, o2) -> o2.getDeaths().compareTo(o1.getDeaths()));
                return list;
            case 3:
                Collections.sort(list, (o1, o2) -> o2.getAssists().compareTo(o1.getAssists()));
                return list;
            case 4:
                Collections.sort(list, (o1, o2) -> o2.getScore().compareTo(o1.getScore()));
                return list;
            case 5:
                Collections.sort(list, (o1, o2) -> o2.getKillsPerDeath().compareTo(o1.getKillsPerDeath()));
                return list;
            case 6:
                Collections.sort(list, (o1, o2) -> o2.getKillsPerRound().compareTo(o1.getKillsPerRound()));
                return list;
            case 7:
                Collections.sort(list, (o1, o2) -> o2.getDamagePerRound().compareTo(o1.getDamagePerRound()));
                return list;
            case 8:
                Collections.sort(list, (o1, o2) -> o2.getScorePerRound().compareTo(o1.getScorePerRound()));
                return list;
            default:
                return list;
        }
    }

    /**
     * Filter out agents that are not in the selected role.
     */
    @SuppressWarnings("ConstantConditions")
    private ArrayList<AgentData> filterList(int index, ArrayList<AgentData> list) {
        //If the filter is set to All
        if (index == 0) {
            //Return the full list.
            return list;
        } else {
            // Any filter index other than 0 is compared directly with the role index from
            // getAgentRoleInfo. For example, index 2 keeps only agents whose role index is 2, and
            // an index that matches no role gives an empty list.
            ArrayList<AgentData> filteredList = new ArrayList<>();

            for (int i = 0; i < list.size(); i++) {
                if (mCommonFunctions.getAgentRoleInfo(getContext(), list.get(i).getCharacterId())
                        .getAgentRoleIndex() == index) {
                    filteredList.add(list.get(i));
                }
            }
            return filteredList;
        }
    }

    @SuppressWarnings("ConstantConditions")
    private void setAgentDataRecyclerView(View v, String queueId, ArrayList<AgentData> list) {
        RecyclerView agentDataRecyclerView = v.findViewById(R.id.recycler_view_agent_data);

        if (list.size() > 0) {
            // A grid with a span count of 1 lays the items out as a single column.
            agentDataRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 1) {
                @Override
                public boolean canScrollVertically() {
                    return true;
                }
            });

            AgentDataRecyclerViewAdapter agentDataRecyclerViewAdapter =
                    new AgentDataRecyclerViewAdapter(getContext(), queueId, list);
            agentDataRecyclerView.setAdapter(agentDataRecyclerViewAdapter);
        } else {
            // When filtering leaves no agents, the table header and list are hidden and only the
            // no-recent-games message is shown.
            TextView noDataForGameMode = v.findViewById(R.id.text_view_no_data_for_game_mode);
            noDataForGameMode.setTypeface(mCommonFunctions.getRegularFont(getContext()));
            noDataForGameMode.setText(R.string.summary_fragment_no_recent_games);

            mLinearLayoutAgentStatsMain.setVisibility(View.GONE);
            agentDataRecyclerView.setVisibility(View.GONE);
            noDataForGameMode.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Take a screenshot of the fragment and share it or save it to the gallery.
     */
    @SuppressWarnings("ConstantConditions")
    public void takeScreenshot(Bitmap imageBitmap, Bitmap watermarkBitmap, boolean isSocialRequest) {
        // Nothing is captured when the fragment is detached from an activity, because the decor
        // view and the context are needed.
        if (getActivity() != null) {
            Bitmap linearLayoutBitmap;
            //If the list includes at least one item, continue screenshotting. Otherwise, skip.
            if (!isListEmpty) {
                //Get the bitmap of the main agent stats LinearLayout.
                getActivity().getWindow().getDecorView().setDrawingCacheEnabled(true);
                // The requested size is the header's own measured height and width, which is why
                // this step is skipped when the list is empty and the header is GONE.
                linearLayoutBitmap = mCommonFunctions.getBitmapFromView(getContext(),
                        mLinearLayoutAgentStatsMain,
                        mLinearLayoutAgentStatsMain.getHeight(),
                        mLinearLayoutAgentStatsMain.getWidth());
                getActivity().getWindow().getDecorView().setDrawingCacheEnabled(false);
            } else {
                linearLayoutBitmap = null;
            }

            //Get the bitmap of the NestedScrollView containing agent data items.
            getActivity().getWindow().getDecorView().setDrawingCacheEnabled(true);
            // The height comes from the scroll view's first child, not from the scroll view
            // itself. This makes the bitmap cover the whole list, including rows scrolled off
            // screen.
            Bitmap nestedScrollViewBitmap = mCommonFunctions.getBitmapFromView(getContext(),
                    mNestedScrollViewAgentData,
                    mNestedScrollViewAgentData.getChildAt(0).getHeight(),
                    mNestedScrollViewAgentData.getWidth());
            getActivity().getWindow().getDecorView().setDrawingCacheEnabled(false);

            // Take and store the screenshot.
            getActivity().getWindow().getDecorView().setDrawingCacheEnabled(true);
            Bitmap bitmap;
            // The layout follows whichever bitmaps were captured above: image, watermark and list
            // when empty, with the header inserted before the list otherwise.
            if (isListEmpty) {
                bitmap = combineImagesWhenListIsEmpty(imageBitmap, watermarkBitmap, nestedScrollViewBitmap);
            } else {
                bitmap = combineImagesWhenListIsNotEmpty(imageBitmap,
                        watermarkBitmap, linearLayoutBitmap, nestedScrollViewBitmap);
            }
            getActivity().getWindow().getDecorView().setDrawingCacheEnabled(false);

            //If sharing is requested, share to social media. Else, save to gallery.
            if (isSocialRequest) {
                // Sharing writes a JPEG to the app's pictures folder. Otherwise the bitmap goes to
                // saveToGallery.
                shareToSocialMedia(bitmap);
            } else {
                mCommonFunctions.saveToGallery(bitmap, getContext(), true);
            }
        }
    }

    @SuppressWarnings("ConstantConditions")
    private Bitmap combineImagesWhenListIsNotEmpty(Bitmap imageBitmap, Bitmap watermarkBitmap,
                                                   Bitmap linearLayoutBitmap, Bitmap nestedScrollViewBitmap) {
        // The scale divides every dp margin, so older devices get half-size gaps. For example, if
        // 10dp converts to 30px, the canvas gets 30/2 = 15px of extra width and height, and the
        // 5dp side offset becomes 15/2 = 7.5px.
        float scale = 1;

        //Check if it's an older device.
        if (mCommonFunctions.isOldDevice()) {
            scale = 2;
        }

        //Create a new Bitmap where we are going to store everything together.
        Bitmap finalBitmap = Bitmap.createBitmap(watermarkBitmap.getWidth() + getDpValueInPx(10f) / (int) scale,
                imageBitmap.getHeight() + watermarkBitmap.getHeight() + linearLayoutBitmap.getHeight() +
                        getDpValueInPx(10f) / (int) scale + nestedScrollViewBitmap.getHeight(),
                Bitmap.Config.ARGB_8888);

        //Create a Canvas object with the bitmap above.
        Canvas comboImage = new Canvas(finalBitmap);
        // The background is filled first so that the margins and any area the bitmaps do not cover
        // show the dark blue colour.
        comboImage.drawColor(ContextCompat.getColor(getContext(), R.color.colorDarkBlue));

        //Place each screenshot on the new canvas/bitmap we've created.
        comboImage.drawBitmap(imageBitmap, getDpValueInPx(5f) / scale, getDpValueInPx(5f) / scale, null);
        // The watermark's y position is the image height plus 10dp/scale, which leaves a gap under
        // the image whose top edge starts 5dp/scale down.
        comboImage.drawBitmap(watermarkBitmap, getDpValueInPx(5f) / scale,
                getDpValueInPx(10f) / scale + imageBitmap.getHeight(), null);
        // The header is drawn 10dp/scale below the image and watermark, and the list below is
        // placed at the same 10dp/scale offset after the header. The height allowance of 10dp/scale
        // covers that offset.
        comboImage.drawBitmap(linearLayoutBitmap, getDpValueInPx(5f) / scale,
                imageBitmap.getHeight() + watermarkBitmap.getHeight() + getDpValueInPx(10f) / scale, null);
        // The list starts where the header ends. With the height total used for the canvas, its
        // bottom edge lands exactly on the canvas's bottom edge.
        comboImage.drawBitmap(nestedScrollViewBitmap, getDpValueInPx(5f) / scale,
                imageBitmap.getHeight() + watermarkBitmap.getHeight() + linearLayoutBitmap.getHeight() + getDpValueInPx(10f) / scale, null);
        return finalBitmap;
    }

    @SuppressWarnings("ConstantConditions")
    private Bitmap combineImagesWhenListIsEmpty(Bitmap imageBitmap, Bitmap watermarkBitmap, Bitmap nestedScrollViewBitmap) {
        // This follows the same margin scaling as the non-empty layout, with no header height in
        // the canvas size or offsets.
        float scale = 1;

        //Check if it's an older device.
        if (mCommonFunctions.isOldDevice()) {
            scale = 2;
        }

        //Create a new Bitmap where we are going to store everything together.
        Bitmap finalBitmap = Bitmap.createBitmap(watermarkBitmap.getWidth() + getDpValueInPx(10f) / (int) scale,
                imageBitmap.getHeight() + watermarkBitmap.getHeight() + getDpValueInPx(10f) / (int) scale +
                        nestedScrollViewBitmap.getHeight(),
                Bitmap.Config.ARGB_8888);

        //Create a Canvas object with the bitmap above.
        Canvas comboImage = new Canvas(finalBitmap);
        comboImage.drawColor(ContextCompat.getColor(getContext(), R.color.colorDarkBlue));

        //Place each screenshot on the new canvas/bitmap we've created.
        comboImage.drawBitmap(imageBitmap, getDpValueInPx(5f) / scale, getDpValueInPx(5f) / scale, null);
        // The watermark sits 10dp/scale below the image's height.
        comboImage.drawBitmap(watermarkBitmap, getDpValueInPx(5f) / scale,
                imageBitmap.getHeight() + getDpValueInPx(10f) / scale, null);
        // The list is drawn directly below the watermark at the same 10dp/scale offset. That
        // offset matches the extra height added to the canvas, so the list reaches the bottom
        // edge.
        comboImage.drawBitmap(nestedScrollViewBitmap, getDpValueInPx(5f) / scale,
                imageBitmap.getHeight() + watermarkBitmap.getHeight() + getDpValueInPx(10f) / scale, null);
        return finalBitmap;
    }

    /**
     * Convert screenshot into a file and share with social media.
     */
    private void shareToSocialMedia(Bitmap bitmap) {
        try {
            // The file name includes the time to the second, in 12-hour "hh" form, so two shares
            // within the same second produce the same name.
            String date = DateFormat.format("MM-dd-yyyy_hh-mm-ss", new Date()).toString();

            // The folder sits under the app-specific external pictures directory, and getActivity
            // must be non-null here; takeScreenshot checks that before calling this method.
            File sharedScreenshotPath =
                    new File(getActivity().
                            getExternalFilesDir(Environment.DIRECTORY_PICTURES), "SpikeStats");

            //Check if the parent directory exists. If it doesn't, create one.
            //Otherwise, delete the files inside the directory.
            if (!sharedScreenshotPath.exists()) {
                sharedScreenshotPath.mkdir();
            } else {
                // An existing folder is cleared before writing, so the screenshots from earlier
                // shares do not build up.
                mCommonFunctions.deleteRecursively(sharedScreenshotPath);
            }

            //Save the screenshot to the app's directory.
            String filePath = sharedScreenshotPath + "/SpikeStats-" + date + ".jpeg";
            // If the folder cannot be created, opening this stream throws an IOException. The
            // catch below handles it, and nothing is shared.
            File imageFile = new File(filePath);
            FileOutputStream outputStream = new FileOutputStream(imageFile);
            // JPEG quality is on a 0 to 100 scale, so 80 trades some detail for a smaller file to
            // share.
            int quality = 80;
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, outputStream);
            outputStream.flush();
            outputStream.close();

            // This runs only after the stream has been flushed and closed, so the file is complete
            // before it is handed off for sharing.
            mCommonFunctions.shareScreenshot(getContext(), imageFile);
        } catch (IOException e) {
            // Any IOException from creating or writing the file is only printed, so the user sees
            // no share and gets no error.
            e.printStackTrace();
        }
    }

    @SuppressWarnings("ConstantConditions")
    private int getDpValueInPx(Float dpValue) {
        // This returns whole pixels. Callers dividing by (int) scale therefore use integer
        // division, while those dividing by the float scale get fractional offsets.
        return mCommonFunctions.getDpValueInPx(getContext(), dpValue);
    }
}
