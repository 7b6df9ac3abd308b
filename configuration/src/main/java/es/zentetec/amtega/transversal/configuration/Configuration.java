package es.zentetec.amtega.transversal.configuration;

import es.zentetec.amtega.transversal.cipher.CipherEngine;
import es.zentetec.amtega.transversal.cipher.CipherUtils;
import es.zentetec.amtega.transversal.configuration.environment.EnvironmentVariables;
import es.zentetec.amtega.transversal.configuration.exception.UndefinedConfigurationParametersException;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Properties;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The Class Configuration. Permite gestionar la configuración de una aplicación.
 */
public final class Configuration {

	/** Logger. */
	private static final Logger LOGGER = LoggerFactory.getLogger(Configuration.class);
	
	/** Sufijo de los ficheros de semilla. */
	private static final String KEY_FILE_SUFFIX = ".semilla";
	
	/** Key usuario. */
	private static final String KEY_APP_USERNAME = "app.usuario";
	
	/** Key contraseña. */
	private static final String KEY_APP_KEYWORD = "app.contrasinal";
	
	/** Código de la aplicación. */	
	private final String applicationCode;
	
	/** Propiedades de configuración. */
	private final Properties properties;
	
	/** Nombre del fichero de la semilla. */
	private final String keyFileName;

	/** Componente que maneja los cifrados. */
	private final CipherEngine cipherEngine;

	/**
	 * Constructor.
	 * 
	 * @param appCode
	 *            El código de aplicación.
	 * @param resources
	 *            Recursos que contienen las properties.
	 */
	private Configuration(final String appCode, final String... resources) {
		this.applicationCode = appCode;
		// Both fields must be set before createCipherEngine runs, since it reads keyFileName and
		// builds the cert path from applicationCode. For code "app1" the seed file is
		// "app1.semilla".
		this.keyFileName = applicationCode.concat(KEY_FILE_SUFFIX);
		
		// Motor de cifrado
		this.cipherEngine = createCipherEngine();	
										
		// The loader is rooted at the config path, which already ends with the application code
		// and a separator.
		final PropertiesLoader loader = new PropertiesLoader(getConfigPath());		

		final Collection<PropertiesSource> sources = new ArrayList<>();

		// Each entry may itself be a comma-separated list of files. Sources are applied in
		// collection order and later ones overwrite keys of earlier ones, so the ServiceLoader
		// sources added below win over these files.
		for (final String resource : resources) {
			final Properties props = loader.load(resource);
			sources.add(new SimplePropertiesSource(props));
		}

		// Añadimos las fuentes registradas mediante ServiceLoader
		sources.addAll(PropertiesSourceRegistry.getInstance().getPropertiesSources());

		// Creamos las properties propiamente dichas
		this.properties = new EncryptedAwareProperties(sources, cipherEngine);
	}

	/**
	 * Devuelve el código de la aplicación.
	 * 
	 * @return Código de la aplicación.
	 */
	public String getApplicationCode() {
		return applicationCode;
	}

	/**
	 * Devuelve las properties.
	 * 
	 * @return Las properties.
	 */
	public Properties getProperties() {
		return properties;
	}

	/**
	 * Devuelve la propiedad con la key indicada.
	 *
	 * @param key
	 *            Key de la propiedad.
	 * @return Valor de la propiedad.
	 */
	public String getProperty(final String key) {
		return getProperties().getProperty(key);
	}
	
	/**
	 * Devuelve la propiedad con la key indicada desencriptada.
	 *
	 * @param key
	 *            Key de la propiedad.
	 * @return Valor de la propiedad.
	 * 
	 * @deprecated El cifrado y descifrado será realizado por la implementación que se utilice
	 *             de la interfaz <code>Properties</code>  
	 */
	@Deprecated
	public String getEncryptedProperty(final String key) {
		// Throws whenever no engine was created, even if the stored value is plain text.
		if (cipherEngine == null) {
			
			final IllegalStateException ex = new IllegalStateException(
					"No se puede desencriptar la propiedad '" + key + "' ya que el motor de cifrado no está correctamente configurado");
			
			LOGGER.error("Error al desencriptar propiedad '{}': motor no inicializado, verificar correcto aprovisionamiento del fichero semilla '{}'", 
					key, keyFileName, ex);			
	
			throw ex;
		}
		
		// Values stored with the {cipher} prefix already come back decrypted from the properties
		// node; this step only decrypts values the engine itself recognises as encrypted.
		String value = properties.getProperty(key);
		
		if (value != null) {
			value = value.trim();
			
			if (cipherEngine.isEncrypted(value)) {
				value = cipherEngine.decrypt(value);
			} 
		}
		
		return value;
	}	
	
