/*
 * Lists the saved characters in a horizontally snapping carousel and lets the user add, delete,
 * rename and change the avatar, colour and sound of each one. Each edit opens another activity for
 * result under a request code; onActivityResult maps that code's extras to a CharactersVM update,
 * which reloads the list and hands it to the adapter through the view model callback. The view
 * model callback is set before the first getCharacters call because the view model uses it without
 * a null check. A single MediaPlayer plays character sounds; it is released when replaced or when
 * the activity is destroyed.
 */
package com.ixvofen.FakeTextMessage.ui.characters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SnapHelper;

import com.google.android.material.button.MaterialButton;
import com.ixvofen.FakeTextMessage.Config;
import com.ixvofen.FakeTextMessage.PhUtils;
import com.ixvofen.FakeTextMessage.R;
import com.ixvofen.FakeTextMessage.dao.PrefDao;
import com.ixvofen.FakeTextMessage.entities.Character;
import com.ixvofen.FakeTextMessage.ui.TextEditorActivity;
import com.ixvofen.FakeTextMessage.ui.characters.avatarPicker.AvatarPickerActivity;
import com.ixvofen.FakeTextMessage.ui.characters.soundPicker.SoundPickerActivity;
import com.ixvofen.FakeTextMessage.ui.colorPicker.ColorPickerActivity;

import java.util.List;

public class CharactersActivity extends AppCompatActivity {

    MaterialButton addCharacter;
    CharactersVM viewModel;

    RecyclerView characterlist;

    Activity activity;

    CarouselLayoutManager layoutManager;
    CharacterAdapter characterAdapter;

    MediaPlayer mediaPlayer;

    ImageView closeBtn;

    public static void open(Context c) {
        c.startActivity(new Intent(c, CharactersActivity.class));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled results are dropped. Each case reads the extras set by the picker or editor
        // started under the same request code in the adapter callback below.
        if (resultCode != RESULT_OK) return;

        switch (requestCode) {
            // Colour picker result, where the tag is the character id passed by onColorTap.
            case 5481:
                if (data.hasExtra("arg_color_pos")) {
                    int colorPos = data.getIntExtra("arg_color_pos", 0);
                    long tag = data.getLongExtra("arg_tag", 0);
                    viewModel.setCharacterColor(tag, colorPos);
                }
                break;
            // Sound picker result; the variable named colorPos holds the chosen sound position.
            case 8794:
                if (data.hasExtra("arg_sound_pos")) {

                    int colorPos = data.getIntExtra("arg_sound_pos", 0);
                    long tag = data.getLongExtra("arg_tag", 0);
                    viewModel.setCharacterSound(tag, colorPos);
                }
                break;

            // Text editor result carrying the new name; key_tag is the character id passed by
            // onNameTap.
            case 8795:
                String text = data.getStringExtra("key_text");
                long tag = data.getLongExtra("key_tag", 0);

                viewModel.setCharacterName(tag, text);
                break;

            // Avatar picker result. The avatar id defaults to -1 when absent, and the image name
            // may be null; CharactersVM passes both on to the repository.
            case 7945:

                int avatarId = data.getIntExtra("arg_avatar_id", -1);
                String imageName = data.getStringExtra("arg_image_name");
                long charId = data.getLongExtra("arg_char_id", 0);

                viewModel.setCharacterImg(charId, avatarId, imageName);

                break;
        }


    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2131558429);
        activity = this;

        viewModel = new ViewModelProvider(this).get(CharactersVM.class);

        closeBtn = findViewById(R.id.closeBtn);
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        addCharacter = findViewById(R.id.addBtn);
        addCharacter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (PrefDao.isPremium(activity)) {
                    viewModel.newCharacter();
                } else {
                    // countChars is the size of the last loaded list. A non-premium user with 3
                    // characters can still add a fourth; at 4 the premium offer shows instead.
                    if (viewModel.countChars > 3)
                        PhUtils.showPremiumOffering(activity, "Characters");
                    else
                        viewModel.newCharacter();
                }

            }
        });

        characterlist = findViewById(R.id.listview);

        // Horizontal carousel, so only scrollHorizontallyBy applies the scaling.
        layoutManager = new CarouselLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false);
        characterAdapter = new CharacterAdapter(activity);
        characterlist.setLayoutManager(layoutManager);
        characterlist.setAdapter(characterAdapter);

        // PagerSnapHelper settles the list with one card centred after each fling.
        SnapHelper snapHelper = new PagerSnapHelper();
        snapHelper.attachToRecyclerView(characterlist);

        characterAdapter.setCallback(new CharacterAdapter.Callback() {
            @Override
            public void onDeleteTap(int pos, Character character) {
                viewModel.deleteCharacter(character);
            }

            @Override
            public void onNameTap(int pos, Character character) {
                // Request codes used here must match the cases in onActivityResult.
                TextEditorActivity.openActivityForResult(activity, character.name, character.id, 8795);

            }

            @Override
            public void onImgTap(int pos, Character character) {
                AvatarPickerActivity.openActivity(activity, 7945, character, getString(2131886589));

            }

            @Override
            public void onColorTap(int pos, Character character) {
                Log.v("character", "character.id:" + character.id);
                ColorPickerActivity.openActivity(activity, 5481, character.id, true, character.colorId, getString(2131886590));
            }

            @Override
            public void onSoundTap(int pos, Character character) {
                SoundPickerActivity.openActivity(activity, 8794, character.id, true, character.soundId);
            }

            @Override
            public void onPlaySoundTap(int pos, Character character) {
                // play takes a zero-based index into Config.SOUND_RES, so the stored soundId is
                // shifted down by one.
                if (character.hasSound()) play(character.soundId - 1);
            }
        });

        viewModel.setCallback(new CharactersVM.Callback() {
            @Override
            public void onAddedCharacter() {
                // Runs only after a reload that followed an insert, once the new list is already
                // in the adapter, and scrolls to its last row.
                characterlist.scrollToPosition(characterAdapter.getItemCount() - 1);
            }

            @Override
            public void onCharactersLoaded(List<com.ixvofen.FakeTextMessage.entities.Character> characters) {
                characterAdapter.setCharacters(characters);

            }

            @Override
            public void onError(String error) {

            }
        });
        // Initial load; the list reaches the adapter through onCharactersLoaded.
        viewModel.getCharacters();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Frees the player's native resources; setting the field to null stops a later release on
        // the same player.
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    /**
     * Releases the earlier player, which also stops a sound still playing, before creating a player
     * for the new one. MediaPlayer.create returns null on failure, and that failure, like a bad
     * index, ends in the catch.
     */
    public void play(int soundPos) {
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        try {
            mediaPlayer = MediaPlayer.create(this, Config.SOUND_RES[soundPos]);
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mediaPlayer.start();
                }
            });
            // MediaPlayer.create returns an already prepared player
            mediaPlayer.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
