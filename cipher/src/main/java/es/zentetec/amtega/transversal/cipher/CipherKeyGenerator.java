package es.zentetec.amtega.transversal.cipher;

/**
 * Permite generar claves de cifrado de acuerdo a las necesidades de la
 * implementación utilizada.
 */
public interface CipherKeyGenerator {

    /**
     * Genera una clave de cifrado de acuerdo a las necesidades de la
     * implementación utilizada.
     * @return Clave de cifrado.
     */
    String generateKey();

}
