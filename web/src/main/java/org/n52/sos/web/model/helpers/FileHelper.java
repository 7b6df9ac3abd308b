/*
 * Parses an interval configuration file into a map from key to IntervaloConfigElementDTO, where
 * each line gives a name and a numeric order. The file is read line by line through a lazily
 * created single instance. A missing or unreadable file gives null rather than an empty map.
 */
package org.n52.sos.web.model.helpers;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.lang.invoke.MethodHandles;
import java.util.HashMap;
import java.util.Map;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.n52.sos.web.model.dto.IntervaloConfigElementDTO;

public class FileHelper {

    /////////////////////////////////////////////////////////////////////////////
    // ATRIBUTES
    /////////////////////////////////////////////////////////////////////////////
    private static final Logger LOGGER = LogManager.getLogger(MethodHandles.lookup().lookupClass());

    private static FileHelper instance;

    private FileHelper() {}

    public static FileHelper getInstance() {
        if (instance == null) {
            instance = new FileHelper();
        }
        return instance;
    }

    public Map<String, IntervaloConfigElementDTO> readIntervaloConfigKeyValueFile(String filePath, String fileName) {
        
        final int KEY_POSITION = 0;
        final int VALUE_POSITION = 1;
        final int VALUE_NOMBRE_POSITION = 0;
        final int VALUE_ORDER_POSITION = 1;
        
        Map<String, IntervaloConfigElementDTO> map = new HashMap<String, IntervaloConfigElementDTO>();
        BufferedReader br = null;
        try {
            // The two parts are joined as given, so filePath must end with a separator.
            br = new BufferedReader(new FileReader(new File(filePath + fileName)));

            String line;

            // Lines are "key=name;order"; comments (#) and empty lines are skipped
            while ((line = br.readLine()) != null) {
                if (line.trim().startsWith("#") || line.trim().isEmpty()) {
                    continue;
                }
                // Only the first two parts of the split are used, so any text after a second "="
                // is dropped. A line without "=" throws ArrayIndexOutOfBoundsException, which is
                // not caught here.
                String[] pair = line.trim().split("=");
                
                String[] values = pair[VALUE_POSITION].trim().split(";");
                
                // Example: "H1 = Hourly;3" gives key "H1", name "Hourly" and order 3. A repeated
                // key keeps the entry from the last line, and a non-numeric order throws
                // NumberFormatException out of the method.
                map.put(pair[KEY_POSITION].trim(), new IntervaloConfigElementDTO(values[VALUE_NOMBRE_POSITION], Integer.parseInt(values[VALUE_ORDER_POSITION])));
            }
        } catch (FileNotFoundException e) {
            LOGGER.catching(e);
            map = null;
        } catch (IOException e) {
            map = null;
            LOGGER.catching(e);
        } finally {
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                    LOGGER.catching(e);
                }
            }
        }
        return map;
    }
}
