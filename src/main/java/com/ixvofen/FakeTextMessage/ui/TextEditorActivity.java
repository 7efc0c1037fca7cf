/*
 * A text editor screen that returns the edited string to its caller together with the caller's
 * numeric tag. Callers start it with openActivityForResult, passing the initial text, a tag and
 * optionally a title. done() packs the current text and the same tag into a RESULT_OK intent and
 * finishes. Tapping Done or closing the soft keyboard both end in done(), while back only hides
 * the keyboard.
 */
package com.ixvofen.FakeTextMessage.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.button.MaterialButton;
import com.ixvofen.FakeTextMessage.R;
import com.ixvofen.FakeTextMessage.Utils;
import com.ixvofen.FakeTextMessage.listeners.OnDoneListener;

public class TextEditorActivity extends AppCompatActivity {

    /**
     * Extra keys shared by the launch intent and the result intent. KEY_TEXT and KEY_TAG appear in
     * both.
     */
    public static final String KEY_TEXT = "key_text";
    public static final String KEY_TAG = "key_tag";
    public static final String KEY_TITLE = "key_title";

    EditText textView;
    MaterialButton done;
    /**
     * An id returned unchanged so the caller can match the result to what it was editing. It is 0
     * when the launch intent carried none.
     */
    long tag;
    Activity activity;

    public static void openActivityForResult(Activity activity, String text, long tag, int requestCode) {
        Intent intent = new Intent(activity, TextEditorActivity.class);
        intent.putExtra(KEY_TEXT, text);
        intent.putExtra(KEY_TAG, tag);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Same as the overload above, but also shows the title above the editor.
     */
    public static void openActivityForResult(Activity activity, String text, long tag, String title, int requestCode) {
        Intent intent = new Intent(activity, TextEditorActivity.class);
        intent.putExtra(KEY_TEXT, text);
        intent.putExtra(KEY_TAG, tag);
        intent.putExtra(KEY_TITLE, title);
        activity.startActivityForResult(intent, requestCode);
    }


    private void done() {
        Intent intent = new Intent();
        // The result carries whatever the field holds at this moment, including an empty string if
        // the user cleared it.
        intent.putExtra(KEY_TEXT, textView.getText().toString());
        intent.putExtra(KEY_TAG, tag);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    /**
     * Does nothing for a null activity, when no view has focus, or when the input service is
     * unavailable. Otherwise it hides the keyboard using the focused view's window token.
     */
    public static void hideSoftKeyboard(Activity activity) {
        if (activity == null) return;
        InputMethodManager inputMethodManager =
                (InputMethodManager) activity.getSystemService(
                        Activity.INPUT_METHOD_SERVICE);

        View currentFocus = activity.getCurrentFocus();

        if (currentFocus != null && inputMethodManager != null)
            inputMethodManager.hideSoftInputFromWindow(
                    currentFocus.getWindowToken(), 0);
    }


    private void setKeyboardVisibilityListener(final OnDoneListener<Boolean> listener) {
        Utils.setKeyboardVisibilityListener(this, listener);
    }

    @Override
    public void onBackPressed() {
        hideSoftKeyboard(activity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_text_editor);
        activity = this;
        textView = findViewById(R.id.text);
        done = findViewById(R.id.done_btn);
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideSoftKeyboard(activity);
                done();
            }
        });

        if (getIntent().hasExtra(KEY_TEXT)) {
            String text = getIntent().getStringExtra(KEY_TEXT);
            textView.setText(text);
            // Moves the cursor to the end of the prefilled text.
            textView.setSelection(textView.getText().length());
        }
        if (getIntent().hasExtra(KEY_TAG)) {
            tag = getIntent().getLongExtra(KEY_TAG, 0);
        }
        // The title view stays in its layout state unless a title was passed, in which case it is
        // set and made visible.
        if (getIntent().hasExtra(KEY_TITLE)) {
            String title = getIntent().getStringExtra(KEY_TITLE);
            TextView titleView = findViewById(R.id.title);
            titleView.setText(title);
            titleView.setVisibility(View.VISIBLE);

        }

        // Closing the keyboard commits the edit: a false report calls done(), returning the text
        // without the Done button.
        setKeyboardVisibilityListener(new OnDoneListener<Boolean>() {
            @Override
            public void onSuccess(Boolean keyboardShown) {
                if (!keyboardShown) done();
            }
        });

    }


}
