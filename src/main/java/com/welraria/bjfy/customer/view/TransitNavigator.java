/*
 * Static helpers that open the line screen or the station screen with an explicit Intent, passing
 * their arguments as extras under fixed string keys. The shorter openLine overloads fill the
 * missing station fields with empty strings and a sort of 0, then call the full overload, which
 * builds the Intent. The three openLine overloads and openStation return without doing anything
 * when the context is null.
 */
package com.welraria.bjfy.customer.view;

import android.content.Context;
import android.content.Intent;

import com.welraria.bjfy.customer.ui.line.LineActivity;
import com.welraria.bjfy.customer.ui.station.StationActivity;


public final class TransitNavigator {

  public static final TransitNavigator instance = new TransitNavigator();

  /**
   * 按 mask 的位 0x8、0x10、0x20 分别以默认值替换 stationNo、stationName、stationSort。
   */
  public static void openLineWithDefaults(
      TransitNavigator navigator,
      Context context,
      String routeNo,
      String direction,
      String stationNo,
      String stationName,
      Integer stationSort,
      int mask,
      Object marker
  ) {
    // Each set mask bit swaps in the default for its argument: mask 0x18 blanks stationNo and
    // stationName but keeps stationSort, and other bits have no effect.
    navigator.openLine(context, routeNo, direction,
        (mask & 8) != 0 ? "" : stationNo,
        (mask & 0x10) != 0 ? "" : stationName,
        (mask & 0x20) != 0 ? Integer.valueOf(0) : stationSort);
  }

  /** 不带站点：站点编号、名称为空，序号 0 */
  public static void openLine(Context context, String routeNo, String direction) {
    openLine(context, routeNo, direction, "", "", 0);
  }

  public static void openLine(Context context, String routeNo, String direction, String stationNo, String stationName) {
    openLine(context, routeNo, direction, stationNo, stationName, 0);
  }

  public static void openLine(
      Context context,
      String routeNo,
      String direction,
      String stationNo,
      String stationName,
      Integer stationSort
  ) {
    if (context == null) {
      return;
    }
    // The line screen reads the line_ keys set below, so any rename must match on that side.
    final Intent intent = new Intent(context, LineActivity.class);
    intent.putExtra("line_routeNo", routeNo);
    intent.putExtra("line_direction", direction);
    intent.putExtra("line_stationNo", stationNo);
    intent.putExtra("line_stationName", stationName);
    intent.putExtra("line_stationSort", stationSort);
    context.startActivity(intent);
  }

  public static void openStation(
      Context context,
      String stationName,
      String stationNo
  ) {
    if (context == null) {
      return;
    }
    // The extras use station_name and station_no, the keys the station screen expects.
    final Intent intent = new Intent(context, StationActivity.class);
    intent.putExtra("station_name", stationName);
    intent.putExtra("station_no", stationNo);
    context.startActivity(intent);
  }

}
