/*
 * Holds static settings for the ad screens: a base URL, an ad folder name, file names of
 * background and category images, and nine gradient drawable ids. Every field is public, static
 * and not final, so any code can reassign it.
 */
package mellania.RomanticAdservices.data;

import jugadu.mellania.videostatus.lyricalvideostatus.R;

public class AdConstants {
    public static String baseUrl = "http://adcontent.example/";

    public static String appAdFolder = "AppAd/";
    public static String bannerBgImage = "ad_banner_bg.png";
    public static String iconBgImage = "ad_icon_bg.png";
    public static String hotBgImage = "ad_hot_bg.png";
    public static String topBgImage = "ad_top_bg.png";

    public static String gamingImage = "gaming.jpg";
    public static String audioVideoImage = "audio_and_video.jpg";
    public static String photographyImage = "photography.jpg";
    public static String toolsImage = "tools.jpg";

    /**
     * Nine drawables at indexes 0 to 8, so a caller picking one must keep its index below
     * gradientIds.length.
     */
    public static int[] gradientIds = new int[]{
            R.drawable.ad_gredient_1, R.drawable.ad_gredient_2, R.drawable.ad_gredient_3,
            R.drawable.ad_gredient_4, R.drawable.ad_gredient_5, R.drawable.ad_gredient_6,
            R.drawable.ad_gredient_7, R.drawable.ad_gredient_8, R.drawable.ad_gredient_9
    };






}
