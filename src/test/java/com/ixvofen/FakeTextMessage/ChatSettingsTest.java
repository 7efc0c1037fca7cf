/*
 * Drives the app through Host from launch to the chat screen, then uses taps to work the
 * saved-chats list, the chat customising screen and the themes grid. Each test checks both what
 * the screens show and what the conversation repository and preferences hold afterwards. The
 * repository and PrefDao fields work on the same application as the screens, so their reads see
 * what the screens wrote. Every asynchronous repository call is awaited with host.get, which idles
 * the app until the callback has run.
 */
package com.ixvofen.FakeTextMessage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.textfield.TextInputLayout;
import com.ixvofen.FakeTextMessage.dao.PrefDao;
import com.ixvofen.FakeTextMessage.entities.Conversation;
import com.ixvofen.FakeTextMessage.repositories.ConversationRepository;
import com.ixvofen.FakeTextMessage.ui.TextEditorActivity;
import com.ixvofen.FakeTextMessage.ui.chats.ChatAdapter;
import com.ixvofen.FakeTextMessage.ui.chats.ChatsActivity;
import com.ixvofen.FakeTextMessage.ui.customiseChat.CustomiseChatActivity;
import com.ixvofen.FakeTextMessage.ui.main.MainActivity;
import com.ixvofen.FakeTextMessage.ui.main.MessengerFragment7;
import com.ixvofen.FakeTextMessage.ui.themes.ThemesActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.concurrent.CountDownLatch;

/** Saved chats, customising a chat, and the themes screen, reached from the chat screen. */
@RunWith(RobolectricTestRunner.class)
public class ChatSettingsTest {
    /**
     * Declared first so that its constructor closes an earlier test's database and clears the
     * purchase state before the repository and preferences below are built.
     */
    final Host host = new Host();
    final ConversationRepository conversations = new ConversationRepository(Host.app());
    final PrefDao prefs = new PrefDao(Host.app());

    /**
     * Every stored conversation, read through the asynchronous repository call and awaited.
     */
    List<Conversation> stored() {
        return host.get(conversations::getAllConversations);
    }

    /**
     * The visible pager page's toolbar title, which the chat screen sets to the current chat's
     * name.
     */
    static CharSequence title(MainActivity main) {
        return ((Toolbar) Host.page(main).getView().findViewById(R.id.toolbar)).getTitle();
    }

