// Stand-in for the AMap search SDK's WalkRouteResult: named by the route listener; the app plans no walk routes.
package com.amap.api.services.route;

public class WalkRouteResult {
}
