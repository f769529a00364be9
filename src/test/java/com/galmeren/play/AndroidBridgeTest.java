/*
 * Drives the page-facing bridge object directly, taken from the shadow WebView under the name
 * "Android" after a full activity setup with the network marked online. Saves are checked through
 * Robolectric's record of content-resolver inserts and updates, and the clipboard through
 * ClipboardManager. Sharing is checked through the next started activity, and notifications
 * through the shadow NotificationManager. lastSaved is the check every save must pass: an insert
 * into the external images collection, png type, the Pictures folder, and a later update clearing
 * IS_PENDING.
 */
package com.galmeren.play;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.ClipboardManager;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowContentResolver;

/** The JavaScript bridge, reached as the page reaches it: the object the activity registers as "Android". */
@RunWith(RobolectricTestRunner.class)
public class AndroidBridgeTest {
    private MainActivity activity;
    private MainActivity.AndroidBridge bridge;

    @Before
    public void start() {
        // Marked online before setup so the activity loads the web app rather than showing its
        // error view.
        TestSupport.setOnline(true);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        bridge = (MainActivity.AndroidBridge) shadowOf(
                (android.webkit.WebView) activity.findViewById(R.id.webView)).getJavascriptInterface("Android");
    }

    private static String png() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // A blank 4×4 ARGB bitmap compressed to PNG gives a small valid image. NO_WRAP keeps the
        // Base64 on one line, as it would be inside a data URL.
        Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }

    private List<ShadowContentResolver.InsertStatement> inserts() {
        return shadowOf(activity.getContentResolver()).getInsertStatements();
    }

    /** The last image saved: its values, and that it was published (IS_PENDING back to 0). */
    private ContentValues lastSaved() {
        // Only the newest insert is examined, so callers must call this right after the save they
        // test.
        ShadowContentResolver.InsertStatement insert = inserts().get(inserts().size() - 1);
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, insert.getUri());
        List<ShadowContentResolver.UpdateStatement> updates =
                shadowOf(activity.getContentResolver()).getUpdateStatements();
        // The newest update must set IS_PENDING back to 0, which is what publishes the written
        // image.
        assertEquals(0, (int) updates.get(updates.size() - 1).getContentValues()
                .getAsInteger(MediaStore.Images.Media.IS_PENDING));
        ContentValues values = insert.getContentValues();
        assertEquals("image/png", values.getAsString(MediaStore.Images.Media.MIME_TYPE));
        assertEquals("Pictures", values.getAsString(MediaStore.Images.Media.RELATIVE_PATH));
        return values;
    }

    private Uri clipboardUri() {
        ClipboardManager cm = activity.getSystemService(ClipboardManager.class);
        // Null when nothing has been copied, which lets a test assert that the clipboard was left
        // alone.
        return cm.hasPrimaryClip() ? cm.getPrimaryClip().getItemAt(0).getUri() : null;
    }

    @Test
    public void copyImageSavesPngAndCopiesItsUri() {
        assertTrue(bridge.copyImage("data:image/png;base64," + png(), "ticket-7.png"));
        assertEquals("ticket-7.png", lastSaved().getAsString(MediaStore.Images.Media.DISPLAY_NAME));
        Uri first = clipboardUri();
        assertEquals("content", first.getScheme());

        // Bare Base64 without the data-URL prefix is accepted too, and a null name falls back to
        // ticket.png. The second copy replaces the Uri on the clipboard.
        assertTrue(bridge.copyImage(png(), null));
        assertEquals("ticket.png", lastSaved().getAsString(MediaStore.Images.Media.DISPLAY_NAME));
        assertNotEquals(first, clipboardUri());

        // Counted before the failing calls, to prove that neither valid Base64 that isn't an image
        // nor malformed Base64 creates a MediaStore row.
        int saved = inserts().size();
        assertFalse(bridge.copyImage("data:image/png;base64," + Base64.encodeToString(
                "not an image".getBytes(), Base64.NO_WRAP), "x.png"));
        assertFalse(bridge.copyImage("data:image/png;base64,%%%", "x.png"));
        assertEquals(saved, inserts().size());
    }

    @Test
    public void saveImageSavesWithoutTouchingTheClipboard() {
        // saveImageToGallery and saveImage both save, and both take either input form.
        assertTrue(bridge.saveImageToGallery("data:image/png;base64," + png(), "a.png"));
        assertEquals("a.png", lastSaved().getAsString(MediaStore.Images.Media.DISPLAY_NAME));
        assertTrue(bridge.saveImage(png(), "b.png"));
        assertEquals("b.png", lastSaved().getAsString(MediaStore.Images.Media.DISPLAY_NAME));
        // Still null, because no save in this fresh activity wrote to the clipboard.
        assertNull(clipboardUri());
        assertFalse(bridge.saveImage("data:image/png;base64,AAAA", "c.png"));
    }

    @Test
    public void shareImageSavesThenOpensTheShareChooser() {
        // The share goes through a chooser wrapping an ACTION_SEND. Its stream Uri shares the
        // saved row's authority and carries a read grant, so the receiving app can open it.
        bridge.shareImage("data:image/png;base64," + png(), "s.png", "My ticket", "Good luck");
        assertEquals("s.png", lastSaved().getAsString(MediaStore.Images.Media.DISPLAY_NAME));
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/png", send.getType());
        assertEquals("My ticket", send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("Good luck", send.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals(inserts().get(inserts().size() - 1).getUri().getAuthority(),
                send.getParcelableExtra(Intent.EXTRA_STREAM, Uri.class).getAuthority());
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    @Test
    public void showNotificationPostsANewNotificationEachTime() {
        // Two calls leave two notifications, so each call uses its own id; the message is read
        // back from the big-text extra.
        bridge.showNotification("Draw soon", "The draw starts in 10 minutes");
        bridge.showNotification("Draw now", "Live");
        List<Notification> posted = shadowOf(activity.getSystemService(NotificationManager.class))
                .getAllNotifications();
        assertEquals(2, posted.size());
        Notification first = posted.get(0);
        assertEquals("lottery369_app", first.getChannelId());
        assertEquals("Draw soon", first.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("The draw starts in 10 minutes",
                first.extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString());
    }
}
