/*
 * Authenticates users and looks up accounts against an LDAP directory through JNDI. Every
 * operation opens its own context with connect and closes it in a finally block: login binds with
 * the user's own credentials and succeeds if the bind does, while searches bind with the
 * application credentials from the manager's configuration. Search results are turned into
 * AccountImpl maps, one per entry. setup must run before use, because the URL, search base,
 * requested attributes and application credentials all come from it; the manager calls it before
 * every operation.
 */
package es.zentetec.amtega.transversal.authentication.provider.impl;

import es.zentetec.amtega.transversal.authentication.Account;
import es.zentetec.amtega.transversal.authentication.AuthenticationManager;
import es.zentetec.amtega.transversal.authentication.exception.AccountNotFoundException;
import es.zentetec.amtega.transversal.authentication.exception.CommunicationException;
import es.zentetec.amtega.transversal.authentication.exception.InvalidLoginCredentialsException;
import es.zentetec.amtega.transversal.authentication.exception.MethodResponseException;
import es.zentetec.amtega.transversal.authentication.exception.MultipleAccountsMatchException;
import es.zentetec.amtega.transversal.authentication.provider.AuthenticationProvider;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.naming.AuthenticationException;
import javax.naming.Context;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.OperationNotSupportedException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.DirContext;
import javax.naming.directory.InitialDirContext;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public final class LDAPAuthenticationProviderImpl implements AuthenticationProvider {

    private static final Logger LOGGER = LogManager.getLogger(LDAPAuthenticationProviderImpl.class);

    private static final String EMPTY = "";

    /**
     * Comma-separated extra attribute names, added after the defaults rather than replacing them.
     */
    private static final String KEY_ATRIBUTOS = "authentication.attributes";

    private static final String KEY_LDAP_URL = "ldap.url";

    private static final String KEY_PRINCIPAL_PREFIX = "ldap.principal.prefix";

    /**
     * Always requested, because these are the names the AccountImpl getters read.
     */
    private static final String[] DEFAULT_ATTRIBUTES = new String[] { AccountImpl.USUARIO, AccountImpl.NOMBRE,
            AccountImpl.APELLIDOS, AccountImpl.EMAIL, AccountImpl.DNI };

    private static final String KEY_SEARCH_CONTEXT = "ldap.search.context";

    /**
     * When the key is absent the provider stays active.
     */
    private static final String LDAP_ACTIVE = "ldap.active";

    /**
     * The Java literal is ZENTETEC followed by a single backslash. It is prepended to every bind user
     * name.
     */
    private static final String DEFAULT_PRINCIPAL_PREFIX = "ZENTETEC\\";

    private static final int DEFAULT_PRIORITY = 100;

    /**
     * Used only for search binds; a blank value makes every search fail in connect.
     */
    private String appUsername;

    private String appPassword;

    private String[] searchAttributes = DEFAULT_ATTRIBUTES;

    /**
     * Null until a configuration containing ldap.url reaches setup.
     */
    private String providerUrl;

    private String principalPrefix = DEFAULT_PRINCIPAL_PREFIX;

    /**
     * Base of every search; empty means the search starts at the entry the URL itself names.
     */
    private String searchContext = EMPTY;

    /**
     * True before any setup, matching the default setup applies when ldap.active is absent.
     */
    private boolean active = true;

    /**
     * A successful bind is the whole check; the context is closed straight away and no account
     * data is read.
     */
    @Override
    public void login(String username, String password) throws InvalidLoginCredentialsException, CommunicationException {
        DirContext ctx = null;
        try {
            ctx = connect(username, password);
        } catch (AuthenticationException e) {
            LOGGER.error("Error de autenticación en LDAP", e);
            // Covers rejected binds and the blank name or password refused by connect, so the
            // manager moves on to the next provider.
            throw new InvalidLoginCredentialsException("Error de autenticación", e);
        } catch (OperationNotSupportedException e) {
            LOGGER.error("Error de operación no soportada en LDAP", e);
            throw new InvalidLoginCredentialsException("Operación no soportada", e);
        } catch (NamingException e) {
            LOGGER.error("Error de conexión a LDAP con usuario: {}", username, e);
            // Other directory errors leave the manager's login loop, which catches only
            // InvalidLoginCredentialsException.
            throw new CommunicationException("Error de LDAP", e);
        } finally {
            // ctx is still null when connect threw; close ignores null.
            close(ctx);
        }
    }

    /**
     * Builds an equality filter from the escaped name and demands exactly one match: none gives
     * AccountNotFoundException, two or more give MultipleAccountsMatchException.
     */
    @Override
    public Account findAccount(String username)
            throws AccountNotFoundException, MultipleAccountsMatchException, CommunicationException {
        List<Account> accounts = findAccounts(AccountImpl.USUARIO + "=" + escapeFilterValue(username));

        if (accounts.isEmpty()) {
            throw new AccountNotFoundException("Cuenta no encontrada para usuario: " + username);
        }

        if (accounts.size() > 1) {
            throw new MultipleAccountsMatchException("Se han encontrado varias cuentas para usuario: " + username);
        }

        return accounts.get(0);
    }

    /**
     * Escapa los caracteres especiales de un valor usado en un filtro LDAP
     *
     * @param value Valor a escapar
     * @return Valor escapado
     */
    private static String escapeFilterValue(String value) {
        // Null passes through unchanged.
        if (value == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        // Each filter metacharacter becomes a backslash and two hex digits: "a*b(" becomes
        // "a\2ab\28", so the name can only match literally.
        for (char c : value.toCharArray()) {
            switch (c) {
                case '\\':
                    sb.append("\\5c");
                    break;
                case '*':
                    sb.append("\\2a");
                    break;
                case '(':
                    sb.append("\\28");
                    break;
                case ')':
                    sb.append("\\29");
                    break;
                case '\0':
                    sb.append("\\00");
                    break;
                default:
                    sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * The query is used as a raw LDAP filter, unescaped. Any NamingException, including the
     * blank-credential refusal from connect, becomes an unchecked MethodResponseException.
     */
    @Override
    public List<Account> findAccounts(String query) throws CommunicationException {
        DirContext ctx = null;
        try {
            ctx = connect(appUsername, appPassword);

            SearchControls constraints = new SearchControls();
            // Searches the base entry and the whole tree beneath it.
            constraints.setSearchScope(SearchControls.SUBTREE_SCOPE);
            // Limits each result to the default and configured attributes.
            constraints.setReturningAttributes(searchAttributes);

            NamingEnumeration<SearchResult> answer = ctx.search(searchContext, query, constraints);

            List<Account> accounts = getAccountList(answer);

            return Collections.unmodifiableList(accounts);

        } catch (NamingException e) {
            LOGGER.warn("Error recuperando de cuentas: {}", query, e);
            throw new MethodResponseException("Error recuperando información de cuentas: " + query, e);
        } finally {
            // Runs on success too, after the results have been copied into the list, so the
            // returned accounts do not depend on the open context.
            close(ctx);
        }
    }

    /**
     * Copies every search result into a fresh attribute map and wraps it as an account, keeping
     * the results in the order the directory returned them.
     */
    private List<Account> getAccountList(NamingEnumeration<SearchResult> searchResults) throws NamingException {
        List<Account> accountsList = new ArrayList<>();

        // Por cada resultado
        while (searchResults.hasMoreElements()) {
            Map<String, Object> accountAttrs = new HashMap<>();

            Attributes attrs = searchResults.next().getAttributes();

            // Itera sobre los atributos del resultado devuelto
            NamingEnumeration<? extends Attribute> values = attrs.getAll();
            while (values.hasMore()) {
                // Obtiene el nombre del atributo
                Attribute attr = values.next();
                String key = attr.getID();

                // A single value is stored as the raw object; any other count becomes a read-only
                // set of strings, and an attribute with no values gives an empty set.
                if (attr.size() == 1) {
                    // Si un atributo unicamente tiene un valor recupera este
                    accountAttrs.put(key, attr.get());
                } else {
                    // Se recuperan todos los valores del atributo
                    Collection<String> attrValues = getAttributeCollection(attr);
                    accountAttrs.put(key, Collections.unmodifiableCollection(attrValues));
                }
            }

            accountsList.add(AccountImpl.build(accountAttrs));
        }

        return accountsList;
    }

    /**
     * Obtiene los valores de un atributo
     *
     * @param attribute Atributo
     * @return Valores del atributo
     * @throws NamingException Cuando ocurre un error al recuperar los valores
     */
    private Collection<String> getAttributeCollection(Attribute attribute) throws NamingException {
        // A HashSet drops duplicate values and does not keep the directory's order.
        Collection<String> attrValues = new HashSet<>();
        for (int i = 0; i < attribute.size(); i++) {
            attrValues.add((String) attribute.get(i));
        }
        return attrValues;
    }

    /**
     * Crea una conexión a LDAP.
     *
     * @param username Nombre de usuario
     * @param password Contraseña
     * @return Contexto LDAP
     * @throws NamingException Si se produce un error creando el contexto
     */
    private DirContext connect(String username, String password) throws NamingException {
        // Values made only of spaces are refused as well; both checks throw
        // AuthenticationException so login reports bad credentials.
        if (username == null || username.trim().isEmpty()) {
            throw new AuthenticationException("No se ha indicado un nombre de usuario");
        }

        if (password == null || password.trim().isEmpty()) {
            throw new AuthenticationException("No se ha indicado una contraseña válida");
        }

        Map<String, String> env = new HashMap<>();
        env.put(Context.INITIAL_CONTEXT_FACTORY, "com.sun.jndi.ldap.LdapCtxFactory");
        env.put(Context.PROVIDER_URL, providerUrl);
        env.put(Context.SECURITY_AUTHENTICATION, "simple");
        // The prefix is prepended to the bare name: with prefix "DOM\" and user "ana" the bind
        // name is "DOM\ana".
        env.put(Context.SECURITY_PRINCIPAL, principalPrefix + username);
        env.put(Context.SECURITY_CREDENTIALS, password);

        // InitialDirContext takes a Hashtable, so the map is copied into one.
        return new InitialDirContext(new Hashtable<>(env));
    }

    /**
     * Cierra una conexión a LDAP
     *
     * @param ctx Conexión a cerrar
     */
    private void close(DirContext ctx) {
        // Close failures are only logged, so they never replace the result or exception of the
        // operation.
        if (ctx != null) {
            try {
                ctx.close();
            } catch (NamingException e) {
                LOGGER.error("Error cerrando conexión a LDAP", e);
            }
        }
    }

    /**
     * Application credentials and search base fall back to empty strings on every call, while
     * attributes, URL and prefix keep their earlier values when their keys are missing.
     */
    @Override
    public void setup(Properties config) {
        this.appUsername = config.getProperty(AuthenticationManager.APPLICATION_USERNAME, EMPTY);
        this.appPassword = config.getProperty(AuthenticationManager.APPLICATION_KEY_WORD, EMPTY);
        this.searchContext = config.getProperty(KEY_SEARCH_CONTEXT, EMPTY);
        // Boolean.valueOf is true only for "true" in any case, so a value such as "yes"
        // deactivates the provider.
        this.active = Boolean.valueOf(config.getProperty(LDAP_ACTIVE, Boolean.TRUE.toString()));

        if (config.containsKey(KEY_ATRIBUTOS)) {
            // "cn, ou" has its spaces removed and is split into cn and ou, which follow the five
            // defaults for seven names in all. The list is rebuilt from the defaults each time, so
            // repeated calls do not keep adding names.
            if (!config.getProperty(KEY_ATRIBUTOS).isEmpty()) {
                String[] attrs = config.getProperty(KEY_ATRIBUTOS).replaceAll(" ", "").split(",");
                List<String> extraAttributes = new ArrayList<>(Arrays.asList(DEFAULT_ATTRIBUTES));
                extraAttributes.addAll(Arrays.asList(attrs));
                this.searchAttributes = extraAttributes.toArray(new String[0]);
            }
        }

        if (config.containsKey(KEY_LDAP_URL)) {
            // Without the key the previous URL stays, or null if none was ever set.
            this.providerUrl = config.getProperty(KEY_LDAP_URL);
        }

        if (config.containsKey(KEY_PRINCIPAL_PREFIX)) {
            this.principalPrefix = config.getProperty(KEY_PRINCIPAL_PREFIX);
        }
    }

    @Override
    public boolean isActive() {
        return active;
    }

    @Override
    public int getPriority() {
        return DEFAULT_PRIORITY;
    }

    @Override
    public String getIdentifier() {
        // Appears before each provider's message when the manager reports failed logins.
        return "LDAP";
    }

}
