// Stand-in for Facebook's SDK (sign-in, share, app events), which is not rebuilt: a share starts the
// Facebook app's share screen for a result, carrying the link, the hashtag and the photos.
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareContent;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;

import java.util.ArrayList;

public final class ShareDialog {
    public static final int REQUEST_CODE = 6402;
    private final Activity activity;

    public ShareDialog(Activity activity) {
        this.activity = activity;
    }

    /** The Facebook app's share screen takes links and photos alike. */
    public static boolean canShow(Class<? extends ShareContent> contentType) {
        return true;
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<Sharer.Result> callback) {
        callbackManager.register(REQUEST_CODE, new CallbackManager.ResultHandler() {
            @Override
            public void onActivityResult(int resultCode, Intent data) {
                if (resultCode == Activity.RESULT_OK) {
                    callback.onSuccess(new Sharer.Result());
                } else if (resultCode == Activity.RESULT_CANCELED) {
                    callback.onCancel();
                } else {
                    callback.onError(new FacebookException("share failed with result " + resultCode));
                }
            }
        });
    }

    /**
     * Sends only to the Facebook app, with no web dialog fallback as the SDK has, so without that
     * app startActivityForResult throws ActivityNotFoundException.
     */
    public void show(ShareContent content) {
        Intent intent = new Intent(Intent.ACTION_SEND).setPackage("com.facebook.katana");
        if (content.getShareHashtag() != null) {
            intent.putExtra("hashtag", content.getShareHashtag().getHashtag());
        }
        if (content instanceof ShareLinkContent) {
            intent.putExtra("link", ((ShareLinkContent) content).getContentUrl());
        } else if (content instanceof SharePhotoContent) {
            ArrayList<android.graphics.Bitmap> photos = new ArrayList<>();
            for (SharePhoto photo : ((SharePhotoContent) content).getPhotos()) {
                photos.add(photo.getBitmap());
            }
            intent.putParcelableArrayListExtra("photos", photos);
        }
        activity.startActivityForResult(intent, REQUEST_CODE);
    }
}
