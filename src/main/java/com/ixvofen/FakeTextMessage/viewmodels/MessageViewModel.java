/*
 * Exposes message storage to the UI by forwarding each call to one repository built from the
 * application. The live message list is fetched once at construction and cached. Creating a
 * message can first save an attached bitmap as a PNG file, then inserts the message and returns it
 * with its new id through the caller's listener.
 */
package com.ixvofen.FakeTextMessage.viewmodels;

import android.app.Application;
import android.graphics.Bitmap;
import android.util.Log;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;

import com.ixvofen.FakeTextMessage.OnEventListener;
import com.ixvofen.FakeTextMessage.entities.Message;
import com.ixvofen.FakeTextMessage.helpers.ImageHelper;
import com.ixvofen.FakeTextMessage.repositories.MessageRepository;

import java.util.List;

public class MessageViewModel extends AndroidViewModel {

    private MessageRepository mRepository;
    /**
     * Fetched once in the constructor, so every caller of getLiveMessageList observes the same
     * LiveData instance.
     */
    private final LiveData<List<Message>> messagesLiveList;

    public MessageViewModel(Application application) {
        super(application);
        mRepository = new MessageRepository(application);
        messagesLiveList = mRepository.getLiveMessageList();
    }

    public LiveData<List<Message>> getLiveMessageList() {
        return messagesLiveList;
    }

    public void getMessages(OnEventListener<List<Message>> onEventListener) {
        mRepository.getAllMessages(onEventListener);
    }

    /**
     * A null bitmap skips the image save and leaves imageName null on the stored message.
     */
    public void newMessage(String messageText, boolean sent, Bitmap bitmap, OnEventListener<Message> onEventListener) {
        //attach image
        String imageName=null;
        if(bitmap!=null){
            // The file name is the current time in milliseconds plus ".png". Only this name is
            // kept on the message; the bitmap itself goes to the "images" directory.
            imageName = System.currentTimeMillis() + ".png";
            ImageHelper imageHelper = new ImageHelper(getApplication().getBaseContext());
            imageHelper.setFileName(imageName).setDirectoryName("images").save(bitmap);
        }
        //Save message
        final Message message=new Message();
        message.message = messageText;
        message.sent = sent;
        message.sentTimestamp = System.currentTimeMillis();
        message.imageName = imageName;
        mRepository.insert(message, new OnEventListener<Long>() {
            @Override
            public void onSuccess(Long id) {
                Log.d("data", "Inserted id:" + id);
                // The repository's generated id is written into the local message before
                // forwarding, so the listener receives the message with its id.
                message.id=id;
                onEventListener.onSuccess(message);
            }

            @Override
            public void onFailure(String message) {
                onEventListener.onFailure(message);
            }
        });

    }

    public void remove(long id, OnEventListener<Long> onEventListener) {
        mRepository.remove(id, onEventListener);
    }

    public void removeAll(OnEventListener<Long> onEventListener) {
        mRepository.removeAll(onEventListener);
    }

    public void changeText(long id, String text, OnEventListener<Long> onEventListener) {
        mRepository.changeText(id, text, onEventListener);
    }

    public void changeTime(long id, long timestamp, OnEventListener<Long> onEventListener) {
        mRepository.changeTime(id, timestamp, onEventListener);
    }

    public void count(OnEventListener<Long> onEventListener) {
        mRepository.count(onEventListener);
    }

}
