/*
 * Binds a conversation's messages to a RecyclerView, using the Theme's sent or received bubble
 * layout for each row according to its sent flag. Binding fills in the attached image, the
 * character's avatar, the text, the time label and the colours. It compares each message with the
 * one before it to join bubbles on the same side and to hide a time label that is too close to the
 * previous one. Avatars are loaded through Glide with a placeholder, unless isRender is set, in
 * which case they are set on the view synchronously. Taps and long presses on a row go to the two
 * listener interfaces with the message at the holder's current adapter position.
 */
package com.ixvofen.FakeTextMessage.ui.main;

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

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.request.RequestOptions;
import com.google.android.material.card.MaterialCardView;
import com.ixvofen.FakeTextMessage.Formatter;
import com.ixvofen.FakeTextMessage.R;
import com.ixvofen.FakeTextMessage.entities.Message;
import com.ixvofen.FakeTextMessage.entities.Theme;
import com.ixvofen.FakeTextMessage.helpers.CircleTransform;
import com.ixvofen.FakeTextMessage.helpers.General;
import com.ixvofen.FakeTextMessage.helpers.ImageHelper;
import com.ixvofen.FakeTextMessage.repositories.ThemeRepository;

import java.util.Date;
import java.util.List;

public class MessageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View type constants; getItemViewType returns SENT or RECEIVED, and onCreateViewHolder builds
     * a sent holder for SENT and a received holder for any other value.
     */
    public static final int RECEIVED = 0;
    public static final int SENT = 1;
    public static final int DATE = 2;
    /**
     * Bubble params for the first bubble of a group, given an 8 dp top margin in the constructor,
     * e.g. 16 px on a display with density 2.0.
     */
    RelativeLayout.LayoutParams aloneLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
    /**
     * Zero-margin params for a bubble that follows one on the same side, so the two sit flush.
     */
    RelativeLayout.LayoutParams connectedLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
    CircleTransform circleTransform = new CircleTransform();
    /**
     * When true, avatars are set directly from a resource or bitmap instead of through Glide's
     * asynchronous load.
     */
    public boolean isRender = false;
    Bitmap profileImg;
    List<Message> messages;
    int themeId;
    Theme theme;
    /**
     * Avatar loads through Glide are center-cropped to 200 by 200 and show the default avatar both
     * while loading and on error.
     */
    RequestOptions placeholderOptions;
    Context context;
    private ClickListener clickListener;
    private LongClickListener longClickListener;

    public MessageAdapter(int themeId, Context context, List<Message> messages, MessageAdapter.ClickListener clickListener, MessageAdapter.LongClickListener longClickListener) {
        this.messages = messages;
        this.clickListener = clickListener;
        this.longClickListener = longClickListener;
        this.themeId = themeId;
        this.context = context;

        // The Theme is resolved once here; onCreateViewHolder takes its layouts from it and
        // binding takes its colours, radii and strokes from it.
        theme = ThemeRepository.getTheme(context, themeId);

        // applyDimension converts 8 dp to pixels with the display density; the cast to int drops
        // any fraction.
        aloneLayoutParams.setMargins(0, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, context.getResources().getDisplayMetrics()), 0, 0);
        connectedLayoutParams.setMargins(0, 0, 0, 0);

        placeholderOptions = new RequestOptions().centerCrop().override(200, 200).error(R.drawable.ic_avatar_default).placeholder(R.drawable.ic_avatar_default);
    }

    /**
     * Replaces the backing list with the given one rather than appending to it, then rebinds every
     * row.
     */
    public void addItems(List<Message> messages) {
        this.messages = messages;
        this.notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }

    /**
     * The row type comes only from the message's sent flag.
     */
    @Override
    public int getItemViewType(int position) {
        if (messages.get(position).sent) {
            return SENT;
        } else {
            return RECEIVED;
        }
    }

    public Message getMessage(int position) {
        return messages.get(position);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        Message message;
        // Every bind sets each view's visibility, image, params and colours in both branches,
        // because a recycled holder keeps whatever the row it showed before left there.
        if (holder instanceof ReceivedViewHolder) {
            ReceivedViewHolder receivedViewHolder = (ReceivedViewHolder) holder;
            message = messages.get(position);
            //set Image
            if (message.imageName != null) {
                // Reads the picture stored under imageName from the images directory, the same
                // place new messages save theirs.
                Bitmap bitmap = new ImageHelper(context).setFileName(message.imageName).setDirectoryName("images").loadCached();
                receivedViewHolder.messageImage.setImageBitmap(bitmap);
                receivedViewHolder.messageImage.setVisibility(View.VISIBLE);
            } else {
                receivedViewHolder.messageImage.setVisibility(View.GONE);
            }
            //set Avatar
            if (message.character != null) {
                // Built-in avatars come from a drawable resource; other characters use their own
                // image file.
                if (message.character.isAvatar()) {
                    if (isRender) {
                        receivedViewHolder.avatarImage.setImageResource(message.character.getAvatarRes());
                    } else {
                        com.bumptech.glide.Glide.with(context)
                                .load(message.character.getAvatarRes())
                                .apply(placeholderOptions)
                                .into(receivedViewHolder.avatarImage);
                    }
                } else {
                    if (isRender) {
                        Bitmap bitmap = message.character.getAvatarImageBitmap(context);
                        receivedViewHolder.avatarImage.setImageBitmap(bitmap);
                    } else {
                        com.bumptech.glide.Glide.with(context)
                                .load(message.character.getAvatarImageFile(context))
                                .apply(placeholderOptions)
                                .into(receivedViewHolder.avatarImage);
                    }
                }
            } else {
                // A load still pending for the row this holder showed before must not land here.
                if (!isRender) com.bumptech.glide.Glide.with(context).clear(receivedViewHolder.avatarImage);
                receivedViewHolder.avatarImage.setImageResource(R.drawable.ic_avatar_default);
            }
            //set text
            if (message.message.length() > 0) {
                receivedViewHolder.messageText.setText(message.message);
                receivedViewHolder.messageText.setVisibility(View.VISIBLE);
            } else {
                receivedViewHolder.messageText.setVisibility(View.GONE);
            }
            //Setup
            receivedViewHolder.bubbleCard.setLayoutParams(aloneLayoutParams);
            // Every bubble starts with the gap and the date, and is joined to the previous one only
            // when both are on the same side; the first item always keeps the gap and the date.
            receivedViewHolder.dateText.setText(Formatter.formatDateTime(new Date(message.sentTimestamp)));
            receivedViewHolder.dateText.setVisibility(View.VISIBLE);
            if (position > 0) {
                Message previous = messages.get(position - 1);
                if (previous.sent == message.sent) {
                    receivedViewHolder.bubbleCard.setLayoutParams(connectedLayoutParams);
                }
                // Strictly more than 120000 ms is needed to show the time again: a message 90 s
                // after the previous one hides it, one 121 s after shows it, and one exactly 120 s
                // after hides it.
                int diff = 2 * 60 * 1000;//2 Minutes in millisecond
                if (message.sentTimestamp - previous.sentTimestamp > diff) {
                    receivedViewHolder.dateText.setVisibility(View.VISIBLE);
                } else {
                    receivedViewHolder.dateText.setVisibility(View.GONE);
                }
            }
            // Style
            if (theme.dateHasBackground) {
                receivedViewHolder.dateCard.setCardBackgroundColor(theme.dateBackColor);
            } else {
                receivedViewHolder.dateCard.setBackground(null);
            }
            // Corner radius is set in pixels converted from the theme's dp value.
            receivedViewHolder.bubbleCard.setRadius(General.convertDpToPixel(theme.receiveBubbleCornerRadiusDp, context));
            //Set custom character color if any
            if (message.character != null && message.character.hasColor()) {
                receivedViewHolder.bubbleCard.setCardBackgroundColor(message.character.getColor(context));
                receivedViewHolder.bubbleCard.setStrokeWidth(0);
                receivedViewHolder.messageText.setTextColor(message.character.getTextColor(context));
            } else {
                receivedViewHolder.messageText.setTextColor(theme.receiveBubbleTextColor);
                receivedViewHolder.bubbleCard.setCardBackgroundColor(theme.receiveBubbleBackgroundColor);
                receivedViewHolder.bubbleCard.setStrokeColor(theme.receiveBubbleStrokeColor);
                // The stroke width in pixels is truncated to an int, e.g. 1.5 px becomes 1.
                receivedViewHolder.bubbleCard.setStrokeWidth((int) General.convertDpToPixel(theme.receiveBubbleStrokeWidthDp, context));
            }

        } else {
            SentViewHolder sentViewHolder = (SentViewHolder) holder;
            message = messages.get(position);
            //Set Image
            if (message.imageName != null) {
                Bitmap bitmap = new ImageHelper(context).setFileName(message.imageName).setDirectoryName("images").loadCached();
                sentViewHolder.messageImage.setImageBitmap(bitmap);
                sentViewHolder.messageImage.setVisibility(View.VISIBLE);
            } else {
                sentViewHolder.messageImage.setVisibility(View.GONE);
            }
            //Set Avatar
            if (sentViewHolder.avatarImage != null) {
                if (message.character != null) {
                    if (message.character.isAvatar()) {
                        if (isRender) {
                            sentViewHolder.avatarImage.setImageResource(message.character.getAvatarRes());
                        } else {
                            com.bumptech.glide.Glide.with(context)
                                    .load(message.character.getAvatarRes())
                                    .apply(placeholderOptions)
                                    .into(sentViewHolder.avatarImage);
                        }
                    } else {
                        if (isRender) {
                            Bitmap bitmap = message.character.getAvatarImageBitmap(context);
                            sentViewHolder.avatarImage.setImageBitmap(bitmap);
                        } else {
                            com.bumptech.glide.Glide.with(context)
                                    .load(message.character.getAvatarImageFile(context))
                                    .apply(placeholderOptions)
                                    .into(sentViewHolder.avatarImage);
                        }
                    }
                } else {
                    if (!isRender) com.bumptech.glide.Glide.with(context).clear(sentViewHolder.avatarImage);
                    sentViewHolder.avatarImage.setImageResource(R.drawable.ic_avatar_default);
                }
            }
            //set Text
            if (message.message.length() > 0) {
                sentViewHolder.messageText.setText(message.message);
                sentViewHolder.messageText.setVisibility(View.VISIBLE);
            } else {
                sentViewHolder.messageText.setVisibility(View.GONE);
            }
            //Setup
            sentViewHolder.dateText.setText(Formatter.formatDateTime(new Date(message.sentTimestamp)));
            sentViewHolder.bubbleCard.setLayoutParams(aloneLayoutParams);
            sentViewHolder.dateText.setVisibility(View.VISIBLE);

            // Grouping and the time label follow the same rules as for received rows: joined when
            // the previous message is on the same side, and the time shown only after a gap of
            // more than two minutes.
            if (position > 0) {
                Message previous = messages.get(position - 1);
                if (previous.sent == message.sent) {
                    sentViewHolder.bubbleCard.setLayoutParams(connectedLayoutParams);
                }
                int diff = 2 * 60 * 1000;//2 Minutes in millisecond
                if (message.sentTimestamp - previous.sentTimestamp > diff) {
                    sentViewHolder.dateText.setVisibility(View.VISIBLE);
                } else {
                    sentViewHolder.dateText.setVisibility(View.GONE);
                }
            }
            //Set theme
            sentViewHolder.bubbleCard.setRadius(General.convertDpToPixel(theme.sentBubbleCornerRadiusDp, context));
            if (theme.dateHasBackground) {
                sentViewHolder.dateCard.setCardBackgroundColor(theme.dateBackColor);
            } else {
                sentViewHolder.dateCard.setBackground(null);
            }
            //Set custom character color if any
            if (message.character != null && message.character.hasColor()) {
                sentViewHolder.bubbleCard.setCardBackgroundColor(message.character.getColor(context));
                sentViewHolder.bubbleCard.setStrokeWidth(0);
                sentViewHolder.messageText.setTextColor(message.character.getTextColor(context));
            } else {
                sentViewHolder.messageText.setTextColor(theme.sentBubbleTextColor);
                sentViewHolder.bubbleCard.setCardBackgroundColor(theme.sentBubbleBackgroundColor);
                sentViewHolder.bubbleCard.setStrokeColor(theme.sentBubbleStrokeColor);
                sentViewHolder.bubbleCard.setStrokeWidth((int) General.convertDpToPixel(theme.sentBubbleStrokeWidthDp, context));
            }
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view;
        // Both layouts come from the current Theme, so different themes can supply different
        // bubble views for the same holder classes.
        switch (viewType) {
            case SENT:
                view = inflater.inflate(theme.messageSentBubbleLayout, parent, false);
                viewHolder = new SentViewHolder(view);
                break;
            default:
                view = inflater.inflate(theme.messageReceivedBubbleLayout, parent, false);
                viewHolder = new ReceivedViewHolder(view);
                break;
        }
        return viewHolder;
    }


    /**
     * Receives the tapped message, its adapter position and the row's view.
     */
    public interface ClickListener {
        void onItemClick(Message message, int position, View v);
    }

    public interface LongClickListener {
        void onItemLongClick(Message message, int position, View v);
    }

    /**
     * Holds the views of one received bubble row, looked up once by id, and relays taps and long
     * presses on the whole row.
     */
    class ReceivedViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        private TextView messageText;
        LinearLayout container;
        private TextView dateText;
        ImageView avatarImage;
        ImageView messageImage;
        MaterialCardView dateCard;
        MaterialCardView bubbleCard;

        private ReceivedViewHolder(View itemView) {
            super(itemView);
            messageText = (TextView) itemView.findViewById(R.id.messageText);
            container = itemView.findViewById(R.id.container);
            dateText = (TextView) itemView.findViewById(R.id.dateText);
            messageImage = (ImageView) itemView.findViewById(R.id.messageImage);
            avatarImage = itemView.findViewById(R.id.avatarImage);
            bubbleCard = itemView.findViewById(R.id.bubbleCard);
            dateCard = itemView.findViewById(R.id.dateCard);

            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition is negative (NO_POSITION) when the row's item has been removed or
            // the data is being reset, and the tap is then dropped.
            int position = getAdapterPosition();
            if (position < 0) {
                return;
            }
            clickListener.onItemClick(getMessage(position), position, v);
        }

        @Override
        public boolean onLongClick(View v) {
            int position = getAdapterPosition();
            // Returning false here leaves the press unconsumed when the row has no current
            // position.
            if (position < 0) {
                return false;
            }
            longClickListener.onItemLongClick(getMessage(position), position, v);
            // Returning true consumes the long press, so onClick does not also fire when the
            // finger lifts.
            return true;
        }
    }

    /**
     * Same lookups and click handling as ReceivedViewHolder, for rows built from the theme's sent
     * layout, where avatarImage may be null.
     */
    class SentViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        private TextView messageText;
        private TextView dateText;
        LinearLayout container;
        ImageView messageImage;
        ImageView avatarImage;
        MaterialCardView dateCard;
        MaterialCardView bubbleCard;

        private SentViewHolder(View itemView) {
            super(itemView);
            messageText = (TextView) itemView.findViewById(R.id.messageText);
            dateText = (TextView) itemView.findViewById(R.id.dateText);
            container = itemView.findViewById(R.id.container);
            messageImage = (ImageView) itemView.findViewById(R.id.messageImage);
            avatarImage = itemView.findViewById(R.id.avatarImage);
            bubbleCard = itemView.findViewById(R.id.bubbleCard);
            dateCard = itemView.findViewById(R.id.dateCard);

            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View v) { // Method to handle item click of a message
            // A negative position means the row no longer maps to a message, so no listener is
            // called.
            int position = getAdapterPosition();
            if (position < 0) {
                return;
            }
            clickListener.onItemClick(getMessage(position), position, v);
        }

        @Override
        public boolean onLongClick(View v) {// Method to handle item Long click of a message
            int position = getAdapterPosition();
            if (position < 0) {
                return false;
            }
            longClickListener.onItemLongClick(getMessage(position), position, v);
            // Returning true consumes the long press, so onClick does not also fire when the
            // finger lifts.
            return true;
        }
    }
}
