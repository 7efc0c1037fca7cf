/*
 * Lets the user pick a notification sound for one sender, previews sounds through a MediaPlayer
 * and returns the choice to the caller. openActivity passes the current row position, the sender
 * id and a clear flag as extras, and onCreate wires up SoundAdapter, marks the passed row and
 * reads the extras. Tapping a row either opens the premium offering for a locked sound or finishes
 * with RESULT_OK. The result carries the row position under ARG_SOUND_POS and the sender id under
 * ARG_TAG. The single mediaPlayer field is replaced on each preview and released in onDestroy.
 */
package com.ixvofen.FakeTextMessage.ui.characters.soundPicker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixvofen.FakeTextMessage.Config;
import com.ixvofen.FakeTextMessage.PhUtils;
import com.ixvofen.FakeTextMessage.R;
import com.ixvofen.FakeTextMessage.dao.PrefDao;

public class SoundPickerActivity extends AppCompatActivity {
    /**
     * Used for both the incoming extra and the result. The value is an adapter row position, so 0
     * means no sound.
     */
    public final static String ARG_SOUND_POS = "arg_sound_pos";
    /**
     * Result key for the sender id, which arrives under the literal key "tag" rather than under
     * this one.
     */
    public static final String ARG_TAG = "arg_tag";
    Context context;

    Toolbar toolbar;

    MediaPlayer mediaPlayer;

    ConstraintLayout empty;
    RecyclerView colorRecyclerview;
    SoundAdapter soundAdapter;
    LinearLayoutManager colorLayoutManager;

    /**
     * Row position, not a sound index: it is sent back unchanged in the result.
     */
    int soundPos;
    /**
     * Boxed, so it stays null when the starting intent has no "tag" extra.
     */
    Long tag;
    boolean enableClear;

    /**
     * Open activity
     */
    public static void openActivity(Activity a, int requestCode, long senderId, boolean enableClear, int sound) {
        Intent i = new Intent(a, SoundPickerActivity.class);
        i.putExtra(ARG_SOUND_POS, sound);
        i.putExtra("tag", senderId);
        i.putExtra("enableClear", enableClear);
        a.startActivityForResult(i, requestCode);
    }

    @Override
    protected void onCreate(Bundle b) {
        super.onCreate(b);
        setContentView(R.layout.activity_hue_picker);
        context = this;

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        //Setup toolbar
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.sound));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        //Setup empty
        empty = findViewById(R.id.empty);

        //Setup sounds recyclerview
        colorRecyclerview = (RecyclerView) findViewById(R.id.recyclerview);
        colorLayoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        colorRecyclerview.setLayoutManager(colorLayoutManager);
        soundAdapter = new SoundAdapter(this);
        colorRecyclerview.setAdapter(soundAdapter);
        soundAdapter.setClickListener(new SoundAdapter.ItemClickListener() {
            @Override
            public void onItemClick(int pos) {
                // Row 0 is never locked. When a non-premium user taps a sound whose
                // SOUND_IS_PREMIUM entry (at pos - 1) is true, the offering is shown and the
                // picker stays open without a result.
                if (pos != 0 && !PrefDao.isPremium(context) && Config.SOUND_IS_PREMIUM[pos - 1]) {
                    PhUtils.showPremiumOffering(SoundPickerActivity.this, "Sound");
                    return;
                }
                soundAdapter.setSelected(pos);
                soundPos = pos;

                // The caller gets the row position, such as 0 for none or 3 for SOUND_RES[2],
                // together with the sender id it passed in.
                Intent intent = new Intent();
                intent.putExtra(ARG_SOUND_POS, soundPos);
                intent.putExtra(ARG_TAG, tag);
                SoundPickerActivity.this.setResult(RESULT_OK, intent);
                SoundPickerActivity.this.finish();
            }

            @Override
            public void onPlay(int pos) {
                // Converts the row position to a sound index, so row 3 plays SOUND_RES[2].
                play(pos - 1);
            }
        });

        //Selected sound
        if (getIntent().hasExtra(ARG_SOUND_POS)) {
            soundPos = getIntent().getIntExtra(ARG_SOUND_POS, 0);
            // Applied after the adapter exists, so the passed row is already checked on first
            // display.
            soundAdapter.setSelected(soundPos);
        }

        //Sender id tag
        if (getIntent().hasExtra("tag")) {
            tag = getIntent().getLongExtra("tag", 0);
        }

        //enableClear
        if (getIntent().hasExtra("enableClear")) {
            enableClear = getIntent().getBooleanExtra("enableClear", false);
        }


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Frees the player, so a preview that is still playing stops along with the screen.
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    public void play(int soundPos) {
        // Releasing the previous player first keeps at most one preview playing when play buttons
        // are tapped quickly.
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        try {
            mediaPlayer = MediaPlayer.create(this, Config.SOUND_RES[soundPos]);
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            // create() returns an already prepared player
            mediaPlayer.start();
        } catch (Exception e) {
            // Failures while creating or starting the player are only logged, so the picker stays
            // usable.
            e.printStackTrace();
        }
    }
}
