/*
 * Callback carrying red, green, blue and brightness as separate int values.
 */
package com.eldara.CustomInterface_old;

public interface ColorDataChangeListner {
    void OnColorDataChange(int red, int green, int blue, int brightness);
}
