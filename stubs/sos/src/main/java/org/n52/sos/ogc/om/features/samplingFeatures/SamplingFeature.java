/*
 * Stand-in for the SOS 4.x server framework (not on Maven Central): an O&M sampling feature.
 * Only the members that the metsos modules call.
 */
package org.n52.sos.ogc.om.features.samplingFeatures;

import org.n52.sos.ogc.gml.CodeWithAuthority;

public class SamplingFeature {

    private final CodeWithAuthority identifier;

    public SamplingFeature(CodeWithAuthority identifier) {
        this.identifier = identifier;
    }

    public CodeWithAuthority getIdentifierCodeWithAuthority() {
        return identifier;
    }
}
