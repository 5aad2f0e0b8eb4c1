/*
 * Gathers the app's compile-time constants in one class with no methods and no mutable state.
 * These cover web addresses, timeouts, stat and weapon labels used as map keys, map asset paths,
 * queue ids, preference and intent-extra keys, request and result codes, ad and in-app product
 * ids, language codes and analytics names. Every member is a public static final primitive or
 * String literal, so javac inlines each value into every class that reads it. Changing a value
 * therefore needs those classes rebuilt too. Many strings are keys shared by a writer and a
 * reader, so both sides must use the same constant.
 */
package zenlenia.com.spikestats.misc;

/**
 * Constants are grouped under the comment above each block, but several blocks reuse the same
 * literal, e.g. "Melee" in GUN_TYPE_MELEE and DAMAGE_TYPE_MELEE. Once such a value is a plain
 * String, equals() or a map cannot tell which group it came from.
 */
public class Constants {
    // Tag
    public static final String TAG = "Spike Stats";
    /**
     * 30 * 1000 = 30000 ms, i.e. 30 seconds. The product is evaluated at compile time and is far
     * inside int range.
     */
    public static final int WEB_SOCKET_TIMEOUT = 30*1000; // milliseconds
    /**
     * 4 * 1000 = 4000 ms, 26 seconds shorter than WEB_SOCKET_TIMEOUT.
     */
    public static final int CUSTOM_TIMEOUT = 4 *1000; // milliseconds
    /**
     * The account-deletion and privacy addresses below are paths on this same host, so a host
     * change must be made in all three.
     */
    public static final String SPIKE_STATS_WEBSITE_URL = "https://gamehub.example";
    /**
     * The id query parameter equals the app's package name, so the address must follow any change
     * of application id.
     */
    public static final String SPIKE_STATS_STORE_URL = "https://play.google.com/store/apps/details?id=zenlenia.com.spikestats";
    public static final String SPIKE_STATS_ACCOUNT_DELETION_URL = "https://gamehub.example/account-deletion";
    public static final String SPIKE_STATS_PRIVACY_URL = "https://gamehub.example/privacy";
    public static final String SPIKE_STATS_X_URL = "https://x.com/ExampleAccount";
    // Game play data type (Kill, Death...) as keys to be used in maps.
    public static final String GRAPH_DATA_TYPE_NAME_KD_RATIO = "K/D";
    public static final String GRAPH_DATA_TYPE_NAME_KILLS = "Kills";
    public static final String GRAPH_DATA_TYPE_NAME_DEATHS = "Deaths";
    public static final String GRAPH_DATA_TYPE_NAME_ASSISTS = "Assists";
    public static final String GRAPH_DATA_TYPE_NAME_SCORE = "Score";
    /**
     * The value ends in '%'. Passing it as a format string to String.format throws
     * UnknownFormatConversionException, so it must go in only as an argument, e.g.
     * String.format("%s", GRAPH_DATA_TYPE_NAME_HEADSHOT).
     */
    public static final String GRAPH_DATA_TYPE_NAME_HEADSHOT = "Headshot %";
    /**
     * Contains '/', so it cannot be used as-is as a file name or a single path segment.
     */
    public static final String GRAPH_DATA_TYPE_NAME_AVERAGE_DAMAGE_PER_ROUND = "Avg Dmg/Round";
    public static final String GRAPH_DATA_TYPE_NAME_KAST = "KAST";
    // General strings
    public static final String EMPTY_STRING = "";
    // Gun names, for guns to be used as keys in maps
    public static final String GUN_NAME_MATCH_AVERAGE = "Match Average";
    public static final String GUN_NAME_VANDAL = "Vandal";
    public static final String GUN_NAME_PHANTOM = "Phantom";
    public static final String GUN_NAME_CLASSIC = "Classic";
    public static final String GUN_NAME_SHERIFF = "Sheriff";
    public static final String GUN_NAME_OPERATOR = "Operator";
    public static final String GUN_NAME_ODIN = "Odin";
    public static final String GUN_NAME_BULLDOG = "Bulldog";
    public static final String GUN_NAME_HEADHUNTER = "Headhunter";
    public static final String GUN_NAME_FRENZY = "Frenzy";
    public static final String GUN_NAME_GHOST = "Ghost";
    public static final String GUN_NAME_SPECTRE = "Spectre";
    public static final String GUN_NAME_GOLDEN_GUN = "Golden Gun";
    public static final String GUN_NAME_ARES = "Ares";
    public static final String GUN_NAME_SHORTY = "Shorty";
    public static final String GUN_NAME_TOUR_DE_FORCE = "Tour De Force";
    public static final String GUN_NAME_GUARDIAN = "Guardian";
    public static final String GUN_NAME_OUTLAW = "Outlaw";
    public static final String GUN_NAME_BUCKY = "Bucky";
    public static final String GUN_NAME_JUDGE = "Judge";
    public static final String GUN_NAME_STINGER = "Stinger";
    public static final String GUN_NAME_OVERDRIVE = "Overdrive";
    public static final String GUN_NAME_MARSHAL = "Marshal";
    public static final String GUN_NAME_TACTICAL_KNIFE = "Tactical Knife";
    public static final String GUN_NAME_SNOWBALL_LAUNCHER = "Snowball Launcher";
    // Gun types, for weapons to be used as keys in maps
    // Rifle, Sniper, Heavy, Shotgun, SMG, Sidearm, Melee
    public static final String GUN_TYPE_RIFLE = "Rifle";
    public static final String GUN_TYPE_SNIPER = "Sniper";
    public static final String GUN_TYPE_HEAVY = "Heavy";
    public static final String GUN_TYPE_SHOTGUN = "Shotgun";
    public static final String GUN_TYPE_SMG = "SMG";
    public static final String GUN_TYPE_SIDEARM = "Sidearm";
    public static final String GUN_TYPE_MELEE = "Melee";
    public static final String GUN_TYPE_WEAPON = "Weapon";
    // Map asset paths
    public static final String MAP_NAME_BOWL = "/Game/Maps/HURM/HURM_Bowl/HURM_Bowl";
    public static final String MAP_NAME_YARD = "/Game/Maps/HURM/HURM_Yard/HURM_Yard";
    public static final String MAP_NAME_ASCENT = "/Game/Maps/Ascent/Ascent";
    public static final String MAP_NAME_ROOK = "/Game/Maps/Rook/Rook";
    public static final String MAP_NAME_CANYON = "/Game/Maps/Canyon/Canyon";
    public static final String MAP_NAME_TRIAD = "/Game/Maps/Triad/Triad";
    public static final String MAP_NAME_FOXTROT = "/Game/Maps/Foxtrot/Foxtrot";
    public static final String MAP_NAME_ALLEY = "/Game/Maps/HURM/HURM_Alley/HURM_Alley";
    public static final String MAP_NAME_PITT = "/Game/Maps/Pitt/Pitt";
    public static final String MAP_NAME_BONSAI = "/Game/Maps/Bonsai/Bonsai";
    public static final String MAP_NAME_HELIX = "/Game/Maps/HURM/HURM_Helix/HURM_Helix";
    public static final String MAP_NAME_JULIETT = "/Game/Maps/Juliett/Juliett";
    public static final String MAP_NAME_DUALITY = "/Game/Maps/Duality/Duality";
    public static final String MAP_NAME_PORT = "/Game/Maps/Port/Port";
    public static final String MAP_NAME_INFINITY = "/Game/Maps/Infinity/Infinity";
    public static final String MAP_NAME_JAM = "/Game/Maps/Jam/Jam";
    public static final String MAP_NAME_HIGH_TIDE = "/Game/Maps/HURM/HURM_HighTide/HURM_HighTide";

