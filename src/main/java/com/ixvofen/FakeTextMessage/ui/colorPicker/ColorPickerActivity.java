/*
 * Shows every color from Utils.getAllColors in a four-column grid, and returns the tapped cell as
 * the screen's result. openActivity packs the starting position, title, tag and clear-option flag
 * into the intent and starts the screen for a result under the caller's request code. onCreate
 * builds the adapter first, then reads those extras to set the selection, title, tag and clear
 * cell. A tap sends the adapter position and the tag back with RESULT_OK and closes the screen.
 * Pressing back or the toolbar arrow closes it without setting a result.
 */
package com.ixvofen.FakeTextMessage.ui.colorPicker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixvofen.FakeTextMessage.R;
import com.ixvofen.FakeTextMessage.Utils;

public class ColorPickerActivity extends AppCompatActivity {
    /**
     * This key carries the caller's tag back in the result. The incoming tag uses the plain key
     * "tag".
     */
    public static final String ARG_TAG = "arg_tag";

    /**
     * This key is used both for the starting selection and for the returned choice. Both values
     * are adapter positions, so with the clear cell shown, 0 means no color and color i is at i +
     * 1.
     */
    public static final String ARG_COLOR_POS = "arg_color_pos";
    RecyclerView colorRecyclerview;
    GridLayoutManager colorLayoutManager;
    ColorAdapter colorAdapter;
    Context context;
    Toolbar toolbar;
    int colorPos;
    Long tag;
    ConstraintLayout empty;
    boolean enableClear = false;//Display a clear no color option

    /**
     * activityId is the request code the caller will see in onActivityResult.
     */
    public static void openActivity(Activity activity, int activityId, long tag, boolean enableClear, int colorPos, String title) {
        Intent intent = new Intent(activity, ColorPickerActivity.class);
        intent.putExtra(ARG_COLOR_POS, colorPos);
        intent.putExtra("title", title);
        intent.putExtra("tag", tag);
        intent.putExtra("enableClear", enableClear);
        activity.startActivityForResult(intent, activityId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_color_picker);
        context = this;
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);//force portrait orientation.


        //Set the toolbar
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.pick_color));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        empty = findViewById(R.id.empty);
        colorRecyclerview = (RecyclerView) findViewById(R.id.recyclerview);

        int numberOfColumns = 4;
        colorLayoutManager = new GridLayoutManager(this, numberOfColumns);
        colorRecyclerview.setLayoutManager(colorLayoutManager);

        // set up the RecyclerView
        colorAdapter = new ColorAdapter(this, Utils.getAllColors(this));
        colorRecyclerview.setAdapter(colorAdapter);
        // pos comes straight from the adapter, including the clear-cell offset. The caller must
        // read it the same way it encoded colorPos.
        colorAdapter.setClickListener(new ColorAdapter.ItemClickListener() {
            @Override
            public void onItemClick(View view, int pos) {
                //pick background color
                colorAdapter.setSelected(pos);
                colorPos = pos;

                Intent resultIntent = new Intent();
                resultIntent.putExtra(ARG_COLOR_POS, colorPos);
                // tag stays null when the caller sent no "tag" extra.
                resultIntent.putExtra(ARG_TAG, tag);
                setResult(RESULT_OK, resultIntent);
                finish();
            }
        });


        if (getIntent().hasExtra(ARG_COLOR_POS)) {
            colorPos = getIntent().getIntExtra(ARG_COLOR_POS, 0);
            // Marks the caller's current choice before the clear cell is turned on. Because the
            // selection is an adapter position, the marked cell is the same either way.
            colorAdapter.setSelected(colorPos);
        }
        if (getIntent().hasExtra("title")) {
            toolbar.setTitle(getIntent().getStringExtra("title"));
        }
        if (getIntent().hasExtra("tag")) {
            tag = getIntent().getLongExtra("tag", 0);
        }
        if (getIntent().hasExtra("enableClear")) {
            enableClear = getIntent().getBooleanExtra("enableClear", false);
        }
        // Each call here refreshes the whole grid. Showing the clear cell adds a cell at the front
        // and shifts every color one cell to the right.
        colorAdapter.setEnableClear(enableClear);
    }


}
