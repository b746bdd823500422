// Stand-in for the JPush SDK, which no registry serves: the alias is kept in the "jpush" preferences;
// a push arrives as an ACTION_MESSAGE_RECEIVED broadcast with the text in EXTRA_MESSAGE.
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {

    public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
    public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";

    /**
     * Always answers code 0 at once; JPush waits on its server.
     */
    public static void setAlias(Context context, String alias, TagAliasCallback callback) {
        context.getSharedPreferences("jpush", Context.MODE_PRIVATE).edit().putString("alias", alias).apply();
        if (callback != null) {
            callback.gotResult(0, alias, null);
        }
    }
}
