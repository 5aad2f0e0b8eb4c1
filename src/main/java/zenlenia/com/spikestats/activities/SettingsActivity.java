package zenlenia.com.spikestats.activities;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.Base64;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import com.google.android.ump.UserMessagingPlatform;
import com.google.common.net.UrlEscapers;

import zenlenia.com.spikestats.R;
import zenlenia.com.spikestats.api.ApiCall;
import zenlenia.com.spikestats.fragments.ActionableDialogFragment;
import zenlenia.com.spikestats.misc.CommonFunctions;
import zenlenia.com.spikestats.reminder.ReminderScheduler;
import zenlenia.com.spikestats.translations.LocaleHelper;
import zenlenia.com.spikestats.viewModels.CustomArrayAdapter;
import zenlenia.com.spikestats.misc.Constants;

import java.util.Arrays;

/**
 * An activity that contains settings page options
 */
public class SettingsActivity extends AppCompatActivity
{
    // A reference to layouts
    private LinearLayout mLinearLayoutNotificationsDisabled;
    private LinearLayout mLinearLayoutNotificationSettings;
    private LinearLayout mLinearLayoutReminder;
    // A reference for profile visibility spinner
    private AppCompatSpinner mSpinnerProfileVisibility;
    // A variable for checking if user's choice was visibility update was cancelled or not
    private boolean isVisibilityChangeCancelled = false;
    // A variable for checking if ads should be reloaded or not
    private boolean shouldReloadAds = false;
    // A variable for checking if user tapped changed default graph layout or not
    private boolean didChangeDefaultGraphDataType = false;
    // Variables for checking initial trigger of spinners
    private boolean isFirstTriggerOfLanguageSpinner = true;
    private boolean isFirstTriggerOfProfileVisibilitySpinner = true;
    private boolean isFirstTriggerOfDefaultGraphDataSpinner = true;
    private boolean isFirstTriggerOfNotificationSettingsSpinner = true;
    private boolean isFirstTriggerOfGamePlatformSpinner = true;
    private boolean isFirstTriggerOfAITypingSpeedSpinner = true;
    private boolean isFirstTriggerOfReminderSpinner = true;

    // An instance of SharedPreferences
    private SharedPreferences mSharedPreferences;

    // An instance of CommonFunctions class
    private final CommonFunctions mCommonFunctions = new CommonFunctions();


    /**
     * Applies the user's chosen locale to the base context
     *
     * @param context the base context
     */
    @Override
    protected void attachBaseContext(Context context)
    {
        // The locale has to be applied before the activity's resources are created, because every
        // getString call in onCreate reads through this wrapped context.
        super.attachBaseContext(LocaleHelper.setLocale(context));
    }

    /**
     * Called only once during the first creation of activity, performs initial tasks
     *
     * @param savedInstanceState give bundled data that was given in 'onSaveInstanceState' method
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // Call the super
        super.onCreate(savedInstanceState);
        // The layout must be inflated before any of the set*Layout methods below, since each one
        // begins with findViewById.
        setContentView(R.layout.activity_settings);
        // Get the extra that indicates whether Privacy options section should be set or not
        boolean isPrivacyOptionsRequired = getIntent().getBooleanExtra("extra_is_privacy_options_required", false);
        // Set the references
        setReferences();
        // Set back button
        setBackButton();
        // Set back pressed listener
        setBackPressListener();
        // Set the 'Settings' string
        setSettingsText();
        // Set up the sections
        setSections();
        // Set up the language layout
        setLanguageLayout();
        // Set up the launch platform info
        setGamePlatformInfo();
        // Set up the profile visibility layout
        setProfileVisibilityLayout();
        // Set up the default graph data layout
        setDefaultGraphDataLayout();
        // Set up the AI typing speed layout
        setAITypingSpeedLayout();
        // Set up notifications disabled layout
        setNotificationsDisabledLayout();
        // Set up notifications settings layout
        setNotificationSettingsLayout();
        // Set up the reminder layout
        setReminderLayout();
        // Set account deletion layout
        setAccountDeletionLayout();
        // Set up privacy options layout if necessary
        setPrivacyOptionsLayout(isPrivacyOptionsRequired);
        // Set Legal info
        setLegalInfo();
    }

    /**
     * A method for setting references for variables
     */
    private void setReferences()
    {
        // Initialize the references of SharedPreferences
        mSharedPreferences = getSharedPreferences("player_preferences", Context.MODE_PRIVATE);
    }

    /**
     * A method for setting back button
     */
    private void setBackButton()
    {
        // A click listener for back button
        LinearLayout mLinearLayoutBackIcon = findViewById(R.id.linear_layout_back_icon);
        // The back icon uses the same path as the system back button, so both return the result
        // intent.
        mLinearLayoutBackIcon.setOnClickListener(view -> finishActivity());
    }

    /**
     * A method for sending intent to the calling activity and finish activity
     */
    private void finishActivity()
    {
        // Get an intent
        Intent mIntent = new Intent();
        // Put extra to inform calling activity whether ads should be reloaded or not
        mIntent.putExtra("extra_should_reload_ads", shouldReloadAds);
        // Put the extra to inform the calling activity whether default graph layout data type was changed or not
        mIntent.putExtra("extra_did_change_default_graph_data_type", didChangeDefaultGraphDataType);
        // Send the intent back to calling activity
        setResult(Constants.RESULT_CODE_SETTINGS_ACTIVITY_FINISHED, mIntent);
        finish();
    }

