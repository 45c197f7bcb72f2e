/*
 * Depth-first pre-order search that returns the first view, the root included, that is an instance
 * of the given type, or null when there is none.
 */
package com.minovia.ygty;

import android.view.View;
import android.view.ViewGroup;

/** Finds views by type in a view tree. */
public final class TestViews {
    public static <T extends View> T first(View root, Class<T> type) {
        if (type.isInstance(root)) return type.cast(root);
        if (root instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) root;
            // Children are searched in index order and the first match found in a subtree stops
            // the search.
            for (int i = 0; i < g.getChildCount(); i++) {
                T found = first(g.getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }
}