    @Test
    public void savedChatsAreOpenedDeletedAndAddedWithAPurchase() {
        MainActivity main = host.chat();
        // A second chat is added straight through the repository, so the list holds it and the
        // sample chat the chat screen loaded.
        host.<Long>get(l -> conversations.newConversation("Second", l));
        ChatsActivity chats = (ChatsActivity) host.tap(R.id.chats);
        RecyclerView list = chats.findViewById(R.id.list);
        host.idle();
        assertEquals(2, list.getAdapter().getItemCount());
        // Only the current chat's row shows the select mark; row 0 is the sample chat, which is
        // still current.
        assertEquals(View.VISIBLE, list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.select).getVisibility());
        assertEquals(View.GONE, list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.select).getVisibility());

        // Tapping row 1 returns to the same MainActivity rather than a new one, now showing the
        // empty chat "Second".
        assertEquals(main, host.tapItem(list, 1));
        assertEquals("Second", title(main));
        assertEquals(0, Host.messages(main).getAdapter().getItemCount());

        chats = (ChatsActivity) host.tap(R.id.chats);
        list = chats.findViewById(R.id.list);
        host.idle();
        // Deleting row 0 leaves only "Second", and the delete button of a chat that is the only
        // one left is disabled.
        host.tap(list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.delete_btn));
        assertEquals(1, stored().size());
        assertEquals("Second", stored().get(0).name);
        assertFalse("the last chat cannot be deleted", list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.delete_btn).isEnabled());
        // The row view is kept while the adapter is rebound with fresh data. Clicks sent right
        // after to that row must neither open the chat nor delete it, so settle still returns the
        // chats screen.
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        ((ChatAdapter) list.getAdapter()).setChats(stored());
        row.performClick();
        row.findViewById(R.id.delete_btn).performClick();
        assertEquals("a tap while the list is rebound is dropped", chats, host.settle());

        // Before setActivePurchaseForTest(true) is called, the new-chat button only asks for the
        // premium offering, which shows up in the log under the PremiumHelper tag. The chats
        // screen stays on top.
        host.tap(R.id.new_btn);
        assertTrue(Host.premiumCalls().contains("showPremiumOffering(ChatsActivity, New chat)"));
        assertEquals(chats, host.top());
        s6.d_2.setActivePurchaseForTest(true);
        // Once the purchase is set, the same button opens the text editor. Done returns to the
        // chats screen, and "Third" is stored after "Second", so the list has two rows and stored
        // index 1 is "Third".
        TextEditorActivity editor = (TextEditorActivity) host.tap(R.id.new_btn);
        ((EditText) editor.findViewById(R.id.text)).setText("Third");
        assertEquals(chats, host.tap(R.id.done_btn));
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Third", stored().get(1).name);
    }

    @Test
    public void deletingTheCurrentChatMakesTheFirstOneCurrent() {
        host.chat();
        long sample = host.get(conversations::getConversation).id;
        host.<Long>get(l -> conversations.newConversation("Second", l));
        host.<Long>get(l -> conversations.newConversation("Third", l));
        long third = stored().get(2).id;
        // Makes the newest chat current before the list is opened.
        prefs.setConversationId(third);
        ChatsActivity chats = (ChatsActivity) host.tap(R.id.chats);
        RecyclerView list = chats.findViewById(R.id.list);
        host.idle();
        // Deleting row 2, the current chat, moves the current id to the first stored chat, the
        // sample.
        host.tap(list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.delete_btn));
        assertEquals(sample, prefs.getCurrentConversationId());

        // Row 1 is not current, so deleting it must leave the current id on the sample.
        host.tap(list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.delete_btn));
        assertEquals("deleting another chat keeps the current one", sample, prefs.getCurrentConversationId());
    }

    @Test
    public void aNewChatWithoutATitleIsNumbered() {
        host.chat();
        s6.d_2.setActivePurchaseForTest(true);
        host.tap(R.id.chats);
        ((EditText) host.tap(R.id.new_btn).findViewById(R.id.text)).setText("");
        host.tap(R.id.done_btn);
        assertEquals("Untitled Chat 2", stored().get(1).name);
    }

    @Test
    public void theChatIsRenamedAndGetsABackgroundUntilItIsDeleted() throws Exception {
        MainActivity main = host.chat();
        // Tapping the visible page's toolbar opens the customise screen for the current chat.
        CustomiseChatActivity customise = (CustomiseChatActivity) host.tap(Host.page(main).getView().findViewById(R.id.toolbar));
        EditText name = ((TextInputLayout) customise.findViewById(R.id.contactNameTextView)).getEditText();
        assertEquals("Untitled Chat", name.getText().toString());
        name.setText("Night talk");
        // A 64x64 PNG written to the cache directory serves as the image another app's picker
        // returns below.
        File picked = new File(customise.getCacheDir(), "back.png");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The image button starts an intent outside the app, which Host keeps in external. reply
        // answers it with the file's URI and resumes the customise screen.
        host.tap(R.id.backImage);
        host.reply(Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        View delete = customise.findViewById(R.id.deleteBackBtn);
        // The delete button shows only after the picked image has been handled, which can take
        // several idle rounds, so the test polls for it.
        host.until(() -> delete.getVisibility() == View.VISIBLE);
        assertEquals(main, host.tap(R.id.saveBtn));

        Conversation saved = host.get(conversations::getConversation);
        assertEquals("Night talk", saved.name);
        // The stored copy's name starts with "back_", the chat id and an underscore, and the file
        // lives in the app_background directory.
        assertTrue(saved.backgroundImageName.startsWith("back_" + saved.id + "_"));
        File background = saved.getBackImageFile(main);
        assertTrue(background.getParentFile().getName().equals("app_background") && background.exists());
        assertEquals("Night talk", title(main));
        assertEquals(View.VISIBLE, Host.page(main).getView().findViewById(R.id.backImg).getVisibility());

        // Deleting the background and then closing without Save throws the change away: the stored
        // name and the file both stay.
        host.tap(R.id.settings);
        host.tap(R.id.deleteBackBtn);
        assertEquals("closing without Save keeps the background", main, host.tap(R.id.closeBtn));
        assertEquals(saved.backgroundImageName, host.get(conversations::getConversation).backgroundImageName);
        assertTrue(background.exists());

        // Delete followed by Save removes the file and the stored image name, and hides the page's
        // background view.
        host.tap(R.id.settings);
        host.tap(R.id.deleteBackBtn);
        host.tap(R.id.saveBtn);
        assertFalse(background.exists());
        assertFalse(host.get(conversations::getConversation).hasBackImg());
        assertEquals(View.GONE, Host.page(main).getView().findViewById(R.id.backImg).getVisibility());
    }

    @Test
    public void saveBeforeTheChatHasLoadedDoesNothing() {
        host.chat();
        // A background job blocks on this latch, so the customise screen has not loaded its chat
        // yet when Save is clicked; countDown then lets the work finish.
        CountDownLatch busy = new CountDownLatch(1);
        new DaoAsync<Void>(null) {
            @Override
            protected Void doAsync() {
                try {
                    busy.await();
                } catch (InterruptedException e) {
                    throw new AssertionError(e);
                }
                return null;
            }
        }.start();
        // Built with Robolectric directly rather than through Host, so whether it finishes is
        // checked by hand below.
        CustomiseChatActivity customise = Robolectric.buildActivity(CustomiseChatActivity.class).setup().get();
        customise.findViewById(R.id.saveBtn).performClick();
        busy.countDown();
        host.idle();
        // The early Save was ignored: the screen is still open, and the name field holds the
        // chat's name once loading completes.
        assertFalse(customise.isFinishing());
        assertEquals("Untitled Chat", ((TextInputLayout) customise.findViewById(R.id.contactNameTextView)).getEditText().getText().toString());
    }

    @Test
    public void aThemePickedOnTheThemesScreenShowsOnTheChatScreen() {
        MainActivity main = host.chat();
        ThemesActivity themes = (ThemesActivity) host.tap(R.id.themes);
        RecyclerView grid = themes.findViewById(R.id.list);
        host.idle();
        // The grid has ten themes, and position 7 is the one titled with R.string.theme_telegram.
        assertEquals(10, grid.getAdapter().getItemCount());
        View telegram = grid.findViewHolderForAdapterPosition(7).itemView;
        assertEquals(themes.getString(R.string.theme_telegram), ((TextView) telegram.findViewById(R.id.text)).getText());
        // Tapping its image closes the themes screen and stores theme id 7. The pager's page
        // position is the theme id, so it moves to page 7, which is MessengerFragment7.
        assertEquals(main, host.tap(telegram.findViewById(R.id.img)));
        assertEquals(7, prefs.getThemeId());
        assertEquals(7, ((ViewPager) main.findViewById(R.id.vpPager)).getCurrentItem());
        assertTrue(Host.page(main) instanceof MessengerFragment7);
    }
}
