/*
 * Sets or clears this device's JPush alias, giving each request the next number from its own
 * counter as the sequence id; set and delete numbering are independent and restart from 0 in each
 * process.
 */
package com.welraria.bjfy.customer.util;

import android.content.Context;

import cn.jpush.android.api.JPushInterface;

public class JPushAliasUtil {
    public static int setAliasSequence = 0;
    public static int deleteAliasSequence = 0;

    public static void setAlias(Context context, String alias) {
        setAliasSequence++;
        JPushInterface.setAlias(context, setAliasSequence, alias);
    }

    public static void deleteAlias(Context context) {
        deleteAliasSequence++;
        JPushInterface.deleteAlias(context, deleteAliasSequence);
    }

}
