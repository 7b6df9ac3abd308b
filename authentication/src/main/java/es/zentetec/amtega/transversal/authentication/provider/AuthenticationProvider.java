package es.zentetec.amtega.transversal.authentication.provider;

import es.zentetec.amtega.transversal.authentication.Account;
import es.zentetec.amtega.transversal.authentication.exception.AccountNotFoundException;
import es.zentetec.amtega.transversal.authentication.exception.CommunicationException;
import es.zentetec.amtega.transversal.authentication.exception.InvalidLoginCredentialsException;
import es.zentetec.amtega.transversal.authentication.exception.MultipleAccountsMatchException;

import java.util.List;
import java.util.Properties;

/**
 * Interfaz de los proveedores de autenticación
 *
 */
public interface AuthenticationProvider {

    /**
     * Obtiene el identificador único del proveedor
     *
     * @return Identificador del proveedor
     */
    String getIdentifier();

    /**
     * Permite autenticar a un usuario
     *
     * @param username Nombre de usuario
     * @param password Contraseña
     * @throws InvalidLoginCredentialsException Si las credenciales proporcionadas no son válidas
     * @throws CommunicationException Si hay un problema con el servicio de gestión de usuarios
     */
    void login(String username, String password) throws InvalidLoginCredentialsException, CommunicationException;

    /**
     * Obtiene la cuenta de un usuario
     *
     * @param username Nombre de usuario
     * @return Datos de la cuenta del usuario
     * @throws AccountNotFoundException Si no se ha encontrado la cuenta del usuario
     * @throws MultipleAccountsMatchException Si el usuario está asociado a más de una cuenta
     * @throws CommunicationException Si hay un problema a la hora de recuperar la
     *             información de la cuenta
     */
    Account findAccount(String username)
            throws AccountNotFoundException, MultipleAccountsMatchException, CommunicationException;

    /**
     * Busca cuentas que cumplan una condición
     *
     * @param queryStr Consulta
     * @return Lista de objetos cuenta con las cuentas encontradas
     * @throws CommunicationException Si hay un problema a la hora de recuperar la
     *             información de la cuenta
     */
    List<Account> findAccounts(String queryStr) throws CommunicationException;

    /**
     * Inicializa el proveedor usando la configuración proporcionada
     *
     * @param config Configuración de las capacidades a usar en el proveedor
     */
    void setup(Properties config);

    /**
     * Indica si el proveedor está activo. Un proveedor podría estar inactivo si no
     * se ha configurado correctamente
     *
     */
    boolean isActive();

    /**
     * Devuelve un valor numérico que indica la prioridad del proveedor.<br>
     * El orden indica el orden de invocación de los proveedores
     *
     * @return Prioridad del proveedor
     */
    int getPriority();

}