	/**
	 * Obtener propiedad única a partir de una clave y un valor por defecto.
	 * @param key Clave
	 * @param defaultValue Valor por defecto
	 * @return Propiedad en formato string
	 */
	public String getProperty(final String key, final String defaultValue) {
		return getProperties().getProperty(key, defaultValue);
	}

	/**
	 * Obtener propiedad única a partir de una clave y un valor por defecto.
	 * @param key Clave
	 * @param defaultValue Valor por defecto
	 * @return Propiedad en formato boolean
	 */
	public boolean getProperty(final String key, boolean defaultValue) {
		// The default applies only when the key is absent; any stored text other than "true",
		// ignoring case, gives false.
		return Boolean.parseBoolean(getProperty(key, String.valueOf(defaultValue)));
	}

	/**
	 * Obtener propiedad única a partir de una clave y un valor por defecto.
	 * @param key Clave
	 * @param defaultValue Valor por defecto
	 * @return Propiedad en formato int
	 */
	public int getProperty(final String key, int defaultValue) {
		// The default applies only when the key is absent; a stored value that is not a valid int
		// throws NumberFormatException.
		return Integer.parseInt(getProperty(key, String.valueOf(defaultValue)));
	}

	/**
	 * Obtener propiedad única a partir de una clave y un valor por defecto.
	 * @param key Clave
	 * @param defaultValue Valor por defecto
	 * @return Propiedad en formato long
	 */
	public long getProperty(final String key, long defaultValue) {
		// As with int, a malformed stored value throws instead of falling back to the default.
		return Long.parseLong(getProperty(key, String.valueOf(defaultValue)));
	}
	
	/**
	 * Obtener propiedad única a partir de una clave y un valor por defecto.
	 * @param key Clave
	 * @param defaultValue Valor por defecto
	 * @return Propiedad en formato double
	 */
	public double getProperty(final String key, double defaultValue) {
		// As with int, a malformed stored value throws instead of falling back to the default.
		return Double.parseDouble(getProperty(key, String.valueOf(defaultValue)));
	}
	
	/**
	 * Devuelve el usuario de la aplicación especificado en la propiedad
	 * {@link #KEY_APP_USERNAME}
	 *
	 * @return El usuario.
	 */
	public String getUsername() {
		return getProperty(KEY_APP_USERNAME);
	}

	/**
	 * Devuelve la contraseña de la aplicación especificada en la propiedad
	 * {@link #KEY_APP_KEYWORD}
	 *
	 * @return La contraseña.
	 */
	public String getPassword() {
		// Goes through getEncryptedProperty, so this throws when no seed file was found, even for
		// a plain-text password.
		return getEncryptedProperty(KEY_APP_KEYWORD);
	}

	/**
	 * Devuelve la ruta de configuración.
	 * 
	 * @return La ruta de configuración.
	 */
	public String getConfigPath() {
		// Example: root "/etc/conf" and code "app1" give "/etc/conf/app1/" where the separator is
		// "/".
		return buildPath(EnvironmentVariables.getConfigPath());
	}

	/**
	 * Devuelve la ruta de log.
	 *
	 * @return La ruta de log.
	 */
	public String getLogPath() {
		return buildPath(EnvironmentVariables.getLogPath());
	}

	/**
	 * Devuelve la ruta temporal.
	 *
	 * @return La ruta temporal.
	 */
	public String getTempPath() {
		return buildPath(EnvironmentVariables.getTempPath());
	}

	/**
	 * Devuelve la ruta de datos.
	 * 
	 * @return La ruta de datos.
	 */
	public String getDataPath() {
		return buildPath(EnvironmentVariables.getDataPath());
	}

	/**
	 * Devuelve la ruta de resources.
	 * 
	 * @return La ruta de resources.
	 */
	public String getResourcesPath() {
		return buildPath(EnvironmentVariables.getResourcesPath());
	}

	/**
	 * Devuelve la ruta de los certificados.
	 * 
	 * @return La ruta los certificados.
	 */
	public String getCertPath() {
		return buildPath(EnvironmentVariables.getCertPath());
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		return new StringBuilder(applicationCode)
				.append(":")
				.append(properties.toString())
				.toString();
	}

