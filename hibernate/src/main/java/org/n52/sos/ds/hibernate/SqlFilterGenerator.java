/*
 * Builds SQL WHERE-clause fragments as strings from identifier URIs, temporal and spatial filter
 * operands, and observation ids. The constructor loads separators, identifier patterns and table
 * aliases from sqlGenerators.properties under Utils.path, and every generator looks its keys up in
 * that shared set. The identifier-based generators cut each URI at linker3 and split the rest at
 * linker2. They pick parts by the index held in each pattern element, which splits at linker1 into
 * index, column name and type. Values are quote-escaped or reparsed as numbers before being
 * concatenated into the SQL text.
 */
package org.n52.sos.ds.hibernate;

import java.io.IOException;
import java.lang.invoke.MethodHandles;
import java.util.ArrayList;
import java.util.Properties;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class SqlFilterGenerator {
    
    private static final Logger LOGGER = LogManager.getLogger(MethodHandles.lookup().lookupClass());
    
    /**
     * Holds the key/value pairs read by the constructor; every lookup in this class goes through
     * it, and an absent key yields null.
     */
    private Properties parsedConstants;

    private void setParsedConstants(Properties parsedConstants) {
        this.parsedConstants = parsedConstants;
    }

    public Properties getParsedConstants() {
        return parsedConstants;
    }       
    
    /**
     * Loading failures are logged inside Utils.getPropertiesFromFile and give an empty Properties,
     * so construction succeeds without the file; later lookups then return null and the split
     * calls throw NullPointerException.
     */
    public SqlFilterGenerator() throws IOException {
        this.parsedConstants = new Properties();
        this.setParsedConstants(Utils.getPropertiesFromFile(Utils.path + "sqlGenerators.properties")); 
    }   
    
    /**
     * Returns null for a missing key; string concatenation then writes the text null into the SQL,
     * as happens when virtualTableName names no property.
     */
    public String getValueFromProperties(String key) {
        return this.parsedConstants.getProperty(key);
    }
    
    /**
     * The pattern named by idPatternName is cut at linker2, the same separator that splits an
     * identifier into parts. String.split treats every linker value as a regular expression, so
     * regex metacharacters in the properties act as regex syntax.
     */
    private String[] getElementsPattern(String idPatternName) {
        return this.getValueFromProperties(idPatternName).split(this.getValueFromProperties("linker2")); 
    }
    
    /**
     * Builds one parenthesised group per URI, joining the group's column tests with linker_and and
     * prefixing each later group with linker_or. With two URIs and a two-element pattern, the text
     * reads ( T.a = v1 and-linker T.b = 'w1' ) or-linker ( T.a = v2 ... ), where T is the property
     * value stored under virtualTableName. Only the integer and string types add text; an element
     * of any other type adds nothing.
     */
    public String generateSQLCondition(ArrayList<String> uris, String idPatternName, String virtualTableName) {
        String filter = "";
        String[] elementsPattern = this.getElementsPattern(idPatternName);
        
        for (int i = 0; i < uris.size(); i++) {
            for (int j = 0; j < elementsPattern.length; j++) {
                String uriAux = uris.get(i);
                // The text after the first linker3 match is the identifier; a URI without that
                // separator makes index 1 throw ArrayIndexOutOfBoundsException.
                String idName = uriAux.split(this.getValueFromProperties("linker3"))[1];
                
                String[] id = idName.split(this.getValueFromProperties("linker2"));
                String auxFilter = "";
                String element = "";

                if (i == 0) {
                    // Runs for every j of the first URI, so each pattern element is logged once
                    // per pattern element.
                    for (int z = 0; z < elementsPattern.length; z++) {
                        LOGGER.info(elementsPattern[z]);
                    }

                    String strPattern = elementsPattern[j]; // 1.EXP_YYYY.integer
                    // The first linker1 part is a zero-based index into the identifier parts; an
                    // index past the last part throws ArrayIndexOutOfBoundsException, and a
                    // non-numeric one throws NumberFormatException.
                    String value = id[Integer.valueOf(strPattern.split(this.getValueFromProperties("linker1"))[0])];  // 1
                    String name = strPattern.split(this.getValueFromProperties("linker1"))[1]; // EXP_YYYY
                    String typeData = strPattern.split(this.getValueFromProperties("linker1"))[2]; // integer
                    // Escaping happens before the type switch: integer values are reparsed so only
                    // a sign and digits reach the SQL, and string values get their quotes doubled.
                    value = escapeValue(value, typeData);
                    // The first element opens the group's parenthesis; later elements are prefixed
                    // with linker_and instead.
                    if (j == 0) {
                        switch (typeData) {
                            case "integer":
                                auxFilter = auxFilter + " ( " + this.getValueFromProperties(virtualTableName) + "." + name + " = " + value + " ";
                                break;
                            case "string":
                                auxFilter = auxFilter + " ( " + this.getValueFromProperties(virtualTableName) + "." + name + " = " + "'" + value + "'" + " ";
                                break;
                        }
                    } else {
                        switch (typeData) {
                            case "integer":
                                auxFilter = auxFilter + this.getValueFromProperties("linker_and") + this.getValueFromProperties(virtualTableName) + "." + name + " = " + value + " ";
                                break;
                            case "string":
                                auxFilter = auxFilter + this.getValueFromProperties("linker_and") + this.getValueFromProperties(virtualTableName) + "." + name + " = " + "'" + value + "' ";
                                break;
                        }
                    }
                } else {
                    String strPattern = elementsPattern[j]; // 1.EXP_YYYY.integer
                    String value = id[Integer.valueOf(strPattern.split(this.getValueFromProperties("linker1"))[0])];  // 1
                    String name = strPattern.split(this.getValueFromProperties("linker1"))[1]; // EXP_YYYY
                    String typeData = strPattern.split(this.getValueFromProperties("linker1"))[2]; // integer
                    value = escapeValue(value, typeData);
                    
                    if (j == 0) {
                        // For every URI after the first, linker_or goes before the opening
                        // parenthesis of its group.
                        auxFilter = auxFilter + this.getValueFromProperties("linker_or");
                        switch(typeData) {
                            case "integer":
                                auxFilter = auxFilter + " ( " + this.getValueFromProperties(virtualTableName) + "." + name + " = " + value + " ";
                                break;
                            case "string":
                                auxFilter = auxFilter + " ( " + this.getValueFromProperties(virtualTableName) + "." + name + " = " + "'" + value + "'" + " ";
                                break;
                        }
                    } else {
                        switch (typeData) {
                            case "integer":
                                auxFilter = auxFilter + this.getValueFromProperties("linker_and") + this.getValueFromProperties(virtualTableName) + "." + name + " = " + value + " ";
                                break;
                            case "string":
                                auxFilter = auxFilter + this.getValueFromProperties("linker_and") + this.getValueFromProperties(virtualTableName) + "." + name + " = " +  "'" + value + "' ";
                                break;
                        }
                    }
                }
                filter = filter + auxFilter;
            }
            // Closes the group opened at j == 0 once all pattern elements of this URI have been
            // appended.
            filter = filter + " ) ";
        }
        
        return filter;
    }
    
    /**
     * Produces one quoted, parenthesised row per URI, each on a new line and separated by commas,
     * e.g. \n('a'),\n('b') for identifiers a and b. An empty list returns an empty string, and
     * only the quote doubling of escapeLiteral is applied.
     */
    public String generateValueList(ArrayList<String> uris) {
        String idList = "";
        
        for (int i = 0; i < uris.size(); i++) {
            String idName = uris.get(i).split(this.getValueFromProperties("linker3"))[1];
            if (i == 0) {
                idList = idList + "\n(" + "'" + escapeLiteral(idName) + "'" + ")";
            } else {
                idList = idList + ",\n(" + "'" + escapeLiteral(idName) + "'" + ")";
            }
        }
        
        return idList;
    }
    
    /**
     * Has the same AND-within-URI, OR-between-URIs logic as generateSQLCondition. It wraps every
     * single comparison in its own parentheses and writes a literal ") OR (" between URIs instead
     * of the linker_or property. For two URIs and two elements the text is ( ( T.a = 5 )
     * and-linker ( T.b = 'x' ) ) OR ( ( T.a = 7 ) and-linker ( T.b = 'y' ) ), and the last
     * parenthesis comes from the append after the loops.
     */
    public String generateSQLCondition_simplificada(ArrayList<String> uris, String idPatternName, String virtualTableName) {        
        String filter = "";
        String[] elementsPattern = this.getElementsPattern(idPatternName);
        
        for (int i = 0; i < uris.size(); i++) {
            for (int j = 0; j < elementsPattern.length; j++) {
                String uriAux = uris.get(i);
                String idName = uriAux.split(this.getValueFromProperties("linker3"))[1];
                
                String[] id = idName.split(this.getValueFromProperties("linker2"));
                
                String strPattern = elementsPattern[j]; // 1.EXP_YYYY.integer
                
                String value = id[Integer.valueOf(strPattern.split(this.getValueFromProperties("linker1"))[0])];  // 1
                String name = strPattern.split(this.getValueFromProperties("linker1"))[1]; // EXP_YYYY
                String typeData = strPattern.split(this.getValueFromProperties("linker1"))[2]; // integer
                
                String connectorAND = "";
                
                // every element after the first one is joined with AND
                if (j != 0) {
                    connectorAND = this.getValueFromProperties("linker_and");
                }
                
                String connectorOR = j == 0 ? " ( " : "";
                
                // every URI after the first one starts a new OR group
                if (i != 0 && j == 0) {
                    connectorOR = ") OR (";
                }
                
                // Only the string type gets quotes; integer and any other type are written bare,
                // and escapeValue leaves unknown types untouched.
                String comillas = "";
                if (typeData.equals("string")) {
                    comillas = "'";
                }
                
                filter = filter + connectorOR + connectorAND + " ( " + this.getValueFromProperties(virtualTableName) + "." + name + " = " + comillas + escapeValue(value, typeData) + comillas + " ) ";
            }
        }
        filter = filter + " ) ";
        return filter;
    }
    
    public String generateSQLCondition(String idPatternName, String virtualTableName1, String virtualTableName2) {        
        String filter = "(";
        String[] elementsPattern = this.getElementsPattern(idPatternName);
        
        filter = filter + " )";
        
        return filter;
    }
    
    /**
     * Equates each pattern column across every adjacent pair of the listed tables, chaining the
     * tests with linker_and. With two pattern columns x, y and three tables A, B, C this gives
     * four tests: A.x = B.x, B.x = C.x, A.y = B.y, B.y = C.y. With fewer than two tables no test
     * is produced, and only the leading space and newline are returned.
     */
    public String generateSQLConditionJoin(String idPatternName, ArrayList<String> virtualTablesNames) {
        String filter = "";
        
        String[] elementsPattern = this.getElementsPattern(idPatternName);
        
        for (int i = 0; i < elementsPattern.length; i++) {
            String strPattern = elementsPattern[i]; // 1.EXP_YYYY.integer
            String idFieldName = strPattern.split(this.getValueFromProperties("linker1"))[1]; // EXP_YYYY
                        
            for (int j = 0; j < virtualTablesNames.size()-1; j++) {
                String virtualTablesNameAux1 = virtualTablesNames.get(j);
                String virtualTablesNameAux2 = virtualTablesNames.get(j+1);
                
                String connector = "";
                // The connector depends on whether filter already holds text, not on the loop
                // indices, so the very first test overall is the only one without linker_and.
                if (!filter.equals("")) {
                    connector = this.getValueFromProperties("linker_and");
                }                
                filter = filter + connector + " ( " + this.getValueFromProperties(virtualTablesNameAux1) + "." + idFieldName + " = " 
                                                    + this.getValueFromProperties(virtualTablesNameAux2) + "." + idFieldName + " ) ";
            }                     
        }        
        filter = " \n" + filter;        
        return filter;
    }
    
    /**
     * Compares columns of the table alias stored under the Observes property rather than a
     * caller-given table. Each URI becomes one string of its tests joined by linker_and, and these
     * strings are joined by linker_or through Utils.linkStringArray, which parenthesises them only
     * when there are two or more. An empty URI list, or a pattern with no integer or string
     * element, makes linkStringArray read index 0 of an empty list and throw
     * IndexOutOfBoundsException.
     */
    public String generateSQLFilter_EQ(ArrayList<String> uris, String idPatternName) {
        ArrayList<String> generatedElements_and = new ArrayList<String>();

        String[] elementsPattern = this.getElementsPattern(idPatternName);
        for (int i = 0; i < uris.size(); i++) {            
            ArrayList<String> generatedElements = new ArrayList<String>();
            for (String strPattern : elementsPattern) { // 1.EXP_YYYY.integer
                String uriAux = uris.get(i);
                String idName = uriAux.split(this.getValueFromProperties("linker3"))[1];
                String[] id = idName.split(this.getValueFromProperties("linker2"));                
                
                String value = id[Integer.valueOf(strPattern.split(this.getValueFromProperties("linker1"))[0])];  // 1
                String name = strPattern.split(this.getValueFromProperties("linker1"))[1]; // EXP_YYYY
                String typeData = strPattern.split(this.getValueFromProperties("linker1"))[2]; // integer 
                
                switch(typeData) {
                    case "integer":                        
                        generatedElements.add(this.getValueFromProperties("Observes") + "." + name + " = " + escapeValue(value, typeData));
                        break;
                    case "string":
                        generatedElements.add(this.getValueFromProperties("Observes") + "." + name + " = '" + escapeValue(value, typeData) + "'");
                        break;
                }
            }
            generatedElements_and.add(Utils.linkStringArray(generatedElements, this.getValueFromProperties("linker_and")));
        }
        return Utils.linkStringArray(generatedElements_and, this.getValueFromProperties("linker_or"));
    }
    
    private static String escapeLiteral(String value) {
        // Doubling each single quote keeps the value inside one SQL string literal, e.g. it's
        // becomes it''s; null passes through as null.
        return value == null ? null : value.replace("'", "''");
    }

    private static ArrayList<String> escapeLiterals(ArrayList<String> values) {
        // Builds a new list, so the caller's list is left unchanged; null entries stay null.
        ArrayList<String> escaped = new ArrayList<String>(values.size());
        for (String value : values) {
            escaped.add(escapeLiteral(value));
        }
        return escaped;
    }

    /**
     * Integer values are trimmed and round-tripped through Long, so " 042" becomes 42, and
     * anything non-numeric or outside the long range throws NumberFormatException. String values
     * get quote doubling, and any other type is returned as given.
     */
    private static String escapeValue(String value, String typeData) {
        if ("integer".equals(typeData)) {
            return String.valueOf(Long.parseLong(value.trim()));
        }
        if ("string".equals(typeData)) {
            return escapeLiteral(value);
        }
        return value;
    }

    /**
     * Joins entries in the same layout as Utils.linkStringArray. The position counter also counts
     * skipped null or empty entries, so if entry 0 is empty, the first written entry still carries
     * the linker. A single entry is returned as is, and an empty list throws
     * IndexOutOfBoundsException.
     */
    private String linkStrings(ArrayList<String> strings, String linker) {
        String linkedFilters = "";
        
        if (strings.size() > 1) {
            int i = 0;
            for (String strAux : strings) {
                if (strAux != null && !strAux.equals("")) {
                    if (i == 0) {
                        linkedFilters = linkedFilters + "\n ( " + strAux + " ) ";
                    } else {
                        linkedFilters = linkedFilters + "\n " + linker + "\n (" + strAux + " ) ";
                    }
                }
                i++;
            }
        } else {
            linkedFilters = strings.get(0); 
        }
        
        return linkedFilters;
    }
    
    /**
     * Expects the operator at index 0. For sqlObservation and sqlEstimation, index 1 holds
     * TimeInstant or TimePeriod, and indices 2 and 3 hold the instant or the period start and end.
     * option picks what is compared: oi.phenomenonTime, the oa.startTime to oa.endTime range, or
     * the pdt validity range. Any unmatched option, operator or time type leaves the result empty.
     */
    public String generateSQLFilter_Time(ArrayList<String> elements, String option) {
        // Every element is quote-escaped up front, since each time value is placed inside a quoted
        // convert(datetime, ...) literal.
        elements = escapeLiterals(elements);
        String filtro = "";
        
        switch (option) {
            // EJ: para <ogc:TM_Equals>Aquí el <gml:TimeInstant>2017-03-06T11:00:00</gml:TimeInstant> o <gml:TimePeriod> según el caso, y aquí por otro <gml:TimePeriod> o <gml:TimeInstant>segun el caso </ogc:TM_Equals> </ogc:Temporal
            case "sqlObservation":
                switch(elements.get(0)) {        
                case "TM_Before":
                    if(elements.get(1).equals("TimeInstant"))
                        filtro = " oi.phenomenonTime < convert(datetime, '" + elements.get(2) + "', 126) ";
                    else if(elements.get(1).equals("TimePeriod")) {
                        filtro = " oi.phenomenonTime < convert(datetime, '" + elements.get(2) + "', 126) ";
                    }
                    break;
                case "TM_After":
                    if(elements.get(1).equals("TimeInstant"))
                        filtro = " oi.phenomenonTime > convert(datetime, '" + elements.get(2) + "', 126) ";
                    else if(elements.get(1).equals("TimePeriod")) {
                        // For a period, TM_After compares against the period end at index 3.
                        filtro = " oi.phenomenonTime > convert(datetime, '" + elements.get(3) + "', 126) ";
                    }
                    break;
                case "TM_Equals":                    
                case "TM_During":                    
                    if(elements.get(1).equals("TimeInstant"))
                        filtro = " oi.phenomenonTime = convert(datetime, '" + elements.get(2) + "', 126) ";
                    else if(elements.get(1).equals("TimePeriod")) {
                        // A period becomes an inclusive BETWEEN from index 2 to index 3; TM_Equals
                        // and TM_During share this branch.
                        filtro = " oi.phenomenonTime BETWEEN convert(datetime, '" + elements.get(2) + "', 126) AND convert(datetime, '" + elements.get(3) + "', 126) ";
                    }
                    break;
                }   
                break;
            case "sqlEstimation":
                switch(elements.get(0)) {  
                case "TM_Before":                    
                case "TM_After":  
                    // For both operators and both time types, only the value at index 2 is tested
                    // for lying inside the interval.
                    if(elements.get(1).equals("TimeInstant") || elements.get(1).equals("TimePeriod"))
                        filtro = " convert(datetime, '" 
                                 + elements.get(2) + "', 126) >= oa.startTime AND convert(datetime, '" 
                                 + elements.get(2) + "', 126) <= oa.endTime";
                    break;
                case "TM_Equals":                    
                case "TM_During":                    
                    if(elements.get(1).equals("TimeInstant"))                        
                        filtro = "\n convert(datetime, '" 
                                 + elements.get(2) + "', 126) >= oa.startTime AND convert(datetime, '" 
                                 + elements.get(2) + "', 126) <= oa.endTime";                                
                    else if(elements.get(1).equals("TimePeriod")) {
                        // For a period, both endpoints at indices 2 and 3 must each lie within the
                        // interval, and the second test is appended with AND.
                        filtro = "\n convert(datetime, '" 
                                 + elements.get(2) + "', 126) >= oa.startTime AND convert(datetime, '" 
                                 + elements.get(2) + "', 126) <= oa.endTime";
                        filtro = filtro + " AND convert(datetime, '" 
                                 + elements.get(3) + "', 126) >= oa.startTime AND convert(datetime, '" 
                                 + elements.get(3) + "', 126) <= oa.endTime";
                    }
                    break;
                }
                break;
            case "sqlDescribeSensor":                
                // Here the time value starts at index 1, and each fragment begins with AND so it
                // can be appended to an existing condition; TM_Meets also reads index 2.
                switch(elements.get(0)) {
                    case "indeterminate":
                        filtro = " AND ((convert(datetime, '" + elements.get(1) + "', 126) BETWEEN pdt.validTimeStart AND pdt.validTimeEnd))";
                        break;
                    case "TM_After":
                        filtro = " AND (convert(datetime, '" + elements.get(1) + "', 126) <= pdt.validTimeEnd) ";
                        break;
                    case "TM_Before":
                        filtro = " AND (convert(datetime, '" + elements.get(1) + "', 126) >= pdt.validTimeStart)";
                        break;
                    case "TM_EndedBy":
                        filtro = " AND pdt.validTimeEnd >= (convert(datetime, '" + elements.get(1) + "', 126))";
                        break;
                    case "TM_Meets":
                        filtro = "AND (convert(datetime, '" + elements.get(1) + "', 126) <= pdt.validTimeEnd) "
                                + "AND (pdt.validTimeStart <= convert(datetime, '" + elements.get(2) + "', 126))";
                        break;
                    default:
                        break;
                }                        
                break;
        }
        
        return filtro;
    }
    
    /**
     * Expects the operator at index 0, the value reference at index 1, an integer reference code
     * at index 2 and the geometry text at index 3. Only the two shape references build a filter,
     * which tests the given geometry against sfi.shape. The samplingGeometry reference, and any
     * other reference or operator, return an empty string.
     */
    public String generateSQLFilter_Spatial(ArrayList<String> elements) {
        String filtro = "";
        
        switch (elements.get(1)) {
            case "om:featureOfInterest/sams:SF_SpatialSamplingFeature/sams:shape":
            case "sams:shape":
                switch(elements.get(0)) {  
                case "BBOX":
                    // The reference code is parsed as an int, so a non-numeric value throws
                    // NumberFormatException, and the geometry text is quote-escaped. BBOX and
                    // Intersects produce the same STIntersects test.
                    filtro = " GEOMETRY::STGeomFromText('" + escapeLiteral(elements.get(3)) + "', " + Integer.parseInt(elements.get(2).trim()) + ").STIntersects(sfi.shape) = 1 ";
                    break;
                case "Contains":
                    filtro = " GEOMETRY::STGeomFromText('" + escapeLiteral(elements.get(3)) + "', " + Integer.parseInt(elements.get(2).trim()) + ").STContains(sfi.shape) = 1 ";
                    break;
                case "Intersects":
                    filtro = " GEOMETRY::STGeomFromText('" + escapeLiteral(elements.get(3)) + "', " + Integer.parseInt(elements.get(2).trim()) + ").STIntersects(sfi.shape) = 1 ";
                    break;
                case "Overlaps":
                    filtro = " GEOMETRY::STGeomFromText('" + escapeLiteral(elements.get(3)) + "', " + Integer.parseInt(elements.get(2).trim()) + ").STOverlaps(sfi.shape) = 1 ";
                    break;
            }                
            break;
            case "http://www.opengis.net/req/omxml/2.0/data/samplingGeometry":   
                break;
        }
        
        return filtro;
    }
    
    /**
     * Each element must hold # followed by two parts separated by _. The first part is matched as
     * the quoted oi.id, and the second is parsed as a long for oi.observationId, so x#abc_17
     * yields (oi.id = 'abc' and oi.observationId = 17). Tests are joined with OR inside one outer
     * pair of parentheses, and an empty list gives " ()". A missing # or _ throws
     * ArrayIndexOutOfBoundsException, and a non-numeric id throws NumberFormatException.
     */
    public String generateSQLFilter_observationId(ArrayList<String> elements) {
        String filtro = " (";
        
        String instanteLectura;
        String idObservacion;
        String auxFilter;
        
        for (int i = 0; i < elements.size(); i++) {
            auxFilter = "";
            
            String auxString = elements.get(i);
            String[] parts = auxString.split("#");
            
            // The first element is written without the leading OR; otherwise both branches parse
            // the same way.
            if (i==0) {
                String[] parts2 = parts[1].split("_");
                instanteLectura = parts2[0];
                idObservacion = parts2[1];

                auxFilter = auxFilter + "(oi.id = '" + escapeLiteral(instanteLectura) + "' and oi.observationId = " + Long.parseLong(idObservacion.trim()) + ")";
            } else {
                String[] parts2 = parts[1].split("_");
                instanteLectura = parts2[0];
                idObservacion = parts2[1];

                auxFilter = auxFilter + " OR (oi.id = '" + escapeLiteral(instanteLectura) + "' and oi.observationId = " + Long.parseLong(idObservacion.trim()) + ")";
            }      

            filtro = filtro + auxFilter;
        }
        
        filtro = filtro + ")";
        
        return filtro;
    }        
}
