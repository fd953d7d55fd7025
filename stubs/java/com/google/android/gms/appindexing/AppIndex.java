/*
 * Stand-in for Google Play services' AppIndex (com.google.android.gms.appindexing), which is not
 * served. Only its API token is used.
 */
package com.google.android.gms.appindexing;

import com.google.android.gms.common.api.Api;

public final class AppIndex {

    public static final Api API = new Api("AppIndex.API");

    private AppIndex() {
    }
}
