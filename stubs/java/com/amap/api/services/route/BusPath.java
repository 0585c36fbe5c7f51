// Stand-in for the AMap search SDK's BusPath: one way by bus, as steps with its totals (metres, seconds, yuan).
package com.amap.api.services.route;

import java.util.List;

public class BusPath {
    private final List<BusStep> steps;
    private final float cost, distance, walkDistance;
    private final long duration;

    BusPath(List<BusStep> steps, float cost, float distance, float walkDistance, long duration) {
        this.steps = steps;
        this.cost = cost;
        this.distance = distance;
        this.walkDistance = walkDistance;
        this.duration = duration;
    }

    public List<BusStep> getSteps() { return steps; }
    public float getCost() { return cost; }
    public float getDistance() { return distance; }
    public float getWalkDistance() { return walkDistance; }
    public long getDuration() { return duration; }
}
