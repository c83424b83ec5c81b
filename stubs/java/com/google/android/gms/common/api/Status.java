/*
 * Stand-in for Google Play services' Status (play-services is not served here): the outcome of a
 * stand-in call such as Plus.AccountApi.revokeAccessAndDisconnect, which the app does not read.
 */
package com.google.android.gms.common.api;

public final class Status {
}