    /**
     * A method for setting 'Settings' text
     */
    private void setSettingsText()
    {
        // A reference to TextView
        TextView mTextView = findViewById(R.id.text_view_settings);
        // Set Typeface
        mTextView.setTypeface(mCommonFunctions.getRegularFont(this));
        // Set text
        mTextView.setText(R.string.menu_settings);
    }

    /**
     * A method for setting sections
     */
    private void setSections()
    {
        // A reference to TextView
        TextView mTextViewSectionGeneral = findViewById(R.id.text_view_settings_section_general);
        TextView mTextViewSectionNotifications = findViewById(R.id.text_view_settings_section_notifications);
        TextView mTextViewSectionPrivacy = findViewById(R.id.text_view_settings_section_privacy);
        TextView mTextViewSectionAccount = findViewById(R.id.text_view_settings_section_account);
        // Get the regular font
        Typeface mRegularTypeface = mCommonFunctions.getRegularFont(this);
        // Set font
        mTextViewSectionGeneral.setTypeface(mRegularTypeface);
        mTextViewSectionNotifications.setTypeface(mRegularTypeface);
        mTextViewSectionPrivacy.setTypeface(mRegularTypeface);
        mTextViewSectionAccount.setTypeface(mRegularTypeface);
        // Set text
        mTextViewSectionGeneral.setText(R.string.settings_act_section_general);
        mTextViewSectionNotifications.setText(R.string.settings_act_section_notifications);
        mTextViewSectionPrivacy.setText(R.string.settings_act_section_privacy);
        mTextViewSectionAccount.setText(R.string.settings_act_section_account);
    }

