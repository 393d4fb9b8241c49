// Stand-in for the ad network's request (com.google.ads): not the real SDK.
package com.google.ads;

public final class AdRequest {
}
