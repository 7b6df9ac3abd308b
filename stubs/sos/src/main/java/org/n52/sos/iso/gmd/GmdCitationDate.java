/*
 * Stand-in for the SOS 4.x server framework (not on Maven Central): an ISO 19139 gmd:CI_Date.
 * Only the members that the metsos modules call.
 */
package org.n52.sos.iso.gmd;

public class GmdCitationDate {

    private final GmdDateType dateType;
    private final String date;

    public GmdCitationDate(GmdDateType dateType, String date) {
        this.dateType = dateType;
        this.date = date;
    }

    public GmdDateType getDateType() {
        return dateType;
    }
}
