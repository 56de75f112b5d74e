/*
 * Holds one named command code with volume and channel flags and a delay. It can be passed between
 * Android components as a Parcelable or stored through Java serialization. The parcel constructor
 * reads fields in exactly the order writeToParcel writes them: two strings, two flag bytes, then
 * the delay int. Adding a field means changing both methods in step.
 */
package com.eldara.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class CommandsObject implements Parcelable,Serializable {
    public String name = "";
    public String code = "";
    public boolean isVolume = false;
    public boolean isChannel = false;
    /**
     * Stays 0 unless the three-argument constructor supplies a value.
     */
    public int delay = 0;

    /**
     * Rebuilds objects through the protected parcel constructor.
     */
    public static final Parcelable.Creator<CommandsObject> CREATOR = new Parcelable.Creator<CommandsObject>() {
        @Override
        public CommandsObject createFromParcel(Parcel in) {
            return new CommandsObject(in);
        }

        @Override
        public CommandsObject[] newArray(int size) {
            return new CommandsObject[size];
        }
    };

    public CommandsObject(String name, String code) {
        this.name = name;
        this.code = code;
    }

    public CommandsObject(String name, String code, int delay) {
        this.name = name;
        this.code = code;
        this.delay = delay;
    }

    public CommandsObject(String name, String code, boolean isVolume, boolean isChannel) {
        this.name = name;
        this.code = code;
        this.isVolume = isVolume;
        this.isChannel = isChannel;
    }

    protected CommandsObject(Parcel in) {
        name = in.readString();
        code = in.readString();
        // Any nonzero byte reads as true, and writeToParcel writes only 0 or 1.
        isVolume = in.readByte() != 0;
        isChannel = in.readByte() != 0;
        delay = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(code);
        dest.writeByte((byte) (isVolume ? 1 : 0));
        dest.writeByte((byte) (isChannel ? 1 : 0));
        dest.writeInt(delay);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
