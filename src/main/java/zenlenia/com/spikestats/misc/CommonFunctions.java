/*
 * Turns game identifiers into localized text and drawables: agent IDs, ability slots, weapon IDs
 * and names, rank tiers, map paths and queue IDs. It also shows toasts and snackbars, captures and
 * saves screenshots, and keeps the books for ads, rewards, tokens and settings. Nearly all
 * persistent state lives in the private SharedPreferences file "player_preferences", read and
 * written by matching getter and setter pairs, with timestamps in epoch milliseconds and periods
 * in seconds or hours. Weapon data moves in stages: getGunInfoById produces an English name and
 * category, and getLocalizedDamageItemName and getGunIcon switch on those same strings. The only
 * instance state is the rewarded-ad listener, which the asynchronous rewarded-ad load reads when
 * its callback fires.
 */
package zenlenia.com.spikestats.misc;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.format.DateFormat;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.AlignmentSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.FragmentManager;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import zenlenia.com.spikestats.R;
import zenlenia.com.spikestats.ads.AdManager;
import zenlenia.com.spikestats.dataModels.AgentRoleInfo;
import zenlenia.com.spikestats.dataModels.DamageInfo;
import zenlenia.com.spikestats.dataModels.FavoritePlayerInfo;
import zenlenia.com.spikestats.dataModels.PromptOptionsInfo;
import zenlenia.com.spikestats.dataModels.TokenTransactionData;
import zenlenia.com.spikestats.fragments.InfoDialogFragment;
import zenlenia.com.spikestats.fragments.PromptSelectionDialogFragment;
import zenlenia.com.spikestats.translations.LocaleHelper;
import zenlenia.com.spikestats.viewModels.CustomTypeFaceSpan;

import es.dmoral.toasty.Toasty;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

/**
 * Keeps no caches: every call rereads preferences or resources. Separate instances therefore
 * behave alike, except for the rewarded-ad listener that each instance holds and that only its own
 * loadRewardedAd calls report to.
 */
public class CommonFunctions {
    /**
     * Read inside the rewarded-ad load callback at the moment the ad arrives, not when the load
     * starts. A listener registered after loadRewardedAd was called but before loading finishes is
     * still notified, and null means nobody is told.
     */
    private RewardedAdLoadListener mRewardedAdLoadListener;
    /**
     * Both storage permissions are requested together by requestStoragePermission.
     * checkStoragePermission tests only the write permission.
     */
    private static final String[] PERMISSION_STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    /**
     * Replaces any earlier listener, and passing null turns notifications off. Only rewarded loads
     * started through this same instance reach the listener, because the callback reads this
     * instance's field.
     */
    public void setRewardedAdLoadListener(RewardedAdLoadListener rewardedAdLoadListener) {
        mRewardedAdLoadListener = rewardedAdLoadListener;
    }

    // Get the regular font for the app
    public Typeface getRegularFont(Context context) {
        // Resources.getFont exists only from API 26. Older devices load the same font resource
        // through ResourcesCompat, so callers get the menu font on every supported version.
        if(Build.VERSION.SDK_INT >= 26) {
            return context.getResources().getFont(R.font.valorant_menu_font);
        } else {
            return ResourcesCompat.getFont(context, R.font.valorant_menu_font);
        }
    }

    // Get the title font for the app
    public Typeface getTitleFont(Context context) {
        // Same API 26 split as getRegularFont, applied to the header font resource.
        if(Build.VERSION.SDK_INT >= 26) {
            return context.getResources().getFont(R.font.valorant_header_font);
        } else {
            return ResourcesCompat.getFont(context, R.font.valorant_header_font);
        }
    }

    // Get the agent's name matching the IDs
    public String getAgentName(Context context, String agentID) {
        // Every agent ID listed here also appears in getAgentThumbnailDrawableByCharacterId,
        // getAgentRoleInfo, getAbilityIcon and getAbilityInfo, so adding an agent means updating
        // all five switches. IDs are matched case-sensitively, and switching on a null String
        // throws NullPointerException.
        switch (agentID) {
            case "0e38b510-41a8-5780-5e8f-568b2a4f2d6c":
                return context.getString(R.string.agent_iso);
            case "707eab51-4836-f488-046a-cda6bf494859":
                return context.getString(R.string.agent_viper);
            case "9f0d8ba9-4140-b941-57d3-a7ad57c6b417":
                return context.getString(R.string.agent_brimstone);
            case "e370fa57-4757-3604-3648-499e1f642d3f":
                return context.getString(R.string.agent_gekko);
            case "5f8d3a7f-467b-97f3-062c-13acf203c006":
                return context.getString(R.string.agent_breach);
            case "cc8b64c8-4b25-4ff9-6e7f-37b4da43d235":
                return context.getString(R.string.agent_deadlock);
            case "601dbbe7-43ce-be57-2a40-4abd24953621":
                return context.getString(R.string.agent_kayo);
            case "bb2a4828-46eb-8cd1-e765-15848195d751":
                return context.getString(R.string.agent_neon);
            case "41fb69c1-4189-7b37-f117-bcaf1e96f1bf":
                return context.getString(R.string.agent_astra);
            case "df1cb487-4902-002e-5c17-d28e83e78588":
                return context.getString(R.string.agent_waylay);
            case "95b78ed7-4637-86d9-7e41-71ba8c293152":
                return context.getString(R.string.agent_harbor);
            case "efba5359-4016-a1e5-7626-b1ae76895940":
                return context.getString(R.string.agent_vyse);
            case "8e253930-4c05-31dd-1b6c-968525494517":
                return context.getString(R.string.agent_omen);
            case "569fdd95-4d10-43ab-ca70-79becc718b46":
                return context.getString(R.string.agent_sage);
            case "6f2a04ca-43e0-be17-7f36-b3908627744d":
                return context.getString(R.string.agent_skye);
            case "1dbf2edd-4729-0984-3115-daa5eed44993":
                return context.getString(R.string.agent_clove);
            case "add6443a-41bd-e414-f6ad-e58d267f4e95":
                return context.getString(R.string.agent_jett);
            case "b444168c-4e35-8076-db47-ef9bf368f384":
                return context.getString(R.string.agent_tejo);
            case "eb93336a-449b-9c1b-0a54-a891f7921d69":
                return context.getString(R.string.agent_phoenix);
            case "1e58de9c-4950-5125-93e9-a0aee9f98746":
                return context.getString(R.string.agent_killjoy);
            case "117ed9e3-49f3-6512-3ccf-0cada7e3823b":
                return context.getString(R.string.agent_cypher);
            case "7f94d92c-4234-0a36-9646-3a87eb8b5c89":
                return context.getString(R.string.agent_yoru);
            case "320b2a48-4d9b-a075-30f1-1f93a9b638fa":
                return context.getString(R.string.agent_sova);
            case "22697a3d-45bf-8dd7-4fec-84a9e28c69d7":
                return context.getString(R.string.agent_chamber);
            case "f94c3b30-42be-e959-889c-5aa313dba261":
                return context.getString(R.string.agent_raze);
            case "dade69b4-4f5a-8528-247b-219e5a1facd6":
                return context.getString(R.string.agent_fade);
            case "a3bfb853-43b2-7238-a4f1-ad90e9e46bcc":
                return context.getString(R.string.agent_reyna);
            // An unrecognized ID still yields displayable text, the generic new-agent string,
            // rather than null.
            default:
                return context.getString(R.string.agent_new_agent);
        }
    }

    // Return the agent's thumbnail
    public Drawable getAgentThumbnailDrawableByCharacterId(Context context, String agentID) {
        // Uses the same ID set as getAgentName. A null agentID throws in the switch, as in the
        // other ID lookups in this class.
        switch (agentID) {
            case "0e38b510-41a8-5780-5e8f-568b2a4f2d6c":
                return ContextCompat.getDrawable(context, R.drawable.agent_iso);
            case "707eab51-4836-f488-046a-cda6bf494859":
                return ContextCompat.getDrawable(context, R.drawable.agent_viper);
            case "9f0d8ba9-4140-b941-57d3-a7ad57c6b417":
                return ContextCompat.getDrawable(context, R.drawable.agent_brimstone);
            case "e370fa57-4757-3604-3648-499e1f642d3f":
                return ContextCompat.getDrawable(context, R.drawable.agent_gekko);
            case "5f8d3a7f-467b-97f3-062c-13acf203c006":
                return ContextCompat.getDrawable(context, R.drawable.agent_breach);
            case "cc8b64c8-4b25-4ff9-6e7f-37b4da43d235":
                return ContextCompat.getDrawable(context, R.drawable.agent_deadlock);
            case "601dbbe7-43ce-be57-2a40-4abd24953621":
                return ContextCompat.getDrawable(context, R.drawable.agent_kayo);
            case "bb2a4828-46eb-8cd1-e765-15848195d751":
                return ContextCompat.getDrawable(context, R.drawable.agent_neon);
            case "41fb69c1-4189-7b37-f117-bcaf1e96f1bf":
                return ContextCompat.getDrawable(context, R.drawable.agent_astra);
            case "df1cb487-4902-002e-5c17-d28e83e78588":
                return ContextCompat.getDrawable(context, R.drawable.agent_waylay);
            case "95b78ed7-4637-86d9-7e41-71ba8c293152":
                return ContextCompat.getDrawable(context, R.drawable.agent_harbor);
            case "efba5359-4016-a1e5-7626-b1ae76895940":
                return ContextCompat.getDrawable(context, R.drawable.agent_vyse);
            case "8e253930-4c05-31dd-1b6c-968525494517":
                return ContextCompat.getDrawable(context, R.drawable.agent_omen);
            case "569fdd95-4d10-43ab-ca70-79becc718b46":
                return ContextCompat.getDrawable(context, R.drawable.agent_sage);
            case "6f2a04ca-43e0-be17-7f36-b3908627744d":
                return ContextCompat.getDrawable(context, R.drawable.agent_skye);
            case "1dbf2edd-4729-0984-3115-daa5eed44993":
                return ContextCompat.getDrawable(context, R.drawable.agent_clove);
            case "add6443a-41bd-e414-f6ad-e58d267f4e95":
                return ContextCompat.getDrawable(context, R.drawable.agent_jett);
            case "b444168c-4e35-8076-db47-ef9bf368f384":
                return ContextCompat.getDrawable(context, R.drawable.agent_tejo);
            case "eb93336a-449b-9c1b-0a54-a891f7921d69":
                return ContextCompat.getDrawable(context, R.drawable.agent_phoenix);
            case "1e58de9c-4950-5125-93e9-a0aee9f98746":
                return ContextCompat.getDrawable(context, R.drawable.agent_killjoy);
            case "117ed9e3-49f3-6512-3ccf-0cada7e3823b":
                return ContextCompat.getDrawable(context, R.drawable.agent_cypher);
            case "7f94d92c-4234-0a36-9646-3a87eb8b5c89":
                return ContextCompat.getDrawable(context, R.drawable.agent_yoru);
            case "320b2a48-4d9b-a075-30f1-1f93a9b638fa":
                return ContextCompat.getDrawable(context, R.drawable.agent_sova);
            case "22697a3d-45bf-8dd7-4fec-84a9e28c69d7":
                return ContextCompat.getDrawable(context, R.drawable.agent_chamber);
            case "f94c3b30-42be-e959-889c-5aa313dba261":
                return ContextCompat.getDrawable(context, R.drawable.agent_raze);
            case "dade69b4-4f5a-8528-247b-219e5a1facd6":
                return ContextCompat.getDrawable(context, R.drawable.agent_fade);
            case "a3bfb853-43b2-7238-a4f1-ad90e9e46bcc":
                return ContextCompat.getDrawable(context, R.drawable.agent_reyna);
            // Unknown IDs return the placeholder drawable instead of null, so an image view always
            // receives something to draw.
            default:
                return ContextCompat.getDrawable(context, R.drawable.ic_placeholder_128x128);
        }
    }

    // Return the agent's icon and its role
    public AgentRoleInfo getAgentRoleInfo(Context context, String agentID) {
        // Groups the agent IDs by role. The controller drawable pairs with 1, duelist with 2,
        // initiator with 3 and sentinel with 4. Cases stacked without a break share the return
        // below them, so moving an ID between groups changes both its icon and its number.
        switch (agentID) {
            case "707eab51-4836-f488-046a-cda6bf494859":
            case "9f0d8ba9-4140-b941-57d3-a7ad57c6b417":
            case "41fb69c1-4189-7b37-f117-bcaf1e96f1bf":
            case "95b78ed7-4637-86d9-7e41-71ba8c293152":
            case "8e253930-4c05-31dd-1b6c-968525494517":
            case "1dbf2edd-4729-0984-3115-daa5eed44993":
                return new AgentRoleInfo(ContextCompat.getDrawable(context, R.drawable.role_controller), 1);
            case "e370fa57-4757-3604-3648-499e1f642d3f":
            case "5f8d3a7f-467b-97f3-062c-13acf203c006":
            case "601dbbe7-43ce-be57-2a40-4abd24953621":
            case "6f2a04ca-43e0-be17-7f36-b3908627744d":
            case "b444168c-4e35-8076-db47-ef9bf368f384":
            case "320b2a48-4d9b-a075-30f1-1f93a9b638fa":
            case "dade69b4-4f5a-8528-247b-219e5a1facd6":
                return new AgentRoleInfo(ContextCompat.getDrawable(context, R.drawable.role_initiator), 3);
            case "cc8b64c8-4b25-4ff9-6e7f-37b4da43d235":
            case "efba5359-4016-a1e5-7626-b1ae76895940":
            case "569fdd95-4d10-43ab-ca70-79becc718b46":
            case "1e58de9c-4950-5125-93e9-a0aee9f98746":
            case "117ed9e3-49f3-6512-3ccf-0cada7e3823b":
            case "22697a3d-45bf-8dd7-4fec-84a9e28c69d7":
                return new AgentRoleInfo(ContextCompat.getDrawable(context, R.drawable.role_sentinel), 4);
            case "0e38b510-41a8-5780-5e8f-568b2a4f2d6c":
            case "bb2a4828-46eb-8cd1-e765-15848195d751":
            case "df1cb487-4902-002e-5c17-d28e83e78588":
            case "add6443a-41bd-e414-f6ad-e58d267f4e95":
            case "eb93336a-449b-9c1b-0a54-a891f7921d69":
            case "7f94d92c-4234-0a36-9646-3a87eb8b5c89":
            case "f94c3b30-42be-e959-889c-5aa313dba261":
            case "a3bfb853-43b2-7238-a4f1-ad90e9e46bcc":
                return new AgentRoleInfo(ContextCompat.getDrawable(context, R.drawable.role_duelist), 2);
            default:
                // 0 together with the placeholder marks an ID found in no role group. This is the
                // result for any ID missing from the stacked cases above.
                return new AgentRoleInfo(ContextCompat.getDrawable(context, R.drawable.ic_placeholder_128x128), 0);
        }
    }

    // Display a toast with an error
    public void displayNegativeToast(Context context, String text, int duration) {
        // A null context makes this a silent no-op, so callers whose activity may already be gone
        // need no check of their own.
        if(context != null) {
            // The logo drawable is the icon, the red color resource is the background tint and
            // white is the text color. The two trailing true flags are passed straight to Toasty.
            Toast toast = Toasty.custom(context, text,
                    ContextCompat.getDrawable(context, R.drawable.ic_spike_stats_logo),
                    context.getResources().getColor(R.color.colorValorantRed),
                    context.getResources().getColor(R.color.colorWhite),
                    duration, true, true);
            toast.show();
        }
    }

    // Display a toast with a success message
    public void displayPositiveToast(Context context, String text, int duration) {
        if(context != null) {
            // Differs from displayNegativeToast only in the win-green background color.
            Toast toast = Toasty.custom(context, text,
                    ContextCompat.getDrawable(context, R.drawable.ic_spike_stats_logo),
                    context.getResources().getColor(R.color.colorValorantWinGreen),
                    context.getResources().getColor(R.color.colorWhite),
                    duration, true, true);
            toast.show();
        }
    }

