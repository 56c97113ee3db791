/*
 * Holds the server addresses the app calls as static strings: three root URLs, a set of path
 * segments, and one endpoint URL per request. Most endpoints are built by joining ROOT_URL, an
 * optional segment and an action path. Every field built from ROOT_URL is fixed when the class is
 * initialised, in declaration order, so each reflects whatever ROOT_URL held at that moment.
 * Public fields are readable from anywhere, while the package-private ones near the end can only
 * be read inside com.galdaro.xband.http. One forecast URL is a full literal on another host and
 * does not follow ROOT_URL.
 */
package com.galdaro.xband.http;

public class URLs {

    /**
     * DOMESTIC_ROOT_URL is the default for ROOT_URL and ends in "/v1". JS_ROOT_URL is the same
     * host without that suffix. Nothing in this class joins paths to JS_ROOT_URL or
     * SHARE_ROOT_URL.
     */
    public static final String DOMESTIC_ROOT_URL = "https://api.band-cloud.example/v1";
    public static final String JS_ROOT_URL = "https://api.band-cloud.example";
    public static final String SHARE_ROOT_URL = "http://headline.band-share.example";

    /**
     * Segments start with a slash and end without one, so root + segment + action gives single
     * slashes: the default root plus "/users" plus "/login" ends in ".../v1/users/login". As final
     * literals they are compile-time constants, so they are inlined into the classes that use
     * them.
     */
    public static final String MODEL_USER = "/users";
    public static final String MODEL_STEP = "/step";
    public static final String MODEL_SLEEP = "/sleep";
    public static final String MODEL_FRIEND = "/friend";
    public static final String MODEL_AVATAR = "/avatar";
    public static final String GOALS = "/goals";
    public static final String HEART_RATE = "/heart-rate";
    public static final String BLOOD_PRESSURE = "/blood-pressure";
    public static final String BLOOD_OXYGEN = "/spo2";
    public static final String FATIGUE = "/fatigue-analyze";

