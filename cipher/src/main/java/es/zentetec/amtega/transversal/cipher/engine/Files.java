package es.zentetec.amtega.transversal.cipher.engine;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * Utilidades de lectura de ficheros.
 */
final class Files {

    private Files() {

    }

    /**
     * Lee el contenido completo de un fichero de texto.
     *
     * @param file
     *            Fichero a leer.
     * @return Contenido del fichero.
     * @throws IOException
     *             Si no se puede leer el fichero.
     */
    public static String readContent(final File file) throws IOException {

        return new String(java.nio.file.Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);

    }

}
