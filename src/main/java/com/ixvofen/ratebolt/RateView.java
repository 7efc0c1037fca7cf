/*
 * Provides a rating widget: a row of five tappable icons that, after a release, either offers to
 * open a store or review page, shows a written feedback form, or simply finishes. Construction
 * reads XML attributes into fields, then init builds the icon drawables, inflates and styles the
 * layout and wires touch handling. init needs those fields already set, because initIcons and the
 * styling read them. A release runs setRating, which switches panels through setState, and every
 * finishing path ends in processDone, which hides the view or resets it. Visibility is mirrored to
 * an optional parent view through the overridden setVisibility, and an optional RateBolt instance
 * receives rating, request and feedback events when a valid key was given.
 */
package com.ixvofen.ratebolt;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

/**
 * The inflated rate_view_root layout becomes a child of this RelativeLayout; per-icon data lives
 * in arrays indexed 0..4 by icon position.
 */
public class RateView extends RelativeLayout {
    //states
    static final int STATE_MAIN = 0, STATE_FEEDBACK = 1, STATE_RATEUS = 2;
    //size of number of stars or icons
    static final int NumberOfStars = 5;

    //default icons for starts
    static final int stars[] = {R.drawable.star, R.drawable.star, R.drawable.star, R.drawable.star, R.drawable.star};
    /**
     * The star tables repeat one drawable five times so initIcons can index star and smiley tables
     * the same way; every table must hold NumberOfStars entries, or the loops over 0..4 run out of
     * bounds.
     */
    static final int stars_pressed[] = {R.drawable.star_pressed, R.drawable.star_pressed, R.drawable.star_pressed, R.drawable.star_pressed, R.drawable.star_pressed};
    //default icons for smilies
    static final int smilies[] = {R.drawable.smiley1, R.drawable.smiley2, R.drawable.smiley3, R.drawable.smiley4, R.drawable.smiley5};
    static final int smilies_pressed[] = {R.drawable.smiley1_pressed, R.drawable.smiley2_pressed, R.drawable.smiley3_pressed, R.drawable.smiley4_pressed, R.drawable.smiley5_pressed};

    //text gravity
    static final int CENTER = 0;
    /**
     * CENTER, LEFT and RIGHT match the integer read from the textGravity attribute, whose default
     * 0 is CENTER; any other value leaves the gravity the layout gave the text views.
     */
    static final int LEFT = 1;
    static final int RIGHT = 2;

    /**
     * Stays null unless the apiKey attribute passes RateBolt.apiKeyCorrect; every use is
     * null-checked, and when it is null a low rating skips the feedback form and finishes at once.
     */
    RateBolt ratebolt = null;
    Context context;
    /**
     * inflate with this as root attaches the layout to this view and returns it, so every
     * findViewById below searches this widget's own children.
     */
    View rootView;
    LinearLayout mainView, feedbackView, rateUsView;
    Button feedbackSubmitBtn, rateUsYes, rateUsNo;
    TextView feedbackTitle, rateUsTitle;

    EditText feedbackEdittext;

