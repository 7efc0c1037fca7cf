/*
 * Starts an export off the main thread after renderVideo queues it on the disk executor.
 */
package com.ixvofen.FakeTextMessage.ui.exportvideo;

import com.ixvofen.FakeTextMessage.helpers.FileExporter;

import java.io.File;

class ExportJob implements Runnable {
    final ExportVideoActivity owner;

    ExportJob(ExportVideoActivity exportVideoActivity) {owner = exportVideoActivity;}

    @Override
    public void run() {
        File file = FileExporter.getAppCacheFile("export.mp4", owner.activity);
        File temp = new File(owner.activity.getCacheDir() + File.separator + "noSoundTemp.mp4");
        //Start rendering
        owner.encoder.setSize(owner.width, owner.height);
        // Frames are encoded into the temporary file in the cache, sized to the resolution picked
        // in the size list; the final export file is kept by EncodeResultListener for the sound
        // step.
        owner.encoder.encode(temp, owner.renderer, new EncodeResultListener(this, file), new EncodeProgressListener(this));
    }
}
