/*
 * Lets the user pick a theme from a three-column grid and reports the choice to the screen that
 * opened it. On start, the theme id stored in PrefDao is marked in the adapter. Tapping a theme
 * saves its position as the new theme id, sets the result code CHANGED_THEME and closes. The close
 * button finishes without setting a result.
 */
package com.ixvofen.FakeTextMessage.ui.themes;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SnapHelper;

import com.google.android.material.button.MaterialButton;
import com.ixvofen.FakeTextMessage.R;
import com.ixvofen.FakeTextMessage.dao.PrefDao;

public class ThemesActivity extends AppCompatActivity{

    ImageView closeBtn;
    Activity activity;
    MaterialButton addCharacter;

    GridLayoutManager layoutManager;
    ThemeAdapter themeAdapter;
    RecyclerView list;
    /**
     * Returned as the result code, not RESULT_OK, so the caller of open must compare resultCode
     * with this constant to learn that the theme changed.
     */
    public static final int CHANGED_THEME =554;
    public static void open(Activity activity, int requestCode) {
        Intent intent = new Intent(activity,ThemesActivity.class);
        activity.startActivityForResult(intent,requestCode);
    }

    PrefDao prefDao;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_themes);

        activity = this;
        prefDao = new PrefDao(activity);

        closeBtn = findViewById(R.id.close);
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // No setResult here, so the caller receives the default RESULT_CANCELED.
                finish();
            }
        });
        list = findViewById(R.id.list);
        layoutManager = new GridLayoutManager(activity, 3);
        themeAdapter = new ThemeAdapter(activity, new ThemeAdapter.ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The adapter position is stored as the theme id, which works only because the
                // adapter numbers its cells by theme index.
                prefDao.setThemeId(position);
                themeAdapter.setSelected(position);
                // The result has to be set before finish for the caller to receive it.
                setResult(CHANGED_THEME);
                finish();
            }
        });
        list.setLayoutManager(layoutManager);
        list.setAdapter(themeAdapter);
        // Marks the saved theme after the adapter is attached; if the stored id is not a valid
        // position, no cell is marked.
        themeAdapter.setSelected(prefDao.getThemeId());
        // LinearSnapHelper makes a scroll settle with a cell aligned to the center of the list.
        SnapHelper snapHelper = new LinearSnapHelper();
        snapHelper.attachToRecyclerView(list);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
