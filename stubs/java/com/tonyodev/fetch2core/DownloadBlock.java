// Stand-in for Fetch2's DownloadBlock (com.tonyodev.fetch2core): the stand-in downloads in one block,
// so no block is ever reported.
package com.tonyodev.fetch2core;

public interface DownloadBlock {
}
