/*
 * Static endpoint strings; videoReportUrl joins baseUrl once at class load and ignores later
 * changes to baseUrl.
 */
package mellania.Romantic_utils;

public class ApiUrls {

    public static String baseUrl = "http://service.example/feedback/reports/";

    public static String videoReportUrl = baseUrl + "videoreport1.php";

    public static String feedbackUrl = "http://service.example//feedback/reports/feedbackform.php";
}
