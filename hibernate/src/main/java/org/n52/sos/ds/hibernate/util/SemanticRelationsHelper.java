/*
 * Reads semicolon-separated relations from a text file under the apps_data_path system property
 * into lists of fields, through one lazily created shared instance.
 */
package org.n52.sos.ds.hibernate.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.lang.invoke.MethodHandles;
import java.util.ArrayList;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class SemanticRelationsHelper {
	private static final Logger LOGGER = LogManager.getLogger(
		MethodHandles.lookup().lookupClass());

	private String pathToFile = System.getProperty("apps_data_path") +
			"/metsos/sr.txt";
	
	private static SemanticRelationsHelper instance = null;
	
	private SemanticRelationsHelper(){
		
	}
	
	/**
	 * Creates the instance on the first call and returns that same one afterwards.
	 */
	public static SemanticRelationsHelper getInstance() {
		if(instance == null)
			instance = new SemanticRelationsHelper();
		return instance;
	}
	
	public List<List<String>> parseSemanticRelations() {
		List<List<String>> result = null;
		String line = null;
		File fAux;
		BufferedReader br = null;
		
		fAux = new File(this.pathToFile);
		// A missing file is created empty; if creation fails, for example when the parent
		// directory is absent, null is returned.
		if(fAux == null || !fAux.exists()) {
			try {
				fAux.createNewFile();
			} catch (IOException e1) {
				LOGGER.catching(e1);
				return null;
			}
		}
		
		try {			
			br = new BufferedReader(new FileReader(pathToFile));
			line = br.readLine();
			// Created only once the file opens and the first line is read, so earlier failures
			// return null and later read errors return the lines gathered so far.
			result = new ArrayList<List<String>>();
			while(line != null) {
				LOGGER.info(line);
				String[] parts = line.split(";");
				// Lines with fewer than two fields are dropped; split discards trailing empties,
				// so "a;b" gives [a, b] but "a;" is skipped.
				if(parts != null && parts.length > 1) {
					List<String> relation = new ArrayList<>();
					for(String part : parts)
						relation.add(part);
					result.add(relation);
				}
				line = br.readLine();
			}
			br.close();
		} catch (FileNotFoundException e) {
			LOGGER.catching(e);
		} catch (IOException e) {
			LOGGER.catching(e);
			if(br != null)
				try {
					br.close();
				} catch (IOException e1) {
					LOGGER.catching(e1);
				}
		}
		
		return result;
	}
		
}
