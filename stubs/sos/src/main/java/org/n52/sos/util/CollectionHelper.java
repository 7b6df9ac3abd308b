/*
 * Stand-in for the SOS 4.x server framework (not on Maven Central): the host's collection helpers.
 * Only the members that the metsos modules call.
 */
package org.n52.sos.util;

import java.util.Collection;

public final class CollectionHelper {

    private CollectionHelper() {
    }

    public static boolean isNotEmpty(Collection<?> collection) {
        return collection != null && !collection.isEmpty();
    }
}
