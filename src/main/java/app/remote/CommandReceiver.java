/*
 * Turns broadcast intents into actions on the shared WorkerTV. onReceive reads the "cmd" string
 * extra and first maps it to a case number. A second switch then acts on that number: it connects,
 * queues remote keys, sends keyboard input, launches or lists apps, records the widget's last-seen
 * time, or shuts down discovery. Each branch reads its own extras and swallows its own exceptions.
 * An outer catch does the same, so a missing or bad extra never escapes the receiver.
 */
package app.remote;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.connectsdk.discovery.DiscoveryManager;
import com.connectsdk.service.RokuService;
import com.connectsdk.service.capability.TextInputControl;
import com.elvitec.android.rokutv.service.WorkerTV;
import com.elvitec.android.rokutv.struct.Command;
import com.elvitec.android.rokutv.struct.str_cmd;

public final class CommandReceiver extends BroadcastReceiver
{
    /**
     * Service whose fields and methods every branch reads or updates. It is fixed at construction,
     * so one receiver serves one worker.
     */
    public final WorkerTV worker;
    
    public CommandReceiver(final WorkerTV worker) {
        super();
        this.worker = worker;
    }
    
    @Override
    public final void onReceive(final Context context, final Intent intent) {
        try {
            // A missing "cmd" extra yields null, and switching on a null String throws
            // NullPointerException. The outermost catch absorbs it, so nothing happens.
            final String cmd = intent.getStringExtra("cmd");
            Log.i("WorkerTV", "CMD: " + cmd);
            // Any unrecognised command keeps -1 and falls through to the empty default branch.
            int caseNumber = -1;
            switch (cmd) {
                case "cmd_connect":
                    caseNumber = 0;
                    break;
                case "cmd_key":
                    caseNumber = 2;
                    break;
                case "cmd_background":
                    caseNumber = 1;
                    break;
                case "cmd_app":
                    caseNumber = 7;
                    break;
                case "cmd_apps":
                    caseNumber = 6;
                    break;
                case "cmd_keyboard_enter":
                    caseNumber = 5;
                    break;
                case "cmd_keyboard_del":
                    caseNumber = 4;
                    break;
                case "cmd_keyboard_text":
                    caseNumber = 3;
                    break;
                case "cmd_connect_tv":
                    caseNumber = 8;
                    break;
                case "cmd_disconnect":
                    caseNumber = 9;
                    break;
            }
            switch (caseNumber) {
                default: {
                    break;
                }
                case 0: {
                    try {
                        this.worker.active = true;
                        // The last-seen time is refreshed only when it is already positive. After
                        // a "cmd_background" that stored -1 or 0, a plain connect does not revive
                        // widget tracking.
                        if (this.worker.widgetLastSeen > 0L) {
                            this.worker.widgetLastSeen = System.currentTimeMillis();
                        }
                        this.worker.checkWidgetTimeout();
                        this.worker.controlLoop();
                        final long deviceListId = intent.getLongExtra("p_device", -1L);
                        // The null test comes first, so the later calls never run on a missing TV.
                        // A search runs when no TV is held, when a positive requested id differs
                        // from the current one, or when the device is not connected. For example,
                        // p_device 5 with current id 3 searches for 5. A missing p_device (-1)
                        // only triggers a search when there is no TV or it is disconnected.
                        if (this.worker.currentTv == null || (deviceListId > 0L && this.worker.currentTv.getDeviceListId() != deviceListId) || !this.worker.currentTv.getDevice().isConnected()) {
                            this.worker.searchTv(deviceListId);
                        }
                    }
                    catch (Exception ignored) {}
                    break;
                }
                case 3: {
                    try {
                        final String text = intent.getStringExtra("p_text");
                        try {
                            // If currentTv is null, the resulting exception is printed here and
                            // the text is dropped.
                            this.worker.currentTv.getDevice().getCapability(RokuService.class).sendText(text);
                        }
                        catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    catch (Exception ignored) {}
                    break;
                }
                case 4: {
                    try {
                        // Unlike the text branch, delete and enter go through the generic
                        // TextInputControl capability rather than RokuService.
                        this.worker.currentTv.getDevice().getCapability(TextInputControl.class).sendDelete();
                    }
                    catch (Exception e) {
                        try {
                            e.printStackTrace();
                        }
                        catch (Exception ignored) {}
                    }
                    break;
                }
                case 5: {
                    try {
                        this.worker.currentTv.getDevice().getCapability(TextInputControl.class).sendEnter();
                    }
                    catch (Exception e) {
                        try {
                            e.printStackTrace();
                        }
                        catch (Exception ignored) {}
                    }
                    break;
                }
                case 2: {
                    try {
                        // A missing p_key gives null, and the log line then throws. The outer
                        // catch ends the branch before anything is queued.
                        final Command command = (Command)intent.getSerializableExtra("p_key");
                        final boolean fromWidget = intent.getBooleanExtra("p_widget", false);
                        Log.i("WorkerTV", "key: " + command.getCommand() + ", isWidget: " + fromWidget);
                        this.worker.active = true;
                        // A key press from the widget starts last-seen tracking even when it was
                        // off. Other presses only refresh it if it was already running.
                        if (this.worker.widgetLastSeen > 0L || fromWidget) {
                            this.worker.widgetLastSeen = System.currentTimeMillis();
                        }
                        this.worker.checkWidgetTimeout();
                        this.worker.controlLoop();
                        // The command is added to the buffer before the TV check. It therefore
                        // stays queued when no TV is selected and a search is started instead of
                        // an immediate send.
                        this.worker.commandBuffer.add(new str_cmd(command, fromWidget));
                        if (this.worker.currentTv == null) {
                            this.worker.searchTv(-1L);
                        }
                        else {
                            this.worker.sendCommandFromBuffer();
                        }
                    }
                    catch (Exception ignored) {}
                    break;
                }
                case 1: {
                    try {
                        // The time is overwritten as given. An absent p_time stores -1, which
                        // makes the positive-value checks in the connect and app branches skip
                        // their refresh.
                        this.worker.widgetLastSeen = intent.getLongExtra("p_time", -1L);
                    }
                    catch (Exception ignored) {}
                    break;
                }
                case 6: {
                    try {
                        WorkerTV.refreshAppList(this.worker);
                    }
                    catch (Exception ignored) {}
                    break;
                }
                case 7: {
                    try {
                        final String appId = intent.getStringExtra("p_id");
                        this.worker.active = true;
                        if (this.worker.widgetLastSeen > 0L) {
                            this.worker.widgetLastSeen = System.currentTimeMillis();
                        }
                        this.worker.checkWidgetTimeout();
                        this.worker.controlLoop();
                        // The app is launched only when the stored device preferences report
                        // premium. Otherwise the branch still marks the worker active and runs its
                        // loop, but launches nothing.
                        if (this.worker.deviceStore.isPremium()) {
                            try {
                                // A null currentTv or a missing RokuService capability lands in
                                // the inner catch and is only printed.
                                this.worker.currentTv.getDevice().getCapability(RokuService.class).launchApp(appId, null);
                            }
                            catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    catch (Exception ignored) {}
                    break;
                }
                case 8: {
                    try {
                        this.worker.scheduleConnectPost();
                    }
                    catch (Exception ignored) {}
                    break;
                }
                case 9: {
                    try {
                        Log.i("WorkerTV", "stopForeground");
                        // The worker's discovery listener is removed before the shared
                        // DiscoveryManager instance is stopped and destroyed. The follow-up task
                        // is then posted to the worker's handler rather than run inline.
                        DiscoveryManager.getInstance().removeListener(this.worker.discoveryListener);
                        DiscoveryManager.getInstance().stop();
                        DiscoveryManager.destroy();
                        this.worker.handler.post(new WorkerTask(this.worker, 10));
                    }
                    catch (Exception ignored) {}
                    break;
                }
            }
        }
        catch (Exception ignored) {}
    }
}
