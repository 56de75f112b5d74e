/*
 * Holds one remote button: its name, grid row and column, code, two readings, validity and
 * optional toggle codes. fromJson builds one from a JSON object using RemoteConstants keys. The
 * validity state drives the colours ButtonGridViewAdapter shows, and equality and hashing go by
 * the stored name.
 */
package com.eldara.UI_old.ButtonGridView;

import com.eldara.constants.RemoteConstants;

import org.json.JSONException;
import org.json.JSONObject;

public class ButtonObject {
    /**
     * setToggleCode replaces this object whole, and fromJson can leave it null.
     */
    public JSONObject toggleCodes = new JSONObject();
    public String borderColor;
    public String backgroundColor;
    public String textColor;
    public int row, col;//position X and Y
    public String code;
    public String reading1, reading2;
    private String name;
    private IsValidEnum isValid = IsValidEnum.undefined;// undefined, yes, no: control the color of the button in the grid
    public int shape;
    public int section; // section in the grid

    /**
     * positionX becomes row, positionY becomes col and orderInList becomes section.
     */
    public ButtonObject(String name, int orderInList, int positionX, int positionY) {
        this.name = name;// title of the button
        this.section = orderInList; // section in the grid
        this.col = positionY; // position X and Y in the grid
        this.row = positionX;


    }

    /**
     * Section defaults to 1, and without BUTTON_NAME the result is null. A missing or malformed
     * POS_X or POS_Y throws before the object exists, so null is returned; a malformed IS_VALID
     * throws afterwards, so the partly filled object is returned. Absent code and readings become
     * empty strings.
     */
    public static ButtonObject fromJson(boolean toggle, JSONObject object) {
        ButtonObject buttonObject = null;
        try {
            int section = 1; //default section is 1
            if (object.has(RemoteConstants.BUTTON_SECTION)) {
                section = object.getInt(RemoteConstants.BUTTON_SECTION);
            }

            if (object.has(RemoteConstants.BUTTON_NAME)) {
                int posx = object.getInt(RemoteConstants.POS_X);
                int posy = object.getInt(RemoteConstants.POS_Y);
                buttonObject = new ButtonObject(object.getString(RemoteConstants.BUTTON_NAME), section, posx, posy);
                buttonObject.setCode(object.optString(RemoteConstants.BUTTON_CODE, ""));// write code to object
                buttonObject.setReading1(object.optString(RemoteConstants.BUTTON_READING1, ""));
                buttonObject.setReading2(object.optString(RemoteConstants.BUTTON_READING2, ""));
                if (toggle) {// read toggle codes only when requested
                    // optJSONObject gives null when the key is missing or is not an object, so
                    // toggleCodes may become null.
                    buttonObject.setToggleCode(object.optJSONObject(RemoteConstants.TOGGLECODES));
                }
                // A present IS_VALID boolean maps to yes or no; when it is absent the state is
                // undefined.
                if (object.has(RemoteConstants.IS_VALID)) {
                    if (object.getBoolean(RemoteConstants.IS_VALID)) {
                        buttonObject.setIsValid(IsValidEnum.yes);
                    } else {
                        buttonObject.setIsValid(IsValidEnum.no);
                    }
                } else {
                    buttonObject.setIsValid(IsValidEnum.undefined);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return buttonObject;
    }

    public void setToggleCode(JSONObject object) {
        toggleCodes = object;
    }

    /**
     * X maps to row and Y maps to col.
     */
    public int getPositionX() {
        return row;
    }

    public void setPositionX(int positionX) {
        this.row = positionX;
    }

    public int getPositionY() {
        return col;
    }

    public void setPositionY(int positionY) {
        this.col = positionY;
    }

    public int getShape() {
        return shape;
    }

    public void setShape(int shape) {
        this.shape = shape;
    }

    /**
     * Lowercased with the default locale, while equals compares the stored name, so 'Power' and
     * 'power' display alike but are not equal.
     */
    public String getName() {
        return name.toLowerCase();
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public JSONObject getToggleCodes() {
        return toggleCodes;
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

    public void setRow(int row) {
        this.row = row;
    }

    public void setCol(int col) {
        this.col = col;
    }

    public IsValidEnum getIsValid() {
        return isValid;
    }

    public void setIsValid(IsValidEnum isValid) {
        this.isValid = isValid;
    }

    public int getSection() {
        return section;
    }

    public void setSection(int section) {
        this.section = section;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof ButtonObject) {
            return (this.name.equals(((ButtonObject) obj).name));
        } else {
            return super.equals(obj);
        }
    }

    @Override
    public int hashCode() {
        return name == null ? 0 : name.hashCode();
    }

    /**
     * Position counter for cycling codes; ButtonObject_PDATA.getCode advances it and wraps it.
     */
    protected int toogle = 0;

    public enum IsValidEnum {undefined, yes, no}
}
