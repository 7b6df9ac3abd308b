/*
 * Stand-in for the SOS 4.x server framework (not on Maven Central): the OWS exception report.
 * Only the members that the metsos modules call.
 */
package org.n52.sos.ogc.ows;

public abstract class OwsExceptionReport extends Exception {

    private static final long serialVersionUID = 1L;

    protected OwsExceptionReport() {
    }

    protected OwsExceptionReport(String message, Throwable cause) {
        super(message, cause);
    }
}
