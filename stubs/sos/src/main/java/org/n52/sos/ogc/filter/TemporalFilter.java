/*
 * Stand-in for the SOS 4.x server framework (not on Maven Central): an OGC Filter Encoding temporal filter.
 * Only the members that the metsos modules call.
 */
package org.n52.sos.ogc.filter;

import org.n52.sos.ogc.gml.time.Time;

public class TemporalFilter {

    /** Temporal operators of the filter. */
    public enum TimeOperator {
        TM_Before, TM_After, TM_Begins, TM_Ends, TM_EndedBy, TM_BegunBy, TM_During, TM_Equals, TM_Contains,
        TM_Overlaps, TM_Meets, TM_MetBy, TM_OverlappedBy
    }

    private final TimeOperator operator;
    private final Time time;

    public TemporalFilter(TimeOperator operator, Time time) {
        this.operator = operator;
        this.time = time;
    }

    public TimeOperator getOperator() {
        return operator;
    }

    public Time getTime() {
        return time;
    }
}
