package com.net.download;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Computes the MD5 hash of downloaded data as lower-case hex, the form a server's ETag carries
 * once its quotes are removed.
 *
 */
public class IntegrityManager {

	/**
	 * @return The hex MD5 of the file's bytes, or <code>null</code> if the file cannot be read.
	 */
	public static String md5(File file) {
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			InputStream in = new FileInputStream(file);
			try {
				byte[] buffer = new byte[8192];
				int length;
				while ((length = in.read(buffer)) != -1) {
					digest.update(buffer, 0, length);
				}
			} finally {
				in.close();
			}
			return toHex(digest.digest());
		} catch (IOException e) {
			Logger.error("IntegrityManager", "Cannot read " + file.getAbsolutePath(), e);
			return null;
		} catch (NoSuchAlgorithmException e) {
			Logger.error("IntegrityManager", "MD5 is not available", e);
			return null;
		}
	}

	/**
	 * @return The hex MD5 of the data.
	 */
	public static String md5(byte[] data) {
		try {
			return toHex(MessageDigest.getInstance("MD5").digest(data));
		} catch (NoSuchAlgorithmException e) {
			Logger.error("IntegrityManager", "MD5 is not available", e);
			return null;
		}
	}

	private static String toHex(byte[] bytes) {
		StringBuilder hex = new StringBuilder();
		for (byte b : bytes) {
			hex.append(String.format("%02x", b & 0xff));
		}
		return hex.toString();
	}
}
