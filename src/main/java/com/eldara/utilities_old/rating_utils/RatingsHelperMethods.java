package com.eldara.utilities_old.rating_utils;

/**
 * Checks on the feedback text entered with a rating.
 */
public class RatingsHelperMethods {

    /**
     * True when the text holds only digits (and whitespace), which is not accepted as feedback.
     */
    public static boolean isDgitalOnly(String text) {
        return text.matches("[\\d\\s]+");
    }
}
