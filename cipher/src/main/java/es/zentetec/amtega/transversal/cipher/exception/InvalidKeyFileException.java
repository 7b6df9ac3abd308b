package es.zentetec.amtega.transversal.cipher.exception;

/**
 * Excepción generada en la carga del fichero con clave de cifrado.
 */
public class InvalidKeyFileException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    /**
     * Crea una excepción con el mensaje indicado.
     *
     * @param msg
     *            Descripción de la execepción.
     */
    public InvalidKeyFileException(final String msg) {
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
    public InvalidKeyFileException(final String msg, final Throwable cause) {
        super(msg, cause);
    }
}
