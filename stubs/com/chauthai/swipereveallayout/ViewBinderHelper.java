// Small replacement for com.chauthai.swipereveallayout (not served): remembers which ids are open so a
// recycled SwipeRevealLayout shows the state of the item it is bound to.
package com.chauthai.swipereveallayout;

import java.util.HashSet;
import java.util.Set;

/** Open/closed state per item id, applied to a layout on bind and updated when it opens or closes. */
public class ViewBinderHelper {

    final Set<String> openIds = new HashSet<>();

    public void bind(SwipeRevealLayout layout, String id) {
        layout.binder = this;
        layout.id = id;
        if (openIds.contains(id)) {
            layout.open(false);
        } else {
            layout.close(false);
        }
    }
}
