/*
 * Accepts a String through Android's ValueCallback and discards it.
 */
package org.norbelor.cdn_sdk;

import android.webkit.ValueCallback;

class StringValueCallback implements ValueCallback<String> {
    @Override
    public void onReceiveValue(String s) {
    }
}
