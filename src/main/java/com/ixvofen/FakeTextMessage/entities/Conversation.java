package com.ixvofen.FakeTextMessage.entities;

import android.content.Context;

import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

import com.ixvofen.FakeTextMessage.Config;
import com.ixvofen.FakeTextMessage.helpers.ImageHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * entity for conversation
 */
@Entity(tableName = "conversations")
public class Conversation {
    /**
     * Database Id
     */
    @PrimaryKey(autoGenerate = true)
    public long id;
    /**
     * name of background image file
     */
    public String backgroundImageName;
    /**
     * name of conversation
     */
    public String name;
    /**
     * Messages that belong to the conversation
     */
    @Ignore
    public List<Message> messages = new ArrayList<>();

    /**
     * Duration of each message in the generated video, in milliseconds
     */
    public static int SPEED_MS_PER_MESSAGE = 1500;
    /**
     * Number of frames per second in generated video
     */
    public static int FPS = 24;

    /**
     * Name for new file to be saved in file storage with conversation id
     */
    public static String genFileName(long convId) {
        // The timestamp keeps repeated saves for the same conversation under distinct names.
        return "back_" + convId + "_" + System.currentTimeMillis() + ".png";
    }

    /**
     * Set message list
     */
    public void setMessages(List<Message> messageList) {
        // Keeps the given list itself, not a copy.
        messages = messageList;
    }

    /**
     * @return number of messages in chat
     */
    public int getNumberOfMessages() {
        // A null list counts as zero messages.
        return messages == null ? 0 : messages.size();
    }

    /**
     * List of possible sound IDs
     *
     * @return List of possible sound IDs to be used in generation of the video
     */
    public List<Integer> getPossibleSoundIds() {
        // Unique sound ids in first-seen order; messages without a character or with sound id 0
        // are skipped.
        List<Integer> soundIdlist = new ArrayList<>();
        //List of all used sounds
        for (int i = 0; i < messages.size(); i++) {
            if (messages.get(i).character != null) {
                if (messages.get(i).character.hasSound() && !isInArray(soundIdlist, messages.get(i).character.soundId)) {
                    soundIdlist.add(messages.get(i).character.soundId);
                }
            }
        }
        return soundIdlist;
    }

    /**
     * List of sound files used for the conversation
     */
    public List<Integer> getPossibleSoundRes() {
        List<Integer> soundResList = new ArrayList<>();

        //Convert the IDs to resources
        List<Integer> soundIds = getPossibleSoundIds();
        for (int i = 0; i < soundIds.size(); i++) {
            // Ids are 1-based, so id 1 reads SOUND_RES[0]; the order matches
            // getPossibleSoundIds().
            soundResList.add(Config.SOUND_RES[soundIds.get(i) - 1]);
        }

        return soundResList;
    }

    /**
     * Checks whether a certain number already exists in the list.
     */
    private boolean isInArray(List<Integer> ids, int id) {
        for (int i = 0; i < ids.size(); i++) {
            // ids.get(i) is unboxed, so this compares values, not Integer identity.
            if (ids.get(i) == id) return true;
        }
        return false;
    }

    public File getBackImageFile(Context context) {
        return new ImageHelper(context).setFileName(backgroundImageName).setDirectoryName("background").getFile();
    }

    /**
     * get the duration of the video (total number of frames)
     *
     * @param videoWithVoice speed factor dividing the duration of each message
     */
    public int getVideoEndFrame(float videoWithVoice) {
        // The + 1 counts one message slot beyond the last message. For example, 5 messages at
        // factor 1 give 1500 ms each, so 24 × 1500 × 6 / 1000 = 216 frames; factor 2 halves this
        // to 108.
        float VIDEO_MS_PER_MESSAGE = (SPEED_MS_PER_MESSAGE / videoWithVoice);
        return (int) (FPS * VIDEO_MS_PER_MESSAGE * (getNumberOfMessages() + 1) / 1000.0F);
    }

    public int getVideoEndMs(float videoWithVoice) {
        return getVideoFrameMs(getVideoEndFrame(videoWithVoice));
    }

    public int getVideoFrameNum(int ms) {
        // Truncates toward zero: 50 ms gives 1.2, so frame 1.
        return (int) (FPS * (ms / 1000.f));
    }

    public int getVideoFrameMs(int frame) {
        // Truncates: frame 1 gives 41 ms and frame 216 gives 9000 ms.
        return (int) ((1000.f * frame) / FPS);
    }

    public boolean hasBackImg() {
        return backgroundImageName != null && backgroundImageName.length() > 0;
    }

    public void deleteBackImgFile(Context context) {
        if (hasBackImg()) {
            new ImageHelper(context).setFileName(backgroundImageName).setDirectoryName("background").deleteFile();
        }
    }
}
