/*
 * Single click callback that takes no arguments.
 */
package com.eldara.CustomInterface_old;

public interface OnAddSceneClickListener {
    void onSceneClick();
}
