/*
 * Drives the video export screen as a user would, opening it from the chat's save button and
 * waiting until its conversation has loaded. Its tests then preview frames, cycle speeds, pick a
 * size, export, cancel or fail, and check the shared MP4 by parsing it with mp4parser. Frame and
 * encoder counts come from static fields on VideoEncoderShadow. Those fields are shared across
 * tests, so a test that depends on them resets them first. The last two tests build the seek bar,
 * progress dialog and sound encoder directly, without the screen.
 */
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
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.coremedia.iso.boxes.sampleentry.VisualSampleEntry;
import com.googlecode.mp4parser.authoring.Movie;
import com.googlecode.mp4parser.authoring.Track;
import com.googlecode.mp4parser.authoring.container.mp4.MovieCreator;
import com.googlecode.mp4parser.boxes.mp4.ESDescriptorBox;
import com.ixvofen.FakeTextMessage.Host;
import com.ixvofen.FakeTextMessage.R;
import com.ixvofen.FakeTextMessage.VideoEncoderShadow;
import com.ixvofen.FakeTextMessage.VideoMuxerShadow;
import com.ixvofen.FakeTextMessage.entities.Character;
import com.ixvofen.FakeTextMessage.entities.Conversation;
import com.ixvofen.FakeTextMessage.entities.Message;
import com.ixvofen.FakeTextMessage.repositories.CharacterRepository;
import com.ixvofen.FakeTextMessage.ui.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;

