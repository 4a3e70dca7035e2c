/* Stand-in for the Baidu map SDK (not served by any registry): a transit search's answer (no transit search is made here). */
package com.baidu.mapapi.search;

public class MKTransitRouteResult {
    private MKPlanNode start;
    private MKPlanNode end;
    private MKTransitRoutePlan plan;

    /**
     * Ignores index and always returns null, since plan is never set; the Baidu SDK returns the
     * plan at that index.
     */
    public MKTransitRoutePlan getPlan(int index) {
        return plan;
    }

    public MKPlanNode getStart() {
        return start;
    }

    public MKPlanNode getEnd() {
        return end;
    }
}
