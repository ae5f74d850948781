// Stand-in for the referral SDK: receives the store's INSTALL_REFERRER broadcast and stores its utm values.
package com.pushad.advertiser;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class ReferralReceiver extends BroadcastReceiver {
    public static final String[] KEYS = { "utm_source", "utm_medium", "utm_term", "utm_content", "utm_campaign" };

    /**
     * The "referrer" extra is one URL-encoded query, e.g. "utm_source%3Dx%26utm_medium%3Dy". Its known keys
     * are stored and STORED is set, for the game to report once.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        String referrer = intent.getStringExtra("referrer");
        if (referrer == null) {
            return;
        }
        ReferralStore store = new ReferralStore(context);
        for (String pair : Uri.decode(referrer).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                String key = pair.substring(0, eq);
                for (String known : KEYS) {
                    if (known.equals(key)) {
                        store.editor.putString(key, pair.substring(eq + 1));
                    }
                }
            }
        }
        store.editor.putBoolean("STORED", true);
        store.editor.commit();
    }
}
