/*
 * Stand-in for the SOS 4.x server framework (not on Maven Central): a GML code with its code space.
 * Only the members that the metsos modules call.
 */
package org.n52.sos.ogc.gml;

public class CodeWithAuthority {

    private final String value;

    public CodeWithAuthority(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
