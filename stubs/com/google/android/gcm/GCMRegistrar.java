/* Stand-in for the push-registration helper, which no registry serves: the app never registers. */
package com.google.android.gcm;

import android.content.Context;

public final class GCMRegistrar {

    public static String getRegistrationId(Context context) {
        // Always empty in this stub; the real helper returns the stored registration id once one
        // exists.
        return "";
    }
}
