/*
 * Stand-in for the SOS 4.x server framework (not on Maven Central): the base class of the
 * controllers of the server's web app. Only what the metsos web module needs.
 */
package org.n52.sos.web;

public abstract class AbstractController {
}
