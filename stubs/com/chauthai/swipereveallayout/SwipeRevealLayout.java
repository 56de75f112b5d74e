// Small replacement for com.chauthai.swipereveallayout (not served): a FrameLayout whose main (last) child
// slides aside to reveal the secondary (first) child when opened.
package com.chauthai.swipereveallayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/** Opened: the main view is moved off the secondary view (left if that sits at the right, else right). */
public class SwipeRevealLayout extends FrameLayout {

    private boolean opened;
    /** Set by ViewBinderHelper.bind so open/close are remembered under the bound id. */
    ViewBinderHelper binder;
    String id;

    public SwipeRevealLayout(Context context) {
        this(context, null);
    }

    public SwipeRevealLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void open(boolean animation) {
        opened = true;
        if (binder != null) {
            binder.openIds.add(id);
        }
        slide(animation);
    }

    public void close(boolean animation) {
        opened = false;
        if (binder != null) {
            binder.openIds.remove(id);
        }
        slide(animation);
    }

    private float mainOffset() {
        View secondary = getChildAt(0);
        if (!opened || secondary == null) {
            return 0;
        }
        return secondary.getLeft() > 0 ? -secondary.getWidth() : secondary.getWidth();
    }

    private void slide(boolean animation) {
        View main = getChildAt(getChildCount() - 1);
        if (main == null) {
            return;
        }
        main.animate().cancel();
        if (animation) {
            main.animate().translationX(mainOffset());
        } else {
            main.setTranslationX(mainOffset());
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Sizes are known only now; puts the main view where the state says.
        slide(false);
    }
}
