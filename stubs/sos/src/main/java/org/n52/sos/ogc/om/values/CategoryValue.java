/*
 * Stand-in for the SOS 4.x server framework (not on Maven Central): an O&M value: a category (text).
 * Only the members that the metsos modules call.
 */
package org.n52.sos.ogc.om.values;

public class CategoryValue extends SimpleValue<String> {

    public CategoryValue(String value) {
        super(value, null);
    }

    public CategoryValue(String value, String unit) {
        super(value, unit);
    }
}