    /**
     * ROOT_URL is not final, but every endpoint below is built from it once, when the class is
     * initialised. Assigning a new ROOT_URL later leaves all of those strings pointing at the old
     * root. Only code that concatenates ROOT_URL itself after the change picks up the new value.
     * The system property "xband.server" (set before this class loads) points the app at another
     * server, such as a local stand-in; without it the root is DOMESTIC_ROOT_URL.
     */
    public static String ROOT_URL = System.getProperty("xband.server", DOMESTIC_ROOT_URL);
    /**
     * Static initialisers run top to bottom, and Java rejects a read of ROOT_URL by simple name in
     * an initialiser placed above its declaration, so every derived field must stay below it. This
     * one becomes root + "/system/base-info".
     */
    public static String DOMESTIC_SERVICE_TIME = ROOT_URL + "/system/base-info";
    public static String SEND_VERIFY_SMS = ROOT_URL + MODEL_USER + "/send-verify-sms";
    public static String SEND_VERIFY_EMAIL = ROOT_URL + MODEL_USER + "/send-verify-email";
    public static String REGISTER = ROOT_URL + MODEL_USER + "/register";
    public static String IS_HAS_WX_USER = ROOT_URL + MODEL_USER + "/is-has-weixin-user";
    public static String LOGIN = ROOT_URL + MODEL_USER + "/login";
    public static String UPDATE_USER_INFO = ROOT_URL + MODEL_USER + "/update";
    public static String RESET_PASSWORD_SMS = ROOT_URL + MODEL_USER + "/reset-password-sms";
    public static String RESET_PASSWORD_EMAIL = ROOT_URL + MODEL_USER + "/reset-password-email";
    public static String RESET_PASSWORD = ROOT_URL + MODEL_USER + "/reset-password";
    public static String GOALS_GET = ROOT_URL + GOALS + "/my";
    public static String GOALS_UPDATE = ROOT_URL + GOALS + "/update-goals";
    public static String IS_HAS_QQ_USER = ROOT_URL + MODEL_USER + "/is-has-qq-user";
    public static String IS_HAS_FACEBOOK_USER = ROOT_URL + MODEL_USER + "/is-has-facebook-user-by-access-token";
    public static String IS_HAS_TWITTER_USER = ROOT_URL + MODEL_USER + "/is-has-twitter-user";
    public static String IS_HAS_LINKIN_USER = ROOT_URL + MODEL_USER + "/is-has-linkin-user";
    public static String UPLOAD_IMAGE = ROOT_URL + MODEL_AVATAR + "/upload";
    public static String UPLOAD_APP = ROOT_URL + "/app-update/version-info";
    public static String FEEDBACK = ROOT_URL + "/feedback/submit";
    public static String FEEDBACK_O = ROOT_URL + "/feedback/my-history";
    public static String RECENT_OTA_VERSION = ROOT_URL + "/app-update/last-ota";
    public static String SPEC_OTA_VERSION = ROOT_URL + "/app-update/ota-info-by-version";
    public static String FRIEND_LIST = ROOT_URL + MODEL_FRIEND + "/list";
    public static String FRIEND_ADD = ROOT_URL + MODEL_FRIEND + "/add-request";
    public static String FRIEND_ACCEPT = ROOT_URL + MODEL_FRIEND + "/handle-add-request";
    public static String FRIEND_LIST_REQUEST = ROOT_URL + MODEL_FRIEND + "/list-add-request";
    public static String FRIEND_DELETE = ROOT_URL + MODEL_FRIEND + "/delete";
    public static String FRIEND_QUERY_USERS = ROOT_URL + MODEL_FRIEND + "/query-users";
    public static String FRIEND_FRIEND_INFO_STEP = ROOT_URL + MODEL_FRIEND + "/step-info";
    public static String FRIEND_LIST_MY_REQUEST = ROOT_URL + MODEL_FRIEND + "/list-my-add-request";
    public static String COMMIT_STEP = ROOT_URL + MODEL_STEP + "/commit";
    public static String COMMIT_SLEEP = ROOT_URL + MODEL_SLEEP + "/commit";
    public static String SYSTEM_INFO = ROOT_URL + "/stat/commit-system-info";
    /**
     * The query carries the literal text APP_ID, and nothing in this class replaces it with an id.
     */
    public static String ABOUT_US = ROOT_URL + "/app-info/about-us-page?app-id=APP_ID";
    /**
     * Heart rate, blood pressure, blood oxygen and fatigue each get a pair: a commit-list path and
     * a sync-from-id path under their segment constant. Editing a segment constant therefore moves
     * both of its endpoints.
     */
    public static String HEART_RATE_COMMIT_LIST = ROOT_URL + HEART_RATE + "/commit-list";
    public static String HEART_RATE_ASYNC = ROOT_URL + HEART_RATE + "/sync-from-id";
    public static String BLOOD_PRESSURE_COMMIT_LIST = ROOT_URL + BLOOD_PRESSURE + "/commit-list";
    public static String BLOOD_PRESSURE_ASYNC = ROOT_URL + BLOOD_PRESSURE + "/sync-from-id";
    public static String BLOOD_OXYGEN_COMMIT_LIST = ROOT_URL + BLOOD_OXYGEN + "/commit-list";
    public static String BLOOD_OXYGEN_ASYNC = ROOT_URL + BLOOD_OXYGEN + "/sync-from-id";
    public static String FATIGUE_COMMIT_LIST = ROOT_URL + FATIGUE + "/commit-list";
    public static String FATIGUE_ASYNC = ROOT_URL + FATIGUE + "/sync-from-id";
    /**
     * The period heart-rate paths are spelled out rather than built from a segment constant. They
     * use "/commit" and "/sync" instead of the commit-list and sync-from-id pair above.
     */
    public static String REALRATE_COMMIT_LIST = ROOT_URL + "/period-heart-rate/commit";
    public static String REALRATE_ASYNC = ROOT_URL + "/period-heart-rate/sync";
    public static String REALRATE_DELETE = ROOT_URL + "/period-heart-rate/delete";
    /**
     * These two fields are package-private, so only classes in com.galdaro.xband.http can read or
     * reassign them.
     */
    static String TIMING_HEART_RATE_COMMIT = ROOT_URL + "/heart-rate-interval/commit";
    static String TIMING_HEART_RATE_SYNC = ROOT_URL + "/heart-rate-interval/sync-from-time";
    /**
     * The bind-phone and bind-email pairs sit under MODEL_USER, like the registration and reset
     * calls.
     */
    public static String UPDATE_PHONE_CODE = ROOT_URL + MODEL_USER + "/send-bind-phone-sms";
    public static String UPDATE_PHONE = ROOT_URL + MODEL_USER + "/bind-phone";
    public static String UPDATE_EMAIL_CODE = ROOT_URL + MODEL_USER + "/send-bind-email-email";
    public static String UPDATE_EMAIL = ROOT_URL + MODEL_USER + "/bind-email";
    public static String FAQ = ROOT_URL + "/app-info/faq-list";
    /**
     * Step and sleep each have a commit path above and a sync-from-time path here, both under
     * their MODEL_ constants.
     */
    public static String NEW_LOAD_STEP = ROOT_URL + MODEL_STEP + "/sync-from-time";
    public static String NEW_LOAD_SLEEP = ROOT_URL + MODEL_SLEEP + "/sync-from-time";
    /**
     * Carries the same literal APP_ID text as ABOUT_US.
     */
    public static String PROTOCOL_URL = ROOT_URL + "/app/user-agreement?app-id=APP_ID";
    /**
     * These three headline paths are built on ROOT_URL; SHARE_ROOT_URL is not used for them.
     */
    public static String REPORT_UPLOAD_IMAGE_URL = ROOT_URL + "/familydoctor/headline/upload-complaint-pic";
    public static String REPORT_UPLOAD_URL = ROOT_URL + "/familydoctor/headline/commit-headline-complaint";
    public static String FAVORITE_HEADLINE_URL = ROOT_URL + "/familydoctor/headline/add-my-headlinefavorite";
    /**
     * The "/blood-pressure" prefix is typed out here rather than taken from BLOOD_PRESSURE.
     * Editing that constant leaves these two unchanged, and the same holds for the friend
     * endpoints below, which spell out "/heart-rate", "/spo2", "/blood-pressure",
     * "/fatigue-analyze" and "/friend" directly.
     */
    public static String UPDATE_BLOOD_PRESSURE_RANGE = ROOT_URL + "/blood-pressure/update-users-input-reference-bp";
    public static String GET_BLOOD_PRESSURE_RANGE = ROOT_URL + "/blood-pressure/get-users-input-reference-bp";
    public static String SYNC_FRIEND_ECG = ROOT_URL + "/ecg/ecg-ppg/friend-ecg-data-by-date";
    public static String SYNC_FRIEND_FAKE_ECG = ROOT_URL + "/ecg/fake-ecg/friend-ecg-data-by-date";
    public static String SYNC_FRIEND_RATE = ROOT_URL + "/heart-rate/friend-heart-rate-by-date";
    public static String SYNC_FRIEND_OXYGEN = ROOT_URL + "/spo2/friend-spo2-by-date";
    public static String SYNC_FRIEND_PRESSURE = ROOT_URL + "/blood-pressure/friend-blood-pressure-by-date";
    public static String SYNC_FRIEND_FATIGUE = ROOT_URL + "/fatigue-analyze/friend-fatigue-analyze-list";
    public static String UPDATE_REMARK_NAME = ROOT_URL + "/friend/set-remark-name";
    /**
     * From here on the public fields are final: they are still computed from ROOT_URL at class
     * initialisation but cannot be reassigned afterwards. ROOT_URL is not a constant, so none of
     * these are compile-time constants, and other classes read them at run time rather than
     * inlining them.
     */
    public static final String LIST_DEVICE = ROOT_URL + "/device/my-devices";
    public static final String DELETE_DEVICE = ROOT_URL + "/device/del-my-device";
    public static final String ADD_DEVICE = ROOT_URL + "/device/add-my-device";
    public static final String UPDATE_DEVICE = ROOT_URL + "/device-info/update";
    public static final String ADD_PUSH_TOKEN = ROOT_URL + "/push-notification/upload-token";
    public static final String GET_PUSH_MESSAGE = ROOT_URL + "/push-notification/get";
    public static final String GET_FRIEND_MAX_RATE = ROOT_URL + "/heart-rate-alarm/get-alarm-value";
    public static final String UPDATE_FRIEND_MAX_RATE = ROOT_URL + "/heart-rate-alarm/update-alarm-value";
    public static final String GET_REMINDER_FRIENDS = ROOT_URL + "/heart-rate-alarm/list-alarm-person";
    public static final String DELETE_REMINDER_FRIENDS = ROOT_URL + "/heart-rate-alarm/del-alarm-person";
    public static final String UPDATE_REMINDER_FRIENDS = ROOT_URL + "/heart-rate-alarm/add-or-update-alarm-person";
    public static final String COMMIT_SPROT_RUNNING = ROOT_URL + "/run/commit";
    public static final String DELETE_SPROT_RUNNING = ROOT_URL + "/run/delete";
    public static final String SYNC_TIME_SPROT_RUNNING = ROOT_URL + "/run/sync";
    public static final String SYNC_ID_SPROT_RUNNING = ROOT_URL + "/run/sync-from-id";
    public static final String GET_SPROT_RUNNING_DETAIL = ROOT_URL + "/run/detail";
    public static final String COMMIT_BAND_SPORT_LIST = ROOT_URL + "/sport/commit";
    public static final String SYNC_BAND_SPORT_LIST = ROOT_URL + "/sport/sync-from-id";
    public static final String GET_IMAGE_CODE = ROOT_URL + MODEL_USER + "/email-register-verifycode-pic";
    public static final String REGISTER_WITH_IMAGE_CODE = ROOT_URL + MODEL_USER + "/register-with-email-verifycode-pic";

