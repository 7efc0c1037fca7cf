/*
 * Synchronous Room access to the conversations table, ordered by id wherever a list or first row
 * is read.
 */
package com.ixvofen.FakeTextMessage.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.Update;

import com.ixvofen.FakeTextMessage.entities.Conversation;

import java.util.List;

@Dao
public interface ConversationDao {
    /**
     * Returns the new row's id.
     */
    @Insert
    long insert(Conversation conversation);

    /**
     * The oldest conversation, or null when there is none.
     */
    @Query("SELECT * FROM conversations ORDER BY id LIMIT 1")
    Conversation getFirst();

    /**
     * Returned as int, unlike the long counts of the other two DAOs.
     */
    @Query("SELECT COUNT(*) FROM conversations")
    int count();

    @Query("DELETE FROM conversations WHERE id = :id")
    void delete(long id);

    @Query("SELECT * FROM conversations ORDER BY id")
    List<Conversation> getAll();

    /**
     * Null when no conversation has this id.
     */
    @Query("SELECT * FROM conversations WHERE id = :id")
    Conversation getById(long id);

    /**
     * Matches the stored row by the entity's primary key.
     */
    @Update
    void update(Conversation conversation);
}
