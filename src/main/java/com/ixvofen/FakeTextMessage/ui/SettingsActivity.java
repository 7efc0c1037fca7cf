/*
 * Hosts the settings layout under a toolbar that replaces the action bar, with its back arrow
 * closing the activity.
 */
package com.ixvofen.FakeTextMessage.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.ixvofen.FakeTextMessage.R;

public class SettingsActivity extends AppCompatActivity {
    Toolbar toolbar;
    Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        context=this;
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        //Enable back button
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishing returns the user to whichever activity opened settings.
                finish();
            }
        });


    }
}
