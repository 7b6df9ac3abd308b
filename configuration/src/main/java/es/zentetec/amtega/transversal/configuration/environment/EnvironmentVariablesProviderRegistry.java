package es.zentetec.amtega.transversal.configuration.environment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.ServiceLoader;

/**
 * Clase que contiene la implementación del servicio que nos permite obtener las
 * variables de entorno a partir de la cual obtendremos las rutas de trabajo
 * (logs, certificados, temporales, etc.) del servidor, así como el entorno de
 * ejecución y el nombre del servidor al que pertenece.
 * 
 * En el caso de haber varias implementaciones, se selecciona siempre la más
 * fiable.
 */
final class EnvironmentVariablesProviderRegistry {

    /**
     * Created eagerly, so the ServiceLoader lookup runs exactly once, in whichever thread first
     * touches this class.
     */
    private static final EnvironmentVariablesProviderRegistry INSTANCE = new EnvironmentVariablesProviderRegistry();

    private final EnvironmentVariablesProvider provider;

    /**
     * Es privado para respetar el patrón singleton.
     */
    private EnvironmentVariablesProviderRegistry() {
        // ServiceLoader.load(Class) searches the thread context class loader of the initialising
        // thread, so implementations must be visible there.
        final ServiceLoader<EnvironmentVariablesProvider> loader = ServiceLoader.load(EnvironmentVariablesProvider.class);
        final Iterator<EnvironmentVariablesProvider> it = loader.iterator();
        final boolean hasProviders = it.hasNext();
        // hasNext does not consume an element, so getByPriority still receives the first provider.
        // If no provider is registered, the system-property provider is used without any priority
        // comparison, so the provider is never null.
        provider = hasProviders ? getByPriority(it) : new SystemEnvironmentVariablesProvider();
    }

    /**
     * Devuelve el encargado de proveer las variables de entorno de la
     * aplicación (rutas de trabajo, entorno de ejecución y servidor) a partir
     * del cual obtendremos dicha información.
     * 
     * <p>
     * Se selecciona la implementación con mayor prioridad.
     * 
     * <p>
     * Siempre existe una implementación disponible.
     * 
     * @return EnvironmentVariablesProvider: servicio capaz de resolver las
     *         variables de entorno.
     */
    public EnvironmentVariablesProvider getProvider() {
        return provider;
    }

    /**
     * Devuelve el registry que permite obtener la implementación escogida del
     * proveedor de las variables de entorno de la aplicación (rutas de trabajo,
     * entorno de ejecución y servidor).
     * 
     * @return EnvironmentVariablesProviderRegistry
     */
    public static EnvironmentVariablesProviderRegistry getInstance() {
        return INSTANCE;
    }

    /**
     * Dada una lista de EnvironmentVariablesProviders, devuelve el más
     * prioritario.
     * 
     * @param it
     *            iterator: lista de EnvironmentVariablesProviders
     * 
     * @return EnvironmentVariablesProvider: servicio de prioridad más elevada.
     */
    private EnvironmentVariablesProvider getByPriority(final Iterator<EnvironmentVariablesProvider> it) {
        final List<EnvironmentVariablesProvider> providers = new ArrayList<EnvironmentVariablesProvider>();
        while (it.hasNext()) {
            providers.add(it.next());
        }
        // Sorts ascending, so the lowest number (the most reliable) lands at index 0. For example,
        // priorities 100 and 50 select the 50 provider. The sort is stable, so on a tie the
        // provider that ServiceLoader found first wins.
        Collections.sort(providers, new Comparator<EnvironmentVariablesProvider>() {
            @Override
            public int compare(EnvironmentVariablesProvider o1, EnvironmentVariablesProvider o2) {
                if (o1.getPriority() == o2.getPriority()) {
                    return 0;
                }
                return (o1.getPriority() < o2.getPriority()) ? -1 : 1;
            }
        });
        // The list is never empty here, because this is only called after hasNext returned true.
        return providers.get(0);
    }

}
