package es.zentetec.amtega.transversal.cipher.engine;

import es.zentetec.amtega.transversal.cipher.CipherEngine;
import es.zentetec.amtega.transversal.cipher.CipherKeyGenerator;
import es.zentetec.amtega.transversal.cipher.exception.CipherException;
import es.zentetec.amtega.transversal.cipher.exception.InvalidKeyFileException;

import java.io.File;
import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Factory de motores de cifrado.
 */
public final class CipherFactory {

    private static final Logger LOGGER = LoggerFactory
            .getLogger(CipherFactory.class);

    private static final String EMPTY = "";
    private static final String CLEAN_REGEX = " |\\r|\\n";
    private static final int KEY_RADIX = 16;

    private CipherFactory() {

    }

    /**
     * Inicializa un motor de cifrado, de acuerdo a las necesidades de la
     * implementación utilizada, con el valor indicado.
     *
     * @param key
     *            Valor usado como clave de cifrado.
     * @return CipherEngine CipherEngine inicializado.
     */
    public static synchronized CipherEngine createInstance(final String key) {

        if (key == null) {
            LOGGER.error("No se ha indicado el valor de clave de cifrado");
            throw new CipherException("No se ha indicado el valor de clave de cifrado");
        }

        // Claves AES de 128, 192 o 256 bits: 32, 48 o 64 caracteres hexadecimales
        if (key.length() % KEY_RADIX != 0 || key.length() < 2 * KEY_RADIX || key.length() > 4 * KEY_RADIX) {
            LOGGER.error("Es necesario que la longitud de la semilla sea " //$NON-NLS-1$
                    + "múltiplo de " + KEY_RADIX + " entre 32 y 64, la actual es de {}", key.length()); //$NON-NLS-1$
            throw new CipherException(
                    "La semilla tiene longitud " + key.length() + //$NON-NLS-1$
                            ". Es necesario que su longitud sea múltiplo de " + KEY_RADIX + " entre 32 y 64");//$NON-NLS-1$
        }

        AESCipherEngine engine = new AESCipherEngine();
        engine.init(key);
        return engine;

    }

    /**
     * Inicializa un motor de cifrado, de acuerdo a las necesidades de la
     * implementación utilizada, con el valor indicado.
     *
     * @param keyFile
     *            Fichero con la clave de cifrado.
     * @return CipherEngine Motor de cifrado utilizado.
     */
    public static CipherEngine createInstance(final File keyFile) {

        if (keyFile == null || !keyFile.isFile()) {
            LOGGER.error("No se ha indicado el fichero con clave de cifrado: {}", keyFile);
            throw new InvalidKeyFileException(
                    "No se ha indicado el fichero con clave de cifrado");
        }

        try {

            String rawContent = Files.readContent(keyFile);
            String key = rawContent.replaceAll(CLEAN_REGEX, EMPTY);

            LOGGER.debug("Clave de cifrado encontrada en [{}]", keyFile);

            return createInstance(key);

        } catch (IOException e) {
            LOGGER.error("Error de lectura de fichero: {}", keyFile);
            throw new InvalidKeyFileException("No se puede leer el fichero con clave de cifrado", e);
        }

    }

    /**
     * Obtiene una instancia de KeyGenerator, considerando el proveedor de
     * seguridad por defecto.
     *
     * @return CipherKeyGenerator
     */
    public static synchronized CipherKeyGenerator getKeyGenerator() {

        return new AESCipherEngine();

    }

}
