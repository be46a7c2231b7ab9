/*
 * Contract for objects that receive Android Message instances.
 */
package tv.privara.frontstagesdk;

import android.os.Message;

public interface MessageHandler {
    void handleMessage(Message msg);
}
