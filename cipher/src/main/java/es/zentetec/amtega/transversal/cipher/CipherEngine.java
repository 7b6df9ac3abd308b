package es.zentetec.amtega.transversal.cipher;

/**
 * Permite cifrar y descifrar usando una clave simétrica.
 */
public interface CipherEngine {

    /**
     * Inicializa el cipher con el valor indicado. El formato depende
     * de la implementación utilizada.
     * @param key Valor usado como clave de cifrado.
     */
    void init(final String key);

    /**
     * Cifra el valor indicado.
     * @param text Texto a cifrar.
     * @return String Texto cifrado.
     */
    String encrypt(final String text);

    /**
     * Descifra el valor indicado.
     * @param encodedText Texto cifrado.
     * @return String Texto original.
     */
    String decrypt(final String encodedText);

    /**
     * Comprueba si el valor indicado está cifrado con el CipherEngine actual.
     * @param text Texto a comprobar.
     * @return <code>true</code>si el texto está cifrado con el CipherEngine
     * actual, <code>false</code> en caso contrario.
     */
    boolean isEncrypted(final String text);

}
