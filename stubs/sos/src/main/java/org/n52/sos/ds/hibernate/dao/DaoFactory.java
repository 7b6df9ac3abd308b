/*
 * Stand-in for the SOS 4.x server framework (not on Maven Central): the host's factory of Hibernate DAOs.
 * Only the members that the metsos modules call.
 */
package org.n52.sos.ds.hibernate.dao;

import org.hibernate.Criteria;
import org.hibernate.Session;
import org.n52.sos.ds.hibernate.entities.AbstractObservation;

public final class DaoFactory {

    private static final DaoFactory INSTANCE = new DaoFactory();

    public static DaoFactory getInstance() {
        return INSTANCE;
    }

    public ObservationDAO getObservationDAO() {
        return new ObservationDAO();
    }

    /** Observation DAO: criteria over the mapped observations. */
    public static class ObservationDAO {

        public Criteria getObservationClassCriteriaForResultModel(String resultModel, Session session) {
            return session.createCriteria(AbstractObservation.class);
        }
    }
}
