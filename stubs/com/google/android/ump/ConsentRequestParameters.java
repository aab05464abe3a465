package com.google.android.ump;

/**
 * Stand-in for the UMP (User Messaging Platform) consent SDK's ConsentRequestParameters, which is
 * not rebuilt here. It carries no settings.
 */
public final class ConsentRequestParameters {

    private ConsentRequestParameters() {}

    public static final class Builder {

        public ConsentRequestParameters build() {
            return new ConsentRequestParameters();
        }

    }

}
