/*
 * Wraps a response body so that every read of its source adds to a running byte count and reports
 * the percentage to each registered callback, synchronously on the reading thread. Type and length
 * come straight from the wrapped body.
 */
package tv.federal.di.services;

import java.io.IOException;
import java.util.HashSet;

import okhttp3.MediaType;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;

/**
 * Passes the body through and tells every callback the percent read so far. A body of unknown
 * length reports nothing.
 */
public class ResponseBodyWithDownloadProgress extends ResponseBody {

    public final ResponseBody responseBody;
    public final HashSet<IDownloadProgressCallback> downloadProgressCallbacks;
    /**
     * Created on the first source() call and returned afterwards, so all readers share one byte
     * count.
     */
    public BufferedSource bufferedSource;

    public ResponseBodyWithDownloadProgress(ResponseBody responseBody, HashSet<IDownloadProgressCallback> downloadProgressCallbacks) {
        this.responseBody = responseBody;
        this.downloadProgressCallbacks = downloadProgressCallbacks;
    }

    @Override
    public MediaType contentType() {
        return responseBody.contentType();
    }

    @Override
    public long contentLength() {
        return responseBody.contentLength();
    }

    @Override
    public BufferedSource source() {
        if (bufferedSource == null) {
            bufferedSource = Okio.buffer(new ForwardingSource(responseBody.source()) {
                long totalBytesRead = 0;

                @Override
                public long read(Buffer sink, long byteCount) throws IOException {
                    long bytesRead = super.read(sink, byteCount);
                    // The -1 of end of stream is not added, yet the callbacks still hear the final
                    // percent once more.
                    if (bytesRead != -1) {
                        totalBytesRead += bytesRead;
                    }
                    long length = contentLength();
                    // Zero is skipped along with the unknown -1, so there is no division by zero.
                    if (length > 0) {
                        // Example: 512 of 2048 bytes gives 25; the product is a long, so large
                        // files do not overflow before the division.
                        int percent = (int) (totalBytesRead * 100 / length);
                        // Iterates a copy so a callback may add or remove listeners without a
                        // ConcurrentModificationException.
                        for (IDownloadProgressCallback callback : new HashSet<>(downloadProgressCallbacks)) {
                            callback.onDownloadProgress(percent);
                        }
                    }
                    return bytesRead;
                }
            });
        }
        return bufferedSource;
    }
}
