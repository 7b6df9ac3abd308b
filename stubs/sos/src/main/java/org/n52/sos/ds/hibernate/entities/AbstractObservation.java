/*
 * Stand-in for the SOS 4.x server framework (not on Maven Central): the host's mapped observation entity.
 * Only the members that the metsos modules call.
 */
package org.n52.sos.ds.hibernate.entities;

public abstract class AbstractObservation {
}
