/*
 * Checks PluginActivity end to end under Robolectric: each test plays Unity through Host, then
 * asserts on the intents the activity sends, the image it saves, the message Unity gets and
 * whether it finishes. setUp resets state through Host.unity, because the saved image, lastMessage
 * and currentActivity are a file and statics that outlive a single test. The clipboard tests read
 * the service from that same activity, which is also set as currentActivity.
 */
package com.cyrifen.by.unity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import com.unity3d.player.UnityPlayer;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class PluginActivityTest {
    /**
     * The path where the plug-in is expected to save the crop and that it sends to Unity.
     */
    private final File image = new File(Host.FILES, PluginActivity.FILE_NAME);
    private ClipboardManager clipboard;

    @Before
    public void setUp() {
        clipboard = (ClipboardManager) Host.unity().getSystemService(Context.CLIPBOARD_SERVICE);
    }

    @Test
    public void takePhotoCropsTheCameraImageAndSendsItsPath() throws Exception {
        PluginActivity activity = Host.takePhoto("takePhoto");
        Intent camera = Host.request(activity);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        assertEquals(Uri.parse("content://com.welratec.isslots.fileProvider/files/temp.jpg"),
                camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        Host.camera(activity);
        Intent crop = Host.request(activity);
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        // Only the prefix is checked, so the test does not depend on the media id the camera image
        // is given.
        assertTrue(crop.getData().toString().startsWith("content://media/external/images/media/"));
        Host.crop(activity);
        // The width 300 comes from Host.crop's bitmap, so this shows that the crop was saved and
        // not the 640x480 camera shot.
        assertEquals(300, BitmapFactory.decodeFile(image.getPath()).getWidth());
        assertArrayEquals(new String[] {"Plugins", "OnReceiveMessage", image.getPath()}, UnityPlayer.lastMessage);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void galleryPickIsCroppedAndSaved() {
        PluginActivity activity = Host.takePhoto("gallery");
        Intent pick = Host.request(activity);
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.getData());
        assertEquals("image/*", pick.getType());
        Uri picked = Host.gallery(activity);
        // On the gallery path the crop request carries the picked Uri unchanged.
        assertEquals(picked, Host.request(activity).getData());
        Host.crop(activity);
        assertTrue(image.isFile());
        assertEquals(image.getPath(), UnityPlayer.lastMessage[2]);
    }

    @Test
    public void activityRecreatedAfterTheProcessDiedTakesThePendingResult() {
        // Clearing actionStr and pkName mimics statics lost with the process. Given a saved-state
        // Bundle, the recreated activity must not send a new request.
        ReflectionHelpers.setStaticField(PluginActivity.class, "actionStr", null);
        PluginActivity.pkName = "";
        PluginActivity restarted = Robolectric.buildActivity(PluginActivity.class).setup(new Bundle()).get();
        assertNull(shadowOf(restarted).peekNextStartedActivityForResult());
        // A result delivered by hand, as one left pending from before the restart: with PHOTOZOOM
        // and a media Uri the activity goes on to a crop request, which Host.crop answers.
        restarted.onActivityResult(PluginActivity.PHOTOZOOM, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        Host.crop(restarted);
        assertEquals(image.getPath(), UnityPlayer.lastMessage[2]);
    }

    @Test
    public void cancelFinishesWithoutSaving() {
        PluginActivity activity = Host.takePhoto("takePhoto");
        // Cancelling the first request ends the flow without saving or messaging. The checks below
        // hold only because setUp cleared both.
        Host.answer(activity, Activity.RESULT_CANCELED, null);
        assertTrue(activity.isFinishing());
        assertFalse(image.exists());
        assertNull(UnityPlayer.lastMessage);
    }

    @Test
    public void copyStringPutsTextOnTheClipboard() {
        PluginActivity.CopyString("code 42");
        assertEquals("code 42", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void getCopyReturnsTheClipboardText() {
        // An empty clipboard, and a clip that holds only a Uri and no text, both give an empty
        // string and not null.
        assertEquals("", PluginActivity.GetCopy());
        clipboard.setPrimaryClip(ClipData.newRawUri("label", Uri.parse("content://media/external/images/media/7")));
        assertEquals("", PluginActivity.GetCopy());
        clipboard.setPrimaryClip(ClipData.newPlainText("label", "from the game"));
        assertEquals("from the game", PluginActivity.GetCopy());
    }

    @Test
    public void cropWithoutBitmapUnwritableImageAndMissingFileGiveNothing() {
        PluginActivity activity = Host.takePhoto("gallery");
        Host.gallery(activity);
        // A crop answer with no extras saves nothing. Each case below needs a new activity,
        // because the earlier one has finished.
        Host.answer(activity, Activity.RESULT_OK, new Intent());
        assertFalse(image.exists());
        activity = Host.takePhoto("gallery");
        Host.gallery(activity);
        // An extra other than "data" also ends without a save, and the activity still finishes.
        Host.answer(activity, Activity.RESULT_OK, new Intent().putExtra("other", 1));
        assertTrue(activity.isFinishing());
        // A directory at the image path makes writing the file fail. A real crop bitmap then still
        // finishes the activity but sends Unity no message.
        image.mkdirs();
        activity = Host.takePhoto("gallery");
        Host.gallery(activity);
        Host.crop(activity);
        assertTrue(activity.isFinishing());
        assertNull(UnityPlayer.lastMessage);
        // A file with no media entry gives a null content Uri.
        assertNull(activity.getImageContentUri(new File(Host.FILES, "missing.jpg")));
    }
}
