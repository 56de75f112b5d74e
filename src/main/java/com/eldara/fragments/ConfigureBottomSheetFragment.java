/*
 * Declares an empty class with no fields or methods.
 */
package com.eldara.fragments;

public class ConfigureBottomSheetFragment {
}
