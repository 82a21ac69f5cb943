// Stand-in for Facebook's SDK (sign-in, share, app events), which is not rebuilt: what a share holds.
package com.facebook.share.model;

public abstract class ShareContent {
    private final ShareHashtag shareHashtag;

    ShareContent(ShareHashtag shareHashtag) {
        this.shareHashtag = shareHashtag;
    }

    public ShareHashtag getShareHashtag() {
        return shareHashtag;
    }
}
