package es.zentetec.amtega.transversal.authentication.exception;

/**
 * Checked exception. AuthenticationManager.findAccount catches it and moves on to the next
 * provider; when no provider finds the account, it throws one of its own.
 */
public class AccountNotFoundException extends Exception {

    private static final long serialVersionUID = 4620170522583810344L;

    public AccountNotFoundException(String msg) {
        super(msg);
    }

    public AccountNotFoundException(String msg, Throwable cause) {
        super(msg, cause);
    }

}