    ProcessListener processListener;
    /**
     * One ImageView per rating position; the array index is also stored as the view's tag and
     * becomes the zero-based rating.
     */
    ImageView starViews[] = new ImageView[NumberOfStars];
    RatingTouchListener ratingTouchListener;
    /**
     * Each position has its own Animation instances, so animating one icon shares no animation
     * object with another.
     */
    Animation scale_back[] = new Animation[NumberOfStars];
    Animation scale_make_larger[] = new Animation[NumberOfStars];
    //icons for stars
    final Drawable[] icons = new Drawable[NumberOfStars];
    //icons for stars pressed
    final Drawable[] icons_pressed = new Drawable[NumberOfStars];
    //iconcolor
    int iconColor;
    int iconSelectedColor;
    //text
    int textColor;
    //button color
    int buttonColor;
    int buttonTextColor;
    //iconSize
    int iconSize, textSize;
    //text
    String title;
    String feedbackDialogTitle;
    String feedbackDialogDesc;
    String feedbackDialogHint;
    String feedbackSubmitText;
    String rateUsDialogTitle;
    String rateUsDialogDesc;
    String rateUsDialogLink;
    //frequency
    int rateShowAfter;
    int rateDialogFrequency;
    boolean rateDialogRateOnce;
    /**
     * Optional view whose visibility follows this one's through the overridden setVisibility.
     */
    View parentView;
    //visibility
    boolean keepVisibleAfterRate;
    boolean clearAfterRate;
    //text gravity
    int textGravity = CENTER;
    //rating type
    int ratingDialogType;
    /**
     * Last value passed to setState; starts as STATE_MAIN (0).
     */
    int state = 0;
    //keeping track of auto counter
    boolean disableAutoCounterIncrement = false;
    boolean disableAnalytics;
    /**
     * Turns on verbose Log output here and is also handed to RateBolt and to canShowWithFrequency.
     */
    boolean log = false;
    /**
     * When false, touches only swap drawables, with no scale animations.
     */
    boolean animationExpand = true;
    //highlight previous stars
    boolean selectPrevious = false;
    /**
     * When true, init ends with show(), so the frequency check runs as soon as the view is
     * constructed.
     */
    boolean showImmediately = true;

    /**
     * This code-only constructor calls init without reading attributes, so fields keep their Java
     * defaults: colors, iconSize and textSize are 0, the text fields are null (their setText calls
     * are skipped), rating type 0 gives stars tinted with color 0, and showImmediately stays true.
     */
    public RateView(Context context) {
        super(context);
        init(context);
    }

