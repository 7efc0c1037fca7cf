package com.ixvofen.FakeTextMessage.ui.exportvideo;

import com.ixvofen.FakeTextMessage.R;
import com.ixvofen.FakeTextMessage.ui.InfoDialog;

/** Show the render error dialog */
class ErrorDialogTask implements Runnable {
    private final EncodeResultListener listener;

    ErrorDialogTask(EncodeResultListener listener) {this.listener = listener;}

    /**
     * Posted to the main thread from onFailure, because the dialogs and the preview must be
     * handled there.
     */
    @Override
    public void run() {
        //Dismiss progress and resume normal rendering
        listener.job.owner.renderDialog.dismiss();
        listener.job.owner.isRendering = false;
        listener.job.owner.animationSurface.continueDrawing();
        new InfoDialog(listener.job.owner.activity, R.string.render_failed, R.string.render_failed_body, R.drawable.ic_drafts_24px).show();
    }
}
