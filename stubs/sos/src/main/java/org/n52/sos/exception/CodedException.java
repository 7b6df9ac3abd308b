/*
 * Stand-in for the SOS 4.x server framework (not on Maven Central): an OWS exception with its code; causedBy and withMessage fill it in.
 * Only the members that the metsos modules call.
 */
package org.n52.sos.exception;

import org.n52.sos.ogc.ows.OwsExceptionReport;

public abstract class CodedException extends OwsExceptionReport {

    private static final long serialVersionUID = 1L;

    private String message;

    public CodedException causedBy(Throwable cause) {
        initCause(cause);
        return this;
    }

    public CodedException withMessage(String format, Object... args) {
        this.message = String.format(format, args);
        return this;
    }

    @Override
    public String getMessage() {
        return message;
    }
}
