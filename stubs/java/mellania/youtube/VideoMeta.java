// Stand-in for the vendored YouTube extractor: the details of a video, which its callers do not read.
package mellania.youtube;

public class VideoMeta {
}
