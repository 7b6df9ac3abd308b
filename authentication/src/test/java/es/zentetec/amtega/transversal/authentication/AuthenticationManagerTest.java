/*
 * Runs AuthenticationManager and the LDAP provider against an in-process directory server loaded
 * from a generated LDIF file, covering login, account lookup, the dummy provider and the merging
 * of several providers. The directory is started once before all tests and stopped after them.
 * Every manager is built from the same base properties plus optional key/value overrides, so each
 * test depends on the port and entries that startDirectory sets up. The user table includes two
 * entries sharing one account name and names containing LDAP filter characters, so that matching
 * edge cases can be checked.
 */
package es.zentetec.amtega.transversal.authentication;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import es.zentetec.amtega.transversal.authentication.exception.AccountNotFoundException;
import es.zentetec.amtega.transversal.authentication.exception.InvalidLoginCredentialsException;
import es.zentetec.amtega.transversal.authentication.exception.MultipleAccountsMatchException;
import es.zentetec.amtega.transversal.authentication.provider.impl.LDAPAuthenticationProviderImpl;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Properties;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import stubs.directory.DirectoryServer;

class AuthenticationManagerTest {

    private static DirectoryServer directory;

    @BeforeAll
    static void startDirectory(@TempDir Path dir) throws Exception {
        StringBuilder ldif = new StringBuilder("dn: dc=test\nobjectClass: domain\ndc: test\n");
        // Each pair is {cn, sAMAccountName}. The password becomes "clave-" plus the cn, so "dup1"
        // and "dup2" both answer to account name "dup" while keeping distinct passwords.
        String[][] users = { { "app", "app" }, { "jgarcia", "jgarcia" }, { "dup1", "dup" }, { "dup2", "dup" },
                { "star", "a*b" }, { "other", "axb" }, { "paren", "c(d" } };
        for (String[] user : users) {
            // Every entry gets employeeID 1, title Cargo and a mail built from the cn, which
            // findAccountReadsTheAttributes checks field by field.
            ldif.append("\ndn: cn=").append(user[0]).append(",dc=test\nobjectClass: user\nsAMAccountName: ")
                    .append(user[1]).append("\ngivenName: Nombre ").append(user[0])
                    .append("\nsn: Apellido\nmail: ").append(user[0]).append("@test.example\nemployeeID: 1")
                    .append("\ntitle: Cargo\nuserPassword: clave-").append(user[0]).append('\n');
        }
        Path file = dir.resolve("test.ldif");
        Files.writeString(file, ldif);
        // The port passed here is 0; ldapConfig reads the real one back through getPort instead of
        // assuming it.
        directory = DirectoryServer.start(file.toString(), 0);
    }

    @AfterAll
    static void stopDirectory() {
        directory.stop();
    }

    private static Properties ldapConfig() {
        Properties config = new Properties();
        config.setProperty("ldap.url", "ldap://localhost:" + directory.getPort() + "/dc=test");
        config.setProperty("ldap.principal.prefix", "TEST\\");
        config.setProperty(AuthenticationManager.APPLICATION_USERNAME, "app");
        config.setProperty(AuthenticationManager.APPLICATION_KEY_WORD, "clave-app");
        // Requests the extra attribute "title", which the account then exposes through
        // getProperty.
        config.setProperty("authentication.attributes", "title");
        return config;
    }

    /**
     * The varargs are read as alternating key and value. For example, manager("ldap.active",
     * "false") sets one property, and an odd count would fail on extra[i + 1].
     */
    private static AuthenticationManager manager(String... extra) {
        Properties config = ldapConfig();
        for (int i = 0; i < extra.length; i += 2) {
            config.setProperty(extra[i], extra[i + 1]);
        }
        return new AuthenticationManager(config);
    }

