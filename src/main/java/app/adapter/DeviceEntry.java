/*
 * Immutable name and uuid pair, one per device list row.
 */
package app.adapter;

public final class DeviceEntry {
    public final String name;
    public final String uuid;

    public DeviceEntry(String name, String uuid) {
        this.name = name;
        this.uuid = uuid;
    }
}
