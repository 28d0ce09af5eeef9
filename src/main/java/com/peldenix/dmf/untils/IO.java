package com.peldenix.dmf.untils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.peldenix.dmf.base.Const;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Files of the app. Every relative path, such as "featured/x.png", lies under one root, the app's
 * files folder; the root is set by Const.init or by any call that takes a Context. Until then
 * files count as not present.
 */
public class IO {

	private static final String TAG = "IO";
	/**
	 * Static, so it lasts for the process; each call that takes a Context sets it again.
	 */
	private static File root;

	/**
	 * Sets the root to the context's files folder.
	 */
	public static void setRoot(Context context) {
		root = context.getFilesDir();
	}

	/**
	 * The file of a relative path, or null when the path or the root is unknown.
	 */
	private static File getFile(String relPath) {
		return root == null || relPath == null ? null : new File(root, relPath);
	}

	/**
	 * Returns null for a null path, a missing file or one that does not decode. The file is
	 * checked first, since a decoder may give a placeholder for a missing file.
	 */
	public static Bitmap getBitmapFromPath(Context context, String relPath) {
		setRoot(context);
		File file = getFile(relPath);
		return file != null && file.isFile() ? BitmapFactory.decodeFile(file.getPath()) : null;
	}

	/**
	 * The last path segment of the url, without its query: the local file name.
	 */
	public static String getFileName(String url) {
		// e.g. "img/a.png?v=2" gives "a.png"; a url ending in "/" gives "". A null url throws
		// NullPointerException.
		String path = url.split("\\?")[0];
		return path.substring(path.lastIndexOf('/') + 1);
	}

	public static boolean isFilePath(String relPath) {
		// exists() is also true for a folder, unlike the isFile check of getBitmapFromPath.
		File file = getFile(relPath);
		return file != null && file.exists();
	}

	/**
	 * Fetches the url into <root>/<dir>/<getFileName(url)>, replacing an older copy only once the
	 * new one is complete. The flag is not used (every caller passes false).
	 * @return true when the file was stored
	 */
	public static boolean downloadFile(Context context, String url, String dir, boolean flag) {
		File file = new File(createDir(context, dir, null), getFileName(url));
		// The download goes to a .part file first, so a failed or half-done download never
		// replaces the complete copy; the rename then swaps it in.
		File part = new File(file.getPath() + ".part");
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setRequestProperty("User-Agent", Const.userAgent);
			try {
				// copy closes both streams, and disconnect runs even when the copy fails.
				copy(connection.getInputStream(), new FileOutputStream(part));
			} finally {
				connection.disconnect();
			}
			// renameTo returns false instead of throwing, so a failed rename is reported as false.
			return part.renameTo(file);
		} catch (IOException e) {
			Log.e(TAG, "download " + url + " failed: " + e);
			// Removes a half-written file so the next attempt starts from nothing.
			part.delete();
			return false;
		}
	}

	/**
	 * Deletes the files in <root>/<dirPath> last changed more than the given minutes ago.
	 */
	public static void deleteOlderFile(String dirPath, int minutes) {
		File dir = getFile(dirPath);
		// listFiles gives null when the folder is missing; with no root, dir is null. Either way
		// nothing is deleted.
		File[] files = dir != null ? dir.listFiles() : null;
		if (files != null) {
			// 60000L keeps the product a long, so large minute counts do not overflow int; e.g. 90
			// minutes sets the limit 5,400,000 ms before now.
			long limit = System.currentTimeMillis() - minutes * 60000L;
			for (File file : files) {
				if (file.isFile() && file.lastModified() < limit) {
					file.delete();
				}
			}
		}
	}

	/**
	 * Returns the folder <root>/<path>, or <root>/<path>/<subDir> when subDir is not null,
	 * creating it when missing.
	 */
	public static File createDir(Context context, String path, String subDir) {
		setRoot(context);
		File dir = new File(root, subDir == null ? path : path + "/" + subDir);
		// mkdirs returns false when the folder already exists; the result is ignored and the
		// folder is returned either way.
		dir.mkdirs();
		return dir;
	}

	/**
	 * Returns the whole text of <root>/<fileName>.
	 */
	public static String readTextFileContent(Context context, String fileName) throws IOException {
		setRoot(context);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// A null fileName gives a null File here, so this throws NullPointerException rather than
		// IOException.
		copy(new FileInputStream(getFile(fileName)), out);
		// Decoded as UTF-8 whatever the platform default is.
		return out.toString("UTF-8");
	}

	/**
	 * Copies the stream into out, then closes both.
	 */
	public static void copy(InputStream in, OutputStream out) throws IOException {
		try {
			byte[] buffer = new byte[8192];
			int n;
			// read returns -1 only at end of stream; each chunk is at most 8192 bytes.
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
		} finally {
			in.close();
			out.close();
		}
	}
}
