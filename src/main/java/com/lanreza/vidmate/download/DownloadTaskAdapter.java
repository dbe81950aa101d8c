package com.lanreza.vidmate.download;

import com.lanreza.vidmate.download.listener.DownloadTaskListener;

/**
 * A base for the download listeners of the screens.
 */
public abstract class DownloadTaskAdapter implements DownloadTaskListener {
}
