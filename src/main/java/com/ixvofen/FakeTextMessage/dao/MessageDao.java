/*
 * Room access to messages: one observable query over all conversations, and synchronous reads,
 * counts and edits that must run off the main thread.
 */
package com.ixvofen.FakeTextMessage.dao;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;

import com.ixvofen.FakeTextMessage.entities.Message;

import java.util.List;

/**
 * Messages are listed in the order they were sent, then in the order they were stored.
 */
@Dao
public interface MessageDao {
    /**
     * Spans every conversation. Room re-runs the query and posts a new list whenever the messages
     * table changes.
     */
    @Query("SELECT * FROM messages ORDER BY sentTimestamp, id")
    LiveData<List<Message>> getLiveMessages();

    /**
     * Changes only the text. An unknown id updates no row.
     */
    @Query("UPDATE messages SET message = :text WHERE id = :id")
    void updateText(long id, String text);

    @Query("UPDATE messages SET sentTimestamp = :time WHERE id = :id")
    void updateTimestamp(long id, long time);

    @Query("SELECT COUNT(*) FROM messages")
    long count();

    @Insert
    long insert(Message message);

    @Query("DELETE FROM messages WHERE id = :id")
    void delete(long id);

    /**
     * Deletes only the messages of one conversation; a table-wide clear is not offered here.
     */
    @Query("DELETE FROM messages WHERE conversationId = :conversationId")
    void deleteAll(long conversationId);

    /**
     * Same ordering as the live query, returned once as a plain list for a single conversation.
     */
    @Query("SELECT * FROM messages WHERE conversationId = :conversationId ORDER BY sentTimestamp, id")
    List<Message> getAllMessages(long conversationId);
}
