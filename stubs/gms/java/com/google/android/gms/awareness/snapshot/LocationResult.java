/*
 * Stand-in for Google Play services (a renderer/device API that cannot be had here), written from
 * the app's callers: only the members the app calls.
 */
package com.google.android.gms.awareness.snapshot;

import android.location.Location;

import com.google.android.gms.common.api.Status;

public final class LocationResult {

    private final Status status;
    private final Location location;

    public LocationResult(Status status, Location location) {
        this.status = status;
        this.location = location;
    }

    public Status getStatus() {
        return status;
    }

    public Location getLocation() {
        return location;
    }
}
