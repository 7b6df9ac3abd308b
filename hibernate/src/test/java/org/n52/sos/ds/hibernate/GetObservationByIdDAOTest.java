/*
 * Runs GetObservationByIdDAO against the shipped metsos configuration, copied into a temp
 * directory and backed by in-process H2 databases. Setup points apps_config_path, apps_cert_path
 * and the static Utils.path at the copy, so all tests share one database and its state. The last
 * test swaps Utils.path and restores it in a finally block. Returned observations are keyed by the
 * last path segment of their identifier and compared against the id part of each request.
 */
package org.n52.sos.ds.hibernate;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.n52.sos.exception.ows.NoApplicableCodeException;
import org.n52.sos.iso.gmd.GmdConformanceResult;
import org.n52.sos.ogc.om.NamedValue;
import org.n52.sos.ogc.om.OmObservation;
import org.n52.sos.ogc.om.SingleObservationValue;
import org.n52.sos.request.GetObservationByIdRequest;

import stubs.database.DatabaseServer;

class GetObservationByIdDAOTest {

    private static final String OM = "http://www.opengis.net/def/observationType/OGC-OM/2.0/";

    private static Path root;

    /** The shipped metsos configuration, pointed at in-process H2 databases. */
    @BeforeAll
    static void database(@TempDir Path dir) throws Exception {
        root = dir;
        // The later admin connection opens jdbc:h2:mem:gobi-meteodatos, so the meteodatos database
        // is reached under this "gobi-" prefix.
        DatabaseServer.createInProcess(Paths.get("../config/metsos"), root, "gobi-");
        System.setProperty("apps_config_path", root.toString());
        System.setProperty("apps_cert_path", root.toString());
        // Utils.path is static and shared by every test in the JVM;
        // missingSettingsOrSqlErrorsAreReported swaps it and restores it.
        Utils.path = root + "/metsos/meteodatos/";
    }

    private static Map<String, OmObservation> getObservationById(String... identifiers) throws Exception {
        GetObservationByIdRequest request = new GetObservationByIdRequest("SOS", "2.0.0");
        request.setObservationIdentifier(Arrays.asList(identifiers));
        List<OmObservation> observations = new GetObservationByIdDAO().getObservationById(request)
                .getObservationCollection();
        Map<String, OmObservation> byId = new HashMap<>();
        for (OmObservation o : observations) {
            // The key is the text after the last '/', so an identifier ending in "/M202401011000"
            // is stored as "M202401011000".
            byId.put(o.getIdentifier().substring(o.getIdentifier().lastIndexOf('/') + 1), o);
        }
        // Two observations with one key would shrink the map, so this assertion catches
        // duplicates.
        assertEquals(observations.size(), byId.size(), "each observation once");
        return byId;
    }

    private static Object value(OmObservation o) {
        return ((SingleObservationValue) o.getValue()).getValue().getValue();
    }

    @Test
    void readsEachTypeWithItsOwnValue() throws Exception {
        // Identifiers take the form prefix#id_observationId. These four are expected to yield a
        // Measurement, a CountObservation, a boolean and a text value respectively.
        Map<String, OmObservation> found = getObservationById("a#M202401011000_1", "a#C202401011000_2",
                "a#T202401011000_3", "a#X202401011000_4");
        assertEquals(4, found.size());

        OmObservation m = found.get("M202401011000");
        assertEquals(OM + "OM_Measurement", m.getObservationConstellation().getObservationType());
        assertEquals(12.5, value(m));
        assertEquals("Cel", ((SingleObservationValue) m.getValue()).getValue().getUnit());
        assertEquals("http://meteo.example/metsos/estacion1-temperatura",
                m.getObservationConstellation().getProcedure().getIdentifier());
        // The row for 10:00 carries a result time of 10:05, compared as a local date-time string.
        assertEquals("2024-01-01T10:05:00.000",
                m.getResultTime().getValue().toLocalDateTime().toString());

        assertEquals(OM + "OM_CountObservation", found.get("C202401011000").getObservationConstellation().getObservationType());
        assertEquals(3, value(found.get("C202401011000")));
        assertEquals(true, value(found.get("T202401011000")));
        assertEquals("despejado", value(found.get("X202401011000")));
    }

