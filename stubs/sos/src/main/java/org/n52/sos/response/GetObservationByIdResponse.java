/*
 * Stand-in for the SOS 4.x server framework (not on Maven Central): the SOS GetObservationById response.
 * Only the members that the metsos modules call.
 */
package org.n52.sos.response;

import java.util.List;

import org.n52.sos.ogc.om.OmObservation;

public class GetObservationByIdResponse {

    private String service;
    private String version;
    private List<OmObservation> observationCollection;

    public void setService(String service) {
        this.service = service;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public List<OmObservation> getObservationCollection() {
        return observationCollection;
    }

    public void setObservationCollection(List<OmObservation> observationCollection) {
        this.observationCollection = observationCollection;
    }
}
