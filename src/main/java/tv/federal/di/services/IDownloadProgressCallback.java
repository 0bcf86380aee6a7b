/*
 * Is the listener type kept in the shared download-progress set.
 */
package tv.federal.di.services;

public interface IDownloadProgressCallback {
    /**
     * The share of the file read so far, 0..100.
     */
    void onDownloadProgress(int percent);
}
