/*
 * Hosts the video preview and export screen. The conversation loaded by the view model is passed
 * to the renderer, the preview surface, the timeline and the sound encoder; the size list and the
 * speed button change the values those parts read. Export runs renderVideo, which pauses the
 * preview, shows the progress dialog, sets isRendering and queues an ExportJob. The encoder's
 * listeners and the sound encoder's callback then clear isRendering, dismiss the dialog and resume
 * the preview, sharing the file when one was produced. The shared isRendering flag stops onResume
 * from restarting the preview while an export is running.
 */
package com.ixvofen.FakeTextMessage.ui.exportvideo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextPaint;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.switchmaterial.SwitchMaterial;
import com.ixvofen.FakeTextMessage.Config;
import com.ixvofen.FakeTextMessage.Encoder;
import com.ixvofen.FakeTextMessage.PhUtils;
import com.ixvofen.FakeTextMessage.R;
import com.ixvofen.FakeTextMessage.dao.PrefDao;
import com.ixvofen.FakeTextMessage.entities.Conversation;
import com.ixvofen.FakeTextMessage.helpers.AppExecutors;
import com.ixvofen.FakeTextMessage.helpers.FileExporter;
import com.ixvofen.FakeTextMessage.helpers.General;
import com.ixvofen.FakeTextMessage.listeners.OnDoneListener;
import com.zipoapps.premiumhelper.PremiumHelper;

import java.io.File;

public class ExportVideoActivity extends AppCompatActivity {
    final Paint paint = new Paint();
    TextPaint textPaint = new TextPaint();
    ExportVideoVM viewModel;
    AnimationSurface animationSurface;
    Renderer renderer;
    Encoder encoder;
    FileExporter fileExporter;
    RenderingDialog renderDialog;
    DesignSizeAdapter designSizeAdapter;
    SoundEncoder soundEncoder;
    Conversation conv;
    /**
     * Set true by renderVideo and cleared on every completion path: sound done, no encoded file,
     * or encoding error.
     */
    boolean isRendering = false;
    ImageView closeBtn;
    AppExecutors appExecutors;
    RecyclerView recyclerView;
    LinearLayoutManager linearLayoutManager;
    /**
     * Defaults to the first design size until a size is picked; ExportJob reads width and height
     * when encoding starts, so a change applies to the next export.
     */
    int width = Config.DESIGN_SIZES_WIDTH[0];
    int height = Config.DESIGN_SIZES_HEIGHT[0];
    ConstraintLayout root;
    Bitmap originalScreenshot;
    Bitmap screenshot;
    float textHeight;
    PrefDao prefDao;
    Activity activity;
    TimelineSeekBar timelineSeekBar;
    /**
     * Multiplier on message timing, shared with the renderer through setSpeed and used to compute
     * the timeline length.
     */
    float speed = 1f;
    TextView speedView;
    SwitchMaterial frameSwitch;
    /**
     * Index into Config.SPEEDS for the speed button; the first tap moves it to 5, or wraps to 0
     * when SPEEDS has five or fewer entries.
     */
    int speedPosition = 4;

