// Stand-in for the AMap search SDK's DriveRouteResult: named by the route listener; the app plans no drive routes.
package com.amap.api.services.route;

public class DriveRouteResult {
}
