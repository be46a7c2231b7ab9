// Stand-in for the leanback library's ObjectAdapter (used only as a type).
package android.support.v17.leanback.widget;

public abstract class ObjectAdapter {
}
