/*
 * Helpers that turn AMap route search results into display text and report route-query errors. The
 * format methods map raw meters and seconds to short Chinese labels. The bus-line methods take
 * station counts, first and last departure times and direction from RouteBusLineItem fields and
 * names. hasTransitSegment tells whether a BusStep carries a walking, rail or bus part.
 * handleErrorCode maps a numeric search error code to a message, shows it as a Toast and passes it
 * to logError, which frames it with BREAK_LINE rows built once in the static block.
 */
package com.welraria.bjfy.customer.util;

import android.content.Context;
import android.widget.Toast;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusStep;
import com.amap.api.services.route.RouteBusLineItem;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;

/**
 * 引用用的工具类。
 */
public class AMapUtil {
    public static String phb = "许昌市";
    /**
     * Fixed shared point, given latitude first and longitude second, as LatLonPoint's constructor
     * takes them; being final, the reference cannot be reassigned.
     */
    public static final LatLonPoint latLonPoint = new LatLonPoint(34.019924, 113.821037);
    public static String BREAK_LINE = "";

    static {
        // Runs once at class load, so BREAK_LINE is a run of 80 '=' characters before logError can
        // use it.
        for (int i = 0; i < 80; i++) {
            BREAK_LINE = BREAK_LINE + "=";
        }
    }


    /**
     * 把距离转换成公里为单位保留一位小数，大于10公里的距离取整
     *
     * @param distance 米为单位的距离
     * @return
     */
    public static String formatDistance(int distance) {
        String str_distance;
        // Above 10 km, integer division drops the fraction, so 12345 m gives "12km"; exactly 10000
        // m falls to the next branch and prints "10.0km".
        if (distance > 10000) {
            str_distance = distance / 1000 + "km";
        } else if (distance > 1000) {
            // From 1001 to 10000 m one decimal is kept: 1500 becomes 1.5f and formats as "1.5km".
            float dis = (float) distance / (float) 1000;
            DecimalFormat fnum = new DecimalFormat("##0.0");
            String distanceString = fnum.format(dis);
            str_distance = distanceString + "km";
        } else if (distance > 100) {
            // From 101 to 1000 m the distance rounds down to a multiple of 50: 237/50 = 4, times
            // 50 gives "200m", and exactly 1000 m lands here as "1000m".
            str_distance = (distance / 50 * 50) + "m";
        } else {
            // At 100 m and below the distance rounds down to a multiple of 10, so 100 gives "100m"
            // and 57 gives "50m"; a result of 0 (inputs 0 to 9, or -1 to -9) is raised to "10m".
            int tint = distance / 10 * 10;
            if (tint == 0) {
                tint = 10;
            }
            str_distance = tint + "m";

        }
        return str_distance;
    }

    /**
     * 把秒转换成小时加分钟。
     *
     * @param second 秒
     * @return 转换成*时*分的结果
     */
    public static String formatDuration(int second) {
        String str;
        int hour = 0;
        int minute = 0;
        // Hours appear only above 3600 s: 3661 s gives 1 hour and (61)/60 = 1 minute, leftover
        // seconds are dropped, and exactly 3600 s falls through to "60分钟".
        if (second > 3600) {
            hour = second / 3600;
            minute = (second % 3600) / 60;
            str = hour + "小时" + minute + "分钟";
        } else if (second >= 60) {
            minute = (second / 60);
            str = minute + "分钟";
        } else if (second == 0) {
            str = "时间较短";
        } else {
            str = second + "秒";
        }
        return str;
    }

    /**
     * 获取公交段所乘坐的公交线（地铁线）的站数。
     *
     * @param taxiItem 公交段。
     * @return 乘坐的所有公交线（地铁线）的站数总和。包含下车站。
     */
    public static int getStationCount(RouteBusLineItem taxiItem) {
        // Adds one to the passed-station count so the alighting stop is counted; a line passing 3
        // stations yields 4.
        return taxiItem.getPassStationNum() + 1;
    }

    /**
     * 把公交线（或地铁线）名称中的括号及括号内容去掉。
     * 例如：”360路(末班：6:20 首班:5:24)“修改为”360路“。
     *
     * @param departName 公交线全路径。
     * @return 简化后的公交线。
     */
    public static String removeParentheses(String departName) {
        // Null yields "". The lazy pattern removes each span from a '(' to the nearest ')', so
        // "360路(…)" becomes "360路"; full-width brackets are kept, and with nesting "a(b(c)d)"
        // leaves "ad)".
        if (departName == null) return "";
        //删除括号以及括号的内容
        return departName.replaceAll("\\(.*?\\)", "");
    }

