// Stand-in for Fetch2's FetchConfiguration: the downloader and how many downloads run at once.
package com.tonyodev.fetch2;

import android.content.Context;
import com.tonyodev.fetch2core.Downloader;
import com.tonyodev.fetch2okhttp.OkHttpDownloader;

public class FetchConfiguration {
    final Downloader downloader;
    final int concurrentLimit;

    private FetchConfiguration(Downloader downloader, int concurrentLimit) {
        this.downloader = downloader;
        this.concurrentLimit = concurrentLimit;
    }

    public static class Builder {
        private Downloader downloader;
        private int concurrentLimit = 1;

        public Builder(Context context) {}

        public Builder setHttpDownloader(Downloader downloader) {
            this.downloader = downloader;
            return this;
        }

        public Builder setDownloadConcurrentLimit(int limit) {
            concurrentLimit = Math.max(1, limit);
            return this;
        }

        public FetchConfiguration build() {
            return new FetchConfiguration(downloader != null ? downloader : new OkHttpDownloader(null), concurrentLimit);
        }
    }
}
