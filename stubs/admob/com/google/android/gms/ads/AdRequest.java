package com.google.android.gms.ads;

/**
 * Stand-in for Google's AdMob SDK: a request carries nothing.
 */
public class AdRequest {
    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
