/*
 * Callback through which a download reports progress as an int size.
 */
package cn.synerex.readook.down;

public interface DownloadProgressListener {
    public void onDownloadSize(int size);
}
