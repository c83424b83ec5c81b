package com.net.download.utils;

import android.os.Environment;
import android.os.StatFs;

/**
 * Utility class for verifying device storage state.
 *
 */
public class StorageUtils {

	/**
	 * Root path of external storage. 
	 */
	public static final String EXTERNAL_STORAGE_ROOT = Environment.getExternalStorageDirectory().getAbsolutePath() + "/";
	
	/**
	 * Checks if external storage can be written.
	 * @return <code>true</code> if the external storage is mounted, <code>false</code> 
	 * otherwise.
	 */
	public static boolean isExternalStorageWritable() {
		// Unlike isExternalStoragePresent(), read-only mounted storage reports false here.
		return (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED));
	}
	
	/**
	 * Returns the number of available external storage in bytes.
	 * @return Available external storage.
	 */
	public static long getAvailableExternalStorage() {
		long availableBytes = 0;
		String externalStorageLocation = Environment.getExternalStorageDirectory().toString();
		try {
			StatFs stat = new StatFs(externalStorageLocation);
			// Casting one factor to long before multiplying keeps the product from overflowing
			// int, for example 2,000,000 blocks of 4096 bytes is 8,192,000,000.
			availableBytes = stat.getAvailableBlocks() * (long) stat.getBlockSize();
		}
		catch (RuntimeException e) {
			// Storage statistics could not be read; report zero available bytes.
		}
	    // Zero also results when StatFs throws, so callers cannot tell an empty card from a read
	    // failure.
	    return availableBytes;
	}
	
	/**
	 * Checks if the external storage is present at all. Even if the external storage is present, it may not be
	 * writtenable, though.
	 * @return <code>true</code> if the external storage is present, <code>false</code>
	 * otherwise.
	 */
	public static boolean isExternalStoragePresent() {
		// A mounted read-only card is reported as present.
		return (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)
				|| Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED_READ_ONLY));
	}
}
