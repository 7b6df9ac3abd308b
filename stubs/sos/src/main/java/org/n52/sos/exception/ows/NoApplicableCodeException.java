/*
 * Stand-in for the SOS 4.x server framework (not on Maven Central): the OWS NoApplicableCode exception.
 * Only the members that the metsos modules call.
 */
package org.n52.sos.exception.ows;

import org.n52.sos.exception.CodedException;

public class NoApplicableCodeException extends CodedException {

    private static final long serialVersionUID = 1L;
}
