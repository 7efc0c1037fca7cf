/*
 * Shows a screenshot loaded from the temporary file named by the "uri" extra, can wrap it in a
 * tiled bubble frame, and exports or shares the result. onCreate loads originalScreenshot once.
 * refreshRender rebuilds screenshot from it whenever the frame switch changes, shows it, and
 * resizes the preview card to match its aspect ratio. The export button hands the current
 * screenshot to FileExporter, whose success callback shares the saved Uri and sets shareClicked.
 * onResume consumes that flag once to call PhUtils.onHappyMoment.
 */
package com.ixvofen.FakeTextMessage.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextPaint;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.core.content.ContextCompat;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.switchmaterial.SwitchMaterial;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.ixvofen.FakeTextMessage.PhUtils;
import com.ixvofen.FakeTextMessage.R;
import com.ixvofen.FakeTextMessage.helpers.FileExporter;
import com.ixvofen.FakeTextMessage.helpers.General;
import com.ixvofen.FakeTextMessage.listeners.OnDoneListener;
import com.zipoapps.premiumhelper.PremiumHelper;

public class ExportActivity extends AppCompatActivity {

    ImageView preview;
    /**
     * originalScreenshot is the loaded image and is never redrawn. screenshot holds the latest
     * render output, and it is what gets exported and what sets the preview aspect.
     */
    Bitmap screenshot, originalScreenshot;
    Activity activity;
    ImageView closeBtn;
    FileExporter fileExporter;
    MaterialCardView imageCard;
    ConstraintLayout root;
    SwitchMaterial frameSwitch;

    final Paint paint = new Paint();
    TextPaint textPaint = new TextPaint();
    float textHeight;
    /**
     * Set when a share starts, so that the next onResume runs the happy-moment call once and
     * clears the flag.
     */
    private boolean shareClicked = false;

    /**
     * Returns a same-size ARGB_8888 copy whose corners are cut to a rounded rectangle of radius
     * rectPixelsWidth. A white rounded path is drawn on a transparent canvas, then the bitmap is
     * drawn with SRC_IN, so only pixels inside the path survive and the corners stay transparent.
     */
    private static Bitmap createRoundedRectBitmap
            (Bitmap bitmap, int rectPixelsWidth) {

        Bitmap outputBitmap =
                Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(),
                        Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(outputBitmap);
        final Paint paint = new Paint();
        final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        final RectF rectF = new RectF(rect);
        final float roundPx = rectPixelsWidth;
        Path path = new Path();
        paint.setAntiAlias(true);
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(Color.WHITE);
        path.addRoundRect(rectF, roundPx, roundPx, Path.Direction.CW);
        canvas.drawPath(path, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);
        return outputBitmap;
    }

    /**
     * Starts the activity with the temp-file uri string under "uri". Without that extra, onCreate
     * finishes right away.
     */
    public static void open(Context context, String uri) {
        Intent intent = new Intent(context, ExportActivity.class);
        intent.putExtra("uri", uri);
        context.startActivity(intent);
    }


    /**
     * Exports the rendered screenshot rather than originalScreenshot, so the frame switch state at
     * click time decides whether the frame is included. On success the returned Uri is shared.
     */
    public void export() {
        fileExporter.exportImage(screenshot, new OnDoneListener<Uri>() {
            @Override
            public void onSuccess(Uri result) {
                shareClicked = true;
                fileExporter.share(result);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_export);
        activity = this;

        preview = findViewById(R.id.preview);

        // Whenever FileExporter invokes this listener, the export runs again from the start.
        // Permission results reaching onRequestPermissionsResult are forwarded to this same
        // exporter.
        fileExporter = new FileExporter(activity, new OnDoneListener() {
            @Override
            public void onSuccess(Object result) {
                export();
            }
        });

        imageCard = findViewById(R.id.image_card);
        root = findViewById(R.id.root);
        frameSwitch = findViewById(R.id.frame_switch);
        frameSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            /**
             * Called when the checked state of a compound button has changed.
             *
             * @param buttonView The compound button view whose state has changed.
             * @param isChecked  The new checked state of buttonView.
             */
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                refreshRender();
            }
        });

