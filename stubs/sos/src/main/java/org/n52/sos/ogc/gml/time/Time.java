/*
 * Stand-in for the SOS 4.x server framework (not on Maven Central): the base of the GML time objects.
 * Only the members that the metsos modules call.
 */
package org.n52.sos.ogc.gml.time;

public abstract class Time {
}
