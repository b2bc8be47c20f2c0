/*
 * Carries one video entry's metadata (ids, title, url, thumbnails, counts, category and uploader
 * details) as a serializable bean. An instance is made either through the constructor and setters
 * or through the nested Builder, whose build copies a subset of fields onto a new object. The int
 * type is fixed when the object is made and has no setter. The fullScreen flag is public and is
 * read and changed directly rather than through accessors.
 */
package mellania.model;

import java.io.Serializable;

public class ModelVideoList implements Serializable{

       /**
        * Text values are kept as Strings, including counts and ratings such as totalViews and
        * rateAvg, and nothing here parses them, so callers convert them to numbers themselves.
        */
       private String id;
       private String catId;
       private String userId;
       private String userName;
       private String videoType;
       private String videoTitle;
       private String videoUrl;
       private String videoId;
       private String videoDuration;
       private String tags;
       private String totalViews;
       private String rateAvg;
       private String totalRate;
       /**
        * cid is a separate field from catId: the Builder's withCategoryId fills catId, and cid is
        * set only through setCid.
        */
       private String cid;
       private String categoryName;
       private String videoRank;
       private String downloads;
       private String userThumb;
       /**
        * Apart from type, fileSize is the only numeric field, and it stays 0 when never set.
        */
       private long fileSize;
       private String videoThumbig;



    /**
     * active has a setter but no getter, and neither active nor videoDate appears in toString.
     */
    private boolean active;
    private String videoDate;
     /**
      * Starts false for every instance and, being public, is read and flipped directly by callers.
      */
     public boolean fullScreen = false;
    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }
    public long getFileSize() {
        return fileSize;
    }
    public void setDownloads(String downloads) {
        this.downloads = downloads;
    }
    public String getDownloads() {
        return downloads;
    }
    public int getType() {
        return type;
    }
    /**
     * Assigned only in the constructor, so it is fixed for the object's whole life; Builder.build
     * passes its own type through.
     */
    private int type;

     /**
      * The only constructor; every other field starts null, or 0 and false for the primitives,
      * until a setter or Builder.build fills it.
      */
     public ModelVideoList(int type) {
         this.type = type;
    }


    public void setActive(boolean active) {
        this.active = active;
    }

    public void setVideoThumbig(String videoThumbig) {
        this.videoThumbig = videoThumbig;
    }

    public String getVideoThumbig() {
        return videoThumbig;
    }

    public void setUserThumb(String userThumb) {
        this.userThumb = userThumb;
    }

    public String getUserThumb() {
        return userThumb;
    }


    public void setVideoDate(String videoDate) {
        this.videoDate = videoDate;
    }

    public String getVideoDate() {
        return videoDate;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public void setCatId(String catId) {
        this.catId = catId;
    }

    public String getCatId() {
        return catId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getVideoTitle() {
        return videoTitle;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoType(String videoType) {
        this.videoType = videoType;
    }

    public String getVideoId() {
        return videoId;
    }

    public void setVideoTitle(String videoTitle) {
        this.videoTitle = videoTitle;
    }

    public String getTotalViews() {
        return totalViews;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getCid() {
        return cid;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setVideoDuration(String videoDuration) {
        this.videoDuration = videoDuration;
    }

    public String getVideoRank() {
        return videoRank;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public void setTotalViews(String totalViews) {
        this.totalViews = totalViews;
    }

    public void setRateAvg(String rateAvg) {
        this.rateAvg = rateAvg;
    }

    public void setTotalRate(String totalRate) {
        this.totalRate = totalRate;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public void setVideoRank(String videoRank) {
        this.videoRank = videoRank;
    }



    /**
     * Prints most fields under snake_case labels such as video_title, but leaves out userThumb,
     * videoRank, videoDate, active, type and fullScreen.
     */
    @Override
    public String toString() {
        return "ModelVideoList{" +
                "id='" + id + '\'' +
                ", cat_id='" + catId + '\'' +
                ", user_id='" + userId + '\'' +
                ", user_name='" + userName + '\'' +
                ", video_type='" + videoType + '\'' +
                ", video_title='" + videoTitle + '\'' +
                ", video_url='" + videoUrl + '\'' +
                ", video_id='" + videoId + '\'' +
                ", videoThumbig='" + videoThumbig + '\'' +
                ", video_duration='" + videoDuration + '\'' +
                ",tags='" + tags + '\'' +
                ",total_views='" + totalViews + '\'' +
                ",rate_avg='" + rateAvg + '\'' +
                ",total_rate='" + totalRate + '\'' +
                "fileSize='" + fileSize + '\'' +
                ",cid='" + cid + '\'' +
                "downloads='" + downloads + '\'' +
                ", category_name='" + categoryName + '\'' +
                '}';
    }

    /**
     * Collects values through chained with-methods, each of which returns this, and build then
     * makes a new ModelVideoList of the chosen type, writing its private fields directly, as a
     * nested class may. Example: new Builder(1).withId("7").withVideoTitle("Intro").build() yields
     * type 1, id "7", title "Intro", and every other field null or 0.
     */
    public static class Builder {
        private String categoryName;
        private String categoryId;
        private long fileSize;
        private String videoThumbig;
        private String tags;
        private String videoRank;
        private String videoTitle;
        private String videoId;
        private String id;
        private String videoUrl;
        private String downloads;
        private String totalViews;
        private int type;


        /**
         * type is required up front because ModelVideoList has no setter for it and it can only be
         * set through the constructor.
         */
        public Builder(int type) {
            this.type = type;
        }

       public Builder withTotalViews(String totalViews) {
            this.totalViews = totalViews;
            return this;
        }

        /**
         * Copies twelve builder values onto the new object; userId, userName, videoType,
         * videoDuration, rateAvg, totalRate, cid, userThumb, videoDate and active are left at
         * their defaults, so callers fill them afterwards with setters. Each call creates a new
         * instance, so one builder can produce several objects with the same values.
         */
        public ModelVideoList build() {
            ModelVideoList video = new ModelVideoList(type);
            video.totalViews = totalViews;
            video.tags = tags;
            video.videoRank = videoRank;
            video.videoTitle = videoTitle;
            video.videoId = videoId;
            video.videoThumbig = videoThumbig;
            video.videoUrl = videoUrl;
            video.fileSize = fileSize;
            video.downloads = downloads;
            video.categoryName = categoryName;
            // The builder's categoryId goes into catId, which is why the names differ here.
            video.catId = categoryId;
            video.id = id;
            return video;
        }

        public Builder withDownloads(String downloads) {
            this.downloads = downloads;
            return this;
        }
         public Builder withTags(String tags) {
            this.tags = tags;
            return this;
        }
        public Builder withVideoRank(String videoRank) {
            this.videoRank = videoRank;
            return this;
        }
        public Builder withVideoThumbig(String videoThumbig) {
            this.videoThumbig = videoThumbig;
            return this;
        }
         public Builder withVideoTitle(String videoTitle) {
            this.videoTitle = videoTitle;
            return this;
        }
        public Builder withVideoId(String videoId) {
            this.videoId = videoId;
            return this;
        }
        public Builder withId(String id) {
            this.id = id;
            return this;
        }
         public Builder withVideoUrl(String videoUrl) {
            this.videoUrl = videoUrl;
            return this;
        }

        public Builder withCategoryName(String categoryName) {
            this.categoryName = categoryName;
            return this;
        }

        public Builder withCategoryId(String categoryId) {
            this.categoryId = categoryId;
            return this;
        }

    }

}
