package jp.quatenex.lineplay.android.avatarcamera.Utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.util.Log;

/**
 * File paths of picked images, from the media store's data column. Null when the uri has none.
 */
public class RealPathUtil {
    private static final String TAG = "RealPathUtil";

    /** Also takes document uris of the system picker (e.g. ".../document/image:42"). */
    public static String getRealPathFromURI_API19(Context context, Uri uri) {
        try {
            if (DocumentsContract.isDocumentUri(context, uri)) {
                if (!"com.android.providers.media.documents".equals(uri.getAuthority())) {
                    return null;
                }
                String id = DocumentsContract.getDocumentId(uri);
                String mediaId = id.substring(id.indexOf(':') + 1);
                return queryData(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        MediaStore.Images.Media._ID + "=?", new String[] { mediaId });
            }
        } catch (RuntimeException e) {
            Log.e(TAG, "not a media document: " + uri, e);
            return null;
        }
        return queryData(context, uri, null, null);
    }

    public static String getRealPathFromURI_API11to18(Context context, Uri uri) {
        return queryData(context, uri, null, null);
    }

    public static String getRealPathFromURI_BelowAPI11(Context context, Uri uri) {
        return queryData(context, uri, null, null);
    }

    private static String queryData(Context context, Uri uri, String selection, String[] selectionArgs) {
        String[] projection = { MediaStore.Images.Media.DATA };
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, null);
            if (cursor == null || !cursor.moveToFirst()) {
                return null;
            }
            int column = cursor.getColumnIndex(projection[0]);
            return column < 0 ? null : cursor.getString(column);
        } catch (RuntimeException e) {
            Log.e(TAG, "query failed: " + uri, e);
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }
}
