/*
 * Tests BaseUtils' configuration, authentication and cipher facades against a throw-away setup.
 * Before the test, a directory server starts and a temporary root gets an application folder
 * holding a generated key file and a properties file in which one value and the application
 * password are encrypted with that key. The two system properties then point the facade at that
 * root. The one test reads the properties back, logs an account in against the directory, and
 * round-trips a freshly generated key.
 */
package es.zentetec.amtega.transversal.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import es.zentetec.amtega.transversal.authentication.exception.InvalidLoginCredentialsException;
import es.zentetec.amtega.transversal.cipher.CipherUtils;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import stubs.directory.DirectoryServer;

class BaseUtilsTest {

    private static DirectoryServer directory;

    @BeforeAll
    static void configure(@TempDir Path root) throws Exception {
        directory = DirectoryServer.start(null, 0);
        String key = CipherUtils.generateKey();
        Path app = Files.createDirectories(root.resolve("fachada"));
        Files.writeString(app.resolve("fachada.semilla"), key);
        // The ldap.url takes its port from getPort instead of the 0 passed to start, so it names
        // the port the server actually serves on.
        Files.writeString(app.resolve("fachada.properties"), "nombre=Fachada\n"
                + "mensaje={cipher}" + CipherUtils.encrypt("oculto", key) + "\n"
                + "ldap.url=ldap://localhost:" + directory.getPort() + "/" + directory.getBaseDN() + "\n"
                + "authentication.app.username=svc-ejemplo\n"
                + "authentication.app.password={cipher}" + CipherUtils.encrypt("Aplicacion.2026", key) + "\n");
        // Both paths name the temporary root that holds the fachada folder written above.
        System.setProperty("apps_config_path", root.toString());
        System.setProperty("apps_cert_path", root.toString());
    }

    @AfterAll
    static void stop() {
        directory.stop();
    }

    @Test
    void configurationAuthenticationAndCipherWorkThroughTheFacade() throws Exception {
        // The test expects the application code to equal the folder name.
        assertEquals("fachada", BaseUtils.Configuration.getApplicationCode());
        assertEquals("Fachada", BaseUtils.Configuration.getProperty("nombre"));
        // The stored value is encrypted, but getProperty is expected to return the plain text, and
        // isPropertyEncrypted is false for a key that is absent.
        assertEquals("oculto", BaseUtils.Configuration.getProperty("mensaje"));
        assertTrue(BaseUtils.Configuration.isPropertyEncrypted("mensaje"));
        assertFalse(BaseUtils.Configuration.isPropertyEncrypted("falta"));

        BaseUtils.Authentication.login("mlopez", "Secreto.2");
        // A wrong password must throw instead of returning quietly.
        assertThrows(InvalidLoginCredentialsException.class, () -> BaseUtils.Authentication.login("mlopez", "mal"));
        assertEquals("87654321X", BaseUtils.Authentication.findAccount("mlopez").getDni());
        // findAccounts takes a raw directory filter, and exactly one entry should match it.
        assertEquals(1, BaseUtils.Authentication.findAccounts("sAMAccountName=jgarcia").size());

        // This is a new key, not the seed-file key, so the round trip holds for any generated key.
        String key = BaseUtils.Cipher.generateKey();
        assertEquals("texto", BaseUtils.Cipher.decrypt(BaseUtils.Cipher.encrypt("texto", key), key));
    }
}
