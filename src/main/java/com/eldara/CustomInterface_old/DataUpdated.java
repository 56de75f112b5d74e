/*
 * Serializable callback that receives a map of string extras.
 */
package com.eldara.CustomInterface_old;

import java.io.Serializable;
import java.util.HashMap;

public interface DataUpdated extends Serializable {

    void dataUpdated(HashMap<String, String> extrasData);
}
