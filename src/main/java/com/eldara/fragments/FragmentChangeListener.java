/*
 * Contract for a host that swaps in the given fragment on request.
 */
package com.eldara.fragments;

import android.support.v4.app.Fragment;

public interface FragmentChangeListener {
    public void replaceFragment(Fragment fragment);
}
