package es.zentetec.amtega.transversal.configuration;

import es.zentetec.amtega.transversal.configuration.exception.PropertiesSourceNotAvailableException;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Properties;
import java.util.StringTokenizer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Carga las properties de las diferentes rutas en las que se quieran obtener.
 */
final class PropertiesLoader {
	
	/**
	 * Path base para recuperación de configuración desde classpath 
	 */
	public static final String CLASSPATH = "classpath:";	

	/** Logger. */
	private static final Logger LOGGER = LoggerFactory.getLogger(PropertiesLoader.class);

	/** Prefijo de fichero relativo. */
	private static final String DOT_SLASH = ".".concat(File.separator);

	/** Ruta base. */
	private final String rootPath;

	/**
	 * Constructor.
	 * 
	 * @param rootPath
	 *            La ruta base de búsqueda.
	 */
	public PropertiesLoader(final String rootPath) {
		this.rootPath = rootPath;
	}

	/**
	 * Carga las properties del recurso indicado.
	 * 
	 * @param resourceName Recurso que contiene las properties.
	 * @return Las properties cargadas.
	 */
	public Properties load(final String resourceName) {
		final Properties properties = new Properties();

		// String que permite definir los recursos separados por comas desde el parámetro resource
		final String cleanResourceName = String.valueOf(resourceName).replace(" ", "");
		// All spaces are removed, including inside names: "a.properties, b.properties" yields two
		// files. A null name becomes the text "null".
		final StringTokenizer tk = new StringTokenizer(cleanResourceName, ",");

		// Files in one list are merged in order, later keys overwriting earlier ones; a name with
		// no tokens yields empty properties.
		while (tk.hasMoreElements()) {
			final String resource = (String) tk.nextElement();

			try {
				final Properties props = loadPropertiesFile(resource);

				properties.putAll(props);
			} catch (PropertiesSourceNotAvailableException e) {
				LOGGER.error("Error cargando el fichero '{}'", resource, e);
				
				// One missing or unreadable file aborts the whole load.
				throw e;
			}
		}

		return properties;
	}

	/**
	 * Carga el fichero de properties
	 * 
	 * @param resourceName Recurso a cargar.
	 * 
	 * @return Las properties cargadas.
	 * 
	 * @throws PropertiesSourceNotAvailableException si no es posible cargar la fuente de propiedades.
	 */	
	private Properties loadPropertiesFile(final String resourceName) {
		final URL url = locateResource(resourceName);
		final Properties properties = new Properties();

		InputStream in = null;
		try {
			// Cargar el fichero de propiedades
			in = url.openStream();
			// Properties.load(InputStream) reads the file as ISO 8859-1.
			properties.load(in);
		} catch (Exception e) {
			throw new PropertiesSourceNotAvailableException(
					"Error leyendo fichero de configuración '" + resourceName + "'", e);
		} finally {
			// A failure to close is only logged and does not discard the loaded properties.
			try {
				if (in != null) {
					in.close();
				}
			} catch (IOException e) {
				LOGGER.error("Error cerrando recurso '{}'", resourceName, e);
			}
		}

		return properties;
	}
	
	/** Intenta recuperar el recurso. Si tiene el prefijo de classpath se busca en classpath; si no,
	 * se busca en el directorio de configuración y después en la ruta indicada.
	 * 
	 * @param resourceName nombre del recurso
	 * 
	 * @return La url del recurso
	 * 
	 * @throws PropertiesSourceNotAvailableException En caso que no se pueda acceder al recurso
	 */
	private URL locateResource(final String resourceName) {
		LOGGER.debug("Cargando fichero de configuración '{}'", resourceName);		
		
		URL url = null;
		
		// replace removes every occurrence of the prefix, not only the leading one.
		if (resourceName.trim().startsWith(CLASSPATH)) {
			url = locateInClasspath(resourceName.replace(CLASSPATH, ""));
		} else {
			// Buscamos inicialmente en el directorio de configuración
			url = locateInRootPath(resourceName);
			
			// Si no está en el directorio de configuración, realizamos la búsqueda en el path del fichero
			if (url == null) {
				// The name is taken as given, relative to the working directory or absolute; e.g.
				// "/x/a.properties" is not found under the root but is found here.
				url = locateInAbsolutePath(resourceName);
			}			
		}
		
		if (url == null) {
			throw new PropertiesSourceNotAvailableException("No se ha encontrado el fichero de configuración '" + resourceName + "'");
		}
		
		return url;
	}
	
