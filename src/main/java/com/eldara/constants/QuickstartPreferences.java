/*
 * Two final string keys, each value matching its camelCase field name.
 */
package com.eldara.constants;

public class QuickstartPreferences {

    public static final String SENT_TOKEN_TO_SERVER = "sentTokenToServer";
    public static final String REGISTRATION_COMPLETE = "registrationComplete";

}
