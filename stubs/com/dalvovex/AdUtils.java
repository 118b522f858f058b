// Stand-in for the ad library's utilities (an ad service, not rebuilt).
package com.dalvovex;

import android.content.SharedPreferences;

public class AdUtils {

    public static void apply(SharedPreferences.Editor editor) {
        editor.apply();
    }
}
