/*
 * Holds a nested callback that takes a string and returns an Integer.
 */
package com.eldara.fragments;

public class FragmentListener {
    public interface Fragment_invoke {
        Integer Fragment_invoke(String str);
    }
}
