/*
 * Draws one video frame of a conversation onto a canvas by reusing a themed chat layout that is
 * inflated once, off screen, in the constructor. Each renderFrame call passes the messages visible
 * at that frame to a MessageAdapter, measures and lays out the layout at the canvas size divided
 * by scaleFactor, and then draws it through a scaled canvas. setConversation must run first, since
 * renderFrame reads the conversation without a check; isReady reports this. The preview and the
 * encoder both use this one instance, through the speed and scale setters.
 */
package com.ixvofen.FakeTextMessage.ui.exportvideo;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.ixvofen.FakeTextMessage.Config;
import com.ixvofen.FakeTextMessage.R;
import com.ixvofen.FakeTextMessage.dao.PrefDao;
import com.ixvofen.FakeTextMessage.entities.Conversation;
import com.ixvofen.FakeTextMessage.entities.Message;
import com.ixvofen.FakeTextMessage.helpers.CircleTransform;
import com.ixvofen.FakeTextMessage.helpers.EmptyRecyclerView;
import com.ixvofen.FakeTextMessage.helpers.ImageHelper;
import com.ixvofen.FakeTextMessage.ui.main.MessageAdapter;

import java.util.ArrayList;

public class Renderer {
    private final Paint textPaint = new Paint();
    private final Paint outlinePaint = new Paint();
    /**
     * The layout is measured at the canvas size divided by this factor, and the canvas is then
     * scaled by it: a 1080-pixel-wide canvas at factor 2 lays out 540 pixels, drawn at 1080.
     */
    float scaleFactor = 1f;
    public Conversation conversation;
    TextView title;
    ImageView backImgView;
    Bitmap backImg;
    EmptyRecyclerView mRecyclerView;
    MessageAdapter mAdapter;
    Toolbar toolbar;
    View itemView;
    public float speed = 1.0f;
    Activity context;
    private boolean cancelRender = false;


    RelativeLayout.LayoutParams aloneLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    RelativeLayout.LayoutParams connectedLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    CircleTransform circleTransform = new CircleTransform();

    int theme = 0;

    public Renderer(Activity context) {
        PrefDao prefDao = new PrefDao(context);

        this.context = context;

        textPaint.setColor(ContextCompat.getColor(this.context, R.color.textMessageTextColorDefault));
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(100);

        outlinePaint.setColor(ContextCompat.getColor(this.context, R.color.outline));
        outlinePaint.setAntiAlias(true);
        outlinePaint.setStyle(Paint.Style.STROKE);
        outlinePaint.setStrokeWidth(4);

        // Converts 8dp to pixels using the display density, truncated to an int; at a density of
        // 2.75 this gives 22 pixels.
        int dp8 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, this.context.getResources().getDisplayMetrics());
        aloneLayoutParams.setMargins(0, dp8, 0, 0);
        connectedLayoutParams.setMargins(0, 0, 0, 0);

        // The theme id indexes Config.THEME_LAYOUT and Config.THEME_MENU, so it must lie within
        // both tables.
        theme = prefDao.getThemeId();

        //Recycler view to render messages
        mAdapter = new MessageAdapter(theme, this.context, new ArrayList<Message>(), new MessageAdapter.ClickListener() {
            @Override
            public void onItemClick(Message message, int position, View v) {
            }

        }, new MessageAdapter.LongClickListener() {
            @Override
            public void onItemLongClick(Message message, int position, View v) {
            }
        });
        mAdapter.isRender = true;

        //Layout
        LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent and never attached to a window, so renderFrame has to measure
        // and lay it out by hand before drawing.
        itemView = inflater.inflate(Config.THEME_LAYOUT[theme], null);

        //Toolbar
        toolbar = itemView.findViewById(R.id.toolbar);
        // Some theme layouts have no toolbar; renderFrame checks for null before setting its
        // title.
        if (toolbar != null)
            toolbar.inflateMenu(Config.THEME_MENU[theme]);
        try {
            // The name view may be missing from a layout, leaving title null; renderFrame checks
            // for that.
            title = itemView.findViewById(R.id.name);
        } catch (Exception e) {
        }

        //Recycler view
        mRecyclerView = itemView.findViewById(R.id.recyclerView);
        mRecyclerView.setHasFixedSize(true);
        ConstraintLayout empty = itemView.findViewById(R.id.empty);
        mRecyclerView.setEmptyView(empty);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this.context);
        // Stacking from the end keeps the newest messages at the bottom, as in a chat screen.
        linearLayoutManager.setStackFromEnd(true);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mRecyclerView.setAdapter(mAdapter);

        backImgView = itemView.findViewById(R.id.backImg);
    }

    public void cancelRender() {
        cancelRender = true;
    }

    public boolean isReady() {
        return conversation != null;
    }

    public void renderFrame(Canvas canvas, int frame) {
        // With integer maths, frame × 1000 ÷ (FPS × message interval in ms at this speed) + 1. If
        // FPS were 30 and the interval 1500 ms at speed 1, frame 90 gives 90000 ÷ 45000 + 1 = 3
        // messages. The +1 shows the first message at frame 0, and a higher speed shortens the
        // interval.
        int numberOfMessages = frame * 1000 / (Conversation.FPS * (int) (Conversation.SPEED_MS_PER_MESSAGE / speed)) + 1;
        // Past the last message's time, the count stays at the full conversation.
        if (numberOfMessages > conversation.getNumberOfMessages()) {
            numberOfMessages = conversation.getNumberOfMessages();
        }

        // Fills the whole canvas first so that no earlier frame shows through parts the layout
        // does not paint.
        canvas.drawColor(Color.WHITE);

        if (toolbar != null)
            toolbar.setTitle(conversation.name);
        if (title != null)
            title.setText(conversation.name);

        //Set messages
        mAdapter.addItems(conversation.messages.subList(0, numberOfMessages));
        // Scrolls to the last visible message, at index numberOfMessages − 1, so the newest one is
        // on screen.
        mRecyclerView.scrollToPosition(conversation.messages.subList(0, numberOfMessages).size() - 1);
        // EXACTLY forces the layout to the canvas size in unscaled units, whatever the theme
        // layout asks for.
        itemView.measure(View.MeasureSpec.makeMeasureSpec((int) (canvas.getWidth() / scaleFactor), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec((int) (canvas.getHeight() / scaleFactor), View.MeasureSpec.EXACTLY));
        itemView.layout(0, 0, itemView.getMeasuredWidth(), itemView.getMeasuredHeight());

        //Background
        if (conversation.hasBackImg()) {
            backImgView.setVisibility(View.VISIBLE);
            backImgView.setImageBitmap(backImg);
        } else {
            backImgView.setVisibility(View.GONE);
        }

        // Saving and restoring keeps the scale from leaking into the caller's canvas for the next
        // frame.
        int saveCount = canvas.save();
        //We scale the canvas, instead of scaling bitmaps
        canvas.scale(scaleFactor, scaleFactor);
        itemView.draw(canvas);
        //We restore the canvas
        canvas.restoreToCount(saveCount);
    }

    public void setConversation(Conversation conversation) {
        this.conversation = conversation;
        //Set back img
        if (conversation.hasBackImg()) {
            backImg = new ImageHelper(context).setFileName(conversation.backgroundImageName).setDirectoryName("background").load();
        }
    }


    public void setScaleFactor(float factor) {
        scaleFactor = factor;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }
}
