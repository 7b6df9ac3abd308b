/*
 * Stand-in for the SOS 4.x server framework (not on Maven Central): an O&M observation.
 * Only the members that the metsos modules call.
 */
package org.n52.sos.ogc.om;

import java.util.Collection;
import java.util.Set;

import org.n52.sos.ogc.gml.time.TimeInstant;
import org.n52.sos.ogc.om.quality.OmResultQuality;

/**
 * Each property is a plain field that this stub returns exactly as last set, so every getter gives
 * null until its setter is called.
 */
public class OmObservation {

    private String identifier;
    private OmObservationConstellation observationConstellation;
    private TimeInstant resultTime;
    private ObservationValue value;
    private Set<OmResultQuality> resultQuality;
    private Collection<NamedValue<?>> parameter;

    public String getIdentifier() {
        return identifier;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public OmObservationConstellation getObservationConstellation() {
        return observationConstellation;
    }

    public void setObservationConstellation(OmObservationConstellation observationConstellation) {
        this.observationConstellation = observationConstellation;
    }

    public TimeInstant getResultTime() {
        return resultTime;
    }

    public void setResultTime(TimeInstant resultTime) {
        this.resultTime = resultTime;
    }

    public ObservationValue getValue() {
        return value;
    }

    public void setValue(ObservationValue value) {
        this.value = value;
    }

    public Set<OmResultQuality> getResultQuality() {
        return resultQuality;
    }

    public void setResultQuality(Set<OmResultQuality> resultQuality) {
        this.resultQuality = resultQuality;
    }

    public Collection<NamedValue<?>> getParameter() {
        return parameter;
    }

    public void setParameter(Collection<NamedValue<?>> parameter) {
        this.parameter = parameter;
    }
}
