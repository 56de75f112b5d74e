package com.eldara.protocol_old.rgb;

import com.eldara.protocol_old.basic.EldaraBasic;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * Adds no fields or behaviour; both constructors defer entirely to EldaraBasic.
 */
public class EldaraRGBController extends EldaraBasic implements Serializable{
    public EldaraRGBController(String id, String type) {
        super(id, type);
    }

    public EldaraRGBController(JSONObject jsonObject) {
        super(jsonObject);
    }

}
