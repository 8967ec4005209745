/*
 * Stand-in for Google Play services (a renderer/device API that cannot be had here), written from
 * the app's callers: only the members the app calls.
 */
package com.google.android.gms.common.api;

import android.content.Context;

/**
 * Holds the Context its APIs answer from; connecting needs nothing.
 */
public final class GoogleApiClient {

    private final Context context;

    private GoogleApiClient(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public void connect() {
    }

    public void disconnect() {
    }

    public static final class Builder {

        private final Context context;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder addApi(Api api) {
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient(context);
        }
    }
}
