/*
 * Shared string constants: the role names that AuthorizationServiceImpl prefixes with "ROLE_", the
 * property key for the API-key secret, a configuration file name, the anonymous user name and
 * database codes.
 */
package org.n52.sos.web.model.helpers;

public class Constants {

    public static String ROLE_USER = "USER";
    public static String ROLE_ADMIN = "ADMIN";
    // Propiedad de meteodatos/config.properties con el secreto de firma de las claves de API
    public static final String LONG_PHRASE_PROPERTY = "apiKeySecret";
    public static String INTERVALOS_CONFIG_FILENAME = "intervalos-config.properties";

    public static final String ANONYMOUS_USER = "anonymous";

    /**
     * Each of the two databases has a display name and a matching code; BBDD_UNKNOWN_NAME has no
     * code.
     */
    public static class RestriccionesCodes {

        public static String BBDD_METEODATOS_NAME = "MeteoDatos";
        public static String BBDD_METEODATOS_CODE = "bbdd.meteodatos";

        public static String BBDD_PLATAFORMAS_NAME = "Plataformas";
        public static String BBDD_PLATAFORMAS_CODE = "bbdd.plataformas";

        public static String BBDD_UNKNOWN_NAME = "Unknown";
    }

}
