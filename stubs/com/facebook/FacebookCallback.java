// Stand-in for Facebook's SDK (sign-in, share, app events), which is not rebuilt: a login's or a share's callback.
package com.facebook;

public interface FacebookCallback<RESULT> {
    void onSuccess(RESULT result);

    void onCancel();

    void onError(FacebookException error);
}
