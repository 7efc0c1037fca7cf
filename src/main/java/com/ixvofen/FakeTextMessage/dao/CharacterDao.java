/*
 * Synchronous Room queries over the characters table; every call must run off the main thread.
 */
package com.ixvofen.FakeTextMessage.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.Update;

import com.ixvofen.FakeTextMessage.entities.Character;

import java.util.List;

@Dao
public interface CharacterDao {
    /**
     * Zero when the table is empty.
     */
    @Query("SELECT COUNT(*) FROM characters")
    long count();

    @Query("SELECT * FROM characters ORDER BY id")
    List<Character> getAllCharacters();

    /**
     * Null when no character has this id.
     */
    @Query("SELECT * FROM characters WHERE id = :id")
    Character getCharacter(long id);

    /**
     * Returns the row id Room assigns to the new row.
     */
    @Insert
    long insert(Character character);

    /**
     * An id with no row deletes nothing and does not throw.
     */
    @Query("DELETE FROM characters WHERE id = :id")
    void delete(long id);

    @Query("DELETE FROM characters")
    void deleteAll();

    /**
     * Finds the row by the entity's primary key.
     */
    @Update
    void update(Character character);
}
