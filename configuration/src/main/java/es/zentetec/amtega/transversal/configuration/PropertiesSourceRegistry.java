package es.zentetec.amtega.transversal.configuration;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.ServiceLoader;

/**
 * Registro de fuentes de properties.
 */
final class PropertiesSourceRegistry {

	/** Instancia. */
	private static final PropertiesSourceRegistry INSTANCE = new PropertiesSourceRegistry();

	/** Fuentes de propiedades. */
	private final List<PropertiesSource> sources;

	/**
	 * Constructor.
	 */
	private PropertiesSourceRegistry() {
		// Providers are discovered once, when this class is initialised, with the thread context
		// class loader of that moment; every Configuration shares the result and providers added
		// later are never seen.
		sources = findPropertiesSources();
	}

	/**
	 * Instancia.
	 * 
	 * @return instancia.
	 */
	public static PropertiesSourceRegistry getInstance() {
		return INSTANCE;
	}

	/**
	 * Devuelve todos los property sources.
	 * 
	 * @return Colección de property sources.
	 */
	public Collection<PropertiesSource> getPropertiesSources() {
		// Returns the shared list itself, not a copy.
		return sources;
	}

	/**
	 * Recupera todas las fuentes registradas mediante ServiceLoader
	 * @return La lista de fuentes de propiedades
	 */
	private List<PropertiesSource> findPropertiesSources() {
		final ServiceLoader<PropertiesSource> loader = ServiceLoader.load(PropertiesSource.class);
		final Iterator<PropertiesSource> it = loader.iterator();
		// An empty result is the immutable empty list; otherwise providers keep the order
		// ServiceLoader yields them.
		final boolean hasSources = it.hasNext();

		if (!hasSources) {
			return Collections.emptyList();
		} else {

			final List<PropertiesSource> availableSources = new ArrayList<>();

			while (it.hasNext()) {
				availableSources.add(it.next());
			}

			return availableSources;
		}
	}
}
