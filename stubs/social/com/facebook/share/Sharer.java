// Stand-in for the Facebook SDK 4.x Sharer.
package com.facebook.share;

public interface Sharer {

    /**
     * Empty here, unlike the SDK, whose result gives the post ID.
     */
    class Result {
    }
}
