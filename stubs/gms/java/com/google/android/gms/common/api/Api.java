/*
 * Stand-in for Google Play services (a renderer/device API that cannot be had here), written from
 * the app's callers: only the members the app calls.
 */
package com.google.android.gms.common.api;

/**
 * Names an API that a GoogleApiClient is built with.
 */
public final class Api {
}
