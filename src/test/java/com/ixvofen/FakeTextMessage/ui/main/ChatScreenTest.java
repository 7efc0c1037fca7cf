/*
 * Tests the chat screen's everyday jobs through Host. These cover choosing characters, sending
 * messages with their sounds, attaching images, editing messages from their menu, clearing,
 * swiping themes, and the premium prompts. Each test starts from the stored sample conversation of
 * seven messages. Results are read back from the repositories and PrefDao rather than only from
 * views, so the assertions check what was stored. Premium prompts, interstitial ads and settings
 * are checked as strings recorded in Host.premiumCalls(). A purchase is switched on partway
 * through some tests to compare behaviour before and after.
 */
package com.ixvofen.FakeTextMessage.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.ixvofen.FakeTextMessage.Config;
import com.ixvofen.FakeTextMessage.Host;
import com.ixvofen.FakeTextMessage.R;
import com.ixvofen.FakeTextMessage.dao.PrefDao;
import com.ixvofen.FakeTextMessage.entities.Character;
import com.ixvofen.FakeTextMessage.entities.Conversation;
import com.ixvofen.FakeTextMessage.entities.Message;
import com.ixvofen.FakeTextMessage.repositories.CharacterRepository;
import com.ixvofen.FakeTextMessage.repositories.ConversationRepository;
import com.ixvofen.FakeTextMessage.repositories.ThemeRepository;
import com.ixvofen.FakeTextMessage.ui.characters.CharactersActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/** The jobs of the chat screen, as a user does them. */
@RunWith(RobolectricTestRunner.class)
public class ChatScreenTest {
    /**
     * A new Host for every test, since JUnit makes a new instance for each test method.
     */
    final Host host = new Host();
    final CharacterRepository characters = new CharacterRepository(Host.app());
    final PrefDao prefs = new PrefDao(Host.app());

