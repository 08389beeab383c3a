/*
 * Callback that receives the stream, or null, produced by the download tasks.
 */
package com.peldelin.btabletu734133p1058075.async;

import java.io.InputStream;

public interface OnDownloadListener {

    void onDownLoaded(InputStream is);
}
