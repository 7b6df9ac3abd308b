/*
 * Prints configuration values through BaseUtils, then logs in with the username and password given
 * as the two arguments and prints the fields of the account found. Finally it generates a new key
 * and prints an encrypt/decrypt round trip. A rejected login is reported and the program goes on
 * to the cipher part. Any other exception, including a missing argument, ends main.
 */
package es.zentetec.amtega.transversal.examples;

import es.zentetec.amtega.transversal.authentication.Account;
import es.zentetec.amtega.transversal.authentication.exception.InvalidLoginCredentialsException;
import es.zentetec.amtega.transversal.cipher.CipherUtils;
import es.zentetec.amtega.transversal.utils.BaseUtils;

/**
 * Ejemplo de uso de las librerías transversales a través de BaseUtils: configuración,
 * autenticación y cifrado.
 *
 * Uso: EjemploLibrerias usuario contraseña
 */
public final class EjemploLibrerias {

    private EjemploLibrerias() {
    }

    public static void main(String[] args) throws Exception {
        System.out.println("Aplicación: " + BaseUtils.Configuration.getApplicationCode());
        System.out.println("app.nombre: " + BaseUtils.Configuration.getProperty("app.nombre"));
        System.out.println("app.mensaje (descifrada): " + BaseUtils.Configuration.getProperty("app.mensaje"));

        String username = args[0];
        try {
            // findAccount runs only after login succeeds; a rejected login skips the lookup and
            // the account output.
            BaseUtils.Authentication.login(username, args[1]);
            Account account = BaseUtils.Authentication.findAccount(username);
            System.out.println("Usuario: " + account.getUsuario());
            System.out.println("Nombre: " + account.getNombre() + " " + account.getApellidos());
            System.out.println("Correo: " + account.getCorreoElectronico());
            System.out.println("DNI: " + account.getDni());
        } catch (InvalidLoginCredentialsException e) {
            System.out.println("Login rechazado: " + e.getMessage());
        }

        // The key is new on every run, so the printed ciphertext cannot be decrypted in a later
        // run without the printed key.
        String key = CipherUtils.generateKey();
        String encrypted = CipherUtils.encrypt("Texto de prueba", key);
        System.out.println("Clave generada: " + key);
        System.out.println("Cifrado: " + encrypted);
        System.out.println("Descifrado: " + CipherUtils.decrypt(encrypted, key));
    }
}
