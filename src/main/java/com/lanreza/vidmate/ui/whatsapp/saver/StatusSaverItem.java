/*
 * Holds one grid entry: a status file's path, or an ad when ad is non-null. It also carries the
 * selection flag that the adapter toggles in selection mode.
 */
package com.lanreza.vidmate.ui.whatsapp.saver;

import com.lanreza.vidmate.model.cofig.ADStatusSaver;

/**
 * An entry of the status list: a status file, or an ad.
 */
public class StatusSaverItem {
    private String path;
    private boolean selected;
    private ADStatusSaver ad;

    /**
     * Leaves the path null. Without an ad, such an item is drawn as a picture, because
     * isVideo(null) is false.
     */
    public StatusSaverItem() {
    }

    public StatusSaverItem(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public ADStatusSaver getAd() {
        return ad;
    }

    public void setAd(ADStatusSaver ad) {
        this.ad = ad;
    }
}
