/*
 * Relays each encoder progress value to the rendering dialog by posting a ProgressUpdateTask to
 * the activity's main-thread executor.
 */
package com.ixvofen.FakeTextMessage.ui.exportvideo;

import com.ixvofen.FakeTextMessage.listeners.OnDoneListener;

class EncodeProgressListener implements OnDoneListener<Integer> {
    final ExportJob job;

    EncodeProgressListener(ExportJob exportJob) {
        job = exportJob;
    }

    @Override
    public void onSuccess(Integer e) {
        job.owner.appExecutors.mainThread().execute(new ProgressUpdateTask(this, e));
    }
}
