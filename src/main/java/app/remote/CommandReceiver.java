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

/**
 * Turns "cmd" broadcasts into worker actions. Each branch catches its own exceptions, and an outer
 * catch covers the rest, so no failure escapes onReceive.
 */
public final class CommandReceiver extends BroadcastReceiver
{
    public final WorkerTV worker;
    
    public CommandReceiver(final WorkerTV deviceService) {
        super();
        this.worker = deviceService;
    }
    
    @Override
    public final void onReceive(final Context context, final Intent inputDevice) {
        try {
            final String stringExtra = inputDevice.getStringExtra("cmd");
            Log.i("WorkerTV", "CMD: " + stringExtra);
            // The string maps to a case number. An unknown command leaves -1, which falls to
            // default and does nothing. A null "cmd" makes the string switch throw
            // NullPointerException, and the outer catch takes it.
            int n = -1;
            switch (stringExtra) {
                case "cmd_connect":
                    n = 0;
                    break;
                case "cmd_key":
                    n = 2;
                    break;
                case "cmd_background":
                    n = 1;
                    break;
                case "cmd_app":
                    n = 7;
                    break;
                case "cmd_apps":
                    n = 6;
                    break;
                case "cmd_keyboard_enter":
                    n = 5;
                    break;
                case "cmd_keyboard_del":
                    n = 4;
                    break;
                case "cmd_keyboard_text":
                    n = 3;
                    break;
                case "cmd_connect_tv":
                    n = 8;
                    break;
                case "cmd_disconnect":
                    n = 9;
                    break;
            }
            switch (n) {
                default: {
                    break;
                }
                case 0: {
                    try {
                        this.worker.active = true;
                        // The timestamp is refreshed only when widget timing is already running
                        // (positive). Zero or negative values stay as they are.
                        if (this.worker.widgetLastSeen > 0L) {
                            this.worker.widgetLastSeen = System.currentTimeMillis();
                        }
                        this.worker.checkWidgetTimeout();
                        this.worker.controlLoop();
                        // A missing extra gives -1. A new search starts only with no current TV, a
                        // different positive id, or a disconnected device. With -1 or 0, a
                        // connected current TV is kept.
                        final long longExtra = inputDevice.getLongExtra("p_device", -1L);
                        if (this.worker.currentTv == null || (longExtra > 0L && this.worker.currentTv.getDeviceListId() != longExtra) || !this.worker.currentTv.getDevice().isConnected()) {
                            this.worker.searchTv(longExtra);
                        }
                    }
                    catch (Exception ex) {}
                    break;
                }
                case 3: {
                    try {
                        final String stringExtra2 = inputDevice.getStringExtra("p_text");
                        try {
                            // Any failure, including a device without this capability, is printed
                            // and the text is dropped.
                            this.worker.currentTv.getDevice().getCapability(RokuService.class).sendText(stringExtra2);
                        }
                        catch (Exception ex2) {
                            ex2.printStackTrace();
                        }
                    }
                    catch (Exception ex3) {}
                    break;
                }
                case 4: {
                    try {
                        this.worker.currentTv.getDevice().getCapability(TextInputControl.class).sendDelete();
                    }
                    catch (Exception ex5) {
                        try {
                            ex5.printStackTrace();
                        }
                        catch (Exception ex6) {}
                    }
                    break;
                }
                case 5: {
                    try {
                        this.worker.currentTv.getDevice().getCapability(TextInputControl.class).sendEnter();
                    }
                    catch (Exception ex7) {
                        try {
                            ex7.printStackTrace();
                        }
                        catch (Exception ex8) {}
                    }
                    break;
                }
                case 2: {
                    try {
                        // The key is queued before anything is sent. With no current TV, a search
                        // starts and the queue is left waiting. Otherwise the buffer is sent now.
                        final Command command = (Command)inputDevice.getSerializableExtra("p_key");
                        final boolean booleanExtra = inputDevice.getBooleanExtra("p_widget", false);
                        Log.i("WorkerTV", "key: " + command.getCommand() + ", isWidget: " + booleanExtra);
                        this.worker.active = true;
                        // A key from the widget starts widget timing even when it was not running.
                        if (this.worker.widgetLastSeen > 0L || booleanExtra) {
                            this.worker.widgetLastSeen = System.currentTimeMillis();
                        }
                        this.worker.checkWidgetTimeout();
                        this.worker.controlLoop();
                        this.worker.commandBuffer.add(new str_cmd(command, booleanExtra));
                        if (this.worker.currentTv == null) {
                            this.worker.searchTv(-1L);
                        }
                        else {
                            this.worker.sendCommandFromBuffer();
                        }
                    }
                    catch (Exception ex9) {}
                    break;
                }
                case 1: {
                    try {
                        // The sender sets the time directly. A missing "p_time" stores -1, which
                        // the other branches treat as not running.
                        this.worker.widgetLastSeen = inputDevice.getLongExtra("p_time", -1L);
                    }
                    catch (Exception ex10) {}
                    break;
                }
                case 6: {
                    try {
                        WorkerTV.refreshAppList(this.worker);
                    }
                    catch (Exception ex11) {}
                    break;
                }
                case 7: {
                    try {
                        final String stringExtra3 = inputDevice.getStringExtra("p_id");
                        this.worker.active = true;
                        if (this.worker.widgetLastSeen > 0L) {
                            this.worker.widgetLastSeen = System.currentTimeMillis();
                        }
                        this.worker.checkWidgetTimeout();
                        this.worker.controlLoop();
                        // Only premium launches the app. A non-premium request still marks the
                        // worker active and starts polling.
                        if (this.worker.deviceStore.isPremium()) {
                            try {
                                this.worker.currentTv.getDevice().getCapability(RokuService.class).launchApp(stringExtra3, null);
                            }
                            catch (Exception ex12) {
                                ex12.printStackTrace();
                            }
                        }
                    }
                    catch (Exception ex13) {}
                    break;
                }
                case 8: {
                    try {
                        this.worker.scheduleConnectPost();
                    }
                    catch (Exception ex14) {}
                    break;
                }
                case 9: {
                    try {
                        Log.i("WorkerTV", "stopForeground");
                        // Discovery is torn down in this order: the listener is removed, scanning
                        // stops, the manager is destroyed. The remaining work is then posted to
                        // the worker's handler as WorkerTask 10.
                        DiscoveryManager.getInstance().removeListener(this.worker.discoveryListener);
                        DiscoveryManager.getInstance().stop();
                        DiscoveryManager.destroy();
                        this.worker.handler.post(new WorkerTask(this.worker, 10));
                    }
                    catch (Exception ex15) {}
                    break;
                }
            }
        }
        catch (Exception ex16) {}
    }
}
