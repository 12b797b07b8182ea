/*
 * Stand-in for an internal class of Google's ad SDK, which the registry does not serve;
 * app.services.Services only creates and hands out one instance of it.
 */
package com.google.android.gms.internal.ads;

public class x0_2 {
}
