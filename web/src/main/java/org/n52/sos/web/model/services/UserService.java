package org.n52.sos.web.model.services;

import java.sql.SQLException;
import java.util.List;

import org.n52.sos.web.model.dto.UserDTO;
import org.n52.sos.web.model.vo.RolVO;
import org.n52.sos.web.model.vo.UserVO;

/**
 * User accounts: login check, registration, listing, role lookup and activation status. register
 * takes an explicit LDAP flag, while registerAdmin has none and throws only SQLException.
 * modifyStatus returns the user after the change. getAnonymousApiKey serves callers who have no
 * user account.
 */
public interface UserService {
	/**
	 * Devuelve un objeto UserVO a partir del username y password de un usuario
	 * 
	 * @param user username del usuario
	 * @param pass password del usuario
	 * @return Un UserVO que contiene todos los datos del usuario
	 */
	public UserVO checkUser(String user, String pass);

	/**
	 * Crea un usuario en el aplicativo
	 * 
	 * @param username username de usuario
	 * @param password password de usuario
	 * @param name nombre de usuario
	 * @param surname apellidos de usuario
	 * @param organization organización de usuario
	 * @param isLDAP si el usuario es de LDAP
	 * @return el usuario creado
	 * @throws Exception
	 */
	public UserVO register(String username, String password, String name, String surname, String organization, Boolean isLDAP) throws Exception;

	/**
	 * Método para el registro del admin. Utilizado para procesos de testing
	 * 
	 * @param username username de usuario
	 * @param password password de usuario
	 * @param name nombre de usuario
	 * @param surname apellidos de usuario
	 * @param organization organización de usuario
	 * @return el admin creado
	 * @throws SQLException
	 */
	public UserVO registerAdmin(String username, String password, String name, String surname, String organization) throws SQLException;

	/**
	 * Método que devuelve todos los usuarios de la tabla SOS_User
	 * 
	 * @return un List de tipo UserDTO
	 */
	public List<UserDTO> findAll();

	/**
	 * Método que recupera el tipo de rol de un usuario dado
	 * 
	 * @param idUser id de usuario
	 * @return un RolVO que contiene los datos de rol del usuario
	 */
	public RolVO getRolByUserId(Integer idUser);

	/**
	 * Método que actualiza el status de active de un usuario
	 * 
	 * @return
	 */
	public UserVO modifyStatus(Integer idUser, Boolean newStatus);

	/**
	 * Método para recuperar la APIKey para usuarios anónimos
	 * 
	 * @return
	 */
	public String getAnonymousApiKey();
}
