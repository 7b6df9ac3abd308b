/*
 * Checks the SQL fragments SqlFilterGenerator builds from lists of strings: URI conditions, joins,
 * observation-id pairs, and time and spatial filters. The settings are a temporary copy of the
 * shipped sqlGenerators.properties plus two test patterns, written once before all tests. Before
 * each test, Utils.path is pointed at that folder and a new generator is built. Several results
 * are run against a small H2 table, so they are judged by the rows they select and not only by
 * their text.
 */
package org.n52.sos.ds.hibernate;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SqlFilterGeneratorTest {

    /**
     * Set once by settings() and reached by every test through Utils.path.
     */
    private static Path dir;

    private SqlFilterGenerator sfg;

    /** The shipped generator settings plus a two-part pattern: station (string) and year (integer). */
    @BeforeAll
    static void settings(@TempDir Path tmp) throws Exception {
        dir = tmp;
        // Each underscore-separated element of a pattern reads index.column.type, where the index
        // picks which underscore-separated part of the URI fragment fills that column. So
        // estacion_anho takes part 0 as a string and part 1 as an integer, while anho_id takes
        // only part 1.
        Files.writeString(dir.resolve("sqlGenerators.properties"),
                Files.readString(Paths.get("../config/metsos/meteodatos/sqlGenerators.properties"))
                        + "\nestacion_anho=0.estacion.string_1.anho.integer\nanho_id=1.anho.integer\n");
    }

    @BeforeEach
    void generator() throws Exception {
        // Utils.path is static and other tests change it, so it is reset before each generator is
        // built; it ends with a slash like the shipped path.
        Utils.path = dir + "/";
        sfg = new SqlFilterGenerator();
    }

    private static ArrayList<String> list(String... values) {
        return new ArrayList<>(Arrays.asList(values));
    }

    /** Counts the rows of a small table, aliased as given, that the condition selects. */
    private static int matches(String alias, String condition) throws Exception {
        // A fresh in-memory database with no tables, dropped once this connection closes. The four
        // VALUES rows are E1/2020, O'B/2021, E1/2021 and E2/2020, so each count shows which rows a
        // condition picks.
        try (Connection c = DriverManager.getConnection("jdbc:h2:mem:sfg;MODE=MSSQLServer");
                ResultSet rs = c.createStatement().executeQuery("SELECT COUNT(*) FROM (VALUES ('E1', 2020), "
                        + "('O''B', 2021), ('E1', 2021), ('E2', 2020)) AS " + alias + "(estacion, anho) WHERE "
                        + condition)) {
            rs.next();
            return rs.getInt(1);
        }
    }

    @Test
    void conditionsMatchEachUriWithAllItsParts() throws Exception {
        // The fragment after '#' is split on '_'. The quote in O'B exercises string escaping.
        ArrayList<String> uris = list("http://x/e#E1_2020", "http://x/e#O'B_2021");
        // String parts are quoted with any single quote doubled, and integer parts are left bare.
        // The parts of one URI are joined by AND and the URIs by OR, all under alias oi for
        // ObservationInstance.
        assertEquals(" ( oi.estacion = 'E1'  AND oi.anho = 2020  )  OR  ( oi.estacion = 'O''B'  AND oi.anho = 2021  ) ",
                sfg.generateSQLCondition(uris, "estacion_anho", "ObservationInstance"));
        assertEquals(2, matches("oi", sfg.generateSQLCondition(uris, "estacion_anho", "ObservationInstance")));
        assertEquals(2, matches("oi", sfg.generateSQLCondition_simplificada(uris, "estacion_anho", "ObservationInstance")));
        // Only the E2/2020 row matches.
        assertEquals(1, matches("oi", sfg.generateSQLCondition_simplificada(list("a#E2_2020"), "estacion_anho", "ObservationInstance")));
        // generateSQLFilter_EQ takes no table name and writes alias o.
        assertEquals(2, matches("o", sfg.generateSQLFilter_EQ(uris, "estacion_anho")));
        // anho_id uses only part 1, which is 2021, and that matches O'B/2021 and E1/2021.
        assertEquals(2, matches("oi", sfg.generateSQLCondition(list("a#E1_2021"), "anho_id", "ObservationInstance")));
        // Each whole fragment becomes one quoted VALUES row, and the rows are separated by a comma
        // and a newline.
        assertEquals("\n('E1_2020'),\n('O''B_2021')", sfg.generateValueList(uris));
    }

    @Test
    void integerPartsMustBeNumbers() {
        // Integer parts are parsed as numbers, so '2020 OR 1=1' or 'x' throws instead of reaching
        // the SQL.
        assertThrows(NumberFormatException.class,
                () -> sfg.generateSQLCondition(list("a#E1_2020 OR 1=1"), "estacion_anho", "ObservationInstance"));
        assertThrows(NumberFormatException.class, () -> sfg.generateSQLFilter_EQ(list("a#E1_x"), "estacion_anho"));
        // The number after the underscore in an observation id is parsed too, and '1)' is not a
        // number.
        assertThrows(NumberFormatException.class, () -> sfg.generateSQLFilter_observationId(list("a#X_1)")));
    }

    @Test
    void joinComparesEachPatternColumnAcrossTables() {
        // The pattern's column is compared between the aliases of the listed tables, with Observes
        // as o and ObservationInstance as oi. With a single table there is nothing to compare, so
        // only the leading text remains.
        assertEquals(" \n ( o.process = oi.process ) ",
                sfg.generateSQLConditionJoin("process_id", list("Observes", "ObservationInstance")));
        assertEquals(" \n", sfg.generateSQLConditionJoin("process_id", list("Observes")));
    }

    @Test
    void observationIdsBecomeIdAndNumberPairs() {
        // Part 0 becomes the quoted id and part 1 the observationId number; the space in '_ 2' is
        // accepted.
        assertEquals(" ((oi.id = 'X1' and oi.observationId = 1) OR (oi.id = 'Y''2' and oi.observationId = 2))",
                sfg.generateSQLFilter_observationId(list("a#X1_1", "b#Y'2_ 2")));
        // An empty list still yields the brackets, with nothing inside them.
        assertEquals(" ()", sfg.generateSQLFilter_observationId(list()));
    }

    @Test
    void timeFiltersCoverEachOptionAndOperator() {
        String start = "2020-01-01T00:00:00";
        String end = "2020-02-01T00:00:00";
        // For a TimePeriod, After compares with its end, Before with its start, and Equals spans
        // both. Style 126 of convert reads the ISO 8601 text.
        assertEquals(" oi.phenomenonTime > convert(datetime, '" + end + "', 126) ",
                sfg.generateSQLFilter_Time(list("TM_After", "TimePeriod", start, end), "sqlObservation"));
        assertEquals(" oi.phenomenonTime < convert(datetime, '" + start + "', 126) ",
                sfg.generateSQLFilter_Time(list("TM_Before", "TimePeriod", start, end), "sqlObservation"));
        assertEquals(" oi.phenomenonTime BETWEEN convert(datetime, '" + start + "', 126) AND convert(datetime, '"
                + end + "', 126) ", sfg.generateSQLFilter_Time(list("TM_Equals", "TimePeriod", start, end), "sqlObservation"));
        // For sqlDescribeSensor the list holds the operator followed directly by a time, with no
        // time type in between.
        assertEquals(" AND pdt.validTimeEnd >= (convert(datetime, '" + start + "', 126))",
                sfg.generateSQLFilter_Time(list("TM_EndedBy", start), "sqlDescribeSensor"));
        // An operator with no case gives an empty string rather than an error.
        assertEquals("", sfg.generateSQLFilter_Time(list("TM_Meets", "TimeInstant", start), "sqlObservation"));

        // Each case gives an option, an operator, and a time type or a time. Only bracket balance
        // is checked, with end used for every time.
        String[][] cases = { { "sqlObservation", "TM_Before", "TimeInstant" }, { "sqlObservation", "TM_After", "TimeInstant" },
                { "sqlObservation", "TM_During", "TimeInstant" }, { "sqlEstimation", "TM_Before", "TimePeriod" },
                { "sqlEstimation", "TM_During", "TimeInstant" }, { "sqlEstimation", "TM_Equals", "TimePeriod" },
                { "sqlDescribeSensor", "indeterminate", start }, { "sqlDescribeSensor", "TM_After", start },
                { "sqlDescribeSensor", "TM_Before", start }, { "sqlDescribeSensor", "TM_Meets", start } };
        for (String[] c : cases) {
            String sql = sfg.generateSQLFilter_Time(list(c[1], c[2], end, end), c[0]);
            // Equal counts of '(' and ')' catch unbalanced output, and the SQL itself serves as
            // the failure message.
            assertEquals(sql.chars().filter(ch -> ch == '(').count(), sql.chars().filter(ch -> ch == ')').count(), sql);
        }
    }

    @Test
    void spatialFiltersUseTheOperatorsGeometryMethod() {
        String wkt = "POLYGON((0 0,1 0,1 1,0 0))";
        // The list holds the operator, the property path, the SRID and the WKT. BBOX and
        // Intersects both map to STIntersects, and the SRID ' 4326' is accepted despite its
        // leading space.
        assertEquals(" GEOMETRY::STGeomFromText('" + wkt + "', 4326).STIntersects(sfi.shape) = 1 ",
                sfg.generateSQLFilter_Spatial(list("BBOX", "sams:shape", " 4326", wkt)));
        // The full property path yields the same sfi.shape column, and the SRID is passed through
        // as given.
        assertEquals(" GEOMETRY::STGeomFromText('" + wkt + "', 25829).STContains(sfi.shape) = 1 ",
                sfg.generateSQLFilter_Spatial(list("Contains", "om:featureOfInterest/sams:SF_SpatialSamplingFeature/sams:shape", "25829", wkt)));
        assertEquals(" GEOMETRY::STGeomFromText('" + wkt + "', 4326).STOverlaps(sfi.shape) = 1 ",
                sfg.generateSQLFilter_Spatial(list("Overlaps", "sams:shape", "4326", wkt)));
        assertEquals(" GEOMETRY::STGeomFromText('" + wkt + "', 4326).STIntersects(sfi.shape) = 1 ",
                sfg.generateSQLFilter_Spatial(list("Intersects", "sams:shape", "4326", wkt)));
        // An operator with no geometry method yields an empty string.
        assertEquals("", sfg.generateSQLFilter_Spatial(list("Touches", "sams:shape", "4326", wkt)));
        // The SRID is parsed as a number, so an 'EPSG:' prefix throws.
        assertThrows(NumberFormatException.class,
                () -> sfg.generateSQLFilter_Spatial(list("BBOX", "sams:shape", "EPSG:4326", wkt)));
    }
}
