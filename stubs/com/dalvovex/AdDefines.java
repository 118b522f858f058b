// Stand-in for the ad library's constants (an ad service, not rebuilt): its string helpers hand
// back their argument, so the hidden strings stay hidden.
package com.dalvovex;

public class AdDefines {

    public static String decodeString(String src) {
        return src;
    }

    public static String M(String src) {
        return src;
    }
}
