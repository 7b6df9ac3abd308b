/*
 * Checked exception with no message or extra fields; its type alone signals the case.
 */
package org.n52.sos.web.model.exceptions;

public class UsernameInUseException extends Exception {}
