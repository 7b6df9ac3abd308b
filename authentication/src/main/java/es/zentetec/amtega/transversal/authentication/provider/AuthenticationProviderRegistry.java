/*
 * Discovers AuthenticationProvider implementations once through ServiceLoader, when the class is
 * first initialized, and hands the same priority-ordered collection to every caller. The
 * collection cannot be modified, but the provider objects in it are shared, so configuration one
 * caller sets on them through setup is still there for the next caller.
 */
package es.zentetec.amtega.transversal.authentication.provider;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.ServiceLoader;

public final class AuthenticationProviderRegistry {

    private static final AuthenticationProviderRegistry INSTANCE = new AuthenticationProviderRegistry();

    private final Collection<AuthenticationProvider> providers;

    private AuthenticationProviderRegistry() {
        ServiceLoader<AuthenticationProvider> loader = ServiceLoader.load(AuthenticationProvider.class);

        List<AuthenticationProvider> availableProviders = new ArrayList<>();

        for (Iterator<AuthenticationProvider> it = loader.iterator(); it.hasNext();) {
            availableProviders.add(it.next());
        }

        // Ascending priority: a provider with 50 sorts before one with 100 because compare returns
        // -1. Collections.sort is stable, so equal priorities keep ServiceLoader's discovery
        // order.
        Collections.sort(availableProviders, new Comparator<AuthenticationProvider>() {

            @Override
            public int compare(AuthenticationProvider o1, AuthenticationProvider o2) {
                if (o1.getPriority() == o2.getPriority()) {
                    return 0;
                }

                return o1.getPriority() < o2.getPriority() ? -1 : 1;
            }
        });

        this.providers = Collections.unmodifiableCollection(availableProviders);
    }

    public static AuthenticationProviderRegistry getInstance() {
        return INSTANCE;
    }

    public Collection<AuthenticationProvider> getProviders() {
        return providers;
    }

}
