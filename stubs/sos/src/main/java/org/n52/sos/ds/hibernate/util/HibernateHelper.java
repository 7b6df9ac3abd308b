/*
 * Stand-in for the SOS 4.x server framework (not on Maven Central): the host's Hibernate helpers.
 * Only the members that the metsos modules call.
 */
package org.n52.sos.ds.hibernate.util;

import org.hibernate.Criteria;

public final class HibernateHelper {

    private HibernateHelper() {
    }

    public static String getSqlString(Criteria criteria) {
        return criteria.toString();
    }
}
