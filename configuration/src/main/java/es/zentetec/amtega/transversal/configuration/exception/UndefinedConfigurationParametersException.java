package es.zentetec.amtega.transversal.configuration.exception;

/**
 * Excepción lanzada cuando un parámetro no se encuentra definido en la fuente de parámetros.
 */
public class UndefinedConfigurationParametersException extends RuntimeException {

    private static final long serialVersionUID = -562036361408218956L;

    /**
     * Constructor con el mensaje de la excepción
     *
     * @param msg
     *            Mensaje que se asociará con la excepción que será lanzada
     */
    public UndefinedConfigurationParametersException(final String msg) {
        // The argument is wrapped, so "x" gives "No se ha definido la propiedad (x)". A null msg
        // makes concat throw NullPointerException.
        super( "No se ha definido la propiedad (" .concat(msg).concat(")"));
    }

}
