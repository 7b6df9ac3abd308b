/*
 * Stand-in for the SQL Server databases of metsos. It is not part of the product: each folder under
 * the metsos configuration that holds a schema.sql becomes an in-memory H2 database (MSSQLServer
 * mode) of the folder's name, served over H2's TCP server on loopback.
 */
package stubs.database;

import java.io.Reader;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.DriverManager;
import java.util.stream.Stream;

import org.h2.tools.RunScript;
import org.h2.tools.Server;

/**
 * Ajustes (propiedades de sistema): {@code database.config} (carpeta de configuración de metsos,
 * {@code config/metsos} por defecto) y {@code database.port} (9092 por defecto). Los clientes usan
 * {@code jdbc:h2:tcp://localhost:<puerto>/mem:<nombre>;MODE=MSSQLServer;NON_KEYWORDS=VALUE}.
 */
public final class DatabaseServer {

    private static final String SETTINGS = ";MODE=MSSQLServer;NON_KEYWORDS=VALUE";

    private DatabaseServer() {
    }

    /**
     * Crea una base de datos en memoria por cada carpeta con schema.sql y ejecuta su script. Siguen
     * abiertas mientras viva la JVM.
     *
     * @param root Carpeta de configuración de metsos
     * @param prefix Prefijo del nombre de las bases de datos
     * @throws Exception Si un script falla
     */
    public static void createAll(Path root, String prefix) throws Exception {
        try (DirectoryStream<Path> folders = Files.newDirectoryStream(root)) {
            for (Path folder : folders) {
                Path schema = folder.resolve("schema.sql");
                if (Files.isRegularFile(schema)) {
                    try (Connection connection = DriverManager.getConnection(
                            "jdbc:h2:mem:" + prefix + folder.getFileName() + SETTINGS + ";DB_CLOSE_DELAY=-1", "sa", "");
                            Reader reader = Files.newBufferedReader(schema)) {
                        RunScript.execute(connection, reader);
                    }
                    System.out.println("Base de datos " + prefix + folder.getFileName() + " creada desde " + schema);
                }
            }
        }
    }

    /**
     * Copia la configuración de metsos a target/metsos con sus conexiones apuntando a bases de datos
     * en memoria de este proceso, y las crea (para los tests).
     *
     * @param root Carpeta de configuración de metsos
     * @param target Carpeta que hará de apps_config_path
     * @param prefix Prefijo del nombre de las bases de datos
     * @throws Exception Si la copia o un script fallan
     */
    public static void createInProcess(Path root, Path target, String prefix) throws Exception {
        Path copy = target.resolve("metsos");
        try (Stream<Path> files = Files.walk(root)) {
            for (Path file : (Iterable<Path>) files::iterator) {
                Path to = copy.resolve(root.relativize(file).toString());
                if (Files.isDirectory(file)) {
                    Files.createDirectories(to);
                } else if (file.getFileName().toString().equals("config.properties")) {
                    Files.writeString(to, Files.readString(file).replaceAll("(?m)^url=.*$",
                            "url=jdbc:h2:mem:" + prefix + file.getParent().getFileName() + SETTINGS));
                } else {
                    Files.copy(file, to);
                }
            }
        }
        createAll(copy, prefix);
    }

    public static void main(String[] args) throws Exception {
        createAll(Paths.get(System.getProperty("database.config", "config/metsos")), "");
        Server server = Server.createTcpServer("-tcpPort", System.getProperty("database.port", "9092")).start();
        System.out.println("Servidor H2 en " + server.getURL());
        Thread.currentThread().join();
    }
}
