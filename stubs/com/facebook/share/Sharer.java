// Stand-in for Facebook's SDK (sign-in, share, app events), which is not rebuilt: a share's result.
package com.facebook.share;

public interface Sharer {

    final class Result {
    }
}
