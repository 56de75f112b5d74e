/*
 * Holds JavaScript source whose generate function returns logical_remote[button_name], the entry
 * stored under that button name.
 */
package com.eldara.infra.Pico_JS_Functions;

public class Pico_JS_Functions {

  public static String TV_IR_Generate = "function generate(button_name,logical_remote){"+
            "return logical_remote[button_name];"+
            "}";

}
