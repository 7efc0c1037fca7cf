/*
 * Manages conversations and their messages through Room's conversation, character and message
 * DAOs, with the current conversation id held in PrefDao. getConversation is the main read. It
 * resolves the stored id, falls back to the first existing conversation or creates a sample one,
 * and saves that id back. It then returns the conversation with its messages linked to their
 * characters. The static helpers use MyRoomDatabase.INSTANCE directly on the calling thread. The
 * instance methods run their work through DaoAsync with the caller's listener.
 */
package com.ixvofen.FakeTextMessage.repositories;

import android.app.Application;

import com.ixvofen.FakeTextMessage.DaoAsync;
import com.ixvofen.FakeTextMessage.MyRoomDatabase;
import com.ixvofen.FakeTextMessage.OnEventListener;
import com.ixvofen.FakeTextMessage.R;
import com.ixvofen.FakeTextMessage.dao.CharacterDao;
import com.ixvofen.FakeTextMessage.dao.ConversationDao;
import com.ixvofen.FakeTextMessage.dao.MessageDao;
import com.ixvofen.FakeTextMessage.dao.PrefDao;
import com.ixvofen.FakeTextMessage.entities.Character;
import com.ixvofen.FakeTextMessage.entities.Conversation;
import com.ixvofen.FakeTextMessage.entities.Message;

import java.util.Hashtable;
import java.util.List;

public class ConversationRepository {
    private ConversationDao conversationDao;
    private CharacterDao characterDao;
    private MessageDao messageDao;
    PrefDao prefDao;

    public ConversationRepository(Application application) {
        MyRoomDatabase db = MyRoomDatabase.getDatabase(application);
        conversationDao = db.conversationDao();
        characterDao = db.characterDao();
        messageDao = db.messageDao();
        prefDao = new PrefDao((application.getApplicationContext()));
    }

    /**
     * Creates a conversation named "Untitled Chat" and seven sample messages from string
     * resources, in the order shown, with sent flags true, false, true, true, false, true, true,
     * and returns the new id. MyRoomDatabase.INSTANCE must already be set, or the field access
     * throws NullPointerException.
     */
    public static long generateConversationSync() {
        //create conversation
        Conversation conversation = new Conversation();
        conversation.name = "Untitled Chat";
        long conversationId = MyRoomDatabase.INSTANCE.conversationDao().insert(conversation);
        //insert sample messages
        insertSyc(MyRoomDatabase.INSTANCE.context.getString(R.string.chat1_message1),true,conversationId);
        insertSyc(MyRoomDatabase.INSTANCE.context.getString(R.string.chat1_message2),false,conversationId);
        insertSyc(MyRoomDatabase.INSTANCE.context.getString(R.string.chat1_message3),true,conversationId);
        insertSyc(MyRoomDatabase.INSTANCE.context.getString(R.string.chat1_message4),true,conversationId);
        insertSyc(MyRoomDatabase.INSTANCE.context.getString(R.string.chat1_message5),false,conversationId);
        insertSyc(MyRoomDatabase.INSTANCE.context.getString(R.string.chat1_message6),true,conversationId);
        insertSyc(MyRoomDatabase.INSTANCE.context.getString(R.string.chat1_message7),true,conversationId);
        return conversationId;
    }

    /**
     * Used when the stored id is unset or stale: returns the first conversation's id, or, when
     * none exists, the id of a newly generated sample conversation.
     */
    private long getFallbackConversation() {
        Conversation first = conversationDao.getFirst();
        if (first != null) {
            return first.id;
        } else {
            return generateConversationSync();
        }
    }

    /**
     * Writes one message stamped with the current time in milliseconds. The seven sample calls run
     * back to back, so their timestamps can be equal or only a few milliseconds apart.
     */
    public static  void insertSyc(String message, boolean sent, long conversationId){
        Message m = new Message();
        m.message = message;
        m.sent = sent;
        m.conversationId = conversationId;
        m.sentTimestamp = System.currentTimeMillis();
        MyRoomDatabase.INSTANCE.messageDao().insert(m);

    }

