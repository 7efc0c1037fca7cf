/*
 * Keeps the state behind the main chat screen and sends each edit to the message, character or
 * conversation repository. Results and errors come back through a single Callback and a table of
 * OnConversationChanged listeners. Most edits call getConversation straight after the repository
 * call; newMessage calls it only once its insert succeeds. Each reload is cached in conversation
 * and pushed to every listener. Loading characters also reloads the selected left and right pair,
 * which newMessage uses to tag each message. The theme id is stored through PrefDao, and
 * setCallback must come before init or any load, since every result and failure path uses callback
 * without a null check.
 */
package com.ixvofen.FakeTextMessage.ui.main;

import android.app.Application;
import android.graphics.Bitmap;
import android.util.Log;

import androidx.lifecycle.AndroidViewModel;

import com.ixvofen.FakeTextMessage.OnEventListener;
import com.ixvofen.FakeTextMessage.dao.PrefDao;
import com.ixvofen.FakeTextMessage.entities.Character;
import com.ixvofen.FakeTextMessage.entities.Conversation;
import com.ixvofen.FakeTextMessage.entities.Message;
import com.ixvofen.FakeTextMessage.entities.SelectedCharacters;
import com.ixvofen.FakeTextMessage.entities.Theme;
import com.ixvofen.FakeTextMessage.helpers.ImageHelper;
import com.ixvofen.FakeTextMessage.repositories.CharacterRepository;
import com.ixvofen.FakeTextMessage.repositories.ConversationRepository;
import com.ixvofen.FakeTextMessage.repositories.MessageRepository;

import java.util.Hashtable;
import java.util.List;
import java.util.Random;
import java.util.Set;

public class MainViewModel extends AndroidViewModel {
    /**
     * Last theme id passed to callback.onSetTheme by init or refresh; refresh compares the stored
     * preference with it so that it reports only a change.
     */
    int themeId = 0;
    /**
     * Filled by getSelectedCharacters; newMessage gives sent messages the right character and
     * received ones the left, and leaves characterId unset while that side is null.
     */
    com.ixvofen.FakeTextMessage.entities.Character selectedLeftChar, selectedRightChar;
    /**
     * Latest result of getConversation; newMessage reads its id, and registerOnConversationChanged
     * replays it once it is set.
     */
    Conversation conversation;
    /**
     * Listeners keyed by the ids that registerOnConversationChanged returns.
     */
    Hashtable<Long, OnConversationChanged> onConversationChangedList = new Hashtable<>();
    PrefDao prefDao;
    Callback callback;
    private MessageRepository mRepository;
    private CharacterRepository charRepo;
    private ConversationRepository conversationRepo;

    public MainViewModel(Application application) {
        super(application);
        mRepository = new MessageRepository(application);
        charRepo = new CharacterRepository(application);
        conversationRepo = new ConversationRepository(application);
        prefDao = new PrefDao(application);
        prefDao.everyAppOpenAfterOnboard();
    }
    
    /**
     * Linear search by id; returns false for an empty list or when no element matches.
     */
    private boolean characterExists(long id, List<Character> charList) {
        for (Character e : charList) {
            if (e.id == id) {
                return true;
            }
        }
        return false;
    }
    
    /**
     * Returns the first element with a matching id, or null when none matches or the list is
     * empty.
     */
    private Character getChar(long id, List<Character> charList) {
        for (Character e : charList) {
            if (e.id == id) {
                return e;
            }
        }
        return null;
    }

    /**
     * Starts the conversation reload right after handing the edit to the repository rather than
     * from onEventListener, so onEventListener gets only the repository's result; changeTime,
     * remove and removeAll follow the same pattern.
     */
    public void changeText(long id, String text, OnEventListener<Long> onEventListener) {
        mRepository.changeText(id, text, onEventListener);
        getConversation();
    }

    public void changeTime(long id, long time, OnEventListener<Long> onEventListener) {
        mRepository.changeTime(id, time, onEventListener);
        getConversation();
    }

    public void count(OnEventListener<Long> onEventListener) {
        mRepository.count(onEventListener);
    }

    /**
     * On success it first starts a reload of the selected pair, reported through
     * onSelectedCharactersLoaded, and then hands the full list to onCharactersLoaded.
     */
    public void getCharacters() {
        charRepo.getAllCharacters(new OnEventListener<List<Character>>() {
            @Override
            public void onSuccess(List<Character> characters) {
                getSelectedCharacters();
                callback.onCharactersLoaded(characters);
            }
            
            @Override
            public void onFailure(String t) {
                callback.onError(t);
            }
        });
    }

    /**
     * On failure only callback.onError runs, and the cached conversation keeps its previous value.
     */
    public void getConversation() {
        conversationRepo.getConversation(new OnEventListener<Conversation>() {
            @Override
            public void onSuccess(Conversation data) {
                conversation = data;
                onLoadedConversation(data);
            }
            
            @Override
            public void onFailure(String t) {
                callback.onError(t);
            }
        });
    }

    public void getSelectedCharacters() {
        charRepo.getSelectedChars(new OnEventListener<SelectedCharacters>() {
            @Override
            public void onSuccess(SelectedCharacters characters) {
                selectedLeftChar = characters.left;
                selectedRightChar = characters.right;
                callback.onSelectedCharactersLoaded(selectedLeftChar, selectedRightChar);
            }
            
            @Override
            public void onFailure(String t) {
                callback.onError(t);
            }
        });
    }

