/*
 * Builds a chat screen whose layout is picked by a theme number, shows the active conversation's
 * messages in a list, and lets the user add, retime, edit or delete messages and attach one picked
 * image. init inflates the layout and wires the views and listeners; this class and each themed
 * subclass call it from onCreateView with their own theme number. onResume registers a
 * conversation listener on the activity's view model that fills the list, title and background,
 * and onPause unregisters it with the stored id. All message writes go through the view model, and
 * one static bitmap holds the pending attachment until the next message takes it.
 */
package com.ixvofen.FakeTextMessage.ui.main;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.PickVisualMediaRequest;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.android.material.button.MaterialButton;
import com.ixvofen.FakeTextMessage.Config;
import com.ixvofen.FakeTextMessage.OnEventListener;
import com.ixvofen.FakeTextMessage.PhUtils;
import com.ixvofen.FakeTextMessage.R;
import com.ixvofen.FakeTextMessage.Utils;
import com.ixvofen.FakeTextMessage.dao.PrefDao;
import com.ixvofen.FakeTextMessage.entities.Contact;
import com.ixvofen.FakeTextMessage.entities.Conversation;
import com.ixvofen.FakeTextMessage.entities.Message;
import com.ixvofen.FakeTextMessage.helpers.DateTimePicker;
import com.ixvofen.FakeTextMessage.helpers.EmptyRecyclerView;
import com.ixvofen.FakeTextMessage.helpers.EndRecyclerViewScrollListener;
import com.ixvofen.FakeTextMessage.helpers.ImageHelper;
import com.ixvofen.FakeTextMessage.helpers.ReadStoragePermission;
import com.ixvofen.FakeTextMessage.listeners.OnDoneListener;
import com.ixvofen.FakeTextMessage.repositories.ThemeRepository;
import com.ixvofen.FakeTextMessage.ui.customiseChat.CustomiseChatActivity;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.engine.impl.GlideEngine;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MessengerFragment extends Fragment {

    public static final int CHANGE_CONTACT = 1546;
    /*adapter*/
    MessageAdapter mAdapter;
    EmptyRecyclerView mRecyclerView;
    EditText messageInput;
    ImageView attachImageBtn;
    ImageView currentImageView;
    ConstraintLayout premiumLayout;
    ReadStoragePermission readStoragePermission;
    Contact contact;
    /**
     * Id returned by registerOnConversationChanged in onResume and handed back to
     * unregisterOnConversationChanged in onPause; it stays zero until the first resume.
     */
    long convoListenerId = 0;
    /**
     * Theme number given to init; addMessage compares it with the saved theme id and onSelected
     * with the selected position, so only the matching instance reacts.
     */
    int theme = 0;
    Toolbar toolbar;
    ImageView backImg;
    /**
     * Shown and hidden as a pair by showSendReceiveBtns, and both hidden again as soon as either
     * one adds a message.
     */
    MaterialButton sendBtn, receiveBtn;
    /**
     * The embedded send control does not send by itself; a tap or long press only toggles the
     * send/receive pair.
     */
    View submit;
    /*Pref dao*/
    PrefDao prefDao;
    ImageHelper imageHelper;
    /*current image attached*/
    static Bitmap currentAttachImage;

    /**
     * Launcher for the system photo picker, used by openPhotoPicker on Android 11 and later.
     */
    ActivityResultLauncher<PickVisualMediaRequest> pickMedia;

    /**
     * The launcher is registered in the constructor because registerForActivityResult must be
     * called before the fragment is created; a null uri means the user left the picker without
     * choosing, so nothing is loaded.
     */
    public MessengerFragment() {
        // Registers a photo picker activity launcher in single-select mode.
        pickMedia =
                registerForActivityResult(new ActivityResultContracts.PickVisualMedia(), uri -> {
                    if (uri != null) {
                        Log.d("PhotoPicker", "Selected URI: " + uri);
                        loadPhoto(uri);
                    } else {
                        Log.d("PhotoPicker", "No media selected");
                    }
                });
    }

    /**
     * The argument bundle is empty; nothing is read back from it.
     */
    public static MessengerFragment newInstance() {
        MessengerFragment fragment = new MessengerFragment();
        Bundle args = new Bundle();

        fragment.setArguments(args);
        return fragment;

    }

    /**
     * The title keeps at most 30 characters plus "...", e.g. a 45-character message shows
     * characters 0 to 29 and the ellipsis. Positions 0 to 3 delete this message, change its time,
     * change its text, and delete every message, so the switch relies on message_options listing
     * the entries in that order.
     */
    private void openMessageLongClickMenu(final Message message){
        new MaterialDialog.Builder(getContext())
                .title(message.message.length()>30?(message.message.substring(0,30)+"..."):message.message)
                .items(R.array.message_options)
                .itemsCallback(new MaterialDialog.ListCallback() {
                       @Override
                       public void onSelection(MaterialDialog dialog, View itemView, int position, CharSequence text) {
                           switch (position){
                               case 0:
                                   //remove
                                   getViewModel().remove(message.id, new OnEventListener<Long>() {
                                       @Override
                                       public void onSuccess(Long aLong) {

                                       }

                                       @Override
                                       public void onFailure(String message) {

                                       }
                                   });
                                   break;
                               case 1:
                                   //change time
                                   showTimeChange(message);
                                   break;
                               case 2:
                                   //change text
                                   changeTextDialog(message);
                                   break;
                               case 3:
                                   // remove all messages
                                   getViewModel().removeAll(new OnEventListener<Long>() {
                                       @Override
                                       public void onSuccess(Long aLong) {

                                       }

                                       @Override
                                       public void onFailure(String message) {

                                       }
                                   });
                                   break;
                           }
                       }
                   }
                )
                .show();
    }
    /**
     * Adds the typed text as a new message, with the boolean set to true by the send button and
     * false by the receive button, then clears the input. It returns early unless this instance's
     * theme equals the saved theme id, so only that theme's fragment adds the message.
     */
    public void addMessage(boolean toMe) {
        //check if in right theme
        if(theme!=prefDao.getThemeId()){
            return;
        }
        // useCurrentImage hands over a copy of the pending bitmap and clears it, so an image goes
        // with one message only; it passes null when none is pending.
        getViewModel().newMessage(messageInput.getText().toString(),toMe,useCurrentImage());
        //reset views
        messageInput.setText("");
    }

    public void attachImage() {
        openPhotoPicker();
    }

    /**
     * The input starts empty and the false argument disallows empty input, so save stays disabled
     * until text is typed; the entered text is then passed to changeText for this message's id.
     */
    public void changeTextDialog(final Message message) {
        new MaterialDialog.Builder(getActivity())
                .title(getResources().getString(R.string.change_text))
                .inputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES
                )
                .negativeText(getResources().getString(android.R.string.cancel))
                .positiveText(getResources().getString(R.string.save))
                .input(getResources().getString(R.string.text), "", false, new MaterialDialog.InputCallback() {
                    @Override
                    public void onInput(MaterialDialog dialog, CharSequence input) {
                        final String text = input.toString();
                        getViewModel().changeText(message.id, text, new OnEventListener<Long>() {
                            @Override
                            public void onSuccess(Long aLong) {

                            }

                            @Override
                            public void onFailure(String message) {

                            }
                        });
                    }
                })
                .cancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {

                    }
                })
                .show();
    }


    /**
     * call this method to get the viewmodel that contains database access
     *
     * @return viewmodel
     */
    public MainViewModel getViewModel() {
        // Casts the host to MainActivity, so the fragment must be attached to that activity;
        // before attach or after detach getActivity returns null and this line throws.
        return ((MainActivity) getActivity()).mainViewModel;
    }

    /* Should be called by the Fragment's onCreateView passing its view
     */
    public View init(LayoutInflater inflater, ViewGroup container, int themeNumber) {
        // themeNumber indexes Config.THEME_LAYOUT, so it must be a valid index into that array.
        theme = themeNumber;
        View view = inflater.inflate(Config.THEME_LAYOUT[themeNumber], container, false);
        prefDao = new PrefDao(getContext());
        imageHelper=new ImageHelper(getContext());
        toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        // A themed layout may have no toolbar, hence the check; tapping the toolbar opens
        // CustomiseChatActivity.
        if (toolbar != null) {
            toolbar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CustomiseChatActivity.open(getContext());
                }
            });
        }

        //read storage permission
        readStoragePermission=new ReadStoragePermission(getActivity(), new OnDoneListener<Object>() {
            @Override
            public void onSuccess(Object data) {
                // The helper reports the request code it was asked with; only 1987, the code
                // openPhotoPicker passes to askPermission, reopens the picker after the grant.
                if((int)data== 1987){
                    //permission granted
                    attachImage();
                }
            }
        });



        //init views
        backImg=(ImageView)view.findViewById(R.id.backImg);
        //setup adapter and recycler view
        mAdapter = new MessageAdapter(themeNumber, getContext(), new ArrayList<Message>(),
                new MessageAdapter.ClickListener() {
                    @Override
                    public void onItemClick(Message message, int i, View view) {
                        openMessageLongClickMenu(message);
                    }
                },
                new MessageAdapter.LongClickListener() {
                    @Override
                    public void onItemLongClick(Message message, int i, View view) {
                        openMessageLongClickMenu(message);
                    }
                }
        );

        mRecyclerView = (EmptyRecyclerView) view.findViewById(R.id.recycler_view);
        mRecyclerView.setHasFixedSize(true);


        //add empty view
        ConstraintLayout emptyView=(ConstraintLayout) view.findViewById(R.id.placeholder);
        // EmptyRecyclerView shows this placeholder instead of the list while the adapter has no
        // items.
        mRecyclerView.setEmptyView(emptyView);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // Returning false leaves the touch unconsumed, so the list still scrolls normally.
                return false;
            }
        });
        EndRecyclerViewScrollListener scrollListener = new EndRecyclerViewScrollListener(linearLayoutManager) {
            @Override
            public boolean onLoadMore(int page, RecyclerView view) {
               // Returning false loads no further page; the whole message list comes from the
               // conversation listener instead.
               return false;
            }
        };

        // Adds the scroll listener to RecyclerView
        mRecyclerView.addOnScrollListener(scrollListener);

        messageInput = (EditText) view.findViewById(R.id.messageInputId);

        //show send and receive buttons
        sendBtn = (MaterialButton) view.findViewById(R.id.sendBtn);
        sendBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                receiveBtn.setVisibility(View.GONE);
                sendBtn.setVisibility(View.GONE);
                //send msg as user
                addMessage(true);
            }
        });

        //show send and receive buttons
        receiveBtn = (MaterialButton) view.findViewById(R.id.receiveBtn);
        receiveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                receiveBtn.setVisibility(View.GONE);
                sendBtn.setVisibility(View.GONE);
                //send msg as contact
                addMessage(false);
            }
        });

        // submit is the control that reveals the send/receive pair; MessengerFragment2 also shows
        // and hides it while typing.
        submit = view.findViewById(R.id.sendBtnEmbed);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showSendReceiveBtns();
            }
        });

        submit.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                showSendReceiveBtns();
                return true;
            }
        });


        //attach image
        attachImageBtn = (ImageView) view.findViewById(R.id.attachImage);
        attachImageBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Attaching an image is a premium feature; other users get the premium offering
                // with the "Attach Image" label.
                if(PrefDao.isPremium(getContext())){
                    attachImage();
                }else{
                    PhUtils.showPremiumOffering(requireActivity(),"Attach Image");
                }

            }
        });

        //current image view
        currentImageView=(ImageView) view.findViewById(R.id.currentImg);
        currentImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The returned bitmap is dropped, so tapping the preview clears the pending image
                // and blanks the preview.
                useCurrentImage();
            }
        });


        return view;
    }

    public void launchPhotoPicker() {
        // Launch the photo picker and let the user choose only images.
        pickMedia.launch(new PickVisualMediaRequest.Builder()
                .setMediaType(ActivityResultContracts.PickVisualMedia.ImageOnly.INSTANCE)
                .build());
    }

    /**
     * Glide decodes the uri into a bitmap center-cropped to 300 by 300 pixels; once it is ready it
     * becomes the pending attachment and appears in the preview, and a failed load sets nothing.
     */
    public void loadPhoto(Uri fileUri){
        RequestOptions options = new RequestOptions()
                .centerCrop()
                .override(300, 300);
        Glide.with(getContext())
                .asBitmap()
                .apply(options)
                .load(fileUri)
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                        setCurrentImage(bitmap);
                    }
                });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles the legacy picker started with request code 7987 in openPhotoPicker;
        // maxSelectable(1) allows one image, and an empty result list returns before loading.
        if (resultCode == Activity.RESULT_OK && requestCode== 7987) {
            if (data != null) {
                List<Uri> mSelected;
                // Obtain results of selected media form data
                mSelected = Matisse.obtainResult(data);
                if (mSelected.size() == 0) {
                    // Picker was cancelled.
                    return;
                }
                loadPhoto(mSelected.get(0));
            }
        }
    }

    /**
     * Called at the end of each conversation update from onResume; it does nothing in this class,
     * and an override receives every loaded conversation.
     */
    public void onConversationChanged(Conversation conversation) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The base class always builds with theme 1.
        return init(inflater, container, 1);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Removes the listener registered in onResume, so updates stop arriving while the fragment
        // is paused.
        getViewModel().unregisterOnConversationChanged(convoListenerId);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        // The helper handles the result and calls the OnDoneListener set up in init.
        readStoragePermission.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d("resume", "resume");
        // For a premium theme the layout must contain unlockPremiumBtn and premiumLayout; the
        // overlay shows for users who are not premium and hides for those who are.
        if(ThemeRepository.getTheme(getContext(),this.theme).isPremium){
            MaterialButton unlockBtn=(MaterialButton) getView().findViewById(R.id.unlockPremiumBtn);
            unlockBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PhUtils.showPremiumOffering(requireActivity(),"Theme");
                }
            });
            premiumLayout=(ConstraintLayout) getView().findViewById(R.id.premiumLayout);
            //check if premium
            if(!PrefDao.isPremium(getContext())){
                //show premium not unlocked layout
                premiumLayout.setVisibility(View.VISIBLE);
            }else{
                //hide premium not unlocked layout
                premiumLayout.setVisibility(View.GONE);
            }
        }
        //listener when conversation changes
        convoListenerId = getViewModel().registerOnConversationChanged(new MainViewModel.OnConversationChanged() {
            @Override
            public void onLoadedConversation(Conversation conversation) {
                //set title
                if(toolbar!=null){
                    toolbar.setTitle(conversation.name);
                }
                //update list
                mAdapter.addItems(conversation.messages);
                setBackground(conversation);
                //scroll to bottom
                if (conversation.messages != null && conversation.messages.size() > 0) {
                    mRecyclerView.scrollToPosition(conversation.messages.size() - 1);
                }
                onConversationChanged(conversation);
            }
        });
    }

    /**
     * Only the instance whose theme equals pos refreshes itself. Because the pending image is
     * static, another theme's instance may have set or cleared it, so the preview is redrawn from
     * the shared field before scrolling to the end.
     */
    public void onSelected(int pos) {
        if(theme!=pos){
            return;
        }
        //replace current attached image
        if(currentAttachImage!=null){
            currentImageView.setImageBitmap(currentAttachImage);
        }else{
            currentImageView.setImageBitmap(null);
        }
        //auto scroll to end
        mRecyclerView.scrollToPosition(mAdapter.messages.size() - 1);
    }

    public void openPhotoPicker() {
        // Android 11 (VERSION_CODES.R) and later use the system photo picker, which needs no
        // storage permission. Older versions use Matisse for one image, but first need read
        // storage permission; if it is missing, it is requested with 1987, and the callback set up
        // in init calls attachImage again.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            //android 11, use new open file
            launchPhotoPicker();
        } else {
            //android version 10 or less
            if(readStoragePermission.isPermissionGranted()){
                //permission granted
                Matisse
                        .from(this)
                        .choose(MimeType.ofImage())
                        .countable(false)
                        .maxSelectable(1)
                        .restrictOrientation(1)
                        .thumbnailScale(0.85f)
                        .imageEngine(new GlideEngine())
                        .showPreview(false)
                        .forResult(7987);
            }else{
                //no read storage permission
                readStoragePermission.askPermission(1987);
            }
        }
    }

    public void setBackground(Conversation conversation) {
        // Returns early when Utils.isContextValid rejects the context, because both Glide.with and
        // getBackImageFile use it.
        if(!Utils.isContextValid(getContext())){
            return;
        }
        //show or hide back image
        if(conversation.hasBackImg()){
            backImg.setVisibility(View.VISIBLE);
            Glide.with(getContext())
                    .load(conversation.getBackImageFile(getContext()))
                    .centerCrop()
                    .into(backImg);
        }else{
            backImg.setVisibility(View.GONE);
        }
    }

    /**
     * Replaces any earlier pending image, which then no longer appears in the preview or goes with
     * the next message.
     */
    public void setCurrentImage(Bitmap bitmap) {
        currentAttachImage=bitmap;

        //set current image
        currentImageView.setImageBitmap(currentAttachImage);
    }

    public void showPlaceholderBtnAd(String placement){
    }

    /**
     * The visibility of receiveBtn alone decides the toggle, and both buttons are set to the same
     * state.
     */
    public void showSendReceiveBtns() {
        //show buttons
        if(receiveBtn.getVisibility()== View.VISIBLE){
            receiveBtn.setVisibility(View.GONE);
            sendBtn.setVisibility(View.GONE);
        }
        else{
            receiveBtn.setVisibility(View.VISIBLE);
            sendBtn.setVisibility(View.VISIBLE);
        }
    }

    public void showTimeChange(final Message message) {
        // The picker opens at the message's current timestamp; the chosen date is saved as epoch
        // milliseconds, and the timeChanged flag is ignored.
        DateTimePicker picker = new DateTimePicker(getContext(), new Date(message.sentTimestamp), new DateTimePicker.OnDateTimeSetListener() {
            @Override
            public void onSet(Date date, boolean timeChanged) {
                // save changes to message
                getViewModel().changeTime(message.id, date.getTime(), new OnEventListener<Long>() {
                    @Override
                    public void onSuccess(Long aLong) {

                    }

                    @Override
                    public void onFailure(String message) {

                    }
                });

            }
        });
        picker.show();
    }

    /**
     * Returns null when nothing is pending. Otherwise it blanks the preview, clears the static
     * field and returns a mutable copy with the same bitmap config, so the caller gets its own
     * bitmap.
     */
    public Bitmap useCurrentImage(){
        if(currentAttachImage==null){
            return null;
        }
        currentImageView.setImageBitmap(null);
        Bitmap bitmap=currentAttachImage.copy(currentAttachImage.getConfig(), true);
        currentAttachImage=null;
        return bitmap;
    }

}
