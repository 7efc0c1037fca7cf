/*
 * Shows the first-run screen where the user picks personalised or non-personalised ads, or opens
 * the premium page. Either ad choice goes through completeOnboarding, which records that first use
 * is done, stores the choice and hands over to MainActivity. onResume repeats that hand-over
 * automatically once PremiumManager reports premium, so returning from a purchase skips the
 * choice.
 */
package com.ixvofen.FakeTextMessage.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.button.MaterialButton;
import com.ixvofen.FakeTextMessage.AppConstants;
import com.ixvofen.FakeTextMessage.MainActivity;
import com.ixvofen.FakeTextMessage.R;
import com.ixvofen.FakeTextMessage.helpers.PremiumManager;
import com.ixvofen.FakeTextMessage.storage.PreferenceStore;

public class OnboardingActivity extends AppCompatActivity {
    Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_onboarding);
        context = this;

        TextView description = findViewById(R.id.onboarding_desc);
        // The link points at AppConstants.separatorTwo, the same address the settings screen opens
        // as its privacy policy; without the movement method on the next line the link would
        // render but not respond to taps.
        description.setText(Html.fromHtml(getString(R.string.onboarding_desc) + " <a href=\"" + AppConstants.separatorTwo + "\">" + getString(R.string.onboarding_desc_learn_more) + "</a>"));
        description.setMovementMethod(LinkMovementMethod.getInstance());

        //Allow personalised ads
        MaterialButton yesBtn = findViewById(R.id.relevant_ads_yes_btn);
        yesBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The argument means disabled, so false here ends up storing personalised ads as
                // enabled.
                completeOnboarding(false);
            }
        });

        //Non-personalised ads
        MaterialButton noBtn = findViewById(R.id.relevant_ads_no_btn);
        noBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                completeOnboarding(true);
            }
        });

        //Premium
        MaterialButton premiumBtn = findViewById(R.id.premium_btn);
        premiumBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Open premium page
                Intent intent = new Intent(context, PremiumActivity.class);
                startActivity(intent);
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();

        if (PremiumManager.isPremium(this)) {
            //Start app
            completeOnboarding(true);
        }
    }

    /**
     * Inverts the flag before storing it, then finishes so Back from MainActivity does not return
     * to onboarding.
     */
    public void completeOnboarding(boolean personalisedAdsDisabled) {
        PreferenceStore store = new PreferenceStore(this);
        store.markFirstTimeUseComplete();
        store.setPersonalisedAdsEnabled(!personalisedAdsDisabled);

        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        finish();

    }
}
