/*
 * Supplies fixed properties with priority 1. "fuente.registrada" shows that the source was loaded,
 * and "sobrescrita" collides with base.properties so ConfigurationTest can check that this source
 * wins over files.
 */
package es.zentetec.amtega.transversal.configuration;

import java.util.Properties;

/**
 * Fuente registrada mediante ServiceLoader en los tests.
 */
public class RegisteredPropertiesSource implements PropertiesSource {

    private static final long serialVersionUID = 1L;

    private final Properties properties = new Properties();

    public RegisteredPropertiesSource() {
        properties.setProperty("fuente.registrada", "si");
        properties.setProperty("sobrescrita", "fuente");
    }

    @Override
    public Properties getProperties() {
        return properties;
    }

    @Override
    public int getPriority() {
        return 1;
    }
}
