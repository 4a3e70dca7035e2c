/* Stand-in for the Baidu map SDK (not served by any registry): a driving search's answer. */
package com.baidu.mapapi.search;

import java.util.Collections;
import java.util.List;

public class MKDrivingRouteResult {
    private final MKPlanNode start;
    private final MKPlanNode end;
    private final List<MKRoutePlan> plans;

    MKDrivingRouteResult(MKPlanNode start, MKPlanNode end, MKRoutePlan plan) {
        this.start = start;
        this.end = end;
        this.plans = Collections.singletonList(plan);
    }

    public MKRoutePlan getPlan(int index) {
        return plans.get(index);
    }

    public MKPlanNode getStart() {
        return start;
    }

    public MKPlanNode getEnd() {
        return end;
    }
}
