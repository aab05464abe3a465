package com.google.android.gms.ads;

/**
 * Stand-in for Google Mobile Ads (AdMob) RequestConfiguration, which is not rebuilt here. The app
 * builds it with no settings.
 */
public final class RequestConfiguration {

    private RequestConfiguration() {}

    public static final class Builder {

        public RequestConfiguration build() {
            return new RequestConfiguration();
        }

    }

}
