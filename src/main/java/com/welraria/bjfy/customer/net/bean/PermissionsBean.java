/*
 * Carries two boolean flags, elasticity and official, with getters, setters and a toString that
 * prints both.
 */
package com.welraria.bjfy.customer.net.bean;

public class PermissionsBean {

    /**
     * Both flags start false, so a value that is never set reads as false rather than failing.
     */
    public boolean elasticity = false;
    public boolean official = false;

    public boolean isElasticity() {
        return elasticity;
    }

    public boolean isOfficial() {
        return official;
    }

    public void setElasticity(boolean elasticity) {
        this.elasticity = elasticity;
    }

    public void setOfficial(boolean official) {
        this.official = official;
    }

    @Override
    public String toString() {
        return "PermissionsBean{" +
                "elasticity=" + elasticity +
                ", official=" + official +
                '}';
    }
}
