package com.app.opperaprovider.common;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * Turns an image Uri into the path of its file, for uploads.
 */
public class FileUtils {

    /**
     * A file:// Uri gives its own path; a content:// Uri is looked up in MediaStore's DATA column.
     * Returns null when the path cannot be found.
     */
    public static String getPath(Context context, Uri uri) {
        // A file Uri already holds the path, so no resolver query is made.
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        String path = null;
        Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        if (cursor != null) {
            // An empty cursor leaves path null.
            if (cursor.moveToFirst()) {
                // Throws if the provider has no DATA column.
                path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
            }
            // Closed whether or not a row was found.
            cursor.close();
        }
        return path;
    }
}
