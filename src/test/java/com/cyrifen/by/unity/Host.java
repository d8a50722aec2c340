/*
 * Drives PluginActivity from outside, as the Unity game and the camera, gallery and crop apps
 * would, using Robolectric shadows to catch started intents and return results. unity() must run
 * before takePhoto, which reads the intent started from UnityPlayer.currentActivity. The fake apps
 * read the pending request with request() and reply with answer(), which removes that request, so
 * the next request() shows whatever the activity started in reply.
 */
package com.cyrifen.by.unity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.io.OutputStream;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;

/** Plays, under Robolectric, the Unity game's part and the camera, gallery and crop apps' answers. */
class Host {
    /** The app's external files folder; every test shares one, as FileProvider keeps its roots. */
    static final File SDCARD = new File("target/sdcard").getAbsoluteFile();
    static final File FILES = new File(SDCARD, "Android/data/com.welratec.isslots/files");

    /** The Unity game: a running activity, with no saved image and no message yet. */
    static Activity unity() {
        // Points Robolectric's external storage at SDCARD, so the external files folder resolves
        // to FILES under target/sdcard.
        ShadowEnvironment.setExternalStorageDirectory(SDCARD.toPath());
        // Removing a saved image left by an earlier test keeps checks such as image.exists() from
        // passing on a stale file.
        new File(FILES, PluginActivity.FILE_NAME).delete();
        UnityPlayer.lastMessage = null;
        return UnityPlayer.currentActivity = Robolectric.setupActivity(Activity.class);
    }

    /** TakePhoto, then PluginActivity started from the intent that it sent. */
    static PluginActivity takePhoto(String action) {
        PluginActivity.TakePhoto(action);
        Intent started = shadowOf(UnityPlayer.currentActivity).getNextStartedActivity();
        // setup() takes the activity through its start-up lifecycle, and by then it has sent its
        // first request for a result.
        return Robolectric.buildActivity(PluginActivity.class, started).setup().get();
    }

    /** The intent that the activity sent last for a result. */
    static Intent request(Activity activity) {
        // Peeking leaves the request queued, so answer can still take it afterwards.
        return shadowOf(activity).peekNextStartedActivityForResult().intent;
    }

    /** Answers the activity's last request. */
    static void answer(Activity activity, int resultCode, Intent data) {
        // Takes the request off the queue and delivers the result for that intent to the
        // activity's onActivityResult.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent,
                resultCode, data);
    }

    /** The camera app: a JPEG written through EXTRA_OUTPUT, then RESULT_OK with no data. */
    static void camera(Activity activity) throws Exception {
        Uri output = request(activity).getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        FILES.mkdirs();
        // Writes through the content resolver to the Uri in EXTRA_OUTPUT, so the folders under
        // FILES must exist first.
        try (OutputStream out = activity.getContentResolver().openOutputStream(output)) {
            Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // No data intent, as from a camera that wrote to EXTRA_OUTPUT, so the crop request that
        // follows has to name the image itself.
        answer(activity, Activity.RESULT_OK, null);
    }

    /** The gallery app: RESULT_OK with a picked media Uri. */
    static Uri gallery(Activity activity) {
        Uri picked = Uri.parse("content://media/external/images/media/7");
        answer(activity, Activity.RESULT_OK, new Intent().setData(picked));
        return picked;
    }

    /** The crop app: a 300x300 bitmap under "data". */
    static void crop(Activity activity) {
        Bitmap cropped = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        answer(activity, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
    }
}
