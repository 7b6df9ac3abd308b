/*
 * Stand-in for the SOS 4.x server framework (not on Maven Central): an O&M value: a measured quantity.
 * Only the members that the metsos modules call.
 */
package org.n52.sos.ogc.om.values;

public class QuantityValue extends SimpleValue<Double> {

    public QuantityValue(Double value, String unit) {
        super(value, unit);
    }
}
