// Stand-in for Fetch2's Downloader (com.tonyodev.fetch2core): fetches one URL into a file.
package com.tonyodev.fetch2core;

import java.io.File;
import java.io.IOException;

public interface Downloader {
    interface ProgressListener {
        void onProgress(long downloaded, long total);
    }

    /** Writes the body of url to file, reporting the bytes written so far (total is -1 if unknown). */
    void download(String url, File file, ProgressListener listener) throws IOException;
}
