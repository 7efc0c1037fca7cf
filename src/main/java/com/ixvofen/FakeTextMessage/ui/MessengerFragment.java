/*
 * Shows one fake conversation in a chat layout chosen by a theme index, and lets the user add,
 * edit, retime and delete its messages through MessageViewModel, whose live list feeds
 * MessageAdapter. Subclasses call init from onCreateView with their own index; init must run
 * before any method that touches the views, and onSelected ignores calls whose page position
 * differs from that index. An image attachment flows from the attach button through the storage
 * permission helper, the Matisse picker and onActivityResult, where Glide loads a 300x300 bitmap
 * into the static currentAttachImage. addMessage consumes it through useCurrentImage, so every
 * fragment instance shares at most one pending attachment.
 */
package com.ixvofen.FakeTextMessage.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.InputType;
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
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.android.material.button.MaterialButton;
import com.ixvofen.FakeTextMessage.Config;
import com.ixvofen.FakeTextMessage.MainActivity;
import com.ixvofen.FakeTextMessage.OnEventListener;
import com.ixvofen.FakeTextMessage.R;
import com.ixvofen.FakeTextMessage.dao.PrefDao;
import com.ixvofen.FakeTextMessage.entities.Contact;
import com.ixvofen.FakeTextMessage.entities.Message;
import com.ixvofen.FakeTextMessage.helpers.BillingHelper;
import com.ixvofen.FakeTextMessage.helpers.DateTimePicker;
import com.ixvofen.FakeTextMessage.helpers.EmptyRecyclerView;
import com.ixvofen.FakeTextMessage.helpers.EndRecyclerViewScrollListener;
import com.ixvofen.FakeTextMessage.helpers.ImageHelper;
import com.ixvofen.FakeTextMessage.helpers.InterstitialAdvertHelper;
import com.ixvofen.FakeTextMessage.helpers.ReadStoragePermission;
import com.ixvofen.FakeTextMessage.helpers.SwipeUpDetector;
import com.ixvofen.FakeTextMessage.listeners.OnDoneListener;
import com.ixvofen.FakeTextMessage.viewmodels.MessageViewModel;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.SelectionCreator;
import com.zhihu.matisse.engine.impl.GlideEngine;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Manage the messenger fragments
 */
public class MessengerFragment extends Fragment {
    //Request codes
    public static final int CHANGE_CONTACT=1546;
    /**
     * Scoped to this fragment by ViewModelProviders.of(this) in init; it supplies the live message
     * list and receives every add, edit, retime and delete made here.
     */
    MessageViewModel messageViewModel;

    //Identity
    Contact contact;

    //Views
    MessageAdapter mAdapter;
    EmptyRecyclerView mRecyclerView;
    MaterialButton sendBtn;
    MaterialButton receiveBtn;
    View submit;
    EditText messageInput;
    Toolbar toolbar;
    //Helpers
    PrefDao prefDao;
    ImageHelper imageHelper;
    ReadStoragePermission readStoragePermission;
    ImageView attachImageBtn;
    ImageView currentImageView;
    /**
     * Static, so one pending attachment is shared by every MessengerFragment instance and
     * subclass; setCurrentImage sets it, useCurrentImage clears it, and onSelected shows it again
     * on whichever page becomes current.
     */
    static Bitmap currentAttachImage=null;
    ConstraintLayout premiumLayout;
    GestureDetector mGestureDetector;

    /**
     * Index into Config.THEME_LAYOUT and Config.THEME_PREMIUM, and also the page position that
     * onSelected answers to; it stays 0 until init stores another value.
     */
    int theme=0;
    /**
     * Returns a base-class fragment with an empty arguments bundle; each subclass has its own
     * newInstance that creates its own type.
     */
    public static MessengerFragment newInstance() {
        MessengerFragment fragment = new MessengerFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    //region Init
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The base class always uses theme index 0.
        return init(inflater,container,0);
    }

