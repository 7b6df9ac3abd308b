/*
 * Stand-in for the SOS 4.x server framework (not on Maven Central): an O&M observable property.
 * Only the members that the metsos modules call.
 */
package org.n52.sos.ogc.om;

public class OmObservableProperty {

    private final String identifier;

    public OmObservableProperty(String identifier) {
        this.identifier = identifier;
    }

    public String getIdentifier() {
        return identifier;
    }
}