    /**
     * 获取末班车的时间字符串。
     *
     * @param item 公交线
     * @return 末班车的时间字符串。
     * 如：末5:20。
     */
    public static String getLastBusTimeText(RouteBusLineItem item) {
        // Returns "" when the item or its time is missing. The pattern uses two-digit hours in the
        // default time zone, so a 5:20 departure prints "末05:20"; a new formatter per call means
        // no SimpleDateFormat is shared between threads.
        if (item != null && item.getLastBusTime() != null) {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm");
            return "末" + simpleDateFormat.format(item.getLastBusTime());
        } else {
            return "";
        }
    }

    /**
     * 获取首班车的时间字符串。
     *
     * @param item 公交线
     * @return 首班车的时间字符串。
     * 如：首5:20。
     */
    public static String getFirstBusTimeText(RouteBusLineItem item) {
        // Same rules as getLastBusTimeText with the "首" prefix, e.g. "首05:20".
        if (item != null && item.getFirstBusTime() != null) {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm");
            return "首" + simpleDateFormat.format(item.getFirstBusTime());
        } else {
            return "";
        }
    }

    /**
     * 获取指定步骤是否存在乘车段。
     *
     * @param busStep 指定步骤
     * @return true:存在乘车段。false：不存在乘车段。
     */
    public static boolean hasTransitSegment(BusStep busStep) {
        // Checks walk, then railway, then bus lines and returns at the first match; walk and
        // railway count only with distance above zero and bus lines only when the list is
        // non-empty, so a step with a zero-length walk and nothing else yields false.
        if ((busStep.getWalk() != null) && (busStep.getWalk().getDistance() > 0.0f)) {
            // 步行段
            return true;
        } else if ((busStep.getRailway() != null) && (busStep.getRailway().getDistance() > 0.0f)) {
            // 地铁
            return true;
        } else if ((busStep.getBusLines() != null) && (busStep.getBusLines().size() > 0)) {
            // 公交
            return true;
        } else {
            return false;
        }
    }

    /**
     * 获取公交线名称中的方向。
     *
     * @param buslineName 公交线名称。
     * @return "--"之后的部分，其中的")"替换为" 方向"。
     * <p>
     * 例如：”16路"，返回""（空字符）。
     */
    public static String extractDirection(String buslineName) {
        // Takes everything after the first "--" and turns each ")" into " 方向": "5路(X--Y)" gives "Y
        // 方向"; null or a name without "--" gives "".
        if (buslineName != null && buslineName.contains("--")) {
            String busName = buslineName.substring(buslineName.indexOf("--") + 2);
            busName = busName.replace(")", " 方向");
            return busName;
        }
        return "";
    }

