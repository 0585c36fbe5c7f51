// Stand-in for the AMap search SDK's RideRouteResult: named by the route listener; the app plans no ride routes.
package com.amap.api.services.route;

public class RideRouteResult {
}
