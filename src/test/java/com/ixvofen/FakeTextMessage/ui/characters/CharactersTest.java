/*
 * Exercises the characters screen reached from the chat screen through Host, checking each change
 * both in CharacterRepository and on screen. Helpers open the screen, tap a view inside one card,
 * insert one generated character and read back all stored characters. In the colour and sound
 * pickers, position 0 clears and position n stores id n, which maps to entry n-1 of that list. The
 * avatar grid has two leading entries, clear and photo, so position 2+n stores avatar n.
 */
package com.ixvofen.FakeTextMessage.ui.characters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixvofen.FakeTextMessage.Config;
import com.ixvofen.FakeTextMessage.Host;
import com.ixvofen.FakeTextMessage.R;
import com.ixvofen.FakeTextMessage.Utils;
import com.ixvofen.FakeTextMessage.entities.Character;
import com.ixvofen.FakeTextMessage.entities.Message;
import com.ixvofen.FakeTextMessage.helpers.ImageHelper;
import com.ixvofen.FakeTextMessage.repositories.CharacterRepository;
import com.ixvofen.FakeTextMessage.repositories.ConversationRepository;
import com.ixvofen.FakeTextMessage.ui.TextEditorActivity;
import com.ixvofen.FakeTextMessage.ui.characters.avatarPicker.AvatarPickerActivity;
import com.ixvofen.FakeTextMessage.ui.characters.soundPicker.SoundPickerActivity;
import com.ixvofen.FakeTextMessage.ui.colorPicker.ColorPickerActivity;
import com.ixvofen.FakeTextMessage.ui.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

/** The characters screen and its pickers, opened from the chat screen. */
@RunWith(RobolectricTestRunner.class)
public class CharactersTest {
    final Host host = new Host();
    final CharacterRepository repository = new CharacterRepository(Host.app());

    /**
     * host.get hands a listener to the repository call and returns the value that listener
     * receives. This turns callback reads into plain return values.
     */
    List<Character> stored() {
        return host.get(repository::getAllCharacters);
    }

    CharactersActivity open() {
        host.chat();
        return (CharactersActivity) host.tap(R.id.characters);
    }

    /** Taps a view of the character card at this position. */
    Activity tapCard(CharactersActivity screen, int position, int id) {
        RecyclerView cards = screen.findViewById(R.id.listview);
        // Idling first lets the RecyclerView lay out and bind its cards. Otherwise
        // findViewHolderForAdapterPosition can return null.
        host.idle();
        return host.tap(cards.findViewHolderForAdapterPosition(position).itemView.findViewById(id));
    }

    Character withOneCharacter() {
        Character c = Character.generateCharacter();
        // The id returned by insert is set on the object, so later updates and comparisons with
        // stored rows use the real id.
        c.id = host.get(l -> repository.insert(c, l));
        return c;
    }

    @Test
    public void charactersAreAddedUpToFourWithoutAPurchase() {
        CharactersActivity screen = open();
        // Each of the first four taps stores exactly one more character.
        for (int i = 1; i <= 4; i++) {
            host.tap(R.id.addBtn);
            assertEquals(i, stored().size());
        }
        // A new character starts with colour 0 and sound 0, which the other tests treat as none,
        // and with a built-in avatar.
        Character added = stored().get(0);
        assertEquals(0, added.colorId);
        assertEquals(0, added.soundId);
        assertTrue(added.isAvatar());
        assertEquals(4, ((RecyclerView) screen.findViewById(R.id.listview)).getAdapter().getItemCount());

        // A fifth add without a purchase stores nothing. It requests the premium offering with the
        // Characters source instead.
        host.tap(R.id.addBtn);
        assertEquals(4, stored().size());
        assertTrue(Host.premiumCalls().contains("showPremiumOffering(CharactersActivity, Characters)"));

        s6.d_2.setActivePurchaseForTest(true);
        // The same tap now stores a fifth character, taking the count from 4 to 5.
        host.tap(R.id.addBtn);
        assertEquals(5, stored().size());
    }

    @Test
    public void aCharacterIsRenamedInTheTextEditor() {
        Character c = withOneCharacter();
        CharactersActivity screen = open();
        TextEditorActivity editor = (TextEditorActivity) tapCard(screen, 0, R.id.name);
        assertEquals(c.name, ((EditText) editor.findViewById(R.id.text)).getText().toString());
        ((EditText) editor.findViewById(R.id.text)).setText("Zelda");
        // Done returns to the characters screen. The new name is both stored and shown on the
        // first card.
        assertEquals(screen, host.tap(R.id.done_btn));
        assertEquals("Zelda", stored().get(0).name);
        RecyclerView cards = screen.findViewById(R.id.listview);
        assertEquals("Zelda", ((TextView) cards.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.name)).getText());

