/*
 * Estimates how many observations a request would return. It runs a prepared SQL query whose rows
 * each carry an observations-per-day rate and a start and end timestamp. It then scales each rate
 * by the number of days that the request's temporal filters cover within that row's span. It also
 * reads a maximum observation count from a properties file and holds an estimated-time value
 * through plain accessors. Failures are logged through java.util.logging and rethrown as
 * NoApplicableCodeException.
 */
package org.n52.sos.ds.hibernate;

import java.io.IOException;
import java.lang.invoke.MethodHandles;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;
import java.util.List;
import java.util.Properties;
import java.util.logging.Level;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.joda.time.DateTime;
import org.joda.time.DateTimeConstants;
import org.joda.time.Interval;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;
import org.n52.sos.exception.CodedException;
import org.n52.sos.exception.ows.NoApplicableCodeException;
import org.n52.sos.ogc.filter.TemporalFilter;
import org.n52.sos.ogc.gml.time.TimeInstant;
import org.n52.sos.ogc.gml.time.TimePeriod;
import org.n52.sos.ogc.ows.OwsExceptionReport;
import org.n52.sos.util.CollectionHelper;

public class SqlExecutorForObsEstimation {

    private static final Logger LOGGER = LogManager.getLogger(MethodHandles.lookup().lookupClass());

    private Date allObsStartTime;
    private Date allObsEndTime;

    private String timeOperation;
    private Date obsStartTime;
    private Date obsEndTime;

    /**
     * Only the accessors below read or write this value; no method in this class computes it.
     */
    private float estimatedTime;

    /**
     * Sets the estimated time.
     *
     * @param estimatedTime the estimated time.
     */
    public void setEstimatedTime(float estimatedTime) {
        this.estimatedTime = estimatedTime;
    }

    /**
     * Returns the estimated time.
     *
     * @return the estimated time.
     */
    public float getEstimatedTime() {
        return estimatedTime;
    }

    /**
     * Both timestamp columns must be text in exactly this millisecond pattern. Text that does not
     * match makes parseDateTime throw IllegalArgumentException, which the row-level catch turns
     * into NoApplicableCodeException.
     */
    private DateTimeFormatter dtf = DateTimeFormat.forPattern("yyyy-MM-dd HH:mm:ss.SSS");

