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

import org.h2.tools.RunScript;
import org.h2.tools.Server;

/**
 * Ajustes (propiedades de sistema): {@code database.config} (carpeta de configuración de metsos,
 * {@code config/metsos} por defecto) y {@code database.port} (9092 por defecto). Los clientes usan
 * {@code jdbc:h2:tcp://localhost:<puerto>/mem:<nombre>;MODE=MSSQLServer}.
 */
public final class DatabaseServer {

    private DatabaseServer() {
    }

    /**
     * Crea la base de datos en memoria indicada y ejecuta su script. Sigue abierta mientras viva la
     * JVM.
     *
     * @param url URL JDBC de la base de datos
     * @param schema Script con las tablas y filas
     * @throws Exception Si el script falla
     */
    public static void create(String url, Path schema) throws Exception {
        try (Connection connection = DriverManager.getConnection(url + ";DB_CLOSE_DELAY=-1", "sa", "");
                Reader reader = Files.newBufferedReader(schema)) {
            RunScript.execute(connection, reader);
        }
    }

    public static void main(String[] args) throws Exception {
        Path root = Paths.get(System.getProperty("database.config", "config/metsos"));
        try (DirectoryStream<Path> folders = Files.newDirectoryStream(root)) {
            for (Path folder : folders) {
                Path schema = folder.resolve("schema.sql");
                if (Files.isRegularFile(schema)) {
                    create("jdbc:h2:mem:" + folder.getFileName() + ";MODE=MSSQLServer", schema);
                    System.out.println("Base de datos " + folder.getFileName() + " creada desde " + schema);
                }
            }
        }
        Server server = Server.createTcpServer("-tcpPort", System.getProperty("database.port", "9092")).start();
        System.out.println("Servidor H2 en " + server.getURL());
        Thread.currentThread().join();
    }
}
