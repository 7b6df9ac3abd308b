/*
 * Stand-in for the SOS 4.x server framework (not on Maven Central): a GML time period.
 * Only the members that the metsos modules call.
 */
package org.n52.sos.ogc.gml.time;

import org.joda.time.DateTime;

public class TimePeriod extends Time {

    private final DateTime start;
    private final DateTime end;

    public TimePeriod(DateTime start, DateTime end) {
        this.start = start;
        this.end = end;
    }

    public DateTime getStart() {
        return start;
    }

    public DateTime getEnd() {
        return end;
    }
}
