/*
 * Drives sharing from the chat screen. Tapping share opens ExportActivity after a short wait, and
 * its screenshot must equal the pager's drawing cache in pixels and size. The frame switch toggles
 * a margin on every side of 10% of the pager height. Export sends an image/png through a chooser
 * with a fileprovider uri to a cache-dir file and inserts into MediaStore images. After coming
 * back and sharing again, the premium happy-moment hook must have run only once.
 */
package com.ixvofen.FakeTextMessage.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;

import com.ixvofen.FakeTextMessage.Host;
import com.ixvofen.FakeTextMessage.R;
import com.ixvofen.FakeTextMessage.ui.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShareScreenTest {
    final Host host = new Host();

    @Test
    public void theChatIsSharedAsAnImageWithOrWithoutAFrame() {
        MainActivity main = host.chat();
        View pager = main.findViewById(R.id.vpPager);
        host.tap(R.id.share);
        ExportActivity export = (ExportActivity) host.later(Duration.ofMillis(200));
        int w = pager.getWidth(), h = pager.getHeight();
        pager.setDrawingCacheEnabled(true);
        assertTrue("the screenshot read back is the screen", pager.getDrawingCache().sameAs(export.originalScreenshot));
        assertEquals(w, export.screenshot.getWidth());
        assertEquals(h, export.screenshot.getHeight());

        host.tap(R.id.frame_switch);
        // Example: a pager 1000 pixels high gives a 100-pixel margin, so the framed image is w +
        // 200 wide and 1200 high.
        int margin = (int) (h * 0.1f);
        assertEquals(w + 2 * margin, export.screenshot.getWidth());
        assertEquals(h + 2 * margin, export.screenshot.getHeight());
        host.tap(R.id.frame_switch);
        assertEquals(w, export.screenshot.getWidth());
        // Three taps leave the frame on, which is why the shared file is expected at the framed
        // width.
        host.tap(R.id.frame_switch);

        host.tap(R.id.export_btn);
        Intent chooser = host.external.get(0);
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/png", send.getType());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals(main.getPackageName() + ".fileprovider", uri.getAuthority());
        Bitmap shared = BitmapFactory.decodeFile(new File(main.getCacheDir(), uri.getLastPathSegment()).getPath());
        assertEquals(w + 2 * margin, shared.getWidth());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, shadowOf(main.getContentResolver()).getInsertStatements().get(0).getUri());

        host.comeBack();
        host.tap(R.id.close_btn);
        host.tap(R.id.share);
        host.later(Duration.ofMillis(200));
        // Counting calls that start with onHappyMoment(ExportActivity over the whole test,
        // including the second share, checks that the hook fires once and not on every export.
        assertEquals(1, Host.premiumCalls().stream().filter(c -> c.startsWith("onHappyMoment(ExportActivity")).count());
    }
}
