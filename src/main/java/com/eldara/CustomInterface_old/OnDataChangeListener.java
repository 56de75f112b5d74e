/*
 * Serializable generic callback that receives a changed value of type T.
 */
package com.eldara.CustomInterface_old;

import java.io.Serializable;

public interface OnDataChangeListener<T> extends Serializable
{
    void onDataChange(T data);
}
