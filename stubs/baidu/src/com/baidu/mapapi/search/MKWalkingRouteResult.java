/* Stand-in for the Baidu map SDK (not served by any registry): a walking search's answer (no walking search is made here). */
package com.baidu.mapapi.search;

public class MKWalkingRouteResult {
    private MKPlanNode start;
    private MKPlanNode end;
    private MKRoutePlan plan;

    /**
     * Ignores index and always returns null, since plan is never set; the Baidu SDK returns the
     * plan at that index.
     */
    public MKRoutePlan getPlan(int index) {
        return plan;
    }

    public MKPlanNode getStart() {
        return start;
    }

    public MKPlanNode getEnd() {
        return end;
    }
}
