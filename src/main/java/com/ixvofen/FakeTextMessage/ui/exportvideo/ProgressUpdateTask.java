/*
 * Applies one encoder progress value to the rendering dialog; it runs on the main-thread executor,
 * where EncodeProgressListener posts it.
 */
package com.ixvofen.FakeTextMessage.ui.exportvideo;

/** Update progress bar */
class ProgressUpdateTask  implements Runnable {
    private final EncodeProgressListener listener;
    final Integer progress;

    ProgressUpdateTask(EncodeProgressListener encodeProgressListener, Integer progress) {
        listener = encodeProgressListener;
        this.progress = progress;
    }

    @Override
    public void run() {
        listener.job.owner.renderDialog.setProgress(progress);
    }
}
