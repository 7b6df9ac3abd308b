package es.zentetec.amtega.transversal.cipher;

import es.zentetec.amtega.transversal.cipher.engine.CipherFactory;

import java.io.File;

/**
 * Utilidad para cifrar y descifrar usando una clave simétrica. Por defecto se
 * utiliza el algoritmo AES.
 */
public final class CipherUtils {

    private CipherUtils() {

    }

    /**
     * Crea una instancia de {@link CipherEngine} que usa la clave indicada.
     * @param key Valor usado como clave de cifrado.
     * @return CipherEngine Motor de cifrado utilizado.
     */
    public static CipherEngine createCipher(final String key) {

        return CipherFactory.createInstance(key);

    }

    /**
     * Crea una instancia de {@link CipherEngine} que usa la clave indicada.
     * @param keyFile Fichero con la clave de cifrado.
     * @return CipherEngine Motor de cifrado utilizado.
     */
    public static CipherEngine createCipher(final File keyFile) {

        return CipherFactory.createInstance(keyFile);

    }

    /**
     * Cifra el valor indicado.
     * @param text Texto a cifrar.
     * @param key Clave de cifrado.
     * @return String Texto cifrado.
     */
    public static String encrypt(final String text, final String key) {

        return createCipher(key).encrypt(text);

    }

    /**
     * Cifra el valor indicado.
     * @param text Texto a cifrar.
     * @param keyFile Fichero con la clave de cifrado.
     * @return String Texto cifrado.
     */
    public static String encrypt(final String text, final File keyFile) {

        return createCipher(keyFile).encrypt(text);

    }

    /**
     * Descifra el valor indicado.
     * @param encodedText Texto cifrado.
     * @param key Clave de cifrado.
     * @return String Texto original.
     */
    public static String decrypt(final String encodedText, final String key) {

        return createCipher(key).decrypt(encodedText);

    }

    /**
     * Descifra el valor indicado.
     * @param encodedText Texto cifrado.
     * @param keyFile Fichero con la clave de cifrado.
     * @return String Texto original.
     */
    public static String decrypt(final String encodedText, final File keyFile) {

        return createCipher(keyFile).decrypt(encodedText);

    }

    /**
     * Genera una clave de cifrado utilizando el algoritmo por defecto.
     * @return Clave de cifrado.
     */
    public static String generateKey() {

        return CipherFactory.getKeyGenerator().generateKey();

    }

}
