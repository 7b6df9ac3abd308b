/*
 * Stand-in for the SOS 4.x server framework (not on Maven Central): an ISO 19139 gmd:DQ_ConformanceResult.
 * Only the members that the metsos modules call.
 */
package org.n52.sos.iso.gmd;

import org.n52.sos.ogc.om.quality.OmResultQuality;

public class GmdConformanceResult implements OmResultQuality {

    private final boolean pass;
    private final GmdSpecification specification;

    public GmdConformanceResult(boolean pass, GmdSpecification specification) {
        this.pass = pass;
        this.specification = specification;
    }

    public boolean isPass() {
        return pass;
    }

    public GmdSpecification getSpecification() {
        return specification;
    }
}
