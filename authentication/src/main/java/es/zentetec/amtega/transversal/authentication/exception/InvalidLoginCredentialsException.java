/*
 * Checked exception raised when a provider rejects a login; the manager joins each provider's
 * message and cause into one report.
 */
package es.zentetec.amtega.transversal.authentication.exception;

public class InvalidLoginCredentialsException extends Exception {

    private static final long serialVersionUID = -145440837770721332L;

    public InvalidLoginCredentialsException(String msg) {
        super(msg);
    }

    public InvalidLoginCredentialsException(String msg, Throwable cause) {
        super(msg, cause);
    }

}
