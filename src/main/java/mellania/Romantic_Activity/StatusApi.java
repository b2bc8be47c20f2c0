/*
 * Holds this service's request URLs, ordering fragments and label suffixes as mutable statics,
 * plus helpers that turn a count string into a short label such as "15.34k Views". formatViews and
 * formatDownloads share the same scaling steps and differ only in their log lines and the suffix
 * they append. The click counter, interval and ads list are public static state shared by whatever
 * reads or updates them.
 */
package mellania.Romantic_Activity;

import android.util.Log;

import java.util.ArrayList;
import java.util.Random;

import mellania.RomanticAdservices.model.AdItem;

public final class StatusApi {


    /**
     * Each derived URL is concatenated once, at class initialization, so reassigning a base URL
     * later leaves the derived strings unchanged.
     */
    public static String baseUrlMain = "http://videoapi.example/mainappyt/api_services/";
    public static String homeDataMainUrl = baseUrlMain + "vtubeapi.php?homedata";
    public static String apiMainUrl = baseUrlMain + "vtubeapi.php";

    public static String baseUrl = "http://videoapi.example/api_services/";
    public static String getDataUrl = baseUrl + "statusApi.php?getdata";
    public static String relatedUrl = baseUrl + "statusApi.php?getrelated&tag=";
    public static String categoriesUrl = baseUrl + "statusApi.php?getcategories";
    public static String categoryByIdUrl = baseUrl + "statusApi.php?getcategorieswithid&category_id=";
    public static String apiUrl = baseUrl + "statusApi.php";
    public static String searchUrl = baseUrl + "statusApi.php?searchdata&tag=";
    public static String homeDataUrl = baseUrl + "statusApi.php?homedata";
    public static String trendingUrl = baseUrl + "statusApi.php?trending";

    /**
     * Each starts with '&' so it can follow a URL that already has a query, e.g. getDataUrl +
     * orderByViews.
     */
    public static String orderByViews = "&orderby=total_views";
    public static String orderByDownloads = "&orderby=downloads";
    public static String orderByRandom = "&orderby=rand()";

    public static String viewsSuffix = " Views";
    public static String downloadsSuffix = " Downloads";

    public static int adClickCount = 0;
    public static int adClickInterval = 4;


    /**
     * The result lies in [min, max], both ends inclusive. Random.nextInt throws
     * IllegalArgumentException when max < min. The String round trip gives back the same int.
     */
    public static int randomInt(int min, int max) {
        Random r = new Random();
        return Integer.parseInt(String.valueOf(r.nextInt((max - min) + 1) + min));
    }

    public static String formatViews(String total_movie_views) {


        Log.e("StatusCon", "getmyallviews: isnu " + total_movie_views);

        // The literal text "null" is replaced by a random count from 1000 to 4059. Any other
        // non-numeric text makes Integer.valueOf throw NumberFormatException.
        if (total_movie_views.equals("null")) {
            Log.e("StatusCon", "getmyallviews: isnul" + total_movie_views);
            total_movie_views = String.valueOf(randomInt(1000, 4059));
        }

        Integer num = Integer.valueOf(total_movie_views);

        Log.e("FormatViews", "FormatViews: " + num);

        double d;
        String text = "";
        String[] suffixes = new String[]{"k", "m", "b", "t"};

        // Zero is special-cased because log10(0) is negative infinity.
        if (num == 0) {
            d = 0;
        } else {
            d = Math.log10(num);
        }

        int log10 = (int) d;


        // The exponent is rounded down to a multiple of three. For example, 15342 gives log10
        // 4.18, which truncates to 4 and steps down to 3, so pow is 1000.
        if (log10 >= 3) {
            while (true) {
                if (log10 % 3 == 0) {
                    break;
                }
                log10--;
            }

        }
        double pow = Math.pow(10.0d, log10);
        if (log10 >= 3) {
            // The count is divided by pow and kept to two decimals, then exponent 3 picks k, 6
            // picks m and 9 picks b. So 15342 becomes 15.34k, and 1000 becomes 1.0k because a
            // double prints with a decimal. Counts below 1000 are printed unchanged.
            text = "" + ((double) (Math.round((num / pow) * 100.0d))) / 100.0d + suffixes[(log10 / 3) - 1];
        } else {
            text = "" + num;
        }
        return text + viewsSuffix;
    }


    /**
     * Uses the same scaling as formatViews but ends in downloadsSuffix. For example, "2500000"
     * gives exponent 6 and "2.5m Downloads".
     */
    public static String formatDownloads(String total_downloads) {

        Log.e("StatusCon", "getmyalldownloads:  "+total_downloads);

        if (total_downloads.equals("null")) {
            Log.e("StatusCon", "getmyalldownloads: isnul" + total_downloads);
            total_downloads = String.valueOf(randomInt(1000, 4059));
        }

        Integer num = Integer.valueOf(total_downloads);

        double d;
        String text = "";
        String[] suffixes = new String[]{"k", "m", "b", "t"};

        if (num == 0) {
            d = 0;
        } else {
            d = Math.log10(num);
        }

        int log10 = (int) d;


        if (log10 >= 3) {
            while (true) {
                if (log10 % 3 == 0) {
                    break;
                }
                log10--;
            }

        }
        double pow = Math.pow(10.0d, log10);
        if (log10 >= 3) {
            text = "" + ((double) (Math.round((num / pow) * 100.0d))) / 100.0d + suffixes[(log10 / 3) - 1];
        } else {
            text = "" + num;
        }
        return text + downloadsSuffix;
    }

    public static ArrayList<AdItem> ads = new ArrayList<>();

}
