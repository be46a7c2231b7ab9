/*
 * Minimal contract for anything exposing the Inputable it edits.
 */
package tv.privara.frontstagesdk.widget.input;

import tv.privara.frontstagesdk.widget.input.edittext.Inputable;

public interface InputMethod {
    Inputable getInputable();
}
