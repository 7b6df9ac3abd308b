/*
 * Stand-in for the SOS 4.x server framework (not on Maven Central): a GML time instant.
 * Only the members that the metsos modules call.
 */
package org.n52.sos.ogc.gml.time;

import org.joda.time.DateTime;

public class TimeInstant extends Time {

    private final DateTime value;

    public TimeInstant(DateTime value) {
        this.value = value;
    }

    public DateTime getValue() {
        return value;
    }
}
