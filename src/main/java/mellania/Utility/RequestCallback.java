package mellania.Utility;

/**
 * Main's calls on the page fragments; neither method carries any data.
 */
public interface RequestCallback {
    void onPageShown();
    void scrollToTop();
}
