// Stand-in for Play services' GoogleApiClient: there is no Play services sign-in here, so it is
// never connected.
package com.google.android.gms.common.api;

public class GoogleApiClient {
    public boolean isConnected() {
        return false;
    }
}
