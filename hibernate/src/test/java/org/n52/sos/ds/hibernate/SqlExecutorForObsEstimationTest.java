/*
 * Checks that SqlExecutorForObsEstimation estimates an observation count from a row that holds an
 * observations-per-day rate and a start and end time. Each temporal filter adds the rate times the
 * part of that span it overlaps, and an empty filter list counts the whole span. Unsupported
 * operators and failing SQL both raise NoApplicableCodeException. One in-memory H2 database is
 * opened before all tests, shared by every test and closed after them.
 */
package org.n52.sos.ds.hibernate;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.Arrays;
import java.util.Collections;

import org.joda.time.DateTime;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.n52.sos.exception.ows.NoApplicableCodeException;
import org.n52.sos.ogc.filter.TemporalFilter;
import org.n52.sos.ogc.filter.TemporalFilter.TimeOperator;
import org.n52.sos.ogc.gml.time.TimeInstant;
import org.n52.sos.ogc.gml.time.TimePeriod;

class SqlExecutorForObsEstimationTest {

    /**
     * The query the estimator is given; it selects the single row inserted in database().
     */
    private static final String SQL = "SELECT ObservationsPerDay, startTime, endTime FROM dbo.Estimacion";

    private static Conexion conexion;

    /** One series of 48 observations a day from 2024-01-01 to 2024-01-11. */
    @BeforeAll
    static void database() throws Exception {
        conexion = new Conexion();
        conexion.setClassName("org.h2.Driver");
        // MSSQLServer mode lets the dbo schema and SQL Server style statements run on H2. The
        // in-memory database lasts while this connection is open, until close() disconnects it.
        conexion.setURL("jdbc:h2:mem:estimacion;MODE=MSSQLServer");
        conexion.setUsername("sa");
        conexion.setPassword("");
        conexion.connect();
        conexion.execute("CREATE SCHEMA dbo");
        // All three columns are text, so the rate and both times are stored as strings, with the
        // times in the 'yyyy-MM-dd HH:mm:ss.SSS' layout.
        conexion.execute("CREATE TABLE dbo.Estimacion (ObservationsPerDay VARCHAR(10), startTime VARCHAR(23), endTime VARCHAR(23))");
        // 48 a day over the ten days from 1 to 11 January gives 480, the total expected with no
        // filters.
        conexion.executeUpdate("INSERT INTO dbo.Estimacion VALUES ('48', '2024-01-01 00:00:00.000', '2024-01-11 00:00:00.000')");
    }

    @AfterAll
    static void close() throws Exception {
        conexion.disconnect();
    }

    private static float estimate(TemporalFilter... filters) throws Exception {
        return new SqlExecutorForObsEstimation().estimateNumberObservations(conexion, SQL, Arrays.asList(filters));
    }

    private static TemporalFilter instant(TimeOperator operator, String time) {
        return new TemporalFilter(operator, new TimeInstant(DateTime.parse(time)));
    }

    private static TemporalFilter period(String start, String end) {
        return new TemporalFilter(TimeOperator.TM_During, new TimePeriod(DateTime.parse(start), DateTime.parse(end)));
    }

    @Test
    void countsTheDaysEachFilterOverlaps() throws Exception {
        // From 12:00 on 10 January to the end of the span is half a day, so 0.5 × 48 = 24.
        assertEquals(24f, estimate(period("2024-01-10T12:00:00", "2024-01-20T00:00:00")));
        // From 1 January to 3 January is two days, so 2 × 48 = 96.
        assertEquals(96f, estimate(instant(TimeOperator.TM_Before, "2024-01-03T00:00:00")));
        assertEquals(48f, estimate(instant(TimeOperator.TM_After, "2024-01-10T00:00:00")));
        // Two filters are summed, not intersected: 24 + 48 = 72.
        assertEquals(72f, estimate(period("2024-01-10T12:00:00", "2024-01-20T00:00:00"),
                instant(TimeOperator.TM_After, "2024-01-10T00:00:00")));
    }

    @Test
    void addsNothingWithoutOverlapOrFilters() throws Exception {
        // A During or Equals filter on a single instant covers no time, so it adds 0.
        assertEquals(0f, estimate(instant(TimeOperator.TM_During, "2024-01-05T00:00:00")));
        assertEquals(0f, estimate(instant(TimeOperator.TM_Equals, "2024-01-05T00:00:00")));
        // Periods or instants that lie wholly outside the span overlap nothing.
        assertEquals(0f, estimate(period("2025-01-01T00:00:00", "2025-02-01T00:00:00")));
        assertEquals(0f, estimate(instant(TimeOperator.TM_Before, "2023-01-01T00:00:00")));
        assertEquals(0f, estimate(instant(TimeOperator.TM_After, "2025-01-01T00:00:00")));
    }

    @Test
    void withoutFiltersCountsTheWholeSpan() throws Exception {
        // An empty list estimates all ten days: 10 × 48.
        assertEquals(480f, new SqlExecutorForObsEstimation().estimateNumberObservations(conexion, SQL, Collections.emptyList()));
    }

    @Test
    void rejectsOtherOperatorsAndBadSql() {
        assertThrows(NoApplicableCodeException.class, () -> estimate(instant(TimeOperator.TM_Meets, "2024-01-05T00:00:00")));
        // dbo.NoExiste was never created, so the query fails, and that failure is reported as
        // NoApplicableCodeException.
        assertThrows(NoApplicableCodeException.class,
                () -> new SqlExecutorForObsEstimation().estimateNumberObservations(conexion, "SELECT * FROM dbo.NoExiste", null));
    }

    @Test
    void readsTheMaximumFromConfig() throws Exception {
        // Utils.path is static and other tests set it too. The relative path assumes the working
        // folder is a module folder beside the shipped config folder.
        Utils.path = "../config/metsos/meteodatos/";
        assertEquals(50000f, new SqlExecutorForObsEstimation().getMaxObsNumberFromConfigFile());
    }
}
