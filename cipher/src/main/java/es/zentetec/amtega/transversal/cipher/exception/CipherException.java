package es.zentetec.amtega.transversal.cipher.exception;

/**
 * Excepción generada en el proceso cifrado/descifrado de propiedades.
 */
public class CipherException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    /**
     * Crea una excepción con el mensaje indicado.
     *
     * @param msg
     *            Descripción de la execepción.
     */
    public CipherException(final String msg) {
        super(msg);
    }

    /**
     * Crea una excepción con el mensaje indicado.
     *
     * @param msg
     *            Descripción de la execepción.
     * @param cause
     *            Causa de la execepción.
     */
    public CipherException(final String msg, final Throwable cause) {
        super(msg, cause);
    }

}
