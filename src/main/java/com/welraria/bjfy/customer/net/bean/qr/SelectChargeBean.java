/*
 * One selectable entry: a string value and whether it is currently selected.
 */
package com.welraria.bjfy.customer.net.bean.qr;

public class SelectChargeBean {

    public String value;
    public boolean isSelect;

    /**
     * Returns an empty string in place of a null value.
     */
    public String getValue() {
        return value == null ? "" : value;
    }

    /**
     * The field is named isSelect, but the accessors are isSelect and setSelect, so the bean
     * property name is select.
     */
    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
