// Stand-in for the vendored YouTube extractor: the details the server gives of a video.
package mellania.youtube;

public class VideoMeta {

    private final String videoId;
    private final String title;
    private final String author;
    private final long lengthSeconds;

    VideoMeta(String videoId, String title, String author, long lengthSeconds) {
        this.videoId = videoId;
        this.title = title;
        this.author = author;
        this.lengthSeconds = lengthSeconds;
    }
}
