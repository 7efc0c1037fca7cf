/*
 * Declares the Room schema of three entity tables at version 1 and exposes one DAO for each.
 * getDatabase lazily builds a single process-wide instance under a class lock and also stores the
 * application context on it.
 */
package com.ixvofen.FakeTextMessage;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;

import com.ixvofen.FakeTextMessage.dao.CharacterDao;
import com.ixvofen.FakeTextMessage.dao.ConversationDao;
import com.ixvofen.FakeTextMessage.dao.MessageDao;
import com.ixvofen.FakeTextMessage.entities.Character;
import com.ixvofen.FakeTextMessage.entities.Conversation;
import com.ixvofen.FakeTextMessage.entities.Message;

/**
 * The app's database of characters, conversations and messages. One instance is shared by all
 * repositories; context is the application context, used for the seeded sample messages.
 */
@Database(entities = {Character.class, Conversation.class, Message.class}, version = 1, exportSchema = false)
public abstract class MyRoomDatabase extends RoomDatabase {
    // Stays null until the first getDatabase call.
    public static MyRoomDatabase INSTANCE;
    public Context context;

    public abstract CharacterDao characterDao();

    public abstract ConversationDao conversationDao();

    public abstract MessageDao messageDao();

    public static MyRoomDatabase getDatabase(Context context) {
        // The lock keeps two threads from building separate databases at the same time.
        synchronized (MyRoomDatabase.class) {
            if (INSTANCE == null) {
                // The database file is named "fake_text_message". The builder does not allow
                // main-thread queries, so Room rejects DAO calls made on the main thread.
                INSTANCE = Room.databaseBuilder(context.getApplicationContext(), MyRoomDatabase.class, "fake_text_message").build();
                INSTANCE.context = context.getApplicationContext();
            }
        }
        return INSTANCE;
    }
}
