/*
 * Stand-in for Google Play services (a renderer/device API that cannot be had here), written from
 * the app's callers: only the members the app calls.
 */
package com.google.android.gms.awareness;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.google.android.gms.awareness.snapshot.LocationResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

/**
 * Answers from Android's LocationManager: the last known location of the GPS provider, else of the
 * network provider. With neither (or without the location permission) the result fails.
 */
public final class SnapshotApi {

    SnapshotApi() {
    }

    public PendingResult<LocationResult> getLocation(GoogleApiClient client) {
        LocationManager manager = (LocationManager) client.getContext().getSystemService(Context.LOCATION_SERVICE);
        Location location = null;
        try {
            location = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (location == null) {
                location = manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            }
        } catch (SecurityException e) {
            location = null;
        }
        return new PendingResult<LocationResult>(new LocationResult(new Status(location != null ? 0 : 13), location));
    }
}
