/*
 * Runs the app twice under Robolectric and checks where each start lands. The first launch shows
 * OnboardingActivity, and the ads-yes choice opens MainActivity on MessengerFragment8, holding a
 * seven-message "Untitled Chat" and a new-feature dialog. The second launch goes straight to the
 * same seven messages with no dialog. The dialog has to be closed and the activity backed out
 * before relaunching.
 */
package com.ixvofen.FakeTextMessage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.ixvofen.FakeTextMessage.ui.main.MainActivity;
import com.ixvofen.FakeTextMessage.ui.main.MessengerFragment8;
import com.ixvofen.FakeTextMessage.ui.onboarding.OnboardingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void firstRunGoesThroughOnboardingToTheSampleChat_secondRunStraightToIt() {
        Host host = new Host();
        assertTrue(host.launch() instanceof OnboardingActivity);

        MainActivity main = (MainActivity) host.tap(R.id.relevant_ads_yes_btn);
        assertTrue(Host.page(main) instanceof MessengerFragment8);
        assertEquals(7, Host.messages(main).getAdapter().getItemCount());
        assertEquals("Untitled Chat", ((Toolbar) Host.page(main).getView().findViewById(R.id.toolbar)).getTitle());
        Dialog info = ShadowDialog.getLatestDialog();
        assertTrue(info.isShowing());
        assertEquals(main.getString(R.string.new_feature), ((TextView) info.findViewById(R.id.title)).getText().toString());
        info.findViewById(R.id.ok_btn).performClick();
        host.back();

        // Clearing the recorded dialogs means the closing check sees only what the second launch
        // shows, not the first run's dismissed dialog.
        ShadowDialog.reset();
        MainActivity again = (MainActivity) new Host().launch();
        assertEquals(7, Host.messages(again).getAdapter().getItemCount());
        assertFalse(ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
    }
}
