package com.ixvofen.FakeTextMessage.ui.exportvideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.TextView;

import com.googlecode.mp4parser.FileDataSourceImpl;
import com.googlecode.mp4parser.authoring.Movie;
import com.googlecode.mp4parser.authoring.Track;
import com.googlecode.mp4parser.authoring.container.mp4.MovieCreator;
import com.ixvofen.FakeTextMessage.Host;
import com.ixvofen.FakeTextMessage.R;
import com.ixvofen.FakeTextMessage.VideoEncoderShadow;
import com.ixvofen.FakeTextMessage.entities.Character;
import com.ixvofen.FakeTextMessage.entities.Conversation;
import com.ixvofen.FakeTextMessage.entities.Message;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ExportVideoTest {
    final Host host = new Host();

    ExportVideoActivity open() {
        host.chat();
        ExportVideoActivity screen = (ExportVideoActivity) host.tap(R.id.save);
        host.until(() -> screen.conv != null);
        return screen;
    }

    boolean shared() {
        host.settle();
        return !host.external.isEmpty();
    }

    @Test
    public void theChatPlaysAndIsExportedAtTheChosenSpeedAndSizeThenShared() throws Exception {
        ExportVideoActivity screen = open();
        Canvas canvas = new Canvas(Bitmap.createBitmap(360, 640, Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 3; i++) screen.animationSurface.drawFrame(canvas);
        host.idle();
        assertEquals(3, screen.animationSurface.frame);
        assertEquals(screen.conv.getVideoFrameMs(3), screen.timelineSeekBar.getValue());

        for (int i = 0; i < 4; i++) host.tap(R.id.speedView);
        assertEquals(5f, screen.speed, 0);
        assertEquals(screen.getString(R.string.speed, 5f), ((TextView) screen.findViewById(R.id.speedView)).getText().toString());
        assertEquals(screen.conv.getVideoEndMs(5f), screen.timelineSeekBar.getMaxValue());
        host.tap(R.id.speedView);
        assertEquals("after the last speed comes the first", 0.6f, screen.speed, 0);
        for (int i = 0; i < 8; i++) host.tap(R.id.speedView);
        host.tapItem(screen.findViewById(R.id.sizeRecyclerView), 2);

        screen.findViewById(R.id.export).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        host.until(this::shared);
        assertEquals("every frame, 24 a second for 1.5 s / 5 per message and one more", 57, VideoEncoderShadow.frames);
        assertEquals(screen.conv.getVideoEndFrame(5f), VideoEncoderShadow.frames);
        assertEquals(720, VideoEncoderShadow.width);
        assertEquals(720, VideoEncoderShadow.height);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(screen.isRendering);

        Intent send = host.external.get(0).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("video/mp4", send.getType());
        Uri video = send.getParcelableExtra(Intent.EXTRA_STREAM);
        File file = new File(screen.getCacheDir(), video.getLastPathSegment());
        assertEquals("without character sounds the video goes out silent", "noSoundTemp.mp4", file.getName());
        assertTrue(file.length() > 0);
        assertEquals(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, shadowOf(screen.getContentResolver()).getInsertStatements().get(0).getUri());

        host.comeBack();
        assertEquals(1, Host.premiumCalls().stream().filter(c -> c.startsWith("onHappyMoment(ExportVideoActivity")).count());
    }

    @Test
    public void cancellingStopsTheExport() throws Exception {
        ExportVideoActivity screen = open();
        screen.findViewById(R.id.export).performClick();
        // Cancel as soon as the encoder draws, without running the progress updates first.
        long deadline = System.currentTimeMillis() + 10000;
        while (VideoEncoderShadow.frames == 0 && System.currentTimeMillis() < deadline) Thread.yield();
        host.tap(ShadowDialog.getLatestDialog().findViewById(R.id.cancel));
        host.until(() -> !screen.isRendering);
        assertTrue(VideoEncoderShadow.frames < screen.conv.getVideoEndFrame(1f));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(host.external.isEmpty());
    }

    @Test
    public void aFailedExportSaysSo() {
        ExportVideoActivity screen = open();
        assertTrue(new File(screen.getCacheDir(), "noSoundTemp.mp4").mkdir());
        host.tap(R.id.export);
        host.until(() -> !screen.isRendering && ShadowDialog.getLatestDialog().findViewById(R.id.subtitle) != null);
        Dialog failed = ShadowDialog.getLatestDialog();
        assertEquals(screen.getString(R.string.render_failed), ((TextView) failed.findViewById(R.id.title)).getText().toString());
        assertTrue(failed.isShowing());
        assertTrue(host.external.isEmpty());
    }

    /** A real H.264 video and the app's sounds: each message gets its sound padded to 1.5 s, or 1.5 s of silence. */
    @Test
    public void theSoundTrackHasEachMessagesSoundOrSilence() throws Exception {
        File video = new File(Host.app().getCacheDir(), "video.mp4");
        try (InputStream in = getClass().getResourceAsStream("/video.mp4")) {
            Files.copy(in, video.toPath());
        }
        File dest = new File(Host.app().getCacheDir(), "export.mp4");
        File[] rendered = {null};
        SoundEncoder encoder = new SoundEncoder(Host.app(), file -> rendered[0] = file);
        Conversation conversation = new Conversation();
        conversation.messages = new ArrayList<>();
        Character withSound = new Character();
        withSound.soundId = 2;
        for (Character character : new Character[]{withSound, null, new Character()}) {
            Message m = new Message();
            m.character = character;
            conversation.messages.add(m);
        }
        encoder.setConversation(conversation);
        assertTrue(encoder.addSound(video, dest));
        assertEquals(dest, rendered[0]);

        Movie movie = MovieCreator.build(new FileDataSourceImpl(dest));
        assertEquals(2, movie.getTracks().size());
        Track audio = movie.getTracks().get(1);
        assertEquals("soun", audio.getHandler());
        double seconds = (double) audio.getDuration() / audio.getTrackMetaData().getTimescale();
        assertEquals(3 * Conversation.SPEED_MS_PER_MESSAGE / 1000.0, seconds, 0.1);
        assertTrue(new File(Host.app().getCacheDir(), "temp_sound_2.aac").exists());

        conversation.messages.get(0).character = null;
        File silentInput = new File(Host.app().getCacheDir(), "silent.mp4");
        Files.copy(video.toPath(), silentInput.toPath());
        assertFalse(encoder.addSound(silentInput, new File(Host.app().getCacheDir(), "none.mp4")));
        assertEquals("without any sound the video is kept as it is", silentInput, rendered[0]);
    }
}
