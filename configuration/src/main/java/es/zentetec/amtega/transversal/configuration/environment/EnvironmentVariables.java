package es.zentetec.amtega.transversal.configuration.environment;

/**
 * Acceso a las variables de entorno de la aplicación a través del proveedor
 * registrado.
 */
public final class EnvironmentVariables {

    private EnvironmentVariables() {
    }

    /**
     * @return ruta base de logs
     */
    public static String getLogPath() {
        // Each getter returns the provider's value unchanged. With the system-property fallback,
        // an undefined path property throws UndefinedSystemPropertyException instead of returning
        // null.
        return getProvider().getLogPath();
    }

    /**
     * @return ruta base de certificados
     */
    public static String getCertPath() {
        return getProvider().getCertPath();
    }

    /**
     * @return ruta base de configuración
     */
    public static String getConfigPath() {
        return getProvider().getConfigPath();
    }

    /**
     * @return ruta base de recursos
     */
    public static String getResourcesPath() {
        return getProvider().getResourcesPath();
    }

    /**
     * @return ruta base de unha ruta temporal
     */
    public static String getTempPath() {
        return getProvider().getTempPath();
    }

    /**
     * @return ruta base da data
     */
    public static String getDataPath() {
        return getProvider().getDataPath();
    }

    /**
     * Devuelve el entorno de ejecución.
     * 
     * @return entorno de ejecución
     */
    public static String getEnvironment() {
        return getProvider().getEnvironment();
    }

    /**
     * Devuelve el nombre de la instancia del servidor.
     * 
     * @return nombre de la instancia del servidor
     */
    public static String getServerName() {
        return getProvider().getServerName();
    }

    /**
     * The registry picks its provider once, during its own class initialisation, so every getter
     * here sees the same provider for the life of the class.
     */
    private static EnvironmentVariablesProvider getProvider() {
        return EnvironmentVariablesProviderRegistry.getInstance().getProvider();
    }
}
