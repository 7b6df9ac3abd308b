package es.zentetec.amtega.transversal.configuration;

/**
 * Interfaz que deben implementar las fuentes recargables.
 */
public interface ReloadablePropertiesSource extends PropertiesSource {
	// Interfaz marcadora: sus propiedades se vuelven a leer en cada acceso
}