    /**
     * Execute SQL (while) to calculate the number of observations
     *
     * @param conexion         Connection to database
     * @param sqlEstimation    Final estimation SQL query
     * @param temporalFilter   time filters from GetObservation request
     * @return (float) estimation of observations number
     *
     * @throws OwsExceptionReport
     */
    public float estimateNumberObservations(Conexion conexion, String sqlEstimation,
                                            List<TemporalFilter> temporalFilter) throws OwsExceptionReport {
        // Accumulates over every row and every filter. Each addition is rounded on its own, so two
        // pieces worth 0.4 observations each add 0 rather than 1.
        float estimatedNumberObservations = 0;
        try {
            Utils.printInfoR("*_SQL_Est", "sqlEstimation", sqlEstimation);
            conexion.execute(sqlEstimation);
            ResultSet rs = conexion.getResult();

            while (rs.next()) {
                try {
                    // Each row must supply the columns ObservationsPerDay, startTime and endTime.
                    // All three are read as strings and parsed here.
                    float observationsPerDay = Float.parseFloat(rs.getString("ObservationsPerDay"));
                    DateTime dStartTime = dtf.parseDateTime(rs.getString("startTime"));
                    DateTime dEndTime = dtf.parseDateTime(rs.getString("endTime"));

                    // Joda rejects an end before the start with IllegalArgumentException, so a row
                    // with reversed times aborts the whole estimate.
                    Interval observationInterval = new Interval(dStartTime, dEndTime);
                    // This is only a starting value; the loop rebuilds it for each filter.
                    Interval filterInterval = new Interval(dStartTime, dEndTime);

                    if (CollectionHelper.isNotEmpty(temporalFilter)) {
                        // Each filter adds its own overlap with the row, so two filters covering
                        // the same span both count it.
                        for (int t = 0; t < temporalFilter.size(); t++) {
                            filterInterval = new Interval(dStartTime, dEndTime);
                            TemporalFilter tf = temporalFilter.get(t);

                            // A filter time that is neither a period nor an instant leaves
                            // filterInterval as the full row span, so the whole row counts for
                            // that filter.
                            if (tf.getTime() instanceof TimePeriod) {
                                TimePeriod tp = (TimePeriod) tf.getTime();
                                // For example, a row spanning 10 days and a period covering its
                                // last 36 hours give an overlap of 1.5 days.
                                filterInterval = new Interval(tp.getStart(), tp.getEnd());
                            } else if (tf.getTime() instanceof TimeInstant) {
                                TimeInstant ti = (TimeInstant) tf.getTime();
                                DateTime dt_temporalFilter = ti.getValue();

                                switch(tf.getOperator()){
                                    case TM_Before:
                                        // An instant before the row start gives an empty interval
                                        // at the instant, so the row adds nothing; the same applies
                                        // to TM_After with an instant after the row end.
                                        filterInterval = new Interval(dt_temporalFilter.isBefore(dStartTime) ? dt_temporalFilter : dStartTime, dt_temporalFilter);
                                        break;
                                    case TM_After:
                                        filterInterval = new Interval(dt_temporalFilter, dt_temporalFilter.isAfter(dEndTime) ? dt_temporalFilter : dEndTime);
                                        break;
                                    // Both operators give a zero-length interval, so the overlap
                                    // has no duration and adds round(rate × 0) = 0.
                                    case TM_During: case TM_Equals:
                                        filterInterval = new Interval(dt_temporalFilter, dt_temporalFilter);
                                        break;
                                    // Any other operator aborts the estimate for all rows through
                                    // the catch below.
                                    default:
                                        throw new IllegalArgumentException(tf.getOperator().name());
                                }
                            }

                            // With a rate of 24 per day and a 36-hour overlap, this adds round(24
                            // × 1.5) = 36.
                            Interval resultInterval = observationInterval.overlap(filterInterval);
                            if (resultInterval != null) {  // overlap returns null if intervals do not overlap
                                float milis = resultInterval.toDuration().getMillis();
                                // This is a fractional day count, e.g. 43,200,000 ms gives 0.5
                                // days.
                                float days = milis / DateTimeConstants.MILLIS_PER_DAY;
                                estimatedNumberObservations = estimatedNumberObservations + Math.round(observationsPerDay * days);
                            }
                        }
                    } else {
                        // With no filters the row's whole span counts.
                        LOGGER.info("estimateNumberObservations: temporalFilter is empty. User wants all observations.");
                        // The cast comes before the division so that the long millisecond count is
                        // not integer-divided; a 36-hour span gives 1.5 days, not 1.
                        float days = (float) observationInterval.toDuration().getMillis() / DateTimeConstants.MILLIS_PER_DAY;
                        estimatedNumberObservations = estimatedNumberObservations + Math.round(observationsPerDay * days);
                    }
                } catch (UnsupportedOperationException | IllegalArgumentException uo_exception) {
                    java.util.logging.Logger.getLogger(SqlExecutorForObsEstimation.class.getName()).log(Level.SEVERE, null, uo_exception);
                    throw new NoApplicableCodeException()
                            .causedBy(uo_exception)
                            .withMessage("Error while estimating number of observations: %s",
                                         uo_exception.getMessage());
                }
            }
        } catch (SQLException ex) {
            java.util.logging.Logger.getLogger(SqlExecutorForObsEstimation.class.getName()).log(Level.SEVERE, null, ex);
            throw new NoApplicableCodeException()
                    .causedBy(ex)
                    .withMessage("Error while executing SQL for observations number estimation: %s",
                                 ex.getMessage());
        }

        LOGGER.info("\n\n *_* *_* *_* *_* *_* *_*  estimatedNumberObservations= " + estimatedNumberObservations);
        return estimatedNumberObservations;
    }

    /**
     * Retrieves maximum observation number to be processed at SOS
     *
     * @return the maximum observation number from the configuration file
     *
     * @throws IOException
     * @throws CodedException
     */
    public float getMaxObsNumberFromConfigFile() throws IOException, CodedException {

        try {
            // The file is read from Utils.path on every call. A missing maxObservationNumber key
            // makes getProperty return null, and Float.parseFloat then throws an unchecked
            // exception that this catch does not wrap.
            Properties propertiesValues = Utils.getPropertiesFromFile(Utils.path + "config.properties");
            return Float.parseFloat(propertiesValues.getProperty("maxObservationNumber"));
        } catch (IOException ex) {
            java.util.logging.Logger.getLogger(SqlExecutorForObsEstimation.class.getName()).log(Level.SEVERE, null, ex);
            throw new NoApplicableCodeException()
                    .causedBy(ex)
                    .withMessage("Error while getting maximum observation number from configuration file: %s",
                                 ex.getMessage());
        }
    }

}
