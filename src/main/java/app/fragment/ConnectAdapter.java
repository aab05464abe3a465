/*
 * A RokuAdapter subclass that holds the ConnectFragment it was created for.
 */
package app.fragment;

import app.adapter.RokuAdapter;

public final class ConnectAdapter extends RokuAdapter {
    public final ConnectFragment fragment;

    public ConnectAdapter(ConnectFragment fragment) {
        this.fragment = fragment;
    }
}
