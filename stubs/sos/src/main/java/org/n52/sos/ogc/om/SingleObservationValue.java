/*
 * Stand-in for the SOS 4.x server framework (not on Maven Central): a single O&M observation value with its phenomenon time.
 * Only the members that the metsos modules call.
 */
package org.n52.sos.ogc.om;

import org.n52.sos.ogc.gml.time.TimeInstant;
import org.n52.sos.ogc.om.values.Value;

public class SingleObservationValue implements ObservationValue {

    private final TimeInstant phenomenonTime;
    private final Value<?> value;

    public SingleObservationValue(TimeInstant phenomenonTime, Value<?> value) {
        this.phenomenonTime = phenomenonTime;
        this.value = value;
    }

    public TimeInstant getPhenomenonTime() {
        return phenomenonTime;
    }

    public Value<?> getValue() {
        return value;
    }
}
