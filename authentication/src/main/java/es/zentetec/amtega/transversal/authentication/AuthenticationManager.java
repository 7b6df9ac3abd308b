package es.zentetec.amtega.transversal.authentication;

import es.zentetec.amtega.transversal.authentication.exception.AccountNotFoundException;
import es.zentetec.amtega.transversal.authentication.exception.CommunicationException;
import es.zentetec.amtega.transversal.authentication.exception.InvalidLoginCredentialsException;
import es.zentetec.amtega.transversal.authentication.exception.MethodResponseException;
import es.zentetec.amtega.transversal.authentication.exception.MultipleAccountsMatchException;
import es.zentetec.amtega.transversal.authentication.provider.AuthenticationProvider;
import es.zentetec.amtega.transversal.authentication.provider.AuthenticationProviderRegistry;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Properties;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Gestor de autenticación.<br>
 * <br>
 * La configuración del gestor puede crearse a partir de un objeto Properties.<br>
 * 
 * La configuración de los parámetros específicos para cada proveedor se indican en los {@link AuthenticationProvider proveedores}<br>
 * 
 * <ul>
 * <li>{@link AuthenticationManager#APPLICATION_USERNAME authentication.app.username}: Nombre de usuario de la aplicación (opcional).</li>
 * <li>{@link AuthenticationManager#APPLICATION_KEY_WORD authentication.app.password}: Contraseña de la aplicación (opcional).</li>
 * </ul>
 * 
 * <br>
 * Ejemplo:
 * 
 * <pre>
 * {
 *     &#064;code
 *     Properties config = new Properties();
 * 
 *     config.setProperty(AuthenticationManager.APPLICATION_USERNAME, "usuario_app");
 *     config.setProperty(AuthenticationManager.APPLICATION_KEY_WORD, "&lt;password&gt;");
 * 
 *     AuthenticationManager authManager = new AuthenticationManager(config);
 * 
 *     try {
 *         authManager.login("username", "password");
 *     } catch (InvalidLoginCredentialsException e) {
 *     }
 * }
 * </pre>
 *
 */
public final class AuthenticationManager {

    /**
     * Registro compartido por todas las instancias del gestor.
     */
    private static final Logger LOGGER = LogManager.getLogger(AuthenticationManager.class);

    /** Nombre de usuario de la aplicación usado para la búsqueda de cuentas. */
    public static final String APPLICATION_USERNAME = "authentication.app.username";

    /** Contraseña de la aplicación usada para la búsqueda de cuentas. */
    public static final String APPLICATION_KEY_WORD = "authentication.app.password";

    /** Configuración de la plataforma */
    private Properties config = new Properties();

    /**
     * Constructor del gestor de autenticación
     */
    public AuthenticationManager() {
    }

    /**
     * Constructor del gestor de autenticación
     *
     * @param config Configuración de la componente
     */
    public AuthenticationManager(Properties config) {
        this();
        setConfiguration(config);
    }

    /**
     * Asigna la configuración al gestor
     *
     * @param config Configuración
     */
    public void setConfiguration(Properties config) {
        // A null configuration is ignored and the previous one is kept. That is an empty
        // Properties if none was ever set.
        if (config != null) {
            this.config = config;
        }
    }

    /**
     * Comprueba las credenciales de usuario
     *
     * @param username Nombre de usuario
     * @param password Contraseña del usuario
     * @throws InvalidLoginCredentialsException Si las credenciales no son válidas
     * @throws CommunicationException Si hay un error de comunicación
     */
    public void login(String username, String password) throws InvalidLoginCredentialsException, CommunicationException {
        // Holds one entry per provider that rejected the credentials, so the final exception names
        // every provider that failed.
        StringBuilder builder = new StringBuilder();

        Collection<AuthenticationProvider> providers = getProviders();

        // Providers are tried in registry order, lowest priority value first. The first one that
        // accepts the credentials ends the call.
        for (AuthenticationProvider provider : providers) {
            try {
                // A CommunicationException is not caught here, so it stops the loop and later
                // providers are never tried.
                provider.login(username, password);
                return;
            } catch (InvalidLoginCredentialsException e) {
                builder.append(provider.getIdentifier()).append(": ").append(e.getMessage());

                if (e.getCause() != null) {
                    builder.append(" - ").append(e.getCause().getMessage());
                }

                LOGGER.warn("Error de autenticación {}", builder.toString(), e);
            }
        }

        // Reached when every active provider rejected the login. If no provider is active, the
        // message is empty.
        throw new InvalidLoginCredentialsException(builder.toString());
    }

    /**
     * Obtiene una cuenta de usuario
     *
     * @param username Nombre de usuario
     * @return Cuenta del usuario
     * @throws AccountNotFoundException Si no se ha encontrado la cuenta del usuario
     * @throws MultipleAccountsMatchException Si se ha encontrado más de una cuenta
     * @throws CommunicationException Si hay un error de comunicación
     */
    public Account findAccount(String username)
            throws AccountNotFoundException, MultipleAccountsMatchException, CommunicationException {

        Collection<AuthenticationProvider> providers = getProviders();

        // Kept so an ambiguous name is reported as such if no later provider finds the account
        MultipleAccountsMatchException multipleAccounts = null;

        for (AuthenticationProvider provider : providers) {
            // The first provider that returns an account wins. MethodResponseException is
            // unchecked and not caught, so it escapes this method.
            try {
                return provider.findAccount(username);
            } catch (AccountNotFoundException e) {
                LOGGER.warn("Error recuperando cuenta de usuario: {} ", username, e);
            } catch (MultipleAccountsMatchException e) {
                LOGGER.warn("Múltiples cuentas de usuario: {} ", username, e);
                multipleAccounts = e;
            }
        }

        if (multipleAccounts != null) {
            throw multipleAccounts;
        }

        throw new AccountNotFoundException("No se ha encontrado la cuenta de usuario");
    }

    /**
     * Busca cuentas que cumplan una consulta
     * 
     * @param query Consulta para obtener las cuentas
     * @return Lista de cuentas que coinciden con la consulta
     * @throws CommunicationException Si hay un error de comunicación
     */
    public List<Account> findAccounts(String query) throws CommunicationException {
        List<Account> accounts = new ArrayList<>();

        Collection<AuthenticationProvider> providers = getProviders();

        for (AuthenticationProvider provider : providers) {
            try {
                // Results from all providers are concatenated and duplicates are not removed. A
                // provider that throws MethodResponseException adds nothing, and the remaining
                // providers still run.
                accounts.addAll(provider.findAccounts(query));
            } catch (MethodResponseException e) {
                LOGGER.warn("El proveedor {} no acepta la consulta: {}", provider.getIdentifier(), query, e);
            }
        }

        // With no active providers, or every provider failing, this is an empty read-only list.
        return Collections.unmodifiableList(accounts);
    }

    /**
     * Obtiene los proveedores de autenticación activos
     * 
     * @return Proveedores de autenticación activos
     */
    private Collection<AuthenticationProvider> getProviders() {
        // The registry hands out shared instances, so setup overwrites any configuration another
        // manager applied to them. Because setup runs on every call, a new setConfiguration takes
        // effect on the next operation.
        Collection<AuthenticationProvider> availableProviders = AuthenticationProviderRegistry.getInstance()
                .getProviders();

        Collection<AuthenticationProvider> providers = new ArrayList<>();

        for (AuthenticationProvider provider : availableProviders) {
            provider.setup(config);
            if (provider.isActive()) {
                providers.add(provider);
            }
        }

        return providers;
    }

}
