/*
 * Extends the remote button with air-conditioner settings: temperature, fan speed, mode name,
 * numeric mode and swing codes, and a spannable label. fromJson reuses ButtonObject.fromJson
 * without toggle codes. It then builds the AC object from those fields plus the temperature,
 * fanspeed, mode and swingValue keys.
 */
package com.eldara.UI_old.ButtonGridView;

import android.text.SpannableStringBuilder;

import com.eldara.utilities_old.Utils;

import org.json.JSONObject;

/**
 *  空调按键实体
 * */
public class ButtonObjectAC extends ButtonObject {
    private String mode;
    private int temp; //<! 温度
    /**
     * Shadows ButtonObject.section. The constructor sets both to orderInList, and getSection reads
     * the inherited one.
     */
    private int section;
    private int fan;
    private int modeValue = -1;    // 操作之后更新modeValue
    /**
     * Defaults to the Utils value for an empty swing name; fromJson overwrites it and uses 0 when
     * swingValue is absent.
     */
    private int swingValue = Utils.getSwingCodeFromSwingName("");  // 操作之后更新swingValue
    /**
     * Transient, so Java serialization skips the label.
     */
    private transient SpannableStringBuilder spannableStringBuilder;


    public ButtonObjectAC(String name, int orderInList, int positionX, int positionY, int temp, int fan, String mode, SpannableStringBuilder ssb) {
        super(name, orderInList, positionX, positionY);
        this.temp = temp;
        this.section = orderInList;
        this.fan = fan;
        this.mode = mode;
        // modeValue is derived from the mode name once, here; setMode does not update it
        // afterwards.
        setModeValue(Utils.getModeCodeFromModeName(mode));
        this.spannableStringBuilder = ssb;
    }

    /**
     * Returns null whenever the base parse does. The name passed on is already lowercased by
     * getName. A missing temperature or fanspeed becomes 0, and a missing mode becomes an empty
     * string.
     */
    public static ButtonObjectAC fromJson(JSONObject object) {
        ButtonObject buttonObject = ButtonObject.fromJson(false, object);// toggle default is false
        if (buttonObject == null) {
            return null;
        }
        SpannableStringBuilder SPANNABLE_BUILDER_INFLATE = new SpannableStringBuilder();
        SPANNABLE_BUILDER_INFLATE.append(buttonObject.getName());
        ButtonObjectAC buttonObjectAC = new ButtonObjectAC(buttonObject.getName(), buttonObject.section, buttonObject.row, buttonObject.col, object.optInt("temperature"), object.optInt("fanspeed"), object.optString("mode"), SPANNABLE_BUILDER_INFLATE);
        buttonObjectAC.setCode(buttonObject.code);
        buttonObjectAC.setSwingValue(object.optInt("swingValue", 0));
        buttonObjectAC.setIsValid(buttonObject.getIsValid());
        return buttonObjectAC;
    }

    public int getTemp() {
        return temp;
    }

    public void setTemp(int temp) {
        this.temp = temp;
    }

    public int getFan() {
        return fan;
    }

    public void setFan(int fan) {
        this.fan = fan;
    }

    public String getMode() {
        return mode;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public SpannableStringBuilder getSpannableStringBuilder() {
        return spannableStringBuilder;
    }

    public interface SwingType {
        String None = "none";
        String ThreeDAuto = "3D Auto";
        String Horizontal = "horizontal";
        String Vertical = "vertical";
        String Auto = "auto";
        String Both = "both";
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
}
