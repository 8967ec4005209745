/*
 * Stand-in for Google Play services (a renderer/device API that cannot be had here), written from
 * the app's callers: only the members the app calls.
 */
package com.google.android.gms.awareness;

import com.google.android.gms.common.api.Api;

public final class Awareness {

    public static final Api API = new Api();
    public static final SnapshotApi SnapshotApi = new SnapshotApi();

    private Awareness() {
    }
}
