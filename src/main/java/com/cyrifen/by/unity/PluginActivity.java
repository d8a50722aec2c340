/*
 * Lets a Unity game obtain a photo from the camera or the gallery, cropped to a 300 by 300 square,
 * saved as a JPEG, with the saved path sent back to Unity; it also reads and writes the clipboard.
 * TakePhoto records the package name and the chosen action in static fields, then launches this
 * activity. onCreate starts either the camera or the gallery. onActivityResult sends either result
 * to the crop screen via startPhotoZoom, and it hands the crop result to SaveBitmap, which writes
 * the file and messages Unity. Because onCreate reads the static fields, TakePhoto must run before
 * it.
 */
package com.cyrifen.by.unity;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class PluginActivity extends Activity  {

    /**
     * Set only by TakePhoto; onCreate opens the camera when it equals "takePhoto" and the gallery
     * for any other value.
     */
    private static String actionStr;

	/**
	 * Package of the Unity activity; it builds the Android/data/<package>/files paths and the
	 * FileProvider authority <package>.fileProvider.
	 */
	public static String pkName = "";
	
    public static final String IMAGE_UNSPECIFIED = "image/*";
    /**
     * Request codes; onActivityResult routes each result by them.
     */
    public static final int PHOTOHRAPH = 1;// Camera
    public static final int PHOTOZOOM = 2; // Gallery
    public static final int PHOTORESOULT = 3;// Crop result
    public static final String FILE_NAME = "image.jpeg";
    /**
     * Same value as Activity.RESULT_CANCELED, so cancelling the camera, gallery or crop screen
     * closes this activity.
     */
    public static final int NONE = 0;

    //context
    Context context = null ;

    // path of the camera output
    private Uri tempPathUri =null ;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        context = this ;
        // A recreated activity only waits for the result of the request that it had sent; its
        // process may be new, with pkName unset.
        if(savedInstanceState != null){
            pkName = getPackageName();
            return;
        }
        if(actionStr.equals("takePhoto")){
        	if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
	        	tempPathUri = FileProvider.getUriForFile(context, pkName+".fileProvider",
	                    new File(Environment.getExternalStorageDirectory() +
	                            "/Android/data/"+pkName+"/files/temp.jpg"));
        	}else{
	        	tempPathUri = Uri.fromFile(new File(Environment.getExternalStorageDirectory() + 
	                    "/Android/data/"+pkName+"/files/temp.jpg"));
        	}
        	// Jump to Camera
        	Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        	// The camera writes the full image to this Uri, so its result intent may carry no
        	// data; onActivityResult therefore handles the camera case before its null check.
        	intent.putExtra(MediaStore.EXTRA_OUTPUT, tempPathUri);
        	startActivityForResult(intent, PHOTOHRAPH);
        }else{
			// Jump to Gallery
			Intent intent = new Intent(Intent.ACTION_PICK, null);
			intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					IMAGE_UNSPECIFIED);
			startActivityForResult(intent, PHOTOZOOM);
        }
    }


    public static void CopyString(String str){
        ClipboardManager mClipboardManager = (ClipboardManager)UnityPlayer.currentActivity.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData mClipData = ClipData.newPlainText("text",str);
        mClipboardManager.setPrimaryClip(mClipData);
    }

    public static String GetCopy(){
        ClipboardManager mClipboardManager = (ClipboardManager)UnityPlayer.currentActivity.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData mClipData = mClipboardManager.getPrimaryClip();
        // Only the first clip item is read, as text; no clip or no text reads as "".
        if (mClipData == null)
            return "";
        ClipData.Item item = mClipData.getItemAt(0);
        return item.getText() == null ? "" : item.getText().toString();
    }
     
    public static void TakePhoto(String actionStr){
    	// Captured before launch so that the paths and the provider authority use this app's
    	// package.
    	pkName = UnityPlayer.currentActivity.getPackageName();
    	
    	PluginActivity.actionStr = actionStr;
    	Intent intent = new Intent(UnityPlayer.currentActivity, PluginActivity.class);
        UnityPlayer.currentActivity.startActivity(intent);
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data){
        if(resultCode == NONE){
            this.finish();
            return;
        }
        // Camera photo
		if(requestCode == PHOTOHRAPH){
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
				// The crop screen is given a media store content Uri for the same temp.jpg, looked
				// up or inserted by getImageContentUri, rather than the FileProvider Uri.
				tempPathUri = getImageContentUri(new File(Environment.getExternalStorageDirectory() +
                        "/Android/data/"+pkName+"/files/temp.jpg"));
        	}else{
	        	tempPathUri = Uri.fromFile(new File(Environment.getExternalStorageDirectory() + 
	                    "/Android/data/"+pkName+"/files/temp.jpg"));
        	}
			startPhotoZoom(tempPathUri);
		}

		if (data == null)
			return;

		// read photo album
		if (requestCode == PHOTOZOOM) {
			startPhotoZoom(data.getData());
		}
		// processing results
		if (requestCode == PHOTORESOULT) {
			Bundle extras = data.getExtras();
			if (extras != null) {
				// With return-data set to true in startPhotoZoom, the crop screen returns the
				// bitmap in the "data" extra rather than as a file.
				Bitmap photo = extras.getParcelable("data");
				
                try {
					if (photo != null)
						SaveBitmap(photo);
				} catch (IOException e) {
					e.printStackTrace();
				}
                finally {
                    // Runs whether or not saving succeeded, so the activity closes after any crop
                    // result that has extras.
                    finish();
                }
			}
		}

		super.onActivityResult(requestCode, resultCode, data);
	}
    
    /**
     * Looks up the media store content Uri of an image file, inserting it if missing.
     */
    public Uri getImageContentUri(File imageFile) {
        String filePath = imageFile.getAbsolutePath();
        // Matches the row whose DATA column equals the file's absolute path and fetches only its
        // _ID.
        Cursor cursor = getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[] { MediaStore.Images.Media._ID },
                MediaStore.Images.Media.DATA + "=? ",
                new String[] { filePath }, null);

        if (cursor != null && cursor.moveToFirst()) {
            int id = cursor.getInt(cursor
                    .getColumnIndex(MediaStore.MediaColumns._ID));
            cursor.close();
            Uri baseUri = Uri.parse("content://media/external/images/media");
            return Uri.withAppendedPath(baseUri, "" + id);
        } else {
            if (cursor != null)
                cursor.close();
            if (imageFile.exists()) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DATA, filePath);
                // An existing file with no row gets a new row, and the Uri of that row is
                // returned; a missing file gives null.
                return getContentResolver().insert(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            } else {
                return null;
            }
        }
    }
    
    public void startPhotoZoom(Uri uri){
        // Asks for a square crop (aspect 1:1) scaled to 300 by 300 pixels, with the result
        // delivered under PHOTORESOULT.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, IMAGE_UNSPECIFIED);
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 300);
        intent.putExtra("outputY", 300);
        intent.putExtra("return-data", true);
        startActivityForResult(intent, PHOTORESOULT);

    }

	// path to save photo
	public void SaveBitmap(Bitmap bm) throws IOException {

		// Same directory that holds the camera's temp.jpg; mkdirs creates it on first use.
		String path = Environment.getExternalStorageDirectory().toString()+"/Android/data/"+pkName+"/files";
        File out = new File(path);
        if (!out.exists()) {
            out.mkdirs();
        }
        File outFile = new File(path + "/"+ FILE_NAME);
        if(outFile.isFile() && outFile.exists()) {
            outFile.delete();
        }
        FileOutputStream outStream = new FileOutputStream(path + "/" + FILE_NAME);
        // JPEG at quality 50; the stream is flushed and then closed, and each failure is only
        // logged.
        bm.compress(Bitmap.CompressFormat.JPEG, 50, outStream);
        try {
			outStream.flush();
		} catch (IOException e2) {
			e2.printStackTrace();
		}
        try {
			outStream.close();
		} catch (IOException e1) {
			e1.printStackTrace();
		}
        // Calls OnReceiveMessage on the Unity object "Plugins" with the absolute path; it is
        // skipped if opening the output stream throws.
        UnityPlayer.UnitySendMessage("Plugins", "OnReceiveMessage", path + "/"+ FILE_NAME);
	}
}
