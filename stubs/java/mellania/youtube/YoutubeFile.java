// Stand-in for the vendored YouTube extractor: one stream of a video, its URL and its format.
package mellania.youtube;

public class YoutubeFile {

    private final String url;
    private final Format format;

    YoutubeFile(String url, int height) {
        this.url = url;
        this.format = new Format(height);
    }

    public String getUrl() {
        return url;
    }

    public Format getFormat() {
        return format;
    }

    public static class Format {

        private final int height;

        Format(int height) {
            this.height = height;
        }

        /** The stream's height in pixels, or -1 when the server does not say. */
        public int getHeight() {
            return height;
        }
    }
}
