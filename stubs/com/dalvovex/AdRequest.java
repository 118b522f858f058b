// Stand-in for the ad library's request class (an ad service, not rebuilt): its string helper
// hands back its argument, so the hidden strings stay hidden.
package com.dalvovex;

public class AdRequest {

    public static String decodeString(String src) {
        return src;
    }
}
