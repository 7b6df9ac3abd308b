/*
 * Stand-in for the SOS 4.x server framework (not on Maven Central): a GML reference (href).
 * Only the members that the metsos modules call.
 */
package org.n52.sos.ogc.gml;

public class ReferenceType {

    private final String href;

    public ReferenceType(String href) {
        this.href = href;
    }

    public String getHref() {
        return href;
    }
}
