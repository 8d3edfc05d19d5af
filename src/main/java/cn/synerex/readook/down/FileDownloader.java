/*
 * Two independent operations on one URL. getFileSize opens a connection only to read the length,
 * and download opens a fresh one to stream the body into a file. Both use openConnection and so
 * share its 5-second timeouts. Neither keeps a connection between calls, so they can be called in
 * any order or not at all.
 */
package cn.synerex.readook.down;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Reads the remote size of a URL, or downloads it in one connection to saveDir/fileName.
 */
public class FileDownloader {
	private String url;
	private File saveDir;
	private String fileName;

	public FileDownloader(String url, File saveDir, String fileName) {
		this.url = url;
		this.saveDir = saveDir;
		this.fileName = fileName;
	}

	/**
	 * @return the Content-Length of the URL, or -1 when it cannot be read
	 */
	public int getFileSize() {
		try {
			HttpURLConnection conn = openConnection();
			// getContentLength is itself -1 when the server sends no length, so -1 covers both a
			// failed request and an unknown size.
			int size = conn.getResponseCode() == HttpURLConnection.HTTP_OK ? conn.getContentLength() : -1;
			conn.disconnect();
			return size;
		} catch (Exception e) {
			return -1;
		}
	}

	/**
	 * Blocks until the file is written, reporting the bytes written so far after each block; a
	 * listener that throws stops the download.
	 */
	public void download(DownloadProgressListener listener) throws IOException {
		HttpURLConnection conn = openConnection();
		if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
			throw new IOException("HTTP " + conn.getResponseCode() + " for " + url);
		}
		// The result is ignored because mkdirs returns false for a folder that already exists. A
		// folder that really cannot be made shows up as the FileOutputStream failure below.
		saveDir.mkdirs();
		InputStream in = conn.getInputStream();
		FileOutputStream out = new FileOutputStream(new File(saveDir, fileName));
		byte[] buffer = new byte[8192];
		int total = 0;
		int len;
		try {
			// The listener gets the running total after each read. For example, reads of 8192,
			// 8192 and 100 bytes report 8192, 16384 and 16484.
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
				total += len;
				listener.onDownloadSize(total);
			}
		} finally {
			// Runs even when the listener or a read throws. The partly written file stays on disk.
			out.close();
			in.close();
			conn.disconnect();
		}
	}

	private HttpURLConnection openConnection() throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(5000);
		conn.setReadTimeout(5000);
		return conn;
	}
}
