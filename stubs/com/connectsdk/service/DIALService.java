package com.connectsdk.service;

import com.connectsdk.service.config.ServiceConfig;
import com.connectsdk.service.config.ServiceDescription;

/**
 * Plain stand-in for the Connect SDK DIALService (the library is not served; DIAL app launching
 * would outgrow its callers). Discovery finds it (search target
 * urn:dial-multiscreen-org:service:dial:1) and it connects and reports ready; it offers no
 * capability. registerApp only keeps the app id.
 */
public class DIALService extends DeviceService {

    public static final String ID = "DIAL";

    private static String registeredAppId;

    public DIALService(ServiceDescription serviceDescription, ServiceConfig serviceConfig) {
        super(serviceDescription, serviceConfig);
    }

    public static void registerApp(String appId) {
        registeredAppId = appId;
    }

    @Override
    public String getServiceName() {
        return ID;
    }
}
