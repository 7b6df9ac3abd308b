/*
 * Stand-in for the SOS 4.x server framework (not on Maven Central): the result quality of an O&M observation.
 * Only the members that the metsos modules call.
 */
package org.n52.sos.ogc.om.quality;

public interface OmResultQuality {
}
