/*
 * Stand-in for the SOS 4.x server framework (not on Maven Central): the common part of the O&M value types below.
 * Only the members that the metsos modules call.
 */
package org.n52.sos.ogc.om.values;

abstract class SimpleValue<T> implements Value<T> {

    private final T value;
    private String unit;

    SimpleValue(T value, String unit) {
        this.value = value;
        this.unit = unit;
    }

    @Override
    public T getValue() {
        return value;
    }

    @Override
    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }
}
