/*
 * Covers three helpers. ConfClassLoader loads a class compiled into Utils.path and calls one of
 * its methods by name. SemanticRelationsHelper reads metsos/sr.txt under apps_data_path.
 * Utils.linkStringArray joins SQL fragments with an operator. The tests set Utils.path and
 * apps_data_path without resetting them afterwards.
 */
package org.n52.sos.ds.hibernate;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.tools.ToolProvider;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.n52.sos.ds.hibernate.util.SemanticRelationsHelper;

class HelpersTest {

    @Test
    void confClassLoaderRunsAGeneratorFromTheConfigDirectory(@TempDir Path dir) throws Exception {
        Path source = dir.resolve("FiltroEstacion.java");
        Files.writeString(source, "public class FiltroEstacion {\n"
                + "  public String filtro(java.util.ArrayList<String> p, String sql) {\n"
                + "    return sql + \" WHERE estacion IN ('\" + String.join(\"', '\", p) + \"')\";\n  }\n}\n");
        // The JDK compiler writes FiltroEstacion.class next to the source, and Utils.path then
        // points at that directory; a result of 0 means the compilation succeeded.
        assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, source.toString()));
        Utils.path = dir + "/";

        ConfClassLoader loader = new ConfClassLoader();
        // The generator is called with the station list and the base SQL, and returns the SQL with
        // an IN clause appended.
        assertEquals("SELECT 1 WHERE estacion IN ('E1', 'E2')",
                loader.generator("FiltroEstacion", "filtro", new ArrayList<>(Arrays.asList("E1", "E2")), "SELECT 1"));
        // A missing method or class yields null rather than an exception.
        assertNull(loader.generator("FiltroEstacion", "noExiste", new ArrayList<>(), "SELECT 1"));
        assertNull(loader.generator("NoExiste", "filtro", new ArrayList<>(), "SELECT 1"));
    }

    @Test
    void semanticRelationsKeepLinesWithSeparators(@TempDir Path dir) throws Exception {
        Files.createDirectories(dir.resolve("metsos"));
        System.setProperty("apps_data_path", dir.toString());
        SemanticRelationsHelper helper = SemanticRelationsHelper.getInstance();

        // When sr.txt does not exist yet, the result is an empty list.
        assertEquals(0, helper.parseSemanticRelations().size());
        // Of the four lines, "sin separador" and "a;;" are expected to be dropped, leaving only
        // the two relations with several non-empty fields.
        Files.writeString(dir.resolve("metsos/sr.txt"), "temperatura;temp;T\nsin separador\nlluvia;precipitacion\na;;\n");
        List<List<String>> relations = helper.parseSemanticRelations();
        assertEquals(Arrays.asList(Arrays.asList("temperatura", "temp", "T"), Arrays.asList("lluvia", "precipitacion")),
                relations);
    }

    @Test
    void linkStringArrayWrapsAndJoinsNonEmptyEntries() {
        // Empty and null entries are skipped, and the others are wrapped in parentheses and joined
        // by the operator on its own line. A single entry is returned unwrapped.
        assertEquals("\n ( a ) \n AND\n (b ) ", Utils.linkStringArray(new ArrayList<>(Arrays.asList("a", "", "b", null)), "AND"));
        assertEquals("solo", Utils.linkStringArray(new ArrayList<>(Arrays.asList("solo")), "AND"));
    }
}
