/*
 * Stand-in for the SOS 4.x server framework (not on Maven Central): an O&M value: a truth value.
 * Only the members that the metsos modules call.
 */
package org.n52.sos.ogc.om.values;

public class BooleanValue extends SimpleValue<Boolean> {

    public BooleanValue(Boolean value) {
        super(value, null);
    }
}
