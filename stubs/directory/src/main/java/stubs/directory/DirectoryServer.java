/*
 * Stand-in for the Active Directory server that LDAPAuthenticationProviderImpl talks to. It is not
 * part of the product: a small in-memory directory (UnboundID LDAP SDK) with schema checking off,
 * loaded from an LDIF file, that accepts Active Directory style binds ("DOMAIN\name").
 */
package stubs.directory;

import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.listener.InMemoryDirectoryServerConfig;
import com.unboundid.ldap.listener.InMemoryListenerConfig;
import com.unboundid.ldap.listener.interceptor.InMemoryInterceptedSimpleBindRequest;
import com.unboundid.ldap.listener.interceptor.InMemoryOperationInterceptor;
import com.unboundid.ldap.sdk.Entry;
import com.unboundid.ldap.sdk.Filter;
import com.unboundid.ldap.sdk.LDAPException;
import com.unboundid.ldap.sdk.ResultCode;
import com.unboundid.ldap.sdk.SearchResultEntry;
import com.unboundid.ldap.sdk.SearchScope;
import com.unboundid.ldap.sdk.SimpleBindRequest;
import com.unboundid.ldif.LDIFReader;

import java.io.InputStream;
import java.net.InetAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

/**
 * Directorio en memoria. Ajustes (propiedades de sistema): {@code directory.port} (10389 por
 * defecto, 0 toma uno libre) y {@code directory.ldif} (fichero LDIF; por defecto el
 * {@code directory.ldif} incluido). La primera entrada del LDIF es la base del directorio.
 */
public final class DirectoryServer {

    public static final String ACCOUNT_ATTRIBUTE = "sAMAccountName";

    private final InMemoryDirectoryServer server;

    private final String baseDN;

    private DirectoryServer(String ldif, int port) throws Exception {
        try (InputStream in = ldif == null ? DirectoryServer.class.getResourceAsStream("/directory.ldif")
                : Files.newInputStream(Paths.get(ldif))) {
            LDIFReader reader = new LDIFReader(in);
            List<Entry> entries = new ArrayList<>();
            for (Entry e = reader.readEntry(); e != null; e = reader.readEntry()) {
                entries.add(e);
            }
            baseDN = entries.get(0).getDN();
            InMemoryDirectoryServerConfig config = new InMemoryDirectoryServerConfig(baseDN);
            config.setSchema(null);
            config.setListenerConfigs(InMemoryListenerConfig.createLDAPConfig("ldap",
                    InetAddress.getLoopbackAddress(), port, null));
            config.addInMemoryOperationInterceptor(new DomainBindInterceptor());
            server = new InMemoryDirectoryServer(config);
            server.addEntries(entries);
        }
    }

    /**
     * Arranca el directorio en el puerto de loopback indicado.
     *
     * @param ldif Fichero LDIF, o null para el incluido
     * @param port Puerto, o 0 para uno libre
     * @return El directorio arrancado
     * @throws Exception Si el LDIF no es válido o el puerto no está libre
     */
    public static DirectoryServer start(String ldif, int port) throws Exception {
        DirectoryServer directory = new DirectoryServer(ldif, port);
        directory.server.startListening();
        return directory;
    }

    /** @return Puerto en el que escucha */
    public int getPort() {
        return server.getListenPort();
    }

    /** @return DN base del directorio */
    public String getBaseDN() {
        return baseDN;
    }

    public void stop() {
        server.shutDown(true);
    }

    /**
     * Traduce un bind simple como "DOMINIO\nombre" en un bind con el DN de la entrada cuyo
     * sAMAccountName es "nombre". Un nombre desconocido o repetido falla como credenciales no
     * válidas (49).
     */
    private final class DomainBindInterceptor extends InMemoryOperationInterceptor {

        @Override
        public void processSimpleBindRequest(InMemoryInterceptedSimpleBindRequest request) throws LDAPException {
            SimpleBindRequest bind = request.getRequest();
            String principal = bind.getBindDN();
            int slash = principal.indexOf('\\');
            if (slash < 0) {
                return;
            }
            String name = principal.substring(slash + 1);
            List<SearchResultEntry> found = server.search(baseDN, SearchScope.SUB,
                    Filter.createEqualityFilter(ACCOUNT_ATTRIBUTE, name)).getSearchEntries();
            if (found.size() != 1) {
                throw new LDAPException(ResultCode.INVALID_CREDENTIALS, "Cuenta no válida: " + principal);
            }
            request.setRequest(new SimpleBindRequest(found.get(0).getDN(), bind.getPassword().getValue(),
                    bind.getControls()));
        }
    }

    public static void main(String[] args) throws Exception {
        DirectoryServer directory = start(System.getProperty("directory.ldif"),
                Integer.getInteger("directory.port", 10389));
        System.out.println("Directorio " + directory.getBaseDN() + " en ldap://localhost:" + directory.getPort()
                + "/" + directory.getBaseDN());
        Thread.currentThread().join();
    }
}
