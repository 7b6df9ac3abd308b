/*
 * Serves GET requests on "/" and "/index" by returning the view name "index", and on the way logs
 * seven connection settings read from /WEB-INF/datasource.properties in the servlet context. The
 * logged values sit between marker lines "A" and "B" so the block is easy to find in the log.
 */
package org.n52.sos.web;

import java.io.InputStream;
import java.lang.invoke.MethodHandles;
import java.util.Properties;

import javax.servlet.ServletContext;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;

@Controller
@RequestMapping({"/", "/index"})
public class IndexController extends AbstractController {

    private static final Logger LOGGER = LogManager.getLogger(MethodHandles.lookup().lookupClass());

    @Autowired
    private ServletContext context;
    
    @RequestMapping(method = RequestMethod.GET)
    public String get() {
        LOGGER.info("\n\n\n*/*/*/*/*/*/*/*/*/*/*/*/*/*/*/*/        A\n");
        
        // try-with-resources closes the stream; if the resource is absent, the stream is null,
        // load throws, and the catch below only logs it, so the view is still returned.
        try (InputStream is = context.getResourceAsStream("/WEB-INF/datasource.properties")) {
            Properties prop = new Properties();
            prop.load(is);
            
            // getProperty returns null for a missing key, so an absent setting is logged as "null"
            // rather than failing.
            LOGGER.info(prop.getProperty("hibernate.connection.username"));
            LOGGER.info(prop.getProperty("hibernate.dialect"));
            LOGGER.info(prop.getProperty("HIBERNATE_DIRECTORY"));
            LOGGER.info(prop.getProperty("hibernate.connection.url"));
            LOGGER.info(prop.getProperty("org.n52.sos.ds.Datasource"));
            LOGGER.info(prop.getProperty("hibernate.connection.driver_class"));
            LOGGER.info(prop.getProperty("hibernate.hbm2ddl.auto"));
        } catch (Exception e) {
            LOGGER.catching(e);
        }
        
        LOGGER.info("\n*/*/*/*/*/*/*/*/*/*/*/*/*/*/*/*/        B\n\n\n");
        return "index";
    }
}
