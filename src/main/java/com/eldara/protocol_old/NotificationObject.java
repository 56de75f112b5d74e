/*
 * Holds a notification's priority, icon, text and click flag, boxing the primitive clickable
 * argument into a Boolean field.
 */
package com.eldara.protocol_old;

import android.graphics.drawable.Drawable;

public class NotificationObject {
    public int priority;
    public Drawable icon;
    public String text;
    Boolean clickable;

    public NotificationObject(int priority, Drawable icon, String text,boolean clickable) {
        this.priority = priority;
        this.icon = icon;
        this.text = text;
        this.clickable= clickable;

    }
}