    // Display a custom snackbar
    public void displaySnackbar(Context context, View view, String text, boolean isPositive, int duration) {
        // Only the context is null-checked. The view must be non-null and attached below a
        // suitable parent, because Snackbar.make walks up from it to find where to place the bar.
        if(context != null) {
            // Define the different parts of the snackbar
            final Snackbar snackbar = Snackbar.make(view, text, duration);
            View snackbarView = snackbar.getView();
            int color;

            // Depending on the type of information, set the color of the background
            if(isPositive) {
                // The Alpha92 color variants are used here, not the opaque colors the toasts use.
                color = R.color.colorValorantWinGreenAlpha92;
            } else {
                color = R.color.colorValorantRedAlpha92;
            }
            // The background color goes on the snackbar's root view, which replaces the default
            // dark background for both message kinds.
            snackbarView.setBackgroundColor(ContextCompat.getColor(context, color));

            // Customize the text of the snackbar
            TextView textView = snackbarView.findViewById(R.id.snackbar_text);
            textView.setTextColor(ContextCompat.getColor(context, R.color.colorWhite));
            textView.setTypeface(getRegularFont(context));
            // 16 is in scaled pixels, so the text follows the user's system font size setting.
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);

            // Align the text to the center
            textView.setTextAlignment(TextView.TEXT_ALIGNMENT_CENTER);

            // Display the snackbar
            snackbar.show();
        }
    }

    // Same as the display toast, but this one also returns the toast object
    public Toast displayAndReturnToastObject(Context context, String text, int duration, boolean isPositive) {
        // Returns null when the context is null. Callers that keep the toast must check the result
        // before using it.
        if(context != null) {
            Toast toast;
            Drawable drawable = ContextCompat.getDrawable(context, R.drawable.ic_spike_stats_logo);
            // isPositive chooses green over red. The toast is already showing by the time it is
            // returned.
            if(isPositive) {
                toast = Toasty.custom(context, text, drawable,
                        context.getResources().getColor(R.color.colorValorantWinGreen),
                        context.getResources().getColor(R.color.colorWhite),
                        duration, true, true);
            } else {
                toast = Toasty.custom(context, text, drawable,
                        context.getResources().getColor(R.color.colorValorantRed),
                        context.getResources().getColor(R.color.colorWhite),
                        duration, true, true);
            }

            toast.show();
            return toast;
        } else {
            return null;
        }
    }

    // Get the current time in milliseconds
    public long getCurrentDateInMillis() {
        // Wrapping the time in a Date and calling getTime gives back the same millisecond value.
        // Every timestamp this class stores comes from here, in epoch milliseconds.
        return new Date(System.currentTimeMillis()).getTime();
    }

    // Calculate the number of seconds that have passed since a specified time
    public long getSecondsPassed(Long oldTime) {
        // oldTime is in milliseconds and is unboxed, so null throws NullPointerException. Integer
        // division truncates: now 10,500 and oldTime 7,000 give 3, not 3.5. Passing 0 yields the
        // whole epoch in seconds, which is far larger than any period compared against it below.
        return (getCurrentDateInMillis() - oldTime) / 1000L;
    }

    // Return true when the current time is within 600000ms (10 minutes) of the given expiration time,
    // to trigger a refresh
    public boolean shouldRefreshIdToken(Long expirationMillis) {
        // The argument is an expiry time in epoch milliseconds. Example: 1,000,000,000 starts
        // returning true once now passes 999,400,000, and an expiry already in the past also
        // returns true.
        return (getCurrentDateInMillis() > (expirationMillis - 600000L));
    }

    // Get the icon for each ability. If the ability ID does not exist, return null.
    public Drawable getAbilityIcon(Context context, String agentID, String abilityID) {
        // Stays null unless both IDs match. An unknown agent and a known agent with an unknown
        // slot both return null, so callers must handle a missing icon.
        Drawable drawable = null;
        switch (agentID) {
            case "0e38b510-41a8-5780-5e8f-568b2a4f2d6c":
                // Iso
                switch (abilityID) {
                    // Every agent uses the same four slot strings: Ability1, Ability2,
                    // GrenadeAbility and Ultimate. Matching is exact and case-sensitive, so any
                    // other spelling leaves the drawable null.
                    case "Ability1":
                        drawable = ContextCompat.getDrawable(context, R.drawable.iso_ability1);
                        break;
                    case "Ability2":
                        drawable = ContextCompat.getDrawable(context, R.drawable.iso_ability2);
                        break;
                    case "GrenadeAbility":
                        drawable = ContextCompat.getDrawable(context, R.drawable.iso_grenade);
                        break;
                    case "Ultimate":
                        drawable = ContextCompat.getDrawable(context, R.drawable.iso_ultimate);
                        break;
                }
                // Each outer case needs this break. Without it, control would fall into the next
                // agent's inner switch, match the same slot again and overwrite the drawable with
                // the wrong agent's icon.
                break;
            case "707eab51-4836-f488-046a-cda6bf494859":
                // Viper
                switch (abilityID) {
                    case "Ability1":
                        drawable = ContextCompat.getDrawable(context, R.drawable.viper_ability1);
                        break;
                    case "Ability2":
                        drawable = ContextCompat.getDrawable(context, R.drawable.viper_ability2);
                        break;
                    case "GrenadeAbility":
                        drawable = ContextCompat.getDrawable(context, R.drawable.viper_grenade);
                        break;
                    case "Ultimate":
                        drawable = ContextCompat.getDrawable(context, R.drawable.viper_ultimate);
                        break;
                }
                break;
            case "9f0d8ba9-4140-b941-57d3-a7ad57c6b417":
                // Brimstone
                switch (abilityID) {
                    case "Ability1":
                        drawable = ContextCompat.getDrawable(context, R.drawable.brimstone_ability1);
                        break;
                    case "Ability2":
                        drawable = ContextCompat.getDrawable(context, R.drawable.brimstone_ability2);
                        break;
                    case "GrenadeAbility":
                        drawable = ContextCompat.getDrawable(context, R.drawable.brimstone_grenade);
                        break;
                    case "Ultimate":
                        drawable = ContextCompat.getDrawable(context, R.drawable.brimstone_ultimate);
                        break;
                }
                break;
            case "e370fa57-4757-3604-3648-499e1f642d3f":
                // Gekko
                switch (abilityID) {
                    case "Ability1":
                        drawable = ContextCompat.getDrawable(context, R.drawable.gekko_ability1);
                        break;
                    case "Ability2":
                        drawable = ContextCompat.getDrawable(context, R.drawable.gekko_ability2);
                        break;
                    case "GrenadeAbility":
                        drawable = ContextCompat.getDrawable(context, R.drawable.gekko_grenade);
                        break;
                    case "Ultimate":
                        drawable = ContextCompat.getDrawable(context, R.drawable.gekko_ultimate);
                        break;
                }
                break;
            case "5f8d3a7f-467b-97f3-062c-13acf203c006":
                // Breach
                switch (abilityID) {
                    case "Ability1":
                        drawable = ContextCompat.getDrawable(context, R.drawable.breach_ability1);
                        break;
                    case "Ability2":
                        drawable = ContextCompat.getDrawable(context, R.drawable.breach_ability2);
                        break;
                    case "GrenadeAbility":
                        drawable = ContextCompat.getDrawable(context, R.drawable.breach_grenade);
                        break;
                    case "Ultimate":
                        drawable = ContextCompat.getDrawable(context, R.drawable.breach_ultimate);
                        break;
                }
                break;
            case "cc8b64c8-4b25-4ff9-6e7f-37b4da43d235":
                // Deadlock
                switch (abilityID) {
                    case "Ability1":
                        drawable = ContextCompat.getDrawable(context, R.drawable.deadlock_ability1);
                        break;
                    case "Ability2":
                        drawable = ContextCompat.getDrawable(context, R.drawable.deadlock_ability2);
                        break;
                    case "GrenadeAbility":
                        drawable = ContextCompat.getDrawable(context, R.drawable.deadlock_grenade);
                        break;
                    case "Ultimate":
                        drawable = ContextCompat.getDrawable(context, R.drawable.deadlock_ultimate);
                        break;
                }
                break;
            case "601dbbe7-43ce-be57-2a40-4abd24953621":
                // KAY/O
                switch (abilityID) {
                    case "Ability1":
                        drawable = ContextCompat.getDrawable(context, R.drawable.kayo_ability1);
                        break;
                    case "Ability2":
                        drawable = ContextCompat.getDrawable(context, R.drawable.kayo_ability2);
                        break;
                    case "GrenadeAbility":
                        drawable = ContextCompat.getDrawable(context, R.drawable.kayo_grenade);
                        break;
                    case "Ultimate":
                        drawable = ContextCompat.getDrawable(context, R.drawable.kayo_ultimate);
                        break;
                }
                break;
            case "bb2a4828-46eb-8cd1-e765-15848195d751":
                // Neon
                switch (abilityID) {
                    case "Ability1":
                        drawable = ContextCompat.getDrawable(context, R.drawable.neon_ability1);
                        break;
                    case "Ability2":
                        drawable = ContextCompat.getDrawable(context, R.drawable.neon_ability2);
                        break;
                    case "GrenadeAbility":
                        drawable = ContextCompat.getDrawable(context, R.drawable.neon_grenade);
                        break;
                    case "Ultimate":
                        drawable = ContextCompat.getDrawable(context, R.drawable.neon_ultimate);
                        break;
                }
                break;
            case "41fb69c1-4189-7b37-f117-bcaf1e96f1bf":
                // Astra
                switch (abilityID) {
                    case "Ability1":
                        drawable = ContextCompat.getDrawable(context, R.drawable.astra_ability1);
                        break;
                    case "Ability2":
                        drawable = ContextCompat.getDrawable(context, R.drawable.astra_ability2);
                        break;
                    case "GrenadeAbility":
                        drawable = ContextCompat.getDrawable(context, R.drawable.astra_grenade);
                        break;
                    case "Ultimate":
                        drawable = ContextCompat.getDrawable(context, R.drawable.astra_ultimate);
                        break;
                }
                break;
            case "df1cb487-4902-002e-5c17-d28e83e78588":
                // Waylay
                switch (abilityID) {
                    case "Ability1":
                        drawable = ContextCompat.getDrawable(context, R.drawable.waylay_ability1);
                        break;
                    case "Ability2":
                        drawable = ContextCompat.getDrawable(context, R.drawable.waylay_ability2);
                        break;
                    case "GrenadeAbility":
                        drawable = ContextCompat.getDrawable(context, R.drawable.waylay_grenade);
                        break;
                    case "Ultimate":
                        drawable = ContextCompat.getDrawable(context, R.drawable.waylay_ultimate);
                        break;
                }
                break;
            case "95b78ed7-4637-86d9-7e41-71ba8c293152":
                // Harbor
                switch (abilityID) {
                    case "Ability1":
                        drawable = ContextCompat.getDrawable(context, R.drawable.harbor_ability1);
                        break;
                    case "Ability2":
                        drawable = ContextCompat.getDrawable(context, R.drawable.harbor_ability2);
                        break;
                    case "GrenadeAbility":
                        drawable = ContextCompat.getDrawable(context, R.drawable.harbor_grenade);
                        break;
                    case "Ultimate":
                        drawable = ContextCompat.getDrawable(context, R.drawable.harbor_ultimate);
                        break;
                }
                break;
            case "efba5359-4016-a1e5-7626-b1ae76895940":
                // Vyse
                switch (abilityID) {
                    case "Ability1":
                        drawable = ContextCompat.getDrawable(context, R.drawable.vyse_ability1);
                        break;
                    case "Ability2":
                        drawable = ContextCompat.getDrawable(context, R.drawable.vyse_ability2);
                        break;
                    case "GrenadeAbility":
                        drawable = ContextCompat.getDrawable(context, R.drawable.vyse_grenade);
                        break;
                    case "Ultimate":
                        drawable = ContextCompat.getDrawable(context, R.drawable.vyse_ultimate);
                        break;
                }
                break;
            case "8e253930-4c05-31dd-1b6c-968525494517":
                // Omen
                switch (abilityID) {
                    case "Ability1":
                        drawable = ContextCompat.getDrawable(context, R.drawable.omen_ability1);
                        break;
                    case "Ability2":
                        drawable = ContextCompat.getDrawable(context, R.drawable.omen_ability2);
                        break;
                    case "GrenadeAbility":
                        drawable = ContextCompat.getDrawable(context, R.drawable.omen_grenade);
                        break;
                    case "Ultimate":
                        drawable = ContextCompat.getDrawable(context, R.drawable.omen_ultimate);
                        break;
                }
                break;
            case "569fdd95-4d10-43ab-ca70-79becc718b46":
                // Sage
                switch (abilityID) {
                    case "Ability1":
                        drawable = ContextCompat.getDrawable(context, R.drawable.sage_ability1);
                        break;
                    case "Ability2":
                        drawable = ContextCompat.getDrawable(context, R.drawable.sage_ability2);
                        break;
                    case "GrenadeAbility":
                        drawable = ContextCompat.getDrawable(context, R.drawable.sage_grenade);
                        break;
                    case "Ultimate":
                        drawable = ContextCompat.getDrawable(context, R.drawable.sage_ultimate);
                        break;
                }
                break;
            case "6f2a04ca-43e0-be17-7f36-b3908627744d":
                // Skye
                switch (abilityID) {
                    case "Ability1":
                        drawable = ContextCompat.getDrawable(context, R.drawable.skye_ability1);
                        break;
                    case "Ability2":
                        drawable = ContextCompat.getDrawable(context, R.drawable.skye_ability2);
                        break;
                    case "GrenadeAbility":
                        drawable = ContextCompat.getDrawable(context, R.drawable.skye_grenade);
                        break;
                    case "Ultimate":
                        drawable = ContextCompat.getDrawable(context, R.drawable.skye_ultimate);
                        break;
                }
                break;
            case "1dbf2edd-4729-0984-3115-daa5eed44993":
                // Clove
                switch (abilityID) {
                    case "Ability1":
                        drawable = ContextCompat.getDrawable(context, R.drawable.clove_ability1);
                        break;
                    case "Ability2":
                        drawable = ContextCompat.getDrawable(context, R.drawable.clove_ability2);
                        break;
                    case "GrenadeAbility":
                        drawable = ContextCompat.getDrawable(context, R.drawable.clove_grenade);
                        break;
                    case "Ultimate":
                        drawable = ContextCompat.getDrawable(context, R.drawable.clove_ultimate);
                        break;
                }
                break;
            case "add6443a-41bd-e414-f6ad-e58d267f4e95":
                // Jett
                switch (abilityID) {
                    case "Ability1":
                        drawable = ContextCompat.getDrawable(context, R.drawable.jett_ability1);
                        break;
                    case "Ability2":
                        drawable = ContextCompat.getDrawable(context, R.drawable.jett_ability2);
                        break;
                    case "GrenadeAbility":
                        drawable = ContextCompat.getDrawable(context, R.drawable.jett_grenade);
                        break;
                    case "Ultimate":
                        drawable = ContextCompat.getDrawable(context, R.drawable.jett_ultimate);
                        break;
                }
                break;
            case "b444168c-4e35-8076-db47-ef9bf368f384":
                // Tejo
                switch (abilityID) {
                    case "Ability1":
                        drawable = ContextCompat.getDrawable(context, R.drawable.tejo_ability1);
                        break;
                    case "Ability2":
                        drawable = ContextCompat.getDrawable(context, R.drawable.tejo_ability2);
                        break;
                    case "GrenadeAbility":
                        drawable = ContextCompat.getDrawable(context, R.drawable.tejo_grenade);
                        break;
                    case "Ultimate":
                        drawable = ContextCompat.getDrawable(context, R.drawable.tejo_ultimate);
                        break;
                }
                break;
            case "eb93336a-449b-9c1b-0a54-a891f7921d69":
                // Phoenix
                switch (abilityID) {
                    case "Ability1":
                        drawable = ContextCompat.getDrawable(context, R.drawable.phoenix_ability1);
                        break;
                    case "Ability2":
                        drawable = ContextCompat.getDrawable(context, R.drawable.phoenix_ability2);
                        break;
                    case "GrenadeAbility":
                        drawable = ContextCompat.getDrawable(context, R.drawable.phoenix_grenade);
                        break;
                    case "Ultimate":
                        drawable = ContextCompat.getDrawable(context, R.drawable.phoenix_ultimate);
                        break;
                }
                break;
            case "1e58de9c-4950-5125-93e9-a0aee9f98746":
                // Killjoy
                switch (abilityID) {
                    case "Ability1":
                        drawable = ContextCompat.getDrawable(context, R.drawable.killjoy_ability1);
                        break;
                    case "Ability2":
                        drawable = ContextCompat.getDrawable(context, R.drawable.killjoy_ability2);
                        break;
                    case "GrenadeAbility":
                        drawable = ContextCompat.getDrawable(context, R.drawable.killjoy_grenade);
                        break;
                    case "Ultimate":
                        drawable = ContextCompat.getDrawable(context, R.drawable.killjoy_ultimate);
                        break;
                }
                break;
            case "117ed9e3-49f3-6512-3ccf-0cada7e3823b":
                // Cypher
                switch (abilityID) {
                    case "Ability1":
                        drawable = ContextCompat.getDrawable(context, R.drawable.cypher_ability1);
                        break;
                    case "Ability2":
                        drawable = ContextCompat.getDrawable(context, R.drawable.cypher_ability2);
                        break;
                    case "GrenadeAbility":
                        drawable = ContextCompat.getDrawable(context, R.drawable.cypher_grenade);
                        break;
                    case "Ultimate":
                        drawable = ContextCompat.getDrawable(context, R.drawable.cypher_ultimate);
                        break;
                }
                break;
            case "7f94d92c-4234-0a36-9646-3a87eb8b5c89":
                // Yoru
                switch (abilityID) {
                    case "Ability1":
                        drawable = ContextCompat.getDrawable(context, R.drawable.yoru_ability1);
                        break;
                    case "Ability2":
                        drawable = ContextCompat.getDrawable(context, R.drawable.yoru_ability2);
                        break;
                    case "GrenadeAbility":
                        drawable = ContextCompat.getDrawable(context, R.drawable.yoru_grenade);
                        break;
                    case "Ultimate":
                        drawable = ContextCompat.getDrawable(context, R.drawable.yoru_ultimate);
                        break;
                }
                break;
            case "320b2a48-4d9b-a075-30f1-1f93a9b638fa":
                // Sova
                switch (abilityID) {
                    case "Ability1":
                        drawable = ContextCompat.getDrawable(context, R.drawable.sova_ability1);
                        break;
                    case "Ability2":
                        drawable = ContextCompat.getDrawable(context, R.drawable.sova_ability2);
                        break;
                    case "GrenadeAbility":
                        drawable = ContextCompat.getDrawable(context, R.drawable.sova_grenade);
                        break;
                    case "Ultimate":
                        drawable = ContextCompat.getDrawable(context, R.drawable.sova_ultimate);
                        break;
                }
                break;
            case "22697a3d-45bf-8dd7-4fec-84a9e28c69d7":
                // Chamber
                switch (abilityID) {
                    case "Ability1":
                        drawable = ContextCompat.getDrawable(context, R.drawable.chamber_ability1);
                        break;
                    case "Ability2":
                        drawable = ContextCompat.getDrawable(context, R.drawable.chamber_ability2);
                        break;
                    case "GrenadeAbility":
                        drawable = ContextCompat.getDrawable(context, R.drawable.chamber_grenade);
                        break;
                    case "Ultimate":
                        drawable = ContextCompat.getDrawable(context, R.drawable.chamber_ultimate);
                        break;
                }
                break;
            case "f94c3b30-42be-e959-889c-5aa313dba261":
                // Raze
                switch (abilityID) {
                    case "Ability1":
                        drawable = ContextCompat.getDrawable(context, R.drawable.raze_ability1);
                        break;
                    case "Ability2":
                        drawable = ContextCompat.getDrawable(context, R.drawable.raze_ability2);
                        break;
                    case "GrenadeAbility":
                        drawable = ContextCompat.getDrawable(context, R.drawable.raze_grenade);
                        break;
                    case "Ultimate":
                        drawable = ContextCompat.getDrawable(context, R.drawable.raze_ultimate);
                        break;
                }
                break;
            case "dade69b4-4f5a-8528-247b-219e5a1facd6":
                // Fade
                switch (abilityID) {
                    case "Ability1":
                        drawable = ContextCompat.getDrawable(context, R.drawable.fade_ability1);
                        break;
                    case "Ability2":
                        drawable = ContextCompat.getDrawable(context, R.drawable.fade_ability2);
                        break;
                    case "GrenadeAbility":
                        drawable = ContextCompat.getDrawable(context, R.drawable.fade_grenade);
                        break;
                    case "Ultimate":
                        drawable = ContextCompat.getDrawable(context, R.drawable.fade_ultimate);
                        break;
                }
                break;
            case "a3bfb853-43b2-7238-a4f1-ad90e9e46bcc":
                // Reyna
                switch (abilityID) {
                    case "Ability1":
                        drawable = ContextCompat.getDrawable(context, R.drawable.reyna_ability1);
                        break;
                    case "Ability2":
                        drawable = ContextCompat.getDrawable(context, R.drawable.reyna_ability2);
                        break;
                    case "GrenadeAbility":
                        drawable = ContextCompat.getDrawable(context, R.drawable.reyna_grenade);
                        break;
                    case "Ultimate":
                        drawable = ContextCompat.getDrawable(context, R.drawable.reyna_ultimate);
                        break;
                }
                break;
        }
        // The single return after the switch is why every inner case assigns to the shared
        // variable instead of returning directly.
        return drawable;
    }

    // Return the info for the different abilities.
    public DamageInfo getAbilityInfo(Context context, String agentID, String abilityID) {
        // The default used for an unknown agent or an unknown slot carries the new-ability string
        // as both name and category. The result is therefore never null.
        DamageInfo damageInfo = new DamageInfo(context.getString(R.string.all_agents_new_ability), context.getString(R.string.all_agents_new_ability));
        switch (agentID) {
            case "0e38b510-41a8-5780-5e8f-568b2a4f2d6c":
                // Iso
                switch (abilityID) {
                    case "Ability1":
                        // The name is localized, but the category stays the literal Ability or
                        // Ultimate. getLocalizedDamageItemName switches on those exact English
                        // words, so translating them here would route abilities to its new-gun
                        // fallback.
                        damageInfo = new DamageInfo(context.getString(R.string.iso_a1), "Ability");
                        break;
                    case "Ability2":
                        damageInfo = new DamageInfo(context.getString(R.string.iso_a2), "Ability");
                        break;
                    case "GrenadeAbility":
                        damageInfo = new DamageInfo(context.getString(R.string.iso_g), "Ability");
                        break;
                    case "Ultimate":
                        // Only the Ultimate slot gets the Ultimate category; the other three slots
                        // all share Ability.
                        damageInfo = new DamageInfo(context.getString(R.string.iso_u), "Ultimate");
                        break;
                }
                // Breaks are needed in the outer switch for the same reason as in getAbilityIcon.
                // Falling through would replace the result with the next agent's string for the
                // same slot.
                break;
            case "707eab51-4836-f488-046a-cda6bf494859":
                // Viper
                switch (abilityID) {
                    case "Ability1":
                        damageInfo = new DamageInfo(context.getString(R.string.viper_a1), "Ability");
                        break;
                    case "Ability2":
                        damageInfo = new DamageInfo(context.getString(R.string.viper_a2), "Ability");
                        break;
                    case "GrenadeAbility":
                        damageInfo = new DamageInfo(context.getString(R.string.viper_g), "Ability");
                        break;
                    case "Ultimate":
                        damageInfo = new DamageInfo(context.getString(R.string.viper_u), "Ultimate");
                        break;
                }
                break;
            case "9f0d8ba9-4140-b941-57d3-a7ad57c6b417":
                // Brimstone
                switch (abilityID) {
                    case "Ability1":
                        damageInfo = new DamageInfo(context.getString(R.string.brimstone_a1), "Ability");
                        break;
                    case "Ability2":
                        damageInfo = new DamageInfo(context.getString(R.string.brimstone_a2), "Ability");
                        break;
                    case "GrenadeAbility":
                        damageInfo = new DamageInfo(context.getString(R.string.brimstone_g), "Ability");
                        break;
                    case "Ultimate":
                        damageInfo = new DamageInfo(context.getString(R.string.brimstone_u), "Ultimate");
                        break;
                }
                break;
            case "e370fa57-4757-3604-3648-499e1f642d3f":
                // Gekko
                switch (abilityID) {
                    case "Ability1":
                        damageInfo = new DamageInfo(context.getString(R.string.gekko_a1), "Ability");
                        break;
                    case "Ability2":
                        damageInfo = new DamageInfo(context.getString(R.string.gekko_a2), "Ability");
                        break;
                    case "GrenadeAbility":
                        damageInfo = new DamageInfo(context.getString(R.string.gekko_g), "Ability");
                        break;
                    case "Ultimate":
                        damageInfo = new DamageInfo(context.getString(R.string.gekko_u), "Ultimate");
                        break;
                }
                break;
            case "5f8d3a7f-467b-97f3-062c-13acf203c006":
                // Breach
                switch (abilityID) {
                    case "Ability1":
                        damageInfo = new DamageInfo(context.getString(R.string.breach_a1), "Ability");
                        break;
                    case "Ability2":
                        damageInfo = new DamageInfo(context.getString(R.string.breach_a2), "Ability");
                        break;
                    case "GrenadeAbility":
                        damageInfo = new DamageInfo(context.getString(R.string.breach_g), "Ability");
                        break;
                    case "Ultimate":
                        damageInfo = new DamageInfo(context.getString(R.string.breach_u), "Ultimate");
                        break;
                }
                break;
            case "cc8b64c8-4b25-4ff9-6e7f-37b4da43d235":
                // Deadlock
                switch (abilityID) {
                    case "Ability1":
                        damageInfo = new DamageInfo(context.getString(R.string.deadlock_a1), "Ability");
                        break;
                    case "Ability2":
                        damageInfo = new DamageInfo(context.getString(R.string.deadlock_a2), "Ability");
                        break;
                    case "GrenadeAbility":
                        damageInfo = new DamageInfo(context.getString(R.string.deadlock_g), "Ability");
                        break;
                    case "Ultimate":
                        damageInfo = new DamageInfo(context.getString(R.string.deadlock_u), "Ultimate");
                        break;
                }
                break;
            case "601dbbe7-43ce-be57-2a40-4abd24953621":
                // KAY/O
                switch (abilityID) {
                    case "Ability1":
                        damageInfo = new DamageInfo(context.getString(R.string.kayo_a1), "Ability");
                        break;
                    case "Ability2":
                        damageInfo = new DamageInfo(context.getString(R.string.kayo_a2), "Ability");
                        break;
                    case "GrenadeAbility":
                        damageInfo = new DamageInfo(context.getString(R.string.kayo_g), "Ability");
                        break;
                    case "Ultimate":
                        damageInfo = new DamageInfo(context.getString(R.string.kayo_u), "Ultimate");
                        break;
                }
                break;
            case "bb2a4828-46eb-8cd1-e765-15848195d751":
                // Neon
                switch (abilityID) {
                    case "Ability1":
                        damageInfo = new DamageInfo(context.getString(R.string.neon_a1), "Ability");
                        break;
                    case "Ability2":
                        damageInfo = new DamageInfo(context.getString(R.string.neon_a2), "Ability");
                        break;
                    case "GrenadeAbility":
                        damageInfo = new DamageInfo(context.getString(R.string.neon_g), "Ability");
                        break;
                    case "Ultimate":
                        damageInfo = new DamageInfo(context.getString(R.string.neon_u), "Ultimate");
                        break;
                }
                break;
            case "41fb69c1-4189-7b37-f117-bcaf1e96f1bf":
                // Astra
                switch (abilityID) {
                    case "Ability1":
                        damageInfo = new DamageInfo(context.getString(R.string.astra_a1), "Ability");
                        break;
                    case "Ability2":
                        damageInfo = new DamageInfo(context.getString(R.string.astra_a2), "Ability");
                        break;
                    case "GrenadeAbility":
                        damageInfo = new DamageInfo(context.getString(R.string.astra_g), "Ability");
                        break;
                    case "Ultimate":
                        damageInfo = new DamageInfo(context.getString(R.string.astra_u), "Ultimate");
                        break;
                }
                break;
            case "df1cb487-4902-002e-5c17-d28e83e78588":
                // Waylay
                switch (abilityID) {
                    case "Ability1":
                        damageInfo = new DamageInfo(context.getString(R.string.waylay_a1), "Ability");
                        break;
                    case "Ability2":
                        damageInfo = new DamageInfo(context.getString(R.string.waylay_a2), "Ability");
                        break;
                    case "GrenadeAbility":
                        damageInfo = new DamageInfo(context.getString(R.string.waylay_g), "Ability");
                        break;
                    case "Ultimate":
                        damageInfo = new DamageInfo(context.getString(R.string.waylay_u), "Ultimate");
                        break;
                }
                break;
            case "95b78ed7-4637-86d9-7e41-71ba8c293152":
                // Harbor
                switch (abilityID) {
                    case "Ability1":
                        damageInfo = new DamageInfo(context.getString(R.string.harbor_a1), "Ability");
                        break;
                    case "Ability2":
                        damageInfo = new DamageInfo(context.getString(R.string.harbor_a2), "Ability");
                        break;
                    case "GrenadeAbility":
                        damageInfo = new DamageInfo(context.getString(R.string.harbor_g), "Ability");
                        break;
                    case "Ultimate":
                        damageInfo = new DamageInfo(context.getString(R.string.harbor_u), "Ultimate");
                        break;
                }
                break;
            case "efba5359-4016-a1e5-7626-b1ae76895940":
                // Vyse
                switch (abilityID) {
                    case "Ability1":
                        damageInfo = new DamageInfo(context.getString(R.string.vyse_a1), "Ability");
                        break;
                    case "Ability2":
                        damageInfo = new DamageInfo(context.getString(R.string.vyse_a2), "Ability");
                        break;
                    case "GrenadeAbility":
                        damageInfo = new DamageInfo(context.getString(R.string.vyse_g), "Ability");
                        break;
                    case "Ultimate":
                        damageInfo = new DamageInfo(context.getString(R.string.vyse_u), "Ultimate");
                        break;
                }
                break;
            case "8e253930-4c05-31dd-1b6c-968525494517":
                // Omen
                switch (abilityID) {
                    case "Ability1":
                        damageInfo = new DamageInfo(context.getString(R.string.omen_a1), "Ability");
                        break;
                    case "Ability2":
                        damageInfo = new DamageInfo(context.getString(R.string.omen_a2), "Ability");
                        break;
                    case "GrenadeAbility":
                        damageInfo = new DamageInfo(context.getString(R.string.omen_g), "Ability");
                        break;
                    case "Ultimate":
                        damageInfo = new DamageInfo(context.getString(R.string.omen_u), "Ultimate");
                        break;
                }
                break;
            case "569fdd95-4d10-43ab-ca70-79becc718b46":
                // Sage
                switch (abilityID) {
                    case "Ability1":
                        damageInfo = new DamageInfo(context.getString(R.string.sage_a1), "Ability");
                        break;
                    case "Ability2":
                        damageInfo = new DamageInfo(context.getString(R.string.sage_a2), "Ability");
                        break;
                    case "GrenadeAbility":
                        damageInfo = new DamageInfo(context.getString(R.string.sage_g), "Ability");
                        break;
                    case "Ultimate":
                        damageInfo = new DamageInfo(context.getString(R.string.sage_u), "Ultimate");
                        break;
                }
                break;
            case "6f2a04ca-43e0-be17-7f36-b3908627744d":
                // Skye
                switch (abilityID) {
                    case "Ability1":
                        damageInfo = new DamageInfo(context.getString(R.string.skye_a1), "Ability");
                        break;
                    case "Ability2":
                        damageInfo = new DamageInfo(context.getString(R.string.skye_a2), "Ability");
                        break;
                    case "GrenadeAbility":
                        damageInfo = new DamageInfo(context.getString(R.string.skye_g), "Ability");
                        break;
                    case "Ultimate":
                        damageInfo = new DamageInfo(context.getString(R.string.skye_u), "Ultimate");
                        break;
                }
                break;
            case "1dbf2edd-4729-0984-3115-daa5eed44993":
                // Clove
                switch (abilityID) {
                    case "Ability1":
                        damageInfo = new DamageInfo(context.getString(R.string.clove_a1), "Ability");
                        break;
                    case "Ability2":
                        damageInfo = new DamageInfo(context.getString(R.string.clove_a2), "Ability");
                        break;
                    case "GrenadeAbility":
                        damageInfo = new DamageInfo(context.getString(R.string.clove_g), "Ability");
                        break;
                    case "Ultimate":
                        damageInfo = new DamageInfo(context.getString(R.string.clove_u), "Ultimate");
                        break;
                }
                break;
            case "add6443a-41bd-e414-f6ad-e58d267f4e95":
                // Jett
                switch (abilityID) {
                    case "Ability1":
                        damageInfo = new DamageInfo(context.getString(R.string.jett_a1), "Ability");
                        break;
                    case "Ability2":
                        damageInfo = new DamageInfo(context.getString(R.string.jett_a2), "Ability");
                        break;
                    case "GrenadeAbility":
                        damageInfo = new DamageInfo(context.getString(R.string.jett_g), "Ability");
                        break;
                    case "Ultimate":
                        damageInfo = new DamageInfo(context.getString(R.string.jett_u), "Ultimate");
                        break;
                }
                break;
            case "b444168c-4e35-8076-db47-ef9bf368f384":
                // Tejo
                switch (abilityID) {
                    case "Ability1":
                        damageInfo = new DamageInfo(context.getString(R.string.tejo_a1), "Ability");
                        break;
                    case "Ability2":
                        damageInfo = new DamageInfo(context.getString(R.string.tejo_a2), "Ability");
                        break;
                    case "GrenadeAbility":
                        damageInfo = new DamageInfo(context.getString(R.string.tejo_g), "Ability");
                        break;
                    case "Ultimate":
                        damageInfo = new DamageInfo(context.getString(R.string.tejo_u), "Ultimate");
                        break;
                }
                break;
            case "eb93336a-449b-9c1b-0a54-a891f7921d69":
                // Phoenix
                switch (abilityID) {
                    case "Ability1":
                        damageInfo = new DamageInfo(context.getString(R.string.phoenix_a1), "Ability");
                        break;
                    case "Ability2":
                        damageInfo = new DamageInfo(context.getString(R.string.phoenix_a2), "Ability");
                        break;
                    case "GrenadeAbility":
                        damageInfo = new DamageInfo(context.getString(R.string.phoenix_g), "Ability");
                        break;
                    case "Ultimate":
                        damageInfo = new DamageInfo(context.getString(R.string.phoenix_u), "Ultimate");
                        break;
                }
                break;
            case "1e58de9c-4950-5125-93e9-a0aee9f98746":
                // Killjoy
                switch (abilityID) {
                    case "Ability1":
                        damageInfo = new DamageInfo(context.getString(R.string.killjoy_a1), "Ability");
                        break;
                    case "Ability2":
                        damageInfo = new DamageInfo(context.getString(R.string.killjoy_a2), "Ability");
                        break;
                    case "GrenadeAbility":
                        damageInfo = new DamageInfo(context.getString(R.string.killjoy_g), "Ability");
                        break;
                    case "Ultimate":
                        damageInfo = new DamageInfo(context.getString(R.string.killjoy_u), "Ultimate");
                        break;
                }
                break;
            case "117ed9e3-49f3-6512-3ccf-0cada7e3823b":
                // Cypher
                switch (abilityID) {
                    case "Ability1":
                        damageInfo = new DamageInfo(context.getString(R.string.cypher_a1), "Ability");
                        break;
                    case "Ability2":
                        damageInfo = new DamageInfo(context.getString(R.string.cypher_a2), "Ability");
                        break;
                    case "GrenadeAbility":
                        damageInfo = new DamageInfo(context.getString(R.string.cypher_g), "Ability");
                        break;
                    case "Ultimate":
                        damageInfo = new DamageInfo(context.getString(R.string.cypher_u), "Ultimate");
                        break;
                }
                break;
            case "7f94d92c-4234-0a36-9646-3a87eb8b5c89":
                // Yoru
                switch (abilityID) {
                    case "Ability1":
                        damageInfo = new DamageInfo(context.getString(R.string.yoru_a1), "Ability");
                        break;
                    case "Ability2":
                        damageInfo = new DamageInfo(context.getString(R.string.yoru_a2), "Ability");
                        break;
                    case "GrenadeAbility":
                        damageInfo = new DamageInfo(context.getString(R.string.yoru_g), "Ability");
                        break;
                    case "Ultimate":
                        damageInfo = new DamageInfo(context.getString(R.string.yoru_u), "Ultimate");
                        break;
                }
                break;
            case "320b2a48-4d9b-a075-30f1-1f93a9b638fa":
                // Sova
                switch (abilityID) {
                    case "Ability1":
                        damageInfo = new DamageInfo(context.getString(R.string.sova_a1), "Ability");
                        break;
                    case "Ability2":
                        damageInfo = new DamageInfo(context.getString(R.string.sova_a2), "Ability");
                        break;
                    case "GrenadeAbility":
                        damageInfo = new DamageInfo(context.getString(R.string.sova_g), "Ability");
                        break;
                    case "Ultimate":
                        damageInfo = new DamageInfo(context.getString(R.string.sova_u), "Ultimate");
                        break;
                }
                break;
            case "22697a3d-45bf-8dd7-4fec-84a9e28c69d7":
                // Chamber
                switch (abilityID) {
                    case "Ability1":
                        damageInfo = new DamageInfo(context.getString(R.string.chamber_a1), "Ability");
                        break;
                    case "Ability2":
                        damageInfo = new DamageInfo(context.getString(R.string.chamber_a2), "Ability");
                        break;
                    case "GrenadeAbility":
                        damageInfo = new DamageInfo(context.getString(R.string.chamber_g), "Ability");
                        break;
                    case "Ultimate":
                        damageInfo = new DamageInfo(context.getString(R.string.chamber_u), "Ultimate");
                        break;
                }
                break;
            case "f94c3b30-42be-e959-889c-5aa313dba261":
                // Raze
                switch (abilityID) {
                    case "Ability1":
                        damageInfo = new DamageInfo(context.getString(R.string.raze_a1), "Ability");
                        break;
                    case "Ability2":
                        damageInfo = new DamageInfo(context.getString(R.string.raze_a2), "Ability");
                        break;
                    case "GrenadeAbility":
                        damageInfo = new DamageInfo(context.getString(R.string.raze_g), "Ability");
                        break;
                    case "Ultimate":
                        damageInfo = new DamageInfo(context.getString(R.string.raze_u), "Ultimate");
                        break;
                }
                break;
            case "dade69b4-4f5a-8528-247b-219e5a1facd6":
                // Fade
                switch (abilityID) {
                    case "Ability1":
                        damageInfo = new DamageInfo(context.getString(R.string.fade_a1), "Ability");
                        break;
                    case "Ability2":
                        damageInfo = new DamageInfo(context.getString(R.string.fade_a2), "Ability");
                        break;
                    case "GrenadeAbility":
                        damageInfo = new DamageInfo(context.getString(R.string.fade_g), "Ability");
                        break;
                    case "Ultimate":
                        damageInfo = new DamageInfo(context.getString(R.string.fade_u), "Ultimate");
                        break;
                }
                break;
            case "a3bfb853-43b2-7238-a4f1-ad90e9e46bcc":
                // Reyna
                switch (abilityID) {
                    case "Ability1":
                        damageInfo = new DamageInfo(context.getString(R.string.reyna_a1), "Ability");
                        break;
                    case "Ability2":
                        damageInfo = new DamageInfo(context.getString(R.string.reyna_a2), "Ability");
                        break;
                    case "GrenadeAbility":
                        damageInfo = new DamageInfo(context.getString(R.string.reyna_g), "Ability");
                        break;
                    case "Ultimate":
                        damageInfo = new DamageInfo(context.getString(R.string.reyna_u), "Ultimate");
                        break;
                }
                break;
        }
        // Never null, because of the default assigned before the switch.
        return damageInfo;
    }

    // Return the guns icon when necessary
    public Drawable getGunIcon(Context context, String name) {
        // Names not listed here yield null, so callers must handle a null drawable. This includes
        // Golden Gun, Fall and New Gun, which getGunInfoById can produce.
        Drawable drawable = null;
        switch (name) {
            // Bomb reuses the unrated icon drawable, not a weapon drawable.
            case "Bomb":
                // Spike explosion
                drawable = ContextCompat.getDrawable(context, R.drawable.ic_unrated_icon);
                break;
            // Melee and Tactical Knife both map to the knife drawable, which matches
            // getGunInfoById producing either name.
            case "Melee":
                // Tactical Knife
                drawable = ContextCompat.getDrawable(context, R.drawable.gun_tactical_knife);
                break;
            case "Tactical Knife":
                // Tactical Knife
                drawable = ContextCompat.getDrawable(context, R.drawable.gun_tactical_knife);
                break;
            case "Classic":
                // Classic
                drawable = ContextCompat.getDrawable(context, R.drawable.gun_classic);
                break;
            case "Shorty":
                // Shorty
                drawable = ContextCompat.getDrawable(context, R.drawable.gun_shorty);
                break;
            case "Frenzy":
                // Frenzy
                drawable = ContextCompat.getDrawable(context, R.drawable.gun_frenzy);
                break;
            case "Ghost":
                // Ghost
                drawable = ContextCompat.getDrawable(context, R.drawable.gun_ghost);
                break;
            case "Sheriff":
                // Sheriff
                drawable = ContextCompat.getDrawable(context, R.drawable.gun_sheriff);
                break;
            case "Stinger":
                // Stinger
                drawable = ContextCompat.getDrawable(context, R.drawable.gun_stinger);
                break;
            case "Spectre":
                // Spectre
                drawable = ContextCompat.getDrawable(context, R.drawable.gun_spectre);
                break;
            case "Bucky":
                // Bucky
                drawable = ContextCompat.getDrawable(context, R.drawable.gun_bucky);
                break;
            case "Judge":
                // Judge
                drawable = ContextCompat.getDrawable(context, R.drawable.gun_judge);
                break;
            case "Bulldog":
                // Bulldog
                drawable = ContextCompat.getDrawable(context, R.drawable.gun_bulldog);
                break;
            case "Guardian":
                // Guardian
                drawable = ContextCompat.getDrawable(context, R.drawable.gun_guardian);
                break;
            case "Phantom":
                // Phantom
                drawable = ContextCompat.getDrawable(context, R.drawable.gun_phantom);
                break;
            case "Vandal":
                // Vandal
                drawable = ContextCompat.getDrawable(context, R.drawable.gun_vandal);
                break;
            case "Marshal":
                // Marshal
                drawable = ContextCompat.getDrawable(context, R.drawable.gun_marshal);
                break;
            case "Outlaw":
                // Outlaw
                drawable = ContextCompat.getDrawable(context, R.drawable.gun_outlaw);
                break;
            case "Operator":
                // Operator
                drawable = ContextCompat.getDrawable(context, R.drawable.gun_operator);
                break;
            case "Ares":
                // Ares
                drawable = ContextCompat.getDrawable(context, R.drawable.gun_ares);
                break;
            case "Odin":
                // Odin
                drawable = ContextCompat.getDrawable(context, R.drawable.gun_odin);
                break;
            case "Headhunter":
                // Headhunter
                drawable = ContextCompat.getDrawable(context, R.drawable.gun_headhunter);
                break;
            case "Tour De Force":
                // Tour De Force
                drawable = ContextCompat.getDrawable(context, R.drawable.gun_tour_de_force);
                break;
            // Overdrive reuses the neon_ultimate ability drawable rather than a gun drawable.
            case "Overdrive":
                drawable = ContextCompat.getDrawable(context, R.drawable.neon_ultimate);
                break;
            case "Snowball Launcher":
                drawable = ContextCompat.getDrawable(context, R.drawable.gun_snowball_launcher);
                break;
        }
        return drawable;
    }

    // Return the guns name and category from the player's match
    public DamageInfo getGunInfoById(String id, String defaultName) {
        // First stage of the weapon pipeline: a weapon ID becomes an English name and an English
        // category. Example: the Vandal ID yields (Vandal, Rifle). getLocalizedDamageItemName then
        // turns this into the gun_vandal and gun_type_rifle strings, and getGunIcon turns it into
        // gun_vandal.
        DamageInfo damageInfo;
        // IDs are compared in upper case and case-sensitively. The same ID in lower case falls
        // through to the defaultName handling below.
        switch (id) {
            // Classic
            case "29A0CFAB-485B-F5D5-779A-B59F85E204A8":
                damageInfo = new DamageInfo("Classic", "Sidearm");
                break;

            // Shorty
            case "42DA8CCC-40D5-AFFC-BEEC-15AA47B42EDA":
                damageInfo = new DamageInfo("Shorty", "Sidearm");
                break;

            // Frenzy
            case "44D4E95C-4157-0037-81B2-17841BF2E8E3":
                damageInfo = new DamageInfo("Frenzy", "Sidearm");
                break;

            // Ghost
            case "1BAA85B4-4C70-1284-64BB-6481DFC3BB4E":
                damageInfo = new DamageInfo("Ghost", "Sidearm");
                break;

            // Sheriff
            case "E336C6B8-418D-9340-D77F-7A9E4CFE0702":
                damageInfo = new DamageInfo("Sheriff", "Sidearm");
                break;

            // Spectre
            case "462080D1-4035-2937-7C09-27AA2A5C27A7":
                damageInfo = new DamageInfo("Spectre", "SMG");
                break;

            // Bucky
            case "910BE174-449B-C412-AB22-D0873436B21B":
                damageInfo = new DamageInfo("Bucky", "Shotgun");
                break;

            // Judge
            case "EC845BF4-4F79-DDDA-A3DA-0DB3774B2794":
                damageInfo = new DamageInfo("Judge", "Shotgun");
                break;

            // Bulldog
            case "AE3DE142-4D85-2547-DD26-4E90BED35CF7":
                damageInfo = new DamageInfo("Bulldog", "Rifle");
                break;

            // Guardian
            case "4ADE7FAA-4CF1-8376-95EF-39884480959B":
                damageInfo = new DamageInfo("Guardian", "Rifle");
                break;

            // Phantom
            case "EE8E8D15-496B-07AC-E5F6-8FAE5D4C7B1A":
                damageInfo = new DamageInfo("Phantom", "Rifle");
                break;

            // Vandal
            case "9C82E19D-4575-0200-1A81-3EACF00CF872":
                damageInfo = new DamageInfo("Vandal", "Rifle");
                break;

            // Marshal
            case "C4883E50-4494-202C-3EC3-6B8A9284F00B":
                damageInfo = new DamageInfo("Marshal", "Sniper");
                break;

            // Operator
            case "A03B24D3-4319-996D-0F8C-94BBFBA1DFC7":
                damageInfo = new DamageInfo("Operator", "Sniper");
                break;

            // Odin
            case "63E6C2B6-4A8E-869C-3D4C-E38355226584":
                damageInfo = new DamageInfo("Odin", "Heavy");
                break;

            // Ares
            case "55D8A0F4-4274-CA67-FE2C-06AB45EFDF58":
                damageInfo = new DamageInfo("Ares", "Heavy");
                break;

            // Outlaw
            case "5F0AAF7A-4289-3998-D5FF-EB9A5CF7EF5C":
                damageInfo = new DamageInfo("Outlaw", "Sniper");
                break;

            // Tour De Force
            case "39099FB5-4293-DEF4-1E09-2E9080CE7456":
                damageInfo = new DamageInfo("Tour De Force", "Sniper");
                break;

            // Stinger
            case "F7E1B454-4AD4-1063-EC0A-159E56B58941":
                damageInfo = new DamageInfo("Stinger", "SMG");
                break;

            // Headhunter
            case "856D9A7E-4B06-DC37-15DC-9D809C37CB90":
                damageInfo = new DamageInfo("Headhunter", "Sidearm");
                break;

            // Tactical Knife
            case "2F59173C-4BED-B6C3-2191-DEA9B58BE9C7":
                damageInfo = new DamageInfo("Tactical Knife", "Melee");
                break;

            // Overdrive
            case "95336AE4-45D4-1032-CFAF-6BAD01910607":
                damageInfo = new DamageInfo("Overdrive", "Ultimate");
                break;

            // snowball launcher
            case "2A117B48-4BED-0701-5DCD-FCAC06047735":
                damageInfo = new DamageInfo("Snowball Launcher", "Weapon");
                break;

            // golden gun
            case "3DE32920-4A8F-0499-7740-648A5BF95470":
                damageInfo = new DamageInfo("Golden Gun", "Weapon");
                break;

            // defaultName is consulted only when the ID is unknown. It must be non-null, because
            // it is switched on too.
            default:
                switch(defaultName) {
                    case "Bomb":
                        // Bomb detonation
                        damageInfo = new DamageInfo("Bomb", "Explosive");
                        break;
                    // Melee is paired with Handheld here, but getLocalizedDamageItemName ignores
                    // the category for Melee and shows the knife name with the melee type.
                    case "Melee":
                        // Tactical Knife
                        damageInfo = new DamageInfo("Melee", "Handheld");
                        break;
                    case "Fall":
                        // Death by fall
                        damageInfo = new DamageInfo("Fall", "Environmental");
                        break;
                    // Any other default name becomes New Gun with New Category.
                    // getLocalizedDamageItemName lists neither, so both reach its final fallback
                    // and show the new-gun strings.
                    default:
                        // New gun
                        damageInfo = new DamageInfo("New Gun", "New Category");
                        break;
                }
        }
        // Every branch assigns damageInfo, so the result is never null.
        return damageInfo;
    }

    // Return the localized name and category of the damage item
    public DamageInfo getLocalizedDamageItemName(Context context, String name, String category) {
        // Unlike getGunInfoById and getAbilityInfo, both fields of the result are localized
        // resource strings.
        DamageInfo damageInfo;
        // The name takes precedence, and category is read only for names not listed here. That is
        // how ability entries, whose names are already localized text, get grouped under their
        // Ability or Ultimate category.
        switch (name) {
            case "Bomb":
                damageInfo = new DamageInfo(context.getString(R.string.damage_type_bomb), context.getString(R.string.damage_type_explosive));
                break;
            case "Melee":
            // Melee and Tactical Knife are stacked, so both names display identically.
            case "Tactical Knife":
                damageInfo = new DamageInfo(context.getString(R.string.gun_tactical_knife), context.getString(R.string.gun_type_melee));
                break;
            case "Fall":
                damageInfo = new DamageInfo(context.getString(R.string.damage_type_fall), context.getString(R.string.damage_type_environmental));
                break;
            case "Classic":
                damageInfo = new DamageInfo(context.getString(R.string.gun_classic), context.getString(R.string.gun_type_sidearm));
                break;
            case "Shorty":
                damageInfo = new DamageInfo(context.getString(R.string.gun_shorty), context.getString(R.string.gun_type_sidearm));
                break;
            case "Frenzy":
                damageInfo = new DamageInfo(context.getString(R.string.gun_frenzy), context.getString(R.string.gun_type_sidearm));
                break;
            case "Ghost":
                damageInfo = new DamageInfo(context.getString(R.string.gun_ghost), context.getString(R.string.gun_type_sidearm));
                break;
            case "Sheriff":
                damageInfo = new DamageInfo(context.getString(R.string.gun_sheriff), context.getString(R.string.gun_type_sidearm));
                break;
            case "Stinger":
                damageInfo = new DamageInfo(context.getString(R.string.gun_stinger), context.getString(R.string.gun_type_smg));
                break;
            case "Spectre":
                damageInfo = new DamageInfo(context.getString(R.string.gun_spectre), context.getString(R.string.gun_type_smg));
                break;
            case "Bucky":
                damageInfo = new DamageInfo(context.getString(R.string.gun_bucky), context.getString(R.string.gun_type_shotgun));
                break;
            case "Judge":
                damageInfo = new DamageInfo(context.getString(R.string.gun_judge), context.getString(R.string.gun_type_shotgun));
                break;
            case "Bulldog":
                damageInfo = new DamageInfo(context.getString(R.string.gun_bulldog), context.getString(R.string.gun_type_rifle));
                break;
            case "Guardian":
                damageInfo = new DamageInfo(context.getString(R.string.gun_guardian), context.getString(R.string.gun_type_rifle));
                break;
            case "Phantom":
                damageInfo = new DamageInfo(context.getString(R.string.gun_phantom), context.getString(R.string.gun_type_rifle));
                break;
            case "Vandal":
                damageInfo = new DamageInfo(context.getString(R.string.gun_vandal), context.getString(R.string.gun_type_rifle));
                break;
            case "Marshal":
                damageInfo = new DamageInfo(context.getString(R.string.gun_marshal), context.getString(R.string.gun_type_sniper));
                break;
            case "Operator":
                damageInfo = new DamageInfo(context.getString(R.string.gun_operator), context.getString(R.string.gun_type_sniper));
                break;
            case "Odin":
                damageInfo = new DamageInfo(context.getString(R.string.gun_odin), context.getString(R.string.gun_type_heavy));
                break;
            case "Ares":
                damageInfo = new DamageInfo(context.getString(R.string.gun_ares), context.getString(R.string.gun_type_heavy));
                break;
            case "Outlaw":
                damageInfo = new DamageInfo(context.getString(R.string.gun_outlaw), context.getString(R.string.gun_type_sniper));
                break;
            case "Tour De Force":
                damageInfo = new DamageInfo(context.getString(R.string.gun_tour_de_force), context.getString(R.string.gun_type_sniper));
                break;
            case "Headhunter":
                damageInfo = new DamageInfo(context.getString(R.string.gun_headhunter), context.getString(R.string.gun_type_sidearm));
                break;
            case "Overdrive":
                damageInfo = new DamageInfo(context.getString(R.string.gun_overdrive), context.getString(R.string.gun_type_ultimate));
                break;
            case "Snowball Launcher":
                damageInfo = new DamageInfo(context.getString(R.string.gun_snowball_launcher), context.getString(R.string.gun_type_weapon));
                break;
            case "Golden Gun":
                damageInfo = new DamageInfo(context.getString(R.string.gun_golden_gun), context.getString(R.string.gun_type_weapon));
                break;
            // Example: an entry whose category is Ultimate gets the damage_type_ultimate name but
            // the damage_type_ability category. Any other category, such as New Category, gives
            // the new-gun name and new-category label.
            default:
                switch (category) {
                    case "Ability":
                        damageInfo = new DamageInfo(context.getString(R.string.damage_type_ability), context.getString(R.string.damage_type_ability));
                        break;
                    case "Ultimate":
                        damageInfo = new DamageInfo(context.getString(R.string.damage_type_ultimate), context.getString(R.string.damage_type_ability));
                        break;
                    default:
                        damageInfo = new DamageInfo(context.getString(R.string.gun_new_gun), context.getString(R.string.damage_type_new_category));
                }
        }
        // Every path assigns a value, so the result is never null.
        return damageInfo;
    }

    // Return the correct rank icons based on the tier of the match
    public Drawable getRankIcon(Context context, Integer tier) {
        Drawable drawable;
        // default sits above case 0 with no break, so every unlisted tier falls into case 0 and
        // gets the unranked icon. That covers 1, 2, negatives and values above 27. Unboxing a null
        // tier throws NullPointerException.
        switch (tier) {
            default:
            case 0:
                drawable = ContextCompat.getDrawable(context, R.drawable.rank_unranked);
                break;
            // Tiers 3 to 27 map one to one onto rank drawables, three per rank from iron 1 upward,
            // ending with a single radiant at 27. For example, tier 15 is platinum 1 and tier 21
            // is ascendant 1.
            case 3:
                drawable = ContextCompat.getDrawable(context, R.drawable.rank_iron_1);
                break;
            case 4:
                drawable = ContextCompat.getDrawable(context, R.drawable.rank_iron_2);
                break;
            case 5:
                drawable = ContextCompat.getDrawable(context, R.drawable.rank_iron_3);
                break;
            case 6:
                drawable = ContextCompat.getDrawable(context, R.drawable.rank_bronze_1);
                break;
            case 7:
                drawable = ContextCompat.getDrawable(context, R.drawable.rank_bronze_2);
                break;
            case 8:
                drawable = ContextCompat.getDrawable(context, R.drawable.rank_bronze_3);
                break;
            case 9:
                drawable = ContextCompat.getDrawable(context, R.drawable.rank_silver_1);
                break;
            case 10:
                drawable = ContextCompat.getDrawable(context, R.drawable.rank_silver_2);
                break;
            case 11:
                drawable = ContextCompat.getDrawable(context, R.drawable.rank_silver_3);
                break;
            case 12:
                drawable = ContextCompat.getDrawable(context, R.drawable.rank_gold_1);
                break;
            case 13:
                drawable = ContextCompat.getDrawable(context, R.drawable.rank_gold_2);
                break;
            case 14:
                drawable = ContextCompat.getDrawable(context, R.drawable.rank_gold_3);
                break;
            case 15:
                drawable = ContextCompat.getDrawable(context, R.drawable.rank_platinum_1);
                break;
            case 16:
                drawable = ContextCompat.getDrawable(context, R.drawable.rank_platinum_2);
                break;
            case 17:
                drawable = ContextCompat.getDrawable(context, R.drawable.rank_platinum_3);
                break;
            case 18:
                drawable = ContextCompat.getDrawable(context, R.drawable.rank_diamond_1);
                break;
            case 19:
                drawable = ContextCompat.getDrawable(context, R.drawable.rank_diamond_2);
                break;
            case 20:
                drawable = ContextCompat.getDrawable(context, R.drawable.rank_diamond_3);
                break;
            case 21:
                drawable = ContextCompat.getDrawable(context, R.drawable.rank_ascendant_1);
                break;
            case 22:
                drawable = ContextCompat.getDrawable(context, R.drawable.rank_ascendant_2);
                break;
            case 23:
                drawable = ContextCompat.getDrawable(context, R.drawable.rank_ascendant_3);
                break;
            case 24:
                drawable = ContextCompat.getDrawable(context, R.drawable.rank_immortal_1);
                break;
            case 25:
                drawable = ContextCompat.getDrawable(context, R.drawable.rank_immortal_2);
                break;
            case 26:
                drawable = ContextCompat.getDrawable(context, R.drawable.rank_immortal_3);
                break;
            case 27:
                drawable = ContextCompat.getDrawable(context, R.drawable.rank_radiant);
                break;
        }
        return drawable;
    }

    // Return the rank name based on the tier of the match
    public String getRankName(Context context, Integer tier) {
        String rank;
        // Same tier layout and fall-into-unranked default as getRankIcon, so the name and icon for
        // a tier always agree. The rank_N string resources are indexed by the tier number itself.
        switch (tier) {
            default:
            case 0:
                rank = context.getString(R.string.rank_unranked);
                break;
            case 3:
                rank = context.getString(R.string.rank_3);
                break;
            case 4:
                rank = context.getString(R.string.rank_4);
                break;
            case 5:
                rank = context.getString(R.string.rank_5);
                break;
            case 6:
                rank = context.getString(R.string.rank_6);
                break;
            case 7:
                rank = context.getString(R.string.rank_7);
                break;
            case 8:
                rank = context.getString(R.string.rank_8);
                break;
            case 9:
                rank = context.getString(R.string.rank_9);
                break;
            case 10:
                rank = context.getString(R.string.rank_10);
                break;
            case 11:
                rank = context.getString(R.string.rank_11);
                break;
            case 12:
                rank = context.getString(R.string.rank_12);
                break;
            case 13:
                rank = context.getString(R.string.rank_13);
                break;
            case 14:
                rank = context.getString(R.string.rank_14);
                break;
            case 15:
                rank = context.getString(R.string.rank_15);
                break;
            case 16:
                rank = context.getString(R.string.rank_16);
                break;
            case 17:
                rank = context.getString(R.string.rank_17);
                break;
            case 18:
                rank = context.getString(R.string.rank_18);
                break;
            case 19:
                rank = context.getString(R.string.rank_19);
                break;
            case 20:
                rank = context.getString(R.string.rank_20);
                break;
            case 21:
                rank = context.getString(R.string.rank_21);
                break;
            case 22:
                rank = context.getString(R.string.rank_22);
                break;
            case 23:
                rank = context.getString(R.string.rank_23);
                break;
            case 24:
                rank = context.getString(R.string.rank_24);
                break;
            case 25:
                rank = context.getString(R.string.rank_25);
                break;
            case 26:
                rank = context.getString(R.string.rank_26);
                break;
            case 27:
                rank = context.getString(R.string.rank_27);
                break;
        }
        return rank;
    }

    // Return the correct placement text based on the position
    public String getPlacementText(Context context, Integer placement) {
        String placementText;
        // Placements 1 to 20 each have their own string resource. Any other value, including 0 or
        // negatives, returns the empty literal instead of null; a null placement throws when
        // unboxed.
        switch (placement) {
            case 1:
                placementText = context.getString(R.string.match_result_adapter_placement_1);
                break;
            case 2:
                placementText = context.getString(R.string.match_result_adapter_placement_2);
                break;
            case 3:
                placementText = context.getString(R.string.match_result_adapter_placement_3);
                break;
            case 4:
                placementText = context.getString(R.string.match_result_adapter_placement_4);
                break;
            case 5:
                placementText = context.getString(R.string.match_result_adapter_placement_5);
                break;
            case 6:
                placementText = context.getString(R.string.match_result_adapter_placement_6);
                break;
            case 7:
                placementText = context.getString(R.string.match_result_adapter_placement_7);
                break;
            case 8:
                placementText = context.getString(R.string.match_result_adapter_placement_8);
                break;
            case 9:
                placementText = context.getString(R.string.match_result_adapter_placement_9);
                break;
            case 10:
                placementText = context.getString(R.string.match_result_adapter_placement_10);
                break;
            case 11:
                placementText = context.getString(R.string.match_result_adapter_placement_11);
                break;
            case 12:
                placementText = context.getString(R.string.match_result_adapter_placement_12);
                break;
            case 13:
                placementText = context.getString(R.string.match_result_adapter_placement_13);
                break;
            case 14:
                placementText = context.getString(R.string.match_result_adapter_placement_14);
                break;
            case 15:
                placementText = context.getString(R.string.match_result_adapter_placement_15);
                break;
            case 16:
                placementText = context.getString(R.string.match_result_adapter_placement_16);
                break;
            case 17:
                placementText = context.getString(R.string.match_result_adapter_placement_17);
                break;
            case 18:
                placementText = context.getString(R.string.match_result_adapter_placement_18);
                break;
            case 19:
                placementText = context.getString(R.string.match_result_adapter_placement_19);
                break;
            case 20:
                placementText = context.getString(R.string.match_result_adapter_placement_20);
                break;
            default:
                placementText = "";
                break;
        }
        return placementText;
    }

    // Return the drawable corresponding to the round result.
    public Drawable getRoundResultIcon(Context context, String result) {
        Drawable drawable = null;
        // Matches the exact English result phrases. Any other text, a different letter case
        // included, returns null, so callers must handle a missing icon.
        switch (result) {
            case "Round timer expired":
                drawable = ContextCompat.getDrawable(context, R.drawable.round_result_timer);
                break;
            case "Bomb defused":
                drawable = ContextCompat.getDrawable(context, R.drawable.round_result_defuse);
                break;
            case "Bomb detonated":
                drawable = ContextCompat.getDrawable(context, R.drawable.round_result_detonation);
                break;
            case "Surrendered":
                drawable = ContextCompat.getDrawable(context, R.drawable.round_result_surrender);
                break;
            case "Eliminated":
                drawable = ContextCompat.getDrawable(context, R.drawable.round_result_elimination);
                break;
        }
        return drawable;
    }

    /**
     * mapID is the game's internal asset path, whose folder names differ from the displayed names;
     * for example, the Triad path shows as map_haven. Unknown paths get the new-map string, never
     * null.
     */
    public String getMapName(Context context, String mapID) {
        String mapName;
        switch (mapID) {
            case "/Game/Maps/Triad/Triad":
                mapName = context.getString(R.string.map_haven);
                break;
            case "/Game/Maps/Ascent/Ascent":
                mapName = context.getString(R.string.map_ascent);
                break;
            case "/Game/Maps/Duality/Duality":
                mapName = context.getString(R.string.map_bind);
                break;
            case "/Game/Maps/Bonsai/Bonsai":
                mapName = context.getString(R.string.map_split);
                break;
            case "/Game/Maps/Port/Port":
                mapName = context.getString(R.string.map_icebox);
                break;
            case "/Game/Maps/Foxtrot/Foxtrot":
                mapName = context.getString(R.string.map_breeze);
                break;
            case "/Game/Maps/Canyon/Canyon":
                mapName = context.getString(R.string.map_fracture);
                break;
            case "/Game/Maps/Pitt/Pitt":
                mapName = context.getString(R.string.map_pearl);
                break;
            case "/Game/Maps/Jam/Jam":
                mapName = context.getString(R.string.map_lotus);
                break;
            case "/Game/Maps/Juliett/Juliett":
                mapName = context.getString(R.string.map_sunset);
                break;
            case "/Game/Maps/Infinity/Infinity":
                mapName = context.getString(R.string.map_abyss);
                break;
            case "/Game/Maps/Rook/Rook":
                mapName = context.getString(R.string.map_corrode);
                break;
            // The HURM paths are nested one folder deeper than the other maps, and they must be
            // matched in full.
            case "/Game/Maps/HURM/HURM_Yard/HURM_Yard":
                mapName = context.getString(R.string.map_piazza);
                break;
            case "/Game/Maps/HURM/HURM_Alley/HURM_Alley":
                mapName = context.getString(R.string.map_district);
                break;
            case "/Game/Maps/HURM/HURM_Helix/HURM_Helix":
                mapName = context.getString(R.string.map_drift);
                break;
            case "/Game/Maps/HURM/HURM_Bowl/HURM_Bowl":
                mapName = context.getString(R.string.map_kasbah);
                break;
            case "/Game/Maps/HURM/HURM_HighTide/HURM_HighTide":
                mapName = context.getString(R.string.map_glitch);
                break;
            default:
                mapName = context.getString(R.string.map_new_map);
                break;
        }
        return mapName;
    }

    /**
     * Covers the same paths as getMapName but returns null for an unknown path instead of a
     * fallback image.
     */
    public Drawable getMapImage(Context context, String mapID) {
        Drawable drawable;
        switch (mapID) {
            case "/Game/Maps/Triad/Triad":
                drawable = ContextCompat.getDrawable(context, R.drawable.map_haven);
                break;
            case "/Game/Maps/Ascent/Ascent":
                drawable = ContextCompat.getDrawable(context, R.drawable.map_ascent);
                break;
            case "/Game/Maps/Duality/Duality":
                drawable = ContextCompat.getDrawable(context, R.drawable.map_bind);
                break;
            case "/Game/Maps/Bonsai/Bonsai":
                drawable = ContextCompat.getDrawable(context, R.drawable.map_split);
                break;
            case "/Game/Maps/Port/Port":
                drawable = ContextCompat.getDrawable(context, R.drawable.map_icebox);
                break;
            case "/Game/Maps/Foxtrot/Foxtrot":
                drawable = ContextCompat.getDrawable(context, R.drawable.map_breeze);
                break;
            case "/Game/Maps/Canyon/Canyon":
                drawable = ContextCompat.getDrawable(context, R.drawable.map_fracture);
                break;
            case "/Game/Maps/Pitt/Pitt":
                drawable = ContextCompat.getDrawable(context, R.drawable.map_pearl);
                break;
            case "/Game/Maps/Jam/Jam":
                drawable = ContextCompat.getDrawable(context, R.drawable.map_lotus);
                break;
            // This path uses the map_juliett drawable, while getMapName labels it with the
            // map_sunset string.
            case "/Game/Maps/Juliett/Juliett":
                drawable = ContextCompat.getDrawable(context, R.drawable.map_juliett);
                break;
            case "/Game/Maps/Infinity/Infinity":
                drawable = ContextCompat.getDrawable(context, R.drawable.map_abyss);
                break;
            case "/Game/Maps/Rook/Rook":
                drawable = ContextCompat.getDrawable(context, R.drawable.map_corrode);
                break;
            case "/Game/Maps/HURM/HURM_Yard/HURM_Yard":
                drawable = ContextCompat.getDrawable(context, R.drawable.map_piazza);
                break;
            case "/Game/Maps/HURM/HURM_Alley/HURM_Alley":
                drawable = ContextCompat.getDrawable(context, R.drawable.map_district);
                break;
            case "/Game/Maps/HURM/HURM_Helix/HURM_Helix":
                drawable = ContextCompat.getDrawable(context, R.drawable.map_drift);
                break;
            case "/Game/Maps/HURM/HURM_Bowl/HURM_Bowl":
                drawable = ContextCompat.getDrawable(context, R.drawable.map_kasbah);
                break;
            case "/Game/Maps/HURM/HURM_HighTide/HURM_HighTide":
                drawable = ContextCompat.getDrawable(context, R.drawable.map_glitch);
                break;
            default:
                drawable = null;
                break;
        }
        return drawable;
    }

    // Check if the storage permission is given.
    public boolean checkStoragePermission(Context context) {
        // Only WRITE_EXTERNAL_STORAGE is tested, though requestStoragePermission asks for read
        // access as well.
        int permission = ActivityCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return permission == PackageManager.PERMISSION_GRANTED;
    }

    // Request the storage permissions from the user.
    public void requestStoragePermission(Activity activity) {
        // Request code 1 is what the activity's onRequestPermissionsResult receives. The answer
        // arrives asynchronously, so this returns before the user responds.
        ActivityCompat.requestPermissions(activity, PERMISSION_STORAGE, Constants.REQUEST_CODE_EXTERNAL_STORAGE_PERMISSION);
    }

    // Delete the given file, or the contents of the given directory
    public void deleteRecursively(File file) {
        // Directories are emptied depth-first, and the early return leaves the directory itself in
        // place. Plain files are deleted, and the boolean delete result is ignored.
        if (file.isDirectory()) {
            for (File child : file.listFiles()) {
                deleteRecursively(child);
                if (child.isDirectory()) {
                    child.delete();
                }
            }
            return;
        }
        file.delete();
    }

    /**
     * Renders a view into a new ARGB_8888 bitmap over a dark-blue background, with height before
     * width in the parameter list. Below API 26 both dimensions are halved and the canvas is
     * scaled by 0.5. Example: width 1080 and height 2400 give a 540 by 1200 bitmap, and the view,
     * drawn at full layout size, shrinks to fill it.
     */
    public Bitmap getBitmapFromView(Context context, View view, int height,
                                    int width) {
        Bitmap returnedBitmap;
        if (isOldDevice()) {
            returnedBitmap = Bitmap.createBitmap(width / 2, height / 2,
                    Bitmap.Config.ARGB_8888);
        } else {
            returnedBitmap = Bitmap.createBitmap(width, height,
                    Bitmap.Config.ARGB_8888);
        }

        Canvas canvas = new Canvas(returnedBitmap);
        // The background is painted before scaling and before view.draw, so transparent parts of
        // the view show dark blue in the saved JPEG.
        canvas.drawColor(ContextCompat.getColor(context, R.color.colorDarkBlue));

        if (isOldDevice()) {
            // This scale must match the halved bitmap. Without it, only the top-left quarter of
            // the view would land in the image.
            canvas.scale(0.5f, 0.5f);
        }

        // draw renders the view at its current layout size. A view that has not been measured and
        // laid out draws nothing useful.
        view.draw(canvas);

        return returnedBitmap;
    }

    // Return a boolean depending on the Android version of the phone
    public boolean isOldDevice() {
        // The threshold is API 26 (O), the same one the font getters use.
        return  Build.VERSION.SDK_INT < Build.VERSION_CODES.O;
    }

    public void shareScreenshot(Context context, File file) {
        // getUriForFile needs the authority packageName.provider to match a declared FileProvider,
        // and the file must lie in one of its configured paths. Otherwise it throws
        // IllegalArgumentException, which is not caught here.
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".provider", file);
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        try {
            // The chooser wraps the send intent. ActivityNotFoundException is caught, so a device
            // without a matching app shows a short plain toast instead of crashing.
            context.startActivity(Intent.createChooser(intent, context.getString(R.string.menu_export_share)));
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, context.getString(R.string.common_functions_no_app_to_share), Toast.LENGTH_SHORT).show();
        }
    }

    public void showPermissionInfoDialog(Context context) {
        // context is cast to AppCompatActivity, so an application or service context throws
        // ClassCastException.
        FragmentManager fragmentManager = ((AppCompatActivity) context).getSupportFragmentManager();
        InfoDialogFragment infoDialogFragment = new InfoDialogFragment();

        Bundle args = new Bundle();
        args.putString("extra_info_title", context.getString(R.string.common_functions_permission_title));
        args.putString("extra_info_body", context.getString(R.string.common_functions_permission_body));
        // The button label reuses an existing sign-in string resource.
        args.putString("extra_info_button", context.getString(R.string.sign_in_no_default_browser_button));
        // The dialog cannot be cancelled, so the user leaves it only through its button, which
        // triggers the permission request below.
        args.putBoolean("extra_info_is_cancellable", false);
        args.putBoolean("extra_info_is_body_centered", true);

        infoDialogFragment.setArguments(args);
        // The lambda captures the same activity cast and passes it to requestStoragePermission
        // once the user taps the button.
        infoDialogFragment.setInfoButtonTapListener(() -> {
            requestStoragePermission((AppCompatActivity) context);
        });
        infoDialogFragment.show(fragmentManager, "Sample Fragment");
    }

    /**
     * Saves a bitmap as a JPEG under Pictures/SpikeStats and tells whether it was written. Any
     * exception is printed and swallowed, which also skips the success toast, so a failure shows no
     * message.
     */
    public boolean saveToGallery(Bitmap bitmap, Context context, boolean shouldDisplayMessage) {
        try {
            // From API 29 the image goes through MediaStore with a relative path and needs no
            // storage permission. Older versions write a file directly and so depend on the
            // permission from requestStoragePermission.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                ContentValues contentValues = getContentValues();
                contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + "/SpikeStats");
                // IS_PENDING true hides the entry from other apps while its bytes are written. It
                // is set back to false through update only after saveImageToStream has closed the
                // stream.
                contentValues.put(MediaStore.MediaColumns.IS_PENDING, true);

                ContentResolver resolver = context.getContentResolver();
                Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);

                // insert can return null. Nothing is written in that case, and the method returns
                // before the success toast.
                if (uri != null) {
                    OutputStream outputStream = resolver.openOutputStream(uri);
                    saveImageToStream(bitmap, outputStream);
                    contentValues.put(MediaStore.MediaColumns.IS_PENDING, false);
                    resolver.update(uri, contentValues, null, null);
                } else {
                    return false;
                }
            } else {
                // Builds the same Pictures/SpikeStats folder on shared storage. The mkdirs result
                // is not checked, so a failure surfaces when FileOutputStream throws and the catch
                // below swallows it.
                File imageDir = new File(Environment.getExternalStorageDirectory().toString() + File.separator + Environment.DIRECTORY_PICTURES + File.separator + "SpikeStats");
                if (!imageDir.exists()) {
                    imageDir.mkdirs();
                }
                String formatDate = "MM-dd-yyyy_hh-mm-ss";
                // hh is the 12-hour field, and the pattern has no AM/PM marker. The name is formed
                // as SpikeStats, a dash, the formatted time and .jpeg.
                CharSequence date = DateFormat.format(formatDate, new Date());

                String pictureName = "SpikeStats" + "-" + date + ".jpeg";
                File imageFile = new File(imageDir, pictureName);
                OutputStream outputStream = new FileOutputStream(imageFile);
                saveImageToStream(bitmap, outputStream);
                if (imageFile.getAbsolutePath() != null) {
                    ContentValues contentValues = getContentValues();
                    // On these older versions the file is written first and then registered with
                    // MediaStore through its absolute path in the DATA column, so gallery apps can
                    // list it.
                    contentValues.put(MediaStore.Images.Media.DATA, imageFile.getAbsolutePath());
                    context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
                }
            }
            if(shouldDisplayMessage) {
                displayPositiveToast(context, context.getString(R.string.common_functions_screenshot_saved), Toast.LENGTH_SHORT);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Shared by both save paths: a display name from the current time and the JPEG MIME type.
     * DATE_ADDED is in seconds, because MediaStore keeps that column in seconds rather than
     * milliseconds.
     */
    private ContentValues getContentValues() {
        String formatDate = "MM-dd-yyyy_hh-mm-ss";
        CharSequence date = DateFormat.format(formatDate, new Date());
        ContentValues contentValues = new ContentValues();
        contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, "SpikeStats" + "-" + date + ".jpeg");
        contentValues.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        contentValues.put(MediaStore.MediaColumns.DATE_ADDED, System.currentTimeMillis() / 1000);
        return contentValues;
    }

    private void saveImageToStream(Bitmap bitmap, OutputStream outputStream) {
        if (outputStream != null) {
            try {
                // Quality 80 of 100. The stream is closed here, so callers must not reuse it, and
                // a null stream, which openOutputStream may return, is skipped silently.
                boolean compressed = bitmap.compress(Bitmap.CompressFormat.JPEG, 80, outputStream);
                outputStream.close();
                if (!compressed) {
                    throw new IllegalStateException("JPEG compression failed");
                }
            } catch (Exception e) {
                e.printStackTrace();
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * Restyles a menu item title with the regular font, opposite alignment and a 16sp size
     * expressed in dip.
     */
    public void applyFontToMenuItem(Context context, MenuItem mi) {
        Typeface regularFont = getRegularFont(context);
        SpannableString mNewTitle = new SpannableString(mi.getTitle());
        // Every span covers the whole title and is inclusive at both ends, so the styling still
        // applies if text is later inserted at either edge.
        mNewTitle.setSpan(new CustomTypeFaceSpan("" , regularFont, -1), 0 , mNewTitle.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        mNewTitle.setSpan(new AlignmentSpan.Standard(Layout.Alignment.ALIGN_OPPOSITE), 0, mNewTitle.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);

        float scaledDensity = context.getResources().getDisplayMetrics().scaledDensity;
        // Converts 16sp to whole pixels, then back to dip, so AbsoluteSizeSpan with dip true keeps
        // the user's font scale. Example: scaledDensity 3.9 and density 3.0 give (int)(62.4 + 0.5)
        // = 62 px, then 62 / 3.0 + 0.5 = 21.17, cast to 21. With scaledDensity equal to density,
        // the result stays 16.
        int titleSizeDip = (int) ( (((int) (16.0f  * scaledDensity + 0.5f)) / context.getResources().getDisplayMetrics().density) + 0.5f );
        mNewTitle.setSpan(new AbsoluteSizeSpan(titleSizeDip, true), 0 , mNewTitle.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        mi.setTitle(mNewTitle);
    }

    /**
     * Starts an asynchronous interstitial load. The result is only stored in the AdManager
     * singleton; nothing is shown here.
     */
    public void loadInterstitialAd(Context context) {
        AdManager adManager = AdManager.getInstance();
        // The singleton is marked live again before the request, since the callback writes the
        // loaded ad into it.
        adManager.setSingletonDestroyed(false);
        AdRequest adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(context, "YOUR_INTERSTITIAL_AD_UNIT_ID", adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                adManager.setInterstitialAd(interstitialAd);
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                // Failures are only logged, and this method schedules no retry.
                Log.d("Spike Stats", "Interstitial: " + loadAdError.getMessage());
            }
        });
        // Runs right after the load is queued, not in the callback, so the saved date marks the
        // request whether or not an ad arrives.
        saveInterstitialRequestDate(context);
    }

    private void saveInterstitialRequestDate(Context context) {
        // Mode 0 is Context.MODE_PRIVATE. commit writes synchronously on the calling thread, and
        // its boolean result is ignored, as in the other commit-based setters here.
        SharedPreferences preferences = context.getSharedPreferences("player_preferences", 0);
        SharedPreferences.Editor prefsEditor = preferences.edit();
        prefsEditor.putLong("interstitial_request_date", getCurrentDateInMillis());
        prefsEditor.commit();
    }

    public long getInterstitialRequestDate(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("player_preferences", 0);
        // -1 means no interstitial request has been recorded yet.
        return preferences.getLong("interstitial_request_date", -1L);
    }

    public void clearInterstitialAd() {
        AdManager adManager = AdManager.getInstance();
        // Only the interstitial held by AdManager is cleared; stored dates and frequency settings
        // stay unchanged.
        adManager.clearInterstitialAd();
    }

    public boolean shouldDisplayInterstitial(Context context) {
        // Initialize SharedPreferences
        SharedPreferences preferences = context.getSharedPreferences("player_preferences", 0);

        // Initialize variables
        long lastDate = preferences.getLong("last_interstitial_display_date", -1L);
        // displayFrequency is in seconds, while lastDate is in milliseconds; getSecondsPassed
        // bridges the two. The default 7200 is two hours. A lastDate 7,200,500 ms ago gives 7200
        // seconds, which is not greater, so the result stays false until one more second passes.
        long displayFrequency = preferences.getLong("interstitial_display_frequency", 7200L);

        // When the user first opens the app, save the current date so that the display frequency
        // has to pass before the first interstitial is shown
        if(lastDate == -1L) {
            long currentDate = getCurrentDateInMillis();

            SharedPreferences.Editor prefsEditor = preferences.edit();
            prefsEditor.putLong("last_interstitial_display_date", currentDate);
            prefsEditor.commit();

            return false;
        } else {
            // Calculate the number of seconds that have passed since the specified time
            long secondsPassed = getSecondsPassed(lastDate);

            // Check how much time has passed
            return secondsPassed > displayFrequency;
        }
    }

    // Save the last time the interstitial has been displayed
    public void saveInterstitialDisplayDate(Context context) {
        // Save the current time
        long currentDate = getCurrentDateInMillis();

        // Overwrites the same key that shouldDisplayInterstitial seeds on first use, so each
        // display restarts the full waiting period.
        SharedPreferences preferences = context.getSharedPreferences("player_preferences", 0);
        SharedPreferences.Editor prefsEditor = preferences.edit();
        prefsEditor.putLong("last_interstitial_display_date", currentDate);
        prefsEditor.commit();
    }

    // Method to preload a rewarded ad so that it is ready when the user asks to watch one
    public void loadRewardedAd(Context context) {
        AdManager adManager = AdManager.getInstance();
        adManager.setSingletonDestroyed(false);
        // The loading flag is raised before the request and lowered in both callbacks, so it is
        // true only while a request is in flight.
        adManager.setLoadingRewardedAd(true);
        AdRequest adRequest = new AdRequest.Builder().build();
        RewardedAd.load(context, "YOUR_REWARDED_AD_UNIT_ID", adRequest, new RewardedAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull RewardedAd rewardedAd) {
                adManager.setLoadingRewardedAd(false);
                adManager.setRewardedAd(rewardedAd);
                // The listener is read from the field at callback time, and only on success; a
                // failed load notifies nobody.
                if(mRewardedAdLoadListener != null) {
                    mRewardedAdLoadListener.onRewardedAdLoaded();
                }
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                // Lowering the flag on failure too stops a failed request from leaving AdManager
                // marked as still loading.
                adManager.setLoadingRewardedAd(false);
                Log.d("Spike Stats", "Rewarded: " + loadAdError.getMessage());
            }
        });
        // As with interstitials, the request time is saved immediately, regardless of the outcome.
        saveRewardedRequestDate(context);
    }

    // Method to save the date at which we requested the latest rewarded ad. This lets us know how many seconds have passed since
    // the last time we requested a rewarded ad
    private void saveRewardedRequestDate(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("player_preferences", 0);
        SharedPreferences.Editor prefsEditor = preferences.edit();
        prefsEditor.putLong("rewarded_request_date", getCurrentDateInMillis());
        prefsEditor.commit();
    }

    public long getRewardedRequestDate(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("player_preferences", 0);
        // -1 when no rewarded ad has been requested yet.
        return preferences.getLong("rewarded_request_date", -1L);
    }

    // Empty the rewarded ad object if no ad was previously loaded or a new one should be retrieved
    public void clearRewardedAd() {
        AdManager adManager = AdManager.getInstance();
        // Only the rewarded ad held by AdManager is cleared; the loading flag and the reward
        // window are untouched.
        adManager.clearRewardedAd();
    }

    // Method to check if the user is a premium user or not
    public boolean isPremiumUser(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("player_preferences", 0);
        // False when the key was never written.
        return preferences.getBoolean("is_premium_user", false);
    }

    // Method to check if the user has completed a rewarded ad playback not too long ago
    public boolean isRewardedUser(Context context) {
        // Reads the end date written by saveRewardExpirationDate. -1 means no reward was ever
        // granted, and an end date equal to now already counts as expired.
        SharedPreferences preferences = context.getSharedPreferences("player_preferences", 0);
        // Retrieve the date at which the current reward ends
        long expirationDate = preferences.getLong("reward_end_date", -1L);

        // If an ad has indeed been watched and the end date is later than the current date,
        // then the user has been rewarded recently
        return expirationDate != -1L && expirationDate > getCurrentDateInMillis();
    }

    // Returns a boolean indicating if we can make an ad request from AdMob or not, depending on whether
    // the user is premium or not, AND whether the user is rewarded or not.
    public boolean canDisplayAds(Context context) {
        // Premium status decides alone. Only non-premium users depend on the reward window: one
        // whose reward ends in an hour gets false, and one whose reward has expired gets true.
        if(isPremiumUser(context)) {
            return false;
        } else {
            return !isRewardedUser(context);
        }
    }

    // Set the end date of the rewarded user from the time they finished watching an ad
    public void saveRewardExpirationDate(Context context) {
        // Initialize SharedPreferences
        SharedPreferences preferences = context.getSharedPreferences("player_preferences", 0);
        // rewarded_ad_period is in hours, default 3, so 3 * 60 * 60 * 1000 = 10,800,000 ms is
        // added to now. The end date is overwritten, so watching again restarts the window from
        // the current time rather than extending the old one.
        SharedPreferences.Editor prefsEditor = preferences.edit();

        // Retrieve the reward period
        long adPeriod = preferences.getLong("rewarded_ad_period", 3L);

        // Transform that reward period into milliseconds:
        // 1 hour = 60 minutes = 60 * 60 seconds = 60 * 60 * 1000 ms
        long durationAdMs = adPeriod * 60 * 60 * 1000;

        // Add that duration to the current time
        prefsEditor.putLong("reward_end_date", getCurrentDateInMillis() + durationAdMs);
        prefsEditor.commit();
    }

    // Calculate the time remaining for a user to be rewarded
    public long getRewardedTimeRemaining(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("player_preferences", 0);
        long endDate = preferences.getLong("reward_end_date", -1L);
        // Milliseconds left, negative once the reward has expired. When no reward exists, the -1
        // default makes the result roughly minus the current epoch time.
        return endDate - getCurrentDateInMillis();
    }

    // Method to have an adaptive banner ad size that fits nicely on every user's device
    public AdSize getAdSize(Context context) {
        // Determine the screen width (less decorations) to use for the ad width
        Display display = ((Activity) context).getWindowManager().getDefaultDisplay();
        // context must be an Activity because of the cast. The width goes to dp by truncating
        // division: 1080 px at density 2.625 gives (int) 411.43 = 411, which the adaptive banner
        // API expects in dp.
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float density = outMetrics.density;
        float adWidthPixels = outMetrics.widthPixels;
        int adWidth = (int) (adWidthPixels / density);

        // Return a banner ad size that makes the most sense depending on the density of the screen
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(context, adWidth);
    }

    // Method to save the user's FCM token.
    public void saveFCMToken(Context context, String newToken) {
        SharedPreferences preferences = context.getSharedPreferences("player_preferences", 0);
        SharedPreferences.Editor prefsEditor = preferences.edit();
        // Overwrites any earlier token without comparing it to the stored one.
        prefsEditor.putString("pref_fcm_token", newToken);
        prefsEditor.commit();
    }

    // Returns the user's FCM token
    public String getFCMToken(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("player_preferences", 0);
        // not_found is returned when no token has been saved, so a caller can compare against that
        // string rather than null.
        return preferences.getString("pref_fcm_token", "not_found");
    }

    // Method to set automatic refresh to true or false
    public void setAutoRefresh(Context context, boolean isAutoRefreshActive) {
        SharedPreferences preferences = context.getSharedPreferences("player_preferences", 0);
        SharedPreferences.Editor prefsEditor = preferences.edit();
        prefsEditor.putBoolean("pref_should_auto_refresh", isAutoRefreshActive);
        prefsEditor.commit();
    }

    public boolean shouldAutoRefresh(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("player_preferences", 0);
        // Auto refresh stays off unless it was explicitly enabled.
        return preferences.getBoolean("pref_should_auto_refresh", false);
    }

    // Provide the names of the different graph data types
    public String[] getGraphDataTypesArray() {
        // The index order must match getGraphDataTypesLocalizedArray and the index saved by
        // setDefaultGraphDataType. A fresh array is built on every call, so a caller may modify
        // its copy.
        return new String[] {
                "Kills",
                "Deaths",
                "Assists",
                "K/D",
                "Score",
                "KAST",
                "Headshot %",
                "Avg Dmg/Round"
        };
    }

    // Provide the translated names of the different graph data types
    // This needs the context, so it is a different method from above
    public String[] getGraphDataTypesLocalizedArray(Context context) {
        // Same eight entries in the same order as the English array, so one index selects both the
        // internal key and its label.
        return new String[] {
                context.getString(R.string.graph_data_kills),
                context.getString(R.string.graph_data_deaths),
                context.getString(R.string.graph_data_assists),
                context.getString(R.string.graph_data_kd),
                context.getString(R.string.graph_data_score),
                context.getString(R.string.graph_data_kast),
                context.getString(R.string.graph_data_headshot_percentage),
                context.getString(R.string.graph_data_avg_dmg_per_round)
        };
    }

    public String[] getTimeRangesArray() {
        // English keys for the time ranges, aligned index by index with
        // getTimeRangesLocalizedArray.
        return new String[] {
                "All time",
                "Last 7 days",
                "Last 30 days"
        };
    }

    public String[] getTimeRangesLocalizedArray(Context context) {
        // Localized labels in the same order as getTimeRangesArray, so one index selects both.
        return new String[] {
                context.getString(R.string.graph_time_interval_all),
                context.getString(R.string.graph_time_last_7_days),
                context.getString(R.string.graph_time_last_30_days)
        };
    }

    // Method to save the default graph data type index
    public void setDefaultGraphDataType(Context context, int index) {
        SharedPreferences preferences = context.getSharedPreferences("player_preferences", 0);
        SharedPreferences.Editor prefsEditor = preferences.edit();
        // The index refers to positions in the graph data type arrays. It is not bounds-checked
        // here, so readers must validate it before indexing.
        prefsEditor.putInt("pref_default_graph_data_type_index", index);
        prefsEditor.commit();
    }

    public int getDefaultGraphDataType(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("player_preferences", 0);
        // 0 selects Kills when nothing was saved.
        return preferences.getInt("pref_default_graph_data_type_index", 0);
    }

    // Method to save a user's preference of receiving notifications or not
    public void setNotificationsEnabled(Context context, boolean areNotificationsEnabled) {
        SharedPreferences preferences = context.getSharedPreferences("player_preferences", 0);
        SharedPreferences.Editor prefsEditor = preferences.edit();
        prefsEditor.putBoolean("pref_notifications_choice", areNotificationsEnabled);
        prefsEditor.commit();
    }

    public boolean areNotificationsEnabled(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("player_preferences", 0);
        // Notifications count as enabled until the user turns them off.
        return preferences.getBoolean("pref_notifications_choice", true);
    }

    // Method to save the date at which the user removed the app from focus. By default, the date is set
    // to -1 to represent the fact that the user has not left the app for a long period of time
    public void setPauseDate(Context context, boolean isReset) {
        SharedPreferences preferences = context.getSharedPreferences("player_preferences", 0);
        SharedPreferences.Editor prefsEditor = preferences.edit();

        // The reset value -1 equals getPauseDate's default, so a reset date and a never-saved date
        // look identical to readers.
        if(isReset) {
            // Set the pause date to -1L to indicate that the user has not been gone for a long time
            prefsEditor.putLong("pref_app_pause_date", -1L);
        } else {
            // Save the current time to determine how long the user has been gone
            prefsEditor.putLong("pref_app_pause_date", getCurrentDateInMillis());
        }

        prefsEditor.commit();
    }

    public long getPauseDate(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("player_preferences", 0);
        // Epoch milliseconds of the last pause, or -1.
        return preferences.getLong("pref_app_pause_date", -1L);
    }

    public String getGameModeName(Context context, String queueID, String defaultName) {
        String gameModeName;
        // Plain and console_ queue IDs map to the same label. Unknown IDs return defaultName
        // unchanged, which may be null, and a null queueID throws in the switch.
        switch (queueID) {
            case "competitive":
            case "console_competitive":
                gameModeName = context.getString(R.string.game_mode_competitive);
                break;
            case "deathmatch":
            case "console_deathmatch":
                gameModeName = context.getString(R.string.game_mode_deathmatch);
                break;
            // These queue IDs differ from the labels they produce: hurm maps to team deathmatch,
            // onefa to replication and ggteam to escalation.
            case "hurm":
            case "console_hurm":
                gameModeName = context.getString(R.string.game_mode_team_deathmatch);
                break;
            case "snowball":
            case "console_snowball":
                gameModeName = context.getString(R.string.game_mode_spike_snowball_fight);
                break;
            case "onefa":
            case "console_onefa":
                gameModeName = context.getString(R.string.game_mode_replication);
                break;
            case "ggteam":
            case "console_ggteam":
                gameModeName = context.getString(R.string.game_mode_escalation);
                break;
            case "unrated":
            case "console_unrated":
                gameModeName = context.getString(R.string.game_mode_unrated);
                break;
            case "spikerush":
            case "console_spikerush":
                gameModeName = context.getString(R.string.game_mode_spike_rush);
                break;
            case "swiftplay":
            case "console_swiftplay":
                gameModeName = context.getString(R.string.game_mode_swiftplay);
                break;
            default:
                gameModeName = defaultName;
                break;
        }
        return gameModeName;
    }

    public String getMatchDurationAsString(Context context, long matchDurationMS) {
        // Breaks the duration down by integer division. 125,000 ms gives 125 s and 2 min, so
        // seconds becomes 5 and the minutes-seconds format receives 2 and 5. 3,725,000 ms gives
        // 3725 s, 62 min and 1 h, so the hours format receives 1, 2 and 5.
        long seconds = matchDurationMS / 1000;
        long minutes = seconds / 60;
        long hours = minutes / 60;

        // 60 seconds or less uses the seconds-only format with the raw second count.
        if(seconds > 60) {
            seconds = seconds - minutes * 60;
            // Minutes here are still the total, so the hours branch subtracts 60 * hours to get
            // the remainder.
            if(minutes > 60) {
                return context.getString(R.string.details_act_duration_hours_minutes_seconds, hours, minutes - 60 * hours, seconds);
            } else {
                return context.getString(R.string.details_act_duration_minutes_seconds, minutes, seconds);
            }
        } else {
            return context.getString(R.string.details_act_duration_seconds, seconds);
        }
    }

    public boolean isPublicProfile(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("player_preferences", 0);
        // A profile counts as private unless the flag was saved as true.
        return preferences.getBoolean("pref_is_profile_public", false);
    }

    public int getDpValueInPx(Context context, Float valueInDp) {
        Resources resources = context.getResources();
        // applyDimension returns a float, and the cast truncates it: 16 dp at density 2.75 gives
        // 44, while 10.5 dp gives 28.875, returned as 28. valueInDp is unboxed, so null throws.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, valueInDp, resources.getDisplayMetrics());
    }

    public String getGamePlatform(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("player_preferences", 0);
        // pc is the default, and stored values are compared literally elsewhere, such as against
        // playstation.
        return preferences.getString("pref_game_platform", "pc");
    }

    public void setGamePlatform(Context context, String platform) {
        SharedPreferences preferences = context.getSharedPreferences("player_preferences", 0);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("pref_game_platform", platform);
        editor.commit();
    }

    public String getGeneralPlatformName(Context context, String platform) {
        // Only the exact string playstation maps to console. Every other value, differently cased
        // text included, counts as PC, and a null platform throws, which checkForNullGamePlatform
        // prevents.
        if(platform.equals("playstation")) {
            return context.getString(R.string.settings_act_game_platform_console);
        } else {
            return context.getString(R.string.settings_act_game_platform_pc);
        }
    }

    public Drawable getPlatformIcon(Context context, String platform) {
        // Same exact playstation test as getGeneralPlatformName, so the icon and the label always
        // agree.
        if(platform.equals("playstation")) {
            return ContextCompat.getDrawable(context, R.drawable.ic_platform_console_24dp);
        } else {
            return ContextCompat.getDrawable(context, R.drawable.ic_platform_pc_24dp);
        }
    }

    public String checkForNullGamePlatform(String platform) {
        // Turns null into the same pc default that getGamePlatform uses.
        if(platform == null) {
            return "pc";
        } else {
            return platform;
        }
    }

    public int getAppVersionCode(Context context) {
        int versionCode;
        try {
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                // getLongVersionCode combines versionCode with versionCodeMajor in the high 32
                // bits. The int cast keeps only the low 32 bits, which is the versionCode part.
                versionCode = (int) pInfo.getLongVersionCode();
            } else {
                versionCode = pInfo.versionCode;
            }
            return versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // -1 is returned if the package info lookup throws NameNotFoundException.
            return -1;
        }
    }

    /**
     * replace removes every occurrence, not just a leading prefix, so console_competitive becomes
     * competitive. A null queueId throws.
     */
    public String adaptQueueId(String queueId) {
        // Remove the "console_" prefix from the queue ID to have the same display no matter the platform
        return queueId.replace("console_", "");
    }

    public String[] getTypingSpeedsLocalizedArray(Context context) {
        // Slow, normal, fast, in that order. Mapping these positions to millisecond values is left
        // to the caller.
        return new String[] {
                context.getString(R.string.settings_act_ai_typing_speed_slow),
                context.getString(R.string.settings_act_ai_typing_speed_normal),
                context.getString(R.string.settings_act_ai_typing_speed_fast)
        };
    }

    public void setAiTypingSpeed(Context context, int speedMs) {
        SharedPreferences preferences = context.getSharedPreferences("player_preferences", 0);
        SharedPreferences.Editor editor = preferences.edit();
        // Stored exactly as given. getDefaultAITypingSpeed applies the per-language offsets each
        // time it reads the value.
        editor.putInt("pref_ai_typing_speed", speedMs);
        editor.commit();
    }

    public int getDefaultAITypingSpeed(Context context, boolean shouldAdapt) {
        SharedPreferences preferences = context.getSharedPreferences("player_preferences", 0);
        // 30 is used when nothing was saved.
        int aiTypingSpeed =  preferences.getInt("pref_ai_typing_speed", Constants.AI_TYPING_SPEED_NORMAL);

        // Example: the default 30 with language ja becomes 45, and 45 with zh becomes 65. Any
        // other stored value, such as 20 with ko, becomes 25, and unlisted languages keep the
        // stored value. The offset is applied on every read and never written back.
        if(shouldAdapt) {
            // Retrieve the current locale for adaptation
            String languageCode = LocaleHelper.getLanguage(context);

            // Depending on the language, increase the speed value for the AI (the lower the value, the higher the speed)
            // for Japanese, Korean and Chinese
            switch (languageCode) {
                case "ja":
                case "ko":
                    if (aiTypingSpeed == Constants.AI_TYPING_SPEED_NORMAL || aiTypingSpeed == Constants.AI_TYPING_SPEED_SLOW) {
                        aiTypingSpeed = aiTypingSpeed + 15;
                    } else {
                        aiTypingSpeed = aiTypingSpeed + 5;
                    }
                    break;
                case "zh":
                    if (aiTypingSpeed == Constants.AI_TYPING_SPEED_NORMAL || aiTypingSpeed == Constants.AI_TYPING_SPEED_SLOW) {
                        aiTypingSpeed = aiTypingSpeed + 20;
                    } else {
                        aiTypingSpeed = aiTypingSpeed + 10;
                    }
                    break;
            }
        }

        return aiTypingSpeed;
    }

    public ArrayList<FavoritePlayerInfo> getFavoritePlayersList(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("player_preferences", 0);
        ArrayList<FavoritePlayerInfo> listToReturn = new ArrayList<>();
        // not_found marks that no list was saved, and then a new empty list is returned. Stored
        // data is a Gson-serialized list, so FavoritePlayerInfo field names must stay compatible
        // with already saved JSON.
        String loadedListString = preferences.getString("pref_fav_players_list", "not_found");
        if(!loadedListString.equals("not_found")) {
            // The anonymous TypeToken subclass keeps the generic element type, which Gson would
            // otherwise lose to erasure.
            Type type = new TypeToken<ArrayList<FavoritePlayerInfo>>(){}.getType();
            listToReturn = new Gson().fromJson(loadedListString, type);
        }
        return listToReturn;
    }

    // Adds a new default option for a prompt, with a title that will be displayed.
    public void addPromptDetailOption(PromptSelectionDialogFragment.PromptType promptType, PromptSelectionDialogFragment.PromptDetailType promptDetailType, String title, ArrayList<PromptOptionsInfo> options) {
        // Appends to the caller's list in place, so options must not be null. Besides the two
        // types and the title, the entry gets -1, two empty strings and null for the remaining
        // constructor arguments.
        options.add(new PromptOptionsInfo(promptType, promptDetailType, -1, title, "", "", null));
    }

    // Get the rewarded ad period of validity in hours. This dictates the number of hours an ad is free after a user
    // has watched a rewarded ad.
    public long getRewardedAdPeriod(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("player_preferences", 0);
        // Hours, default 3, read from the same key saveRewardExpirationDate uses.
        return preferences.getLong("rewarded_ad_period", 3L);
    }

    /**
     * Both gates are in seconds, while the stored dates are milliseconds converted by
     * getSecondsPassed. A missing first sign-in date reads as 0, so the 86,400-second gate never
     * blocks. Afterwards the reminder shows if it was never hidden, or once more than
     * reminder_period seconds (default one day) have passed since the last hide.
     */
    public boolean canDisplayAdReminder(Context context) {
        // Initialize SharedPreferences
        SharedPreferences preferences = context.getSharedPreferences("player_preferences", 0);

        // If the user first signed in less than 24 hours ago, do not display the ad reminder
        if(getSecondsPassed(preferences.getLong("pref_first_sign_in_date", 0L)) <= 86400L) {
            return false;
        } else {
            // Retrieve the last time the ad reminder was hidden
            long lastTimeReminderSkipped = preferences.getLong("pref_ad_reminder_hide_date", 0L);

            // Retrieve the number of seconds needed to pass in order for the ad reminder to be displayed again
            long reminderPeriod = preferences.getLong("reminder_period", 86400L);

            // Display the reminder if it was never hidden or if enough time has passed since then
            if(lastTimeReminderSkipped == 0L || getSecondsPassed(lastTimeReminderSkipped) > reminderPeriod) {
                // Example: hidden 90,000 seconds ago with the default period of 86,400, so the
                // reminder shows again.
                return true;
            }
        }

        // Reached only when the reminder was hidden within the current period.
        return false;
    }

    // Save the current time as the last time the ad reminder was hidden
    public void saveAdReminderHideDate(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("player_preferences", 0);
        SharedPreferences.Editor editor = preferences.edit();
        // Stored in milliseconds, which canAdReminder's getSecondsPassed call expects.
        editor.putLong("pref_ad_reminder_hide_date", getCurrentDateInMillis());
        editor.commit();
    }

    public int getCurrentTokenCount(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("player_preferences", 0);
        // 30 tokens is the balance returned when nothing has been saved.
        return preferences.getInt("pref_current_token_count", 30);
    }

    public void setCurrentTokenCount(Context context, int newCount) {
        SharedPreferences preferences = context.getSharedPreferences("player_preferences", 0);
        SharedPreferences.Editor editor = preferences.edit();
        // Stored exactly as given; this setter applies no clamping or bounds.
        editor.putInt("pref_current_token_count", newCount);
        editor.commit();
    }

    public int getRewardedTokenCount(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("player_preferences", 0);
        // Stored as a long and narrowed to int, default 15.
        return (int) preferences.getLong("rewarded_token_count", 15L);
    }

    public int getPremiumExtraToken(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("player_preferences", 0);
        // Default 3, also read as a long and narrowed to int.
        return (int) preferences.getLong("premium_extra_token", 3L);
    }

    public boolean isCoachEnabled(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("player_preferences", 0);
        // The coach feature counts as on when the flag is absent.
        return preferences.getBoolean("android_is_ai_enabled", true);
    }

    public String getSignedInPlayerPuuid(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("player_preferences", 0);
        return preferences.getString("pref_player_puuid", "");
    }

    public HashMap<String, TokenTransactionData> getTransactionsMap(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("player_preferences", 0);
        // The default {} makes Gson return an empty map when nothing was saved. Keys are strings,
        // and values are deserialized into TokenTransactionData.
        String transactionString = preferences.getString("pref_token_transaction_map", "{}");
        return new Gson().fromJson(transactionString, new TypeToken<HashMap<String, TokenTransactionData>>(){}.getType());
    }

    public String getLocalizedFullStop(Context context) {
        // Retrieve the current locale
        String languageCode = LocaleHelper.getLanguage(context);

        // Adapt the full stop depending on the language the user uses in the app
        switch (languageCode) {
            // default is grouped with the listed codes, so any unlisted language also gets a
            // period.
            case "en":
            case "sp":
            case "fr":
            case "de":
            default:
                return ".";
            // zh and ja share the escaped character instead of a period.
            case "zh":
            case "ja":
                return "\u3002";
            case "th":
                // No full stop is used for Thai
                return "";
        }
    }

    public void saveTokenEarnedDate(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("player_preferences", 0);
        SharedPreferences.Editor editor = preferences.edit();
        // Saved in milliseconds, the unit canEarnTokens reads back from this key.
        editor.putLong("pref_token_earn_date", getCurrentDateInMillis());
        editor.commit();
    }

    // Method to check if the user is allowed to earn more free tokens
    public boolean canEarnTokens(Context context) {
        // Initialize SharedPreferences
        SharedPreferences preferences = context.getSharedPreferences("player_preferences", 0);

        // Retrieve the date at which the user last earned free tokens
        long lastFreeTokenDate = preferences.getLong("pref_token_earn_date", 0L);

        // Retrieve the seconds needed to elapse
        long secondsPeriodNeeded = preferences.getLong("rewarded_timeout_period", 90L);

        // Allow earning if tokens were never earned before or enough time has passed since then
        return lastFreeTokenDate == 0L || getSecondsPassed(lastFreeTokenDate) > secondsPeriodNeeded;
    }

    // Method to check if a reminder should display or not
    public boolean isReminderEnabled(Context context) {
        // Initialize SharedPreferences
        SharedPreferences preferences = context.getSharedPreferences("player_preferences", 0);
        // Both android_is_reminder_enabled and the user's own choice must be true. Each counts as
        // true when absent, so a fresh install allows reminders.
        return preferences.getBoolean("android_is_reminder_enabled", true) &&
                preferences.getBoolean("pref_is_reminder_allowed_by_user", true);
    }

    public void setUserReminderChoice(Context context, boolean isAllowed) {
        SharedPreferences preferences = context.getSharedPreferences("player_preferences", 0);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("pref_is_reminder_allowed_by_user", isAllowed);
        // apply writes to disk asynchronously, unlike the commit used by most setters here. The
        // new value is visible to readers in this process immediately.
        editor.apply();
    }

    // Method to check whether the user allowed reminders
    public boolean getUserReminderChoice(Context context) {
        // Initialize SharedPreferences
        SharedPreferences preferences = context.getSharedPreferences("player_preferences", 0);
        // Reads only the user's choice, without the android_is_reminder_enabled flag that
        // isReminderEnabled also requires.
        return preferences.getBoolean("pref_is_reminder_allowed_by_user", true);
    }

    public void setSnackbarAsDisplayedToday(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("player_preferences", 0);
        SharedPreferences.Editor editor = preferences.edit();
        // Day-month-year text in the default time zone with Locale.US digits. Comparing two such
        // strings tells whether they are the same calendar day without any time arithmetic.
        @SuppressLint("SimpleDateFormat") SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
        String currentDate = sdf.format(new Date());
        editor.putString("pref_snackbar_display_date", currentDate);
        editor.apply();
    }

    public boolean hasDisplayedSnackbarToday(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("player_preferences", 0);
        // A missing first sign-in date reads as 0, which never falls inside the 24-hour window.
        long firstSignInDate = preferences.getLong("pref_first_sign_in_date", 0L);
        String snackbarDate = preferences.getString("pref_snackbar_display_date", "not_found");
        // Within 24 hours of the first sign-in, if no snackbar date was ever stored, today is
        // recorded and true is returned, so the first day counts as already displayed. Otherwise
        // the stored day string is compared with today's.
        if(getSecondsPassed(firstSignInDate) < 86400L && snackbarDate.equals("not_found")) {
            setSnackbarAsDisplayedToday(context);
            return true;
        } else {
            @SuppressLint("SimpleDateFormat") SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
            String currentDate = sdf.format(new Date());
            return currentDate.equals(snackbarDate);
        }
    }

    /**
     * Called by loadRewardedAd only after a successful load; failures never invoke it.
     */
    public interface RewardedAdLoadListener {
        void onRewardedAdLoaded();
    }

}
