/*
 * Stand-in for the SOS 4.x server framework (not on Maven Central): an O&M value: a count.
 * Only the members that the metsos modules call.
 */
package org.n52.sos.ogc.om.values;

public class CountValue extends SimpleValue<Integer> {

    public CountValue(Integer value) {
        super(value, null);
    }
}
