package com.connectsdk.core.upnp;

/**
 * Replacement for the Connect SDK UPnP service entry (the library is not served), in the package
 * this tree imports: one <service> of a device description's serviceList. Plain fields, so Gson
 * stores and restores the list as TvPreferences does.
 */
public class Service {
    public String serviceType;
    public String serviceId;
    public String SCPDURL;
    public String controlURL;
    public String eventSubURL;
}
