/*
 * Shows per-weapon statistics for one game mode. onViewCreated reads the queue id, full weapon
 * list and sort and filter indexes from the arguments, filters by weapon type, and sorts in
 * descending order of the chosen statistic. It then binds the result to a single-column
 * RecyclerView or shows a no-data message, and setTitleTexts hides the per-round headers for some
 * queue ids. Other code calls takeScreenshot after the view exists: it captures the header row and
 * the full scroll content, stacks them under two bitmaps supplied by the caller on a dark blue
 * background, and either shares the result as a JPEG file or saves it to the gallery. isListEmpty,
 * set during view creation, decides which captures and which combine method are used.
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import zenlenia.com.spikestats.R;
import zenlenia.com.spikestats.dataModels.WeaponData;
import zenlenia.com.spikestats.misc.CommonFunctions;
import zenlenia.com.spikestats.recyclerViewAdapters.WeaponDataRecyclerViewAdapter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;

public class WeaponStatsGameModeFragment extends Fragment {

    /**
     * Header row of the table; it is captured only when the list has rows and is hidden when the
     * list is empty.
     */
    private LinearLayout mLinearLayoutWeaponStatsMain;
    /**
     * For the capture, the height of its first child is used instead of its own height, so rows
     * scrolled out of view are included.
     */
    private NestedScrollView mNestedScrollViewWeaponData;

    /**
     * Set once in onViewCreated after filtering, so a filter that matches no weapon counts as
     * empty even when the full list had rows.
     */
    private boolean isListEmpty;

    private final CommonFunctions mCommonFunctions = new CommonFunctions();

    @Nullable
    @Override
    public View onCreateView( @NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState ) {
        return inflater.inflate( R.layout.fragment_weapon_stats_game_mode, container, false );
    }

    @Override
    public void onViewCreated( @NonNull View view, @Nullable Bundle savedInstanceState ) {
        super.onViewCreated( view, savedInstanceState );

        Bundle bundle = getArguments();
        // A missing queue id becomes "not_found", which falls to the default case in setTitleTexts
        // and shows the per-round headers. Missing sort and filter indexes read as 0, which means
        // all weapons, sorted by kills.
        String currentQueueId = bundle.getString( "extra_queue_id", "not_found" );
        ArrayList<WeaponData> completeWeaponDataList = bundle.getParcelableArrayList( "extra_weapon_data_list" );
        int sortingIndex = bundle.getInt( "extra_sorting_index" );
        int filteringIndex = bundle.getInt( "extra_filtering_index" );

        setReferences( view );
        setTitleTexts( view, currentQueueId );

        // Filter first, then sort; with filter index 0 the list from the arguments is itself
        // returned and then sorted in place.
        ArrayList<WeaponData> weaponDataList = sortList( sortingIndex, filterList( filteringIndex, completeWeaponDataList ) );
        isListEmpty = weaponDataList.size() == 0;
        setWeaponDataRecyclerView( view, currentQueueId, weaponDataList );
    }

    private void setReferences( View view ) {
        mLinearLayoutWeaponStatsMain = view.findViewById( R.id.linear_layout_weapon_stats_main );
        mNestedScrollViewWeaponData = view.findViewById( R.id.nested_scroll_view_weapon_data );
    }

    private void setTitleTexts( View view, String currentQueueId ) {
        TextView textViewWeaponInfo = view.findViewById( R.id.text_view_weapon_info );
        TextView textViewWeaponTitleWeapon = view.findViewById( R.id.text_view_title_weapon );
        TextView textViewWeaponTitleKills = view.findViewById( R.id.text_view_title_kills );
        TextView textTitleKillsPerRound = view.findViewById( R.id.text_view_title_kills_per_round );
        TextView textTitleDamagePerRound = view.findViewById( R.id.text_view_title_damage_per_round );

        textViewWeaponInfo.setTypeface( mCommonFunctions.getRegularFont( getContext() ) );
        textViewWeaponTitleWeapon.setTypeface( mCommonFunctions.getRegularFont( getContext() ) );
        textViewWeaponTitleKills.setTypeface( mCommonFunctions.getRegularFont( getContext() ) );
        textTitleKillsPerRound.setTypeface( mCommonFunctions.getRegularFont( getContext() ) );
        textTitleDamagePerRound.setTypeface( mCommonFunctions.getRegularFont( getContext() ) );

        textViewWeaponInfo.setText( R.string.weapons_fragment_info );
        textViewWeaponTitleWeapon.setText( R.string.weapons_fragment_weapon );
        textViewWeaponTitleKills.setText( R.string.graph_data_kills );

        // For these three queue ids the per-round headers are removed with GONE, so the other
        // headers take up their space. Any other id, including "not_found", gets text in both
        // headers.
        switch ( currentQueueId ) {
            case "deathmatch":
            case "ggteam":
            case "hurm":
                textTitleKillsPerRound.setVisibility( View.GONE );
                textTitleDamagePerRound.setVisibility( View.GONE );
                break;
            default:
                textTitleKillsPerRound.setText( R.string.weapons_fragment_avg_kills_per_round );
                textTitleDamagePerRound.setText( R.string.weapons_fragment_avg_dmg_per_round );
                break;
        }
    }

    /**
     * The queue id is also passed to the adapter, so the rows are bound with the same mode the
     * headers were set up for.
     */
    private void setWeaponDataRecyclerView( View view, String currentQueueId, ArrayList<WeaponData> listOfWeaponData ) {
        RecyclerView weaponRecyclerView = view.findViewById( R.id.recycler_view_weapon_data );
        if ( listOfWeaponData.size() > 0 ) {
            // One-span grid used as a plain vertical list, as in the match summary list; vertical
            // scrolling is always reported as allowed.
            LinearLayoutManager mLayoutManager = new GridLayoutManager( getContext(), 1 ) {

                @Override
                public boolean canScrollVertically() {
                    return true;
                }

            };
            weaponRecyclerView.setLayoutManager( mLayoutManager );
            WeaponDataRecyclerViewAdapter mAdapter = new WeaponDataRecyclerViewAdapter( getContext(),
                    currentQueueId, listOfWeaponData );
            weaponRecyclerView.setAdapter( mAdapter );
        } else {
            TextView textViewNoRecentGames = view.findViewById( R.id.text_view_no_data_for_game_mode );
            textViewNoRecentGames.setTypeface( mCommonFunctions.getRegularFont( getContext() ) );
            textViewNoRecentGames.setText( R.string.summary_fragment_no_recent_games );
            // Header row and list are both GONE, leaving only the message in view.
            mLinearLayoutWeaponStatsMain.setVisibility( View.GONE );
            weaponRecyclerView.setVisibility( View.GONE );
            textViewNoRecentGames.setVisibility( View.VISIBLE );
        }
    }

    /**
     * Index 0 returns the input list itself. Indexes 1 to 6 each keep weapons of one damage type
     * name, e.g. 4 keeps only "SMG". Any other index returns an empty list, because no case adds
     * to it.
     */
    private ArrayList<WeaponData> filterList( final int filterMode, final ArrayList<WeaponData> listOfWeaponData ) {

        if( filterMode != 0 ) {
            ArrayList<WeaponData> filteredWeaponDataList = new ArrayList<>();
            switch ( filterMode ) {
                case 1:
                    checkForWeaponType( "Heavy", listOfWeaponData, filteredWeaponDataList );
                    break;
                case 2:
                    checkForWeaponType( "Shotgun", listOfWeaponData, filteredWeaponDataList );
                    break;
                case 3:
                    checkForWeaponType( "Sidearm", listOfWeaponData, filteredWeaponDataList );
                    break;
                case 4:
                    checkForWeaponType( "SMG", listOfWeaponData, filteredWeaponDataList );
                    break;
                case 5:
                    checkForWeaponType( "Sniper", listOfWeaponData, filteredWeaponDataList );
                    break;
                case 6:
                    checkForWeaponType( "Rifle", listOfWeaponData, filteredWeaponDataList );
                    break;
            }
            return filteredWeaponDataList;
        } else {
            return listOfWeaponData;
        }
    }

    /**
     * Appends, in input order, each weapon whose damage item, looked up through getGunInfoById
     * with "Weapon", has a damage type name exactly equal to weaponTypeToMatch. The comparison is
     * case-sensitive, and the output list is filled in place instead of returned.
     */
    private void checkForWeaponType( final String weaponTypeToMatch, final ArrayList<WeaponData> listOfWeaponData,
                                     final ArrayList<WeaponData> filteredWeaponDataList ) {
        for ( int i = 0; i < listOfWeaponData.size(); i++ ) {
            if ( mCommonFunctions.getGunInfoById( listOfWeaponData.get( i ).getDamageItem(), "Weapon" )
                    .getDamageTypeName().equals( weaponTypeToMatch ) ) {
                filteredWeaponDataList.add( listOfWeaponData.get( i ) );
            }
        }
    }

    /**
     * Each comparator compares the second element with the first, which gives descending order:
     * kills of 5, 12 and 9 sort to 12, 9, 5. Collections.sort is stable, so equal values keep
     * their filtered order. Modes outside 0 to 8 leave the filtered order as it is. The list is
     * sorted in place and the same object is returned.
     */
    private ArrayList<WeaponData> sortList( final int sortMode, final ArrayList<WeaponData> listOfWeaponData ) {

        switch ( sortMode ) {
            case 0:
                Collections.sort( listOfWeaponData, (weaponData1, weaponData2) -> weaponData2.getKills().compareTo( weaponData1.getKills() ) );
                break;
            case 1:
                Collections.sort( listOfWeaponData, (weaponData1, weaponData2) -> weaponData2.getKillsPerRound().compareTo( weaponData1.getKillsPerRound() ) );
                break;
            case 2:
                Collections.sort( listOfWeaponData, (weaponData1, weaponData2) -> weaponData2.getDamagePerRound().compareTo( weaponData1.getDamagePerRound() ) );
                break;
            case 3:
                Collections.sort( listOfWeaponData, (weaponData1, weaponData2) -> weaponData2.getHeadShotPercentage().compareTo( weaponData1.getHeadShotPercentage() ) );
                break;
            case 4:
                Collections.sort( listOfWeaponData, (weaponData1, weaponData2) -> weaponData2.getBodyShotPercentage().compareTo( weaponData1.getBodyShotPercentage() ) );
                break;
            case 5:
                Collections.sort( listOfWeaponData, (weaponData1, weaponData2) -> weaponData2.getLegShotPercentage().compareTo( weaponData1.getLegShotPercentage() ) );
                break;
            case 6:
                Collections.sort( listOfWeaponData, (weaponData1, weaponData2) -> weaponData2.getHeadShotCount().compareTo( weaponData1.getHeadShotCount() ) );
                break;
            case 7:
                Collections.sort( listOfWeaponData, (weaponData1, weaponData2) -> weaponData2.getBodyShotCount().compareTo( weaponData1.getBodyShotCount() ) );
                break;
            case 8:
                Collections.sort( listOfWeaponData, (weaponData1, weaponData2) -> weaponData2.getLegShotCount().compareTo( weaponData1.getLegShotCount() ) );
                break;
        }
        return listOfWeaponData;
    }

    /**
     * The two bitmaps come from the caller and are drawn above this fragment's own captures.
     * isShare chooses sharing over saving. Nothing happens when the fragment is not attached to an
     * activity.
     */
    public void takeScreenshot( Bitmap playerSelectBitmap, Bitmap gameModeSelectBitmap,
                                final boolean isShare ) {
        if ( getActivity() != null ) {
            // Stays null when the list is empty; only the non-empty combine path reads it.
            Bitmap mainLinearLayoutBitmap = null;

            // Check if list is empty.
            if ( !isListEmpty ) {
                // Take screenshot.
                getActivity().getWindow().getDecorView().setDrawingCacheEnabled( true );

                // Assign the image bitmap.
                mainLinearLayoutBitmap = mCommonFunctions.getBitmapFromView( getContext(), mLinearLayoutWeaponStatsMain,
                        mLinearLayoutWeaponStatsMain.getHeight(), mLinearLayoutWeaponStatsMain.getWidth() );

                // Clear the cache.
                getActivity().getWindow().getDecorView().setDrawingCacheEnabled( false );
            }

            // Take screenshot.
            getActivity().getWindow().getDecorView().setDrawingCacheEnabled( true );

            // Assign the image bitmap.
            Bitmap nestedScrollViewWeaponDataBitmap = mCommonFunctions.getBitmapFromView( getContext(),
                    mNestedScrollViewWeaponData, mNestedScrollViewWeaponData.getChildAt( 0 ).getHeight(),
                    mNestedScrollViewWeaponData.getWidth() );

            // Clear the cache.
            getActivity().getWindow().getDecorView().setDrawingCacheEnabled( false );

            // Take screenshot.
            getActivity().getWindow().getDecorView().setDrawingCacheEnabled( true );

            // The combine method chosen here follows isListEmpty, matching whether the header
            // bitmap was captured above.
            Bitmap bitmapToProcess;
            // Check if list is empty.
            if ( isListEmpty ) {
                // Combine the player select, game mode select and nested scroll view bitmaps.
                bitmapToProcess = combineImagesWhenListIsEmpty( playerSelectBitmap, gameModeSelectBitmap, nestedScrollViewWeaponDataBitmap );
            } else {
                // Combine the player select, game mode select, main linear layout and nested scroll view bitmaps.
                bitmapToProcess = combineImagesWhenListIsNotEmpty( playerSelectBitmap, gameModeSelectBitmap,
                        mainLinearLayoutBitmap, nestedScrollViewWeaponDataBitmap );
            }

            // Clear the cache.
            getActivity().getWindow().getDecorView().setDrawingCacheEnabled( false );

            // Check if share is clicked.
            if ( isShare ) {
                // The share path writes a JPEG file and hands it on; the other path passes the
                // bitmap straight to saveToGallery.
                shareToSocialMedia( bitmapToProcess );
            } else {
                // Save the screenshot to gallery.
                mCommonFunctions.saveToGallery( bitmapToProcess, getContext(), true );
            }
        }
    }

    /**
     * The canvas is as wide as the game mode bitmap plus a 10dp margin. It is as tall as all four
     * bitmaps plus that one margin. Example: if getDpValueInPx returns 30 for 10dp and 15 for 5dp,
     * a normal device gets a width of gameModeWidth + 30 and draws every bitmap at x = 15. An old
     * device gets gameModeWidth + 15 and x = 7.5, because the size divides by (int) 2 as an
     * integer while the draw offsets divide by a float.
     */
    private Bitmap combineImagesWhenListIsNotEmpty( final Bitmap playerSelectBitmap, final Bitmap gameModeSelectBitmap,
                                                    final Bitmap mainLinearLayoutBitmap, final Bitmap nestedScrollViewWeaponDataBitmap ) {

        // Check if it's an old device
        float scaleFactorOverride = 1;
        // On old devices every margin, both in the canvas size and in the draw offsets, is divided
        // by 2.
        if ( mCommonFunctions.isOldDevice() ) {
            // Override scale of 2 for old devices.
            scaleFactorOverride = 2.0f;
        }

        // Create a bitmap to hold the screenshots.
        Bitmap bitmap = Bitmap.createBitmap( gameModeSelectBitmap.getWidth() +
                        getDpValueInPx( 10.0f ) / (int) scaleFactorOverride,
                playerSelectBitmap.getHeight() + gameModeSelectBitmap.getHeight() +
                        mainLinearLayoutBitmap.getHeight() + getDpValueInPx( 10.0f )
                        / (int) scaleFactorOverride + nestedScrollViewWeaponDataBitmap.getHeight(),
                Bitmap.Config.ARGB_8888 );

        Canvas canvas = new Canvas( bitmap );
        // The background fill shows through the margins and any area no bitmap covers. Example
        // with bitmap heights of player 200, game mode 100, header 50 and list 1000, and a 30 px
        // margin: the canvas is 1380 px tall and the bitmaps start at y = 15, 230, 330 and 380, so
        // the list ends flush with the bottom edge.
        canvas.drawColor( ContextCompat.getColor( getContext(), R.color.colorDarkBlue ) );

        // Draw the player select screenshot.
        canvas.drawBitmap( playerSelectBitmap,
                getDpValueInPx( 5.0f ) / scaleFactorOverride,
                getDpValueInPx( 5.0f ) / scaleFactorOverride,
                null );

        // Draw the game mode select screenshot.
        canvas.drawBitmap( gameModeSelectBitmap,
                getDpValueInPx( 5.0f ) / scaleFactorOverride,
                playerSelectBitmap.getHeight() + getDpValueInPx( 10.0f ) / scaleFactorOverride,
                null );

        // Draw the main linear layout screenshot.
        canvas.drawBitmap( mainLinearLayoutBitmap,
                getDpValueInPx( 5.0f ) / scaleFactorOverride,
                playerSelectBitmap.getHeight() + gameModeSelectBitmap.getHeight() +
                        getDpValueInPx( 10.0f ) / scaleFactorOverride,
                null );

        // Draw the nested scroll view screenshot.
        canvas.drawBitmap( nestedScrollViewWeaponDataBitmap,
                getDpValueInPx( 5.0f ) / scaleFactorOverride,
                playerSelectBitmap.getHeight() + gameModeSelectBitmap.getHeight() +
                        mainLinearLayoutBitmap.getHeight() + getDpValueInPx( 10.0f ) / scaleFactorOverride,
                null );

        return bitmap;
    }

    /**
     * Same stack without the header bitmap: the list bitmap starts right after the game mode
     * bitmap, at playerHeight + gameModeHeight + 10dp. The canvas height is the three heights plus
     * that one margin.
     */
    private Bitmap combineImagesWhenListIsEmpty( final Bitmap playerSelectBitmap, final Bitmap gameModeSelectBitmap,
                                                 final Bitmap nestedScrollViewWeaponDataBitmap ) {

        // Check if it's an old device
        float scaleFactorOverride = 1;
        if ( mCommonFunctions.isOldDevice() ) {
            // Override scale of 2 for old devices.
            scaleFactorOverride = 2.0f;
        }

        // Create a bitmap to hold the screenshots.
        Bitmap bitmap = Bitmap.createBitmap( gameModeSelectBitmap.getWidth() +
                        getDpValueInPx( 10.0f ) / (int) scaleFactorOverride,
                playerSelectBitmap.getHeight() + gameModeSelectBitmap.getHeight() +
                        getDpValueInPx( 10.0f ) / (int) scaleFactorOverride +
                        nestedScrollViewWeaponDataBitmap.getHeight(),
                Bitmap.Config.ARGB_8888 );

        Canvas canvas = new Canvas( bitmap );
        // Example with heights of player 200, game mode 100 and list 1000, and a 30 px margin: the
        // canvas is 1330 px tall and the bitmaps start at y = 15, 230 and 330.
        canvas.drawColor( ContextCompat.getColor( getContext(), R.color.colorDarkBlue ) );

        // Draw the player select screenshot.
        canvas.drawBitmap( playerSelectBitmap,
                getDpValueInPx( 5.0f ) / scaleFactorOverride,
                getDpValueInPx( 5.0f ) / scaleFactorOverride,
                null );

        // Draw the game mode select screenshot.
        canvas.drawBitmap( gameModeSelectBitmap,
                getDpValueInPx( 5.0f ) / scaleFactorOverride,
                playerSelectBitmap.getHeight() + getDpValueInPx( 10.0f ) / scaleFactorOverride,
                null );

        // Draw the nested scroll view screenshot.
        canvas.drawBitmap( nestedScrollViewWeaponDataBitmap,
                getDpValueInPx( 5.0f ) / scaleFactorOverride,
                playerSelectBitmap.getHeight() + gameModeSelectBitmap.getHeight() +
                        getDpValueInPx( 10.0f ) / scaleFactorOverride,
                null );

        return bitmap;
    }

    /**
     * Writes the bitmap as an 80-quality JPEG into a SpikeStats folder under the app's external
     * pictures directory, then passes the file to shareScreenshot. An IOException is printed, and
     * shareScreenshot is then not reached.
     */
    private void shareToSocialMedia( Bitmap bitmap ) {
        try {
            // The current time to the second goes into the file name; hh is the 12-hour hour
            // field.
            CharSequence format = DateFormat.format( "MM-dd-yyyy_hh-mm-ss", new Date() );

            // Save the file for use with the share intent.
            File file = new File( getActivity().getExternalFilesDir( Environment.DIRECTORY_PICTURES ),
                    "SpikeStats" );
            // A missing folder is created; an existing one is passed to deleteRecursively.
            if( !file.exists() ) {
                file.mkdir();
            } else {
                mCommonFunctions.deleteRecursively( file );
            }
            // The file name is "SpikeStats-", then the formatted time, then ".jpeg", inside the
            // folder above.
            file = new File( file + "/SpikeStats-" + format + ".jpeg" );

            FileOutputStream fileOutputStream = new FileOutputStream( file );
            // 80 on the 0 to 100 JPEG quality scale; the stream is flushed and closed before the
            // file is handed on for sharing.
            bitmap.compress( Bitmap.CompressFormat.JPEG, 80, fileOutputStream );
            fileOutputStream.flush();
            fileOutputStream.close();
            mCommonFunctions.shareScreenshot( getContext(), file );
        } catch ( IOException e ) {
            e.printStackTrace();
        }
    }

    /**
     * Returns whole pixels, so callers dividing the result by an int get integer division while a
     * float divisor keeps the fraction.
     */
    private int getDpValueInPx( final Float valueToBeChanges ) {
        return mCommonFunctions.getDpValueInPx( getContext(), valueToBeChanges );
    }

}
