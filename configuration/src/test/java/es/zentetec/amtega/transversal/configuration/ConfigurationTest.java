/*
 * Exercises Configuration.build against properties files in a temporary apps_config_path tree. The
 * tests cover these behaviours: the order of the named files decides which value wins; a
 * ServiceLoader source overrides the files; "classpath:" names and the default <code>.properties
 * file are read; typed getters parse their value or fall back; "{cipher}" values and
 * app.contrasinal are decrypted with <code>.semilla; and the derived paths end in the application
 * code. Each test gets a fresh temp root. The path system properties are set before each test and
 * cleared after it because build reads them.
 */
package es.zentetec.amtega.transversal.configuration;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import es.zentetec.amtega.transversal.cipher.CipherUtils;
import es.zentetec.amtega.transversal.configuration.exception.PropertiesSourceNotAvailableException;
import es.zentetec.amtega.transversal.configuration.exception.UndefinedConfigurationParametersException;
import es.zentetec.amtega.transversal.configuration.exception.UndefinedSystemPropertyException;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ConfigurationTest {

    @TempDir
    Path root;

    private Path appDir;

    @BeforeEach
    void paths() throws Exception {
        appDir = Files.createDirectories(root.resolve("app1"));
        // build also needs apps_cert_path; buildFailsWithoutCodeFileOrPaths clears it to show the
        // failure.
        System.setProperty("apps_config_path", root.toString());
        System.setProperty("apps_cert_path", root.toString());
        // base.properties holds one value per typed getter, "mal.entero" for the parse failure,
        // and "sobrescrita", which the registered source replaces.
        write("base.properties", "orden=base\nsolo.base=1\nsobrescrita=fichero\nentero=42\nlargo=9000000000\n"
                + "decimal=2.5\nbooleano=TRUE\nmal.entero=x\n");
        write("override.properties", "orden=override\n");
    }

    @AfterEach
    void clear() {
        System.clearProperty("apps_config_path");
        System.clearProperty("apps_cert_path");
        // Only pathsEndWithTheApplicationCode sets apps_data_path; clearing it here keeps it from
        // leaking into later tests.
        System.clearProperty("apps_data_path");
    }

    private void write(String name, String content) throws Exception {
        Files.writeString(appDir.resolve(name), content);
    }

    @Test
    void buildsFromTheConfigPathInTheCallersOrder() {
        Configuration config = Configuration.build("app1", "base.properties", "override.properties");
        assertEquals("override", config.getProperty("orden"));
        assertEquals("1", config.getProperty("solo.base"));
        // Reversing the file order flips the winner, so a later file overrides an earlier one. A
        // single comma-separated argument behaves like separate arguments.
        assertEquals("base", Configuration.build("app1", "override.properties", "base.properties").getProperty("orden"));
        assertEquals("override", Configuration.build("app1", "base.properties, override.properties").getProperty("orden"));
    }

    @Test
    void registeredSourcesAreMergedAfterTheFiles() {
        Configuration config = Configuration.build("app1", "base.properties");
        assertEquals("si", config.getProperty("fuente.registrada"));
        // The file value "fichero" is replaced by "fuente" from RegisteredPropertiesSource, so
        // registered sources take precedence over files.
        assertEquals("fuente", config.getProperty("sobrescrita"));
    }

    @Test
    void buildsFromTheClasspathAndTheDefaultFile() throws Exception {
        assertEquals("classpath", Configuration.build("app1", "classpath:classpath-app.properties").getProperty("origen"));

        write("app1.properties", "origen=defecto\n");
        // With null and empty file names, build falls back to app1.properties in the application
        // directory.
        assertEquals("defecto", Configuration.build("app1", null, "").getProperty("origen"));
    }

    @Test
    void typedGettersParseOrFallBack() {
        Configuration config = Configuration.build("app1", "base.properties");
        assertEquals(42, config.getProperty("entero", 0));
        assertEquals(7, config.getProperty("falta", 7));
        // 9000000000 is beyond int range, so it is read through the long overload.
        assertEquals(9000000000L, config.getProperty("largo", 0L));
        assertEquals(2.5, config.getProperty("decimal", 0.0));
        // Upper-case "TRUE" still parses as true.
        assertTrue(config.getProperty("booleano", false));
        assertFalse(config.getProperty("falta", false));
        assertEquals("x", config.getProperty("falta", "x"));
        // A key that exists but cannot be parsed throws NumberFormatException; the default is used
        // only when the key is missing.
        assertThrows(NumberFormatException.class, () -> config.getProperty("mal.entero", 0));
    }

    @Test
    void cipherValuesAreDecryptedWithTheSeedFile() throws Exception {
        String key = CipherUtils.generateKey();
        // "secreto" carries the {cipher} prefix, while app.contrasinal holds bare ciphertext that
        // getPassword still has to decrypt.
        write("app.properties", "secreto={cipher}" + CipherUtils.encrypt("valor", key) + "\napp.usuario=u\n"
                + "app.contrasinal=" + CipherUtils.encrypt("clave", key) + "\n");
        Files.writeString(appDir.resolve("app1.semilla"), key);

        Configuration config = Configuration.build("app1", "app.properties");
        assertEquals("valor", config.getProperty("secreto"));
        // getProperties must expose the decrypted value too, not the stored ciphertext.
        assertEquals("valor", config.getProperties().get("secreto"));
        assertEquals("u", config.getUsername());
        assertEquals("clave", config.getPassword());
    }

    @Test
    void seedFileIsReadFromTheClasspath() throws Exception {
        // The root holds only clase.properties and no clase.semilla. The seed therefore has to
        // come from the test resources folder, whose path contains spaces.
        String key = Files.readString(Path.of("src/test/ruta con espacios/clase.semilla")).trim();
        Files.createDirectories(root.resolve("clase"));
        Files.writeString(root.resolve("clase/clase.properties"), "secreto={cipher}" + CipherUtils.encrypt("valor", key) + "\n");

        assertEquals("valor", Configuration.build("clase").getProperty("secreto"));
    }

    @Test
    void cipherValuesFailWithoutSeedFile() throws Exception {
        write("app.properties", "secreto={cipher}00ff\nplano=texto\n");

        Configuration config = Configuration.build("app1", "app.properties");
        assertEquals("texto", config.getProperty("plano"));
        // Without a seed file build still succeeds and plain values still work. Only reading the
        // encrypted key fails, with IllegalStateException.
        assertThrows(IllegalStateException.class, () -> config.getProperty("secreto"));
    }

    @Test
    void pathsEndWithTheApplicationCode() {
        System.setProperty("apps_data_path", "datos");
        Configuration config = Configuration.build("app1", "base.properties");
        // Each path is the system property, a separator, the code and a trailing separator. For
        // example "datos" gives "datos/app1/". The log path's property is never set, so getLogPath
        // throws.
        assertEquals(root + File.separator + "app1" + File.separator, config.getConfigPath());
        assertEquals("datos" + File.separator + "app1" + File.separator, config.getDataPath());
        assertThrows(UndefinedSystemPropertyException.class, config::getLogPath);
    }

    @Test
    void buildFailsWithoutCodeFileOrPaths() {
        // An empty code fails before any file is read, whereas a missing named file fails as an
        // unavailable source.
        assertThrows(UndefinedConfigurationParametersException.class, () -> Configuration.build("", "base.properties"));
        assertThrows(PropertiesSourceNotAvailableException.class, () -> Configuration.build("app1", "no-existe.properties"));
        System.clearProperty("apps_cert_path");
        assertThrows(UndefinedSystemPropertyException.class, () -> Configuration.build("app1", "base.properties"));
    }
}
