/*
 * Interface with a single callback, onAct, taking no arguments.
 */
package tv.privara.frontstagesdk.watching.content.refactoring.tvcontent;

public interface LiveContent {
  void onAct();
}
