/*
 * Unchecked exception a provider raises when it cannot answer a query; the manager's multi-account
 * search logs it and moves on.
 */
package es.zentetec.amtega.transversal.authentication.exception;

public class MethodResponseException extends RuntimeException {

    private static final long serialVersionUID = 3718913176080150584L;

    public MethodResponseException(String msg) {
        super(msg);
    }

    public MethodResponseException(String msg, Throwable cause) {
        super(msg, cause);
    }

}
