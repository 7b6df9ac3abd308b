/*
 * Groups static helpers into nested classes. Configuration loads a classpath properties file once,
 * when the class is initialized, and reads the application code and a configuration-file name from
 * it. It then builds one shared configuration object, and every getter delegates to it.
 * Authentication, on first use, copies all configuration properties, swaps in the decrypted
 * authentication password when decryption succeeds, and builds one shared authentication manager.
 * Cipher only forwards to CipherUtils.
 */
package es.zentetec.amtega.transversal.utils;

import es.zentetec.amtega.transversal.authentication.Account;
import es.zentetec.amtega.transversal.authentication.AuthenticationManager;
import es.zentetec.amtega.transversal.authentication.exception.AccountNotFoundException;
import es.zentetec.amtega.transversal.authentication.exception.CommunicationException;
import es.zentetec.amtega.transversal.authentication.exception.InvalidLoginCredentialsException;
import es.zentetec.amtega.transversal.authentication.exception.MultipleAccountsMatchException;
import es.zentetec.amtega.transversal.cipher.CipherUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Clase para englobar distintas utilidades generales
 */
public final class BaseUtils {

  private static final Logger LOGGER = LoggerFactory.getLogger(BaseUtils.class);

  /**
   * The leading slash makes Class.getResourceAsStream look from the classpath root, not from this
   * class's package.
   */
  private static final String PROPERTIES = "/amtega-common-configuration.properties";

  static {
    LOGGER.debug("Inicializando librería de utilidades");
  }

  private BaseUtils() {
  }

  /**
   * Utilidades para la gestión de la configuración de la aplicación
   */
  public static final class Configuration {

    /**
     * Set once in the static block below and read by every getter, so it cannot change after the
     * class is initialized.
     */
    private static es.zentetec.amtega.transversal.configuration.Configuration config;

    static {
      Properties properties = new Properties();
      InputStream in = null;
      try {
        in = BaseUtils.class.getResourceAsStream(PROPERTIES);
        // getResourceAsStream returns null for a missing resource, so this turns that case into an
        // IOException that the catch below handles.
        if (in == null) {
          throw new FileNotFoundException(PROPERTIES);
        }
        properties.load(in);
      } catch (IOException e) {
        // The error is logged and not rethrown, so initialization goes on with whatever was
        // loaded. If nothing was loaded, both lookups below return null.
        LOGGER.error("Error cargando fichero de configuración: '{}'", PROPERTIES, e);
      } finally {
        if (in != null) {
          try {
            in.close();
          } catch (Exception e) {
            LOGGER.error("Error al leer el fichero de configuración", e);
          }
        }
      }

      // Only these two keys are read from the bootstrap file. All other settings come from the
      // configuration built below.
      String appCode = properties.getProperty("app.code");
      String resources = properties.getProperty("configuration.file");

      // The array holds exactly one entry: the value of configuration.file, which may be null if
      // the key or file was missing.
      config = es.zentetec.amtega.transversal.configuration.Configuration.build(appCode,
          new String[] {resources});
    }

    private Configuration() {
    }

    public static String getApplicationCode() {
      return config.getApplicationCode();
    }

    public static Properties getProperties() {
      return config.getProperties();
    }

    public static String getProperty(String key) {
      return config.getProperty(key);
    }

    public static String getProperty(String key, String defaultValue) {
      return config.getProperty(key, defaultValue);
    }

    public static boolean getProperty(String key, boolean defaultValue) {
      return config.getProperty(key, defaultValue);
    }

    public static int getProperty(String key, int defaultValue) {
      return config.getProperty(key, defaultValue);
    }

    public static long getProperty(String key, long defaultValue) {
      return config.getProperty(key, defaultValue);
    }

    public static double getProperty(String key, double defaultValue) {
      return config.getProperty(key, defaultValue);
    }

    public static String getUsername() {
      return config.getUsername();
    }

    public static String getPassword() {
      return config.getPassword();
    }

    public static String getConfigPath() {
      return config.getConfigPath();
    }

    public static String getLogPath() {
      return config.getLogPath();
    }

    public static String getTempPath() {
      return config.getTempPath();
    }

    public static String getDataPath() {
      return config.getDataPath();
    }

    public static String getResourcesPath() {
      return config.getResourcesPath();
    }

    public static String getCertPath() {
      return config.getCertPath();
    }

    @Deprecated
    public static String getEncryptedProperty(String key) {
      return config.getEncryptedProperty(key);
    }

    @Deprecated
    public static boolean isPropertyEncrypted(String key) {
      // A missing key is reported as not encrypted without trying to decrypt it.
      String value = getProperty(key);
      if (value == null) {
        return false;
      }
      try {
        // Decryption is used as the test, and its result is thrown away. Any exception, for
        // example from a plain value such as "secret", makes this return false.
        config.getEncryptedProperty(key);
        return true;
      } catch (Exception e) {
        LOGGER.trace(String.format("No se puede desencriptar propiedad %s: no está encriptada",
            key), e);
        return false;
      }
    }

    @Override
    public String toString() {
      return config.toString();
    }
  }

  /**
   * Utilidades para la autenticación de usuarios
   */
  public static final class Authentication {

    private static AuthenticationManager auth;

    static {
      Properties cfg = new Properties();
      // The entries are put into a fresh Properties, so replacing the password below changes only
      // cfg and not the shared configuration.
      cfg.putAll(Configuration.getProperties());
      // Calling into Configuration makes its static block run first if it has not already, so cfg
      // is never built before the configuration exists.
      if (Configuration.isPropertyEncrypted("authentication.app.password")) {
        try {
          // The value is decrypted a second time here, because isPropertyEncrypted keeps nothing
          // from its own attempt.
          cfg.put("authentication.app.password",
              Configuration.getEncryptedProperty("authentication.app.password"));
        } catch (Exception e) {
          // On failure cfg keeps the stored, undecrypted value, and the manager is still built
          // with it.
          LOGGER.warn("Error al descifrar contraseña de autenticación ({})",
              "authentication.app.password", e);
        }
      }
      // This single manager is shared by all callers for the life of the class.
      auth = new AuthenticationManager(cfg);
    }

    private Authentication() {
    }

    /**
     * Static synchronized methods all lock the Authentication class object, so login and both
     * lookups never run at the same time on the shared manager.
     */
    public synchronized static void login(String username, String password)
        throws InvalidLoginCredentialsException, CommunicationException {
      auth.login(username, password);
    }

    public synchronized static Account findAccount(String username)
        throws AccountNotFoundException, MultipleAccountsMatchException, CommunicationException {
      return auth.findAccount(username);
    }

    public synchronized static List<Account> findAccounts(String query)
        throws CommunicationException {
      return auth.findAccounts(query);
    }

  }

  /**
   * 
   * @deprecated Utilice la clase {@link es.zentetec.amtega.transversal.cipher.CipherUtils}
   */
  @Deprecated
  public static final class Cipher {

    private Cipher() {
    }

    /**
     * Every method in this class passes its arguments unchanged to the method of the same name in
     * CipherUtils.
     */
    public static String generateKey() {
      return CipherUtils.generateKey();
    }

    public static String encrypt(String text, String key) {
      return CipherUtils.encrypt(text, key);
    }

    public static String encrypt(String text, File keyFile) {
      return CipherUtils.encrypt(text, keyFile);
    }

    public static String decrypt(String encrypted, String key) {
      return CipherUtils.decrypt(encrypted, key);
    }

    public static String decrypt(String encrypted, File keyFile) {
      return CipherUtils.decrypt(encrypted, keyFile);
    }

  }

}
