/*
 * Test provider that, once enabled by configuration, treats every login as valid and fabricates an
 * account for any name. Each fabricated account uses the given name as its user name and the same
 * fixed values for every other field.
 */
package es.zentetec.amtega.transversal.authentication.provider.impl;

import es.zentetec.amtega.transversal.authentication.Account;
import es.zentetec.amtega.transversal.authentication.exception.AccountNotFoundException;
import es.zentetec.amtega.transversal.authentication.exception.CommunicationException;
import es.zentetec.amtega.transversal.authentication.exception.InvalidLoginCredentialsException;
import es.zentetec.amtega.transversal.authentication.provider.AuthenticationProvider;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

public final class DummyAuthenticationProviderImpl implements AuthenticationProvider {

    /**
     * Inactive until setup reads a true flag, so the manager skips this provider by default.
     */
    private boolean active = false;

    private static final int DEFAULT_PRIORITY = 100;

    @Override
    public void login(String username, String password) throws InvalidLoginCredentialsException, CommunicationException {
        // Acepta cualquier credencial sin comprobarla
    }

    @Override
    public Account findAccount(String username) throws AccountNotFoundException {
        // Devuelve una cuenta generada con los valores que se indique.
        return createAccount(username);
    }

    /**
     * Only "true", in any letter case, enables it; a missing key or any other value disables it.
     * The manager calls this before each operation, so the flag follows its latest configuration.
     */
    @Override
    public void setup(Properties config) {
        // Obtiene la configuración del proveedor
        this.active = Boolean.parseBoolean(config.getProperty("authentication.dummy", Boolean.FALSE.toString()));
    }

    /**
     * The query string becomes the user name unchanged, so any filter yields exactly one account.
     */
    @Override
    public List<Account> findAccounts(String username) throws CommunicationException {
        // Devuelve una lista de una cuenta generada con los valores que se indique.
        return Collections.singletonList(createAccount(username));
    }

    /**
     * A new map per call, wrapped read-only by build, so returned accounts share no state.
     */
    private Account createAccount(String username) {
        Map<String, Object> attrs = new HashMap<>();
        attrs.put(AccountImpl.USUARIO, username);
        attrs.put(AccountImpl.NOMBRE, "Usuario");
        attrs.put(AccountImpl.APELLIDOS, "Apellido Apellido");
        attrs.put(AccountImpl.EMAIL, "usuario@correo.example");
        attrs.put(AccountImpl.DNI, "00000000A");
        return AccountImpl.build(attrs);
    }

    @Override
    public boolean isActive() {
        return active;
    }

    @Override
    public int getPriority() {
        // Equal to the LDAP provider's priority, so the order between the two comes from
        // ServiceLoader's discovery order.
        return DEFAULT_PRIORITY;
    }

    @Override
    public String getIdentifier() {
        return "dummy";
    }
}