    public void deleteConversation(long id, OnEventListener<Long> eventListener) {
        new DaoAsync<Long>(eventListener) {
            @Override
            protected Long doAsync() {
                // The last remaining conversation is never deleted: with a count of 1 nothing
                // happens, yet the listener still receives null. The conversation row goes first,
                // then its messages by conversation id.
                if (conversationDao.count() > 1) {
                    conversationDao.delete(id);
                    messageDao.deleteAll(id);
                }
                return null;
            }
        }.start();
    }

    public void getAllConversations(OnEventListener<List<Conversation>> eventListener) {
        new DaoAsync<List<Conversation>>(eventListener) {
            @Override
            protected List<Conversation> doAsync() {
                return conversationDao.getAll();
            }
        }.start();
    }

    public void getConversation(OnEventListener<Conversation> eventListener) {
        new DaoAsync<Conversation>(eventListener) {
            @Override
            protected Conversation doAsync() {
                // Id 0 means no conversation has been chosen. A fallback is found and saved so
                // that later calls, including removeAllMessages, use it.
                long currentId = prefDao.getCurrentConversationId();
                if (currentId == 0) {
                    currentId = getFallbackConversation();
                    prefDao.setConversationId(currentId);
                }
                Conversation conversation = conversationDao.getById(currentId);
                // The stored id can point at a conversation that was deleted; then the fallback is
                // saved and loaded instead.
                if (conversation == null) {
                    currentId = getFallbackConversation();
                    prefDao.setConversationId(currentId);
                    conversation = conversationDao.getById(currentId);
                }
                //get all characters
                List<Character> characters = characterDao.getAllCharacters();
                // Characters are indexed by id once, so each message's lookup is a table get
                // rather than a query per message.
                Hashtable<Long, Character> characterHashtable = new Hashtable<>();
                Character character;
                for (int i = 0; i < characters.size(); i++) {
                    character = characters.get(i);
                    characterHashtable.put(character.id, character);
                }
                //get all messages
                List<Message> messages = messageDao.getAllMessages(currentId);
                for (Message m : messages) {
                    // Messages without a character id keep their character unset, and an id
                    // missing from the table yields null from get.
                    if (m.characterId != null) {
                        m.character = characterHashtable.get(m.characterId);
                    }
                }
                conversation.setMessages(messages);
                return conversation;
            }
        }.start();
    }

    /**
     * Despite the name, the listener receives the whole Conversation from getFirst, not an id.
     */
    public void getFirstConversationId(OnEventListener<Conversation> eventListener) {
        new DaoAsync<Conversation>(eventListener) {
            @Override
            protected Conversation doAsync() {
                return conversationDao.getFirst();
            }
        }.start();
    }

    public void newConversation(String title, OnEventListener<Long> eventListener) {
        new DaoAsync<Long>(eventListener) {
            @Override
            protected Long doAsync() {
                Conversation conversation = new Conversation();
                // A null or empty title gives "Untitled Chat N" with N = count + 1; for example, 2
                // existing chats give "Untitled Chat 3". After deletions, N can repeat a name.
                // The listener receives null, not the new id.
                conversation.name = title == null || title.isEmpty() ? "Untitled Chat " + (conversationDao.count() + 1) : title;
                // The new conversation does not become current, because the id stored in PrefDao
                // is left unchanged.
                conversationDao.insert(conversation);
                return null;
            }
        }.start();
    }

    public void removeAllMessages(OnEventListener<Long> eventListener) {
        new DaoAsync<Long>(eventListener) {
            @Override
            protected Long doAsync() {
                // Uses the stored id as is, without the fallback that getConversation applies, so
                // with no current conversation set the delete runs for id 0.
                long currentId = prefDao.getCurrentConversationId();
                messageDao.deleteAll(currentId);
                return null;
            }
        }.start();
    }


    public void updateConversation(final Conversation conversation, OnEventListener<Long> eventListener) {
        new DaoAsync<Long>(eventListener) {
            @Override
            protected Long doAsync() {
                // The whole entity is written back, so the fields of the passed object overwrite
                // the stored row; the listener receives null.
                conversationDao.update(conversation);
                return null;
            }
        }.start();
    }
}
