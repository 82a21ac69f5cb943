// Stand-in for Facebook's SDK (sign-in, share, app events), which is not rebuilt: a link to share.
package com.facebook.share.model;

import android.net.Uri;

public final class ShareLinkContent extends ShareContent {
    private final Uri contentUrl;

    private ShareLinkContent(Builder builder) {
        super(builder.shareHashtag);
        contentUrl = builder.contentUrl;
    }

    public Uri getContentUrl() {
        return contentUrl;
    }

    /**
     * Sets only the URL and hashtag; Facebook's builder also takes a quote, people, place and ref.
     */
    public static final class Builder {
        private Uri contentUrl;
        private ShareHashtag shareHashtag;

        public Builder setContentUrl(Uri contentUrl) {
            this.contentUrl = contentUrl;
            return this;
        }

        public Builder setShareHashtag(ShareHashtag shareHashtag) {
            this.shareHashtag = shareHashtag;
            return this;
        }

        public ShareLinkContent build() {
            return new ShareLinkContent(this);
        }
    }
}
