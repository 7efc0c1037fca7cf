package com.ixvofen.FakeTextMessage.entities;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

import com.ixvofen.FakeTextMessage.Config;
import com.ixvofen.FakeTextMessage.Utils;
import com.ixvofen.FakeTextMessage.helpers.ImageHelper;

import java.io.File;
import java.util.Random;

/**
 * colorId and soundId are 1-based indexes into their tables, with 0 meaning none; a null avatarId
 * makes isAvatar() false.
 */
@Entity(tableName = "characters")
public class Character {
    @PrimaryKey(autoGenerate = true)
    public long id;

    public String name;
    /**
     * Reference to avatar image stored within asset
     */
    public Integer avatarId;
    /**
     * name of avatar image file stored in file storage
     */
    public String imageName;
    /**
     * Color used in the character's balloon bubble
     */
    public int colorId;
    /**
     * Sound played when the message is displayed in the video
     */
    public int soundId;

    /**
     * The timestamp gives each save a distinct name, e.g. "avatar_3_<millis>.png" for contact 3.
     */
    public static String genFileName(long contactId) {
        return "avatar_" + contactId + "_" + System.currentTimeMillis() + ".png";
    }

    /**
     * Get the avatar image from file
     */
    public Bitmap getAvatarImageBitmap(Context context) {
        return new ImageHelper(context).setFileName(imageName).setDirectoryName("avatars").loadCached();
    }

    /**
     * Get the avatar image file
     */
    public File getAvatarImageFile(Context context) {
        return new ImageHelper(context).setFileName(imageName).setDirectoryName("avatars").getFile();
    }

    /**
     * A null avatarId falls back to avatar index 0.
     */
    public int getAvatarRes() {
        return Utils.getAvatarImgRes(avatarId == null ? 0 : avatarId);
    }

    public int getColor(Context context) {
        // Index colorId - 1, so colorId 1 maps to the first theme color.
        if (colorId == 0) return 0;//transparent
        return Utils.getColorAtIndex(context, colorId - 1);
    }

    /**
     * Get the sound name resource
     */
    public int getSoundNameRes() {
        // soundId 1 reads element 0; soundId 0 means no sound, see hasSound().
        return Config.SOUND_NAME_RES[soundId - 1];
    }

    /**
     * Get the sound resource
     */
    public int getSoundRes() {
        return Config.SOUND_RES[soundId - 1];
    }

    /**
     * Get text color from the theme's colors
     */
    public int getTextColor(Context context) {
        if (colorId == 0) return 0;//transparent
        return Utils.getTextColorAtIndex(context, colorId - 1);
    }

    public boolean hasColor() {
        return colorId != 0;
    }

    public boolean hasSound() {
        return soundId != 0;
    }

    public boolean isAvatar() {
        return avatarId != null;
    }

    /**
     * Generate new random character
     */
    public static Character generateCharacter() {

        String[] names = new String[]{
                "James", "Robert", "John", "Michael", "William", "David", "Richard", "Joseph", "Thomas", "Charles", "Daniel", "Mark",
                "Mary", "Patricia", "Linda", "Barbara", "Carol", "Susan", "Jessica", "Sarah", "Karen", "Nancy", "Emily", "Lisa"
        };
        // One index picks both the name and the avatar, so names and avatarIds must keep the same
        // length and order.
        int random = new Random().nextInt(names.length);
        // Each run of four names shares one avatar, e.g. the first four names get avatar 5 and the
        // last four get 0.
        int[] avatarIds =
                new int[]{
                        5, 5, 5, 5,
                        4, 4, 4, 4,
                        1, 1, 1, 1,
                        3, 3, 3, 3,
                        2, 2, 2, 2,
                        0, 0, 0, 0
                };

        Character character = new Character();
        character.name = names[random];
        character.avatarId = avatarIds[random];
        character.colorId = 0;
        character.soundId = 0;
        return character;
    }
}
