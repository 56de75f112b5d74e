/*
 * Final int status codes (3, 4, 5, 7 and -1) and two function-name strings; being final, the codes
 * can serve as switch labels.
 */
package com.eldara.constants;

public class PolarConstants {

    public static final int TIMEOUT = 4;
    public static final int LEARNING_STARTED = 3;
    public static final int IS_ALREADY_IN_LEARNING = 5;
    public static final int COMMAND_CANCELLED = 7;
    public static final int MALLOC_CRASHED_AT_POALR = -1;

    public static final String FUNCTION_DELETE = "delete";
    public static final String FUNCTION_UNPAIR = "unpair";
}
