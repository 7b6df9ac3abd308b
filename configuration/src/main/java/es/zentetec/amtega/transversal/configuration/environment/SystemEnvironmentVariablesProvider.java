package es.zentetec.amtega.transversal.configuration.environment;

import es.zentetec.amtega.transversal.configuration.exception.UndefinedSystemPropertyException;

import java.util.Arrays;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Implementación del servicio que nos permite obtener las variables de entorno
 * a partir de la cual obtendremos las rutas de trabajo (logs, certificados,
 * temporales, etc.) del servidor, así como el entorno de ejecución y el nombre
 * del servidor al que pertenece.
 * 
 * <p>
 * La implementación de menor prioridad nos permite obtener dichas variables a
 * través de las propiedades del sistema.
 * 
 * <p>
 * En el caso de haber varias implementaciones, se selecciona siempre la más
 * fiable.
 */
final class SystemEnvironmentVariablesProvider implements EnvironmentVariablesProvider {

    /**
     * Messages are logged under the interface's logger name, not this class's.
     */
    private static final Logger LOGGER = LoggerFactory.getLogger(EnvironmentVariablesProvider.class);

    private static final String APPS_LOG_PATH = "apps_log_path";
    private static final String APPS_CERT_PATH = "apps_cert_path";
    private static final String APPS_CONFIG_PATH = "apps_config_path";
    private static final String APPS_RESOURCE_PATH = "apps_resource_path";
    private static final String APPS_TEMP_PATH = "apps_temp_path";
    private static final String APPS_DATA_PATH = "apps_data_path";
    private static final String APPS_ENVIRONMENT = "apps_env";
    private static final String JBOSS_SERVER_NAME = "jboss.server.name";
    private static final String WL_SERVER_NAME = "weblogic.Name";
    private static final String TOMCAT_SERVER_NAME = "tomcat.name";
    /**
     * Lookup order for the server name: the first key with a non-empty value wins, and later keys
     * are not read.
     */
    private static final String[] SERVER_NAME = { JBOSS_SERVER_NAME, WL_SERVER_NAME, TOMCAT_SERVER_NAME };

    /**
     * El servicio que accede a las propiedades del sistema tiene prioridad 100.
     */
    private static final int PRIORITY = 100;

    /*
     * (non-Javadoc)
     * 
     * @see es.zentetec.amtega.transversal.configuration.environment.EnvironmentVariablesProvider#getLogPath()
     */
    @Override
    public String getLogPath() {
        // There is no default for any path. Every path getter and getEnvironment throw if their
        // property is not defined.
        return getValue(APPS_LOG_PATH);
    }

    /*
     * (non-Javadoc)
     * 
     * @see es.zentetec.amtega.transversal.configuration.environment.EnvironmentVariablesProvider#getCertPath()
     */
    @Override
    public String getCertPath() {
        return getValue(APPS_CERT_PATH);
    }

    /*
     * (non-Javadoc)
     * 
     * @see es.zentetec.amtega.transversal.configuration.environment.EnvironmentVariablesProvider#getConfigPath()
     */
    @Override
    public String getConfigPath() {
        return getValue(APPS_CONFIG_PATH);
    }

    /*
     * (non-Javadoc)
     * 
     * @see es.zentetec.amtega.transversal.configuration.environment.EnvironmentVariablesProvider#getResourcesPath()
     */
    @Override
    public String getResourcesPath() {
        return getValue(APPS_RESOURCE_PATH);
    }

    /*
     * (non-Javadoc)
     * 
     * @see es.zentetec.amtega.transversal.configuration.environment.EnvironmentVariablesProvider#getTempPath()
     */
    @Override
    public String getTempPath() {
        return getValue(APPS_TEMP_PATH);
    }

    /*
     * (non-Javadoc)
     * 
     * @see es.zentetec.amtega.transversal.configuration.environment.EnvironmentVariablesProvider#getDataPath()
     */
    @Override
    public String getDataPath() {
        return getValue(APPS_DATA_PATH);
    }

    /*
     * (non-Javadoc)
     * 
     * @see es.zentetec.amtega.transversal.configuration.environment.EnvironmentVariablesProvider#getEnvironment()
     */
    @Override
    public String getEnvironment() {
        return getValue(APPS_ENVIRONMENT);
    }

    /*
     * (non-Javadoc)
     * 
     * @see es.zentetec.amtega.transversal.configuration.environment.EnvironmentVariablesProvider#getServerName()
     */
    @Override
    public String getServerName() {
        // Unlike getValue, an empty value is skipped here, and a missing name is not an error.
        // After all keys fail, a warning is logged and "" is returned, as the interface documents.
        for (final String key : SERVER_NAME) {
            final String property = System.getProperty(key);
            if (hasValue(property)) {
                return property;
            }
        }

        // Logs the whole key list, e.g. "[jboss.server.name, weblogic.Name, tomcat.name]".
        LOGGER.warn("La propiedad de sistema para nombre de servidor '{}' no está definida", Arrays.toString(SERVER_NAME));
        return "";
    }

    /*
     * (non-Javadoc)
     * 
     * @see es.zentetec.amtega.transversal.configuration.environment.EnvironmentVariablesProvider#getPriority()
     */
    @Override
    public int getPriority() {
        // This number is only compared when this class is itself found by ServiceLoader. As the
        // fallback, it is used without comparison.
        return PRIORITY;
    }

    /**
     * Devuelve el valor de la clave especificada.
     *
     * @param key
     *            clave de la propiedad que queremos recuperar.
     *
     * @return {@code key}: valor de la propiedad señalada.
     */
    private String getValue(final String key) {
        // Only null counts as undefined; an empty string is returned as is. The error is logged
        // before the unchecked exception is thrown.
        final String property = System.getProperty(key);
        if (property == null) {
            LOGGER.error("La propiedad de sistema '{}' no está definida", key);
            throw new UndefinedSystemPropertyException("La propiedad de sistema " + key + " no está definida");
        }
        return property;
    }

    /**
     * Comprueba si la {@code property} informada es nula o vacía.
     * 
     * @param property
     *            propiedad de sistema que queremos revisar.
     * @return {@code true} propiedad con valor; {@code false} propiedad sin
     *         valor.
     */
    private boolean hasValue(final String property) {
        // A whitespace-only value still counts as having a value.
        return property != null && !"".equals(property);
    }

}
