/*
 * Stand-in for the SOS 4.x server framework (not on Maven Central): an ISO 19139 gmd:CI_Citation.
 * Only the members that the metsos modules call.
 */
package org.n52.sos.iso.gmd;

public class GmdCitation {

    private final String title;
    private final GmdCitationDate date;

    public GmdCitation(String title, GmdCitationDate date) {
        this.title = title;
        this.date = date;
    }

    public String getTitle() {
        return title;
    }

    public GmdCitationDate getDate() {
        return date;
    }
}