    /**
     * Every media source reports a 400 ms duration and no preparation delay, so message sounds can
     * be prepared and started in the shadow player.
     */
    @Before
    public void sounds() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(400, 0));
    }

    /**
     * Inserts through the repository and keeps the id it reports, so the tests can compare stored
     * message character ids with it.
     */
    Character character(String name, int soundId) {
        Character c = Character.generateCharacter();
        c.name = name;
        c.soundId = soundId;
        c.id = host.get(l -> characters.insert(c, l));
        return c;
    }

    /**
     * Reloads the conversation from the repository on each call, so assertions see stored state
     * and not just the adapter.
     */
    Conversation conversation() {
        return host.get(new ConversationRepository(Host.app())::getConversation);
    }

    /**
     * Throws IndexOutOfBoundsException if the conversation is empty. Callers use it only after
     * sending.
     */
    Message last() {
        List<Message> messages = conversation().messages;
        return messages.get(messages.size() - 1);
    }

    /**
     * Taps the embedded send button first, then the chosen side's button. The side decides which
     * character writes the message and whether it counts as sent.
     */
    void send(MainActivity main, String text, int button) {
        MessengerFragment page = Host.page(main);
        page.messageInput.setText(text);
        host.tap(page.getView().findViewById(R.id.sendBtnEmbed));
        host.tap(page.getView().findViewById(button));
    }

    /**
     * A cleared preview holds no drawable or one that is not a BitmapDrawable with a bitmap, so
     * this is false for it.
     */
    static boolean shows(ImageView view) {
        return view.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) view.getDrawable()).getBitmap() != null;
    }

    /**
     * Opens the row's menu with a tap and takes the newest dialog as that menu.
     */
    MaterialDialog messageMenu(MainActivity main, int position) {
        host.tapItem(Host.messages(main), position);
        return (MaterialDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * In the character grid, position 0 clears the side's choice and position 1 picks Alice.
     */
    @Test
    public void charactersArePickedForEachSideFromTheMenu() {
        Character alice = character("Alice", 0);
        character("Bob", 0);
        MainActivity main = host.chat();
        View menu = main.findViewById(R.id.character_select_layout);
        RecyclerView grid = main.findViewById(R.id.character_list);

        host.tap(R.id.editChar1);
        assertEquals(View.VISIBLE, menu.getVisibility());
        assertEquals(main.getString(R.string.left_character), ((TextView) main.findViewById(R.id.select_character_title)).getText());
        host.tapItem(grid, 1);
        assertEquals(View.GONE, menu.getVisibility());
        assertEquals(alice.id, prefs.getSelectedLeftCharId());
        assertEquals("Alice", ((TextView) main.findViewById(R.id.char1Name)).getText());
        assertEquals(View.VISIBLE, main.findViewById(R.id.char1Img).getVisibility());

        host.tap(R.id.editChar1);
        host.tapItem(grid, 0);
        // Clearing stores id 0 and shows the tap-to-select text instead of a name.
        assertEquals(0, prefs.getSelectedLeftCharId());
        assertEquals(main.getString(R.string.tap_to_select), ((TextView) main.findViewById(R.id.char1Name)).getText());

        host.tap(R.id.editChar2);
        // Back while the menu is open leaves MainActivity on top and only hides the menu.
        assertEquals("back closes the menu first", main, host.back());
        assertEquals(View.GONE, menu.getVisibility());

        host.tap(R.id.editChar2);
        // Position 3, past the rows picked above, opens CharactersActivity. So does the
        // new-character button.
        assertTrue(host.tapItem(grid, 3) instanceof CharactersActivity);
        host.back();
        host.tap(R.id.editChar2);
        assertTrue(host.tap(R.id.new_character_btn) instanceof CharactersActivity);
    }

    /**
     * The right character sends and the left receives.
     */
    @Test
    public void aMessageIsWrittenForTheRightOrTheLeftCharacter() {
        Character left = character("Alice", 0);
        Character right = character("Bob", 2);
        characters.setSelectedLeftCharacter(left);
        characters.setSelectedRightCharacter(right);
        MainActivity main = host.chat();

        send(main, "Hello", R.id.sendBtn);
        // The seven sample messages plus the new one make 8 rows.
        assertEquals(8, Host.messages(main).getAdapter().getItemCount());
        assertEquals("", Host.page(main).messageInput.getText().toString());
        Message sent = last();
        assertEquals("Hello", sent.message);
        assertTrue(sent.sent);
        assertEquals(right.id, (long) sent.characterId);
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(main.mediaPlayer).getState());
        // Bob has soundId 2 and plays SOUND_RES[1], so a sound id picks the entry one below it.
        assertEquals(Config.SOUND_RES[1], shadowOf(main.mediaPlayer).getSourceResId());

        send(main, "Hi", R.id.receiveBtn);
        assertFalse(last().sent);
        assertEquals(left.id, (long) last().characterId);

        send(main, "", R.id.sendBtn);
        // 7 samples plus Hello and Hi make 9. The empty send added nothing.
        assertEquals("empty text stores nothing", 9, conversation().messages.size());

        // The character buttons next to the input send the typed text directly: char2 for the
        // right character and char1 for the left.
        Host.page(main).messageInput.setText("From the keyboard bar");
        host.tap(R.id.char2Btn);
        assertEquals("From the keyboard bar", last().message);
        assertEquals(right.id, (long) last().characterId);
        Host.page(main).messageInput.setText("And back");
        host.tap(R.id.char1Btn);
        assertEquals(left.id, (long) last().characterId);
    }

    /**
     * Without a purchase, tapping attach only records a premium offering and starts no picker.
     */
    @Test
    public void anImageIsAttachedOnlyWithAPurchase() throws Exception {
        MainActivity main = host.chat();
        ImageView attach = Host.page(main).getView().findViewById(R.id.attachImage);
        host.tap(attach);
        assertTrue(Host.premiumCalls().contains("showPremiumOffering(MainActivity, Attach Image)"));
        assertTrue(host.external.isEmpty());

        // From here on the same tap is expected to start the image picker.
        s6.d_2.setActivePurchaseForTest(true);
        File picked = new File(main.getCacheDir(), "picked.png");
        // A real 40 by 40 PNG in the cache gives the picker result a file the screen can decode.
        try (FileOutputStream out = new FileOutputStream(picked)) {
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ImageView preview = Host.page(main).getView().findViewById(R.id.currentImg);
        host.tap(attach);
        // Index 0 is the picker, because the earlier tap started nothing external.
        assertEquals(MediaStore.ACTION_PICK_IMAGES, host.external.get(0).getAction());
        host.reply(Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        host.until(() -> shows(preview));
        host.tap(preview);
        assertFalse("tapping the preview drops the image", shows(preview));

        host.tap(attach);
        host.reply(Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        host.until(() -> shows(preview));
        // Sending with an image attached clears the preview. It also stores the image under the
        // message's imageName in the app's private images directory.
        send(main, "Look", R.id.sendBtn);
        assertFalse(shows(preview));
        assertNotNull(last().imageName);
        assertTrue(new File(main.getDir("images", 0), last().imageName).exists());
    }

    /**
     * The menu's entries are: 0 removes the message, 1 retimes it, 2 rewrites it, 3 empties the
     * whole list.
     */
    @Test
    public void aMessageIsRemovedRetimedRewrittenFromItsMenu() {
        MainActivity main = host.chat();
        long firstId = conversation().messages.get(0).id;
        // Row 6 is the last of the seven sample messages.
        View row = Host.messages(main).findViewHolderForAdapterPosition(6).itemView;
        int shown = ShadowDialog.getShownDialogs().size();
        long down = SystemClock.uptimeMillis();
        // A down event, the clock moved past the long-press timeout by 100 ms, then an up event at
        // the same point make a long press.
        row.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 5, 5, 0));
        host.later(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
        row.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 5, 5, 0));
        host.idle();
        // Exactly one more dialog must be shown, so the long press does not also open the menu
        // through the tap path.
        assertEquals("a long press opens the menu once", shown + 1, ShadowDialog.getShownDialogs().size());

        host.tapItem(messageMenu(main, 0).getRecyclerView(), 0);
        assertEquals(6, Host.messages(main).getAdapter().getItemCount());
        // Removing the first message leaves 6 rows, and a different message is now first.
        assertFalse(conversation().messages.get(0).id == firstId);

        MaterialDialog menu = messageMenu(main, 0);
        host.tapItem(menu.getRecyclerView(), 2);
        MaterialDialog input = (MaterialDialog) ShadowDialog.getLatestDialog();
        input.getInputEditText().setText("Rewritten");
        host.tap(input.getActionButton(DialogAction.POSITIVE));
        assertEquals("Rewritten", conversation().messages.get(0).message);
        // The rewrite must reach both the stored conversation and the adapter's copy.
        assertEquals("Rewritten", ((MessageAdapter) Host.messages(main).getAdapter()).getMessage(0).message);

        long rewritten = conversation().messages.get(0).id;
        host.tapItem(messageMenu(main, 0).getRecyclerView(), 1);
        // Retiming shows a date picker, and confirming it shows a time picker.
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        date.updateDate(2030, Calendar.MARCH, 4);
        host.tap(date.getButton(DialogInterface.BUTTON_POSITIVE));
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(10, 30);
        host.tap(time.getButton(DialogInterface.BUTTON_POSITIVE));
        Message moved = last();
        // Messages are kept in time order, so the later time moves the retimed message to the end
        // where last() finds it. The year, hour and minute are read in the default time zone.
        assertEquals("the later time moves it to the end", rewritten, moved.id);
        Calendar when = Calendar.getInstance();
        when.setTimeInMillis(moved.sentTimestamp);
        assertEquals(2030, when.get(Calendar.YEAR));
        assertEquals(10, when.get(Calendar.HOUR_OF_DAY));
        assertEquals(30, when.get(Calendar.MINUTE));

        host.tapItem(messageMenu(main, 0).getRecyclerView(), 3);
        // The fourth entry empties the list, so all six remaining rows go.
        assertEquals(0, Host.messages(main).getAdapter().getItemCount());
    }

    @Test
    public void clearingRemovesAllMessagesAndShowsAnAdOnlyWithoutPurchase() {
        MainActivity main = host.chat();
        host.tap(R.id.clear);
        assertEquals(0, conversation().messages.size());
        assertEquals(0, Host.messages(main).getAdapter().getItemCount());
        assertTrue(Host.premiumCalls().contains("showInterstitialAd(MainActivity)"));

        send(main, "Again", R.id.sendBtn);
        s6.d_2.setActivePurchaseForTest(true);
        int calls = Host.premiumCalls().size();
        host.tap(R.id.clear);
        assertEquals(0, conversation().messages.size());
        // Only calls recorded after the second clear are checked, because the list still holds the
        // first clear's ad.
        assertFalse(Host.premiumCalls().subList(calls, Host.premiumCalls().size()).contains("showInterstitialAd(MainActivity)"));
    }

    /**
     * Page index equals theme id. Index 0 shows MessengerFragment8, indexes 1 to 7 show fragments
     * 1 to 7, and indexes 8 and 9 show 9 and 10, which share menu_main8.
     */
    @Test
    public void eachSwipedPageShowsItsThemeAndTheChosenThemeComesBack() {
        Class<?>[] pages = {MessengerFragment8.class, MessengerFragment1.class, MessengerFragment2.class, MessengerFragment3.class,
                MessengerFragment4.class, MessengerFragment5.class, MessengerFragment6.class, MessengerFragment7.class,
                MessengerFragment9.class, MessengerFragment10.class};
        int[] menus = {R.menu.menu_main, R.menu.messenger, R.menu.messenger_v2, R.menu.messenger_v3, R.menu.menu_main4,
                R.menu.menu_main5, R.menu.menu_main6, R.menu.menu_main7, R.menu.menu_main8, R.menu.menu_main8};
        MainActivity main = host.chat();
        ViewPager pager = main.findViewById(R.id.vpPager);
        for (int theme = 0; theme < 10; theme++) {
            pager.setCurrentItem(theme);
            // Settling after the swipe lets the page, stored theme and backgrounds update before
            // they are read.
            host.settle();
            MessengerFragment page = Host.page(main);
            int color = ThemeRepository.getTheme(main, theme).primaryColor;
            assertEquals(pages[theme], page.getClass());
            assertEquals(theme, prefs.getThemeId());
            assertEquals(color, ((ColorDrawable) main.findViewById(R.id.messengerBack).getBackground()).getColor());
            Toolbar toolbar = page.getView().findViewById(R.id.toolbar);
            assertEquals("the layout of the theme", color, ((ColorDrawable) toolbar.getBackground()).getColor());
            // The toolbar's item ids must match the theme's menu resource, in the same order.
            assertEquals(menuIds(main, menus[theme]), menuIds(toolbar));
            assertEquals(7, Host.messages(main).getAdapter().getItemCount());
            View premium = page.getView().findViewById(R.id.premiumLayout);
            // The premium banner shows only on themes 5 and 6. On other themes it may be missing
            // or hidden.
            assertEquals(theme == 5 || theme == 6, premium != null && premium.getVisibility() == View.VISIBLE);
        }

        pager.setCurrentItem(5);
        host.settle();
        // On a premium theme without a purchase, unlock, save and share each record an offering,
        // and the chat stays on top.
        host.tap(Host.page(main).getView().findViewById(R.id.unlockPremiumBtn));
        host.tap(R.id.save);
        host.tap(R.id.share);
        List<String> calls = Host.premiumCalls();
        assertTrue(calls.contains("showPremiumOffering(MainActivity, Theme)"));
        assertTrue(calls.contains("showPremiumOffering(MainActivity, Export Video)"));
        assertTrue(calls.contains("showPremiumOffering(MainActivity, Export Screen)"));
        assertEquals(main, host.top());

        host.back();
        // A fresh launch reopens page 5, so the chosen theme is restored from storage.
        MainActivity again = (MainActivity) new Host().launch();
        assertEquals(5, ((ViewPager) again.findViewById(R.id.vpPager)).getCurrentItem());
        assertTrue(Host.page(again) instanceof MessengerFragment5);
    }

    /**
     * Inflates the menu into a throwaway Toolbar to get the ids the theme's toolbar should hold.
     */
    static List<Integer> menuIds(Activity activity, int menu) {
        Toolbar toolbar = new Toolbar(activity);
        toolbar.inflateMenu(menu);
        return menuIds(toolbar);
    }

    /**
     * Returns the ids in menu order, since the lists are compared element by element.
     */
    static List<Integer> menuIds(Toolbar toolbar) {
        List<Integer> ids = new ArrayList<>();
        for (int i = 0; i < toolbar.getMenu().size(); i++) ids.add(toolbar.getMenu().getItem(i).getItemId());
        return ids;
    }

    @Test
    public void proAsksForTheOfferingUntilBoughtAndFeedbackOpensSettings() {
        MainActivity main = host.chat();
        host.tap(R.id.pro);
        assertTrue(Host.premiumCalls().contains("showPremiumOffering(MainActivity, PRO clicked)"));
        host.tap(R.id.feedback);
        assertTrue(Host.premiumCalls().contains("openSettings(MainActivity, Feedback, Tell us what you think)"));

        // With a purchase active, a trip to the chats screen and back must hide the pro button.
        s6.d_2.setActivePurchaseForTest(true);
        host.tap(R.id.chats);
        host.back();
        assertEquals(View.GONE, main.findViewById(R.id.pro).getVisibility());
    }

    @Test
    public void theTimeShowsOverAMessageSentMoreThanTwoMinutesAfterThePreviousOne() {
        MainActivity main = host.chat();
        // The messages are 0, 1, 4 and 5 minutes after a base time. The ones past 2 minutes are
        // sent, so the rows use both view types.
        long[] times = {0, 60_000, 240_000, 300_000};
        List<Message> list = new ArrayList<>();
        for (long t : times) {
            Message m = new Message();
            m.message = "at " + t;
            m.sentTimestamp = 1_700_000_000_000L + t;
            m.sent = t > 120_000;
            list.add(m);
        }
        MessageAdapter adapter = new MessageAdapter(0, main, list, null, null);
        RecyclerView parent = new RecyclerView(main);
        parent.setLayoutManager(new LinearLayoutManager(main));
        // The first message always shows its time. Gaps of 60 s hide it, and the 180 s gap shows
        // it.
        boolean[] expected = {true, false, true, false};
        for (int i = 0; i < list.size(); i++) {
            RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(parent, adapter.getItemViewType(i));
            adapter.onBindViewHolder(holder, i);
            assertEquals("message " + i, expected[i], holder.itemView.findViewById(R.id.dateText).getVisibility() == View.VISIBLE);
        }
        // Messages 1 and 0 are both received, so they share a view type. Binding message 0 after
        // message 1 checks that binding makes the time visible again, not only hides it.
        RecyclerView.ViewHolder reused = adapter.onCreateViewHolder(parent, adapter.getItemViewType(1));
        adapter.onBindViewHolder(reused, 1);
        adapter.onBindViewHolder(reused, 0);
        assertEquals("a row reused for the first message shows its time", View.VISIBLE, reused.itemView.findViewById(R.id.dateText).getVisibility());
    }
}
