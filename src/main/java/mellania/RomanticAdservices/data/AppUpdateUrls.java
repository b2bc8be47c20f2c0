/*
 * Holds the update service base URL and the download endpoint built from it.
 */
package mellania.RomanticAdservices.data;

public class AppUpdateUrls {
    public static String baseUrl = "http://updates.example/service/";

    /**
     * Concatenated once when the class loads, so reassigning baseUrl later leaves this value
     * unchanged.
     */
    public static String downloadUpdateUrl = baseUrl + "downloadupdate.php";
}
