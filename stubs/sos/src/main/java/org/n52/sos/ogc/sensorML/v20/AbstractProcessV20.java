/*
 * Stand-in for the SOS 4.x server framework (not on Maven Central): a SensorML 2.0 process.
 * Only the members that the metsos modules call.
 */
package org.n52.sos.ogc.sensorML.v20;

import org.n52.sos.ogc.sos.SosProcedureDescription;

public class AbstractProcessV20 extends SosProcedureDescription {
}
