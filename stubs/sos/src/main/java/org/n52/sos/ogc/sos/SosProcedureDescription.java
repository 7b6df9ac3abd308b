/*
 * Stand-in for the SOS 4.x server framework (not on Maven Central): the description of an SOS procedure.
 * Only the members that the metsos modules call.
 */
package org.n52.sos.ogc.sos;

public abstract class SosProcedureDescription {

    private String identifier;

    public String getIdentifier() {
        return identifier;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }
}
