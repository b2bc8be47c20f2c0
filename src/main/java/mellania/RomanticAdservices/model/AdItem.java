package mellania.RomanticAdservices.model;

/**
 * One promo app of the LASSERVICES list, every value kept as the string the server sent.
 */
public class AdItem {
    private String id;
    private String appId;
    private String pkgName;
    private String developer;
    private String appName;
    private String shortDesc;
    private String description;
    private String promoVideoId;
    private String versionCode;
    private String versionName;
    private String category;
    private String status;
    private String iconLink;
    private String bannerLink;
    private String downloads;
    private String revenueAd;
    private String groupId;

    public AdItem(String id, String appId, String pkgName, String developer, String appName, String shortDesc,
                  String description, String promoVideoId, String versionCode, String versionName, String category,
                  String status, String iconLink, String bannerLink, String downloads, String revenueAd, String groupId) {
        this.id = id;
        this.appId = appId;
        this.pkgName = pkgName;
        this.developer = developer;
        this.appName = appName;
        this.shortDesc = shortDesc;
        this.description = description;
        this.promoVideoId = promoVideoId;
        this.versionCode = versionCode;
        this.versionName = versionName;
        this.category = category;
        this.status = status;
        this.iconLink = iconLink;
        this.bannerLink = bannerLink;
        this.downloads = downloads;
        this.revenueAd = revenueAd;
        this.groupId = groupId;
    }

    public String getId() {
        return id;
    }

    public String getAppId() {
        return appId;
    }

    public String getPkgName() {
        return pkgName;
    }

    public String getAppName() {
        return appName;
    }

    public String getDescription() {
        return description;
    }

    public String getVersionName() {
        return versionName;
    }

    public String getIconLink() {
        return iconLink;
    }

    public String getRevenueAd() {
        return revenueAd;
    }
}
