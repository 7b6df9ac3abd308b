/*
 * Read-only view of a directory entry's attributes, keyed by LDAP attribute name and read through
 * the Account getters, each of which maps to one fixed name such as sAMAccountName. Missing text
 * attributes read as an empty string rather than null.
 */
package es.zentetec.amtega.transversal.authentication.provider.impl;

import es.zentetec.amtega.transversal.authentication.Account;

import java.util.Collections;
import java.util.Map;

final class AccountImpl implements Account {

    private static final long serialVersionUID = -1536467600796530284L;

    private Map<String, Object> values;

    private static final String DEFAULT_VALUE = "";

    public static final String USUARIO = "sAMAccountName";

    public static final String NOMBRE = "givenName";

    public static final String APELLIDOS = "sn";

    public static final String EMAIL = "mail";

    public static final String DNI = "employeeID";

    public AccountImpl(Map<String, Object> attrs) {
        values = attrs;
    }

    @Override
    public String getUsuario() {
        return getProperty(USUARIO, String.class);
    }

    @Override
    public String getNombre() {
        return getProperty(NOMBRE, String.class);
    }

    @Override
    public String getApellidos() {
        return getProperty(APELLIDOS, String.class);
    }

    @Override
    public String getCorreoElectronico() {
        return getProperty(EMAIL, String.class);
    }

    @Override
    public String getDni() {
        return getProperty(DNI, String.class);
    }

    @Override
    public <T> T getProperty(String key, Class<T> type) {
        Object value = values.get(key);

        // A missing key asked for as String gives "", so an entry without mail makes
        // getCorreoElectronico return empty; asked for as Object it stays null. The cast is
        // unchecked, so the stored type is not verified here.
        return (value == null && type.equals(String.class)) ? (T) DEFAULT_VALUE : (T) value;
    }

    @Override
    public Object getProperty(String key) {
        return getProperty(key, Object.class);
    }

    @Override
    public String toString() {
        return values.toString();
    }

    /**
     * Factory used by the providers: wraps the map in an unmodifiable view, while the constructor
     * stores whatever map it is given.
     */
    public static Account build(Map<String, Object> attrs) {
        return new AccountImpl(Collections.unmodifiableMap(attrs));
    }
}
