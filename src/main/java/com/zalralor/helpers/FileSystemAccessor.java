/*
 * A singleton that writes an object with Java serialization to a private file in the app's files
 * dir and reports success as a boolean.
 */
package com.zalralor.helpers;

import android.content.Context;
import android.util.Log;

import java.io.ObjectOutputStream;

/**
 * Caches objects as serialized files in the app's files dir.
 */
public final class FileSystemAccessor {
	public static final String TAG = FileSystemAccessor.class.getName();

	private static FileSystemAccessor instance = new FileSystemAccessor();

	public static FileSystemAccessor get() {
		return instance;
	}

	public boolean putObjectToFile(String filename, Object object) {
		try {
			// MODE_PRIVATE overwrites any file of the same name instead of appending to it.
			ObjectOutputStream out = new ObjectOutputStream(App.get().openFileOutput(filename, Context.MODE_PRIVATE));
			try {
				out.writeObject(object);
			} finally {
				// Closes even when writeObject fails. An object that cannot be serialized throws,
				// is caught and logged, and the method returns false.
				out.close();
			}
			return true;
		} catch (Exception e) {
			Log.e(TAG, "", e);
			return false;
		}
	}
}
