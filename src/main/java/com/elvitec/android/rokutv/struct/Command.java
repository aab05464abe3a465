package com.elvitec.android.rokutv.struct;

/**
 * The remote keys and actions the
 * screens, the widget, the notification and the wearable service send to WorkerTV. The enum is
 * passed as a Serializable intent extra ("p_key"). getCommand() is the plain string a paired watch
 * sends as "tv_cmd" and the one the logs print.
 */
public enum Command {
    KEY_POWER,
    KEY_POWEROFF,
    KEY_RETURN,
    KEY_HOME,
    KEY_EXIT,
    KEY_SETTINGS,
    KEY_INFO,
    KEY_GUIDE,
    KEY_CHANNEL_LIST,
    KEY_UP,
    KEY_DOWN,
    KEY_LEFT,
    KEY_RIGHT,
    KEY_ENTER,
    KEY_VOLUP,
    KEY_VOLDOWN,
    KEY_MUTE,
    KEY_CHUP,
    KEY_CHDOWN,
    KEY_PLAY,
    KEY_PAUSE,
    KEY_STOP,
    KEY_REWIND,
    KEY_FF,
    KEY_0,
    KEY_1,
    KEY_2,
    KEY_3,
    KEY_4,
    KEY_5,
    KEY_6,
    KEY_7,
    KEY_8,
    KEY_9,
    KEY_MINUS,
    KEY_RED,
    KEY_GREEN,
    KEY_YELLOW,
    KEY_BLUE,
    KEY_SOURCE,
    KEY_INPUT_TUNER,
    KEY_INPUT_HDMI1,
    KEY_INPUT_HDMI2,
    KEY_INPUT_HDMI3,
    KEY_INPUT_HDMI4,
    KEY_INPUT_AV1,
    KEY_NETFLIX,
    APP_NETFLIX,
    APP_YOUTUBE,
    APP_PRIME,
    APP_DISNEY,
    // Not a key: the widget's keyboard button opens the keyboard screen (WidgetReceiver).
    ACT_KEYBOARD;

    public String getCommand() {
        return name();
    }
}
