/*
 * Loads the single saved conversation through ConversationRepository and forwards the outcome to
 * the one Callback registered by the activity.
 */
package com.ixvofen.FakeTextMessage.ui.exportvideo;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;

import com.ixvofen.FakeTextMessage.OnEventListener;
import com.ixvofen.FakeTextMessage.entities.Conversation;
import com.ixvofen.FakeTextMessage.repositories.ConversationRepository;
import com.ixvofen.FakeTextMessage.repositories.MessageRepository;

public class ExportVideoVM extends AndroidViewModel {
    private MessageRepository mRepository;
    private ConversationRepository conversationRepo;
    public interface Callback {
        void onConversationLoaded(Conversation conversation);
        void onError(String error);
    }
    /**
     * Only one receiver exists; a later setCallback replaces the earlier one.
     */
    Callback callback;

    public ExportVideoVM(Application application) {
        super(application);
        mRepository = new MessageRepository(application);
        conversationRepo = new ConversationRepository(application);
    }

    /**
     * setCallback must come before this call, since both results go straight to the callback field
     * without a null check.
     */
    public void getConversation() {
        conversationRepo.getConversation(new OnEventListener<Conversation>() {
            @Override
            public void onSuccess(final Conversation conv) {
                // The repository's success and failure map one to one onto onConversationLoaded
                // and onError; the error text is passed on unchanged.
                callback.onConversationLoaded(conv);
            }

            @Override
            public void onFailure(String e) {
                callback.onError(e);
            }
        });
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

}
