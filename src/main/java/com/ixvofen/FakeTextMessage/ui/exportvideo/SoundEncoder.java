/*
 * Adds a soundtrack to an already rendered video with mp4parser, based on the conversation set
 * through setConversation, which must happen before addSound. addSound copies each needed sound
 * resource into the cache and reopens the video with its existing tracks wrapped in AppendTrack.
 * It then builds one audio track by concatenating, per message, either the character's sound plus
 * padding silence or one message-length silence. The result is written to destFile, and the
 * callback receives destFile on success or the untouched videoFile otherwise.
 */
package com.ixvofen.FakeTextMessage.ui.exportvideo;

import android.content.Context;
import android.util.Log;

import com.coremedia.iso.boxes.Container;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.googlecode.mp4parser.FileDataSourceImpl;
import com.googlecode.mp4parser.authoring.Movie;
import com.googlecode.mp4parser.authoring.Track;
import com.googlecode.mp4parser.authoring.builder.DefaultMp4Builder;
import com.googlecode.mp4parser.authoring.container.mp4.MovieCreator;
import com.googlecode.mp4parser.authoring.tracks.AACTrackImpl;
import com.googlecode.mp4parser.authoring.tracks.AppendTrack;
import com.googlecode.mp4parser.authoring.tracks.SilenceTrackImpl;
import com.ixvofen.FakeTextMessage.Config;
import com.ixvofen.FakeTextMessage.entities.Conversation;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.channels.Channels;
import java.nio.channels.WritableByteChannel;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class SoundEncoder {
    public Conversation conversation;
    Callback callback;
    boolean cancelRender = false;
    Context context;

    /*
     * Creates a silent track lasting one message
     * */
    public Track generateSilenceForNoSound(AACTrackImpl sound) {
        int silenceDuration = Conversation.SPEED_MS_PER_MESSAGE;
        // A negative message speed is clamped so the silence track gets a zero length instead.
        if (silenceDuration < 0) silenceDuration = 0;
        return new SilenceTrackImpl(sound, silenceDuration);
    }


    /*
     * Inserts silence to pad short sounds, so that video and audio ends at same time
     * */
    public Track generateSilenceForTrack(AACTrackImpl audio) {
        int silenceDuration;
        // Converts the track duration from timescale units to milliseconds, e.g. 88200 units at
        // timescale 44100 gives 2000 ms.
        int soundDuration = (int) (audio.getDuration() * 1000.0 / audio.getTrackMetaData().getTimescale());

        Log.v("duration", "dur: " + (soundDuration));

        int speedMS = Conversation.SPEED_MS_PER_MESSAGE;

        // With 2500 ms per message and a 2000 ms sound, 500 ms of silence follows the sound; a
        // sound longer than the slot gets no padding (null).
        silenceDuration = (int) (speedMS) - soundDuration;

        if (silenceDuration < 0) {
            return null;
        }
        Log.v("duration", "delay: " + (silenceDuration));

        return new SilenceTrackImpl(audio, silenceDuration);
    }


    public SoundEncoder(Context context, Callback callback) {
        this.callback = callback;
        this.context = context;
    }

    public boolean addSound(File videoFile, File destFile) {
        cancelRender = false;
        boolean done;
        try {
            List<Integer> possibleSounds = conversation.getPossibleSoundIds();
            // With no sounds, the original video is handed back unchanged and false is returned.
            if (possibleSounds.size() == 0) {
                callback.onRendered(videoFile);
                return false;
            }

            AACTrackImpl sound = null;

            // Load sounds
            Map<Integer, AACTrackImpl> soundTracks = new HashMap<>();
            for (int i = 0; i < possibleSounds.size(); i++) {
                int soundId = possibleSounds.get(i);
                // Sound ids are 1-based indexes into Config.SOUND_RES, so id 1 reads entry 0.
                File soundFile = toCache(Config.SOUND_RES[(soundId - 1)], "temp_sound_" + soundId + ".aac");
                // A null file from toCache makes this throw, which the outer catch turns into the
                // fallback path.
                sound = new AACTrackImpl(new FileDataSourceImpl(soundFile));
                soundTracks.put(soundId, sound);
            }

            // Open video
            FileDataSourceImpl videoSource = new FileDataSourceImpl(videoFile);
            Movie video = MovieCreator.build(videoSource);

            List<Track> tracks = video.getTracks();
            // Tracks are cleared and re-added as AppendTrack wrappers so the movie is rebuilt from
            // the same media.
            video.setTracks(new LinkedList<>()); // remove all tracks we will create new tracks from the old

            for (Track track : tracks) {
                // Add parts from the original file
                video.addTrack(new AppendTrack(track));
            }

            // sound still holds the last loaded track here, non-null because the list was not
            // empty, and the silence is generated relative to it.
            Track silence = generateSilenceForNoSound(sound); // silence for messages without a sound

            // Audio parts, one or two per message
            List<Track> audioTrackList = new ArrayList<>();


            // Add audio
            for (int i = 0; i < conversation.messages.size(); i++) {
                if (conversation.messages.get(i).character != null && conversation.messages.get(i).character.hasSound()) {
                    // Has sound
                    sound = (AACTrackImpl) soundTracks.get(conversation.messages.get(i).character.soundId);
                    // The same cached track object can appear many times in the list when several
                    // messages share a sound.
                    audioTrackList.add(sound);
                    Track tsilence = generateSilenceForTrack(sound);
                    if (tsilence != null) {
                        // Insert silent padding, so that video and audio ends at same time, to prevent desync
                        audioTrackList.add(tsilence);
                    }
                } else {
                    // No sound
                    audioTrackList.add(silence);
                }

            }
            // All audio parts are joined in message order into a single track added beside the
            // video tracks.
            video.addTrack(new AppendTrack(audioTrackList.toArray(new Track[0])));

            Container out = new DefaultMp4Builder().build(video);

            // try-with-resources closes the output stream even if writing the container fails.
            try (FileOutputStream fos = new FileOutputStream(destFile)) {
                WritableByteChannel fc = Channels.newChannel(fos);
                out.writeContainer(fc);
            }
            // The sources are read while the container is written, so they close only now.
            videoSource.close();
            for (AACTrackImpl track : soundTracks.values()) track.close();
            done = true;
            callback.onRendered(destFile);

        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
            done = false;
            callback.onRendered(videoFile);
        }

        return done;
    }

    public void cancelRender() {
        cancelRender = true;
    }

    /*
     *  Sets the conversation from which the sound will rendered
     */
    public void setConversation(Conversation c) {
        this.conversation = c;
    }

    /*
     * Copies sound to cache, to add to movie
     * */
    public File toCache(int soundRes, String fileName) {
        // The cache file name depends only on the sound id, so repeated calls overwrite the same
        // file.
        File cache = new File(context.getCacheDir() + File.separator + fileName);
        try {
            InputStream in = context.getResources().openRawResource(soundRes);
            FileOutputStream out = new FileOutputStream(cache);
            byte[] buff = new byte[1024];
            int read = 0;

            // Copies in 1024-byte chunks until read returns -1 at end of stream.
            while ((read = in.read(buff)) > 0) {
                out.write(buff, 0, read);
            }

            out.close();
            in.close();
            return cache;
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Reached only after an IOException, leaving the caller with null.
        return null;
    }

    public interface Callback {
        void onRendered(File file);
    }
}