    /**
     * Order matters: prefDao and toolbar are assigned before refreshContact, which returns early
     * while either is null, and every view field the subclasses use afterwards (toolbar,
     * messageInput, submit, attachImageBtn) is set here.
     */
    public View init(LayoutInflater inflater, ViewGroup container,int theme) {
        this.theme=theme;
        View root = inflater.inflate(Config.THEME_LAYOUT[theme], container, false);
        messageViewModel = ViewModelProviders.of(this).get(MessageViewModel.class);
        prefDao=new PrefDao(getContext());
        imageHelper=new ImageHelper(getContext());

        toolbar=root.findViewById(R.id.toolbar);
        //Open contact change activity when clicking on toolbar
        toolbar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(getActivity(), SetContactActivity.class);
                // The result comes back to onActivityResult under CHANGE_CONTACT, which refreshes
                // the toolbar and the adapter only on RESULT_OK.
                startActivityForResult(intent,CHANGE_CONTACT);
            }
        });

        //Attach image once the storage permission is granted
        readStoragePermission=new ReadStoragePermission(getActivity(), new OnDoneListener<Object>() {
            @Override
            public void onSuccess(Object data) {
                // The helper's data is cast to int, so it must report the request code as an
                // Integer; only 1987, the code the attach button passes to askPermission, opens
                // the picker once permission is granted.
                int requestCode= (int) data;
                if(requestCode==1987)
                    attachImage();
            }
        });


        refreshContact();


        //Setup adapter
        mAdapter = new MessageAdapter(theme,getContext(), new ArrayList<>(), new MessageAdapter.ClickListener() {
            @Override
            public void onItemClick(Message item, int position, View view) {
                openMessageLongClickMenu(item);
            }
        }, new MessageAdapter.LongClickListener() {
            @Override
            public void onItemLongClick(Message item, int position, View view) {
                openMessageLongClickMenu(item);
            }
        });

        mRecyclerView = root.findViewById(R.id.list);
        mRecyclerView.setHasFixedSize(true);

        ConstraintLayout emptyView=root.findViewById(R.id.empty);
        mRecyclerView.setEmptyView(emptyView);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(mAdapter);

        // Each emission passes the whole list to addItems and then scrolls to the last index, e.g.
        // 5 messages scroll to position 4; a null or empty list skips the scroll, which would
        // otherwise ask for position -1.
        messageViewModel.getLiveMessageList().observe(this, new Observer<List<Message>>() {
            @Override
            public void onChanged(List<Message> messages) {
                mAdapter.addItems(messages);
                //Scroll to last item
                if(messages!=null&&messages.size()>0)
                    mRecyclerView.scrollToPosition(messages.size()-1);
            }
        });

        // Returning false leaves the event unconsumed, so the list's own scrolling still gets the
        // touch.
        mRecyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                return false;
            }
        });


        //Setup load more

        EndRecyclerViewScrollListener scrollListener = new EndRecyclerViewScrollListener(layoutManager) {
            @Override
            public boolean onLoadMore(int page, RecyclerView view) {
                return false;
            }
        };
        // Adds the scroll listener to RecyclerView
        mRecyclerView.addOnScrollListener(scrollListener);


        messageInput=root.findViewById(R.id.message);
        sendBtn=root.findViewById(R.id.send);
        // Both buttons are hidden before the message is added, so the send and receive choice
        // closes after one use; true marks the message as sent by the user.
        sendBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showNewMsgAd();
                receiveBtn.setVisibility(View.GONE);
                sendBtn.setVisibility(View.GONE);
                addMessage(true);
            }
        });

        receiveBtn=root.findViewById(R.id.received);
        // Same steps as the send button, but false adds the message as received from the contact.
        receiveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showNewMsgAd();
                receiveBtn.setVisibility(View.GONE);
                sendBtn.setVisibility(View.GONE);
                addMessage(false);
            }
        });

        submit=root.findViewById(R.id.submit);
        // A tap and a long press both toggle the send and receive buttons; the long-press handler
        // returns true so the press is not also treated as a click.
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSendReceiveBtns();
            }
        });
        //Show send and receive btns when long clicking new message button
        submit.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                showSendReceiveBtns();

                return true;
            }
        });

        //Requires premium to attach image
        attachImageBtn = root.findViewById(R.id.attach_image);
        attachImageBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Non-premium users only get the upgrade dialog; premium users with the permission
                // go straight to the picker, and the others are asked for it with 1987, which the
                // permission listener in init matches before opening the picker.
                if (BillingHelper.isPremium(getContext())){
                    if (readStoragePermission.isPermissionGranted()) {
                        //Show media picker
                        attachImage();
                    }else{
                        //Ask for permission to read storage
                        readStoragePermission.askPermission(1987);
                    }
                }else showPremiumAttachDialog();
            }
        });

        currentImageView=root.findViewById(R.id.current_image);
        // The copy that useCurrentImage returns is dropped here, so tapping the preview simply
        // discards the pending attachment.
        currentImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                useCurrentImage();
            }
        });

        //Create a gesture detector to be able to swipe up to show the menu
        SwipeUpDetector swipeUpDetector=new SwipeUpDetector(new SwipeUpDetector.SwipeUpListener() {
            @Override
            public void onSwipeUp() {
                ((MainActivity)getActivity()).showMenu();
            }
        });
        // Detected swipes open the host activity's menu; the cast means this fragment must be
        // hosted by MainActivity.
        mGestureDetector = new GestureDetector(getContext(), swipeUpDetector);

        emptyView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The event is fed to the swipe detector, and returning false lets other handling
                // of the touch go ahead; only the empty-state view gets this listener.
                mGestureDetector.onTouchEvent(event);

                //Scroll but also detect swipes
                return false;
            }
        });


        //show upgrade to premium btn
        if(Config.THEME_PREMIUM[theme])
        {
            // Only layouts whose theme is flagged in Config.THEME_PREMIUM are searched for
            // go_premium and premium_container, so premiumLayout stays null for the others.
            MaterialButton goPremium=root.findViewById(R.id.go_premium);
            goPremium.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((MainActivity)getActivity()).getAnalytics().premiumOpened("theme");
                    Intent intent=new Intent(getContext(),PremiumActivity.class);
                    startActivity(intent);
                }
            });


            premiumLayout=root.findViewById(R.id.premium_container);
            // The upgrade banner shows only to users who are not premium and stays hidden for
            // premium users.
            if(!BillingHelper.isPremium(getContext()))
                premiumLayout.setVisibility(View.VISIBLE);
            else
                premiumLayout.setVisibility(View.GONE);
        }
        return root;
    }
    //endregion

    /**
     * Message sent or received with an attached image
     * @param sent is sent or received
     */
    public void addMessage(boolean sent) {
        // The text is read before the input is cleared, and useCurrentImage hands over the pending
        // image (or null) and clears it, so one attachment goes into exactly one message; the
        // input is cleared as soon as newMessage returns, without waiting for its listener.
        messageViewModel.newMessage(messageInput.getText().toString(),sent,useCurrentImage(), new OnEventListener<Message>() {
            @Override
            public void onSuccess(Message object) {

            }

            @Override
            public void onFailure(String message) {

            }
        });

        messageInput.setText("");
    }

    //region Contact change
    /**
     * Update toolbar to use the current contact info
     */
    public void refreshContact()
    {
        // Does nothing before init has set prefDao and toolbar, so onSelected or onActivityResult
        // can call it early without touching null views.
        if(prefDao==null)return;
        if(toolbar==null)return;

        contact=prefDao.getContact();
        toolbar.setTitle(contact.name);
        // A null or empty number clears the subtitle so a previous contact's number does not stay
        // on screen.
        if(contact.number!=null&&contact.number.length()>0)
            toolbar.setSubtitle(contact.number);
        else toolbar.setSubtitle("");
    }
    //endregion

    public void setCurrentImage(Bitmap bitmap){
        // Called from the Glide target in onActivityResult; the new bitmap replaces any earlier
        // pending image for every fragment, because the field is static.
        currentAttachImage=bitmap;
        currentImageView.setImageBitmap(currentAttachImage);
    }

    /**
     * Open media picker to attach image
     */
    public void attachImage(){
        // Limits the Matisse picker to one image, without counters or preview, at 0.85 thumbnail
        // scale and loaded through Glide; forResult uses 7987, the code onActivityResult matches.
        SelectionCreator selection = Matisse.from(this).choose(MimeType.ofImage());
        selection.countable(false);
        selection.maxSelectable(1);
        selection.restrictOrientation(1);
        selection.thumbnailScale(0.85f);
        selection.imageEngine(new GlideEngine());
        selection.showPreview(false);
        //Picked image is delivered to onActivityResult
        selection.forResult(7987);
    }

    /**
     * Takes the attached image for the message and clears it
     * @return image to be attached
     */
    public Bitmap useCurrentImage()
    {
        // Returns a mutable copy with the same config and then clears the preview and the static
        // field, so a second call returns null until a new image is picked.
        if(currentAttachImage==null)return null;

        currentImageView.setImageBitmap(null);
        Bitmap bitmap=currentAttachImage.copy(currentAttachImage.getConfig(),true);
        currentAttachImage=null;
        return bitmap;
    }

    public void changeTextDialog(Message message)
    {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(getActivity());
        builder.title(getResources().getString(R.string.edit_message));
        builder.inputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);

        builder.negativeText(getResources().getString(android.R.string.cancel));
        builder.positiveText(getResources().getString(R.string.ok));

        // The prefill is empty and false disallows empty input, so the callback only receives
        // non-empty text, which changeText stores for this message's id.
        builder.input(getResources().getString(R.string.message_hint_3), "", false, new MaterialDialog.InputCallback() {
            @Override
            public void onInput(MaterialDialog dialog, CharSequence input) {
            String newTxt=input.toString();
                messageViewModel.changeText(message.id, newTxt, new OnEventListener<Long>() {
                    @Override
                    public void onSuccess(Long object) {

                    }

                    @Override
                    public void onFailure(String message) {

                    }
                });
            }
        });
        builder.cancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
            }
        });
        builder.show();
    }
    public void showNewMsgAd(){
        MainActivity mainActivity=(MainActivity)getActivity();
        // Each send or receive tap passes through here before the message is added; the user's
        // premium status goes to the host activity's interstitial helper along with an empty
        // string.
        mainActivity.getNewMessageAdvert().loadInterstitialFreq(BillingHelper.isPremium(getContext()),new InterstitialAdvertHelper.InterstitialFinishedListener(){
            @Override
            public void onFinished(boolean interstitialDisplayed, Object data) {

            }
        },"");
    }

    /**
     * The subclasses' call and video toolbar items route here with an event name such as
     * call_theme1.
     */
    public void showPlaceholderBtnAd(String eventName)
    {

    }
    /**
     * Open message long click menu
     * @param message
     */
    private void openMessageLongClickMenu(Message message) {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(getContext());

        // Titles longer than 30 characters are cut, e.g. a 45-character message shows its first 30
        // characters plus "...", while 30 or fewer show whole; message.message must not be null.
        builder.title(message.message.length()>30? message.message.substring(0,30)+"...":message.message);
        builder.items(R.array.message_long_click);
        builder.itemsCallback(new MaterialDialog.ListCallback() {
            @Override
            public void onSelection(MaterialDialog dialog, View itemView, int position, CharSequence text) {
                // Positions follow the order of R.array.message_long_click, so that array and
                // these cases must change together; position 3 calls removeAll and logs the clear
                // as coming from the conversation.
                switch (position){
                    //Delete message
                    case 0:
                        messageViewModel.remove(message.id, new OnEventListener<Long>() {
                            @Override
                            public void onSuccess(Long object) {

                            }

                            @Override
                            public void onFailure(String message) {

                            }
                        });
                        break;
                    //Change date/time
                    case 1:
                        showTimeChange(message);
                        break;
                    //Change msg text
                    case 2:
                        changeTextDialog(message);
                        break;

                    case 3:
                        messageViewModel.removeAll(new OnEventListener<Long>() {
                            @Override
                            public void onSuccess(Long object) {

                            }

                            @Override
                            public void onFailure(String message) {

                            }
                        });
                        //Analytics
                        ((MainActivity)getActivity()).getAnalytics().logClearMessages("conversation");
                        break;

                }
            }
        });
        builder.show();
    }
    /*
      * Open time change dialog
     * @param msg
     */
    public void showTimeChange(Message msg)
    {
        // The chosen date is stored through changeTime as epoch milliseconds for this message's
        // id.
        DateTimePicker.OnDateTimeSetListener listener=new DateTimePicker.OnDateTimeSetListener() {
            @Override
            public void onSet(Date date, boolean actionChosen) {
                messageViewModel.changeTime(msg.id, date.getTime(), new OnEventListener<Long>() {
                    @Override
                    public void onSuccess(Long object) {

                    }

                    @Override
                    public void onFailure(String message) {

                    }
                });
            }
        };

        // The picker opens at the message's current sentTimestamp, so an unchanged pick keeps the
        // same time.
        DateTimePicker timePicker=new DateTimePicker(getContext(), new Date(msg.sentTimestamp), listener);
        timePicker.show();
    }


    public void showPremiumAttachDialog(){
        MaterialDialog.Builder builder = new MaterialDialog.Builder(getContext());
        builder.icon(getContext().getResources().getDrawable(R.drawable.ic_premium_star));
        builder.limitIconToDefaultSize();
        builder.title(R.string.attach_premium_title);
        builder.content(R.string.attach_premium_text);
        builder.positiveText(R.string.premium_yes);
        builder.negativeText(R.string.premium_no);
        // Logs the premium screen as opened from the attach dialog, in contrast to the theme
        // banner, which logs "theme".
        builder.onPositive(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction which) {
                //Open premium version purchase activity
                ((MainActivity)getActivity()).getAnalytics().premiumOpened("attach");
                Intent intent=new Intent(getContext(),PremiumActivity.class);
                getContext().startActivity(intent);
            }
        });
        builder.show();
    }

    public void showSendReceiveBtns()
    {
        // Only the receive button's state is read, and both buttons get the same value, e.g.
        // receive VISIBLE makes both GONE, so they always show and hide together.
        int visibility=receiveBtn.getVisibility()==View.VISIBLE?View.GONE:View.VISIBLE;
        receiveBtn.setVisibility(visibility);
        sendBtn.setVisibility(visibility);
    }

    public void onSelected(int position)
    {
        // The theme index doubles as the page position. Calls for any other position are ignored,
        // so only the fragment being shown refreshes, and so are calls before init made the views.
        if(theme!=position||currentImageView==null)return;
        //refresh contact name and photo
        refreshContact();

        //refresh to show the attached image
        if(currentAttachImage!=null)
            currentImageView.setImageBitmap(currentAttachImage);
        else
            currentImageView.setImageBitmap(null);
        // The adapter is refreshed as well, as onActivityResult does after a contact change.
        mAdapter.refreshProfile();
    }

    //region Activity
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK, such as a cancelled picker or contact screen, changes
        // nothing.
        if(resultCode==Activity.RESULT_OK) {
            //when contact has changed
            if(requestCode==CHANGE_CONTACT)
            {
                refreshContact();
                mAdapter.refreshProfile();
            }else if(requestCode==7987){
                    // Missing data or an empty selection returns early and leaves any earlier
                    // pending image in place.
                    if(data==null)return;

                    List<Uri> uris=Matisse.obtainResult(data);
                    if(uris.size()==0)return;

                    Uri uri=uris.get(0);

                    // centerCrop with a 300x300 override yields a square bitmap cropped to fill
                    // 300x300, whatever the source shape.
                    RequestOptions requestOptions=new RequestOptions().centerCrop().override(300,300);
                    RequestBuilder<Bitmap> requestBuilder=Glide.with(getContext()).asBitmap().apply(requestOptions);
                    requestBuilder.load(uri);
                    requestBuilder.into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                            setCurrentImage(resource);
                        }
                    });

            }
        }

    }
    //endregion
    //region Lifecycle
    @Override
    public void onResume() {
        super.onResume();
        Log.d("resume","resume");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Forwards the result to the helper so it can report the outcome to the listener set up in
        // init.
        readStoragePermission.onRequestPermissionsResult(requestCode,permissions,grantResults);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }



    //endregion

}
