/*
 * Callback that receives progress as a percentage of completion.
 */
package app.text;

public interface ProgressListener {

    void onProgress(int percentComplete);
}
