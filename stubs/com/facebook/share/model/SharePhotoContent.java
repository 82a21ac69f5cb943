// Stand-in for Facebook's SDK (sign-in, share, app events), which is not rebuilt: photos to share.
package com.facebook.share.model;

import java.util.ArrayList;
import java.util.List;

public final class SharePhotoContent extends ShareContent {
    private final List<SharePhoto> photos;

    private SharePhotoContent(Builder builder) {
        super(builder.shareHashtag);
        photos = builder.photos;
    }

    public List<SharePhoto> getPhotos() {
        return photos;
    }

    public static final class Builder {
        private final List<SharePhoto> photos = new ArrayList<>();
        private ShareHashtag shareHashtag;

        public Builder addPhoto(SharePhoto photo) {
            // A null photo is added too, while Facebook's builder skips it.
            photos.add(photo);
            return this;
        }

        public Builder setShareHashtag(ShareHashtag shareHashtag) {
            this.shareHashtag = shareHashtag;
            return this;
        }

        public SharePhotoContent build() {
            return new SharePhotoContent(this);
        }
    }
}
