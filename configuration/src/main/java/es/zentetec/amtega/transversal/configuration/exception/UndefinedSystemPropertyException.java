package es.zentetec.amtega.transversal.configuration.exception;

/**
 * Excepción lanzada cuando una propiedad del sistema no se encuentra definida
 */
public class UndefinedSystemPropertyException extends RuntimeException {

    private static final long serialVersionUID = 6595710054733980528L;

    /**
     * Constructor con el mensaje de la excepción
     *
     * @param msg Mensaje que se asociará con la excepción que será lanzada
     */
    public UndefinedSystemPropertyException(final String msg) {
        // The message is passed unchanged, so callers include the property name themselves.
        super(msg);
    }

}
