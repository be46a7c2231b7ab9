/*
 * A weak reference whose equality and hash follow its referent, so two references to equal live
 * objects compare equal. Once the referent is cleared, equality falls back to identity and
 * hashCode switches to the reference's own identity hash.
 */
package tv.privara.frontstagesdk.util;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;

public class EquatableWeakReference<T> extends WeakReference<T> {

    public EquatableWeakReference(T referent) {
        super(referent);
    }

    public EquatableWeakReference(T r, ReferenceQueue<? super T> q) {
        super(r, q);
    }

    //==================================================
    // Override
    //==================================================

    @Override
    public boolean equals(Object o) {
        boolean equals = super.equals(o);
        if(!equals && o instanceof EquatableWeakReference) {
            T item = get();
            // A cleared referent on this side never equals another reference, even another cleared
            // one, unless it is the same reference.
            if(item != null)
                equals = item.equals(((EquatableWeakReference) o).get());
        }
        return equals;
    }

    @Override
    public int hashCode() {
        T item = get();
        return item != null ? item.hashCode() : super.hashCode();
    }
}
