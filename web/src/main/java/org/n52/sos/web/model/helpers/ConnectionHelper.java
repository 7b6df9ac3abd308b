/*
 * Builds a BeanConexion from a config.properties file. The no-argument overload reads from the
 * shared Utils.path, and the other overload reads from the directory it is given, falling back to
 * the apps_config_path system property. Most settings come from that file, but the password comes
 * from the metsos Configuration, under meteodatos/ or plataformas/ depending on the path. Any
 * failure while reading yields null instead of an exception, except an IOException thrown when the
 * stream is closed.
 */
package org.n52.sos.web.model.helpers;

import es.zentetec.amtega.transversal.configuration.Configuration;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.invoke.MethodHandles;
import java.util.Properties;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.n52.sos.ds.hibernate.BeanConexion;
import org.n52.sos.ds.hibernate.Utils;

public class ConnectionHelper {

    /////////////////////////////////////////////////////////////////////////////
    //    ATTRIBUTES 
    private static final Logger LOGGER = LogManager.getLogger(MethodHandles.lookup().lookupClass());
    private static ConnectionHelper instance;

    private ConnectionHelper() {}

    /**
     * Creates the single instance on the first call; it keeps no per-call state, so each call to
     * getPropertiesValues works only on its arguments.
     */
    public static ConnectionHelper getInstance() {
        if (instance == null) {
            instance = new ConnectionHelper();
        }
        return instance;
    }

    public BeanConexion getPropertiesValues() throws IOException {
        return getPropertiesValues(Utils.path);
    }

    /**
     * Lee la configuración de conexión del directorio indicado, sin pasar por la ruta compartida
     * Utils.path que otras peticiones pueden cambiar a la vez.
     */
    public BeanConexion getPropertiesValues(String path) throws IOException {
        BeanConexion beanConexion = new BeanConexion();
        FileInputStream inputStream = null;
        try {
            Properties prop = new Properties();
            String propFileName = "config.properties";
            
            LOGGER.info("******************* propFileName: "+propFileName);
            LOGGER.info("******************* path: "+path);
            LOGGER.info("******************* System.getenv('apps_config_path'): "+ System.getenv("apps_config_path"));
            LOGGER.info("******************* System.getproperty('apps_config_path'): "+ System.getProperty("apps_config_path"));
            
            // A null path falls back to <apps_config_path>/metsos/meteodatos/. If that property is
            // also unset, path stays null and the file name becomes "nullconfig.properties";
            // opening it fails, so the method returns null.
            if ( path == null ){
                String aux = System.getProperty("apps_config_path");
                if ( aux != null ){
                    path = aux + "/metsos/meteodatos/";
                }
            }
            
            // The file name is appended directly, so path must end with a separator:
            // "/cfg/metsos/meteodatos/" gives "/cfg/metsos/meteodatos/config.properties".
            String propPath = path + propFileName;
            
            inputStream = new FileInputStream(propPath);

            if (inputStream != null) {
                prop.load(inputStream);
            } else {
                throw new FileNotFoundException("property file '" + propFileName + "' not found in the classpath");
            }

            String configDirectory = "meteodatos/";
            // Example: a path ending in "metsos/plataformas/" selects
            // "plataformas/config.properties" for the password lookup; any other path uses
            // "meteodatos/config.properties".
            if ( path.contains("plataformas") ) {
                configDirectory = "plataformas/";
            }

            Configuration amtegaConfiguration = Configuration.build("metsos", new String[]{ configDirectory + propFileName });
            
            String clase = prop.getProperty("class");
            String url = prop.getProperty("url");
            String user = prop.getProperty("user");
            // Only the password is read from the Configuration. The other seven values come from
            // the file loaded above, and a missing key leaves the matching field null.
            String password = amtegaConfiguration.getProperty("password");
            String adapterURL = prop.getProperty("adapterURL");
            String sampledFeature = prop.getProperty("sampledFeature");
            String sampledFeatureType = prop.getProperty("sampledFeatureType");
            String beginDate = prop.getProperty("beginDate");

            beanConexion.setClase(clase);
            beanConexion.setUrl(url);
            beanConexion.setUser(user);
            beanConexion.setPassword(password);
            beanConexion.setAdapterURL(adapterURL);
            beanConexion.setSampledFeature(sampledFeature);
            beanConexion.setSampledFeatureType(sampledFeatureType);
            beanConexion.setBeginDate(beginDate);
        } catch (Exception e) {
            LOGGER.catching(e);
            // Sin configuración no hay conexión: los llamantes devuelven null
            beanConexion = null;
        } finally {
            if (inputStream != null) {
                // Runs after both success and failure; an IOException from close is not caught, so
                // it leaves the method even though other errors become null.
                inputStream.close();
            }
        }
        
        return beanConexion;
    }
    
}
