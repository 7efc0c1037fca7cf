/*
 * Sits between the characters screen and CharacterRepository. Each change (insert, remove, colour,
 * image, name, sound) is sent to the repository, and on success the whole list is fetched again
 * and handed to the callback. Update failures are ignored; only a failed load reaches onError. The
 * callback must be set before any load finishes, since both load outcomes call it without a null
 * check.
 */
package com.ixvofen.FakeTextMessage.ui.characters;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;

import com.ixvofen.FakeTextMessage.OnEventListener;
import com.ixvofen.FakeTextMessage.entities.Character;
import com.ixvofen.FakeTextMessage.helpers.ImageHelper;
import com.ixvofen.FakeTextMessage.repositories.CharacterRepository;

import java.util.List;

public class CharactersVM extends AndroidViewModel {
    private CharacterRepository mRepository;

    Callback callback;

    /**
     * Size of the last loaded list, 0 until the first load succeeds; the activity reads it for the
     * free-tier limit.
     */
    int countChars=0;


    public void getCharacters() {
        getCharacters(false);
    }

    /**
     * With added set, onAddedCharacter fires after onCharactersLoaded, so the adapter already
     * holds the new item when the list scrolls to it.
     */
    public void getCharacters(boolean added) {
        mRepository.getAllCharacters(new OnEventListener<List<com.ixvofen.FakeTextMessage.entities.Character>>() {
            @Override
            public void onSuccess(List<com.ixvofen.FakeTextMessage.entities.Character> list) {
                countChars=list.size();
                callback.onCharactersLoaded(list);
                if (added) callback.onAddedCharacter();
            }

            @Override
            public void onFailure(String message) {
                callback.onError(message);
            }
        });
    }

    public CharactersVM(Application application) {
        super(application);
        mRepository = new CharacterRepository(application);

    }

    public void deleteCharacter(Character c) {

        // A stored avatar image, if any, is deleted from the "avatars" directory before the
        // repository removal starts, whatever that removal's outcome.
        String img = c.imageName;
        if (img != null && img.length() > 0) {

            ImageHelper imageHelper = new ImageHelper(getApplication().getBaseContext());
            imageHelper.setFileName(c.imageName)
                    .setDirectoryName("avatars");

            imageHelper.deleteFile();
        }
        mRepository.remove(c.id, new OnEventListener<Long>() {
            @Override
            public void onSuccess(Long id) {
                getCharacters();
            }

            @Override
            public void onFailure(String message) {

            }
        });
    }

    public void newCharacter() {
        // Inserts a newly generated character, then reloads with added set so the screen scrolls
        // to the end.
        Character c = Character.generateCharacter();
        mRepository.insert(c, new OnEventListener<Long>() {
            @Override
            public void onSuccess(Long id) {
                getCharacters(true);
            }

            @Override
            public void onFailure(String message) {

            }
        });
    }


    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /**
     * Stores the colour position chosen in the colour picker, then reloads the list on success.
     */
    public void setCharacterColor(long id, int colorRes) {
        mRepository.updateColor(id, colorRes, new OnEventListener<Long>() {
            @Override
            public void onSuccess(Long object) {
                getCharacters();

            }

            @Override
            public void onFailure(String message) {

            }
        });
    }

    public void setCharacterImg(long id, int avatarId, String imageName) {
        // Unlike the other updates, this one also passes the Application to the repository along
        // with the avatar id and image name.
        mRepository.updateImg(getApplication(), id, avatarId, imageName, new OnEventListener<Long>() {
            @Override
            public void onSuccess(Long object) {
                getCharacters();

            }

            @Override
            public void onFailure(String message) {

            }
        });
    }

    public void setCharacterName(long id, String name) {
        mRepository.updateName(id, name, new OnEventListener<Long>() {
            @Override
            public void onSuccess(Long object) {
                getCharacters();

            }

            @Override
            public void onFailure(String message) {

            }
        });
    }

    /**
     * Stores the picker's sound position, then reloads the list on success.
     */
    public void setCharacterSound(long id, int soundPos) {
        mRepository.updateSound(id, soundPos, new OnEventListener<Long>() {
            @Override
            public void onSuccess(Long object) {
                getCharacters();

            }

            @Override
            public void onFailure(String message) {

            }
        });
    }

    /**
     * Implemented by the activity: receives each reloaded list, the post-insert signal and load
     * errors.
     */
    public interface Callback {
        void onError(String error);

        void onAddedCharacter();

        void onCharactersLoaded(List<Character> list);

    }
}
