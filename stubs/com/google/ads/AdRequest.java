package com.google.ads;

/**
 * Stand-in for the legacy AdMob SDK's AdRequest (ad banner service); carries nothing.
 */
public class AdRequest {
}
