/*
 * Holds one button of a custom remote, with its grid position, code, colour, shape, section,
 * readings, temperature, fan speed, mode and swing, and passes it between Android components as a
 * Parcelable. The mode name and its numeric modeValue are kept in step through
 * Utils.getModeCodeFromModeName in the full constructor and in setMode. isValid travels through
 * the parcel as a string and is turned back into the enum on read.
 */
package com.eldara.protocol_old;

import android.os.Parcel;
import android.os.Parcelable;

import com.eldara.UI_old.ButtonGridView.ButtonObject;
import com.eldara.utilities_old.Utils;

public class LearnerButtonCustomRemote implements Parcelable {
    private String name;
    private int positionx;
    private int positiony;
    private String code;
    private int color;
    private int shape;
    private int section;
    private int temperature;
    private int fanspeed;
    private String reading1;
    private String reading2;
    private String mode;
    private int modeValue;
    private int swingValue;

    /**
     * Defaults to undefined so a button built with the no-argument constructor can still be
     * parcelled; a null isValid would throw in writeToParcel when toString is called.
     */
    private ButtonObject.IsValidEnum isValid = ButtonObject.IsValidEnum.undefined;

    /**
     * Leaves every field at its Java default except isValid; modeValue stays 0 until setMode or
     * setModeValue is called.
     */
    public LearnerButtonCustomRemote() {
    }

    /**
     * valueOf throws IllegalArgumentException if the string read back is not the name of an
     * IsValidEnum constant.
     */
    protected LearnerButtonCustomRemote(Parcel in) {
        name = in.readString();
        positionx = in.readInt();
        positiony = in.readInt();
        code = in.readString();
        color = in.readInt();
        shape = in.readInt();
        section = in.readInt();
        temperature = in.readInt();
        fanspeed = in.readInt();
        reading1 = in.readString();
        reading2 = in.readString();
        mode = in.readString();
        modeValue = in.readInt();
        swingValue = in.readInt();
        isValid = ButtonObject.IsValidEnum.valueOf(in.readString());
    }

    /**
     * The parameter order differs from the field order, with reading1 and reading2 placed before
     * color. modeValue is not a parameter but is derived from mode, so later mode changes should
     * go through setMode to keep the two matched.
     */
    public LearnerButtonCustomRemote(String name, int positionx, int positiony, String code, String reading1, String reading2, int color, int shape, int section, int temperature, int fanspeed, String mode, int swingValue, ButtonObject.IsValidEnum isValid) {
        this.name = name;
        this.positionx = positionx;
        this.positiony = positiony;
        this.code = code;
        this.color = color;
        this.shape = shape;
        this.section = section;
        this.temperature = temperature;
        this.fanspeed = fanspeed;
        this.mode= mode;
        this.reading1 = reading1;
        this.reading2 = reading2;
        this.isValid = isValid;
        this.modeValue = Utils.getModeCodeFromModeName(mode);
        this.swingValue = swingValue;
    }

    public int getTemperature() {
        return temperature;
    }

    public void setTemperature(int temperature) {
        this.temperature = temperature;
    }

    public int getFanspeed() {
        return fanspeed;
    }

    public void setFanspeed(int fanspeed) {
        this.fanspeed = fanspeed;
    }

    public void setIsValid(ButtonObject.IsValidEnum isValid) {
        this.isValid = isValid;
    }

    public ButtonObject.IsValidEnum getIsValid() {
        return isValid;
    }

    public String getMode() {
        return mode;
    }

    public void setMode(String mode) {
        this.mode = mode;
        // setModeValue on its own changes only the number, so calling it directly can leave mode
        // and modeValue out of step.
        setModeValue(Utils.getModeCodeFromModeName(mode));
    }

    public int getModeValue() {
        return modeValue;
    }

    public int getSwingValue() {
        return swingValue;
    }

    public void setModeValue(int modeValue) {
        this.modeValue = modeValue;
    }

    public void setSwingValue(int swingValue) {
        this.swingValue = swingValue;
    }

    /**
     * Lower-cases with the default locale while setName stores the name as given, so "Power" reads
     * back as "power".
     */
    public String getName() {
        return name.toLowerCase();
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getPositionx() {
        return positionx;
    }

    public void setPositionx(int positionx) {
        this.positionx = positionx;
    }

    public int getPositiony() {
        return positiony;
    }

    public void setPositiony(int positiony) {
        this.positiony = positiony;
    }

    public void setSection(int section) {
        this.section = section;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setReading1(String reading1) {
        this.reading1 = reading1;
    }

    public void setReading2(String reading2) {
        this.reading2 = reading2;
    }

    public String getReading1() {
        return reading1;
    }

    public String getReading2() {
        return reading2;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public int getShape() {
        return shape;
    }

    public void setShape(int shape) {
        this.shape = shape;
    }

    /**
     * Used by the Android framework to rebuild single instances and arrays from a Parcel.
     */
    public static final Creator<LearnerButtonCustomRemote> CREATOR = new Creator<LearnerButtonCustomRemote>() {
        @Override
        public LearnerButtonCustomRemote createFromParcel(Parcel in) {
            return new LearnerButtonCustomRemote(in);
        }

        @Override
        public LearnerButtonCustomRemote[] newArray(int size) {
            return new LearnerButtonCustomRemote[size];
        }
    };

    /**
     * 0 declares that the parcel carries no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    // field order must match the Parcel constructor
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeInt(positionx);
        dest.writeInt(positiony);
        dest.writeString(code);
        dest.writeInt(color);
        dest.writeInt(shape);
        dest.writeInt(section);
        dest.writeInt(temperature);
        dest.writeInt(fanspeed);
        dest.writeString(reading1);
        dest.writeString(reading2);
        dest.writeString(mode);
        dest.writeInt(modeValue);
        dest.writeInt(swingValue);
        // The Parcel constructor reads this back with valueOf, so it must equal the constant's
        // name.
        dest.writeString(isValid.toString());
    }
}
