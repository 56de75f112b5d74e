/*
 * Holds four integer port values that can travel between Android components as a Parcelable or be
 * stored through Java serialization. writeToParcel and the parcel constructor handle the ports in
 * the same order, port1 through port4, and must stay in step.
 */
package com.eldara.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class MultiPortData implements Serializable, Parcelable {
    public int port1 = 0;
    public int port2 = 0;
    public int port3 = 0;
    public int port4 = 0;

    public MultiPortData(int port1 , int port2 ,int port3, int port4 ) {
        this.port1 = port1;
        this.port2 = port2;
        this.port3 = port3;
        this.port4 = port4;
    }

    /**
     * Leaves all four ports at 0.
     */
    public MultiPortData() {
    }

    protected MultiPortData(Parcel in) {
        port1 = in.readInt();
        port2 = in.readInt();
        port3 = in.readInt();
        port4 = in.readInt();
    }

    /**
     * Rebuilds objects through the protected parcel constructor.
     */
    public static final Creator<MultiPortData> CREATOR = new Creator<MultiPortData>() {
        @Override
        public MultiPortData createFromParcel(Parcel in) {
            return new MultiPortData(in);
        }

        @Override
        public MultiPortData[] newArray(int size) {
            return new MultiPortData[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(port1);
        dest.writeInt(port2);
        dest.writeInt(port3);
        dest.writeInt(port4);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
