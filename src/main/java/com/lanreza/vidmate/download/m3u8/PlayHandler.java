package com.lanreza.vidmate.download.m3u8;

import com.lanreza.vidmate.download.service.M3u8Utils;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Acts on a merged playlist folder that no player plays from: once its merged file is there, the
 * folder with its segments goes.
 */
public class PlayHandler {
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public void handle(final String dir) {
        if (dir == null || !new File(M3u8Utils.getMergeOutPath(dir)).isFile()) {
            return;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                File[] files = new File(dir).listFiles();
                for (File file : files == null ? new File[0] : files) {
                    file.delete();
                }
                new File(dir).delete();
            }
        });
    }

    public void release() {
        executor.shutdown();
    }
}