    @Test
    void readsParametersAndQuality() throws Exception {
        OmObservation m = getObservationById("a#M202401011000_1").get("M202401011000");
        NamedValue<?> altura = m.getParameter().iterator().next();
        // There are two parameters, and iteration must yield "altura" first, with value "2" in
        // "m".
        assertEquals(2, m.getParameter().size());
        assertEquals("altura", altura.getName().getHref());
        assertEquals("2", altura.getValue().getValue());
        assertEquals("m", altura.getValue().getUnit());

        GmdConformanceResult quality = (GmdConformanceResult) m.getResultQuality().iterator().next();
        assertTrue(quality.isPass());
        assertEquals("Rango fisico", quality.getSpecification().getCitation().getTitle());
        assertEquals("publication", quality.getSpecification().getCitation().getDate().getDateType().getCodeListValue());

        GmdConformanceResult failed = (GmdConformanceResult) getObservationById("a#T202401011000_3")
                .get("T202401011000").getResultQuality().iterator().next();
        // The T observation's quality check is stored as not passed, so isPass must be false; the
        // C observation has no parameters at all.
        assertFalse(failed.isPass());
        assertTrue(getObservationById("a#C202401011000_2").get("C202401011000").getParameter().isEmpty());
    }

    @Test
    void unknownOrMismatchedIdentifiersGiveNothing() throws Exception {
        assertTrue(getObservationById("a#NOEXISTE_1").isEmpty());
        // The id M202401011000 with observationId 2 gives nothing, so both parts must belong to
        // the same stored observation.
        assertTrue(getObservationById("a#M202401011000_2").isEmpty());
        // An unknown identifier does not prevent the others in the same request from being
        // returned.
        assertEquals(1, getObservationById("a#NOEXISTE_1", "a#X202401011000_4").size());
    }

    @Test
    void aMeasurementWithoutValueIsReadAndConnectionsAreReleased() throws Exception {
        // This connection stays open for the whole test, which keeps the in-memory database and
        // its session table alive while the DAO runs.
        try (Connection admin = DriverManager.getConnection("jdbc:h2:mem:gobi-meteodatos;MODE=MSSQLServer;NON_KEYWORDS=VALUE", "sa", "")) {
            // The insert omits the value column, so the measurement must come back with a null
            // value instead of failing.
            admin.createStatement().executeUpdate("INSERT INTO dbo.Observacion (id, observationId, process, foi, property, phenomenonTime, resultTime, uom) "
                    + "VALUES ('M202401011200', 6, 'estacion1-temperatura', 'estacion1', 'temperatura', '2024-01-01 12:00:00', '2024-01-01 12:05:00', 'Cel')");
            ResultSet before = admin.createStatement().executeQuery("SELECT COUNT(*) FROM INFORMATION_SCHEMA.SESSIONS");
            before.next();

            assertNull(value(getObservationById("a#M202401011200_6").get("M202401011200")));
            ResultSet after = admin.createStatement().executeQuery("SELECT COUNT(*) FROM INFORMATION_SCHEMA.SESSIONS");
            after.next();
            // The session count must be the same before and after the DAO call, so every
            // connection the DAO opens is closed again.
            assertEquals(before.getLong(1), after.getLong(1));
        }
    }

    @Test
    void missingSettingsOrSqlErrorsAreReported(@TempDir Path dir) throws Exception {
        Path meteodatos = root.resolve("metsos/meteodatos");
        // Only the generator and SQL files are copied, without config.properties, so the first
        // call fails for missing settings.
        for (String file : new String[] { "sqlGenerators.properties", "$ObservationInstance.sql", "$Observes.sql", "$ObservationParameters.sql" }) {
            Files.copy(meteodatos.resolve(file), dir.resolve(file));
        }
        Utils.path = dir + "/";
        try {
            assertThrows(NoApplicableCodeException.class, () -> getObservationById("a#M202401011000_1"));
            // A config.properties is then added whose url points to an empty H2 database, so the
            // SQL fails on missing tables and is again reported as NoApplicableCodeException.
            Files.writeString(dir.resolve("config.properties"), Files.readString(meteodatos.resolve("config.properties"))
                    .replaceAll("(?m)^url=.*$", "url=jdbc:h2:mem:vacia"));
            assertThrows(NoApplicableCodeException.class, () -> getObservationById("a#M202401011000_1"));
        } finally {
            // Utils.path is restored so that later tests read the shared configuration again.
            Utils.path = meteodatos + "/";
        }
    }
}
