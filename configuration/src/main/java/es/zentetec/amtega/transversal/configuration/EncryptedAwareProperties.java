package es.zentetec.amtega.transversal.configuration;

import es.zentetec.amtega.transversal.cipher.CipherEngine;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Clase <code>EncryptedAwareProperties</code> que actúa como nodo de properties, permitiendo a
 * aplicaciones externas desencriptar aquellas propiedades que lo requieran.
 */
final class EncryptedAwareProperties extends Properties {

	private static final long serialVersionUID = 1L;

	/** Logger. */
	private static final Logger LOGGER = LoggerFactory.getLogger(EncryptedAwareProperties.class);

	// Prefijo que identifica un valor como parte de una propiedad cifrada: {cipher}VALOR
	private static final String CIPHER_PREFIX = "{cipher}";
	
	/** Fuentes recargables. */
	private final Collection<ReloadablePropertiesSource> reloadableSources = new ArrayList<>();
	
	/** Componente que maneja los cifrados. */
	private transient final CipherEngine cipherEngine;	
	
	private transient Set<Object> keySet = null;
	
	private transient Set<Map.Entry<Object, Object>> entrySet = null;
	
	private transient Collection<Object> values = null;	

	/**
	 * Constructor.
	 * 
	 * @param sources Componente que proporcionará las propiedades.
	 * @param cipherEngine Motor de cifrado usado para desencriptar, puede ser null.
	 * 
	 * @throws IllegalArgumentException En caso que no se indique ninguna fuente de propiedades
	 */
	public EncryptedAwareProperties(final Collection<PropertiesSource> sources, final CipherEngine cipherEngine) {
		super();
	
		// Must be assigned before the sources are loaded, because handleEncryptedProperty checks
		// it to warn about values that cannot be decrypted.
		this.cipherEngine = cipherEngine;
		
		// Validación de existencia de fuentes de propiedades
		// Cargamos las fuentes y recuperamos las fuentes recargables
		if (sources != null && !sources.isEmpty()) {			
			for (final PropertiesSource src : sources) {
				// Sources are applied in order, so a later source overwrites keys of an earlier
				// one.
				put(src.getProperties());
				
				if (src instanceof ReloadablePropertiesSource) {
					reloadableSources.add((ReloadablePropertiesSource) src);
				}
			}
		} else {
			// Thrown for a null or empty collection; a source whose properties are null still
			// counts and adds nothing.
			throw new IllegalArgumentException("No se han indicado fuentes de properties");
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.util.Properties#load(java.io.InputStream)
	 */
	@Override
	public void load(final InputStream inputStream) throws IOException {
		// This node only changes through its sources: load, setProperty, put, putAll, remove and
		// clear all throw. Internal loading uses super.put for that reason.
		throw new UnsupportedOperationException();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.util.Properties#setProperty(java.lang.String, java.lang.String)
	 */
	@Override
	public Object setProperty(final String key, final String value) {
		throw new UnsupportedOperationException();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.util.Properties#getProperty(java.lang.String)
	 */
	@Override
	public String getProperty(final String key) {
		// Every read first reapplies the reloadable sources.
		reloadIfNeeded();

		final Object value = super.get(key);

		// Marked values are decrypted on each call and never cached; without an engine this
		// throws.
		return value instanceof EncryptedProperty ? decrypt(key, value) : super.getProperty(key);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.util.Properties#getProperty(java.lang.String, java.lang.String)
	 */
	@Override
	public String getProperty(final String key, final String defaultValue) {
		reloadIfNeeded();
		return super.getProperty(key, defaultValue);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.util.Hashtable#clear()
	 */
	@Override
	public void clear() {
		throw new UnsupportedOperationException();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.util.Hashtable#containsKey(java.lang.Object)
	 */
	@Override
	public boolean containsKey(final Object key) {
		reloadIfNeeded();
		return super.containsKey(key);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.util.Hashtable#containsValue(java.lang.Object)
	 */
	@Override
	public boolean containsValue(final Object value) {
		reloadIfNeeded();
		return super.containsValue(value);
	}	

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.util.Hashtable#entrySet()
	 */
	@Override
	public Set<Map.Entry<Object, Object>> entrySet() {
		reloadIfNeeded();
		
		if (entrySet == null) {
			// The wrapper is created once but views the live table, so later reloads show through.
			// Entries and values hold the marker objects, whose text is the ciphertext, not the
			// decrypted value.
			entrySet = Collections.unmodifiableSet(super.entrySet());	
		} 
		
		return entrySet;
		
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.util.Hashtable#get(java.lang.Object)
	 */
	@Override
	public Object get(final Object key) {
		reloadIfNeeded();

		final Object value = super.get(key);

		// Marked values come back as decrypted strings, unlike through entrySet and values.
		return value instanceof EncryptedProperty ? decrypt(key, value) : super.get(key);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.util.Hashtable#keys()
	 */
	@Override
	public Enumeration<Object> keys() {
		reloadIfNeeded();
		return super.keys();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.util.Hashtable#isEmpty()
	 */
	@Override
	public boolean isEmpty() {
		reloadIfNeeded();
		return super.isEmpty();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.util.Hashtable#keySet()
	 */
	@Override
	public Set<Object> keySet() {
		reloadIfNeeded();
		
		if (keySet == null) {
			keySet = Collections.unmodifiableSet(super.keySet());	
		} 
		
		return keySet;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.util.Hashtable#remove(java.lang.Object)
	 */
	@Override
	public Object remove(final Object key) {
		throw new UnsupportedOperationException();		
	}
	
	/*
	 * (non-Javadoc)
	 *
	 * @see java.util.Hashtable#put(java.lang.Object, java.lang.Object)
	 */
	@Override
	public synchronized Object put(final Object key, final Object value) {
		throw new UnsupportedOperationException();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.util.Hashtable#putAll(java.util.Map)
	 */
	@Override
	public synchronized void putAll(final Map<? extends Object, ? extends Object> map) {
		throw new UnsupportedOperationException();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.util.Hashtable#size()
	 */
	@Override
	public int size() {
		reloadIfNeeded();
		return super.size();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.util.Hashtable#values()
	 */
	@Override
	public Collection<Object> values() {
		reloadIfNeeded();
		
		if (values == null) {
			values = Collections.unmodifiableCollection(super.values());
		} 
		
		return values;		
	}
	
	/**
	 * Recorre las fuentes recargables y vuelve a añadir sus propiedades
	 */	
	private void reloadIfNeeded() {
		// Keys are only added or overwritten, never removed, so a key dropped by a reloadable
		// source keeps its last value. Reloaded values also overwrite any file value for the same
		// key.
		for (final ReloadablePropertiesSource source : reloadableSources) {
			put(source.getProperties());
		}		
	}	
	
	
	/**
	 * Añade a la instancia de properties las properties contenidas en el parámetro
	 * 
	 * @param properties Properties a añadir
	 */	
	private void put(final Properties properties) {
		if (properties != null) {
			for (Map.Entry<Object, Object> property : properties.entrySet()) {
				// setValue writes through to the source's own Properties, so the source then holds
				// the marker instead of the "{cipher}" string; when a source returns the same
				// object, later reloads copy the marker as is.
				handleEncryptedProperty(property);
				super.put(property.getKey(), property.getValue());
			}
		}
	}
	
	/**
	 * Procesa la propiedad indicada comprobando la posible existencia de propiedades con valor cifrado
	 * 
	 * @param property Property
	 */
	private void handleEncryptedProperty(final Map.Entry<Object, Object> property) {
		if (property.getValue() != null) {
			// La propiedad tiene el formato: {cipher}<valor>
			String value = property.getValue().toString().trim();
			
			// Checked after trimming and case-sensitive: "  {cipher}ABC" is stored as a marker
			// holding "ABC".
			if (value.startsWith(CIPHER_PREFIX)) {
				// Marcaje para indicar que será desencriptada en el momento de su recuperación
				String encryptedText = value.substring(CIPHER_PREFIX.length(), value.length());

				property.setValue(new EncryptedProperty(encryptedText));
				
				// Only a warning here; the failure is deferred to the first read of this key.
				if (cipherEngine == null) {
					LOGGER.warn("Detectada propiedad encriptada '{}', pero no se podrá desencriptar ya que el motor de cifrado no está correctamente inicializado", property.getKey());					
				}
			}
		}
	}
	
	/**
	 * Desencripta el valor de la propiedad indicada
	 * 
	 * @param key Clave de la propiedad
	 * @param value valor
	 * 
	 * @return El valor desencriptado
	 * 
	 * @throws IllegalStateException En caso que el motor de cifrado no esté inicializado
	 */
	private String decrypt(final Object key, final Object value) {		
		if (cipherEngine == null) {
			
			final IllegalStateException ex = new IllegalStateException(
					"No se puede desencriptar la propiedad '" + key + "' ya que el motor de cifrado no está correctamente configurado");
			
			LOGGER.error("Error al desencriptar propiedad '{}': motor no inicializado, verificar correcto aprovisionamiento del fichero semilla de la aplicación", key, ex);			
	
			throw ex;
		}
		
		return cipherEngine.decrypt(((EncryptedProperty) value).getValue());
	}	

	/**
	 * Clase <code>EncryptedProperty</code> que representa un valor de una propiedad cifrada.
	 */
	private class EncryptedProperty {

		/** Valor cifrado. */
		private final String value;

		/**
		 * Constructor.
		 * 
		 * @param value
		 *            Valor cifrado.
		 */
		public EncryptedProperty(final String value) {
			this.value = value;
		}

		/**
		 * Obtiene el valor cifrado.
		 * 
		 * @return El valor cifrado.
		 */
		public String getValue() {
			return value;
		}
		
		/*
		 * (non-Javadoc)
		 *
		 * @see java.lang.Object#toString()
		 */
		@Override
		public String toString() {
			return value;
		}
	}
}