    /**
     * A method for setting language layout
     */
    private void setLanguageLayout()
    {
        // A reference to TextView and AppCompatSpinner
        TextView mTextViewLanguageInfo = findViewById(R.id.text_view_language_info);
        AppCompatSpinner mSpinnerLanguage = findViewById(R.id.spinner_language);
        // Set font
        mTextViewLanguageInfo.setTypeface(mCommonFunctions.getRegularFont(this));
        // Set text
        mTextViewLanguageInfo.setText(R.string.settings_act_language_title);
        // Set background color to Spinner
        mSpinnerLanguage.getBackground().setColorFilter(getResources().getColor(R.color.colorValorantRed), PorterDuff.Mode.SRC_ATOP);
        // Create an array that contains languages to display
        String[] mLanguagesArray = new String[]{
                getString(R.string.settings_act_language_en),
                getString(R.string.settings_act_language_de),
                getString(R.string.settings_act_language_es),
                getString(R.string.settings_act_language_fr),
                getString(R.string.settings_act_language_pt),
                getString(R.string.settings_act_language_tr),
                getString(R.string.settings_act_language_vi),
                getString(R.string.settings_act_language_ja),
                getString(R.string.settings_act_language_ko),
                getString(R.string.settings_act_language_zh),
                getString(R.string.settings_act_language_th)
        };
        // Get the adapter for spinner
        CustomArrayAdapter mCustomArrayAdapter = new CustomArrayAdapter(this, R.layout.spinner_graph_data_type, mLanguagesArray, 2);
        // Set its view resource
        mCustomArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // Set adapter
        mSpinnerLanguage.setAdapter(mCustomArrayAdapter);
        // A listener for spinner to detect selection changes
        mSpinnerLanguage.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Setting the saved selection after the listener is attached fires this callback
                // once, so the first call is skipped to avoid reloading the app while the screen
                // is only being filled in. Later selections, including picking the language
                // already in use, always trigger a reload.
                if (!isFirstTriggerOfLanguageSpinner)
                {
                    // Get chosen language
                    String mLanguage = mLanguagesArray[position];
                    // Set language code to change it
                    String mLanguageCode = getLanguageCode(mLanguage);
                    // Set new locale
                    LocaleHelper.setNewLocale(SettingsActivity.this, mLanguageCode);
                    // Reload the app
                    reloadApp();
                }
                // The flag is cleared on every call, so only the very first callback is ignored;
                // if the initial setSelection were removed, the first real user choice would be
                // the one swallowed.
                isFirstTriggerOfLanguageSpinner = false;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {}
        });
        // Select which ever language selected previously by user
        mSpinnerLanguage.setSelection(getLanguageIndex(mLanguagesArray, LocaleHelper.getLanguage(this)));
    }

    /**
     * A method for reloading the app
     */
    private void reloadApp()
    {
        // Set up the intent
        Intent mIntent = new Intent(this, SignInActivity.class);
        // The action marks this start as a language change for the sign-in screen, and
        // FLAG_ACTIVITY_CLEAR_TOP drops the activities above it so they are rebuilt under the new
        // locale.
        mIntent.setAction("action_change_language");
        mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Start activity
        startActivity(mIntent);
    }

    /**
     * A method for getting index of language array depending on the language
     *
     * @param languagesArray A string array of languages
     * @param language User's chosen language code
     * @return an int value of index
     */
    private int getLanguageIndex(String[] languagesArray, String language)
    {
        // Initialize a variable and assign right value based on given language
        String mSelectedLanguage;
        // The stored code is mapped to its localized display string and looked up in the array, so
        // this must list the same codes as getLanguageCode. Any unknown or unlisted code falls
        // back to the English entry.
        switch (language)
        {
            case "de":
                mSelectedLanguage = getString(R.string.settings_act_language_de);
                break;

            case "es":
                mSelectedLanguage = getString(R.string.settings_act_language_es);
                break;

            case "fr":
                mSelectedLanguage = getString(R.string.settings_act_language_fr);
                break;

            case "pt":
                mSelectedLanguage = getString(R.string.settings_act_language_pt);
                break;

            case "tr":
                mSelectedLanguage = getString(R.string.settings_act_language_tr);
                break;

            case "vi":
                mSelectedLanguage = getString(R.string.settings_act_language_vi);
                break;

            case "ja":
                mSelectedLanguage = getString(R.string.settings_act_language_ja);
                break;

            case "ko":
                mSelectedLanguage = getString(R.string.settings_act_language_ko);
                break;

            case "zh":
                mSelectedLanguage = getString(R.string.settings_act_language_zh);
                break;

            case "th":
                mSelectedLanguage = getString(R.string.settings_act_language_th);
                break;

            default:
                mSelectedLanguage = getString(R.string.settings_act_language_en);
        }

        // Return the index value of language
        return Arrays.asList(languagesArray).indexOf(mSelectedLanguage);
    }

    /**
     * A method for getting correct language code
     *
     * @param language User's chosen language
     * @return a string representation of language code
     */
    private String getLanguageCode(String language)
    {
        // Matching is done on the localized display strings, so if two languages shared the same
        // label the earlier branch would win. A label that matches nothing falls back to "en", the
        // same default getLanguageIndex uses.
        if (language.equals(getString(R.string.settings_act_language_en)))
        {
            return "en";
        }
        else if (language.equals(getString(R.string.settings_act_language_de)))
        {
            return "de";
        }
        else if (language.equals(getString(R.string.settings_act_language_es)))
        {
            return "es";
        }
        else if (language.equals(getString(R.string.settings_act_language_fr)))
        {
            return "fr";
        }
        else if (language.equals(getString(R.string.settings_act_language_pt)))
        {
            return "pt";
        }
        else if (language.equals(getString(R.string.settings_act_language_tr)))
        {
            return "tr";
        }
        else if (language.equals(getString(R.string.settings_act_language_vi)))
        {
            return "vi";
        }
        else if (language.equals(getString(R.string.settings_act_language_ja)))
        {
            return "ja";
        }
        else if (language.equals(getString(R.string.settings_act_language_ko)))
        {
            return "ko";
        }
        else if (language.equals(getString(R.string.settings_act_language_zh)))
        {
            return "zh";
        }
        else if (language.equals(getString(R.string.settings_act_language_th)))
        {
            return "th";
        }
        else
        {
            return "en";
        }
    }

    /**
     * A method for setting game platform info
     */
    private void setGamePlatformInfo()
    {
        // A reference to TextView and AppCompatSpinner
        TextView mTextViewGamePlatformInfo = findViewById(R.id.text_view_game_platform_info);
        AppCompatSpinner mSpinnerGamePlatform = findViewById(R.id.spinner_game_platform);
        // Set font
        mTextViewGamePlatformInfo.setTypeface(mCommonFunctions.getRegularFont(this));
        // Set text
        mTextViewGamePlatformInfo.setText(R.string.settings_act_game_platform_title);
        // Set background color to Spinner
        mSpinnerGamePlatform.getBackground().setColorFilter(getResources().getColor(R.color.colorValorantRed), PorterDuff.Mode.SRC_ATOP);
        // Create a string array of game platforms
        String[] mGamePlatformArray = new String[]{
                getString(R.string.settings_act_game_platform_pc),
                getString(R.string.settings_act_game_platform_console)
        };
        // Get the adapter for spinner
        CustomArrayAdapter mCustomArrayAdapter = new CustomArrayAdapter(this, R.layout.spinner_graph_data_type, mGamePlatformArray, 2);
        // Set its view resource
        mCustomArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // Set adapter
        mSpinnerGamePlatform.setAdapter(mCustomArrayAdapter);
        // A listener for spinner to detect selection changes
        mSpinnerGamePlatform.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (!isFirstTriggerOfGamePlatformSpinner)
                {
                    setLaunchPlatform(position);
                }
                isFirstTriggerOfGamePlatformSpinner = false;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {}
        });
        // Select which ever platform selected previously by user
        mSpinnerGamePlatform.setSelection(getLaunchPlatformIndex());
    }

    /**
     * A method for setting launch platform
     *
     * @param position the int value that indicates the position of chosen game platform
     */
    private void setLaunchPlatform(int position)
    {
        // Position 0 is PC and every other position is console, matching the order of
        // mGamePlatformArray.
        if (position == 0)
        {
            // Put PC platform info to shared preferences
            mCommonFunctions.setGamePlatform(this, "pc");
        }
        else
        {
            // Put console platform info to shared preferences
            mCommonFunctions.setGamePlatform(this, "playstation");
        }
    }

    /**
     * A method for getting launch platform index from shared preferences
     *
     * @return an integer value indicating the position of launch platform
     */
    private int getLaunchPlatformIndex()
    {
        // Any stored platform other than "pc" is shown as console at index 1, and choosing index 1
        // always stores "playstation".
        if (mCommonFunctions.getGamePlatform(this).equals("pc"))
        {
            return 0;
        }
        else
        {
            return 1;
        }
    }

    /**
     * A method for setting profile visibility layout
     */
    private void setProfileVisibilityLayout()
    {
        // A reference to TextView and AppCompatSpinner
        TextView mTextViewProfileVisibilityInfo = findViewById(R.id.text_view_profile_visibility_info);
        mSpinnerProfileVisibility = findViewById(R.id.spinner_profile_visibility);
        // Set font
        mTextViewProfileVisibilityInfo.setTypeface(mCommonFunctions.getRegularFont(this));
        // Set text
        mTextViewProfileVisibilityInfo.setText(R.string.settings_act_profile_visibility_title);
        // Set background color to Spinner
        mSpinnerProfileVisibility.getBackground().setColorFilter(getResources().getColor(R.color.colorValorantRed), PorterDuff.Mode.SRC_ATOP);
        // Create a String array of profile visibility options
        String[] mVisibilityArray = new String[]{
                getString(R.string.settings_act_profile_visibility_public),
                getString(R.string.settings_act_profile_visibility_private)
        };
        // Get the adapter for spinner
        CustomArrayAdapter mCustomArrayAdapter = new CustomArrayAdapter(this, R.layout.spinner_graph_data_type, mVisibilityArray, 2);
        // Set its view resource
        mCustomArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // Set adapter
        mSpinnerProfileVisibility.setAdapter(mCustomArrayAdapter);
        // A listener for spinner to detect selection changes
        mSpinnerProfileVisibility.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (!isFirstTriggerOfProfileVisibilitySpinner)
                {
                    // Position 0 means public and position 1 means private, which is the order of
                    // mVisibilityArray and the order used when the saved setting is selected
                    // below.
                    if (position == 0)
                    {
                        // When the user cancels the private prompt, the spinner is reset to public
                        // in code and this callback fires again. The flag lets that reset pass
                        // without sending a public update to the server, and it is then cleared so
                        // the next real choice of public is sent.
                        if (!isVisibilityChangeCancelled)
                        {
                            updateProfileVisibility(true);
                        }
                        else
                        {
                            isVisibilityChangeCancelled = false;
                        }
                    }
                    else if (position == 1)
                    {
                        // Switching to private is not applied right away. The confirmation dialog
                        // decides whether the update is sent or the spinner goes back to public.
                        showPrompt();
                    }
                }
                isFirstTriggerOfProfileVisibilitySpinner = false;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {}

        });


        // Select which ever visibility setting selected previously by user
        if (mCommonFunctions.isPublicProfile(this))
        {
            mSpinnerProfileVisibility.setSelection(0);
        }
        else
        {
            mSpinnerProfileVisibility.setSelection(1);
        }
    }

    /**
     * A method for updating player's profile visibility
     *
     * @param isPublic inform whether profile visibility will be public or private
     */
    private void updateProfileVisibility(boolean isPublic)
    {
        // Display a please wait message
        mCommonFunctions.displayPositiveToast(this, getString(R.string.details_act_please_wait), Toast.LENGTH_SHORT);
        // Get an editor for SharedPreferences
        SharedPreferences.Editor mEditor = mSharedPreferences.edit();
        // Get player's puuid
        String mPuuid = mSharedPreferences.getString("pref_player_puuid", "");
        // An instance of APICall to update Visibility
        ApiCall mApiCall = new ApiCall(this);
        // The request is sent before the listener is set, so the result is only handled if the
        // callback arrives after setApiActionInfoListener runs. When no puuid is stored, the empty
        // default is sent as the id.
        mApiCall.updateProfileVisibilityAndGetTotalTokens(mPuuid, isPublic, false);
        mApiCall.setApiActionInfoListener(apiActionInfo -> {
            // The saved visibility only changes on a "success" result, so after a failure the
            // preference keeps its old value while the spinner still shows the new choice.
            if (apiActionInfo.getResult().equals("success"))
            {
                // Inform user about it
                String mMessage;
                if (isPublic)
                {
                    // Put visibility to shared preferences
                    mEditor.putBoolean("pref_is_profile_public", true);
                    // Change the message
                    mMessage = getString(R.string.settings_act_profile_visibility_now_public);
                }
                else
                {
                    mEditor.putBoolean("pref_is_profile_public", false);
                    mMessage = getString(R.string.settings_act_profile_visibility_now_private);
                }
                // commit writes synchronously, so the new value is on disk before the toast
                // appears.
                mEditor.commit();
                mCommonFunctions.displayPositiveToast(this, mMessage, Toast.LENGTH_SHORT);
            }
            else
            {
                // Inform user about the error
                String mErrorMessage = getString(R.string.error_could_not_update_profile_visibility, apiActionInfo.getErrorCode());
                mCommonFunctions.displayNegativeToast(this, mErrorMessage, Toast.LENGTH_LONG);
            }
        });
    }

    /**
     * A method for showing a prompt to the user when chosen visibility setting is private
     */
    private void showPrompt()
    {
        // An instance of prompt fragment
        ActionableDialogFragment mActionableDialogFragment = new ActionableDialogFragment();
        // Pass some info to the prompt
        Bundle mBundle = new Bundle();
        mBundle.putString("extra_info_title", getString(R.string.settings_act_profile_visibility_prompt_title));
        mBundle.putString("extra_info_body", getString(R.string.settings_act_profile_visibility_prompt_body));
        mBundle.putString("extra_info_button", getString(R.string.settings_act_profile_visibility_prompt_button));
        // The dialog cannot be dismissed without a button, so every outcome goes through the tap
        // listener below and the spinner is never left on private without either an update or a
        // reset.
        mBundle.putBoolean("extra_info_is_cancellable", false);
        mBundle.putBoolean("extra_is_warning_title", true);
        mBundle.putBoolean("extra_is_warning_button", true);
        mBundle.putBoolean("extra_is_sign_in_other_account", false);
        mActionableDialogFragment.setArguments(mBundle);
        // A listener for buttons in the prompt
        mActionableDialogFragment.setButtonTapListener(isCancel -> {
            if (!isCancel)
            {
                updateProfileVisibility(false);
            }
            else
            {
                // The flag must be set before setSelection(0), because that call re-enters
                // onItemSelected and reads it.
                isVisibilityChangeCancelled = true;
                // Resetting to public re-fires onItemSelected, and isVisibilityChangeCancelled
                // makes that callback skip the server update.
                mSpinnerProfileVisibility.setSelection(0);
            }
        });
        // Start the prompt
        mActionableDialogFragment.show(getSupportFragmentManager(), "Sample Fragment");
    }

    /**
     * A method for setting default graph layout
     */
    private void setDefaultGraphDataLayout()
    {
        // A reference to TextView and AppCompatSpinner
        TextView mTextViewDefaultGraphDataTypeInfo = findViewById(R.id.text_view_default_graph_data_info);
        AppCompatSpinner mSpinnerDefaultGraphDataType = findViewById(R.id.spinner_default_graph_data);
        // Set font
        mTextViewDefaultGraphDataTypeInfo.setTypeface(mCommonFunctions.getRegularFont(this));
        // Set text
        mTextViewDefaultGraphDataTypeInfo.setText(R.string.settings_act_default_graph_data_type_title);
        // Set background color to Spinner
        mSpinnerDefaultGraphDataType.getBackground().setColorFilter(getResources().getColor(R.color.colorValorantRed), PorterDuff.Mode.SRC_ATOP);
        // Get the adapter for spinner
        CustomArrayAdapter mCustomArrayAdapter = new CustomArrayAdapter(this, R.layout.spinner_graph_data_type, mCommonFunctions.getGraphDataTypesLocalizedArray(this), 2);
        // Set its view resource
        mCustomArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // Set adapter
        mSpinnerDefaultGraphDataType.setAdapter(mCustomArrayAdapter);
        // A listener for spinner to detect selection changes
        mSpinnerDefaultGraphDataType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (!isFirstTriggerOfDefaultGraphDataSpinner)
                {
                    // This flag is reported back through finishActivity so the calling screen
                    // knows the default graph type changed. It stays true even if the user later
                    // picks the original value again.
                    didChangeDefaultGraphDataType = true;
                    // The spinner position is stored as the data type, so the order of
                    // getGraphDataTypesLocalizedArray must match what getDefaultGraphDataType
                    // returns when selecting the saved value below.
                    mCommonFunctions.setDefaultGraphDataType(SettingsActivity.this, position);
                }
                isFirstTriggerOfDefaultGraphDataSpinner = false;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {}
        });
        // Select correct default value based on settings in shared preferences
        mSpinnerDefaultGraphDataType.setSelection(mCommonFunctions.getDefaultGraphDataType(this));
    }

    /**
     * A method for setting AI typing speed layout
     */
    private void setAITypingSpeedLayout()
    {
        // A reference to TextView and AppCompatSpinner
        TextView mTextViewTypingSpeed = findViewById(R.id.text_view_ai_typing_speed_info);
        AppCompatSpinner mSpinnerTypingSpeed = findViewById(R.id.spinner_ai_typing_speed);
        // Set font
        mTextViewTypingSpeed.setTypeface(mCommonFunctions.getRegularFont(this));
        // Set text
        mTextViewTypingSpeed.setText(R.string.settings_act_ai_typing_speed_title);
        // Set background color to Spinner
        mSpinnerTypingSpeed.getBackground().setColorFilter(getResources().getColor(R.color.colorValorantRed), PorterDuff.Mode.SRC_ATOP);
        // Get the adapter for spinner
        CustomArrayAdapter mCustomArrayAdapter = new CustomArrayAdapter(this, R.layout.spinner_graph_data_type, mCommonFunctions.getTypingSpeedsLocalizedArray(this), 2);
        // Set its view resource
        mCustomArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // Set adapter
        mSpinnerTypingSpeed.setAdapter(mCustomArrayAdapter);
        // A listener for spinner to detect selection changes
        mSpinnerTypingSpeed.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (!isFirstTriggerOfAITypingSpeedSpinner)
                {
                    // The stored value is a speed, not a position. Positions 0, 1 and 2 become 45,
                    // 30 and 17 through convertIndexToSpeed.
                    mCommonFunctions.setAiTypingSpeed(SettingsActivity.this, convertIndexToSpeed(position));
                }
                isFirstTriggerOfAITypingSpeedSpinner = false;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {}
        });
        // Select correct default value based on settings in shared preferences
        mSpinnerTypingSpeed.setSelection(convertSpeedToIndex(mCommonFunctions.getDefaultAITypingSpeed(this, false)));
    }

    /**
     * A method for setting layouts to display when notifications is disabled for the app
     */
    private void setNotificationsDisabledLayout()
    {
        // A reference to Layout, FrameLayout and TextViews
        mLinearLayoutNotificationsDisabled = findViewById(R.id.linear_layout_notifications_disabled);
        FrameLayout mFrameLayoutEnableNotificationsButton = findViewById(R.id.frame_layout_enable_notifications_button);
        TextView mTextViewNotificationsDisabledInfo = findViewById(R.id.text_view_notifications_disabled_info);
        TextView mTextViewEnableNotificationsButton = findViewById(R.id.text_view_enable_notifications_button);
        // Set font
        mTextViewNotificationsDisabledInfo.setTypeface(mCommonFunctions.getRegularFont(this));
        mTextViewEnableNotificationsButton.setTypeface(mCommonFunctions.getRegularFont(this));
        // Set text color
        mTextViewNotificationsDisabledInfo.setTextColor(ContextCompat.getColor(this, R.color.colorValorantRed));
        // Set title with red color
        SpannableString mTitle = new SpannableString(getString(R.string.settings_act_notifications_disabled_title) + "\n");
        // The span covers the trailing newline too, so the title line is red and the description
        // appended below starts on its own line with its own spans.
        mTitle.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.colorValorantRed)), 0, mTitle.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mTextViewNotificationsDisabledInfo.setText(mTitle);
        // Set description with grey color with alpha
        SpannableString mDescription = new SpannableString(getString(R.string.settings_act_notifications_enable_to_receive));
        mDescription.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.colorWhiteTransparentAlpha50)), 0, mDescription.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The description is drawn at 90% of the view's text size so it reads as secondary to the
        // title above it.
        mDescription.setSpan(new RelativeSizeSpan(0.9f), 0, mDescription.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mTextViewNotificationsDisabledInfo.append(mDescription);
        // Set button text
        mTextViewEnableNotificationsButton.setText(R.string.settings_act_notifications_enable);
        // Set click listener for button
        mFrameLayoutEnableNotificationsButton.setOnClickListener(view -> {
            // Prepare a new Intent
            Intent mIntent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            // The "package" URI makes the system settings screen open on this app's own detail
            // page, where notifications can be turned on. onResume then checks the permission
            // again when the user returns.
            mIntent.setData(Uri.fromParts("package", getPackageName(), null));
            // Start activity
            startActivity(mIntent);
        });
    }

    /**
     * A method for setting notification settings layout
     */
    private void setNotificationSettingsLayout()
    {
        // A reference to TextView, Layout and AppCompatSpinner
        mLinearLayoutNotificationSettings = findViewById(R.id.linear_layout_notification_settings);
        TextView mTextViewNotificationSettingsInfo = findViewById(R.id.text_view_notification_settings_info);
        AppCompatSpinner mSpinnerNotificationSettings = findViewById(R.id.spinner_notifications_settings);
        // Set font
        mTextViewNotificationSettingsInfo.setTypeface(mCommonFunctions.getRegularFont(this));
        // Set text
        mTextViewNotificationSettingsInfo.setText(R.string.settings_act_notifications_notify_title);
        // Set background color to Spinner
        mSpinnerNotificationSettings.getBackground().setColorFilter(getResources().getColor(R.color.colorValorantRed), PorterDuff.Mode.SRC_ATOP);
        // Create a String array of options
        String[] mNotifySettingsArray = new String[]{
                getString(R.string.settings_act_notifications_notify_allow),
                getString(R.string.settings_act_notifications_notify_deny)
        };
        // Get the adapter for spinner
        CustomArrayAdapter mCustomArrayAdapter = new CustomArrayAdapter(this, R.layout.spinner_graph_data_type, mNotifySettingsArray, 2);
        // Set its view resource
        mCustomArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // Set adapter
        mSpinnerNotificationSettings.setAdapter(mCustomArrayAdapter);
        // A listener for spinner to detect selection changes
        mSpinnerNotificationSettings.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (!isFirstTriggerOfNotificationSettingsSpinner)
                {
                    mCommonFunctions.setNotificationsEnabled(SettingsActivity.this, getNotificationsChoiceAsBoolean(position));
                }
                isFirstTriggerOfNotificationSettingsSpinner = false;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {}
        });
        // Select correct default value based on settings in shared preferences
        mSpinnerNotificationSettings.setSelection(getNotificationsChoiceAsInt());
    }

    /**
     * A method for getting notification settings choice as int value
     *
     * @return an integer value that indicates the position of chosen option
     */
    private int getNotificationsChoiceAsInt()
    {
        // Index 0 means allow and 1 means deny, matching mNotifySettingsArray and
        // getNotificationsChoiceAsBoolean.
        if (mCommonFunctions.areNotificationsEnabled(this))
        {
            return 0;
        }
        else
        {
            return 1;
        }
    }

    /**
     * A method for setting reminder layout
     */
    private void setReminderLayout()
    {
        // A reference to TextView, Layout and AppCompatSpinner
        mLinearLayoutReminder = findViewById(R.id.linear_layout_reminder);
        TextView mTextViewReminderInfo = findViewById(R.id.text_view_reminder_info);
        // The reminder spinner's options are listed in the same allow and deny order as the
        // notification settings spinner's.
        AppCompatSpinner mSpinnerReminder = findViewById(R.id.spinner_reminder);
        // Set font
        mTextViewReminderInfo.setTypeface(mCommonFunctions.getRegularFont(this));
        // Set title
        SpannableString mTitle = new SpannableString(getString(R.string.settings_act_reminder_info_1) + "\n");
        mTextViewReminderInfo.setText(mTitle);
        // Set description with grey color with alpha
        SpannableString mDescription = new SpannableString(getString(R.string.settings_act_reminder_info_2));
        mDescription.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.colorWhiteTransparentAlpha50)), 0, mDescription.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mTextViewReminderInfo.append(mDescription);
        // Set background color to Spinner
        mSpinnerReminder.getBackground().setColorFilter(getResources().getColor(R.color.colorValorantRed), PorterDuff.Mode.SRC_ATOP);
        // Create a String array of options
        String[] mNotifySettingsArray = new String[]{
                getString(R.string.settings_act_notifications_notify_allow),
                getString(R.string.settings_act_notifications_notify_deny)
        };
        // Get the adapter for spinner
        CustomArrayAdapter mCustomArrayAdapter = new CustomArrayAdapter(this, R.layout.spinner_graph_data_type, mNotifySettingsArray, 2);
        // Set its view resource
        mCustomArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // Set adapter
        mSpinnerReminder.setAdapter(mCustomArrayAdapter);
        // A listener for spinner to detect selection changes
        mSpinnerReminder.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (!isFirstTriggerOfReminderSpinner)
                {
                    // Position 0 turns the reminder on and schedules it, and position 1 turns it
                    // off and cancels it. The preference is written before the scheduler is called
                    // for both choices.
                    if (position == 0)
                    {
                        // User wants reminder on, let's change value in shared preferences accordingly
                        mCommonFunctions.setUserReminderChoice(SettingsActivity.this, true);
                        // Let's schedule reminder
                        ReminderScheduler.schedule(SettingsActivity.this);
                    }
                    else
                    {
                        // Set related boolean value to false in shared preferences
                        mCommonFunctions.setUserReminderChoice(SettingsActivity.this, false);
                        ReminderScheduler.cancel(SettingsActivity.this);
                    }
                }
                isFirstTriggerOfReminderSpinner = false;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {}
        });
        // Select correct default value based on settings in shared preferences
        mSpinnerReminder.setSelection(getReminderChoiceAsInt());
    }

    /**
     * A method for getting reminder choice as int value
     *
     * @return an integer value that indicates the position of chosen option
     */
    private int getReminderChoiceAsInt() {
        // Index 0 means the reminder is on and 1 means it is off, matching the order of the allow
        // and deny options used by the reminder spinner.
        if (mCommonFunctions.getUserReminderChoice(this))
        {
            return 0;
        }
        else
        {
            return 1;
        }
    }

    /**
     * A method for setting account deletion layout
     */
    private void setAccountDeletionLayout()
    {
        // A reference to TextView, Layout and FrameLayout
        FrameLayout mFrameLayoutAccountDeletionButton = findViewById(R.id.frame_layout_account_deletion_button);
        TextView mTextViewAccountDeletionInfo = findViewById(R.id.text_view_account_deletion_info);
        TextView mTextViewAccountDeletionButton = findViewById(R.id.text_view_account_deletion_button);
        // Set font
        mTextViewAccountDeletionInfo.setTypeface(mCommonFunctions.getRegularFont(this));
        mTextViewAccountDeletionButton.setTypeface(mCommonFunctions.getRegularFont(this));
        // Set text
        mTextViewAccountDeletionInfo.setText(R.string.settings_act_account_deletion_title);
        mTextViewAccountDeletionButton.setText(R.string.settings_act_account_deletion_request);
        // Set click listener for button
        mFrameLayoutAccountDeletionButton.setOnClickListener(view -> goToAccountDeletionPage());
        // Set long click listener for button
        mFrameLayoutAccountDeletionButton.setOnLongClickListener(view -> {
            // Returning true consumes the long press, so the normal click that opens the deletion
            // page does not also run.
            copyEncodedPuuidToClipboard();
            return true;
        });
    }

    /**
     * A method for going to account deletion page
     */
    private void goToAccountDeletionPage()
    {
        // Get player puuid
        String mPlayerPuuid = mSharedPreferences.getString("pref_player_puuid", "");

        // getBytes() uses the platform default charset. NO_WRAP keeps the Base64 output on one
        // line so it can be placed in a URL. This encoding must match copyEncodedPuuidToClipboard
        // so that both give the user the same id.
        byte[] mPuuidBytes = mPlayerPuuid.getBytes();
        String mEncodedPuuid = Base64.encodeToString(mPuuidBytes, Base64.NO_WRAP);
        // Escape the encoded puuid for the url
        String mUrl = "https://app-portal.example/account-deletion?user_id=" + UrlEscapers.urlFormParameterEscaper().escape(mEncodedPuuid);
        Intent mIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(mUrl));
        startActivity(mIntent);
    }

    /**
     * A method for copying user encoded puuid to clipboard
     */
    private void copyEncodedPuuidToClipboard()
    {
        // Get player puuid
        String mPlayerPuuid = mSharedPreferences.getString("pref_player_puuid", "");
        // Encode the puuid
        byte[] mPuuidBytes = mPlayerPuuid.getBytes();
        String mEncodedPuuid = Base64.encodeToString(mPuuidBytes, Base64.NO_WRAP);
        // Set encoded id to the clipboard
        ClipboardManager mClipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData mClipData = ClipData.newPlainText("Copied Text", mEncodedPuuid);
        // Check if the clipboard service is available
        if (mClipboardManager != null)
        {
            mClipboardManager.setPrimaryClip(mClipData);
            // Display a toast to user
            mCommonFunctions.displayPositiveToast(this, getString(R.string.settings_act_user_id_copied), Toast.LENGTH_SHORT);
        }
    }

    /**
     * A method for setting privacy options layout if required
     *
     * @param isPrivacyOptionsRequired informs whether privacy options are required or not
     */
    private void setPrivacyOptionsLayout(boolean isPrivacyOptionsRequired)
    {
        // Set Privacy options layout if necessary
        if (isPrivacyOptionsRequired)
        {
            // A reference to TextView, Layout and FrameLayout
            LinearLayout mLinearLayoutPrivacyOptions = findViewById(R.id.linear_layout_privacy_options);
            FrameLayout mFrameLayoutPrivacyOptionsButton = findViewById(R.id.frame_layout_change_privacy_options_button);
            TextView mTextViewPrivacyOptionsInfo = findViewById(R.id.text_view_privacy_options_info);
            TextView mTextViewPrivacyOptionsButton = findViewById(R.id.text_view_change_privacy_options_button);
            // Set font
            mTextViewPrivacyOptionsInfo.setTypeface(mCommonFunctions.getRegularFont(this));
            mTextViewPrivacyOptionsButton.setTypeface(mCommonFunctions.getRegularFont(this));
            // Set text
            mTextViewPrivacyOptionsInfo.setText(R.string.settings_act_privacy_options_title);
            mTextViewPrivacyOptionsButton.setText(R.string.settings_act_privacy_options_manage);
            // Set click listener to FrameLayout
            mFrameLayoutPrivacyOptionsButton.setOnClickListener(view -> {
                // Mark that ads should be reloaded
                shouldReloadAds = true;
                // Call show privacy options
                UserMessagingPlatform.showPrivacyOptionsForm(this, formError -> {});
            });
            // Display the layout
            mLinearLayoutPrivacyOptions.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A method for setting layout's visibility based on notification permission
     *
     * @param areNotificationsAllowed informs whether notification permission is granted or denied
     */
    private void changeNotificationLayoutVisibility(boolean areNotificationsAllowed)
    {
        // This depends on the three layout fields set in setNotificationsDisabledLayout,
        // setNotificationSettingsLayout and setReminderLayout, which onCreate runs before the
        // first onResume.
        if (areNotificationsAllowed)
        {
            // Permission is granted, hide the layout
            mLinearLayoutNotificationsDisabled.setVisibility(View.GONE);
            // Display related layouts
            mLinearLayoutNotificationSettings.setVisibility(View.VISIBLE);
            mLinearLayoutReminder.setVisibility(View.VISIBLE);
        }
        else
        {
            // Permission denied, display the layout
            mLinearLayoutNotificationSettings.setVisibility(View.GONE);
            mLinearLayoutReminder.setVisibility(View.GONE);
            mLinearLayoutNotificationsDisabled.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A method for setting legal info
     */
    private void setLegalInfo()
    {
        TextView mTextViewLegalInfo = findViewById(R.id.text_view_legal_info);
        // Set font
        mTextViewLegalInfo.setTypeface(mCommonFunctions.getRegularFont(this));
        // Set text
        mTextViewLegalInfo.setText(R.string.settings_act_legal);
    }

    /**
     * A method that is called when activity is resumed, used by this activity to check whether notifications are enabled by user or not
     */
    @Override
    protected void onResume() {
        // The permission is checked on every resume rather than once in onCreate, so the screen
        // updates after the user returns from the system settings opened by the enable button.
        super.onResume();
        // Get notifications enabled info from the user
        boolean areNotificationsEnabled = NotificationManagerCompat.from(this).areNotificationsEnabled();
        // Change visibility of the layouts
        changeNotificationLayoutVisibility(areNotificationsEnabled);
    }

    /**
     * A method for setting back press listener
     */
    private void setBackPressListener()
    {
        // The callback is tied to this activity's lifecycle, and it routes system back through
        // finishActivity so the result extras are sent just as they are for the toolbar back icon.
        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                finishActivity();
            }
        });
    }

    private int convertIndexToSpeed(int index)
    {
        int aiTypingSpeed;
        // Position 0 maps to 45, position 1 to 30, and any other position to 17, following the
        // order of getTypingSpeedsLocalizedArray. This must stay the inverse of
        // convertSpeedToIndex.
        if (index == 0)
        {
            aiTypingSpeed = Constants.AI_TYPING_SPEED_SLOW;
        }
        else if (index == 1)
        {
            aiTypingSpeed = Constants.AI_TYPING_SPEED_NORMAL;
        }
        else
        {
            aiTypingSpeed = Constants.AI_TYPING_SPEED_FAST;
        }

        return aiTypingSpeed;
    }

    private int convertSpeedToIndex(int speed)
    {
        int index;

        // Any speed other than 45 or 30 maps to index 2, so an unexpected stored value shows the
        // last option. For example, a stored 17 gives 2, and 2 maps back to 17.
        if (speed == Constants.AI_TYPING_SPEED_SLOW)
        {
            index = 0;
        }
        else if (speed == Constants.AI_TYPING_SPEED_NORMAL)
        {
            index = 1;
        }
        else
        {
            index = 2;
        }

        return index;
    }

    private boolean getNotificationsChoiceAsBoolean(int selected)
    {
        /*
            0 -> Allow notifications
            1 -> Deny notifications
         */
        return selected == 0;
    }
}
