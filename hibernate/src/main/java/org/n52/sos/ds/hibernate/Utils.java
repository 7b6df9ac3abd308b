/*
 * Provides static helpers for the SQL generators: loading a properties file, joining filter
 * fragments with a connector, reading a whole file as text, and logging messages and result-set
 * column metadata in framed blocks. The configuration directory in path comes from the
 * apps_config_path system property. Both the instance constructor and SqlFilterGenerator load
 * sqlGenerators.properties from that directory. Loaded constants sit in a static field, so all
 * instances share them and each new instance replaces them.
 */
package org.n52.sos.ds.hibernate;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.invoke.MethodHandles;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Properties;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class Utils {
    
    private static final Logger LOGGER = LogManager.getLogger(MethodHandles.lookup().lookupClass());
    
    /**
     * Evaluated once when the class loads; if apps_config_path is unset, string concatenation
     * makes the directory start with null. The field is public and non-final, so it can be
     * reassigned before later loads.
     */
    public static String path = System.getProperty("apps_config_path") + "/metsos/meteodatos/";        
        
    private void setParsedConstants(Properties parsedConstants) {
        Utils.parsedConstants = parsedConstants;
    }

    public Properties getParsedConstants() {
        return parsedConstants;
    }

    /**
     * Stays null until the first instance is constructed, so getValueFromProperties throws
     * NullPointerException before then.
     */
    private static Properties parsedConstants;
    
    public Utils() throws IOException {
        parsedConstants = new Properties();
        this.setParsedConstants(Utils.getPropertiesFromFile(path + "sqlGenerators.properties")); 
    }
            
    public String getValueFromProperties(String key) {
        return parsedConstants.getProperty(key);
    }
    
    public static String readFile(String path, Charset encoding) throws IOException 
    {
          // The parameter shadows the static path, so the argument is used as given. The whole
          // file is read into memory in one call and decoded with the given charset, and I/O
          // errors propagate to the caller.
          byte[] encoded = Files.readAllBytes(Paths.get(path));
          return new String(encoded, encoding);
    }
    
    public static void printInfoR(String separator, String title, String message) {
        // A new char array of n elements holds n NUL characters, and replacing each NUL with
        // separator repeats it n times. With a separator of -, the message is framed by 50 dashes
        // above and 100 below.
        LOGGER.info(new String(new char[50]).replace("\0", separator)
                .concat("\n[INFO_R]  [" + title + "]\n" + message + "\n\n")
                .concat(new String(new char[100]).replace("\0", separator).concat("\n")));
    }
    
    public static void printInfoR_Single(String title, String message) {
        LOGGER.info("[INFO_R_Single] [" + title + "] \t" + message);
    }
    
    /**
     * Logs only the metadata of each column, from 1 to the column count, between two 25-long
     * separator lines; the cursor is not moved, so no row data is read.
     */
    public static void printInfoR_RS(ResultSet rs, String separator, String title) throws SQLException {
        printInfoR_Single(title, new String(new char[25]).replace("\0", separator));
        ResultSetMetaData rsmd = rs.getMetaData();            
        for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++) {                    
            printInfoR_Single(title, "\n" + "[" + i + "] [" + rsmd.getColumnName(i) + "] [" + rsmd.getColumnTypeName(i) +  "] " + 
                        "\n" + "ClassName: " + rsmd.getColumnClassName(i) +
                        "\n" + "CatalogName: " + rsmd.getCatalogName(i) +
                        "\n" + "ColumnLabel: " + rsmd.getColumnLabel(i) + 
                        "\n" + "SchemaName: " + rsmd.getSchemaName(i) +
                        "\n" + "TableName: " + rsmd.getTableName(i) + 
                        "\n");
        }
        printInfoR_Single(title, new String(new char[25]).replace("\0", separator));
    }   
    
    /**
     * Loads a properties file; on failure the error is logged and an empty set of properties is returned.
     *
     * @param filePath the path of the properties file to load
     */
    public static Properties getPropertiesFromFile(String filePath) throws IOException {
        Properties props = new Properties();
        // All exceptions, including a missing file, are caught and logged at info level, so the
        // declared IOException never leaves this method; a file that cannot be opened yields an
        // empty set.
        try (FileInputStream inputStream = new FileInputStream(filePath)) {
            if (inputStream != null) {
                props.load(inputStream);
            } else {
                throw new FileNotFoundException("property file '" + filePath + "' not found in the classpath");
            }
            inputStream.close();
        } catch (Exception e) {            
            LOGGER.info("Exception: " + e);
        }        
        
        return props;
    }   
    
    
    /**
     * Loads the same way as the static overload, but always from sqlGenerators.properties under
     * the configuration directory; the local path shadows the static field.
     */
    private Properties getPropertiesFromFile() throws IOException {
        Properties props = new Properties();
        String path = Utils.path + "sqlGenerators.properties";
        try (FileInputStream inputStream = new FileInputStream(path)) {
            if (inputStream != null) {
                props.load(inputStream);
            } else {
                throw new FileNotFoundException("property file '" + path + "' not found in the classpath");
            }
            inputStream.close();
        } catch (Exception e) {            
            LOGGER.info("Exception on getPropertiesFromFile(): " + e);
        }        
        return props;
    }   
    
    /**
     * Wraps each non-empty entry in parentheses on its own line and places the linker on a line
     * between entries, skipping null and empty entries. For [a, "", b] with AND, the result is \n
     * ( a ) \n AND\n (b ) . A one-entry list returns that entry unwrapped, and an empty list
     * throws IndexOutOfBoundsException.
     */
    public static String linkStringArray(ArrayList<String> strings, String linker) {
        String linkedFilters = "";
        
        if (strings.size() > 1) {
            for (String strAux : strings) {
                if (strAux != null && !strAux.equals("")) {
                    // Whether a linker is needed is judged from the text built so far, so skipped
                    // entries at the start never cause a leading linker.
                    if (linkedFilters.equals("")) {
                        linkedFilters = linkedFilters + "\n ( " + strAux + " ) ";
                    } else {
                        linkedFilters = linkedFilters + "\n " + linker + "\n (" + strAux + " ) ";
                    }
                }
            }
        } else {
            linkedFilters = strings.get(0); 
        }
        
        return linkedFilters;
    }
}