	/** Intenta recuperar el recurso desde classpath 
	 * 
	 * @param resourceName nombre del recurso
	 * 
	 * @return La url del recurso
	 * 
	 * @throws PropertiesSourceNotAvailableException en caso que no se pueda obtener acceso al ClassLoader
	 */
	private URL locateInClasspath(final String resourceName) {
		LOGGER.debug("Buscando fichero en classpath: '{}'", resourceName);
		
		// No acepto absoluto
		final String fileName = (resourceName.startsWith("/")) ? resourceName.substring(1) : resourceName;
		
		// ClassLoader resource names never start with "/", hence the strip above. The calling
		// thread's context class loader is used, not this class's loader.
		final ClassLoader loader = Thread.currentThread().getContextClassLoader();
		
		if (loader == null) {
			throw new PropertiesSourceNotAvailableException("No se puede acceder al classloader");
		}
		
		return loader.getResource(fileName);
	}	
	
	/** Intenta recuperar el recurso desde la ruta raiz + el nombre del fichero
	 * 
	 * @param resourceName El nombre del recurso
	 * 
	 * @return La url del recurso
	 */	
	private URL locateInRootPath(final String resourceName) {
		final String path = buildPathFromRoot(resourceName);
		
		LOGGER.debug("Buscando fichero de configuración en '{}'", path);
		
		final File file = new File(path);
		
		try {
			if (file.exists()) {
				LOGGER.debug("Cargando fichero de configuración de ruta '{}'", file.getAbsolutePath());
				
				return file.toURI().toURL();
			} else {
				// Logged even when the fallback then finds the file.
				LOGGER.warn("No existe el fichero de configuración '{}' en el directorio de configuración '{}'", resourceName, rootPath);
			}
		} catch (MalformedURLException e) {
			LOGGER.error("Error inesperado cargando fichero de configuración '{}'", file.getAbsolutePath(), e);
		}
			
		return null;
	}	
	
	/**
	 * Intenta recuperar el recurso con el path indicado (puede ser relativo y absoluto)
	 * 
	 * @param resourceName Nombre del recurso a cargar
	 * @return La url del recurso, o null si no existe
	 */
	private URL locateInAbsolutePath(final String resourceName) {
		final File file = new File(resourceName);
		
		try {
			if (file.exists()) {
				LOGGER.warn("Encontrado fichero de configuración en '{}', cargándolo a modo de alternativa", file.getAbsolutePath());
					
				return file.toURI().toURL();
			}
		} catch (MalformedURLException e) {
			LOGGER.error("Error inesperado cargando fichero de configuración alternativo '{}'", file.getAbsolutePath(), e);
		}
		
		return null;
	}

	/**
	 * Construye la ruta completa a partir de la base recibida en
	 * el constructor y del nombre de fichero indicado.
	 * 
	 * @param fileName Nombre de fichero a añadir en la búsqueda.
	 * 
	 * @return Ruta completa.
	 */
	private String buildPathFromRoot(final String fileName) {
		// Example: root "/etc/conf/app1" and "./a.properties" give "/etc/conf/app1/a.properties";
		// only a leading "." plus the platform separator is stripped.
		final StringBuilder fName = new StringBuilder(rootPath);

		if (!rootPath.endsWith(File.separator)) {
			fName.append(File.separator);
		}

		if (fileName.startsWith(DOT_SLASH)) {
			fName.append(fileName.substring(DOT_SLASH.length()));
		} else {
			fName.append(fileName);
		}

		return fName.toString();
	}
}
