/*
 * Holds request URLs for a second video service, its ordering fragments and label suffixes as
 * mutable statics. It also carries count formatting identical to StatusApi's but without logging.
 * Its click counter, its interval of 5 and its ads list are separate static state from
 * StatusApi's.
 */
package mellania.Romantic_Activity;

import java.util.ArrayList;
import java.util.Random;

import mellania.RomanticAdservices.model.AdItem;

public final class TikTokApi {

    /**
     * The URLs below are built from baseUrl once, at class initialization; changing baseUrl
     * afterwards does not update them.
     */
    public static String baseUrl = "http://videoapi.example/tiktok/";
    public static String getDataUrl = baseUrl + "vtubeapi.php?getdata";
    public static String relatedUrl = baseUrl + "vtubeapi.php?getrelated&tag=";
    public static String categoriesUrl = baseUrl + "vtubeapi.php?getcategories";
    public static String categoryByIdUrl = baseUrl + "vtubeapi.php?getcategorieswithid&category_id=";
    public static String apiUrl = baseUrl + "vtubeapi.php";
    public static String searchUrl = baseUrl + "vtubeapi.php?searchdata&tag=";
    public static String homeDataUrl = baseUrl + "vtubeapi.php?homedata";

    public static String orderByViews = "&orderby=total_views";
    public static String orderByDownloads = "&orderby=downloads";
    public static String orderByRandom = "&orderby=rand()";

    /**
     * The id to look up is appended directly after "id=".
     */
    public static String specialDataUrl = baseUrl + "vtubeapi.php?getdataspecial&id=";

    public static String viewsSuffix = " Views";
    public static String downloadsSuffix = " Downloads";

    public static int adClickCount = 0;
    public static int adClickInterval = 5;


    /**
     * Returns a value from min to max inclusive; max below min makes nextInt throw
     * IllegalArgumentException.
     */
    public static int randomInt(int min, int max) {
        Random r = new Random();
        return Integer.parseInt(String.valueOf(r.nextInt((max - min) + 1) + min));
    }

    public static String formatViews(String total_movie_views) {

        // Only the single following assignment is conditional. It replaces the text "null" with a
        // random 1000 to 4059. Other non-numeric input throws NumberFormatException.
        if (total_movie_views.equals("null"))
            total_movie_views = String.valueOf(randomInt(1000, 4059));

        Integer num = Integer.valueOf(total_movie_views);

        double d;
        String text = "";
        String[] suffixes = new String[]{"k", "m", "b", "t"};

        if (num == 0) {
            d = 0;
        } else {
            d = Math.log10(num);
        }

        int log10 = (int) d;

        // Example: 4,200,000 has log10 6.62, which truncates to 6; that is already a multiple of
        // three, so pow is 1e6 and the label becomes "4.2m Views".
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

        return text + viewsSuffix;
    }

    public static String formatDownloads(String total_downloads) {

        if (total_downloads.equals("null"))
            total_downloads = String.valueOf(randomInt(1000, 4059));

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

        // Example: 999 keeps exponent 2 and takes the else branch, printing "999 Downloads". 12340
        // gives exponent 3 and "12.34k Downloads".
        if (log10 >= 3) {
            text = "" + ((double) (Math.round((num / pow) * 100.0d))) / 100.0d + suffixes[(log10 / 3) - 1];
        } else {
            text = "" + num;
        }

        return text + downloadsSuffix;
    }

    public static ArrayList<AdItem> ads = new ArrayList<>();

}
