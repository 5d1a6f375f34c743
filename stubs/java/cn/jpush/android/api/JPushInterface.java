// Stand-in for JPush's JPushInterface: no push service; setAlias only keeps the alias.
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {
    /** The alias of the latest setAlias call. */
    public static String alias;

    public static void setAlias(Context context, String alias, TagAliasCallback callback) {
        JPushInterface.alias = alias;
    }
}
