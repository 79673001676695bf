package org.telrovex;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

import java.util.UUID;

import net.gotev.uploadservice.MultipartUploadRequest;
import net.gotev.uploadservice.UploadNotificationConfig;

public class Helper {
    private Context context;String UPLOAD_URL= "https://uploads.example/test.php";
 
 
    //Uri to store the image uri
    public Uri filepath;
 
    public Helper(Context context) {
        this.context = context;
    }
 
    //method to upload the file
    public void uploadImage() {
        // Any failure while resolving the picture, building or starting the upload is swallowed and only logged.
        try {
            //getting the actual path of the image
            String path = getPath(filepath);
        	String uploadId = UUID.randomUUID().toString();
            new MultipartUploadRequest(context, uploadId, UPLOAD_URL)
            .addFileToUpload(path, "image")
            .addParameter("name", String.valueOf(User.userid))
            .setNotificationConfig(new UploadNotificationConfig())
            .setMaxRetries(2)
            .startUpload();

        } catch (Exception exc) {
        	Log.d("d", "d");
        }
    }
 
    //method to get the file path from uri
    public String getPath(Uri uri) {
        // Expects a document URI whose first column holds an id of the form "type:number"; only
        // the part after the last colon is kept.
        Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
        String document_id;
        try {
            cursor.moveToFirst();
            document_id = cursor.getString(0);
        } finally {
            cursor.close();
        }
        document_id = document_id.substring(document_id.lastIndexOf(":") + 1);
 
        // Looks up the image row by that id to read its file path; an unknown id fails on
        // getString, and the cursor is closed either way.
        cursor = context.getContentResolver().query(
                android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null,
                android.provider.MediaStore.Images.Media._ID + " = ? ", new String[]{document_id}, null);
        String path;
        try {
            cursor.moveToFirst();
            path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
        } finally {
            cursor.close();
        }
 
        return path;
    }
}
