package com.elvitec.android.rokutv.struct;

/**
 * One queued key in
 * WorkerTV.commandBuffer, with whether it came from the widget.
 */
public final class str_cmd {

    private final Command cmd;
    private final boolean widget;

    public str_cmd(Command cmd, boolean widget) {
        this.cmd = cmd;
        this.widget = widget;
    }

    public Command getCmd() {
        return cmd;
    }
}
