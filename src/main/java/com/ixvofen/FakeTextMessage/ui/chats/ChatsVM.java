/*
 * Wraps ConversationRepository for the chats screen. Each load, create or delete runs through an
 * OnEventListener, and a successful create or delete triggers a fresh getConversations. The loaded
 * list and every failure go to the single Callback. The current conversation id lives in PrefDao,
 * and remove moves it to the first remaining conversation when the current one is deleted.
 */
package com.ixvofen.FakeTextMessage.ui.chats;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;

import com.ixvofen.FakeTextMessage.OnEventListener;
import com.ixvofen.FakeTextMessage.dao.PrefDao;
import com.ixvofen.FakeTextMessage.entities.Conversation;
import com.ixvofen.FakeTextMessage.repositories.ConversationRepository;

import java.util.List;

public class ChatsVM extends AndroidViewModel {
    private ConversationRepository conversationRepo;
    /**
     * Last list delivered by getConversations.
     */
    List<Conversation> conversations;
    /**
     * The single receiver of results and errors. setCallback must run before any repository call
     * completes.
     */
    Callback callback;
    PrefDao prefDao;

    public ChatsVM(Application application) {
        super(application);
        this.conversationRepo = new ConversationRepository(application);
        this.prefDao = new PrefDao(application);
    }

    private void setAnotherCurrentConversation() {
        conversationRepo.getFirstConversationId(new OnEventListener<Conversation>() {
            @Override
            public void onSuccess(Conversation conversation) {
                // A null result means no conversation was found, and the stored id is then left as
                // it was.
                if (conversation != null) {
                    prefDao.setConversationId(conversation.id);
                }
            }

            @Override
            public void onFailure(String message) {
                callback.onError(message);
            }
        });
    }

    public void getConversations() {
        conversationRepo.getAllConversations(new OnEventListener<List<Conversation>>() {
            @Override
            public void onSuccess(List<Conversation> data) {
                conversations = data;
                callback.onConversationsLoaded(data);
            }

            @Override
            public void onFailure(String message) {
                callback.onError(message);
            }
        });
    }

    public void newConversation(String text) {
        conversationRepo.newConversation(text, new OnEventListener<Long>() {
            @Override
            public void onSuccess(Long id) {
                // A new conversation changes the list, so the whole list is fetched again rather
                // than patched.
                getConversations();
            }

            @Override
            public void onFailure(String message) {
                callback.onError(message);
            }
        });
    }

    public void remove(long id) {
        conversationRepo.deleteConversation(id, new OnEventListener<Long>() {
            @Override
            public void onSuccess(Long object) {
                // Only deleting the current conversation moves the stored id. For example,
                // deleting id 7 while 7 is current stores the first remaining conversation's id.
                if (prefDao.getCurrentConversationId() == id) {
                    setAnotherCurrentConversation();
                }
                getConversations();
            }

            @Override
            public void onFailure(String message) {
                callback.onError(message);
            }
        });
    }

    public interface Callback {
        void onConversationsLoaded(List<Conversation> data);

        void onError(String message);
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }
}