    @Test
    void loginChecksThePasswordAgainstTheDirectory() throws Exception {
        AuthenticationManager manager = manager();
        manager.login("jgarcia", "clave-jgarcia");

        InvalidLoginCredentialsException wrong = assertThrows(InvalidLoginCredentialsException.class,
                () -> manager.login("jgarcia", "otra"));
        // A wrong password is expected to surface the directory's own error text as the message
        // prefix.
        assertTrue(wrong.getMessage().startsWith("LDAP: Error de autenticación"), wrong.getMessage());
        // A blank password is rejected, and so is an unknown user who supplies another user's
        // valid password.
        assertThrows(InvalidLoginCredentialsException.class, () -> manager.login("jgarcia", " "));
        assertThrows(InvalidLoginCredentialsException.class, () -> manager.login("nadie", "clave-jgarcia"));
    }

    @Test
    void dummyProviderAcceptsWhatTheDirectoryRejects() throws Exception {
        // With the dummy provider on, a password that the directory rejects is still accepted,
        // even though LDAP stays active.
        manager("authentication.dummy", "true").login("jgarcia", "otra");

        // With LDAP switched off, the dummy provider alone returns an account whose usuario echoes
        // the requested name.
        Account account = manager("authentication.dummy", "true", "ldap.active", "false").findAccount("x");
        assertEquals("x", account.getUsuario());
    }

    @Test
    void loginWithNoActiveProviderFailsWithEmptyMessage() {
        InvalidLoginCredentialsException e = assertThrows(InvalidLoginCredentialsException.class,
                () -> manager("ldap.active", "false").login("jgarcia", "clave-jgarcia"));
        // When no provider is active, the failure carries an empty message rather than a
        // provider's text.
        assertEquals("", e.getMessage());
    }

    @Test
    void findAccountReadsTheAttributes() throws Exception {
        Account account = manager().findAccount("jgarcia");
        assertEquals("jgarcia", account.getUsuario());
        assertEquals("Nombre jgarcia", account.getNombre());
        assertEquals("Apellido", account.getApellidos());
        assertEquals("jgarcia@test.example", account.getCorreoElectronico());
        assertEquals("1", account.getDni());
        assertEquals("Cargo", account.getProperty("title"));

        // An unknown name reaches the caller as AccountNotFoundException once every provider has
        // failed to find it.
        assertThrows(AccountNotFoundException.class, () -> manager().findAccount("nadie"));
    }

    @Test
    void findAccountMatchesSpecialCharactersLiterally() throws Exception {
        // "*" and "(" must be matched literally: "a*b" has to find only the entry named "a*b", not
        // the "axb" entry that a wildcard would also match.
        assertEquals("a*b", manager().findAccount("a*b").getUsuario());
        assertEquals("c(d", manager().findAccount("c(d").getUsuario());
    }

    @Test
    void twoEntriesWithOneNameAreNotAnAccount() {
        LDAPAuthenticationProviderImpl provider = new LDAPAuthenticationProviderImpl();
        provider.setup(ldapConfig());
        // Two entries with one name make the lookup fail, both on the provider directly and
        // through the manager, instead of picking one of them.
        assertThrows(MultipleAccountsMatchException.class, () -> provider.findAccount("dup"));
        assertThrows(MultipleAccountsMatchException.class, () -> manager().findAccount("dup"));
    }

    @Test
    void findAccountsJoinsProvidersAndSkipsOneThatFails() throws Exception {
        // findAccounts takes a filter expression. With both providers active, two accounts come
        // back and the first is the LDAP one.
        List<Account> both = manager("authentication.dummy", "true").findAccounts("sAMAccountName=jgarcia");
        assertEquals(2, both.size());
        assertEquals("jgarcia", both.get(0).getUsuario());

        // "(((" is not a valid LDAP filter, so that provider's failure is skipped and only the
        // dummy provider's account, echoing the filter as usuario, is returned.
        List<Account> dummyOnly = manager("authentication.dummy", "true").findAccounts("(((");
        assertEquals(1, dummyOnly.size());
        assertEquals("(((", dummyOnly.get(0).getUsuario());
    }
}
