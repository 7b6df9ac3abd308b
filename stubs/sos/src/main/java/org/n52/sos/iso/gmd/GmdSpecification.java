/*
 * Stand-in for the SOS 4.x server framework (not on Maven Central): the specification of an ISO 19139 gmd:DQ_ConformanceResult.
 * Only the members that the metsos modules call.
 */
package org.n52.sos.iso.gmd;

public class GmdSpecification {

    private final String explanation;
    private final GmdCitation citation;

    public GmdSpecification(String explanation, GmdCitation citation) {
        this.explanation = explanation;
        this.citation = citation;
    }

    public String getExplanation() {
        return explanation;
    }

    public GmdCitation getCitation() {
        return citation;
    }
}