	/**
	 * Método estático que construye una instancia de <code>Configuration</code> desde los parámetros
	 * indicados.
	 * 
	 * @param appCode Código de aplicación
	 * @param resources Ficheros de configuración
	 * @return Instancia inicializada de Configuration
	 * @throws UndefinedConfigurationParametersException en caso de que el código de aplicación no
	 *             esté presente
	 */
	public static Configuration build(final String appCode, final String... resources) {

		// Only null and "" are rejected; a blank code such as " " is accepted.
		if (appCode == null || "".equals(appCode)) {
			LOGGER.error("No se ha definido el código de aplicación");
			throw new UndefinedConfigurationParametersException("applicationCode");
		}

		final String[] validResources = cleanResources(resources);

		// When every resource is null or empty the default file is used, e.g. "app1.properties"
		// for code "app1", looked up in the config path.
		if (validResources.length == 0) {

			final String defaultConfigFile = appCode.concat(".properties");

			LOGGER.debug("No se han indicado recursos de configuración, se utiliza el fichero por defecto: {}",
					defaultConfigFile);

			return new Configuration(appCode, defaultConfigFile);
		} else {
			return new Configuration(appCode, validResources);
		}
	}

	/**
	 * Devuelve un array con los recursos válidos de los indicados como parámetro.
	 * Se eliminan los nulos, los vacíos y los duplicados.
	 * 
	 * @param resources
	 *            Array con los posibles recursos, puede contener nulos.
	 * @return Array con los recursos válidos sin repetir.
	 */
	private static String[] cleanResources(final String... resources) {
		// A LinkedHashSet drops duplicates and keeps the caller's order, so when two files share a
		// key the later one wins.
		final Set<String> validResources = new LinkedHashSet<>();

		if (resources != null) {
			for (String string : resources) {
				if (string != null && !string.isEmpty()) {
					validResources.add(string);
				}
			}
		}

		return validResources.toArray(new String[0]);
	}
	
	/**
	 * Crea el motor de cifrado a partir del fichero de semilla, buscándolo primero en la ruta de
	 * certificados y después en el classpath.
	 * 
	 * @return El motor de cifrado, o null si no se encuentra el fichero de semilla
	 */
	private CipherEngine createCipherEngine() {
		// Creamos el motor para cifrado		
		final File keyFile = new File(getCertPath().concat(keyFileName));
		
		try {
			// A seed file that exists but cannot be read fails construction instead of falling
			// back to the classpath.
			if (keyFile.exists()) {
				LOGGER.debug("Recuperando fichero de semilla: {}", keyFile);
				
				return CipherUtils.createCipher(keyFile);	
			} 
		} catch (Exception e) {
			LOGGER.error("No se puede leer el fichero de semilla {}", keyFile, e);		
			throw new IllegalStateException("No se puede leer el fichero de semilla", e);
		}
		
		// The leading "/" makes the name relative to the classpath root rather than to this
		// class's package.
		final URL keyFileFromClasspath = Configuration.class.getResource("/".concat(keyFileName));
		
		if (keyFileFromClasspath != null) {
			LOGGER.debug("Recuperando fichero de semilla en classpath: {}", keyFileFromClasspath);
			
			// Se lee como recurso: puede estar dentro de un jar o en una ruta con espacios
			try (InputStream in = keyFileFromClasspath.openStream()) {
				return CipherUtils.createCipher(new String(in.readAllBytes(), StandardCharsets.UTF_8).replaceAll(" |\\r|\\n", ""));
			} catch (IOException e) {
				LOGGER.error("No se puede leer el fichero de semilla {}", keyFileFromClasspath, e);
				throw new IllegalStateException("No se puede leer el fichero de semilla", e);
			}
		}
		
		LOGGER.warn("No se ha encontrado fichero de semilla '{}', no es posible descifrar propiedades con valores cifrados de aplicación '{}'",
				keyFileName, applicationCode);

		// A missing seed file does not stop construction; encrypted values fail only when they are
		// read.
		return null;
	}

	/**
	 * Construye una ruta a partir de la ruta raíz indicada y el código de la aplicación
	 * 
	 * @param rootPath Ruta raíz
	 * @return La ruta construida
	 */
	private String buildPath(final String rootPath) {
		// A separator is added only where missing, so the result always ends with one;
		// createCipherEngine relies on that to append the seed file name directly. Example:
		// "/opt/conf/" and "app1" give "/opt/conf/app1/".
		final boolean isDirectory = rootPath.endsWith(File.separator);
		final boolean endsWithSlash = applicationCode.endsWith(File.separator);

		final String dir = (isDirectory) ? "" : File.separator;
		final String slash = (endsWithSlash) ? "" : File.separator;

		return rootPath.concat(dir).concat(applicationCode).concat(slash);
	}
}
