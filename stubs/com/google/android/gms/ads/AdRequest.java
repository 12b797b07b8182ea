/*
 * Stand-in for Google's ad request, whose SDK the registry does not serve; it carries nothing.
 */
package com.google.android.gms.ads;

public class AdRequest {

    public static class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
