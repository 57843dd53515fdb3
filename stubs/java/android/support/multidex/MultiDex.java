package android.support.multidex;

import android.content.Context;

/**
 * Stand-in for the support library's MultiDex: on a runtime that loads every dex file itself
 * (ART, and the JVM here) install has nothing to do.
 */
public class MultiDex {

    public static void install(Context context) {
    }
}
