/*
 * Resolves a file-chooser Uri to a filesystem path. A file Uri yields its own path, a content Uri
 * is queried through the ContentResolver for its MediaStore DATA column, and any other scheme,
 * including a null one, yields null.
 */
package cn.obvifen.service;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * 文件选择结果的路径解析
 */
public class USFileUtil {

	/**
	 * @return file或content Uri对应的文件路径，解析不到时为null
	 */
	public static String getPath(Context context, Uri uri) {
		if ("file".equalsIgnoreCase(uri.getScheme())) {
			return uri.getPath();
		}
		if ("content".equalsIgnoreCase(uri.getScheme())) {
			Cursor cursor = null;
			try {
				cursor = context.getContentResolver().query(uri, new String[] { MediaStore.MediaColumns.DATA }, null, null, null);
				// A null cursor, an empty result or any exception from the query falls through to
				// the final null return; the finally block closes the cursor on every path.
				if (cursor != null && cursor.moveToFirst()) {
					return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));
				}
			} catch (Exception e) {
				USMakeLog.e("USFileUtil", "getPath: " + e);
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		}
		return null;
	}
}
