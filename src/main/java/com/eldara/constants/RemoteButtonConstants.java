/*
 * Final int type codes for remote buttons, numbered 1 to 54 with no gaps or repeats: TV buttons
 * take 1–42, projector buttons 43–47 and audio-controller buttons 48–54. Three command strings and
 * a nine-name command array follow.
 */
package com.eldara.constants;

public class RemoteButtonConstants {
    /**
     * Codes start at 1 and are unique, so 0 is not a button type here, and a new type should take
     * 55 or above rather than reuse a value.
     */
    public static final int TYPE_TV_REMOTE_ON_OFF = 1;
    public static final int TYPE_TV_REMOTE_CHANNEL_PLUS = 2;
    public static final int TYPE_TV_REMOTE_CHANNEL_MINUS = 3;
    public static final int TYPE_TV_REMOTE_VOL_PLUS = 4;
    public static final int TYPE_TV_REMOTE_VOL_MINUS = 5;
    public static final int TYPE_TV_REMOTE_SOURCE = 6;
    public static final int TYPE_TV_REMOTE_MUTE = 7;
    public static final int TYPE_TV_REMOTE_OKAY = 8;
    public static final int TYPE_TV_REMOTE_PLAN = 9;
    /**
     * Each digit key maps to its digit plus 10; for example, TYPE_TV_REMOTE_7 is 17 and
     * TYPE_TV_REMOTE_0 is 10.
     */
    public static final int TYPE_TV_REMOTE_0 = 10;
    public static final int TYPE_TV_REMOTE_1 = 11;
    public static final int TYPE_TV_REMOTE_2 = 12;
    public static final int TYPE_TV_REMOTE_3 = 13;
    public static final int TYPE_TV_REMOTE_4 = 14;
    public static final int TYPE_TV_REMOTE_5 = 15;
    public static final int TYPE_TV_REMOTE_6 = 16;
    public static final int TYPE_TV_REMOTE_7 = 17;
    public static final int TYPE_TV_REMOTE_8 = 18;
    public static final int TYPE_TV_REMOTE_9 = 19;
    public static final int TYPE_TV_REMOTE_RED = 20;
    public static final int TYPE_TV_REMOTE_GREEN = 21;
    public static final int TYPE_TV_REMOTE_YELLOW = 22;
    public static final int TYPE_TV_REMOTE_BLUE = 23;
    public static final int TYPE_TV_REMOTE_PAUSE = 24;
    public static final int TYPE_TV_REMOTE_PLAY = 25;
    public static final int TYPE_TV_REMOTE_RECORD = 26;
    public static final int TYPE_TV_REMOTE_UP = 27;
    public static final int TYPE_TV_REMOTE_DOWN = 28;
    public static final int TYPE_TV_REMOTE_RIGHT = 29;
    public static final int TYPE_TV_REMOTE_LEFT = 30;
    public static final int TYPE_TV_REMOTE_FAST_FORWARD = 31;
    public static final int TYPE_TV_REMOTE_REWIND = 32;
    public static final int TYPE_TV_REMOTE_GUIDE = 33;
    public static final int TYPE_TV_REMOTE_BACK = 34;
    public static final int TYPE_TV_REMOTE_FAV = 35;
    public static final int TYPE_TV_REMOTE_HELP = 36;
    public static final int TYPE_TV_REMOTE_SHOWCASE = 37;
    public static final int TYPE_TV_REMOTE_ORGANISER = 38;
    public static final int TYPE_TV_REMOTE_ACTIVE = 39;
    public static final int TYPE_TV_REMOTE_HOME = 40;
    public static final int TYPE_TV_REMOTE_TV = 41;
    public static final int TYPE_TV_REMOTE_i = 42;
    /**
     * Projector codes continue directly after the last TV code, 42.
     */
    public static final int TYPE_PROJECTOR_COLOR_MODE = 43;
    public static final int TYPE_PROJECTOR_MENU = 44;
    public static final int TYPE_PROJECTOR_ESCAPE = 45;
    public static final int TYPE_PROJECTOR_STANDBY = 46;
    public static final int TYPE_PROJECTOR_3D_FORMAT = 47;

    /**
     * Audio-controller codes continue at 48, right after the projector's 47.
     */
    public static final int TYPE_AUDIO_CONTROLLER_SOUND_MODE_MUSIC = 48;
    public static final int TYPE_AUDIO_CONTROLLER_SOUND_MODE_MOVIE = 49;
    public static final int TYPE_AUDIO_CONTROLLER_DVD_BLU_RAY = 50;
    public static final int TYPE_AUDIO_CONTROLLER_MEDIA_PLAYER = 51;
    public static final int TYPE_AUDIO_CONTROLLER_CBL_SAT = 52;
    public static final int TYPE_AUDIO_CONTROLLER_GAME = 53;
    public static final int TYPE_AUDIO_CONTROLLER_AUX = 54;

    /**
     * These three values also appear verbatim in acr below.
     */
    public static final String TV_VOLUME_UP = "VOLUME_UP";
    public static final String TV_POWER_ON = "POWER_ON";
    public static final String TV_POWER_OFF = "POWER_OFF";

    /**
     * acr is a package-private instance field, neither static nor final, so code in the same
     * package can reach it only through an instance of this class; it lists nine names, with
     * POWER_ON first and POWER_OFF last.
     */
    String[] acr = new String[]{ "POWER_ON", "VOLUME_UP", "VOLUME_DOWN", "CHANNEL_UP", "CHANNEL_DOWN", "SOURCE", "MUTE", "OK", "POWER_OFF" };
}