    /**
     * This field and the ones below are package-private final fields, reachable only from
     * com.galdaro.xband.http.
     */
    static final String DEVICE_FEATURES_LIST = ROOT_URL + "/device/features/list";

    /**
     * A complete literal on a separate host, so it ignores both ROOT_URL and the xband.server
     * property. Being a static final literal, it is a compile-time constant inlined into the
     * classes that read it, so changing it means recompiling those classes too.
     */
    static final String GET_FIVE_DAYS_FORECAST_NewServer = "https://api1.weather-host.example/qcwx/weather-com/five-days-forecastAndroid";
    static final String WE_CHAT_SPORT_QR_CODE = ROOT_URL + "/device/band-weixin-sport";
    /**
     * The forecast path on ROOT_URL. It and GET_FIVE_DAYS_FORECAST_NewServer are separate fields,
     * and this class does not choose between them.
     */
    static final String GET_FIVE_DAYS_FORECAST = ROOT_URL + "/weather-com/five-days-forecast";
    static final String GET_DEVICE_FILE_NAME = ROOT_URL + "/device-file/find-list";
    /**
     * Schedule paths spell "/users" directly instead of using MODEL_USER, so they only follow a
     * change to that constant if edited by hand.
     */
    static final String SCHEDULE_REMIND_LIST = ROOT_URL + "/users/schedule/get";
    static final String SCHEDULE_REMIND_DELETE = ROOT_URL + "/users/schedule/delete";
    static final String SCHEDULE_REMIND_COMMIT = ROOT_URL + "/users/schedule/commit";
    static final String SCHEDULE_REMIND_COMMIT_LIST = ROOT_URL + "/users/schedule/commit-list";
    /**
     * ECG endpoints live under "/ecg/ecg-ppg" and the fake-ecg ones under "/ecg/fake-ecg", the
     * same prefixes used by SYNC_FRIEND_ECG and SYNC_FRIEND_FAKE_ECG above.
     */
    static final String ECG_LIST = ROOT_URL + "/ecg/ecg-ppg/sync-from-id";
    static final String ECG_DELETE = ROOT_URL + "/ecg/ecg-ppg/delete";
    static final String ECG_COMMIT = ROOT_URL + "/ecg/ecg-ppg/commit-record";
    static final String ECG_COMMIT_LIST = ROOT_URL + "/ecg/ecg-ppg/commit-list";
    static final String ECG_AI_URL = ROOT_URL + "/ecg/ecg-ppg/find-by-id";
    static final String FAKE_ECG_LOAD_LIST = ROOT_URL + "/ecg/fake-ecg/sync-from-id";
    static final String FAKE_ECG_COMMIT_LIST = ROOT_URL + "/ecg/fake-ecg/commit-list";
    static final String LOGS_COLLECT_COMMIT = ROOT_URL + "/logs-collect/commit";

    /**
     * Also package-private and final, built from ROOT_URL like the fields above.
     */
    static final String WATCH_FACE_MARKET = ROOT_URL + "/device-file/list-watch-face";

}
