package es.zentetec.amtega.transversal.configuration;

import java.util.Properties;

/**
 * Proveedor simple de properties.
 */
final class SimplePropertiesSource implements PropertiesSource {

	/** serial UID. */
	private static final long serialVersionUID = 5079795332666300077L;

	/** Properties. */
	private final Properties properties;

	/**
	 * Constructor.
	 * 
	 * @param properties
	 *            Properties que contiene el proveedor.
	 */
	public SimplePropertiesSource(final Properties properties) {
		// Keeps the given object, so EncryptedAwareProperties marks "{cipher}" values inside it.
		// Not reloadable: its values enter the node once, at construction.
		this.properties = properties;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see es.zentetec.amtega.transversal.configuration.PropertiesSource#getPriority()
	 */
	@Override
	public int getPriority() {
		// Every file-backed source reports the same fixed priority.
		return 0;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see es.zentetec.amtega.transversal.configuration.PropertiesSource#getProperties()
	 */
	@Override
	public Properties getProperties() {
		return properties;
	}
}
