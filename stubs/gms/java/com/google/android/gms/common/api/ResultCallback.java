/*
 * Stand-in for Google Play services (a renderer/device API that cannot be had here), written from
 * the app's callers: only the members the app calls.
 */
package com.google.android.gms.common.api;

public interface ResultCallback<R> {

    void onResult(R result);
}
