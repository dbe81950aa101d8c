/*
 * Lists the private folder's plain files as private video items for the shared scan, under the
 * kind PRIVACY_VIDEO. The folder comes from the repository given, which is also the store the scan
 * fills. No MediaStore table is read, so these items get no id, mime type or duration.
 */
package com.lanreza.vidmate.media.local.common.data.manager;

import android.content.Context;

import com.lanreza.vidmate.media.local.common.data.video.MediaScanner;
import com.lanreza.vidmate.media.local.common.model.PrivacyVideoInfo;
import com.lanreza.vidmate.utils.FileNameUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The scan of the private space's folder.
 */
public class ScanController extends MediaScanner<PrivacyVideoInfo> {
    private final PrivacyVideoRepository repository;

    public ScanController(PrivacyVideoRepository repository) {
        super(repository, "PRIVACY_VIDEO");
        this.repository = repository;
    }

    @Override
    protected List<PrivacyVideoInfo> load(Context context) {
        List<PrivacyVideoInfo> list = new ArrayList<>();
        File[] files = repository.getPrivateDir().listFiles();
        // listFiles answers null when the folder is absent (it is made on the first import) or
        // can't be read; that counts as an empty folder.
        for (File file : files == null ? new File[0] : files) {
            // Subfolders are skipped.
            if (file.isFile()) {
                PrivacyVideoInfo video = new PrivacyVideoInfo();
                video.setData(file.getAbsolutePath());
                video.setFileName(file.getName());
                video.setDisplayName(FileNameUtils.removeExtension(file.getName()));
                video.setSize(file.length());
                video.setDateModified(file.lastModified());
                list.add(video);
            }
        }
        return list;
    }
}
