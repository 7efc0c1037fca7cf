/*
 * Checks the storage rules beneath the chat screens by calling the repositories directly and
 * reading back through them and PrefDao. These cover the sample chat made when none exist, which
 * chat becomes current after deletes, how selected characters are saved, and message order. Host
 * is built before the repositories, so each test starts on a freshly opened database.
 */
package com.ixvofen.FakeTextMessage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.ixvofen.FakeTextMessage.dao.PrefDao;
import com.ixvofen.FakeTextMessage.entities.Character;
import com.ixvofen.FakeTextMessage.entities.Conversation;
import com.ixvofen.FakeTextMessage.entities.Message;
import com.ixvofen.FakeTextMessage.entities.SelectedCharacters;
import com.ixvofen.FakeTextMessage.repositories.CharacterRepository;
import com.ixvofen.FakeTextMessage.repositories.ConversationRepository;
import com.ixvofen.FakeTextMessage.repositories.MessageRepository;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The data rules the chat jobs rest on, through the app's repositories. */
@RunWith(RobolectricTestRunner.class)
public class DataRulesTest {
    final Host host = new Host();
    final ConversationRepository conversations = new ConversationRepository(Host.app());
    final CharacterRepository characters = new CharacterRepository(Host.app());
    final MessageRepository messages = new MessageRepository(Host.app());
    final PrefDao prefs = new PrefDao(Host.app());

    /**
     * Message texts in the order the repository returned them, so the list comparisons below check
     * ordering.
     */
    static List<String> texts(Conversation conversation) {
        List<String> texts = new ArrayList<>();
        for (Message m : conversation.messages) texts.add(m.message);
        return texts;
    }

    @Test
    public void withoutConversationsASampleChatIsMadeOnceAndBecomesCurrent() {
        // On an empty database, the first read creates the sample chat with seven messages and
        // stores its id as current.
        Conversation first = host.get(conversations::getConversation);
        assertEquals("Untitled Chat", first.name);
        assertEquals(7, first.messages.size());
        assertEquals(Host.app().getString(R.string.chat1_message1), first.messages.get(0).message);
        assertEquals(first.id, prefs.getCurrentConversationId());

        // A second read returns that same chat instead of making another.
        Conversation again = host.get(conversations::getConversation);
        assertEquals(first.id, again.id);
        assertEquals(1, host.get(conversations::getAllConversations).size());
    }

    @Test
    public void aDeletedCurrentConversationIsReplacedByTheFirstOne() {
        Conversation sample = host.get(conversations::getConversation);
        // After a delete with only one chat stored, one chat with seven messages is still there.
        host.<Long>get(l -> conversations.deleteConversation(sample.id, l));
        assertEquals("the last conversation stays", 1, host.get(conversations::getAllConversations).size());
        assertEquals(7, host.get(conversations::getConversation).messages.size());

        host.<Long>get(l -> conversations.newConversation("Second", l));
        // With two chats the delete goes through. The current id still names the deleted chat, so
        // the read falls back to the first remaining chat, "Second", which has no messages.
        host.<Long>get(l -> conversations.deleteConversation(sample.id, l));
        List<Conversation> left = host.get(conversations::getAllConversations);
        assertEquals(1, left.size());
        assertEquals("Second", left.get(0).name);
        Conversation current = host.get(conversations::getConversation);
        assertEquals("a stored id of a deleted chat falls back to the first one", left.get(0).id, current.id);
        assertEquals(0, current.messages.size());
    }

    @Test
    public void selectedCharactersAreStoredByIdAndNoneAsZero() {
        Character c = Character.generateCharacter();
        c.id = host.get(l -> characters.insert(c, l));
        // Selections are stored in PrefDao as character ids, and null is stored as 0.
        characters.setSelectedRightCharacter(c);
        characters.setSelectedLeftCharacter(null);
        assertEquals(c.id, prefs.getSelectedRightCharId());
        assertEquals(0, prefs.getSelectedLeftCharId());
        SelectedCharacters selected = host.get(characters::getSelectedChars);
        assertEquals(c.name, selected.right.name);
        assertNull(selected.left);

        // Once the character is removed, its stored id resolves to no character.
        host.<Long>get(l -> characters.remove(c.id, l));
        assertNull("a deleted character is no longer selected", host.get(characters::getSelectedChars).right);
    }

    @Test
    public void messagesComeInTheOrderOfTheirTime() {
        long conversationId = host.get(conversations::getConversation).id;
        // Clears the sample messages so only the three inserted below remain.
        host.get(conversations::removeAllMessages);
        long[] ids = new long[3];
        // Inserted as 3000, 1000, 2000, yet read back sorted by sentTimestamp as 1000, 2000, 3000.
        long[] times = {3000, 1000, 2000};
        for (int i = 0; i < 3; i++) {
            Message m = new Message();
            m.message = "t" + times[i];
            m.conversationId = conversationId;
            m.sentTimestamp = times[i];
            ids[i] = host.get(l -> messages.insert(m, l));
        }
        assertEquals(List.of("t1000", "t2000", "t3000"), texts(host.get(conversations::getConversation)));

        // Moving the first inserted message from 3000 to 500 puts it ahead of the others.
        host.<Long>get(l -> messages.changeTime(ids[0], 500, l));
        assertEquals(List.of("t3000", "t1000", "t2000"), texts(host.get(conversations::getConversation)));
    }
}
