package es.zentetec.amtega.transversal.configuration.exception;

/**
 * Excepción lanzada cuando no se puede acceder a la fuente de propiedades
 */
public class PropertiesSourceNotAvailableException extends RuntimeException {

    private static final long serialVersionUID = 1294385413806966455L;

    /**
     * @param msg Mensaxe
     * @param cause Causa orixinal
     */
    public PropertiesSourceNotAvailableException (String msg, Throwable cause) {
        // Keeps the underlying failure as the cause, so its stack trace is reported too.
        super(msg, cause);
    }

    /**
     * @param msg Mensaxe
     */
    public PropertiesSourceNotAvailableException (String msg) {
        // This is unchecked, so callers need not declare it.
        super(msg);
    }
    
}
