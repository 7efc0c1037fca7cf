/*
 * Runs on the main thread after encoding succeeds. When the encoder reported a file, it is passed,
 * together with the export target, to the sound encoder, whose callback later finishes the export.
 * With no file, the render state is cleared here without sharing.
 */
package com.ixvofen.FakeTextMessage.ui.exportvideo;

import java.io.File;

/** Merge this video file with the created sound file */
class SoundMergeTask implements Runnable {

    private final EncodeResultListener listener;
    private final File soundFile;

    SoundMergeTask(EncodeResultListener listener, File soundFile) {
        this.listener = listener;
        this.soundFile = soundFile;
    }

    @Override
    public void run() {
        if (soundFile != null) {
            // The dialog stays open and isRendering stays true until the sound encoder's callback
            // ends the export.
            listener.job.owner.soundEncoder.addSound(soundFile, listener.outputFile);
        } else {
            //Resume normal rendering
            listener.job.owner.animationSurface.continueDrawing();
            listener.job.owner.renderDialog.dismiss();
            listener.job.owner.isRendering = false;
        }
    }
}
