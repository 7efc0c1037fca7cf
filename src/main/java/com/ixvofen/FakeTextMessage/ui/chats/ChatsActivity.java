/*
 * Shows the stored conversations and lets the user switch to one, delete one or create a new one.
 * ChatsVM loads the list and reports it through a Callback, which fills ChatAdapter and marks the
 * current conversation id read from PrefDao. Picking a row stores its id as current and closes the
 * screen. Deleting goes through the view model, which reloads the list afterwards. Creating a chat
 * is premium-only and goes through TextEditorActivity, whose returned text is passed to
 * ChatsVM.newConversation.
 */
package com.ixvofen.FakeTextMessage.ui.chats;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;
import com.ixvofen.FakeTextMessage.PhUtils;
import com.ixvofen.FakeTextMessage.R;
import com.ixvofen.FakeTextMessage.dao.PrefDao;
import com.ixvofen.FakeTextMessage.entities.Conversation;
import com.ixvofen.FakeTextMessage.ui.TextEditorActivity;
import com.zipoapps.premiumhelper.PremiumHelper;

import java.util.List;

public class ChatsActivity extends AppCompatActivity {
    Activity activity;
    ImageView closeBtn;
    MaterialButton newBtn;
    RecyclerView list;
    ChatAdapter chatAdapter;
    LinearLayoutManager layoutManager;
    ChatsVM chatsVM;
    PrefDao prefDao;

    public static void open(Context context) {
        Intent intent = new Intent(context, ChatsActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            return;
        }
        // 8741 is the request code used by the new-chat button. The editor's text comes back under
        // "key_text", and the view model reloads the list once the conversation is created.
        if (requestCode == 8741) {
            String text = data.getStringExtra("key_text");
            chatsVM.newConversation(text);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chats);
        activity = this;
        // ViewModelProvider keeps the same ChatsVM across configuration changes, and the callback
        // set below is replaced by one bound to the new activity.
        chatsVM = new ViewModelProvider(this).get(ChatsVM.class);
        prefDao = new PrefDao(activity);

        //close btn
        closeBtn = findViewById(R.id.close_btn);
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        //new chat btn
        newBtn = findViewById(R.id.new_btn);
        newBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Non-premium users get the offering instead of the editor, and no conversation is
                // created.
                if (!PrefDao.isPremium(activity)) {
                    PhUtils.showPremiumOffering(ChatsActivity.this, "New chat");
                } else {
                    // Opens the editor with "Untitled", id 0 and an em dash as arguments, and the
                    // outcome is handled in onActivityResult under request code 8741.
                    TextEditorActivity.openActivityForResult(activity, "Untitled", 0L, getString(R.string.em_dash), 8741);
                }
            }
        });

        //conversations list
        list = findViewById(R.id.list);
        layoutManager = new LinearLayoutManager(activity, RecyclerView.VERTICAL, false);
        chatAdapter = new ChatAdapter(activity, new ChatAdapter.ItemClickListener() {
            @Override
            public void onItemClick(int position, Conversation item) {
                // The choice is stored through PrefDao, and no activity result is set before
                // finishing.
                prefDao.setConversationId(item.id);
                finish();
            }

            @Override
            public void onDeleteClick(int position, Conversation item) {
                // The row is not removed here. The view model deletes the conversation and pushes
                // a fresh list through the callback.
                chatsVM.remove(item.id);
            }
        });
        list.setLayoutManager(layoutManager);
        list.setAdapter(chatAdapter);

        // The callback has to be set before getConversations, because the view model calls it
        // directly when the load finishes or fails.
        chatsVM.setCallback(new ChatsVM.Callback() {
            @Override
            public void onConversationsLoaded(List<Conversation> data) {
                chatAdapter.setChats(data);
                // Marked after setChats so the id is applied to the fresh list. Both calls rebind
                // every row.
                chatAdapter.setSelected(prefDao.getCurrentConversationId());
            }

            @Override
            public void onError(String message) {

            }
        });

        chatsVM.getConversations();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Checked on every resume, so a purchase made from the premium offering removes the pro
        // icon when the user comes back.
        if (PrefDao.isPremium(activity)) {
            newBtn.setIcon(null);
        } else {
            newBtn.setIconResource(R.drawable.pro);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        PremiumHelper.L().E().W("chats_screen");
    }
}
