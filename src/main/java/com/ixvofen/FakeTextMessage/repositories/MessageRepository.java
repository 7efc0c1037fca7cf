/*
 * Wraps Room's MessageDao for single-message edits, inserts, removals and a count, each run
 * through DaoAsync with the caller's listener. It also exposes one LiveData list of messages. That
 * LiveData is fetched once in the constructor, so every caller of getLiveMessageList shares the
 * same observable instance.
 */
package com.ixvofen.FakeTextMessage.repositories;

import android.app.Application;

import androidx.lifecycle.LiveData;

import com.ixvofen.FakeTextMessage.DaoAsync;
import com.ixvofen.FakeTextMessage.MyRoomDatabase;
import com.ixvofen.FakeTextMessage.OnEventListener;
import com.ixvofen.FakeTextMessage.dao.MessageDao;
import com.ixvofen.FakeTextMessage.entities.Message;

import java.util.List;

public class MessageRepository {

    private MessageDao messageDao;
    private List<Message> allMessages;
    private final LiveData<List<Message>> messagesLiveList;

    public MessageRepository(Application application) {
        MyRoomDatabase db = MyRoomDatabase.getDatabase(application);
        messageDao = db.messageDao();
        // Fetched once and kept in a final field, so no later call creates a new query.
        messagesLiveList = db.messageDao().getLiveMessages();
    }

    /**
     * change message's text
     *
     * @param messageId
     * @param newContent
     * @param eventListener
     */
    public void changeText(final long messageId, final String newContent, OnEventListener<Long> eventListener) {
        new DaoAsync<Long>(eventListener) {
            @Override
            protected Long doAsync() {
                // Changes only the text by id, with no read first; the listener receives null
                // whether or not a row matched.
                messageDao.updateText(messageId, newContent);
                return null;
            }
        }.start();
    }

    /**
     * change message's time
     *
     * @param messageId
     * @param newTime
     * @param eventListener
     */
    public void changeTime(final long messageId, final long newTime, OnEventListener<Long> eventListener) {
        new DaoAsync<Long>(eventListener) {
            @Override
            protected Long doAsync() {
                // Changes only the timestamp by id, in the same way as changeText; the listener
                // receives null.
                messageDao.updateTimestamp(messageId, newTime);
                return null;
            }
        }.start();
    }


    /**
     * count total number of messages
     *
     * @param eventListener
     */
    public void count(OnEventListener<Long> eventListener) {
        new DaoAsync<Long>(eventListener) {
            @Override
            protected Long doAsync() {
                // The listener receives the DAO's count, boxed to Long.
                long count = messageDao.count();
                return count;
            }
        }.start();
    }

    public LiveData<List<Message>> getLiveMessageList() {
        return messagesLiveList;
    }

    /**
     * insert message
     *
     * @param message
     */
    public void insert(Message message, OnEventListener<Long> eventListener) {
        new DaoAsync<Long>(eventListener) {
            @Override
            protected Long doAsync() {
                // The listener receives the Long that MessageDao.insert returns.
                return messageDao.insert(message);
            }
        }.start();
    }

    /**
     * remove message
     *
     * @param id
     * @param eventListener
     */
    public void remove(final long id, OnEventListener<Long> eventListener) {
        new DaoAsync<Long>(eventListener) {
            @Override
            protected Long doAsync() {
                // Deletes by id; the listener receives null, so a missing id reports the same as a
                // removed one.
                messageDao.delete(id);
                return null;
            }
        }.start();
    }
}