    /**
     * 通过路径规划的错误码返回显示错误信息。
     *
     * @param context   上下文。
     * @param errorCode 错误码。
     */
    public static void handleErrorCode(Context context, int errorCode) {
        // Each listed code throws an AMapException only to carry its message into the catch below,
        // where it is shown as a long Toast and logged; unlisted codes reach the else branch,
        // which toasts "查询失败：" plus the number without throwing, so either path shows one Toast
        // and calls logError once.
        try {
            if (errorCode == 1001) {
                throw new AMapException("用户签名未通过");
            } else if (errorCode == 1002) {
                throw new AMapException("用户key不正确或过期");
            } else if (errorCode == 1003) {
                throw new AMapException("请求服务不存在");
            } else if (errorCode == 1004) {
                throw new AMapException("访问已超出日访问量");
            } else if (errorCode == 1005) {
                throw new AMapException("用户访问过于频繁");
            } else if (errorCode == 1006) {
                throw new AMapException("用户IP无效");
            } else if (errorCode == 1007) {
                throw new AMapException("用户域名无效");
            } else if (errorCode == 1008) {
                throw new AMapException("用户MD5安全码未通过");
            } else if (errorCode == 1009) {
                throw new AMapException("请求key与绑定平台不符");
            } else if (errorCode == 1010) {
                throw new AMapException("IP访问超限");
            } else if (errorCode == 1011) {
                throw new AMapException("服务不支持https请求");
            } else if (errorCode == 1012) {
                throw new AMapException("权限不足，服务请求被拒绝");
            } else if (errorCode == 1013) {
                throw new AMapException("开发者删除了key，key被删除后无法正常使用");
            } else if (errorCode == 1100) {
                throw new AMapException("请求服务响应错误");
            } else if (errorCode == 1101) {
                throw new AMapException("引擎返回数据异常");
            } else if (errorCode == 1102) {
                throw new AMapException("服务端请求链接超时");
            } else if (errorCode == 1103) {
                throw new AMapException("读取服务结果超时");
            } else if (errorCode == 1200) {
                throw new AMapException("请求参数非法");
            } else if (errorCode == 1201) {
                throw new AMapException("缺少必填参数");
            } else if (errorCode == 1202) {
                throw new AMapException("请求协议非法");
            } else if (errorCode == 1203) {
                throw new AMapException("其他未知错误");
            } else if (errorCode == 1800) {
                throw new AMapException("没有对应的错误");
            } else if (errorCode == 1801) {
                throw new AMapException("协议解析错误 - ProtocolException");
            } else if (errorCode == 1802) {
                throw new AMapException("socket 连接超时 - SocketTimeoutException");
            } else if (errorCode == 1803) {
                throw new AMapException("url异常 - MalformedURLException");
            } else if (errorCode == 1804) {
                throw new AMapException("网络错误,请检查网络连接");
            } else if (errorCode == 1806) {
                throw new AMapException("http或socket连接失败 - ConnectionException");
            } else if (errorCode == 1900) {
                throw new AMapException("未知错误");
            } else if (errorCode == 1901) {
                throw new AMapException("无效的参数 - IllegalArgumentException");
            } else if (errorCode == 1902) {
                throw new AMapException("IO 操作异常 - IOException");
            } else if (errorCode == 1903) {
                throw new AMapException("空指针异常 - NullPointException");
            } else if (errorCode == 2000) {
                throw new AMapException("tableID格式不正确不存在");
            } else if (errorCode == 2001) {
                throw new AMapException("ID不存在");
            } else if (errorCode == 2002) {
                throw new AMapException("服务器维护中");
            } else if (errorCode == 2003) {
                throw new AMapException("key对应的tableID不存在");
            } else if (errorCode == 2100) {
                throw new AMapException("找不到对应的userid信息,请检查您提供的userid是否存在");
            } else if (errorCode == 2101) {
                throw new AMapException("App key未开通“附近”功能,请注册附近KEY");
            } else if (errorCode == 2200) {
                throw new AMapException("已开启自动上传");
            } else if (errorCode == 2201) {
                throw new AMapException("USERID非法");
            } else if (errorCode == 2202) {
                throw new AMapException("NearbyInfo对象为空");
            } else if (errorCode == 2203) {
                throw new AMapException("两次单次上传的间隔低于7秒");
            } else if (errorCode == 2204) {
                throw new AMapException("Point为空，或与前次上传的相同");
            } else if (errorCode == 3000) {
                throw new AMapException("规划点（包括起点、终点、途经点）不在中国陆地范围内");
            } else if (errorCode == 3001) {
                throw new AMapException("规划点（起点、终点、途经点）附近搜不到路");
            } else if (errorCode == 3002) {
                throw new AMapException("路线计算失败，通常是由于道路连通关系导致");
            } else if (errorCode == 3003) {
                throw new AMapException("起点终点距离过长");
            } else if (errorCode == 4000) {
                throw new AMapException("短串分享认证失败");
            } else if (errorCode == 4001) {
                throw new AMapException("短串请求失败");
            } else {
                Toast.makeText(context, "查询失败：" + errorCode, Toast.LENGTH_LONG).show();
                logError("查询失败", errorCode);
            }
        } catch (Exception e) {
            // This Toast uses the application context, while the unlisted-code branch above uses
            // the given context directly.
            Toast.makeText(context.getApplicationContext(), e.getMessage(),
                    Toast.LENGTH_LONG).show();
            logError(e.getMessage(), errorCode);
        }
    }

    public static void logError(String msg, int errorCode) {
        // Builds a framed block: a rule, a centred title, a rule, the message, the code, help
        // lines and a closing rule. Every line goes through logMessage, whose body is empty, so
        // nothing is written.
        logMessage(BREAK_LINE);
        logMessage("                                   错误信息                                     ");
        logMessage(BREAK_LINE);
        logMessage(msg);
        logMessage("错误码: " + errorCode);
        logMessage("                                                                               ");
        logMessage("如果需要更多信息，请根据错误码到以下地址进行查询");
        logMessage("  http://lbs.amap.com/api/android-sdk/guide/map-tools/error-code/");
        logMessage("如若仍无法解决问题，请将全部log信息提交到工单系统，多谢合作");
        logMessage(BREAK_LINE);
    }

    // 日志输出已关闭
    public static void logMessage(String msg) {
    }
}
