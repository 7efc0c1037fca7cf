/*
 * Gives the rest of the app character storage backed by Room's CharacterDao, plus left and right
 * character selections that PrefDao keeps as ids. Each read or write is an anonymous DaoAsync
 * subclass built with the caller's listener and started at once. Its doAsync does the DAO work and
 * returns the value meant for that listener. The selection getters join the two stores by looking
 * up an id from PrefDao through CharacterDao. The two selection setters run on the calling thread
 * and only write ids, without touching the database.
 */
package com.ixvofen.FakeTextMessage.repositories;

import android.app.Application;
import android.content.Context;

import com.ixvofen.FakeTextMessage.DaoAsync;
import com.ixvofen.FakeTextMessage.MyRoomDatabase;
import com.ixvofen.FakeTextMessage.OnEventListener;
import com.ixvofen.FakeTextMessage.dao.CharacterDao;
import com.ixvofen.FakeTextMessage.dao.PrefDao;
import com.ixvofen.FakeTextMessage.entities.Character;
import com.ixvofen.FakeTextMessage.entities.SelectedCharacters;
import com.ixvofen.FakeTextMessage.helpers.ImageHelper;

import java.util.Hashtable;
import java.util.List;

public class CharacterRepository {
    private CharacterDao characterDao;
    private PrefDao prefDao;

    /**
     * Both stores come from the application: the database through MyRoomDatabase.getDatabase, and
     * the preference store through a new PrefDao built on the same Application.
     */
    public CharacterRepository(Application application) {
        MyRoomDatabase db = MyRoomDatabase.getDatabase(application);
        characterDao = db.characterDao();
        prefDao = new PrefDao(application);
    }

    /**
     * count total number of characters
     *
     * @param eventListener
     */
    public void count(OnEventListener<Long> eventListener) {
        // Every asynchronous method here has this shape: the listener goes to DaoAsync's
        // constructor, start() is called right away, and the method itself returns void, so a
        // result reaches the caller only through the listener.
        new DaoAsync<Long>(eventListener) {
            @Override
            protected Long doAsync() {
                long count = characterDao.count();
                return count;
            }
        }.start();
    }

    /**
     * get all characters
     */
    public void getAllCharacters(OnEventListener<List<Character>> eventListener) {
        new DaoAsync<List<Character>>(eventListener) {
            @Override
            protected List<Character> doAsync() {
                // Hands back the DAO's list as is; for a map keyed by id, use
                // getAllCharactersIndexed.
                return characterDao.getAllCharacters();
            }
        }.start();
    }

    public void getAllCharactersIndexed(OnEventListener<Hashtable<Long, Character>> eventListener) {
        new DaoAsync<Hashtable<Long, Character>>(eventListener) {
            @Override
            protected Hashtable<Long, Character> doAsync() {
                List<Character> characters = characterDao.getAllCharacters();
                // Builds an id-to-character table from the full list. A repeated id keeps the last
                // character in list order, and no characters give an empty table.
                Hashtable<Long, Character> characterHashtable = new Hashtable<>();
                Character character;
                for (int i = 0; i < characters.size(); i++) {
                    character = characters.get(i);
                    characterHashtable.put(character.id, character);
                }
                return characterHashtable;
            }
        }.start();
    }


    public void getSelectedChars(OnEventListener<SelectedCharacters> eventListener) {
        new DaoAsync<SelectedCharacters>(eventListener) {
            @Override
            protected SelectedCharacters doAsync() {
                SelectedCharacters selectedCharacters = new SelectedCharacters();
                // Each side is looked up by its own stored id, independently, so one side can be
                // found while the other gets whatever getCharacter returns for an id with no row.
                selectedCharacters.left = characterDao.getCharacter(prefDao.getSelectedLeftCharId());
                selectedCharacters.right = characterDao.getCharacter(prefDao.getSelectedRightCharId());
                return selectedCharacters;
            }
        }.start();
    }

    public void getSelectedLeftChar(OnEventListener<Character> eventListener) {
        new DaoAsync<Character>(eventListener) {
            @Override
            protected Character doAsync() {
                // Reads the id from PrefDao inside doAsync, so the value read is the one stored
                // when the work runs, not when the method was called.
                return characterDao.getCharacter(prefDao.getSelectedLeftCharId());
            }
        }.start();
    }

    public void getSelectedRightChar(OnEventListener<Character> eventListener) {
        new DaoAsync<Character>(eventListener) {
            @Override
            protected Character doAsync() {
                return characterDao.getCharacter(prefDao.getSelectedRightCharId());
            }
        }.start();
    }

    /**
     * insert character
     *
     * @param character
     */
    public void insert(Character character, OnEventListener<Long> eventListener) {
        new DaoAsync<Long>(eventListener) {
            @Override
            protected Long doAsync() {
                // The listener receives the Long that CharacterDao.insert returns.
                return characterDao.insert(character);
            }
        }.start();
    }

