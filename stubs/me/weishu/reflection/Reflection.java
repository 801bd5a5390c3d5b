// Stand-in for FreeReflection's Reflection. It lifts Android's hidden-API limits; no such limits
// apply here, so unsealing succeeds at once (0).
package me.weishu.reflection;

import android.content.Context;

public class Reflection {

    public static int unseal(Context context) {
        return 0;
    }
}