        textPaint.setColor(ContextCompat.getColor(activity, R.color.view_net_bg));
        textPaint.setTextSize(General.convertDpToPixel(15, activity));
        textPaint.setAntiAlias(true);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setTextAlign(Paint.Align.CENTER);
        Paint.FontMetrics metricsText = textPaint.getFontMetrics();
        textHeight = metricsText.descent - metricsText.ascent;
        // Loading must succeed before the buttons are wired. A failure is reported to Crashlytics
        // and the activity finishes before any click listener is attached.
        if (activity.getIntent().hasExtra("uri")) {
            String uri = getIntent().getStringExtra("uri");
            try {
                originalScreenshot = FileExporter.loadTempBitmap(this, uri);
                // refreshRender needs both originalScreenshot and the frame switch, so it runs
                // only after both are set.
                refreshRender();
            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().recordException(e);
                e.printStackTrace();
                finish();
                return;
            }

            closeBtn = findViewById(R.id.close_btn);
            closeBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });

            MaterialButton exportBtn = findViewById(R.id.export_btn);
            exportBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    export();
                }
            });
        } else {
            finish();
            return;
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands the permission results to the exporter, which handles them itself.
        fileExporter.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (shareClicked) {
            shareClicked = false;
            PhUtils.onHappyMoment(this, 500);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        PremiumHelper.L().E().W("screenshot_screen");
    }

    /**
     * Re-renders from originalScreenshot every time, so toggling the frame never stacks one frame
     * on another. The preview and the card ratio follow the new bitmap.
     */
    public void refreshRender() {
        screenshot = render(originalScreenshot, frameSwitch.isChecked());
        preview.setImageBitmap(screenshot);
        updateImageAspect();
    }


    /**
     * Fills a white canvas, optionally draws a frame of bubble pieces around the screenshot, then
     * draws the screenshot on top. With hasFrame false, the output has the screenshot's own size
     * and dest covers it fully. All nine pieces are decoded from resources on every call.
     */
    public Bitmap render(Bitmap screenshot, boolean hasFrame) {
        Bitmap bubble0 = BitmapFactory.decodeResource(getResources(), R.drawable.bubble_0);
        Bitmap bubble1 = BitmapFactory.decodeResource(getResources(), R.drawable.bubble_1);
        Bitmap bubble2 = BitmapFactory.decodeResource(getResources(), R.drawable.bubble_2);
        Bitmap bubble3 = BitmapFactory.decodeResource(getResources(), R.drawable.bubble_3);
        Bitmap bubbleRepeatable0 = BitmapFactory.decodeResource(getResources(), R.drawable.bubble_rep_0);
        Bitmap bubbleRepeatable1 = BitmapFactory.decodeResource(getResources(), R.drawable.bubble_rep_1);
        Bitmap bubbleRepeatable2 = BitmapFactory.decodeResource(getResources(), R.drawable.bubble_rep_2);
        Bitmap bubbleRepeatable3 = BitmapFactory.decodeResource(getResources(), R.drawable.bubble_rep_3);
        Bitmap sideBitmap = BitmapFactory.decodeResource(getResources(), 2131231030);

        int ySpace, xSpace, yStart;
        xSpace = 0;
        ySpace = 0;
        yStart = 0;
        // The frame adds 10% of the screenshot height as a margin on the left, right, top and
        // bottom. For example, a 1000x2000 screenshot gets 200 px on each side and the output
        // becomes 1400x2400.
        if (hasFrame) {
            // Rounds the screenshot's corners with a radius of 30% of bubble0's height.
            screenshot = createRoundedRectBitmap(screenshot, (int) (bubble0.getHeight() * 0.3f));
            xSpace = (int) (screenshot.getHeight() * 0.1f);
            ySpace = (int) (screenshot.getHeight() * 0.1f);
            yStart = (int) (screenshot.getHeight() * 0.1f);
        }

        Rect src = new Rect(0, 0, screenshot.getWidth(), screenshot.getHeight());
        paint.setAntiAlias(true);
        Bitmap output = Bitmap.createBitmap(screenshot.getWidth() + xSpace + xSpace,
                screenshot.getHeight() + ySpace + yStart,
                screenshot.getConfig());
        Canvas canvas = new Canvas(output);
        // destWidth equals the screenshot width, so destHeight works out to its height and the
        // screenshot is drawn unscaled. In the 1000x2000 example, dest is (200,200)-(1200,2200).
        final int destWidth = output.getWidth() - xSpace - xSpace;
        final int destHeight = (int) (src.height() * ((float) destWidth / src.width()));
        Rect dest = new Rect((output.getWidth() - destWidth) / 2, yStart, (output.getWidth() - destWidth) / 2 + destWidth, destHeight + yStart);

        int lx, rx, ty, by;
        // These are the corner anchors. lx and ty push the top-left piece outside dest by 30% of
        // its width and 70% of its height. rx starts the right pieces 70% of bubble0's width
        // inside dest's right edge. by starts the bottom pieces half of bubble1's height above
        // dest's bottom.
        lx = (int) (dest.left - (bubble1.getWidth() * 0.3f));
        rx = (int) (dest.right - (bubble0.getWidth() * 0.7f));
        ty = (int) (dest.top - (bubble1.getHeight() * 0.7f));
        by = (int) (dest.bottom - (bubble1.getHeight() / 2f));


        // The white background fills the area around dest and shows through the transparent
        // corners of the rounded screenshot.
        canvas.drawColor(Color.WHITE);

        if (hasFrame) {
            // Places the side bitmap 80% of a tile width to the right of rx, at 20% of the output
            // height.
            canvas.drawBitmap(sideBitmap, rx + (bubbleRepeatable2.getWidth() * 0.8f), output.getHeight() * 0.2f, null);

            // vertical edges, drawn upwards from the bottom corner
            int y = by - bubbleRepeatable2.getHeight();
            // The first tile ends exactly at by, where the bottom corner begins. Tiles continue
            // while y is more than one tile below the top corner's bottom edge, so the last tile
            // may overlap that corner.
            while (y > (ty + bubble1.getHeight()) - bubbleRepeatable2.getHeight()) {
                canvas.drawBitmap(bubbleRepeatable3, lx, y, null);
                canvas.drawBitmap(bubbleRepeatable2, rx, y, null);
                y -= bubbleRepeatable2.getHeight();
            }

            // horizontal edges, drawn leftwards from the right corner
            int x = rx - bubbleRepeatable0.getWidth();
            // Same tiling horizontally: the first tile ends at rx, where the right corners begin,
            // and the last one may overlap the left corners.
            while (x > (lx + bubble1.getWidth()) - bubbleRepeatable0.getWidth()) {
                canvas.drawBitmap(bubbleRepeatable0, x, ty, null);
                canvas.drawBitmap(bubbleRepeatable1, x, by, null);
                x = x - bubbleRepeatable0.getWidth();
            }
            // Corners are drawn after the edges so they cover any partial tile that overlaps them.
            canvas.drawBitmap(bubble0, rx, ty, null);
            canvas.drawBitmap(bubble1, lx, ty, null);
            canvas.drawBitmap(bubble3, lx, by, null);
            canvas.drawBitmap(bubble2, rx, by, null);
        }

        // Drawn last, so the screenshot sits above any frame pieces that reach inside dest.
        canvas.drawBitmap(screenshot, src, dest, paint);

        return output;
    }


    /**
     * Locks the card to the rendered bitmap's ratio, for example "W,1400:2400" in the framed
     * example, where W tells ConstraintLayout to derive the width from the height. It reads
     * screenshot, so refreshRender must set that field first.
     */
    public void updateImageAspect() {
        ConstraintSet set = new ConstraintSet();
        set.clone(root);
        set.setDimensionRatio(imageCard.getId(), "W," + screenshot.getWidth() + ":" + screenshot.getHeight());
        set.applyTo(root);
    }


}
