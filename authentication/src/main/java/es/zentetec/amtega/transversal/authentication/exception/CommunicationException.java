/*
 * Checked exception for failures reaching or talking to the user directory, carrying a message and
 * optionally the underlying cause.
 */
package es.zentetec.amtega.transversal.authentication.exception;

public class CommunicationException extends Exception {

    private static final long serialVersionUID = -2886597673223681662L;

    public CommunicationException(String msg) {
        super(msg);
    }

    public CommunicationException(String msg, Throwable cause) {
        super(msg, cause);
    }

}
