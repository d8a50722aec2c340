/*
 * Runs the plug-in once from start to end under Robolectric and prints each step: a clipboard copy
 * and read, then a camera shot and a gallery pick, each cropped and reported to Unity.
 */
package com.cyrifen.by.unity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.provider.MediaStore;

import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The start (mvn test -Dtest=Example): plays the Unity game's part and prints what comes back. */
@RunWith(RobolectricTestRunner.class)
public class Example {
    @Test
    public void run() throws Exception {
        // Must come first, because it sets UnityPlayer.currentActivity, and TakePhoto starts
        // PluginActivity from that activity.
        Host.unity();
        PluginActivity.CopyString("Hello from Unity");
        System.out.println("GetCopy returned: " + PluginActivity.GetCopy());

        PluginActivity camera = Host.takePhoto("takePhoto");
        System.out.println("camera writes to " + Host.request(camera).getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        Host.camera(camera);
        // Host.camera took the camera request off the queue, so request now shows the crop request
        // the activity sent in reply.
        System.out.println("crop asked for " + Host.request(camera).getData());
        Host.crop(camera);
        printSaved();

        PluginActivity gallery = Host.takePhoto("gallery");
        Intent pick = Host.request(gallery);
        System.out.println("gallery asked: " + pick.getAction() + " " + pick.getData());
        Host.gallery(gallery);
        System.out.println("crop asked for " + Host.request(gallery).getData());
        Host.crop(gallery);
        printSaved();
    }

    private static void printSaved() {
        System.out.println("Unity received: " + String.join(", ", UnityPlayer.lastMessage));
        // Index 2 of the message is the saved crop's path, so the image decoded from it should be
        // 300x300, the size of Host.crop's bitmap.
        Bitmap saved = BitmapFactory.decodeFile(UnityPlayer.lastMessage[2]);
        System.out.println("saved image: " + saved.getWidth() + "x" + saved.getHeight());
    }
}
