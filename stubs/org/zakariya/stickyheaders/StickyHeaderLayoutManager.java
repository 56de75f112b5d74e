// Small replacement for org.zakariya.stickyheaders (not served): a plain vertical list; headers scroll
// with their sections instead of sticking.
package org.zakariya.stickyheaders;

import android.support.v7.widget.LinearLayoutManager;

/** Vertical LinearLayoutManager for a SectioningAdapter. */
public class StickyHeaderLayoutManager extends LinearLayoutManager {

    public StickyHeaderLayoutManager() {
        // LinearLayoutManager does not use the context.
        super(null);
    }
}
