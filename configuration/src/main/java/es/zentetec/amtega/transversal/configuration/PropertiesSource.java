package es.zentetec.amtega.transversal.configuration;

import java.io.Serializable;
import java.util.Properties;

/**
 * Componente que actúa como punto de entrada para proporcionar una properties que se integrará en
 * el nodo de properties de configuración.
 */
public interface PropertiesSource extends Serializable {

	/**
	 * Obtiene las propiedades
	 * 
	 * @return las propiedades
	 */
	Properties getProperties();

	/**
	 * Obtiene la prioridad sobre las propiedades proporcionadas por este source.
	 * 
	 * @return la prioridad
	 */
	int getPriority();
}
