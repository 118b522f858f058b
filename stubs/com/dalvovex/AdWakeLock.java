// Stand-in for the ad library's wake lock (an ad service, not rebuilt): it holds nothing, and its
// string helper hands back its argument, so the hidden strings stay hidden.
package com.dalvovex;

public class AdWakeLock {

    public static String M(String src) {
        return src;
    }

    public static void release() {
    }
}
