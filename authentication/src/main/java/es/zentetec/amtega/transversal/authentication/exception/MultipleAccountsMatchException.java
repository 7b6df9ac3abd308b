/*
 * Checked exception for a user name that matches more than one account, so no single account can
 * be returned.
 */
package es.zentetec.amtega.transversal.authentication.exception;

public class MultipleAccountsMatchException extends Exception {

    private static final long serialVersionUID = 5498643905408693032L;

    public MultipleAccountsMatchException(String msg) {
        super(msg);
    }

    public MultipleAccountsMatchException(String msg, Throwable cause) {
        super(msg, cause);
    }

}
