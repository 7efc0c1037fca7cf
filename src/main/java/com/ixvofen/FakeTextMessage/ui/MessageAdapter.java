/*
 * Feeds the conversation RecyclerView, turning each Message into a sent or received bubble row.
 * getItemViewType maps the message's sent flag to view type 1 or 0, and onCreateViewHolder
 * inflates the matching layout from the slot given by layoutIndex. onBindViewHolder fills in text,
 * attached picture and time. It compares each row with the one before it to tighten bubbles from
 * the same side and to hide times less than two minutes apart. The profile picture is loaded once
 * in the constructor and again on reloadProfileImage. Taps and long presses are passed back
 * through the two listener interfaces.
 */
package com.ixvofen.FakeTextMessage.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixvofen.FakeTextMessage.AppConstants;
import com.ixvofen.FakeTextMessage.FormatUtils;
import com.ixvofen.FakeTextMessage.R;
import com.ixvofen.FakeTextMessage.helpers.BitmapTransformer;
import com.ixvofen.FakeTextMessage.helpers.ImageSaver;
import com.ixvofen.FakeTextMessage.model.Message;

import java.util.Date;
import java.util.List;

public class MessageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    List<Message> messages;
    /**
     * Index into AppConstants.sentMessageLayouts and receivedMessageLayouts; it matches the
     * fragment's own layout type.
     */
    int layoutIndex;

    private OnMessageClickListener clickListener;
    private OnMessageLongClickListener longClickListener;
    Context context;


    /**
     * Profile picture from images/profile.png after circleCropper's transform. It stays null when
     * no file loads, and received rows then show the default account icon.
     */
    Bitmap profileBitmap;

    /**
     * The two LayoutParams objects are created once per adapter and reused for every bubble:
     * spaced gets an 8dp top margin in the constructor, compact gets none.
     */
    RelativeLayout.LayoutParams spacedLayoutParams = new RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.WRAP_CONTENT,
            RelativeLayout.LayoutParams.WRAP_CONTENT
    );
    RelativeLayout.LayoutParams compactLayoutParams = new RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.WRAP_CONTENT,
            RelativeLayout.LayoutParams.WRAP_CONTENT
    );
    BitmapTransformer circleCropper=new BitmapTransformer();

    public MessageAdapter(int layoutIndex,Context context, List<Message> messages,OnMessageClickListener clickListener,OnMessageLongClickListener longclickListener) {
        this.messages = messages;
        this.clickListener = clickListener;
        this.longClickListener = longclickListener;
        this.layoutIndex = layoutIndex;
        this.context = context;
        // Converts 8dp to pixels for the current screen; on a density of 2.0 this gives 16px.
        int _8dp = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, context.getResources().getDisplayMetrics());
        spacedLayoutParams.setMargins(0, _8dp, 0, 0);

        compactLayoutParams.setMargins(0, 0, 0, 0);

        Bitmap profileImage = new ImageSaver(context).
                setFileName("profile.png").
                setDirectoryName("images").
                loadBitmap();
                if (profileImage!=null) {
                    profileBitmap = circleCropper.transform(profileImage);
                }
    }

    /**
     * Used by the view holders to resolve a click position back to its Message.
     */
    public Message getMessage(int position) {
        return messages.get(position);
    }

    /**
     * Unlike the constructor, this sets profileBitmap back to null when the file no longer loads,
     * so a removed picture falls back to the default icon. notifyDataSetChanged rebinds every row
     * so received bubbles pick up the change.
     */
    public void reloadProfileImage(){
        Bitmap profileImage = new ImageSaver(context).
                setFileName("profile.png").
                setDirectoryName("images").
                loadBitmap();
        if (profileImage!=null) {
            profileBitmap = circleCropper.transform(profileImage);
        }else
            profileBitmap=null;
        notifyDataSetChanged();
    }


    /**
     * Each bind sets every field it may have changed on a recycled row (image, text visibility,
     * margins, time visibility), so no state carries over from the row's previous message.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int pos) {


        if (holder instanceof ReceivedViewHolder) {
            Message item = messages.get(pos);
            // Attached pictures are read from the images directory by file name on every bind;
            // rows without one hide the image view.
            if (item.imageName != null) {
                //apply image
                Bitmap image = new ImageSaver(context).
                        setFileName(item.imageName).
                        setDirectoryName("images").
                        loadBitmap();
                ((ReceivedViewHolder) holder).imageView.setImageBitmap(image);
                ((ReceivedViewHolder) holder).imageView.setVisibility(View.VISIBLE);
            } else
                ((ReceivedViewHolder) holder).imageView.setVisibility(View.GONE);

            if (profileBitmap != null)
                ((ReceivedViewHolder) holder).profileView.setImageBitmap(profileBitmap);
            else
                ((ReceivedViewHolder) holder).profileView.setImageResource(R.drawable.ic_account_circle_grey_24dp);

            // Empty text hides the text view, leaving an image-only bubble.
            if (item.message.length() > 0) {
                ((ReceivedViewHolder) holder).messageView.setText(item.message);
                ((ReceivedViewHolder) holder).messageView.setVisibility(View.VISIBLE);
            }else
                  ((ReceivedViewHolder) holder).messageView.setVisibility(View.GONE);

            ((ReceivedViewHolder) holder).bubble.setLayoutParams(spacedLayoutParams);
            ((ReceivedViewHolder) holder).dateView.setText(FormatUtils.formatDate(new Date(item.sentTimestamp)));
            ((ReceivedViewHolder) holder).dateView.setVisibility(View.VISIBLE);

            // Example: previous message received at 10:00:00 and this one received at 10:01:30.
            // Both are on the same side, so the bubble is compact. The gap is 90000 ms, which is
            // not over 120000, so the time is hidden. A gap of 120001 ms or more would show it.
            if (pos > 0) {
                Message previousMessage = messages.get(pos - 1);
                //make bubble shorter if same as previous one
                if (previousMessage.sent == item.sent) {
                    ((ReceivedViewHolder) holder).bubble.setLayoutParams(compactLayoutParams);
                }

                //check time difference and show time
                if ((item.sentTimestamp - previousMessage.sentTimestamp) > 120000) {
                    ((ReceivedViewHolder) holder).dateView.setVisibility(View.VISIBLE);
                } else
                    ((ReceivedViewHolder) holder).dateView.setVisibility(View.GONE);
            }
        } else {
            // Same rules as the received branch but without a profile picture. The defaults are
            // applied in a different order, with the same result.
            Message item = messages.get(pos);

            if (item.imageName != null) {
                //apply image
                Bitmap image = new ImageSaver(context).
                        setFileName(item.imageName).
                        setDirectoryName("images").
                        loadBitmap();
                ((SentViewHolder) holder).imageView.setImageBitmap(image);
                ((SentViewHolder) holder).imageView.setVisibility(View.VISIBLE);
            } else
                ((SentViewHolder) holder).imageView.setVisibility(View.GONE);

            if (item.message.length() > 0) {
                ((SentViewHolder) holder).messageView.setText(item.message);
                ((SentViewHolder) holder).messageView.setVisibility(View.VISIBLE);
            } else
                ((SentViewHolder) holder).messageView.setVisibility(View.GONE);

            ((SentViewHolder) holder).dateView.setText(FormatUtils.formatDate(new Date(item.sentTimestamp)));
            ((SentViewHolder) holder).dateView.setVisibility(View.VISIBLE);
            ((SentViewHolder) holder).bubble.setLayoutParams(spacedLayoutParams);

            if (pos > 0) {
                Message previousMessage = messages.get(pos - 1);
                //make bubble shorter if same as previous one
                if (previousMessage.sent == item.sent) {
                    ((SentViewHolder) holder).bubble.setLayoutParams(compactLayoutParams);
                }

                //check time difference and show time
                if ((item.sentTimestamp - previousMessage.sentTimestamp) > 120000) {
                    ((SentViewHolder) holder).dateView.setVisibility(View.VISIBLE);
                } else
                    ((SentViewHolder) holder).dateView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Replaces the list reference rather than copying it, then rebinds every row.
     */
    public void setMessages(List<Message> messages) {
        this.messages = messages;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // Size of the current list; getMessage and onBindViewHolder index into this same list.
        return messages.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        RecyclerView.ViewHolder viewHolder;
        // Type 1 comes from getItemViewType for sent messages; every other value inflates the
        // received layout.
        if (viewType == 1) {
            //sent view
            View view = inflater.inflate(AppConstants.sentMessageLayouts[layoutIndex], parent, false);
            viewHolder = new SentViewHolder(view);

        } else {
            //receive view
            View view = inflater.inflate(AppConstants.receivedMessageLayouts[layoutIndex], parent, false);
            viewHolder = new ReceivedViewHolder(view);

        }
        return viewHolder;

    }

    /**
     * Drives which holder class onBindViewHolder receives: sent messages get SentViewHolder, all
     * others ReceivedViewHolder.
     */
    @Override
    public int getItemViewType(int position) {
        Message message = messages.get(position);
        if (message.sent)
            return 1;//sent
        else
            return 0;//else received
    }

    /**
     * Row for the user's own messages: text, time, bubble container and optional picture, with no
     * profile view.
     */
    class SentViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        private TextView messageView;
        private TextView dateView;
        LinearLayout bubble;
        ImageView imageView;

        private SentViewHolder(View itemView) {
            super(itemView);
            messageView = itemView.findViewById(R.id.message);
            dateView = itemView.findViewById(R.id.date);
            bubble = itemView.findViewById(R.id.bubble);
            imageView = itemView.findViewById(R.id.image);
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // getAdapterPosition is read at click time, so the reported item reflects the current
            // list even after inserts or deletes.
            clickListener.onMessageClick(getMessage(getAdapterPosition()),getAdapterPosition(),view);
        }

        @Override
        public boolean onLongClick(View view) {
             // Returning true consumes the long press, so the view does not also deliver a
             // normal click on release.
             longClickListener.onMessageLongClick(getMessage(getAdapterPosition()),getAdapterPosition(),view);            return true;
        }
    }
    /**
     * Row for incoming messages; like SentViewHolder plus a profile view filled from
     * profileBitmap.
     */
    class ReceivedViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        private TextView messageView;
        private TextView dateView;
        LinearLayout bubble;
        ImageView imageView;
        ImageView profileView;

        private ReceivedViewHolder(View itemView) {
            super(itemView);
            messageView = itemView.findViewById(R.id.message);
            bubble = itemView.findViewById(R.id.bubble);
            dateView = itemView.findViewById(R.id.date);
            imageView = itemView.findViewById(R.id.image);
            profileView = itemView.findViewById(R.id.profile);
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View view) {
            clickListener.onMessageClick(getMessage(getAdapterPosition()),getAdapterPosition(),view);
        }

        @Override
        public boolean onLongClick(View view) {
            // Returning true consumes the long press, as in SentViewHolder.
            longClickListener.onMessageLongClick(getMessage(getAdapterPosition()),getAdapterPosition(),view);
            return true;
        }
    }
    /**
     * Implemented by the fragment, which opens the message options dialog from it.
     */
    public interface OnMessageClickListener {

        void onMessageClick(Message item,int position,View view);
    }
    /**
     * Called from both holders' onLongClick, which then consume the press.
     */
    public interface OnMessageLongClickListener {

        void onMessageLongClick(Message item,int position,View view);
    }
}
