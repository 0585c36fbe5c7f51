package com.welraria.bjfy.customer.ui.formulatebus.search.data;

import com.welraria.bjfy.customer.net.bean.Address;
import com.welraria.bjfy.customer.ui.formulatebus.search.BusSearchActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Placeholder addresses for the bus search list.
 */
public final class AddressSamples {

  public static final AddressSamples instance = new AddressSamples();

  public final List<Address> getAddresses() {
    List<Address> addresses = new ArrayList<>();
    addresses.add(new Address(BusSearchActivity.Companion.getDefaultCity(),
        BusSearchActivity.Companion.getDefaultType(), "数据待定1", "", "",
        null, 32, null));
    addresses.add(new Address(BusSearchActivity.Companion.getDefaultCity(),
        BusSearchActivity.Companion.getDefaultType(), "数据待定2", "", "",
        null, 32, null));
    addresses.add(new Address(BusSearchActivity.Companion.getDefaultCity(),
        BusSearchActivity.Companion.getDefaultType(), "数据待定3", "", "",
        null, 32, null));
    addresses.add(new Address(BusSearchActivity.Companion.getDefaultCity(),
        BusSearchActivity.Companion.getDefaultType(), "数据待定4", "", "",
        null, 32, null));
    addresses.add(new Address(BusSearchActivity.Companion.getDefaultCity(),
        BusSearchActivity.Companion.getDefaultType(), "数据待定5", "", "",
        null, 32, null));
    addresses.add(new Address(BusSearchActivity.Companion.getDefaultCity(),
        BusSearchActivity.Companion.getDefaultType(), "数据待定6", "", "",
        null, 32, null));
    addresses.add(new Address(BusSearchActivity.Companion.getDefaultCity(),
        BusSearchActivity.Companion.getDefaultType(), "数据待定7", "", "",
        null, 32, null));
    addresses.add(new Address(BusSearchActivity.Companion.getDefaultCity(),
        BusSearchActivity.Companion.getDefaultType(), "数据待定8", "", "",
        null, 32, null));
    addresses.add(new Address(BusSearchActivity.Companion.getDefaultCity(),
        BusSearchActivity.Companion.getDefaultType(), "数据待定9", "", "",
        null, 32, null));
    addresses.add(new Address(BusSearchActivity.Companion.getDefaultCity(),
        BusSearchActivity.Companion.getDefaultType(), "数据待定10", "", "",
        null, 32, null));
    return addresses;
  }
}
