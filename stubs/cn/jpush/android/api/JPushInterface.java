/*
 * Stand-in for the push SDK's cn.jpush.android.api.JPushInterface (the Android push client is not
 * served by any reachable registry, and the real one registers with its vendor's servers). init
 * only records the application it was initialised with; no push service is contacted.
 */
package cn.jpush.android.api;

import android.content.Context;
import android.util.Log;

public class JPushInterface {
    private static Context appContext;

    public static void init(Context context) {
        appContext = context.getApplicationContext();
        Log.i("JPushInterface", "init " + appContext.getPackageName());
    }
}