/**
 * Native graphics mode lets the preview frames be drawn onto real Bitmap-backed Canvases and
 * encoded.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ExportVideoTest {
    /**
     * JUnit makes a new test instance for each test method, so each test gets its own Host.
     */
    final Host host = new Host();

    /**
     * Returns only once screen.conv is set. Every test that reads the conversation's frame or time
     * values relies on that.
     */
    ExportVideoActivity open() {
        host.chat();
        ExportVideoActivity screen = (ExportVideoActivity) host.tap(R.id.save);
        host.until(() -> screen.conv != null);
        return screen;
    }

    /**
     * Polled by host.until. It is true once the export has handed an intent to host.external,
     * which the first test reads as a chooser.
     */
    boolean shared() {
        host.settle();
        return !host.external.isEmpty();
    }

    /**
     * The left character gets soundId 3, so the exported video carries a sound track alongside the
     * video track.
     */
    @Test
    public void theChatPlaysAndIsExportedWithItsSoundsAtTheChosenSpeedAndSizeThenShared() throws Exception {
        CharacterRepository characters = new CharacterRepository(Host.app());
        Character withSound = Character.generateCharacter();
        withSound.soundId = 3;
        withSound.id = host.get(l -> characters.insert(withSound, l));
        characters.setSelectedLeftCharacter(withSound);
        MainActivity main = host.chat();
        Host.page(main).getView().<EditText>findViewById(R.id.messageInputId).setText("With sound");
        host.tap(R.id.char1Btn);
        ExportVideoActivity screen = (ExportVideoActivity) host.tap(R.id.save);
        host.until(() -> screen.conv != null);
        // The preview surface is scaled from the story layout. Dividing its size by scaleFactor
        // must give back about 1080 by 1920, within 5 pixels.
        assertEquals("the preview lays the chat out at the story size", 1080, screen.animationSurface.getWidth() / screen.renderer.scaleFactor, 5);
        assertEquals(1920, screen.animationSurface.getHeight() / screen.renderer.scaleFactor, 5);
        Canvas canvas = new Canvas(Bitmap.createBitmap(360, 640, Bitmap.Config.ARGB_8888));
        // Draws three frames by hand. The frame counter and the seek bar must then agree on frame
        // 3.
        for (int i = 0; i < 3; i++) screen.animationSurface.drawFrame(canvas);
        host.idle();
        assertEquals(3, screen.animationSurface.frame);
        assertEquals(screen.conv.getVideoFrameMs(3), screen.timelineSeekBar.getValue());

        // Four taps from the starting speed reach 5, and the next wraps to 0.6. So the cycle holds
        // nine speeds, and the starting one is fifth.
        for (int i = 0; i < 4; i++) host.tap(R.id.speedView);
        assertEquals(5f, screen.speed, 0);
        assertEquals(screen.getString(R.string.speed, 5f), ((TextView) screen.findViewById(R.id.speedView)).getText().toString());
        // The seek bar's range follows the speed: its maximum is the video end at speed 5.
        assertEquals(screen.conv.getVideoEndMs(5f), screen.timelineSeekBar.getMaxValue());
        host.tap(R.id.speedView);
        assertEquals("after the last speed comes the first", 0.6f, screen.speed, 0);
        // From 0.6, eight taps land on 5 again, which is the speed the export is checked against.
        for (int i = 0; i < 8; i++) host.tap(R.id.speedView);
        // The third size entry exports 720 by 720, as checked on the track below.
        host.tapItem(screen.findViewById(R.id.sizeRecyclerView), 2);

        screen.findViewById(R.id.export).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // The export shows the progress dialog at once. The test then waits until the share has
        // gone out.
        host.until(this::shared);
        assertEquals("every frame, 24 a second for 1.5 s / 5 per message and one more", 64, VideoEncoderShadow.frames);
        assertEquals(screen.conv.getVideoEndFrame(5f), VideoEncoderShadow.frames);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(screen.isRendering);

        // The first external intent is a chooser. The send intent sits inside it under
        // EXTRA_INTENT.
        Intent send = host.external.get(0).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("video/mp4", send.getType());
        Uri shared = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The shared Uri's last path segment names the file in the cache directory.
        File file = new File(screen.getCacheDir(), shared.getLastPathSegment());
        assertEquals("export.mp4", file.getName());
        Movie movie = MovieCreator.build(file.getPath());
        Track video = movie.getTracks().get(0);
        VisualSampleEntry entry = (VisualSampleEntry) video.getSampleDescriptionBox().getSampleEntry();
        ESDescriptorBox esds = entry.getBoxes(ESDescriptorBox.class).get(0);
        // The shadowed muxer writes its samples with its JPEG object type. So this shows the track
        // came from that muxer.
        assertEquals(VideoMuxerShadow.JPEG, esds.getEsDescriptor().getDecoderConfigDescriptor().getObjectTypeIndication());
        assertEquals(720, entry.getWidth());
        assertEquals(720, entry.getHeight());
        // There is one video sample per encoded frame.
        assertEquals(VideoEncoderShadow.frames, video.getSamples().size());
        Track audio = movie.getTracks().get(1);
        assertEquals("soun", audio.getHandler());
        // The duration is turned into seconds by dividing by the track's timescale. It is compared
        // with eight message lengths, within 0.1 s.
        double seconds = (double) audio.getDuration() / audio.getTrackMetaData().getTimescale();
        assertEquals("the sound padded to 1.5 s, and 1.5 s of silence for each of the 7 sample messages",
                8 * Conversation.SPEED_MS_PER_MESSAGE / 1000.0, seconds, 0.1);
        // Besides sharing, the export inserts into the MediaStore video collection. This is the
        // first insert the shadow content resolver recorded.
        assertEquals(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, shadowOf(screen.getContentResolver()).getInsertStatements().get(0).getUri());

        // After coming back, exactly one onHappyMoment call from ExportVideoActivity must be
        // recorded.
        host.comeBack();
        assertEquals(1, Host.premiumCalls().stream().filter(c -> c.startsWith("onHappyMoment(ExportVideoActivity")).count());
    }

    @Test
    public void cancellingStopsTheExport() throws Exception {
        ExportVideoActivity screen = open();
        VideoEncoderShadow.frames = 0; // an earlier test's count would let the cancel come first
        // The busy-wait below can only end early if frames are counted while this thread spins.
        screen.findViewById(R.id.export).performClick();
        // Cancel as soon as the encoder draws, without running the progress updates first.
        long deadline = System.currentTimeMillis() + 10000;
        while (VideoEncoderShadow.frames == 0 && System.currentTimeMillis() < deadline) Thread.yield();
        // Cancel comes from the progress dialog's own cancel button.
        host.tap(ShadowDialog.getLatestDialog().findViewById(R.id.cancel));
        host.until(() -> !screen.isRendering);
        // Fewer frames than the full video at speed 1 shows the encoding stopped partway.
        assertTrue(VideoEncoderShadow.frames < screen.conv.getVideoEndFrame(1f));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(host.external.isEmpty());
    }

    @Test
    public void aFailedExportSaysSo() {
        ExportVideoActivity screen = open();
        // A directory with the temporary file's name makes writing that file fail.
        assertTrue(new File(screen.getCacheDir(), "noSoundTemp.mp4").mkdir());
        // The open-encoder counter is reset so the final check sees only this export's encoders.
        VideoEncoderShadow.open = 0;
        host.tap(R.id.export);
        // The failure dialog is recognised by its subtitle view, which appears once rendering has
        // ended.
        host.until(() -> !screen.isRendering && ShadowDialog.getLatestDialog().findViewById(R.id.subtitle) != null);
        Dialog failed = ShadowDialog.getLatestDialog();
        assertEquals(screen.getString(R.string.render_failed), ((TextView) failed.findViewById(R.id.title)).getText().toString());
        assertTrue(failed.isShowing());
        assertTrue(host.external.isEmpty());
        // After the failure the preview animation must resume.
        assertFalse("the preview plays again", screen.animationSurface.isRenderingPaused);
        assertEquals("both encoders tried are released", 0, VideoEncoderShadow.open);
    }

    /**
     * This test passes if nothing throws. It has no assertions.
     */
    @Test
    public void theSeekBarAndTheProgressDialogWorkWhenMadeInCode() {
        TimelineSeekBar bar = new TimelineSeekBar(Host.app());
        // The bar is given an exact 600 px width and an unspecified height, so it picks its own
        // height.
        bar.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        // Bitmap.createBitmap throws for a zero height, so this also requires the bar to measure
        // taller than zero.
        bar.draw(new Canvas(Bitmap.createBitmap(600, bar.getMeasuredHeight(), Bitmap.Config.ARGB_8888)));
        // All-null arguments check that the dialog can be built and shown with no window or
        // callbacks supplied.
        new RenderingDialog(null, "no window", null).show();
    }

    @Test
    public void withoutAnySoundTheVideoIsSharedAsItIs() {
        File video = new File(Host.app().getCacheDir(), "noSoundTemp.mp4");
        // A one-element array lets the lambda store the file the encoder hands back.
        File[] rendered = {null};
        SoundEncoder encoder = new SoundEncoder(Host.app(), file -> rendered[0] = file);
        Conversation conversation = new Conversation();
        conversation.messages = new ArrayList<>();
        // One message has no character and one has a plain new Character. Neither brings a sound.
        for (Character character : new Character[]{null, new Character()}) {
            Message m = new Message();
            m.character = character;
            conversation.messages.add(m);
        }
        encoder.setConversation(conversation);
        // With no sound, addSound returns false and passes the untouched video file to the
        // callback.
        assertFalse(encoder.addSound(video, new File(Host.app().getCacheDir(), "export.mp4")));
        assertEquals(video, rendered[0]);
    }
}
