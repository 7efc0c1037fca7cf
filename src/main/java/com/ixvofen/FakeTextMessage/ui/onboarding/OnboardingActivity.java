/*
 * Shows the first-run choice between personalised ads, non-personalised ads and premium, and logs
 * each choice to analytics. Either ad choice goes through goToMain, which writes the preferences,
 * opens MainActivity and closes this screen, while the premium button only opens the offering and
 * leaves this screen in place.
 */
package com.ixvofen.FakeTextMessage.ui.onboarding;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.button.MaterialButton;
import com.ixvofen.FakeTextMessage.Analytics;
import com.ixvofen.FakeTextMessage.Config;
import com.ixvofen.FakeTextMessage.PhUtils;
import com.ixvofen.FakeTextMessage.R;
import com.ixvofen.FakeTextMessage.dao.PrefDao;
import com.ixvofen.FakeTextMessage.ui.main.MainActivity;

public class OnboardingActivity extends AppCompatActivity {

    Context context;
    Analytics analytics;

    /**
     * The argument is the inverse of the stored flag, so true stores personalised ads as off.
     * finish() keeps this screen out of the back stack, so pressing back in MainActivity does not
     * return here.
     */
    public void goToMain(boolean nonPersonalisedAds) {
        PrefDao prefDao = new PrefDao(OnboardingActivity.this);
        prefDao.firstTime();
        prefDao.setPersonalisedAds(!nonPersonalisedAds);
        Intent intent = new Intent(OnboardingActivity.this, MainActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_onboarding_ads);
        context = this;
        analytics = new Analytics(this);

        //init links
        TextView desc = (TextView) findViewById(R.id.onboarding_desc);
        // Appends a link to the privacy URL after the description text; the link only responds to
        // taps because of the movement method set just after.
        desc.setText(Html.fromHtml(getString(R.string.onboarding_desc) + " <a href=\"" + Config.PRIVACY_URL + "\">" + getString(R.string.onboarding_desc_learn_more) + "</a>"));
        desc.setMovementMethod(LinkMovementMethod.getInstance());

        //init buttons

        MaterialButton personalizedAdsBtn = (MaterialButton) findViewById(R.id.relevant_ads_yes_btn);
        personalizedAdsBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                analytics.onBoardingChoice("relevant_ads");
                goToMain(false);
            }
        });
        MaterialButton noPersonalizedAdsBtn = (MaterialButton) findViewById(R.id.relevant_ads_no_btn);
        noPersonalizedAdsBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                analytics.onBoardingChoice("no_relevant_ads");
                goToMain(true);
            }
        });
        MaterialButton premiumBtn = (MaterialButton) findViewById(R.id.premium_btn);
        premiumBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                analytics.premiumOpened("onboarding");
                analytics.onBoardingChoice("premium");
                // Stays on this screen; nothing here reacts to the purchase result directly.
                PhUtils.showPremiumOffering(OnboardingActivity.this, "onboarding");
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the return from the premium offering. A premium user skips
        // the choice and is stored as not wanting personalised ads.
        if (PrefDao.isPremium(this))
            goToMain(true);
    }
}
