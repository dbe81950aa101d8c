/*
 * A plain holder of what a share describes, filled through its Builder; any field whose setter is
 * not called stays null.
 */
package com.lanreza.vidmate.share;

/**
 * What a share tells of an item: its title, type, page address, picture, duration and check type.
 */
public class ShareInfoEntity {
    public String title;
    public ShareType shareType;
    public String url;
    public String picture;
    public String duration;
    public String checkType;

    public static class Builder {
        /**
         * build() hands back this same instance, so any setter called after build() still changes
         * the entity it returned.
         */
        private final ShareInfoEntity info = new ShareInfoEntity();

        public Builder setTitle(String title) {
            info.title = title;
            return this;
        }

        public Builder setShareType(ShareType shareType) {
            info.shareType = shareType;
            return this;
        }

        public Builder setUrl(String url) {
            info.url = url;
            return this;
        }

        public Builder setPicture(String picture) {
            info.picture = picture;
            return this;
        }

        public Builder setDuration(String duration) {
            info.duration = duration;
            return this;
        }

        public Builder setCheckType(String checkType) {
            info.checkType = checkType;
            return this;
        }

        public ShareInfoEntity build() {
            return info;
        }
    }
}