    // FCM things
    public static final String SPIKE_STATS_NOTIFICATION_CHANNEL = "spike_stats_notification_channel";
    // CONSTANTS: Animation
    public static final int ANIMATION_FADE_IN_DURATION = 750;
    // CONSTANTS: Game Modes
    public static final String QUEUE_ID_UNRATED = "unrated";
    public static final String QUEUE_ID_COMPETITIVE = "competitive";
    public static final String QUEUE_ID_DEATHMATCH = "deathmatch";
    public static final String QUEUE_ID_SWIFTPLAY = "swiftplay";
    public static final String QUEUE_ID_REPLICATION = "onefa";
    public static final String QUEUE_ID_TEAM_DEATHMATCH = "hurm";
    public static final String QUEUE_ID_SNOWBALL_FIGHT = "snowball";
    public static final String QUEUE_ID_ESCALATION = "ggteam";
    public static final String QUEUE_ID_SPIKERUSH = "spikerush";
    // Damage item types
    public static final String DAMAGE_ITEM_GRENADE_ABILITY = "GrenadeAbility";
    public static final String DAMAGE_ITEM_ABILITY1 = "Ability1";
    public static final String DAMAGE_ITEM_ABILITY2 = "Ability2";
    public static final String DAMAGE_ITEM_PRIMARY = "Primary";
    public static final String DAMAGE_ITEM_ULTIMATE = "Ultimate";
    // Round results
    public static final String ROUND_RESULT_DEFUSE = "Bomb defused";
    public static final String ROUND_RESULT_ELIMINATION = "Eliminated";
    public static final String ROUND_RESULT_DETONATE = "Bomb detonated";
    public static final String ROUND_RESULT_TIME_EXPIRED = "Round timer expired";
    public static final String ROUND_RESULT_SURRENDER = "Surrendered";
    // App states
    public static final int APP_STATE_KILLED = 0;
    public static final int APP_STATE_BACKGROUND = 1;
    public static final int APP_STATE_FOREGROUND = 2;
    // API response keys
    public static final String API_RESPONSE_SUCCESS = "success";
    public static final String API_RESPONSE_ERROR = "error";
    // Authorization URL
    public static final String AUTHORIZATION_URL = "https://auth.riotgames.com/authorize?client_id=YOUR_CLIENT_ID&redirect_uri=https://gamehub.example/oauth-login&response_type=code&scope=openid+offline_access";
    public static final String RIOT_ACCOUNT_SIGN_IN_URL = "https://account.riotgames.com/";
    public static final int APP_REFRESH_THRESHOLD = 60;
    // Shared preferences file and related keys
    public static final String PLATFORM_PC = "pc";
    public static final String PLATFORM_CONSOLE = "console";
    /**
     * Eight characters including the trailing underscore; a value built as CONSOLE_PREFIX + x
     * yields its suffix back via substring(CONSOLE_PREFIX.length()).
     */
    public static final String CONSOLE_PREFIX = "console_";
    public static final String PLATFORM_XBOX = "xbox";
    public static final String PLATFORM_PLAYSTATION = "playstation";
    /**
     * Name of a SharedPreferences file. Renaming it opens a new, empty file and leaves the entries
     * saved under the old name unread.
     */
    public static final String PLAYER_PREFERENCES = "player_preferences";
    /**
     * Sentinels for "no value": a real stored -1 or "not_found" is indistinguishable from absence
     * when read with these as defaults.
     */
    public static final int PLACEHOLDER_FOR_INT = -1;
    public static final String PLACEHOLDER_FOR_STRING = "not_found";
    public static final String PLACEHOLDER_RECENT_MATCHES = "recent_matches";
    /**
     * Each string names one entry in the preferences file, so all must stay distinct and stable
     * across releases. SharedPreferences keeps each entry's type, and reading it with a getter of
     * another type throws ClassCastException.
     */
    public static final String PREF_IS_SIGNED_IN = "pref_is_signed_in";
    public static final String PREF_IS_REMINDER_ALLOWED_BY_USER = "pref_is_reminder_allowed_by_user";
    public static final String PREF_IS_PROFILE_PUBLIC = "pref_is_profile_public";
    public static final String PREF_IS_FIRST_WELCOME_MESSAGE = "pref_is_first_welcome_message";
    public static final String PREF_IS_INFO_NUMBER_12_SEEN = "pref_is_info_number_12_seen";
    public static final String PREF_IS_APP_RATED = "pref_is_app_rated";
    public static final String PREF_ID_TOKEN = "pref_id_token";
    public static final String PREF_ID_TOKEN_EXPIRATION_DATE = "pref_id_token_expiration_date";
    public static final String PREF_LANGUAGE_PREFERENCE = "pref_language_preference";
    public static final String PREF_SNACKBAR_DISPLAY_DATE = "pref_snackbar_display_date";
    public static final String PREF_FIRST_SIGN_IN_DATE = "pref_first_sign_in_date";
    public static final String PREF_FAV_PLAYERS_LIST = "pref_fav_players_list";
    public static final String PREF_DEFAULT_GRAPH_DATA_TYPE_INDEX = "pref_default_graph_data_type_index";
    public static final String PREF_APP_PAUSE_DATE = "pref_app_pause_date";
    public static final String PREF_SHOULD_AUTO_REFRESH = "pref_should_auto_refresh";
    public static final String PREF_GAME_PLATFORM = "pref_game_platform";
    public static final String PREF_MATCH_LIST_REFRESH_TIME = "pref_match_list_refresh_time";
    public static final String PREF_PLAYER_PUUID = "pref_player_puuid";
    public static final String PREF_PLAYER_SHARD = "pref_player_shard";
    public static final String PREF_PLAYER_GAME_NAME = "pref_player_game_name";
    public static final String PREF_PLAYER_TAG_LINE = "pref_player_tag_line";
    public static final String PREF_FCM_TOKEN = "pref_fcm_token";
    /**
     * These lookup names carry no pref_ prefix, and four of them start with android_. The text is
     * the exact name looked up, so it must be copied character for character.
     */
    public static final String PREF_REMOTE_CONFIG_LEADERBOARD_FETCH_THRESHOLD = "leaderboard_fetch_threshold";
    public static final String PREF_REMOTE_CONFIG_MATCH_LIST_REFRESH_THRESHOLD = "match_list_refresh_threshold";
    public static final String PREF_REMOTE_CONFIG_IS_ANNOUNCING = "android_is_announcing";
    public static final String PREF_REMOTE_CONFIG_IS_REMINDER_NOTIFICATION_ENABLED = "android_is_reminder_enabled";
    public static final String PREF_REMOTE_CONFIG_NUMBER_OF_MATCHES_TO_DISPLAY = "number_of_matches_to_display";
    public static final String PREF_REMOTE_CONFIG_REMINDER_PERIOD = "reminder_period";
    public static final String PREF_REMOTE_CONFIG_REMINDER_NOTIFICATION_RANGE = "reminder_notification_range";
    public static final String PREF_REMOTE_CONFIG_DISCORD_LINK = "discord_link";
    public static final String PREF_REMOTE_CONFIG_REWARDED_AD_PERIOD = "rewarded_ad_period";
    public static final String PREF_REMOTE_CONFIG_REWARDED_TIMEOUT_PERIOD = "rewarded_timeout_period";
    public static final String PREF_REMOTE_CONFIG_REWARDED_TOKEN_COUNT = "rewarded_token_count";
    public static final String PREF_REMOTE_CONFIG_PREMIUM_EXTRA_TOKEN = "premium_extra_token";
    public static final String PREF_REMOTE_CONFIG_IS_ANNOUNCEMENT_CRITICAL = "android_is_announcement_critical";
    public static final String PREF_REMOTE_CONFIG_IS_AI_ENABLED = "android_is_ai_enabled";
    public static final String PREF_REMOTE_CONFIG_INTERSTITIAL_DISPLAY_FREQUENCY = "interstitial_display_frequency";
    public static final String PREF_NOTIFICATION_REQUEST_DATE = "pref_notification_request_date";
    public static final String PREF_AD_REMINDER_HIDE_DATE = "pref_ad_reminder_hide_date";
    public static final String PREF_CURRENT_TOKEN_COUNT = "pref_current_token_count";
    public static final String PREF_NOTIFICATIONS_CHOICE = "pref_notifications_choice";
    public static final String PREF_TRIGGER_TIME = "pref_trigger_time";
    public static final String PREF_TOKEN_TRANSACTION_MAP = "pref_token_transaction_map";
    public static final String PREF_TOKEN_EARN_DATE = "pref_token_earn_date";
    public static final String PREF_INTERSTITIAL_REQUEST_DATE = "interstitial_request_date";
    public static final String PREF_REWARDED_REQUEST_DATE = "rewarded_request_date";
    public static final String PREF_AI_TYPING_SPEED = "pref_ai_typing_speed";
    // Player things for error message creation
    public static final String ERROR_ID_TOKEN_REFRESH_FAILED = "id_token_refresh_failed";
    public static final String ERROR_VOLLEY_ERROR = "volley_error";
    public static final String ERROR_JSON_EXCEPTION = "json_exception";
    public static final String ERROR_AUTH_CODE_INVALID = "auth_code_invalid";
    public static final String ERROR_AUTH_CODE_RESET = "auth_code_reset";
    public static final String ERROR_MATCHES_NOT_FOUND = "matches_not_found";
    public static final String ERROR_FIREBASE_AUTH = "firebase_auth_error";
    public static final String ERROR_HISTORY_ARRAY_NULL = "history_array_null";
    public static final String ERROR_HISTORY_ARRAY_EMPTY = "history_array_empty";
    public static final String ERROR_USER_NOT_FOUND = "user_not_found";
    public static final String ERROR_ACTIVE_SHARD = "active_shard_error";
    public static final String ERROR_USER_PUUID_NOT_FOUND = "user_puuid_not_found";
    public static final String ERROR_PROFILE_PRIVATE = "profile_private";
    // Token reward defaults
    public static final int DEFAULT_TOKEN_REWARD = 15;
    public static final int DEFAULT_REWARDED_AD_TIMEOUT_PERIOD = 90;
    public static final int DEFAULT_EXTRA_PREMIUM_REWARD = 3;
    // Intent extras
    public static final String EXTRA_SIGN_IN_INFO = "extra_sign_in_info";
    public static final String EXTRA_MATCH_SUMMARY_SINGLE = "extra_match_summary_single";
    public static final String EXTRA_MATCH_SUMMARY_LIST = "extra_match_summary_list";
    public static final String EXTRA_GRAPH_DATA_LIST = "extra_graph_data_list";
    public static final String EXTRA_WEAPON_DATA_LIST = "extra_weapon_data_list";
    public static final String EXTRA_GAME_MODES_NAMES_LIST = "extra_game_modes_names_list";
    public static final String EXTRA_GAME_MODES_KEYS_LIST = "extra_game_modes_keys_list";
    public static final String EXTRA_SHOTS_DATA = "extra_shots_data";
    public static final String EXTRA_HISTORY_ARRAY = "extra_history_array";
    public static final String EXTRA_DEATHMATCH_PLACEMENT_INFO = "extra_deathmatch_placement_info";
    public static final String EXTRA_IS_SIGN_IN_OTHER_ACCOUNT = "extra_is_sign_in_other_account";
    public static final String EXTRA_IS_FIRST_SIGN_IN = "extra_is_first_sign_in";
    public static final String EXTRA_IS_PRIVACY_OPTIONS_REQUIRED = "extra_is_privacy_options_required";
    public static final String EXTRA_DID_CHANGE_DEFAULT_GRAPH_DATA_TYPE = "extra_did_change_default_graph_data_type";
    public static final String EXTRA_DID_COME_FROM_PLAYER_SEARCH = "extra_did_come_from_player_search";
    public static final String EXTRA_FILTERING_INDEX = "extra_filtering_index";
    public static final String EXTRA_SORTING_INDEX = "extra_sorting_index";
    public static final String EXTRA_TIME_FRAME_INDEX = "extra_time_frame_index";
    public static final String EXTRA_GAME_PLATFORM = "extra_game_platform";
    public static final String EXTRA_GAME_NAME = "extra_game_name";
    public static final String EXTRA_TAG_LINE = "extra_tag_line";
    public static final String EXTRA_AGENT_DATA_LIST = "extra_agent_data_list";
    public static final String EXTRA_WIN_RATE_OVERVIEW = "extra_win_rate_overview";
    public static final String EXTRA_WIN_RATE_PER_MAP = "extra_win_rate_per_map";
    public static final String EXTRA_APP_STATUS_INFO = "extra_app_status_info";
    public static final String EXTRA_ALL_MATCH_IDS_LIST = "extra_all_match_ids_list";
    public static final String EXTRA_FAV_PLAYER_INDEX = "extra_fav_player_index";
    public static final String EXTRA_INFO_TITLE = "extra_info_title";
    public static final String EXTRA_INFO_BODY = "extra_info_body";
    public static final String EXTRA_INFO_BUTTON = "extra_info_button";
    public static final String EXTRA_INFO_IS_CANCELLABLE = "extra_info_is_cancellable";
    public static final String EXTRA_INFO_IS_BODY_CENTERED = "extra_info_is_body_centered";
    public static final String EXTRA_KDA_AVERAGE_INFO = "extra_kda_average_info";
    public static final String EXTRA_PLAYER_INFO_TYPE = "extra_player_info_type";
    public static final String EXTRA_MATCHES_MAP = "extra_matches_map";
    public static final String EXTRA_COACH_CONFIG = "extra_coach_config";
    public static final String EXTRA_HAS_QUEUED_MATCHES = "extra_has_queued_matches";
    public static final String EXTRA_IS_ANNOUNCEMENTS = "extra_is_announcements";
    public static final String EXTRA_PROMPT = "extra_prompt";
    public static final String EXTRA_IS_WARNING_BUTTON = "extra_is_warning_button";
    public static final String EXTRA_IS_WARNING_TITLE = "extra_is_warning_title";
    public static final String EXTRA_QUEUE_IDS_MAP_FOR_AI = "extra_queue_ids_map_for_ai";
    public static final String EXTRA_GAME_MODE_INDEX = "extra_game_mode_index";
    public static final String EXTRA_QUEUE_ID = "extra_queue_id";
    public static final String EXTRA_SHOULD_RELOAD_ADS = "extra_should_reload_ads";
    public static final String EXTRA_IS_OUT_OF_TOKENS = "is_out_of_tokens";
    public static final String EXTRA_IS_YESTERDAY_REPORT = "is_yesterday_report";
    // Request codes
    public static final int REQUEST_CODE_EXTERNAL_STORAGE_PERMISSION = 1;
    public static final int REQUEST_CODE_MATCH_SUMMARIES_ACTIVITY = 100;
    public static final int REQUEST_CODE_SETTINGS_ACTIVITY = 150;
    public static final int REQUEST_CODE_PLAYER_SEARCH_ACTIVITY = 200;
    public static final int REQUEST_CODE_PROFILE_SHARING_ACTIVITY = 250;
    // Service actions
    public static final String NOTIFICATION_ACTION_REFRESH = "com.spikestats.ACTION_REFRESH";
    public static final String NOTIFICATION_DATA_STATUS = "status";
    public static final String NOTIFICATION_DATA_RESULT_SUCCESS = "success";
    // Result codes
    public static final int RESULT_CODE_SIGN_OUT = 101;
    public static final int RESULT_CODE_SETTINGS_ACTIVITY_FINISHED = 102;
    public static final int RESULT_CODE_PLAYER_SEARCH_ACTIVITY_FINISHED = 103;
    public static final int RESULT_CODE_MATCH_SUMMARIES_ACTIVITY_FINISHED = 104;
    // AI typing speed options
    public static final int AI_TYPING_SPEED_SLOW = 45;
    public static final int AI_TYPING_SPEED_NORMAL = 30;
    public static final int AI_TYPING_SPEED_FAST = 17;
    // Languages
    public static final String LANGUAGE_CODE_ENGLISH = "en";
    public static final String LANGUAGE_CODE_TURKISH = "tr";
    public static final String LANGUAGE_CODE_FRENCH = "fr";
    public static final String LANGUAGE_CODE_GERMAN = "de";
    public static final String LANGUAGE_CODE_SPANISH = "es";
    public static final String LANGUAGE_CODE_JAPANESE = "ja";
    public static final String LANGUAGE_CODE_KOREAN = "ko";
    public static final String LANGUAGE_CODE_THAI = "th";
    public static final String LANGUAGE_CODE_CHINESE = "zh";
    public static final String LANGUAGE_CODE_VIETNAMESE = "vi";
    public static final String LANGUAGE_CODE_PORTUGUESE = "pt";
    // Shared Preferences: premium user check, shared preference and keys
    public static final String IS_PREMIUM_USER = "is_premium_user";
    public static final String PRODUCT_PREMIUM = "spike_remove_ads";
    public static final String PRODUCT_PREMIUM_PRICE = "in_app_price";
    public static final String PREMIUM_CHECK_DATE = "premium_check_date";
    /**
     * Readable labels that also serve as identifiers, so comparisons depend on the exact text,
     * including case and spaces.
     */
    public static final String GRAPH_DATE_TYPE_LAST_7_DAYS = "Last 7 days";
    public static final String GRAPH_DATE_TYPE_LAST_30_DAYS = "Last 30 days";
    public static final String GRAPH_DATE_TYPE_ALL_TIME = "All time";
    // Firebase analytics and crashlytics
    public static final String EVENT_REWARDED_AD = "rewarded_ad";
    public static final String EVENT_AD_SOURCE = "ad_source";
    public static final String EVENT_TOKEN = "token";
    public static final String EVENT_SOURCE = "source";
    public static final String REWARD_END_DATE = "reward_end_date";
    public static final String LAST_INTERSTITIAL_DISPLAY_DATE = "last_interstitial_display_date";
    public static final String EVENT_REMINDER = "reminder";
    public static final String EVENT_REMINDER_SCHEDULER = "reminder_scheduler";
    public static final String EVENT_REMINDER_NOTIFICATION = "reminder_notification";
    public static final int AD_RETRY_PERIOD = 60;
    public static final int AD_EXPIRY_PERIOD = 3000;
    // AdMob ad unit IDs
    public static final String ADMOB_BANNER_ID_MATCH_SUMMARIES = "YOUR_ADMOB_BANNER_ID_MATCH_SUMMARIES";
    public static final String ADMOB_BANNER_ID_MATCH_DETAILS = "YOUR_ADMOB_BANNER_ID_MATCH_DETAILS";
    public static final String ADMOB_BANNER_ID_INLINE = "YOUR_ADMOB_BANNER_ID_INLINE";
    public static final String ADMOB_REWARDED_ID = "YOUR_ADMOB_REWARDED_ID";
    public static final String ADMOB_INTERSTITIAL_ID = "YOUR_ADMOB_INTERSTITIAL_ID";
    public static final int TOKEN_LIMIT_FOR_ADS = 200;
    public static final int TOKEN_GIFT_AMOUNT = 30;
    /**
     * Amounts pair with the product ids and price keys below by their numeric suffix:
     * PRODUCT_TOKEN_1 grants 50, PRODUCT_TOKEN_2 grants 150 and PRODUCT_TOKEN_3 grants 400. Adding
     * a tier means adding all four matching constants.
     */
    public static final int PRODUCT_1_TOKEN_AMOUNT = 50;
    public static final int PRODUCT_2_TOKEN_AMOUNT = 150;
    public static final int PRODUCT_3_TOKEN_AMOUNT = 400;
    /**
     * Store product ids; the text must equal the id configured for each purchasable item, or the
     * query for it finds nothing.
     */
    public static final String PRODUCT_TOKEN_1        = "spike_token_1";
    public static final String PRODUCT_TOKEN_2        = "spike_token_2";
    public static final String PRODUCT_TOKEN_3        = "spike_token_3";
    /**
     * Keys under which a product's display price string is stored, separate from the numeric price
     * keys below. Each index must match its product.
     */
    public static final String PRODUCT_TOKEN_1_FORMATTED_PRICE  = "token_1_formatted_price";
    public static final String PRODUCT_TOKEN_2_FORMATTED_PRICE  = "token_2_formatted_price";
    public static final String PRODUCT_TOKEN_3_FORMATTED_PRICE  = "token_3_formatted_price";
    public static final String PRODUCT_TOKEN_1_NUMERIC_PRICE  = "token_1_numeric_price";
    public static final String PRODUCT_TOKEN_2_NUMERIC_PRICE  = "token_2_numeric_price";
    public static final String PRODUCT_TOKEN_3_NUMERIC_PRICE  = "token_3_numeric_price";
    /**
     * Action names compared as exact strings between the code that sets them and the code that
     * checks them.
     */
    public static final String ACTION_OPEN_APP = "action_open_app";
    public static final String ACTION_CHANGE_LANGUAGE = "action_change_language";
    /**
     * Six damage categories. "Melee", "Weapon" and "Ultimate" repeat text from the gun-type and
     * damage-item groups above, so values from those groups compare equal.
     */
    public static final String DAMAGE_TYPE_MELEE = "Melee";
    public static final String DAMAGE_TYPE_WEAPON = "Weapon";
    public static final String DAMAGE_TYPE_ABILITY = "Ability";
    public static final String DAMAGE_TYPE_BOMB = "Bomb";
    public static final String DAMAGE_TYPE_ULTIMATE = "Ultimate";
    public static final String DAMAGE_TYPE_FALL = "Fall";
    /**
     * Labels that double as keys; "Damage per Round" and "Kills per Round" differ only in one
     * word, so they must always be read from these constants.
     */
    public static final String MEDAL_NAME_DAMAGE_PER_ROUND = "Damage per Round";
    public static final String MEDAL_NAME_KILLS_PER_ROUND = "Kills per Round";
    public static final String MEDAL_NAME_BEST_ROUND = "Best Round";
    public static final String MEDAL_NAME_TRIPLE_KILLS = "Triple Kills";
    public static final String MEDAL_NAME_QUADRUPLE_KILLS = "Quadruple Kills";
    public static final String MEDAL_NAME_PENTA_KILLS = "Penta Kills";
}
