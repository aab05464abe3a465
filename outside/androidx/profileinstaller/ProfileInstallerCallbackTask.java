/*
 * A Runnable that carries a target, an index and a data object and, when run, hands them to one of
 * three static methods chosen by kind. Packing the call this way lets it be posted to an executor
 * or handler and performed later.
 */
package androidx.profileinstaller;

public final class ProfileInstallerCallbackTask implements Runnable {
    public final Object target;
    public final int index;
    public final Object data;
    public final int kind;

    public ProfileInstallerCallbackTask(Object target, int index, Object data, int kind) {
        this.kind = kind;
        this.target = target;
        this.index = index;
        this.data = data;
    }

    @Override
    public final void run() {
        // Kinds 0 and 1 cast target to DiagnosticsCallback, and every other kind casts it to
        // DeviceProfileWriter, so a mismatched target fails with ClassCastException only when run.
        switch (kind) {
            case 0:
                int callbackIndex = index;
                Object callbackData = data;
                ProfileInstaller.a((ProfileInstaller.DiagnosticsCallback)target, callbackIndex, callbackData);
                return;
            case 1:
                callbackIndex = index;
                callbackData = data;
                ProfileInstaller.b((ProfileInstaller.DiagnosticsCallback)target, callbackIndex, callbackData);
                return;
            default:
                callbackIndex = index;
                callbackData = data;
                DeviceProfileWriter.a((DeviceProfileWriter)target, callbackIndex, callbackData);
        }
    }
}
