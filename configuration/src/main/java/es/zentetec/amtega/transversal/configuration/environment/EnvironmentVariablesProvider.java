package es.zentetec.amtega.transversal.configuration.environment;

/**
 * Interfaz para los servicios que nos permiten obtener las variables de entorno
 * 
 * <p>
 * Las variables de entorno de la aplicación (rutas de trabajo, entorno de
 * ejecución y servidor) pueden ser obtenidas de diferentes formas más allá de
 * a través de propiedades del sistema.
 * 
 * <p>
 * Esta interfaz define los métodos que cualquier servicio capaz de obtener las
 * variables de entorno de la aplicación debe contemplar.
 */
public interface EnvironmentVariablesProvider {

    /**
     * @return ruta base de logs
     */
    String getLogPath();

    /**
     * @return ruta base de certificados
     */
    String getCertPath();

    /**
     * @return ruta base de configuración
     */
    String getConfigPath();

    /**
     * @return ruta base de recursos
     */
    String getResourcesPath();

    /**
     * @return ruta base de unha ruta temporal
     */
    String getTempPath();

    /**
     * @return ruta base da data
     */
    String getDataPath();

    /**
     * Devuelve el entorno de ejecución.
     * 
     * @return entorno de ejecución
     */
    String getEnvironment();

    /**
     * Devuelve el nombre de la instancia del servidor.
     * 
     * @return nombre de la instancia o cadena vacía ("") si no lo encuentra
     */
    String getServerName();

    /**
     * Devuelve la prioridad de la implementación.
     * 
     * <p>
     * Entenderemos que las implementaciones con menor número de prioridad
     * (mayor peso) son las que nos van a permitir obtener de manera más fiable
     * las variables de entorno de la aplicación (rutas de trabajo, entorno de
     * ejecución y servidor) por lo que a misma funcionalidad cuanto mayor sea
     * su peso y, por ende, menor el número de prioridad, mayor será el
     * reconocimiento de ese servicio.
     * 
     * @return int: prioridad de la implementación
     */
    int getPriority();

}
