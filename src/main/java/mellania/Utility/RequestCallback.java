package mellania.Utility;

/**
 * Reports only success or failure; neither method carries any data.
 */
public interface RequestCallback {
    void onSuccess();
    void onError();
}