    public Theme getTheme() {
        return prefDao.getTheme();
    }

    /**
     * A stored theme id of 0 is not reported; either way the conversation and character loads
     * start afterwards.
     */
    public void init() {
        
        themeId = prefDao.getThemeId();
        if (themeId != 0) {
            callback.onSetTheme(themeId, false);
        }
        getConversation();
        getCharacters();
    }

    /**
     * Each listener receives the same Conversation instance in turn.
     */
    private void onLoadedConversation(Conversation conversation) {
        //Report to all listening views
        Set<Long> ids = onConversationChangedList.keySet();
        for (long id : ids) {
            onConversationChangedList.get(id).onLoadedConversation(conversation);
        }
    }

    /**
     * Nothing is stored without non-empty text or an image; an image-only message keeps a null
     * text.
     */
    public void newMessage(final String text, final boolean sent, final Bitmap image) {
        if ((text == null || text.length() == 0) && image == null) {
            return;
        }
        String imageName = null;
        if (image != null) {
            ImageHelper imgHelper = new ImageHelper(getApplication().getBaseContext());
            // The file name is the current time in milliseconds plus .png, and MessageAdapter
            // reads it back from the same images directory by imageName.
            imageName = System.currentTimeMillis() + ".png";
            imgHelper.setFileName(imageName).setDirectoryName("images").save(image);
        }
        
        final Message msg = new Message();
        msg.message = text;
        msg.sent = sent;
        msg.sentTimestamp = System.currentTimeMillis();
        msg.imageName = imageName;
        // conversation must already be loaded here, because its id is read without a check.
        msg.conversationId = conversation.id;
        // The sound plays only when the side that matches sent has a selected character.
        if (sent) {
            if (selectedRightChar != null) {
                msg.characterId = selectedRightChar.id;
                callback.playSound(selectedRightChar);
            }
        } else {
            if (selectedLeftChar != null) {
                msg.characterId = selectedLeftChar.id;
                callback.playSound(selectedLeftChar);
            }
        }
        //Insert the message
        mRepository.insert(msg, new OnEventListener<Long>() {
            @Override
            public void onSuccess(Long data) {
                Log.d("data", "Inserted id:" + data);
                msg.id = data;
                //Reload messages
                getConversation();
            }
            
            @Override
            public void onFailure(String t) {
                callback.onError(t);
            }
        });
    }

    /**
     * setTheme does not update themeId, so a refresh after setTheme(3, true) reports 3 again, this
     * time with applyToDelegate false, and records it.
     */
    public void refresh() {
        getConversation();
        getCharacters();
        if (prefDao.getThemeId() != themeId) {
            themeId = prefDao.getThemeId();
            callback.onSetTheme(themeId, false);
        }
    }

    //Registers a listener for conversation changes and returns the id to unregister it with
    public long registerOnConversationChanged(OnConversationChanged onConversationChanged) {
        Random rand = new Random();
        // Ids range from 0 to 9999; one already in use is drawn again, so no listener is replaced.
        long randID = rand.nextInt(10000);
        while (onConversationChangedList.containsKey(randID)) randID = rand.nextInt(10000);
        onConversationChangedList.put(randID, onConversationChanged);
        //Send conversation if available
        if (conversation != null) {
            // Every registered listener receives the cached conversation again, not only the one
            // just added.
            onLoadedConversation(conversation);
        }
        return randID;
    }

    public void remove(long id, OnEventListener<Long> onEventListener) {
        mRepository.remove(id, onEventListener);
        getConversation();
    }

    public void removeAll(OnEventListener<Long> onEventListener) {
        conversationRepo.removeAllMessages(onEventListener);
        getConversation();
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public void setLeftChar(Character character) {
        charRepo.setSelectedLeftCharacter(character);
        getSelectedCharacters();
    }

    public void setRightChar(Character character) {
        charRepo.setSelectedRightCharacter(character);
        getSelectedCharacters();
    }

    /**
     * Saves the id before notifying, so a reload triggered from onSetTheme already reads the new
     * value.
     */
    public void setTheme(int themeId, boolean applyToDelegate) {
        prefDao.setThemeId(themeId);
        callback.onSetTheme(themeId, applyToDelegate);
    }

    /**
     * An id that is not registered is ignored.
     */
    public void unregisterOnConversationChanged(long id) {
        if (onConversationChangedList.containsKey(id)) {
            onConversationChangedList.remove(id);
        }
    }

    public interface Callback {
        void onCharactersLoaded(List<com.ixvofen.FakeTextMessage.entities.Character> characters);
        
        void onError(String t);
        
        void onSelectedCharactersLoaded(Character selectedLeftChar, Character selectedRightChar);
        
        /**
         * newMessage passes whichever character owns the new message here, left or right, despite
         * the parameter name.
         */
        void playSound(Character selectedRightChar);
        
        void onSetTheme(int theme, boolean applyToDelegate);
    }

    /**
     * Each registered implementation gets every reloaded conversation until it is unregistered.
     */
    public interface OnConversationChanged {
        void onLoadedConversation(Conversation conversation);
    }
}
