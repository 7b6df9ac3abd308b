/*
 * Stand-in for the SOS 4.x server framework (not on Maven Central): the value of an O&M observation.
 * Only the members that the metsos modules call.
 */
package org.n52.sos.ogc.om;

public interface ObservationValue {
}
