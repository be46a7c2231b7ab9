/*
 * Callback for a login click that receives the shared GLListener.
 */
package tv.privara.frontstagesdk.authorization;

import tv.privara.frontstagesdk.GLListener;

public interface BaseLoginClickListener {
    void onClick(GLListener glListener);
}
