/*
 * Receives the encoder's final result and moves it onto the main thread: a reported file goes to
 * SoundMergeTask together with the export target, and a failure goes to ErrorDialogTask, which
 * ignores the message text.
 */
package com.ixvofen.FakeTextMessage.ui.exportvideo;

import com.ixvofen.FakeTextMessage.OnEventListener;

import java.io.File;

class EncodeResultListener implements OnEventListener<File> {
    final ExportJob job;
    final File outputFile;

    EncodeResultListener(ExportJob exportJob, File outputFile) {
        job = exportJob;
        this.outputFile = outputFile;
    }

    @Override
    public void onSuccess(final File file) {
        job.owner.appExecutors.mainThread().execute(new SoundMergeTask(this, file));
    }

    @Override
    public void onFailure(String e) {
        job.owner.appExecutors.mainThread().execute(new ErrorDialogTask(this));
    }
}
