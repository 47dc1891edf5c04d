// Stand-in for Google's mediation test suite: there are no ad networks to test, so it shows nothing.
package com.google.android.ads.mediationtestsuite;

import android.content.Context;

public class MediationTestSuite {
    public static void launch(Context context) {
    }
}
