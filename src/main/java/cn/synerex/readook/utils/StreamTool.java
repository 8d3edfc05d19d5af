/*
 * Static helpers for fetching bytes over HTTP, unpacking a zip archive next to itself, and saving
 * or restoring one serialized object in a file. read drains any stream into a byte array. getHtml
 * reuses it to turn the body of a successful GET into a UTF-8 string, while getInStream hands the
 * live response stream to the caller instead. The network helpers return null on any status other
 * than 200 rather than throwing, while the file helpers let their exceptions propagate.
 */
package cn.synerex.readook.utils;

import android.os.Environment;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class StreamTool {

	/**
	 * Copies at most 2048 bytes per pass until read returns -1, so a 5000-byte stream is gathered
	 * as 2048, 2048 and 904 when each read fills the buffer. inStream is not closed here, so the
	 * caller still owns it.
	 */
	public static byte[] read(InputStream inStream) throws Exception {

		ByteArrayOutputStream outStream = new ByteArrayOutputStream();
		byte[] buffer = new byte[2048];
		int len = 0;
		while ((len = inStream.read(buffer)) != -1) {
			outStream.write(buffer, 0, len);
		}
		outStream.flush();
		outStream.close();
		return outStream.toByteArray();
	}

	public static InputStream getInStream(String path) throws Exception {
		URL url = new URL(path);
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		conn.setConnectTimeout(6 * 1000);
		conn.setRequestMethod("GET");
		if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
			return conn.getInputStream();
		}
		return null;
	}
	
	/**
	 * Extracts every entry into the zip file's own parent directory and returns the total
	 * uncompressed bytes written, not the number of entries.
	 */
	public static int Unzip(File zipFile) throws Exception {
		int BUFFER = 4096;
		int sum = 0;
		FileInputStream fis = new FileInputStream(zipFile);
		ZipInputStream zis = new ZipInputStream(new BufferedInputStream(fis));
		ZipEntry entry = null;
		while((entry = zis.getNextEntry()) != null) {
			Logger.i("stream", "unzip file =" + entry);
			byte data[] = new byte[BUFFER];
			String strEntry = entry.getName();
			File entryFile = new File(zipFile.getParent(), strEntry);
			File entryDir = new File(zipFile.getParent());
			String basePath = entryDir.getCanonicalPath();
			// The trailing separator stops a sibling such as /data/books2/x from passing the
			// prefix test against the base /data/books. An entry like ../x resolves outside the
			// base and aborts the whole extraction with an IOException.
			if (!basePath.endsWith(File.separator)) {
				basePath = basePath + File.separator;
			}
			if (!entryFile.getCanonicalPath().startsWith(basePath)) {
				zis.close();
				throw new IOException("Zip entry outside target directory: " + strEntry);
			}
			if (!entryDir.exists()) {
				entryDir.mkdirs();
			}
			if (entry.isDirectory()) {
				entryFile.mkdirs();
				continue;
			}
			if (!entryFile.getParentFile().exists()) {
				entryFile.getParentFile().mkdirs();
			}
			FileOutputStream fos = new FileOutputStream(entryFile);
			BufferedOutputStream dest = new BufferedOutputStream(fos, BUFFER);
			int count = 0;
			while((count = zis.read(data, 0, BUFFER)) != -1) {
				dest.write(data, 0, count);
				sum += count;
			}
			dest.flush();
			dest.close();
		}
		zis.close();
		return sum;
	}
	
	public static Object useBuffer(File bufferFile) throws Exception {
		ObjectInputStream objInStream = null;
		Object obj = null;
		try {
			objInStream = new ObjectInputStream(new FileInputStream(bufferFile));
			obj = objInStream.readObject();
			objInStream.close();
		} finally {
			if (objInStream != null) {
				try {
					objInStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return obj;
	}
	
	public static void saveBuffer(File saveFile, Object bufferObj) throws Exception {
		ObjectOutputStream out = null;
		// The external storage state is checked before any file is opened, whatever directory
		// saveFile lies in.
		if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			throw new IOException("SD card not mounted");
		}
		try {
			FileOutputStream fileOut = new FileOutputStream(saveFile);
			out = new ObjectOutputStream(fileOut);
			out.writeObject(bufferObj);
			out.flush();
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	public static String getHtml(String path) throws Exception {
		URL url = new URL(path);
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		conn.setConnectTimeout(5 * 1000);
		conn.setRequestMethod("GET");
		if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
			byte[] data = StreamTool.read(conn.getInputStream());
			String html = new String(data, "UTF-8");
			return html;
		}
		return null;

	}
}
