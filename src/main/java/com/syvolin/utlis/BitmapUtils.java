/*
 * Keeps one lazily created instance, made under a lock. Its getPath turns a content or file Uri
 * into a file system path.
 */
package com.syvolin.utlis;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * 由图片的 Uri 得到它的文件路径
 */
public class BitmapUtils {
	private static BitmapUtils instance;

	private BitmapUtils() {
	}

	public static synchronized BitmapUtils getInstance() {
		if (instance == null) {
			instance = new BitmapUtils();
		}
		return instance;
	}

	/**
	 * 得到图片的绝对路径：content:// 从媒体库的 DATA 列查，file:// 直接取路径，其他返回 null
	 */
	public String getPath(Context context, Uri uri) {
		if (uri == null) {
			return null;
		}
		String scheme = uri.getScheme();
		if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
			String path = null;
			String[] projection = { MediaStore.Images.Media.DATA };
			// Only the DATA column is asked for. A provider that lacks it gives index -1 and
			// therefore a null path.
			Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null);
			if (cursor != null) {
				int index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
				// moveToFirst is false for an empty result, so a Uri that matches no row also
				// gives null.
				if (index >= 0 && cursor.moveToFirst()) {
					path = cursor.getString(index);
				}
				// The cursor is closed on every branch that opened it.
				cursor.close();
			}
			return path;
		} else if (ContentResolver.SCHEME_FILE.equals(scheme)) {
			return uri.getPath();
		}
		return null;
	}
}
