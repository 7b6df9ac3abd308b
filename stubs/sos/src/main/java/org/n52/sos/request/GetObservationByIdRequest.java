/*
 * Stand-in for the SOS 4.x server framework (not on Maven Central): the SOS GetObservationById request.
 * Only the members that the metsos modules call.
 */
package org.n52.sos.request;

import java.util.List;

public class GetObservationByIdRequest {

    private final String service;
    private final String version;
    private List<String> observationIdentifier;
    private String resultModel;

    public GetObservationByIdRequest(String service, String version) {
        this.service = service;
        this.version = version;
    }

    public String getService() {
        return service;
    }

    public String getVersion() {
        return version;
    }

    public List<String> getObservationIdentifier() {
        return observationIdentifier;
    }

    public void setObservationIdentifier(List<String> observationIdentifier) {
        this.observationIdentifier = observationIdentifier;
    }

    public String getResultModel() {
        return resultModel;
    }
}