    public static void open(Context context) {
        Intent intent = new Intent(context, ExportVideoActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_export_video);
        activity = this;

        viewModel = new ViewModelProvider(this).get(ExportVideoVM.class);
        // The callback uses renderer, animationSurface, timelineSeekBar and soundEncoder, which
        // are assigned later in onCreate, so the result has to arrive after onCreate has finished.
        viewModel.setCallback(new ExportVideoVM.Callback() {
            @Override
            public void onConversationLoaded(Conversation conversation) {
                renderer.setConversation(conversation);
                animationSurface.videoLoaded();

                //Set time limit
                timelineSeekBar.setMaxValue(conversation.getVideoEndMs(speed));
                soundEncoder.setConversation(conversation);
                // Kept so that later speed changes can recompute the timeline; it stays null until
                // loading succeeds, hence the check in the speed handler.
                conv = conversation;
            }

            @Override
            public void onError(String error) {

            }
        });


        prefDao = new PrefDao(activity);
        renderer = new Renderer(this);
        encoder = new Encoder(this);
        appExecutors = new AppExecutors();

        //Recycler view
        recyclerView = findViewById(R.id.sizeRecyclerView);
        designSizeAdapter = new DesignSizeAdapter(this);
        designSizeAdapter.setClickListener(new DesignSizeAdapter.ItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                designSizeAdapter.select(position);
                // The position indexes the width and height tables in step, so both tables need at
                // least as many entries as the adapter shows.
                width = Config.DESIGN_SIZES_WIDTH[position];
                height = Config.DESIGN_SIZES_HEIGHT[position];
                // Only the preview is resized here; the encoder is sized from these fields when an
                // export starts.
                animationSurface.setResolution(width, height);
            }
        });
        recyclerView.setAdapter(designSizeAdapter);
        linearLayoutManager = new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);

        //Preview surface
        animationSurface = findViewById(R.id.animationSurface);
        animationSurface.setCallback(new AnimationSurface.Callback() {
            @Override
            public void onPlaying(int position) {
                // Moved onto the UI thread because the seek bar is a view and onPlaying may arrive
                // from the drawing side.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        timelineSeekBar.setProgress(position);
                    }
                });
            }
        });
        animationSurface.setRenderer(renderer);

        viewModel.getConversation();

        //Speed
        speedView = findViewById(R.id.speedView);
        speedView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                speedPosition += 1;
                // Cycles through the speed table: past the last entry it returns to the first.
                if (speedPosition >= Config.SPEEDS.length) {
                    speedPosition = 0;
                }

                //Change speed
                speed = Config.SPEEDS[speedPosition];

                speedView.setText(getString(R.string.speed, speed));
                // The renderer uses the speed in renderFrame to decide how many messages are
                // visible, so the preview and later exports follow it.
                renderer.setSpeed(speed);

                //Recalculate time limit
                if (conv != null) {
                    timelineSeekBar.setMaxValue(conv.getVideoEndMs(speed));
                }
            }
        });
        speedView.setText(getString(R.string.speed, speed));
        timelineSeekBar = findViewById(R.id.timelineSeekBar);
        timelineSeekBar.setCallback(new TimelineSeekBar.Callback() {
            @Override
            public void onPause() {
                animationSurface.pause();
            }

            @Override
            public void onPlay() {
                animationSurface.play();
            }

            @Override
            public void onScroll(int value, boolean fromUser) {
                // Only user drags seek the preview; other progress changes, such as those from
                // onPlaying, are ignored.
                if (!fromUser) return;
                animationSurface.setTimeMs(value);
            }
        });

        // When the exporter reports done, an export is started through renderVideo, the same entry
        // point as the export button.
        fileExporter = new FileExporter(activity, new OnDoneListener() {
            @Override
            public void onSuccess(Object e) {
                renderVideo();
            }
        });

        root = findViewById(R.id.root);
        textPaint.setColor(ContextCompat.getColor(activity, R.color.primaryTextColor));
        textPaint.setTextSize(General.convertDpToPixel(15, activity));
        textPaint.setAntiAlias(true);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setTextAlign(Paint.Align.CENTER);

        Paint.FontMetrics metrics = textPaint.getFontMetrics();
        // Ascent is negative, so descent minus ascent is the full line height of the 15dp text.
        textHeight = metrics.descent - metrics.ascent;

        closeBtn = findViewById(R.id.closeBtn);
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        MaterialButton export = findViewById(R.id.export);
        export.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                renderVideo();
            }
        });


        // The cancel button stops the renderer, the sound encoder and the encoder in that order;
        // this listener does not dismiss the dialog.
        renderDialog = new RenderingDialog(activity, getString(R.string.dialog_rendering), new OnDoneListener() {
            @Override
            public void onSuccess(Object e) {
                //The rendering was cancelled.
                renderer.cancelRender();
                soundEncoder.cancelRender();
                encoder.cancelRender();
            }
        });

        //Sound
        soundEncoder = new SoundEncoder(this, new SoundEncoder.Callback() {
            @Override
            public void onRendered(File rendered) {
                appExecutors.mainThread().execute(new Runnable() {
                    @Override
                    public void run() {
                        // A null file skips the gallery and the share sheet; the cleanup below
                        // runs in both cases.
                        if (rendered != null) {
                            FileExporter.addToGallary(rendered, activity);
                            // Makes the next onResume, after returning from the share sheet, show
                            // the happy moment once.
                            shareClicked=true;
                            fileExporter.share(rendered);
                        }

                        //Resume normal rendering
                        animationSurface.continueDrawing();
                        renderDialog.dismiss();
                        isRendering = false;
                    }
                });
            }
        });
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();

        //Release the preview surface before destroying this activity.
        if (animationSurface != null) {
            animationSurface.onDestroy();
        }
        // Cleared after destroy so later callbacks do not reach a released surface; onPause checks
        // for null.
        animationSurface = null;
    }

    @Override
    protected void onPause() {
        //Pause drawing the preview while the activity is paused.
        if (animationSurface != null) {
            animationSurface.pauseDrawing();
        }
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        fileExporter.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Set when a finished file is shared and consumed by the next onResume.
     */
    private boolean shareClicked = false;

    @Override
    protected void onResume() {
        super.onResume();

        //When sharing, show happy moment
        if (shareClicked) {
            shareClicked = false;
            PhUtils.onHappyMoment(this, 500);
        }

        // While an export is running the preview stays paused; the export's completion paths
        // resume it.
        if (!isRendering) {
            animationSurface.continueDrawing();
        }
    }


    /**
     * Render video frames and then call the sound renderer.
     */
    public void renderVideo() {
        //Pause the preview while the video is encoded
        animationSurface.pauseDrawing();


        //Show progress dialog
        renderDialog.show();
        // Must be set before the job is queued so that an onResume during the export does not
        // restart the preview.
        isRendering = true;

        // Encoding runs on the disk executor; its listeners post their results back to the main
        // thread.
        appExecutors.diskIO().execute(new ExportJob(this));
    }

    @Override
    protected void onStart() {
        super.onStart();
        PremiumHelper.L().E().W("video_screen");
    }
}
