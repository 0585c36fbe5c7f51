/*
 * Integer id of the app's single menu resource, named main.
 */
package com.wellenix.xnfc;

public final class R$menu {
    public static final int main = 2131558402;
}
