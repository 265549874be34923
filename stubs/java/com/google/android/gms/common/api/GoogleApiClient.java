// Stand-in for Google Play services (com.google.android.gms.common.api.GoogleApiClient):
// only the type, as the app merely declares a field of it.
package com.google.android.gms.common.api;

public abstract class GoogleApiClient {
}
