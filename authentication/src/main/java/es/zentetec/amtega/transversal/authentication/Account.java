package es.zentetec.amtega.transversal.authentication;

import java.io.Serializable;

/**
 * Cuenta de usuario
 *
 */
public interface Account extends Serializable {

    /**
     * @return Usuario de la cuenta
     */
    String getUsuario();

    /**
     * @return Nombre de la cuenta
     */
    String getNombre();

    /**
     * @return Apellidos de la cuenta
     */
    String getApellidos();

    /**
     * @return Cuenta de correo electrónico de la cuenta
     */
    String getCorreoElectronico();

    /**
     * @return Número de identificación de la cuenta
     */
    String getDni();

    /**
     * Obtiene el valor de un atributo extra de la cuenta
     *
     * @param name Nombre del atributo
     * @return Valor del atributo
     * @see Account#getProperty(String, Class)
     */
    Object getProperty(String name);

    /**
     * Obtiene el valor de un atributo extra de la cuenta
     *
     * @param name  Nombre del atributo
     * @param clazz Tipo del atributo
     * @return Valor del atributo
     * @see Account#getProperty(String)
     * @param <T> Tipo del valor aceptado por el método
     */
    <T> T getProperty(String name, Class<T> clazz);
}
