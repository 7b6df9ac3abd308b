/*
 * Stand-in for the SOS 4.x server framework (not on Maven Central): the host's base class of the GetObservationById operation DAO.
 * Only the members that the metsos modules call.
 */
package org.n52.sos.ds;

import org.n52.sos.ogc.ows.OwsExceptionReport;
import org.n52.sos.request.GetObservationByIdRequest;
import org.n52.sos.response.GetObservationByIdResponse;

public abstract class AbstractGetObservationByIdDAO {

    private final String service;

    public AbstractGetObservationByIdDAO(String service) {
        this.service = service;
    }

    public abstract String getDatasourceDaoIdentifier();

    public abstract GetObservationByIdResponse getObservationById(GetObservationByIdRequest request)
            throws OwsExceptionReport;
}
