/*
 * Stand-in for Google Play services' Api (play-services is not served here): the token naming an
 * API added to a GoogleApiClient (Plus.API).
 */
package com.google.android.gms.common.api;

public final class Api {
}
