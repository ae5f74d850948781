// Stand-in for the referral SDK: where the install referrer's utm values are kept.
package com.pushad.advertiser;

import android.content.Context;
import android.content.SharedPreferences;

public final class ReferralStore {
    public static final String PREFS_NAME = "ReferralStore";

    public final SharedPreferences prefs;
    public final SharedPreferences.Editor editor;

    public ReferralStore(Context context) {
        prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        editor = prefs.edit();
    }
}