    /**
     * remove character
     *
     * @param id
     * @param eventListener
     */
    public void remove(final long id, OnEventListener<Long> eventListener) {
        new DaoAsync<Long>(eventListener) {
            @Override
            protected Long doAsync() {
                // The listener receives null here, while update and the updateX methods report 0.
                // Unboxing this result to a long would throw NullPointerException.
                characterDao.delete(id);
                return null;
            }
        }.start();
    }

    /**
     * remove all characters
     *
     * @param eventListener
     */
    public void removeAll(OnEventListener<Long> eventListener) {
        new DaoAsync<Long>(eventListener) {
            @Override
            protected Long doAsync() {
                characterDao.deleteAll();
                return null;
            }
        }.start();
    }

    public void setSelectedLeftCharacter(Character character) {
        // A null character stores id 0 instead of leaving the previous id in place. This runs
        // synchronously on the caller's thread, unlike the DAO methods.
        if (character == null) {
            prefDao.setSelectedLeftCharId(0);
        } else {
            prefDao.setSelectedLeftCharId(character.id);
        }
    }


    /**
     * Same as setSelectedLeftCharacter but for the right side; null stores 0.
     */
    public void setSelectedRightCharacter(Character character) {
        if (character == null) {
            prefDao.setSelectedRightCharId(0);
        } else {
            prefDao.setSelectedRightCharId(character.id);
        }
    }

    /**
     * update a character
     *
     * @param character
     * @param eventListener
     */
    public void update(final Character character, OnEventListener<Long> eventListener) {
        new DaoAsync<Long>(eventListener) {
            @Override
            protected Long doAsync() {
                // The whole entity is written, so every field of the passed object replaces the
                // stored row.
                characterDao.update(character);
                // Reports 0 whether or not a row matched, so the result carries no success signal.
                return 0l;
            }
        }.start();
    }

    /**
     * update character's color
     *
     * @param charId
     * @param colorId
     * @param eventListener
     */
    public void updateColor(final long charId, final int colorId, OnEventListener<Long> eventListener) {
        new DaoAsync<Long>(eventListener) {
            @Override
            protected Long doAsync() {
                // Read-modify-write: the row is loaded, one field is changed and the whole entity
                // is written back, so other fields keep their stored values. A missing id returns
                // 0 without writing.
                Character c = characterDao.getCharacter(charId);
                if (c == null) return 0l;
                c.colorId = colorId;
                characterDao.update(c);
                return 0l;
            }
        }.start();
    }

    /**
     * update character's image resource
     *
     * @param charId
     * @param newAvatarId
     * @param newImageName
     * @param eventListener
     */
    public void updateImg(final Context context, final long charId, final int newAvatarId, final String newImageName, OnEventListener<Long> eventListener) {
        new DaoAsync<Long>(eventListener) {
            @Override
            protected Long doAsync() {
                Character c = characterDao.getCharacter(charId);
                if (c == null) return 0l;
                // The old file is deleted only when the new name is null or empty and the
                // character had a name. For example, old "a.png" with new "" deletes a.png from
                // "avatars", while old "a.png" with new "b.png" deletes nothing.
                if ((newImageName == null || newImageName.length() == 0) && c.imageName != null) {
                    //image has been removed, so delete the file
                    new ImageHelper(context).setFileName(c.imageName).setDirectoryName("avatars").deleteFile();
                }
                // A negative avatar id means none: -1 stores null, 3 stores 3.
                c.avatarId = newAvatarId < 0 ? null : newAvatarId;
                c.imageName = newImageName;
                characterDao.update(c);
                return 0l;
            }
        }.start();
    }

    /**
     * update character's name
     *
     * @param charId
     * @param name
     * @param eventListener
     */
    public void updateName(final long charId, final String name, OnEventListener<Long> eventListener) {
        new DaoAsync<Long>(eventListener) {
            @Override
            protected Long doAsync() {
                // Same read-modify-write as updateColor, changing only the name; a null name is
                // written as given.
                Character c = characterDao.getCharacter(charId);
                if (c == null) return 0l;
                c.name = name;
                characterDao.update(c);
                return 0l;
            }
        }.start();
    }

    /**
     * update character's sound id
     *
     * @param charId
     * @param newSoundId
     * @param eventListener
     */
    public void updateSound(final long charId, final int newSoundId, OnEventListener<Long> eventListener) {
        new DaoAsync<Long>(eventListener) {
            @Override
            protected Long doAsync() {
                // Same pattern for the sound id; a missing character returns 0 and nothing is
                // written.
                Character c = characterDao.getCharacter(charId);
                if (c == null) return 0l;
                c.soundId = newSoundId;
                characterDao.update(c);
                return 0l;
            }
        }.start();
    }

}
