/*
 * Turns a content or file Uri, such as one picked from the system document UI, into a filesystem
 * path by reading the media "_data" column. getPath chooses between a document-aware branch on API
 * 19 and later and a plain query before that. Both lead to queryDataColumn, and any case that
 * can't be resolved yields null.
 */
package com.fenvoza.univs.util;

import android.annotation.SuppressLint;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

public class FilePathResolver {
    public static String getPath(Context context, Uri uri) {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
            return getPathApi19(context,uri);
        else
            return getPathLegacy(context,uri);
    }

    @SuppressLint("NewApi")
    private static String getPathApi19(Context context, Uri uri) {
        String path = null;
        // Document Uris from the media or downloads providers are mapped to a provider table; any
        // other document authority falls through and returns null.
        if (DocumentsContract.isDocumentUri(context, uri)) {
            String docId = DocumentsContract.getDocumentId(uri);
            if(isMediaDocument(uri)){
                // Media document, 例如 "image:1234"
                String id = docId.split(":")[1];
                // Only the part after the colon is used, and it is always looked up in the images
                // table, whatever type prefix came before it.
                String whereClause = MediaStore.Images.Media._ID+"=?";
                path = queryDataColumn(context,MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        whereClause,new String[]{id});
            }else if(isDownloadsDocument(uri)){
                // Download document, 例如 "12345"
                // (newer versions also give "raw:/storage/..." or "msf:12345", which are no download row id)
                if (!docId.matches("\\d+")) return docId.startsWith("raw:") ? docId.substring(4) : null;
                Uri downloadUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"),
                        Long.valueOf(docId));
                path = queryDataColumn(context,downloadUri,null,null);
            }
        } else if("content".equalsIgnoreCase(uri.getScheme())){
            path = queryDataColumn(context,uri,null,null);
        }else if("file".equals(uri.getScheme())){
            path = uri.getPath();
        }
        return path;
    }

    private static String getPathLegacy(Context context, Uri uri){
        return queryDataColumn(context,uri,null,null);
    }

    private static String queryDataColumn(Context context, Uri uri,String whereClause,String[] selectionArgs){
        String path = null;
        Cursor cursor = null;
        String column = MediaStore.Images.ImageColumns.DATA;
        String[] columns = {column};
        try{
            cursor = context.getContentResolver().query(uri,columns,whereClause,selectionArgs,null);
            // Only the first row is read. An empty result, a missing column or any query exception
            // leaves path null, and the cursor is closed in every case.
            if(cursor!=null && cursor.moveToFirst()){
                int index = cursor.getColumnIndexOrThrow(columns[0]);
                path = cursor.getString(index);
            }
        }catch(Exception e){
        }finally{
            if(cursor!=null)
                cursor.close();
        }
        return path;
    }

    private static  boolean isDownloadsDocument(Uri uri){
        return "com.android.providers.downloads.documents".equals(uri.getAuthority());
    }

    private static boolean isMediaDocument(Uri uri){
        return "com.android.providers.media.documents".equals(uri.getAuthority());
    }
}
