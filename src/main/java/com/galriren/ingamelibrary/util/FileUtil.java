/*
 * Converts bytes to hex text, resolves a content or file Uri to a filesystem path, and reads a
 * whole file into memory. getFilePathByUri picks a route by scheme and API level. On API 19 and
 * above, document Uris from the media, downloads and external-storage providers are decoded from
 * their document ID. Other content Uris query the _data column through getDataColumn, which closes
 * its cursor and returns null when the query finds nothing or throws.
 */
package com.galriren.ingamelibrary.util;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;

public class FileUtil {

    /**
     * Emits two lowercase hex digits per byte, padding with a leading 0. Masking with 0xFF makes
     * negative bytes positive, so (byte)-1 gives "ff" and 10 gives "0a". An empty array gives "".
     */
    public static String byte2hex(byte[] b) { //二进制转字符串
        StringBuffer sb = new StringBuffer();
        String tmp = "";
        for (int n = 0; n < b.length; n++) {
            tmp = (Integer.toHexString(b[n] & 0XFF));
            if (tmp.length() == 1) {
                sb.append("0" + tmp);
            } else {
                sb.append(tmp);
            }
        }
        return sb.toString();
    }



    /**
     * 获取文件的真实路径
     * @param context
     * @param uri
     * @param selection
     * @param selectionArgs
     * @return
     */
    private static String getDataColumn(Context context, Uri uri, String selection,
                                        String[] selectionArgs) {
        Cursor cursor = null;
        // Media rows of every kind share the _data column, which holds the file path, so this one
        // projection also serves video, audio and downloads queries.
        final String column = MediaStore.Images.Media.DATA;
        final String[] projection = { column };

        try {
            cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs,
                    null);
            // Only the first row is read. A null cursor or a result with no rows falls through to
            // return null.
            if (cursor != null && cursor.moveToFirst()) {
                final int index = cursor.getColumnIndexOrThrow(column);
                return cursor.getString(index);
            }
        } catch (Exception e) {
            // a failed query gives null below; the cursor is closed on every path
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return null;
    }

    /**
     * 通过 uri获取文件的路径
     *
     * @param context
     * @param uri
     * @return
     */
    public static String getFilePathByUri(Context context, Uri uri) {
        // The scheme is compared ignoring case. A null scheme or any scheme other than content or
        // file returns null.
        if (ContentResolver.SCHEME_CONTENT.equalsIgnoreCase(uri.getScheme())) {
            if (Build.VERSION.SDK_INT >= 19) { // api >= 19
                return getRealPathFromUriAboveApi19(context, uri);
            } else { // api < 19
                return getRealPathFromUriBelowAPI19(context, uri);
            }
        } else if (ContentResolver.SCHEME_FILE.equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }

        return null;
    }

    @SuppressLint("NewApi")
    private static String getRealPathFromUriAboveApi19(Context context, Uri uri) {
        String filePath = null;
        if (DocumentsContract.isDocumentUri(context, uri)) {
            // 如果是document类型的 uri, 则通过document id来进行处理
            String documentId = DocumentsContract.getDocumentId(uri);
            if (isMediaDocument(uri)) { // MediaProvider
                // 使用':'分割
                String type = documentId.split(":")[0];
                String id = documentId.split(":")[1];

                // A type other than image, video or audio leaves contentUri null, and that null is
                // passed on to getDataColumn.
                Uri contentUri = null;
                if ("image".equals(type)) {
                    contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                } else if ("video".equals(type)) {
                    contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                } else if ("audio".equals(type)) {
                    contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                }

                // Images.Media._ID is the same "_id" column name in the image, video and audio
                // tables.
                String selection = MediaStore.Images.Media._ID + "=?";
                String[] selectionArgs = {id };
                filePath = getDataColumn(
                        context,
                        contentUri,
                        selection,
                        selectionArgs);
            } else if (isDownloadsDocument(uri)) { // DownloadsProvider
                // The Downloads document ID is parsed as a number; a non-numeric ID (e.g.
                // "msf:12" on newer Android) gives null.
                try {
                    filePath = getDataColumn(
                            context,
                            ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"),
                                    Long.valueOf(documentId)),
                            null, null);
                } catch (NumberFormatException e) {
                    filePath = null;
                }
            } else if (isExternalStorageDocument(uri)) {
                // For example, "primary:DCIM/a.jpg" becomes the external storage directory plus
                // "/DCIM/a.jpg". IDs for any other volume leave filePath null.
                String[] split = DocumentsContract.getDocumentId(uri).split(":");
                if ("primary".equalsIgnoreCase(split[0])) {
                    filePath = Environment.getExternalStorageDirectory() + "/" + split[1];
                }
            }
        } else if (ContentResolver.SCHEME_CONTENT.equalsIgnoreCase(uri.getScheme())) {
            // 如果是 content 类型的 Uri
            filePath = getDataColumn(context, uri, null, null);
        } else if ("file".equals(uri.getScheme())) {
            // 如果是 file 类型的Uri,直接获取对应的路径
            filePath = uri.getPath();
        }
        return filePath;
    }
    /**
     * 通过uri获取文件在手机上的绝对路径
     *
     * @param context
     * @param uri
     * @return
     */
    private static String getRealPathFromUriBelowAPI19(Context context, Uri uri) {
        return getDataColumn(context, uri, null, null);
    }

    /**
     * @param uri
     * @return 是不是media类型的uri,如果是就返回true
     */
    private static boolean isMediaDocument(Uri uri) {
        return "com.android.providers.media.documents".equals(uri.getAuthority());
    }

    /**
     * @param uri
     * @return 是不是downloads类型的uri,如果是就返回true
     */
    private static boolean isDownloadsDocument(Uri uri) {
        return "com.android.providers.downloads.documents".equals(uri.getAuthority());
    }

    /**
     * @param uri
     * @return 是不是externalstorage类型的uri,如果是就返回true
     */
    private static boolean isExternalStorageDocument(Uri uri) {
        return "com.android.externalstorage.documents".equals(uri.getAuthority());
    }

    /**
     * Treats the argument as a filesystem path and reads the whole file into memory in 1024-byte
     * chunks. A missing file throws FileNotFoundException to the caller.
     */
    public static byte[] readStream(String url) throws Exception {

        FileInputStream inStream;

        inStream = new FileInputStream(url);

        ByteArrayOutputStream outStream = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int len = 0;
        while ((len = inStream.read(buffer)) != -1) {
            outStream.write(buffer, 0, len);
        }
        // Closing a ByteArrayOutputStream has no effect, so toByteArray still returns the
        // collected bytes afterwards.
        outStream.close();
        inStream.close();
        return outStream.toByteArray();
    }
}
