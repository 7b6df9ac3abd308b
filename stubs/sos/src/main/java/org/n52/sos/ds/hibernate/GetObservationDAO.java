/*
 * Stand-in for the SOS 4.x server framework (not on Maven Central): the host's GetObservation DAO, only named here (ConfClassLoader logs under its name).
 * Only the members that the metsos modules call.
 */
package org.n52.sos.ds.hibernate;

public class GetObservationDAO {
}
