/*
 * Holds the server addresses the app requests, plus process-wide state shared between screens.
 * Every address is built once, when the class loads, by joining baseUrl with a script name and a
 * query. Static fields initialize in source order, so baseUrl has to stay above the constants that
 * read it. The lists, flags and counters below are plain mutable statics that any code can read
 * and change, and they start from the values shown each time the process starts.
 */
package mellania.Romantic_utils;

import java.io.Serializable;
import java.util.ArrayList;

import mellania.model.ModelVideoList;
import mellania.model.UserInfo;

public class ApiEndpoints implements Serializable {


    /**
     * baseUrl is private and not final, but it is read only during class initialization, so
     * changing it later would not alter any URL already built.
     */
    private static String baseUrl = "http://content-server.example/api_services/";
        public static final String homeUrl = baseUrl + "api.php?home";
            public static final String wallCatListUrl = baseUrl + "api.php?wall_cat_list";
        public static final String ringtoneCatListUrl = baseUrl + "api.php?ringtone_cat_list";
        public static final String videoCatListUrl = baseUrl + "api.php?video_cat_list";
        public static final String videoCatListPostUrl = baseUrl + "api.php?video_cat_listpost";

        /**
         * The value follows the "=" directly: wallCatIdUrl + "4" ends in "wall_cat_id=4".
         */
        public static final String wallCatIdUrl = baseUrl + "api.php?wall_cat_id=";
            public static final String ringtoneCatIdUrl = baseUrl + "api.php?ringtone_cat_id=";
            public static final String videoCatIdUrl = baseUrl + "api.php?video_cat_id=";

            public static final String loveRelatedUrl = baseUrl + "api.php?loverelated";

            public static final String advertiseRandomUrl = baseUrl + "api.php?advertiserandom";
            public static final String advertiseMainAppRandomUrl = baseUrl + "api.php?advertisemainapprandom";
            public static final String advertiseMainAppRelatedUrl = baseUrl + "api.php?advertisemainapprelated";

            public static final String advertiseUrl = baseUrl + "api.php?advertise";


    /**
     * These two also take their value appended right after the "=", like the id URLs above.
     */
    public static final String allVidsUrl = baseUrl + "api.php?allvids=";
            public static final String relatedUrl = baseUrl + "api.php?related=";

            /**
             * Both end in a bare flag, so any search parameters are added with a leading "&".
             */
            public static final String searchUrl = baseUrl + "api.php?search";
            public static final String searchSpecialUrl = baseUrl + "api.php?searchspecial";
    public static final String appDetailsUrl = baseUrl + "api.php?app_details";

            public static final String wallIdUrl = baseUrl + "api.php?wall_id=";
            public static final String wallDownloadIdUrl = baseUrl + "api.php?wall_download_id=";
                public static final String ringtoneIdUrl = baseUrl + "api.php?ringtone_id=";
                public static final String ringtoneDownloadIdUrl = baseUrl + "api.php?ringtone_download_id=";
                public static final String videoIdUrl = baseUrl + "api.php?video_id=";

                /**
                 * This is a folder prefix rather than a query, so file names are appended to it
                 * directly.
                 */
                public static final String imagesUrl = baseUrl + "images/";

                public static final String androidTokenUrl = baseUrl + "api.php?android_token=";

                /**
                 * These point at separate scripts. The cat_id forms take the id right after the
                 * "=", and the others carry no query.
                 */
                public static final String wallpaperApiUrl = baseUrl + "api_wallpaper.php";
                    public static final String wallpaperByCatUrl = baseUrl + "api_wallpaper.php?cat_id=";
                    public static final String ringtoneUploadUrl = baseUrl + "api_ringtone_upload.php";
                        public static final String ringtoneThumbUrl = baseUrl + "api_ringtone_thumb.php";
                        public static final String ringtoneByCatUrl = baseUrl + "api_ringtone.php?cat_id=";

                        public static final String videoUploadUrl = baseUrl + "api_video_upload.php";
                            public static final String videoThumbUrl = baseUrl + "api_video_thumb.php";
                            public static final String videoByCatUrl = baseUrl + "api_video.php?cat_id=";

                            /**
                             * These end with the first parameter's "=". Any further parameters
                             * need a leading "&". The register and login URLs take no query:
                             * their fields, the password among them, are posted as a form, over
                             * https.
                             */
                            public static final String userRegisterUrl = baseUrl.replace("http://", "https://") + "user_register_api.php";
                                public static final String userLoginUrl = baseUrl.replace("http://", "https://") + "user_login_api.php";
                                public static final String forgotPasswordUrl = baseUrl + "user_forgot_pass_api.php?email=";

                                public static final String userProfileUrl = baseUrl + "user_profile_api.php?id=";
                                    public static final String userProfileUpdateUrl = baseUrl + "user_profile_update_api.php?user_id=";
    public static final String wallLatestUrl = baseUrl + "api.php?wall_latest";
        public static final String ringtoneLatestUrl = baseUrl + "api.php?ringtone_latest";
        public static final String videoLatestUrl = baseUrl + "api.php?video_latest";
        public static final String videoLoveUrl = baseUrl + "api.php?video_Love";

    public static final String wallPopularUrl = baseUrl + "api.php?wall_popular";
        public static final String ringtonePopularUrl = baseUrl + "api.php?ringtone_popular";
        public static final String videoPopularUrl = baseUrl + "api.php?video_popular";

        /**
         * ratingUrl takes the post id after the "=". feedbackUrl already carries the "feedback"
         * flag, so its name value follows "feed_name=" directly.
         */
        public static final String ratingUrl = baseUrl + "api_rating.php?post_id=";
        public static final String feedbackUrl = baseUrl + "api.php?feedback&feed_name=";

    /**
     * These keys are non-final statics, so any code can reassign them.
     */
    public static String wallpaperLatestKey = "wallpaper_latest";
    public static String videoLatestKey = "video_latest";
    public static String ringtoneLatestKey = "latest_ringtone";

    /**
     * Null until some code assigns it.
     */
    public static UserInfo userInfo;

    /**
     * These shared lists are typed as lists of Object, so readers must cast each element. Only
     * videoModels has a specific element type.
     */
    public static ArrayList<Object> wallpapers = new ArrayList<Object>();
    public static ArrayList<Object> videos = new ArrayList<Object>();
    public static ArrayList<ModelVideoList> videoModels = new ArrayList<>();
    public static ArrayList<Object> ringtones = new ArrayList<Object>();
    public static ArrayList<Object> wallpaperCategories = new ArrayList<Object>();
    public static ArrayList<Object> ringtoneCategories = new ArrayList<Object>();
    public static ArrayList<Object> videoCategories = new ArrayList<Object>();
    public static ArrayList<Object> homeItems = new ArrayList<Object>();
    public static ArrayList<Object> loveItems = new ArrayList<Object>();
    public static String userId = "";
    /**
     * Boxed Boolean values that start at false, while showAds below is a primitive that starts at
     * true.
     */
    public static Boolean adsEnabled = false, loggedIn = false;
    public static boolean showAds = true;
    public static Boolean firstRun = false;
    public static int adInterval = 3, columnCount = 3, pageSize = 10, maxCacheSize = 500;
}
