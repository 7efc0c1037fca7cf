package com.ixvofen.FakeTextMessage;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Starts the app under Robolectric as a user opens it, and saves what shows under target/start/:
 * the onboarding screen, the chat screen after the onboarding choice (-Dchoice, the id of an
 * onboarding button; relevant_ads_no_btn by default), and the chat screen of a second start.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        Host host = new Host();
        save(host.launch(), "1-first-start");
        String choice = System.getProperty("choice", "relevant_ads_no_btn");
        Activity shown = host.tap(Host.app().getResources().getIdentifier(choice, "id", Host.app().getPackageName()));
        save(shown, "2-after-onboarding");
        ShadowDialog.getLatestDialog().dismiss();
        host.back();
        save(new Host().launch(), "3-second-start");
    }

    /** The activity's window with the dialog it shows, if any, drawn over it. */
    static void save(Activity activity, String name) throws IOException {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        root.draw(canvas);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing() && dialog.getOwnerActivity() == null) {
            View window = dialog.getWindow().getDecorView();
            canvas.drawColor(0x99000000);
            canvas.translate((root.getWidth() - window.getWidth()) / 2f, (root.getHeight() - window.getHeight()) / 2f);
            window.draw(canvas);
        }
        File file = new File("target/start/" + name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved " + file + " (" + activity.getClass().getSimpleName() + ")");
    }
}
