/*
 * Stand-in for the SOS 4.x server framework (not on Maven Central): the holder of the host's Hibernate sessions; nothing here opens one.
 * Only the members that the metsos modules call.
 */
package org.n52.sos.ds.hibernate;

public class HibernateSessionHolder {
}
