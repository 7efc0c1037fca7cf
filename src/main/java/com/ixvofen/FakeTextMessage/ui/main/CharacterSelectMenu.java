/*
 * Drives a full-screen overlay in which the user picks the character for the left or right side.
 * The constructor binds the overlay views from the activity, sets a two-column grid over a
 * CharacterAdapter and wires its events. openLeft or openRight then preselects the current
 * character, shows the overlay and records the side in charOpen. A pick or an add tap hides the
 * overlay and is forwarded to the Callback given at construction, with charOpen choosing the left
 * or right method.
 */
package com.ixvofen.FakeTextMessage.ui.main;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;
import com.ixvofen.FakeTextMessage.R;
import com.ixvofen.FakeTextMessage.entities.Character;

import java.util.List;

/**
 * Manager for character select menu on main screen
 */
public class CharacterSelectMenu {
    ConstraintLayout characterSelectLayout;
    RecyclerView characterlist;
    TextView selectCharacterTitle;
    TextView selectCharacterSubtitle;
    GridLayoutManager layoutManager;
    CharacterAdapter characterAdapter;
    Callback callback;
    ImageView closeCharacterMenuBtn;
    /**
     * Is opened for right or left character
     */
    int charOpen = 0;
    MaterialButton newCharacterBtn;


    public CharacterSelectMenu(Activity activity, Callback listener) {
        //full screen layout
        this.callback = listener;
        characterSelectLayout = activity.findViewById(R.id.character_select_layout);
        selectCharacterTitle = activity.findViewById(R.id.select_character_title);
        selectCharacterSubtitle = activity.findViewById(R.id.select_character_subtitle);

        //character list
        characterlist = activity.findViewById(R.id.character_list);
        layoutManager = new GridLayoutManager(activity, 2);
        // When there are no characters, the single empty cell spans both columns; otherwise every
        // cell, including the no avatar and add cells, takes one. The lookup only runs at layout
        // time, after characterAdapter is assigned below.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if (characterAdapter.getRealItemCount() == 0) {
                    return 2;
                } else {
                    return 1;
                }
            }
        });
        characterAdapter = new CharacterAdapter(activity);
        characterlist.setLayoutManager(layoutManager);
        characterlist.setAdapter(characterAdapter);
        characterAdapter.setCallback(new CharacterAdapter.Callback() {
            @Override
            public void onSelect(int position, Character character) {
                // The overlay closes before the result is passed on; if charOpen is still 0 the
                // pick is dropped. character is null when the no avatar cell was chosen.
                CharacterSelectMenu.this.close();
                //check if open for left char or right char
                if (charOpen == 1) {
                    listener.onCharacterLeftChanged(character);
                } else if (charOpen == 2) {
                    listener.onCharacterRightChanged(character);
                }
            }

            @Override
            public void onNew() {
                //open characters page
                listener.openCharacters();
                CharacterSelectMenu.this.close();
            }
        });

        //close
        closeCharacterMenuBtn = activity.findViewById(R.id.close_character_btn);
        closeCharacterMenuBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CharacterSelectMenu.this.close();
            }
        });

        //new character
        newCharacterBtn = activity.findViewById(R.id.new_character_btn);
        // Same effect as the adapter's add cell: open the characters page, then hide the overlay.
        newCharacterBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.openCharacters();
                CharacterSelectMenu.this.close();

            }
        });
    }

    public void close() {
        characterSelectLayout.setVisibility(View.GONE);
    }

    /**
     * Only VISIBLE counts as open; GONE and INVISIBLE both read as closed.
     */
    public boolean isOpen() {
        return characterSelectLayout.getVisibility() == View.VISIBLE;
    }

    public void open() {
        characterSelectLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Passing null highlights the no avatar cell. charOpen only matters once a cell is tapped, so
     * setting it after open still routes the pick to the left side.
     */
    public void openLeft(Character leftChar) {
        characterAdapter.setSelectedCharacter(leftChar);
        this.open();
        charOpen = 1;
        selectCharacterTitle.setText(R.string.left_character);
        selectCharacterSubtitle.setText(R.string.menu_select_character_text_left);
    }

    /**
     * Mirror of openLeft for the right side, routing picks to onCharacterRightChanged.
     */
    public void openRight(Character character) {
        characterAdapter.setSelectedCharacter(character);
        this.open();
        charOpen = 2;
        selectCharacterTitle.setText(R.string.right_character);
        selectCharacterSubtitle.setText(R.string.menu_select_character_text_right);
    }

    /**
     * Passes the list straight to the adapter; call it before openLeft or openRight so the
     * preselected character's id can be found.
     */
    public void setCharacters(List<Character> chars) {
        characterAdapter.setCharacters(chars);
    }

    public interface Callback {
        void onCharacterLeftChanged(Character selectedCharacter);

        void onCharacterRightChanged(Character selectedCharacter);

        void openCharacters();
    }
}
