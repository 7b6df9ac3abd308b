package org.n52.sos.ds.hibernate;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

public class ConfClassLoader extends ClassLoader {

    /**
     * Devolve a Classe que se quere carregar
     *
     * @param className Nombre da Clase
     * @return Returna la Class cargada
     */
    public Class loadConfigClass(String className) {
        File file = new File(Utils.path);
        Class cls = null;
        try {
            URL url = file.toURI().toURL();
            URL[] urls = new URL[]{url};

            ClassLoader cl = new URLClassLoader(urls);
            cls = cl.loadClass(className);
        } catch (MalformedURLException | ClassNotFoundException ex) {
            Logger.getLogger(ConfClassLoader.class.getName()).log(Level.SEVERE, null, ex);
        }

        return cls;
    }

    /**
     * Carga la Clase y el metodo y devuelve la respuesta de este mismo metodo
     *
     * @param className Nombre clase
     * @param methodName Nombre Metodo
     * @param sql Sql generada sin incluir los filtros de sql_filter
     * @param parameters Lista de parametros a introducir en el filtro
     * @return Devuelve la cadena del sql_filter relacionada con el campo que se
     * esta buscando
     */
    public String generator(String className, String methodName, ArrayList<String> parameters, String sql) {

        String result = null;

        Class c = loadConfigClass(className);
        // Sin clase que cargar no hay filtro
        if (c == null) {
            return result;
        }
        try {
            Constructor constructor = c.getConstructor();
            Object myClassObject = constructor.newInstance();
            Method m = c.getMethod(methodName, ArrayList.class, String.class);
            result = (String) m.invoke(myClassObject, parameters, sql);
        } catch (NoSuchMethodException | SecurityException | InstantiationException | IllegalAccessException | IllegalArgumentException | InvocationTargetException ex) {
            Logger.getLogger(GetObservationDAO.class.getName()).log(Level.SEVERE, null, ex);
        }
        return result;
    }
}
