/*
 * Receives a download's completion, its failure with the task's action code, and percent progress.
 */
package mellania.Romantic_Activity;

public interface DownloadCallback {
    void onFinished();
    void onFailed(int actionCode);
    void onProgress(int progress);
}
