// Stand-in for the referral SDK's settings: the campaign named in the store links the game opens.
package com.pushad.advertiser.config;

public final class AdvertiserConfig {
    public static String campaign = "crosspromo";
}
