/*
 * Helpers that turn a file name or Android Uri into usable name parts: splitName cuts a name at
 * its last dot, and getDisplayName asks the content resolver for a content Uri's display name,
 * falling back to the last path segment.
 */
package com.pelmebex.publish;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;

import java.io.File;

public class FileNames {

	/**
	 * Splits at the last dot and keeps the dot with the suffix: "a.b.jpg" gives {"a.b", ".jpg"},
	 * and a name with no dot gives {name, ""}.
	 */
	static String[] splitName(String name) {
		int index = name.lastIndexOf(".");
		String title = name;
		String postfix = "";
		if (index != -1) {
			title = name.substring(0, index);
			postfix = name.substring(index);
		}
		return new String[]{title, postfix};
	}

	static String getDisplayName(Context context, Uri uri) {
		String result = null;
		if (uri.getScheme().equals("content")) {
			Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
			try {
				if (cursor != null && cursor.moveToFirst()) {
					result = cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME));
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		}
		if (result == null) {
			result = uri.getPath();
			// Used for non-content Uris or when the query gives no name: "/dir/pic.png" becomes
			// "pic.png", and a path without a separator is returned whole.
			int cut = result.lastIndexOf(File.separator);
			if (-1 != cut) {
				result = result.substring(cut + 1);
			}
		}
		return result;
	}
}
