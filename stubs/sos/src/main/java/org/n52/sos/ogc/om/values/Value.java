/*
 * Stand-in for the SOS 4.x server framework (not on Maven Central): an O&M value with its unit.
 * Only the members that the metsos modules call.
 */
package org.n52.sos.ogc.om.values;

public interface Value<T> {

    T getValue();

    String getUnit();
}