        // Back on the chat screen, choosing item 1 from the first character's menu must show the
        // new name there. This proves the rename reaches that list too.
        MainActivity main = (MainActivity) host.back();
        host.tap(R.id.editChar1);
        RecyclerView menu = main.findViewById(R.id.character_list);
        host.tapItem(menu, 1);
        assertEquals("the chat screen's menu lists the new name", "Zelda", ((TextView) main.findViewById(R.id.char1Name)).getText());
    }

    @Test
    public void anAvatarIsChosenClearedOrTakenFromAPhoto() throws Exception {
        withOneCharacter();
        CharactersActivity screen = open();
        AvatarPickerActivity picker = (AvatarPickerActivity) tapCard(screen, 0, R.id.img);
        RecyclerView grid = picker.findViewById(R.id.recyclerView);
        // The grid is the clear and photo entries plus every built-in avatar. Position 12
        // therefore stores avatar 10 and its AVATAR_IMG_RES[10] image.
        assertEquals(2 + Config.AVATAR_IMG_RES.length, grid.getAdapter().getItemCount());
        host.tapItem(grid, 2 + 10);
        assertEquals(10, (int) stored().get(0).avatarId);
        assertEquals(Config.AVATAR_IMG_RES[10], stored().get(0).getAvatarRes());

        picker = (AvatarPickerActivity) tapCard(screen, 0, R.id.img);
        // Position 1 starts the photo pick. The reply hands back a 300×300 PNG written to the
        // cache dir, as a user's choice would.
        host.tapItem(picker.findViewById(R.id.recyclerView), 1);
        File photo = new File(picker.getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        host.reply(Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // The photo is handled after the reply arrives. The test waits until the characters screen
        // is on top and the character no longer uses a built-in avatar.
        host.until(() -> host.settle() == screen && !stored().get(0).isAvatar());
        Character withPhoto = stored().get(0);
        File saved = withPhoto.getAvatarImageFile(screen);
        // The saved name carries the character id; id 7, for instance, gives a name starting
        // avatar_7_.
        assertTrue(withPhoto.imageName.startsWith("avatar_" + withPhoto.id + "_"));
        assertTrue(saved.exists());

        picker = (AvatarPickerActivity) tapCard(screen, 0, R.id.img);
        // Position 0 clears the image, leaving no built-in avatar, an empty imageName and the
        // photo file deleted.
        host.tapItem(picker.findViewById(R.id.recyclerView), 0);
        assertFalse(stored().get(0).isAvatar());
        assertEquals("", stored().get(0).imageName);
        assertFalse("the cleared photo's file goes", saved.exists());
    }

    @Test
    public void theBubbleColourIsSetOrRemovedAndColoursMessages() {
        Character c = withOneCharacter();
        repository.setSelectedRightCharacter(c);
        CharactersActivity screen = open();
        ColorPickerActivity picker = (ColorPickerActivity) tapCard(screen, 0, R.id.noColor);
        RecyclerView grid = picker.findViewById(R.id.recyclerview);
        // The grid is one no-colour entry plus all colours. Position 3 stores colorId 3, which
        // resolves to colour index 2.
        assertEquals(1 + Utils.getAllColors(picker).size(), grid.getAdapter().getItemCount());
        host.tapItem(grid, 3);
        assertEquals(3, stored().get(0).colorId);
        assertEquals(Utils.getColorAtIndex(screen, 2), stored().get(0).getColor(screen));

        MainActivity main = (MainActivity) host.back();
        Host.page(main).getView().<EditText>findViewById(R.id.messageInputId).setText("In colour");
        // The character made the selected right character above is sent through char2Btn. Its
        // newest bubble must be drawn in colour index 2.
        host.tap(R.id.char2Btn);
        RecyclerView messages = Host.messages(main);
        host.idle();
        View bubble = messages.findViewHolderForAdapterPosition(messages.getAdapter().getItemCount() - 1).itemView.findViewById(R.id.bubbleCard);
        assertEquals(Utils.getColorAtIndex(main, 2), ((com.google.android.material.card.MaterialCardView) bubble).getCardBackgroundColor().getDefaultColor());

        screen = (CharactersActivity) host.tap(R.id.characters);
        picker = (ColorPickerActivity) tapCard(screen, 0, R.id.colorBtn);
        // Position 0 removes the colour again.
        host.tapItem(picker.findViewById(R.id.recyclerview), 0);
        assertFalse(stored().get(0).hasColor());
    }

    @Test
    public void aSoundIsPreviewedAndSetWithPremiumSoundsOffered() {
        Character c = withOneCharacter();
        repository.setSelectedLeftCharacter(c);
        CharactersActivity screen = open();
        SoundPickerActivity picker = (SoundPickerActivity) tapCard(screen, 0, R.id.changeSoundBtn);
        RecyclerView list = picker.findViewById(R.id.recyclerview);
        // The list is one no-sound entry plus all sounds. Position 2 is named sound_name_2 and
        // plays SOUND_RES[1].
        assertEquals(1 + Config.SOUND_RES.length, list.getAdapter().getItemCount());
        host.idle();
        assertEquals(picker.getString(R.string.sound_name_2), ((TextView) list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.text)).getText());

        // Position 5 is a premium sound. The picker stays on top and offers premium instead of
        // storing it.
        host.tapItem(list, 5);
        assertEquals(picker, host.top());
        assertTrue(Host.premiumCalls().contains("showPremiumOffering(SoundPickerActivity, Sound)"));
        host.tapItem(list, 2);
        assertEquals(2, stored().get(0).soundId);
        RecyclerView cards = screen.findViewById(R.id.listview);
        assertEquals(screen.getString(R.string.sound_name_2), ((TextView) cards.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.sound)).getText());
        // Every source gets a 400 ms duration with no preparation delay, so the player can prepare
        // and start at once.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(400, 0));
        tapCard(screen, 0, R.id.playBtn);
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(screen.mediaPlayer).getState());
        assertEquals(Config.SOUND_RES[1], shadowOf(screen.mediaPlayer).getSourceResId());
        MediaPlayer first = screen.mediaPlayer;
        // A second play makes a new player and must release the first one, leaving it in END.
        tapCard(screen, 0, R.id.playBtn);
        assertEquals("the earlier player is released", ShadowMediaPlayer.State.END, shadowOf(first).getState());

        MainActivity main = (MainActivity) host.back();
        Host.page(main).getView().<EditText>findViewById(R.id.messageInputId).setText("With sound");
        host.tap(R.id.char1Btn);
        // The newest message belongs to this character and carries soundId 2, so sent messages
        // pick up the chosen sound.
        List<Message> messages = host.get(new ConversationRepository(Host.app())::getConversation).messages;
        Message last = messages.get(messages.size() - 1);
        assertEquals(c.id, (long) last.characterId);
        assertEquals(2, last.character.soundId);

        screen = (CharactersActivity) host.tap(R.id.characters);
        // Position 0 clears the sound, and the card switches to the no-sound text.
        host.tapItem(((SoundPickerActivity) tapCard(screen, 0, R.id.changeSoundBtn)).findViewById(R.id.recyclerview), 0);
        assertFalse(stored().get(0).hasSound());
        cards = screen.findViewById(R.id.listview);
        assertEquals(screen.getString(R.string.no_sound), ((TextView) cards.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.sound)).getText());
    }

    @Test
    public void aDeletedCharacterTakesItsAvatarFileAlong() {
        // The character becomes a photo character: it gets a generated file name and no avatar id.
        // A 4×4 bitmap is then saved in avatars under that name.
        Character c = withOneCharacter();
        c.imageName = Character.genFileName(c.id);
        c.avatarId = null;
        host.<Long>get(l -> repository.update(c, l));
        File file = new ImageHelper(Host.app()).setFileName(c.imageName).setDirectoryName("avatars").getFile();
        new ImageHelper(Host.app()).setFileName(c.imageName).setDirectoryName("avatars").save(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
        assertTrue(file.exists());

        CharactersActivity screen = open();
        // Removing the card deletes both the stored row and that avatar file.
        tapCard(screen, 0, R.id.removeBtn);
        assertEquals(0, stored().size());
        assertFalse(file.exists());
    }

    @Test
    public void theAvatarFileGoesOnlyWhenTheImageIsCleared() {
        Character c = withOneCharacter();
        c.imageName = "kept.png";
        host.<Long>get(l -> repository.update(c, l));
        File file = new ImageHelper(Host.app()).setFileName("kept.png").setDirectoryName("avatars").getFile();
        new ImageHelper(Host.app()).setFileName("kept.png").setDirectoryName("avatars").save(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));

        // Updating with avatar id 3 and the same name keeps the file. Only the update with id -1
        // and an empty name deletes it, and it leaves avatarId null.
        host.<Long>get(l -> repository.updateImg(Host.app(), c.id, 3, "kept.png", l));
        assertTrue(file.exists());
        assertEquals(3, (int) stored().get(0).avatarId);
        host.<Long>get(l -> repository.updateImg(Host.app(), c.id, -1, "", l));
        assertFalse(file.exists());
        assertNull(stored().get(0).avatarId);
    }
}
