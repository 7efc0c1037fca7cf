/*
 * Runs the conversation screen where the user writes a mock chat, marking each message as sent or
 * received and optionally attaching a picture. createView inflates the layout chosen by its type
 * index and wires the toolbar, the message list, the input buttons and the image preview;
 * subclasses call it from their own onCreateView. Messages reach the screen only through the
 * MessageViewModel LiveData observer, so inserts and deletes here never touch the adapter
 * directly. A pending picture lives in the static selectedImage between setCurrentImage, which
 * stores and previews it, and takeCurrentImage, which hands a copy to the next inserted message
 * and clears it. Activity results for the contact editor and the photo picker refresh the toolbar,
 * the profile image or the preview.
 */
package com.ixvofen.FakeTextMessage.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.android.material.button.MaterialButton;
import com.ixvofen.FakeTextMessage.AppConstants;
import com.ixvofen.FakeTextMessage.Callback;
import com.ixvofen.FakeTextMessage.MainActivity;
import com.ixvofen.FakeTextMessage.R;
import com.ixvofen.FakeTextMessage.helpers.AdManager;
import com.ixvofen.FakeTextMessage.helpers.EmptyRecyclerView;
import com.ixvofen.FakeTextMessage.helpers.EndlessScrollListener;
import com.ixvofen.FakeTextMessage.helpers.ImageSaver;
import com.ixvofen.FakeTextMessage.helpers.PremiumManager;
import com.ixvofen.FakeTextMessage.helpers.SwipeGestureListener;
import com.ixvofen.FakeTextMessage.model.ContactInfo;
import com.ixvofen.FakeTextMessage.model.Message;
import com.ixvofen.FakeTextMessage.storage.PreferenceStore;
import com.ixvofen.FakeTextMessage.viewmodel.MessageViewModel;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ConversationFragment extends Fragment {

    MaterialButton sendButton;
    MaterialButton receivedButton;
    MaterialButton submitButton;
    EditText messageInput;
    EmptyRecyclerView recyclerView;
    ImageView attachButton;
    ImageView currentImageView;
    MessageAdapter adapter;
    MessageViewModel viewModel;
    Toolbar toolbar;
    PreferenceStore conversationStore;
    ImageSaver imageLoader;
    GestureDetector gestureDetector;


    /**
     * Contact shown in the toolbar; reloaded from conversationStore on every updateToolbar call.
     */
    ContactInfo conversation;
    /**
     * Pending attachment. It is static, so every instance of this fragment and its subclasses sees
     * the same value; it is null when nothing is pending.
     */
    static Bitmap selectedImage;

    public ConversationFragment() {
        // Required empty public constructor
    }


    @Override
    public void onResume() {
        super.onResume();
        Log.d("resume", "resume");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Builds the whole screen. The same type indexes AppConstants.fragmentLayouts here and is
     * passed to MessageAdapter, so the screen layout and the bubble layouts always come from
     * matching slots. Steps run in dependency order: the toolbar is looked up before
     * updateToolbar, and the adapter exists before the observer can call setMessages. The created
     * view is returned so callers can add to the toolbar afterwards.
     */
    public View createView(LayoutInflater inflater, ViewGroup container, int type) {
        View view = inflater.inflate(AppConstants.fragmentLayouts[type], container, false);
        // Listens for new messages from db and updates UI
        viewModel = ViewModelProviders.of(this).get(MessageViewModel.class);

        // Both helpers need a Context, so createView must run while the fragment is attached.
        conversationStore = new PreferenceStore(getContext());
        imageLoader = new ImageSaver(getContext());

        toolbar = view.findViewById(R.id.toolbar);
        // The contact editor is started with request code 1546; onActivityResult uses that code to
        // refresh the toolbar and the profile picture when the editor returns RESULT_OK.
        toolbar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //edit conversation Details
                Intent setContactIntent = new Intent(getActivity(), SetContactActivity.class);
                startActivityForResult(setContactIntent, 1546);
            }
        });
        updateToolbar();
        // Tap and long press both open the same options dialog for the message.
        adapter = new MessageAdapter(type, getContext(), new ArrayList<>(), new MessageAdapter.OnMessageClickListener() {
            @Override
            public void onMessageClick(Message item, int position, View view) {
                showMessageOptions(item);
            }
        }, new MessageAdapter.OnMessageLongClickListener() {
            @Override
            public void onMessageLongClick(Message item, int position, View view) {
                showMessageOptions(item);
            }
        });
        recyclerView = view.findViewById(R.id.list);
        recyclerView.setHasFixedSize(true);

        ConstraintLayout emptyView = view.findViewById(R.id.empty);
        recyclerView.setEmptyView(emptyView);
        LinearLayoutManager plm = new LinearLayoutManager(getActivity());


        recyclerView.setLayoutManager(plm);
        recyclerView.setAdapter(adapter);

        // The fragment is the lifecycle owner, so updates stop when the fragment is destroyed.
        // Each emission replaces the adapter's list wholesale and jumps to the newest message. For
        // example, with 12 messages the list scrolls to position 11.
        viewModel.getAllMessages().observe(this, new Observer<List<Message>>() {
            @Override
            //Called whenever new data updates
            public void onChanged(List<Message> messages) {
                adapter.setMessages(messages);
                recyclerView.scrollToPosition(messages.size() - 1);
            }
        });
        // Returning false leaves every touch to the RecyclerView, so scrolling and item clicks
        // work as usual.
        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return false;
            }
        });

        // When EndlessScrollListener calls onLoadMore, no further pages are fetched; the
        // activity's bottom sheet is expanded instead and false is returned.
        EndlessScrollListener endlessScrollListener = new EndlessScrollListener(plm) {
            @Override
            public boolean onLoadMore(int page, RecyclerView view) {
                ((MainActivity) getActivity()).expandBottomSheet();
                return false;
            }
        };

        recyclerView.addOnScrollListener(endlessScrollListener);

        messageInput = view.findViewById(R.id.message);

        sendButton = (MaterialButton) view.findViewById(R.id.send);
        // The ad call does not gate the insert: sendMessage runs as soon as runWithAd returns,
        // whatever the ad outcome. Hiding both direction buttons restores the collapsed state that
        // toggleSendButtons opens from.
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showNewMessageAd();
                receivedButton.setVisibility(View.GONE);
                sendButton.setVisibility(View.GONE);
                sendMessage(true);
            }
        });

        receivedButton = (MaterialButton) view.findViewById(R.id.received);
        receivedButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showNewMessageAd();
                receivedButton.setVisibility(View.GONE);
                sendButton.setVisibility(View.GONE);
                sendMessage(false);
            }
        });

        // Submit only reveals or hides the sent/received pair. The message is stored only when one
        // of those two buttons is pressed.
        submitButton = view.findViewById(R.id.submit);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleSendButtons();

            }
        });
        // Returning true consumes the long press, so the toggle does not run a second time through
        // the click listener.
        submitButton.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                toggleSendButtons();
                return true;
            }
        });
        attachButton = view.findViewById(R.id.attach_image);
        // Attaching pictures is limited to premium users. Everyone else gets the upgrade dialog.
        attachButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (PremiumManager.isPremium(getContext())) {
                    pickImage();
                } else
                    showPremiumPrompt();
            }
        });

        currentImageView = view.findViewById(R.id.current_image);
        // Tapping the preview discards the pending picture: takeCurrentImage clears the preview
        // and the static field, and the returned copy is dropped.
        currentImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                takeCurrentImage();
            }
        });

        // A downward swipe over the empty-list placeholder opens the bottom sheet. The touch
        // listener feeds every event to the detector but returns false, so the placeholder's own
        // handling still runs.
        SwipeGestureListener swipeGestureListener = new SwipeGestureListener(
                new SwipeGestureListener.SwipeDownListener() {
                    @Override
                    public void onSwipeDown() {
                        ((MainActivity) getActivity()).expandBottomSheet();
                    }
                });
        gestureDetector = new GestureDetector(getContext(),
                swipeGestureListener);
        emptyView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                gestureDetector.onTouchEvent(motionEvent);
                return false;
            }
        });

        return view;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base screen always uses layout slot 0.
        return createView(inflater, container, 0);
    }

    /**
     * Titles are capped at 30 characters. For example, a 45-character message shows its first 30
     * characters followed by "...", while a 30-character one is shown whole. Item 0 deletes this
     * message by id; item 1 deletes every message and logs a clear-all analytics event tagged
     * "conversation". The callbacks are empty because the list refreshes through the LiveData
     * observer.
     */
    private void showMessageOptions(Message item) {

        new MaterialDialog.Builder(getContext())
                .title((item.message.length() > 30) ? item.message.substring(0, 30) + "..." : item.message)
                .items(R.array.message_long_click)
                .itemsCallback(new MaterialDialog.ListCallback() {
                    @Override
                    public void onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
                        switch (which) {
                            case 0:
                                //delete message
                                viewModel.deleteMessage(item.id, new Callback<Long>() {
                                    @Override
                                    public void onResult(Long id) {

                                    }
                                });
                                break;
                            case 1:
                                //delete all messages
                                viewModel.deleteAllMessages(new Callback<Long>() {
                                    @Override
                                    public void onResult(Long id) {

                                    }
                                });
                                ((MainActivity) getActivity()).getAnalytics().
                                        logClearAll("conversation");
                                break;

                        }
                    }
                })
                .show();


    }

    /**
     * The positive button logs a premium click tagged "attach" and opens PremiumActivity through
     * the host context.
     */
    public void showPremiumPrompt() {
        new MaterialDialog.Builder(getContext())
                .icon(getContext().getResources().getDrawable(R.drawable.ic_premium_star))
                .limitIconToDefaultSize()
                .title(R.string.attach_premium_title)
                .content(R.string.attach_premium_text)
                .positiveText(R.string.premium_yes)
                .negativeText(R.string.premium_no)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction action) {
                        //ok, get premium

                        ((MainActivity) getActivity()).getAnalytics().
                                logPremiumClick("attach");
                        Intent intent = new Intent(getContext(), PremiumActivity.class);
                        // use context to start premium activity now
                        getContext().startActivity(intent); // the context of the activity
                    }

                })
                .show();
    }

    /**
     * Only RESULT_OK results are handled; a cancelled editor or picker leaves everything
     * unchanged.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 1546) {
                //edit conversation Details
                updateToolbar();
                adapter.reloadProfileImage();
            } else if (requestCode == 233
                    && data != null) {
                // Only the first path under "SELECTED_PHOTOS" is used. A missing or empty list
                // returns without touching the preview.
                ArrayList<String> photos =
                        data.getStringArrayListExtra("SELECTED_PHOTOS");
                if (photos == null) {
                    return;
                }
                if (photos.size() == 0) {
                    return;
                }
                Uri uri = Uri.fromFile(new File(photos.get(0)));
                // Glide decodes the file asynchronously into a 300x300 center-cropped bitmap, and
                // setCurrentImage runs only when that bitmap is ready.
                RequestOptions fileRequestOptions =
                        new RequestOptions()
                                .centerCrop()
                                .override(300, 300);
                Glide.with(getContext())
                        .asBitmap()
                        .apply(fileRequestOptions)
                        .load(uri)
                        .into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                                setCurrentImage(bitmap);
                            }
                        });
            }
        }
    }

    /**
     * Replaces any earlier pending picture and shows the new one in the preview slot next to the
     * input.
     */
    public void setCurrentImage(Bitmap image) {
        selectedImage = image;
        currentImageView.setImageBitmap(selectedImage);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Text may be empty; the adapter hides the text view for messages with no text, so an
     * image-only message still renders. takeCurrentImage is read before the input is cleared and
     * also consumes the pending picture, so each picture goes with exactly one message.
     */
    public void sendMessage(boolean sent) {
        viewModel.insertMessage(messageInput.getText().toString(), sent, takeCurrentImage(), new Callback<Message>() {
            @Override
            public void onResult(Message message) {

            }
        });
        messageInput.setText("");
    }

    /**
     * Opens the photo picker through the host activity with request code 233, the code
     * onActivityResult matches to read "SELECTED_PHOTOS".
     */
    public void pickImage() {
        me.iwf.photopicker.a.a()
                .a(1)
                .b(false)
                .a(false)
                .c(false)
                .a(getActivity(), 233);
    }


    /**
     * The pair always shares one visibility, read from receivedButton. If it is VISIBLE, both
     * become GONE; otherwise both become VISIBLE.
     */
    public void toggleSendButtons() {
        int visibility = receivedButton.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE;
        receivedButton.setVisibility(visibility);
        sendButton.setVisibility(visibility);
    }

    /**
     * A null or empty number yields an empty subtitle rather than a null one.
     */
    public void updateToolbar() {
        conversation = conversationStore.getContactInfo();
        toolbar.setTitle(conversation.name);
        toolbar.setSubtitle(conversation.number != null && conversation.number.length() > 0 ? conversation.number : "");
    }

    /**
     * Returns null when nothing is pending. Otherwise it returns a mutable copy with the original
     * bitmap's config, then clears both the preview and selectedImage, so a second call returns
     * null.
     */
    public Bitmap takeCurrentImage() {

        if (selectedImage == null)
            return null;

        currentImageView.setImageBitmap(null);

        Bitmap image = selectedImage.copy(selectedImage.getConfig(), true);
        selectedImage = null;
        return image;
    }

    /**
     * The premium flag is handed to runWithAd, and the listener ignores the result, so nothing
     * here depends on whether an ad was shown.
     */
    public void showNewMessageAd() {
        ((MainActivity) getActivity()).getNewMessageAd().runWithAd(
                PremiumManager.isPremium(getContext()), new AdManager.AdResultListener() {
                    @Override
                    public void onResult(boolean completedAdOrIsPremium, Object data) {
                    }
                }, "");
    }

    /**
     * Re-syncs the screen with stored state: the contact name and number, the preview of any
     * still-pending picture (or an empty preview), and the profile image in received bubbles.
     */
    public void resetCurrentImage() {
        updateToolbar();
        currentImageView.setImageBitmap(selectedImage != null ? selectedImage : null);
        adapter.reloadProfileImage();
    }

    /**
     * Logs the named analytics event first, then runs the placeholder ad with the current premium
     * flag; the ad result is ignored.
     */
    public void trackEvent(String message) {
        ((MainActivity) getActivity()).getAnalytics().
                logEvent(message);
        ((MainActivity) getActivity()).getPlaceholderAd().runWithAd(
                PremiumManager.isPremium(getContext()), new AdManager.AdResultListener() {
                    @Override
                    public void onResult(boolean completedAdOrIsPremium, Object data) {
                    }
                }, "");
    }
}
