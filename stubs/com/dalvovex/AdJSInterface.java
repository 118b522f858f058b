// Stand-in for the ad library's JavaScript bridge (an ad service, not rebuilt): its string helper
// hands back its argument, so the hidden strings stay hidden.
package com.dalvovex;

public class AdJSInterface {

    public static String decodeString(String src) {
        return src;
    }
}