    /**
     * Every setting is filled from attributes before init, because initIcons and the styling in
     * init read these fields.
     */
    public RateView(Context context, AttributeSet attrs) {
        super(context, attrs);


        // Defaults convert to pixels with the display metrics and the cast truncates; at density
        // 3, 35dp gives 105 px, and at a font scale of 2, 21sp gives 42 px.
        int defaultIconSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 35, context.getResources().getDisplayMetrics());
        int defaultTextSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 21, context.getResources().getDisplayMetrics());
        TypedArray typedArray = context.obtainStyledAttributes(attrs,
                R.styleable.RateView, 0, 0);
        try {
            //set icon color
            iconColor = typedArray.getColor(R.styleable.RateView_iconColor, ContextCompat.getColor(context, R.color.default_iconColor));
            iconSelectedColor = typedArray.getColor(R.styleable.RateView_iconSelectedColor, ContextCompat.getColor(context, R.color.default_iconSelectedColor));
            //text color
            textColor = typedArray.getColor(R.styleable.RateView_textColor, ContextCompat.getColor(context, R.color.default_textColor));
            buttonColor = typedArray.getColor(R.styleable.RateView_buttonColor, ContextCompat.getColor(context, R.color.default_buttonColor));
            buttonTextColor = typedArray.getColor(R.styleable.RateView_buttonTextColor, ContextCompat.getColor(context, R.color.default_textColor));
            //icon size
            iconSize = typedArray.getDimensionPixelSize(R.styleable.RateView_iconSize, defaultIconSize);
            textSize = typedArray.getDimensionPixelSize(R.styleable.RateView_textSize, defaultTextSize);

            //icons
            icons[0] = typedArray.getDrawable(R.styleable.RateView_setIcon1);
            // Custom drawables are read here, but they survive initIcons only for rating type 3
            // (or a type matching no branch); types 0 to 2 overwrite both arrays.
            icons[1] = typedArray.getDrawable(R.styleable.RateView_setIcon2);
            icons[2] = typedArray.getDrawable(R.styleable.RateView_setIcon3);
            icons[3] = typedArray.getDrawable(R.styleable.RateView_setIcon4);
            icons[4] = typedArray.getDrawable(R.styleable.RateView_setIcon5);

            icons_pressed[0] = typedArray.getDrawable(R.styleable.RateView_setIconPressed1);
            icons_pressed[1] = typedArray.getDrawable(R.styleable.RateView_setIconPressed2);
            icons_pressed[2] = typedArray.getDrawable(R.styleable.RateView_setIconPressed3);
            icons_pressed[3] = typedArray.getDrawable(R.styleable.RateView_setIconPressed4);
            icons_pressed[4] = typedArray.getDrawable(R.styleable.RateView_setIconPressed5);

            //texts
            title = typedArray.getString(R.styleable.RateView_title);
            // Each missing string attribute falls back to a string resource, so these fields are
            // non-null after this constructor; the link instead defaults to an empty string, which
            // openGooglePlayPage treats as a request for the store page.
            if (title == null)
                title = context.getString(R.string.default_title);
            feedbackDialogTitle = typedArray.getString(R.styleable.RateView_feedbackTitle);
            if (feedbackDialogTitle == null)
                feedbackDialogTitle = context.getString(R.string.default_feedback_dialog_title);
            feedbackDialogDesc = typedArray.getString(R.styleable.RateView_feedbackDescription);
            if (feedbackDialogDesc == null)
                feedbackDialogDesc = context.getString(R.string.default_feedback_dialog_desc);
            feedbackDialogHint = typedArray.getString(R.styleable.RateView_feedbackHint);
            if (feedbackDialogHint == null)
                feedbackDialogHint = context.getString(R.string.default_feedback_dialog_hint);
            feedbackSubmitText = typedArray.getString(R.styleable.RateView_feedbackSubmitText);
            if (feedbackSubmitText == null)
                feedbackSubmitText = context.getString(R.string.default_feedback_dialog_submit);
            rateUsDialogTitle = typedArray.getString(R.styleable.RateView_rateUsTitle);
            if (rateUsDialogTitle == null)
                rateUsDialogTitle = context.getString(R.string.default_rate_us_dialog_title);
            rateUsDialogDesc = typedArray.getString(R.styleable.RateView_rateUsDescription);
            if (rateUsDialogDesc == null)
                rateUsDialogDesc = context.getString(R.string.default_rate_us_dialog_desc);
            rateUsDialogLink = typedArray.getString(R.styleable.RateView_rateUsLink);
            if (rateUsDialogLink == null)
                rateUsDialogLink = "";

            //frequency
            rateShowAfter = typedArray.getInteger(R.styleable.RateView_showAfter, 0);
            // These values go unchanged to RateBolt.canShowWithFrequency in show(); defaults are
            // showAfter 0, frequency 5 and rate-only-once on.
            rateDialogFrequency = typedArray.getInteger(R.styleable.RateView_frequency, 5);
            rateDialogRateOnce = typedArray.getBoolean(R.styleable.RateView_rateOnlyOnce, true);
            //visibility
            keepVisibleAfterRate = typedArray.getBoolean(R.styleable.RateView_keepVisibleAfterRate, false);
            // Together with keepVisibleAfterRate, this decides what processDone does: hide, or
            // return to the icon row and optionally reset the icons.
            clearAfterRate = typedArray.getBoolean(R.styleable.RateView_clearAfterRate, false);
            // Selects the branch in initIcons: 0 stars, 1 smilies, 2 numbers, 3 custom icons with
            // smiley fallback.
            ratingDialogType = typedArray.getInteger(R.styleable.RateView_ratingType, 0);
            textGravity = typedArray.getInteger(R.styleable.RateView_textGravity, 0);
            animationExpand = typedArray.getBoolean(R.styleable.RateView_animationExpand, true);
            showImmediately=typedArray.getBoolean(R.styleable.RateView_showImmediately,true);
            selectPrevious=typedArray.getBoolean(R.styleable.RateView_selectPrevious,false);
            log = typedArray.getBoolean(R.styleable.RateView_log, false);
            disableAutoCounterIncrement = typedArray.getBoolean(R.styleable.RateView_disableAutoCounterIncrement, false);
            disableAnalytics = typedArray.getBoolean(R.styleable.RateView_disableAnalytics, false);
            String apiKey=typedArray.getString(R.styleable.RateView_apiKey);
            // The RateBolt instance is created only for a key accepted here; log and analytics
            // settings are applied to it right after creation.
            if(RateBolt.apiKeyCorrect(apiKey)) {
                ratebolt = new RateBolt(context, apiKey);
                ratebolt.setLog(log);

                // The auto-counter switch is a static RateBolt call, not a call on this instance.
                if (disableAutoCounterIncrement)
                    RateBolt.disableAutoCounterIncrement();
                if (disableAnalytics)
                    ratebolt.disableAnalytics();

            }


        } finally {
            // Recycling in finally returns the TypedArray even if a read throws; init runs after
            // this block and uses only the copied fields.
            typedArray.recycle();
        }
        //initiate
        init(context);
    }

    //add images to a linearlayout
    private void addImages(Context context, ImageView[] imageViews, LinearLayout container, Drawable[] images) {

        // The 4dp value becomes the margin on all four sides of each icon.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, context.getResources().getDisplayMetrics());
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 85, context.getResources().getDisplayMetrics());

        // One LayoutParams object is shared by all five icons: iconSize square with weight 1 each,
        // so any spare width in the row is split evenly among them.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(iconSize, iconSize, 1);
        layoutParams.setMargins(padding, padding, padding, padding);
        // imageViews and images must hold at least NumberOfStars entries; a null drawable leaves
        // that ImageView showing nothing.
        for (int i = 0; i < NumberOfStars; i++) {

            imageViews[i] = new ImageView(context);
            imageViews[i].setImageDrawable(images[i]);
            imageViews[i].setLayoutParams(layoutParams);
            container.addView(imageViews[i]);


        }
    }

    /**
     * Uses the view's window token, so the view must be attached for the hide request to apply; a
     * null service is skipped.
     */
    public static void forceCloseKeyboard(View focusView) {
        InputMethodManager inputManager = (InputMethodManager) focusView.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputManager != null) {
            inputManager.hideSoftInputFromWindow(focusView.getWindowToken(), 0);
        }
    }

    //initiate layout
    private void init(Context context) {
        // The context is stored first because initIcons loads its drawables through it.
        this.context = context;
        // initIcons must run before setStarContainer, which places these drawables into the views.
        initIcons();
        if(log)
            Log.v("RateBolt","init");
        // Starts hidden; show() at the end, or a later call, decides whether it becomes visible.
        // parentView is still null here, so only this view changes.
        setVisibility(GONE);
        rootView = inflate(context, R.layout.rate_view_root, this);
        //animation

        for (int i = 0; i < NumberOfStars; i++) {
            scale_back[i] = AnimationUtils.loadAnimation(context, R.anim.scale_back);
            scale_make_larger[i] = AnimationUtils.loadAnimation(context, R.anim.scale_make_larger);


        }
        //title
        TextView titleTv = (TextView) rootView.findViewById(R.id.title);
        titleTv.setTextColor(textColor);
        // COMPLEX_UNIT_PX because textSize is already in pixels; an SP unit here would scale it a
        // second time.
        titleTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        //text gravity
        if (textGravity == CENTER) {
            titleTv.setGravity(Gravity.CENTER_HORIZONTAL);
        } else if (textGravity == LEFT) {
            titleTv.setGravity(Gravity.START);
        } else if (textGravity == RIGHT) {
            titleTv.setGravity(Gravity.END);
        }
        //views
        mainView=(LinearLayout) rootView.findViewById(R.id.main_view);
        // setState switches these three containers so that, for the known states, exactly one is
        // visible.
        feedbackView = (LinearLayout) rootView.findViewById(R.id.feedback_view);
        rateUsView = (LinearLayout) rootView.findViewById(R.id.rate_us_view);
        //buttons
        rateUsYes = (Button) rootView.findViewById(R.id.rate_us_yes);
        rateUsYes.setBackgroundColor(buttonColor);
        rateUsYes.setTextColor(buttonTextColor);
        rateUsNo = (Button) rootView.findViewById(R.id.rate_us_no);
        rateUsNo.setBackgroundColor(buttonColor);
        rateUsNo.setTextColor(buttonTextColor);
        //rate us title
        rateUsTitle = (TextView) rootView.findViewById(R.id.rate_us_title);
        rateUsTitle.setTextColor(textColor);
        rateUsTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);

        // Same gravity mapping as the title, applied to the rate-us text.
        if (textGravity == CENTER) {
            rateUsTitle.setGravity(Gravity.CENTER_HORIZONTAL);
        } else if (textGravity == LEFT) {
            rateUsTitle.setGravity(Gravity.START);
        } else if (textGravity == RIGHT) {
            rateUsTitle.setGravity(Gravity.END);
        }

        //feedback submit
        feedbackSubmitBtn = (Button) rootView.findViewById(R.id.feedback_submit);
        feedbackSubmitBtn.setBackgroundColor(buttonColor);
        feedbackSubmitBtn.setTextColor(buttonTextColor);
        //feedback edittext
        feedbackEdittext = (EditText) rootView.findViewById(R.id.feedback_edittext);
        // The feedback box takes the text size but keeps the layout's text color.
        feedbackEdittext.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);

        //feedback title
        feedbackTitle = (TextView) rootView.findViewById(R.id.feedback_title);
        feedbackTitle.setTextColor(textColor);
        feedbackTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        //text gravity
        if (textGravity == CENTER) {
            feedbackTitle.setGravity(Gravity.CENTER_HORIZONTAL);
        } else if (textGravity == LEFT) {
            feedbackTitle.setGravity(Gravity.START);
        } else if (textGravity == RIGHT) {
            feedbackTitle.setGravity(Gravity.END);
        }

        // Texts
        if (title != null) {
            // These null checks matter for the code-only constructor, where the strings are never
            // assigned.
            titleTv.setText(title);
        }
        if (feedbackDialogDesc != null) {
            feedbackTitle.setText(feedbackDialogDesc);
        }
        if (feedbackDialogHint != null) {
            feedbackEdittext.setHint(feedbackDialogHint);
        }
        if (rateUsDialogDesc != null) {
            rateUsTitle.setText(rateUsDialogDesc);
        }
        if (feedbackSubmitText != null) {
            feedbackSubmitBtn.setText(feedbackSubmitText);
        }


        //images

        setStarContainer(context, (LinearLayout) rootView.findViewById(R.id.star_container), starViews);
        // show() resets to STATE_MAIN and then applies the frequency check.
        if(showImmediately)
            show();

    }

    //initiate icons
    private void initIcons() {

        //stars
        if (ratingDialogType == 0) {
            // Stars are tinted with iconColor when plain and iconSelectedColor when pressed;
            // setTint returns a wrapped drawable, and that wrapper is what gets stored.
            for (int i = 0; i < NumberOfStars; i++) {
                //color stars according to color attributes
                icons[i] = setTint(ContextCompat.getDrawable(context, stars[i]), iconColor);
                icons_pressed[i] = setTint(ContextCompat.getDrawable(context, stars_pressed[i]), iconSelectedColor);

            }

        }
        //smilies
        else if (ratingDialogType == 1) {
            // Smilies are used untinted, with a different face for each position.
            for (int i = 0; i < NumberOfStars; i++) {
                icons[i] = ContextCompat.getDrawable(context, smilies[i]);
                icons_pressed[i] = ContextCompat.getDrawable(context, smilies_pressed[i]);

            }
        }
        //numbers
        else if (ratingDialogType == 2) {
            for (int i = 0; i < NumberOfStars; i++) {
                // The number type builds round text drawables labelled "1" to "5", with text
                // colored iconColor when plain and iconSelectedColor when pressed.
                TextDrawable.Builder builder = TextDrawable.a();
                builder.textColor(iconColor);
                icons[i] = builder.buildRound("" + (i + 1), 0);
                TextDrawable.Builder pressedBuilder = TextDrawable.a();
                pressedBuilder.textColor(iconSelectedColor);
                icons_pressed[i] = pressedBuilder.buildRound("" + (i + 1), 0);

            }

        }
        //custom icons, falling back to smilies where none was set
        else if (ratingDialogType == 3) {
            // Only empty slots are filled, so positions given custom icons keep them and the rest
            // get the matching smiley; a type outside 0 to 3 skips every branch and keeps the
            // attribute drawables, nulls included.
            for (int i = 0; i < NumberOfStars; i++) {
                if (icons[i] == null)
                    icons[i] = ContextCompat.getDrawable(context, smilies[i]);
                if (icons_pressed[i] == null)
                    icons_pressed[i] = ContextCompat.getDrawable(context, smilies_pressed[i]);

            }
        }


    }

    //hide view
    public void close() {

        // Goes through the overridden setVisibility, so a registered parent view is hidden as
        // well.
        setVisibility(GONE);

    }

    /**
     * Reports this view's own visibility only, not the parent's.
     */
    public boolean isOpen() {
        return (getVisibility() == VISIBLE);
    }

    /**
     * With rate-once on, -1 is stored under "rate" through GeneralUtils before any page is opened,
     * whichever link is used and whether or not it opens.
     */
    public void openGooglePlayPage(Context context) {
        if (rateDialogRateOnce)
            GeneralUtils.putInt(-1, "rate", context);
        //if rate link was provided inside attributes, use it
        if (rateUsDialogLink != null && rateUsDialogLink.length() > 0) {
            // A non-empty link from the attributes takes priority over the store page.
            openWebPage(rateUsDialogLink);

        }
        //otherwise, open google play link
        else {
            // The market URI uses this app's package name; if no activity handles it, the
            // ActivityNotFoundException is caught and a toast is shown instead.
            Uri uri = Uri.parse("market://details?id=" + context.getPackageName());
            Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
            try {
                context.startActivity(goToMarket);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(context, context.getString(R.string.unable_to_reach_market), Toast.LENGTH_LONG).show();

            }
        }


    }

    private void openWebPage(String url) {
        Uri webpage = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, webpage);
        // The page is opened only when some activity resolves the intent; otherwise nothing
        // happens and no message is shown.
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(intent);
        }
    }

    /**
     * Common finish for every flow: rating offline, low rating without RateBolt, feedback submit,
     * and the rate-us yes and no buttons.
     */
    private void processDone() {
        //if parent view was set, we are sharing visibility, making sure they are the same
        if (!keepVisibleAfterRate) {
            setVisibility(GONE);
        }
        //keep on screen
        else {
            // Returning to STATE_MAIN shows the icon row again; without clearAfterRate the pressed
            // drawables from the last touch stay visible.
            setState(STATE_MAIN);
            //turn all images back
            if (clearAfterRate) {
                // Both branches restore every position's plain drawable, whatever the rating type.
                if (ratingDialogType != 2) {
                    for (int i = 0; i < NumberOfStars; i++) {
                        starViews[i].setImageDrawable(icons[i]);
                    }
                } else {
                    for (int i = 0; i < NumberOfStars; i++) {
                        starViews[i].setImageDrawable(icons[i]);
                    }
                }
            }

        }

    }

    /**
     * The parent immediately takes this view's current visibility, and from then on every
     * setVisibility call is mirrored; passing null stops the mirroring.
     */
    public void setParentView(View parentView) {
        this.parentView = parentView;
        if (this.parentView != null)
            this.parentView.setVisibility(getVisibility());
    }

    public void setProcessListener(ProcessListener processListener) {
        this.processListener = processListener;
    }

    /**
     * rate is the zero-based icon index, and RateBolt receives rate + 1, so 1 to 5. For example,
     * index 3 sends 4 and, when online, shows the rate-us panel; index 2 sends 3 and shows the
     * feedback form only when online and ratebolt exists.
     */
    private void setRating(int rate, Context context) {

        if (ratebolt != null)
            ratebolt.sendRating(rate + 1);


        if (rate >= 3) {
            // Offline, a high rating finishes at once instead of offering the store page.
            if (RateBolt.isInternetAvailable(context))
                showRateUsOnMarketDialog(context);
            else {
                //done
                processDone();
            }
        } else {
            if (RateBolt.isInternetAvailable(context)) {
                // The feedback form appears only when ratebolt exists; otherwise the flow ends
                // here.
                if (ratebolt != null)
                    showFeedbackDialog(context);
                else {
                    //done
                    processDone();
                }

            } else {
                //done
                processDone();
            }
        }
    }

    public void setRatingTouchListener(RatingTouchListener touchListener) {
        this.ratingTouchListener = touchListener;

    }

    /**
     * Fills the row with icons, then gives each one a touch listener; the index is kept in the
     * view's tag and read back in onTouch, so one listener body serves every position.
     */
    private void setStarContainer(final Context context, LinearLayout star_container, final ImageView[] views) {

        //adds stars to their containers
        addImages(context, views, star_container, icons);

        //set star touch events
        for (int i = 0; i < NumberOfStars; i++) {
            //store index

            views[i].setTag(i);
            views[i].setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    int index;

                    // Reads back the Integer tag set above, unboxed to the icon index.
                    index = (int) v.getTag();

                    // The raw action is compared against DOWN, UP and CANCEL; MOVE and any other
                    // action match no case and change nothing.
                    final int action = event.getAction();

                    switch (action) {

                        case MotionEvent.ACTION_DOWN:

                            // The icons change first, then the external listener is told.
                            setUIRatingTouchDown(index, views);

                            if (ratingTouchListener != null) {
                                ratingTouchListener.onTouch(index);
                            }

                            break;

                        case MotionEvent.ACTION_UP:

                            // On release the shrink animation runs, then onRelease, then
                            // setRating, so the callback runs while the icon row is still showing.
                            setUIRatingTouchUp(index, views);
                            if (ratingTouchListener != null) {
                                ratingTouchListener.onRelease(index);

                            }
                            // Pressed drawables stay after release; only a cancel, or processDone
                            // with clearAfterRate, reverts them.
                            setRating(index, context);


                            break;

                        case MotionEvent.ACTION_CANCEL:
                            // Cancel reverts the visuals and records no rating.
                            setUIRatingTouchCancel(index, views);
                            break;

                    }

                    // Returning true consumes ACTION_DOWN, which is what lets this view receive
                    // the later UP or CANCEL of the same gesture.
                    return true;

                }
            });


        }

    }

    /**
     * A value other than the three constants leaves every panel's visibility unchanged but is
     * still stored.
     */
    private void setState(int state) {
        switch (state) {
            case STATE_MAIN:
                mainView.setVisibility(VISIBLE);
                feedbackView.setVisibility(GONE);
                rateUsView.setVisibility(GONE);
                break;
            // Entering feedback clears the text box every time, so earlier input is not carried
            // over.
            case STATE_FEEDBACK:
                //set text blank
                feedbackEdittext.setText("");
                //set visibilites
                mainView.setVisibility(GONE);
                feedbackView.setVisibility(VISIBLE);
                rateUsView.setVisibility(GONE);
                break;
            case STATE_RATEUS:
                mainView.setVisibility(GONE);
                feedbackView.setVisibility(GONE);
                rateUsView.setVisibility(VISIBLE);
                break;


        }
        this.state = state;
    }

    /**
     * Mirrors every visibility change to parentView; init calls this while parentView is still
     * null, so only this view changes then.
     */
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (parentView != null)
            parentView.setVisibility(visibility);

    }

    /**
     * Resetting the state first makes a reshown view start at the icon row.
     */
    public void show() {
        setState(STATE_MAIN);
        if(log)
            Log.v("RateBolt","try show");
        // If the frequency check fails, the view is hidden and no rating request is sent.
        if (!RateBolt.canShowWithFrequency(context, rateShowAfter, rateDialogFrequency, rateDialogRateOnce, log)) {
            setVisibility(View.GONE);
            return;
        }
        // The rating request is sent only when the view actually becomes visible.
        if(ratebolt!=null)
            ratebolt.sendRatingReq();
        setVisibility(View.VISIBLE);


    }

    /**
     * Each call sets a new click listener on the submit button, replacing the previous one, and
     * then reports that the form was shown.
     */
    public void showFeedbackDialog(final Context context) {
        setState(STATE_FEEDBACK);
        feedbackSubmitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is sent as typed; nothing here checks for an empty string.
                if (ratebolt != null) {
                    ratebolt.sendFeedback(feedbackEdittext.getText().toString());
                }
                // The flow finishes first, then the keyboard is hidden with rootView's window
                // token, then the listener is told.
                processDone();
                forceCloseKeyboard(rootView);
                if (processListener != null) {
                    processListener.onFeedback();
                }
            }
        });
        if (ratebolt != null)
            ratebolt.sendFeedbackReq();
    }

    /**
     * Both button handlers are set again on each call, replacing earlier ones, and capture the
     * context passed in for opening the page.
     */
    public void showRateUsOnMarketDialog(final Context context) {

        setState(STATE_RATEUS);
        //rate us yes
        rateUsYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The page opens before processDone, so the rate-once value is stored and the
                // widget hidden or reset before onRatedOnMarket runs.
                openGooglePlayPage(context);
                processDone();
                //listener
                if (processListener != null) {
                    processListener.onRatedOnMarket();
                }
            }
        });
        //rate us no
        rateUsNo.setOnClickListener(new View.OnClickListener() {
            // "No" finishes the flow without writing the rate-once value that the yes path stores.
            @Override
            public void onClick(View v) {
                //processDone
                processDone();
                //listener
                if (processListener != null) {
                    processListener.onCancel();
                }
            }
        });

    }

    /**
     * The tint is applied to the DrawableCompat wrapper, so callers must keep the returned
     * drawable rather than the one passed in.
     */
    public static Drawable setTint(Drawable d, int color) {
        Drawable wrappedDrawable = DrawableCompat.wrap(d);

        DrawableCompat.setTint(wrappedDrawable, color);
        return  wrappedDrawable;
    }

    /**
     * Undoes a press: shrinks the icon and, with selectPrevious, resets positions 0 through index,
     * otherwise only the touched one.
     */
    private void setUIRatingTouchCancel(int index, ImageView[] views) {
        //shrink back
        if (animationExpand)
            views[index].startAnimation(scale_back[index]);
        //make normal colored
        if (selectPrevious) {
            // For example, a cancel on index 2 restores the plain drawables at positions 0, 1 and
            // 2.
            for (int count = 0; count <= index; count++) {
                views[count].setImageDrawable(icons[count]);
            }
        } else {
            views[index].setImageDrawable(icons[index]);
        }

    }

    /**
     * For example, with selectPrevious a press on index 2 shows pressed drawables on positions 0,
     * 1 and 2, while higher positions keep whatever they showed.
     */
    private void setUIRatingTouchDown(int index, ImageView[] views) {
        if (selectPrevious) {
            for (int count = 0; count <= index; count++) {
                views[count].setImageDrawable(icons_pressed[count]);
            }
        } else {
            views[index].setImageDrawable(icons_pressed[index]);
        }


        // Only the touched icon grows, even when earlier ones were highlighted too.
        if (animationExpand)
            views[index].startAnimation(scale_make_larger[index]);


    }

    /**
     * Release only shrinks the icon and leaves the drawables pressed.
     */
    private void setUIRatingTouchUp(int index, ImageView[] views) {
        if (animationExpand)
            views[index].startAnimation(scale_back[index]);
    }

    /**
     * Outcome callbacks: onRatedOnMarket after the yes button, onFeedback after submit, onCancel
     * after the no button; none fires when a flow finishes because it is offline or has no
     * RateBolt.
     */
    public interface ProcessListener {

        void onRatedOnMarket();

        void onFeedback();

        void onCancel();


    }

    /**
     * Receives the zero-based icon index on press and on release; a cancelled touch calls neither.
     */
    public interface RatingTouchListener {
        void onTouch(int index);

        void onRelease(int index);

    }

}
