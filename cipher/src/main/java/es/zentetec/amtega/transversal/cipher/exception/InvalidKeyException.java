package es.zentetec.amtega.transversal.cipher.exception;

/**
 * Excepción generada en la generación de una clave de cifrado.
 */
public class InvalidKeyException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    /**
     * Crea una excepción con el mensaje indicado.
     *
     * @param msg
     *            Descripción de la execepción.
     */
    public InvalidKeyException(final String msg) {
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
    public InvalidKeyException(final String msg, final Throwable cause) {
        super(msg, cause);
    }
}
