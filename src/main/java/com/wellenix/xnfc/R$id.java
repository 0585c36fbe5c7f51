/*
 * Integer ids of three items declared in the app's resources.
 */
package com.wellenix.xnfc;

public final class R$id {
    public static final int about = 2131296297;
    public static final int clear = 2131296551;
    public static final int help = 2131296701;
}
