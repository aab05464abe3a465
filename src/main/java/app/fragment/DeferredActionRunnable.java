/*
 * Calls one owner method when run: index 0 starts volume down, 1 calls scheduleCursorFix, and any
 * other index starts volume up; it does not check whether the owner's activity is still alive.
 */
package app.fragment;

public final class DeferredActionRunnable implements Runnable {
    public final int index;
    public final MainRemoteFragment owner;

    public DeferredActionRunnable(final MainRemoteFragment owner, int index) {
        this.index = index;
        this.owner = owner;
    }

    @Override
    public final void run() {
        switch (this.index) {
            case 0:
                this.owner.startVolumeDown();
                break;
            case 1:
                this.owner.scheduleCursorFix();
                break;
            default:
                this.owner.startVolumeUp();
                break;
        }
    }
}
