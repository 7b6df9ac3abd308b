/*
 * Implements user account operations against a SQL database: a login check by salted hash,
 * registration of ordinary and admin users, role lookup, listing users, enabling or disabling a
 * user, and fetching the anonymous user's API key. Each public method follows the same path. It
 * sets the static Utils.path from the apps_config_path system property and reads connection
 * settings from the ConnectionHelper singleton. It then configures and opens a fresh Conexion,
 * runs SQL (mostly built by replacing $placeholders in template strings) and disconnects in a
 * finally block. Passwords are stored as hashes with a per-user salt kept in SOS_Salt, so login
 * must read the salt before the credential query. Registration writes the user, salt and API key
 * rows in one transaction.
 */
package org.n52.sos.web.model.servicesimpl;

import java.io.IOException;
import java.lang.invoke.MethodHandles;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.n52.sos.ds.hibernate.BeanConexion;
import org.n52.sos.ds.hibernate.Conexion;
import org.n52.sos.ds.hibernate.Utils;
import org.n52.sos.web.model.dto.UserDTO;
import org.n52.sos.web.model.exceptions.UsernameInUseException;
import org.n52.sos.web.model.helpers.AuthenticationUtils;
import org.n52.sos.web.model.helpers.ConnectionHelper;
import org.n52.sos.web.model.helpers.Constants;
import org.n52.sos.web.model.services.RolService;
import org.n52.sos.web.model.services.UserService;
import org.n52.sos.web.model.vo.RolVO;
import org.n52.sos.web.model.vo.SaltVO;
import org.n52.sos.web.model.vo.UserVO;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * Implementation of {@link org.n52.sos.web.model.services.UserService}
 * 
 *
 */
public class UserServiceImpl implements UserService {
	
	/** The Constant LOGGER. */
	private static final Logger LOGGER = LogManager.getLogger(MethodHandles.lookup().lookupClass());	
	
	
	/** The rol service. */
	@Autowired
	private RolService rolService;
	
	/** The authentication utils. */
	@Autowired
	private AuthenticationUtils authenticationUtils;

	/**
	 * Doubles single quotes so the value can be placed inside a quoted SQL literal.
	 * A {@code null} value is returned unchanged.
	 */
	private static String escapeSqlLiteral(String value) {
		// For example, O'Brien becomes O''Brien, which the database reads back as the original
		// text when it sits between single quotes in the query.
		return value == null ? null : value.replace("'", "''");
	}

	/**
	 * Method that checks if exists a user with the given credentials (username and password).
	 * 
	 * @param username
	 *            of the user to check
	 * @param password
	 *            of the user to check
	 * @return the corresponding {@link org.n52.sos.web.model.vo.UserVO} entity. If no user is found, return
	 *         {@code null}.
	 * 
	 */
	@Override
	public UserVO checkUser(String username, String password) {
		// Stays null unless both a salt row and a matching credential row are found, so a null
		// return covers an unknown user, a wrong password and every caught failure alike.
		UserVO userVO = null;

		/*************************************************/
		// Create connection
		Conexion conexion = new Conexion();
		// Utils.path is a static field visible to other code; it is set here before the connection
		// settings are read, and set again after the finally block.
		Utils.path = (System.getProperty("apps_config_path") + "/metsos/meteodatos/") ;
		
		try {
			BeanConexion bc = null;
			try {
				// An IOException here ends the method with null, but the finally block still runs
				// and calls disconnect on the Conexion that was never opened.
				bc = ConnectionHelper.getInstance().getPropertiesValues();

			} catch (IOException e) {
				LOGGER.catching(e);

				return null;
			}

			// When no settings come back, no query runs and the method returns the still-null
			// userVO.
			if (bc != null) {
				conexion.setClassName(bc.getClase());
				conexion.setURL(bc.getUrl());
				conexion.setUsername(bc.getUser());
				conexion.setPassword(bc.getPassword());
				
				// The blank-line messages only pad the log around the database user name being
				// used.
				LOGGER.info("\n\n\n\n\n\n");
				LOGGER.info("user: " + bc.getUser());
				LOGGER.info("\n\n\n\n\n\n");
				
				// The four setters run first so that connect opens the connection with the
				// configured driver class, URL and credentials.
				conexion.connect();		
				/*************************************************/
				// first of all, query the salt and use that salt to generate the hashed password to compare
				
				String sqlQuerySalt = "SELECT * FROM dbo.SOS_Salt s INNER JOIN dbo.SOS_Usuario u ON s.usuario = u.id WHERE u.username = '$username'";
				// The username is escaped before substitution because it is placed inside single
				// quotes in the join query.
				sqlQuerySalt = sqlQuerySalt.replace("$username", escapeSqlLiteral(username));

				conexion.execute(sqlQuerySalt);
				ResultSet resultSetSalt = conexion.getResult();

				SaltVO saltVO = null;

				// If several rows match, the loop keeps the last one with a non-null salt; with no
				// rows, saltVO stays null and the credential query is skipped entirely.
				while (resultSetSalt.next()) {
					
					if (resultSetSalt.getString("salt") != null) {
						saltVO = new SaltVO(resultSetSalt.getInt("id"), resultSetSalt.getString("salt"), resultSetSalt.getInt("usuario"));
					}

				}

				// The password is never compared in Java: the salt-hashed input is placed into the
				// query, and a row comes back only when it equals the stored hash.
				if (saltVO != null && saltVO.getSalt() != null) {
					
					// hash password with salt
					String hashedPassword = authenticationUtils.getEncryptedPassword(password, saltVO.getSalt());

					// than use the hashed password to compare with the database one
					String sqlQueryUser = "SELECT * FROM dbo.SOS_Usuario WHERE username = '$username' AND password = '$password'";
					
					sqlQueryUser = sqlQueryUser.replace("$username", escapeSqlLiteral(username));
					sqlQueryUser = sqlQueryUser.replace("$password", hashedPassword);

					conexion.execute(sqlQueryUser);
					ResultSet resultSet = conexion.getResult();

					while (resultSet.next()) {
					
						// String.equals is case-sensitive, so a returned row whose username
						// differs from the input only in letter case is not accepted.
						if (resultSet.getString("username") != null && resultSet.getString("username").equals(username)) {
							userVO = new UserVO(resultSet.getInt("id"), resultSet.getString("username"),
									resultSet.getString("password"), resultSet.getString("name"), resultSet.getString("surname"),
									resultSet.getString("organization"), resultSet.getInt("rol"), resultSet.getDate("signUpDate"),
									resultSet.getBoolean("enabled"), resultSet.getBoolean("isLDAP"));
						}
					}
				}

			}
		} catch (SQLException e) {
			// Both this branch and the general Exception branch log and return null, so a caller
			// cannot tell a failure from wrong credentials.
			LOGGER.catching(e);

			return null;
		} catch (Exception e) {
			LOGGER.catching(e);

			return null;
		} finally {
			try {
				// disconnect runs on every path, including the early returns, and its own
				// SQLException is only logged so that it cannot replace the method's result.
				conexion.disconnect();
			} catch (SQLException e) {
				LOGGER.catching(e);
			}
		}
		// Resetting the shared path after the finally block means an early return inside the try
		// skips this second assignment.
		Utils.path = (System.getProperty("apps_config_path") + "/metsos/meteodatos/") ;

		return userVO;
	}

	/**
	 * Method that saves a new {@link org.n52.sos.web.model.vo.UserVO}. The parameters {@code username} and
	 * {@code password} are mandatory. Check those parameters before sending it. The {@code password} is
	 * hashed with a newly generated salt. The {@code role} will be saved as an {@code ROLE_USER} by default.
	 * 
	 * @param username
	 * @param password
	 * @param name
	 * @param surname
	 * @param organization
	 * @return created {@link org.n52.sos.web.model.vo.UserVO} entity
	 */
	@Override
	public UserVO register(String username, String password, String name, String surname, String organization, Boolean isLDAP) throws Exception {
		Conexion conexion = new Conexion();

		// Stays null if the connection settings are missing; the early returns below also give
		// null without inserting anything.
		UserVO userVO = null;

		Utils.path = (System.getProperty("apps_config_path") + "/metsos/meteodatos/") ;
		
		try {
			BeanConexion bc = null;
			try {
				bc = ConnectionHelper.getInstance().getPropertiesValues();

			} catch (IOException e) {
				LOGGER.catching(e);

				return null;
			}

			if (bc != null) {
				// generate salt for the new user
				String salt = authenticationUtils.generateSalt();
				String hashedPassword = null;
				try {
					// The stored hash must equal what checkUser later computes with
					// getEncryptedPassword from the same salt for that user's login to succeed.
					hashedPassword = authenticationUtils.encriptPassword(salt, password);
				} catch (Exception e) {
					LOGGER.catching(e);
					
					return null;
				}
				
				conexion.setClassName(bc.getClase());
				conexion.setURL(bc.getUrl());
				conexion.setUsername(bc.getUser());
				conexion.setPassword(bc.getPassword());		
				
				conexion.connect();
				// With autocommit off, the user, salt and API key inserts become visible together
				// only at the commit call below.
				conexion.setAutoCommit(false);
				
				Integer userId = null;
				
				// Timestamp.toString produces text such as 2020-01-31 08:05:09.123, which the
				// insert places inside quotes.
				Timestamp signUpDate = new Timestamp(System.currentTimeMillis());
				
				// Check if exists registered user with given username. If it does exists, throw exception, don't insert duplicates
				String sqlQueryUserByUsername = "SELECT * FROM dbo.SOS_Usuario WHERE username = '$username'";
				// The duplicate check runs on the same connection before any insert, so on a taken
				// username nothing has been written yet.
				sqlQueryUserByUsername = sqlQueryUserByUsername.replace("$username", escapeSqlLiteral(username));

				conexion.execute(sqlQueryUserByUsername);
				ResultSet resultSetUsernameInUse = conexion.getResult();
				
				while (resultSetUsernameInUse.next()) {
				
					// A row with a non-empty username equal to the input throws
					// UsernameInUseException out of the loop; the finally block still disconnects.
					if (!resultSetUsernameInUse.getString("username").isEmpty() &&
							resultSetUsernameInUse.getString("username").equals(username)) {
						throw new UsernameInUseException();
					}
				}
				
				// Not in use username, proceed with the insertions
				// 1. Insert the new user. Set their role to user
				String sqlCreateUser = "INSERT INTO dbo.SOS_Usuario(username, password, name, surname, organization, rol, signUpDate, enabled, isLDAP) VALUES("
										+ "'$username'"
										+ ",'$password'"
										+ ",'$name'"
										+ ",'$surname'"
										+ ",'$organization'"
										+ ",$rol"
										+ ",'$signUpDate'"
										+ ",$enabled"
										+ ",$isLDAP"
										+ ")";
				
			    // Free-text fields are escaped for quoting, while the hash, timestamp and flag
			    // values are substituted as produced.
			    sqlCreateUser = sqlCreateUser.replace("$username", escapeSqlLiteral(username));
			    sqlCreateUser = sqlCreateUser.replace("$password", hashedPassword);
			    sqlCreateUser = sqlCreateUser.replace("$name", escapeSqlLiteral(name));
			    sqlCreateUser = sqlCreateUser.replace("$surname", escapeSqlLiteral(surname));
			    sqlCreateUser = sqlCreateUser.replace("$organization", escapeSqlLiteral(organization));
			    sqlCreateUser = sqlCreateUser.replace("$signUpDate", signUpDate.toString());
			    // New accounts are always stored as enabled; isLDAP maps true to 1 and false to 0,
			    // and because it is unboxed here a null isLDAP throws NullPointerException.
			    sqlCreateUser = sqlCreateUser.replace("$enabled", "1");
			    sqlCreateUser = sqlCreateUser.replace("$isLDAP", isLDAP ? "1" : "0");
			    
			    // The role id is looked up by name through RolService; if no such role exists, the
			    // method returns null before any insert is executed.
			    RolVO rolVO = rolService.getRolByName(Constants.ROLE_USER);
			    
			    if (rolVO != null) {
			    	// $rol is filled in only here, once the role id is known, since the template
			    	// cannot be run with the placeholder left in.
			    	sqlCreateUser = sqlCreateUser.replace("$rol", String.valueOf(rolVO.getId().intValue()));
				    
				    // The first column of the returned ResultSet is read as the generated id of
				    // the new user row.
				    ResultSet resultSet = conexion.executeInsert(sqlCreateUser);
				    
				    // If the insert returns no key row, userId stays null and the toString calls
				    // below throw NullPointerException, which the SQLException catch does not
				    // handle.
				    if (resultSet.next()) {
				    	userId = resultSet.getInt(1);
				    }	
				    
				    // 2. With the user ID, insert the new hashed password with the corresponding salt 
				    String sqlCreateSalt = "INSERT INTO dbo.SOS_Salt(salt, usuario) values ('$salt', $usuario)";
				    
				    // The salt row links back to the user through the usuario column, which is the
				    // same key the checkUser join uses.
				    sqlCreateSalt = sqlCreateSalt.replace("$salt", salt);
				    sqlCreateSalt = sqlCreateSalt.replace("$usuario", userId.toString());
				    
				    conexion.executeInsert(sqlCreateSalt);
				    
				    // 3. insert apikey for the new user
				    String apiKey = authenticationUtils.generateApiKey(userId);
				    
				    String sqlCreateApiKey = "INSERT INTO dbo.SOS_ApiKey(value,usuario) values ('$value', $usuario)";
				    
				    // The API key is derived by authenticationUtils from the new user id, so it
				    // can only be created after the user insert has returned that id.
				    sqlCreateApiKey = sqlCreateApiKey.replace("$value", apiKey);
				    sqlCreateApiKey = sqlCreateApiKey.replace("$usuario", userId.toString());

				    conexion.executeInsert(sqlCreateApiKey);
				    
				    // Commit is the single point where all three rows are persisted;
				    // setAutoCommit(true) afterwards returns the connection to its default mode
				    // before disconnect.
				    conexion.commit();

				    conexion.setAutoCommit(true);
				    
				    // The result is built from the inputs and the new id rather than read back
				    // from the database; its Date carries the same millisecond value as the stored
				    // timestamp.
				    userVO = new UserVO(userId,username,hashedPassword,name,surname,organization,rolVO.getId(),new Date(signUpDate.getTime()),true, isLDAP);
				} else {
					return null;
				}
			}
		} catch (SQLException e) {
			// Only SQLException is caught and turned into null here; other exceptions, including
			// UsernameInUseException, leave through the declared throws clause.
			LOGGER.catching(e);
			
			return null;
		} finally {
			try {
				conexion.disconnect();
			} catch (SQLException e) {
				LOGGER.catching(e);
			}
		}

		Utils.path = (System.getProperty("apps_config_path") + "/metsos/meteodatos/") ;

		return userVO;
	}
	
	/**
	 * Register a new admin user.
	 */
	@Override
	public UserVO registerAdmin(String username, String password, String name, String surname, String organization) throws SQLException {		
		Conexion conexion = new Conexion();

		UserVO userVO = null;
		
		// replace null values of the optional fields with empty strings
		if (name == null) {
			// Without these defaults, escapeSqlLiteral would return null and String.replace would
			// throw NullPointerException for a null replacement.
			name = "";
		}
		
		if (surname == null) {			
			surname = "";
		}
		
		if (organization == null) {			
			organization = "";
		}
		
		Utils.path = (System.getProperty("apps_config_path") + "/metsos/meteodatos/") ;
		
		BeanConexion bc = null;
		
		try {
			try {
				bc = ConnectionHelper.getInstance().getPropertiesValues();

			} catch (IOException e) {
				LOGGER.catching(e);

				return null;
			}

			if (bc != null) {
				// generate salt for the new user
				String salt = authenticationUtils.generateSalt();
				String hashedPassword = null;
				try {
					hashedPassword = authenticationUtils.encriptPassword(salt, password);
				} catch (Exception e) {
					LOGGER.catching(e);
					
					return null;
				}
				
				conexion.setClassName(bc.getClase());
				conexion.setURL(bc.getUrl());
				conexion.setUsername(bc.getUser());
				conexion.setPassword(bc.getPassword());		
				
				conexion.connect();
				// As in register, the three inserts below are committed together by the single
				// commit call.
				conexion.setAutoCommit(false);
				
				Integer userId = null;
				
				Timestamp signUpDate = new Timestamp(System.currentTimeMillis());
				
				// 1. Insert the new user. Set their role to admin
				String sqlCreateUser = "INSERT INTO dbo.SOS_Usuario(username, password, name, surname, organization, rol, signUpDate, enabled, isLDAP) VALUES("
										+ "'$username'"
										+ ",'$password'"
										+ ",'$name'"
										+ ",'$surname'"
										+ ",'$organization'"
										+ ",$rol"
										+ ",'$signUpDate'"
										+ ",$enabled"
										+ ", $isLDAP"
										+ ")";
				
			    sqlCreateUser = sqlCreateUser.replace("$username", escapeSqlLiteral(username));
			    sqlCreateUser = sqlCreateUser.replace("$password", hashedPassword);
			    sqlCreateUser = sqlCreateUser.replace("$name", escapeSqlLiteral(name));
			    sqlCreateUser = sqlCreateUser.replace("$surname", escapeSqlLiteral(surname));
			    sqlCreateUser = sqlCreateUser.replace("$organization", escapeSqlLiteral(organization));
			    sqlCreateUser = sqlCreateUser.replace("$signUpDate", signUpDate.toString());
			    sqlCreateUser = sqlCreateUser.replace("$enabled", "1");
			    // Admin accounts are always stored with isLDAP set to 0 and enabled set to 1.
			    sqlCreateUser = sqlCreateUser.replace("$isLDAP", "0");
			    
			    // The admin role id is found by name; without a ROLE_ADMIN row the method returns
			    // null and nothing is inserted.
			    RolVO rolVO = rolService.getRolByName(Constants.ROLE_ADMIN);
			    
			    if (rolVO != null) {
			    	sqlCreateUser = sqlCreateUser.replace("$rol", String.valueOf(rolVO.getId().intValue()));
				    
				    ResultSet resultSet = conexion.executeInsert(sqlCreateUser);
				    
				    if (resultSet.next()) {
				    	userId = resultSet.getInt(1);
				    }	
				    
				    // 2. With the user ID, insert the new hashed password with the corresponding salt 
				    String sqlCreateSalt = "INSERT INTO dbo.SOS_Salt(salt, usuario) values ('$salt', $usuario)";
				    
				    sqlCreateSalt = sqlCreateSalt.replace("$salt", salt);
				    sqlCreateSalt = sqlCreateSalt.replace("$usuario", userId.toString());
				    
				    conexion.executeInsert(sqlCreateSalt);
				    
				    // 3. insert apikey for the new user
				    String apiKey = authenticationUtils.generateApiKey(userId);
				    
				    String sqlCreateApiKey = "INSERT INTO dbo.SOS_ApiKey(value,usuario) values ('$value', $usuario)";
				    
				    sqlCreateApiKey = sqlCreateApiKey.replace("$value", apiKey);
				    sqlCreateApiKey = sqlCreateApiKey.replace("$usuario", userId.toString());

				    conexion.executeInsert(sqlCreateApiKey);
				    
				    conexion.commit();

				    conexion.setAutoCommit(true);
				    
				    // The returned object mirrors the inserted values, with the empty-string
				    // defaults in place of any null optional fields.
				    userVO = new UserVO(userId,username,hashedPassword,name,surname,organization,rolVO.getId(),new Date(signUpDate.getTime()),true,false);
				} else {
					return null;
				}
			}
		} catch (SQLException e) {
			// SQLException is logged and turned into null even though the method declares it.
			LOGGER.catching(e);
			
			return null;
		} finally {
			try {
				conexion.disconnect();
			} catch (SQLException e) {
				LOGGER.catching(e);
			}
		}

		Utils.path = (System.getProperty("apps_config_path") + "/metsos/meteodatos/") ;
		
		return userVO;
	}

	@Override
	public RolVO getRolByUserId(Integer userId) {
		Conexion conexion = new Conexion();

		RolVO rolVO = null;

		Utils.path = (System.getProperty("apps_config_path") + "/metsos/meteodatos/") ;

		try {
			BeanConexion bc = null;
			try {
				bc = ConnectionHelper.getInstance().getPropertiesValues();

			} catch (IOException e) {
				LOGGER.catching(e);

				return null;
			}

			if (bc != null) {
				conexion.setClassName(bc.getClase());
				conexion.setURL(bc.getUrl());
				conexion.setUsername(bc.getUser());
				conexion.setPassword(bc.getPassword());				
			    
				conexion.connect();					

			    String sqlQueryRolByUser = "SELECT r.* FROM dbo.SOS_Rol r INNER JOIN dbo.SOS_Usuario u ON r.id = u.rol WHERE u.id = $iduser";

			    // userId is inserted as a bare numeric literal; a null userId throws
			    // NullPointerException, which passes the SQLException catch and leaves the method
			    // after the finally block.
			    sqlQueryRolByUser = sqlQueryRolByUser.replace("$iduser", userId.toString());
			    
			    conexion.execute(sqlQueryRolByUser);
			    ResultSet resultSet = conexion.getResult();

			    // The join gives one row per user row with that id; the last row with a non-null
			    // role name is the one kept.
			    while (resultSet.next()) {
										
					if (resultSet.getString("name") != null) {
						rolVO = new RolVO(resultSet.getInt("id"), resultSet.getString("name"));
					}
				}
			} 
		} catch (SQLException e) {
			LOGGER.catching(e);
			
			return null;
		} finally {
			try {
				conexion.disconnect();
			} catch (SQLException e) {
				LOGGER.catching(e);
			}
		}

		Utils.path = (System.getProperty("apps_config_path") + "/metsos/meteodatos/") ;

		return rolVO;
	}

	@Override
	public List<UserDTO> findAll() {	
		BeanConexion bc = null;
		
		List<UserDTO> result = null;

		Conexion conexion = new Conexion();

		Utils.path = (System.getProperty("apps_config_path") + "/metsos/meteodatos/") ;

		try {
			try {
				bc = ConnectionHelper.getInstance().getPropertiesValues();

			} catch (IOException e) {
				LOGGER.catching(e);

				return null;
			}

			if (bc != null) {
				conexion.setClassName(bc.getClase());
				conexion.setURL(bc.getUrl());
				conexion.setUsername(bc.getUser());
				conexion.setPassword(bc.getPassword());
				// The comma joins in the WHERE clause list only users who have both a role and an
				// API key row, and a user with two API key rows appears twice; rows are ordered
				// newest sign-up first.
				String sqlQueryAllUsers = "select\n"
						+ "	u.id as id,\n"
						+ "	u.username as username,\n"
						+ "	u.name as name,\n"
						+ "	u.surname as surname,\n"
						+ "	u.organization as organization,\n"
						+ "	a.value as apikey,\n"
						+ "	u.signUpDate as signUpDate,\n"
						+ "	u.enabled as enabled,\n"
						+ "	r.name as rol\n"
						+ "from\n"
						+ "	dbo.SOS_Usuario u, dbo.SOS_Rol r, dbo.SOS_ApiKey a \n"
						+ "WHERE u.rol = r.id AND u.id = a.usuario \n"
						+ "order by\n"
						+ "	u.signUpDate DESC";
				conexion.connect();				
				
				conexion.execute(sqlQueryAllUsers);
				ResultSet resultSet = conexion.getResult();
				
				// The list is created only after the query succeeds, so an empty list means no
				// matching rows, while null means the settings were missing or an error occurred.
				result = new ArrayList<UserDTO>();

				while (resultSet.next()) {
					// Rows with a null username are skipped rather than turned into DTOs.
					if (resultSet.getString("username") != null) {
						UserDTO userDTO = new UserDTO(resultSet.getInt("id"), 
													  resultSet.getString("username"), 
													  resultSet.getString("name"), 
													  resultSet.getString("surname"), 
													  resultSet.getString("organization"), 
													  resultSet.getString("apikey"), 
													  resultSet.getString("rol"), 
													  resultSet.getDate("signUpDate"), 
													  resultSet.getBoolean("enabled"));
						result.add(userDTO);
					}
				}
			}
		} catch (SQLException e) {
			LOGGER.catching(e);
			
			return null;
		} finally {
			try {
				conexion.disconnect();
			} catch (SQLException e) {
				LOGGER.catching(e);
			}
		}
		
		Utils.path = (System.getProperty("apps_config_path") + "/metsos/meteodatos/") ;
		
		return result;
	}
	
	@Override
	public UserVO modifyStatus(Integer userId, Boolean enabled) {	
		BeanConexion bc = null;
		
		UserVO result = null;

		Conexion conexion = new Conexion();
		
		Utils.path = (System.getProperty("apps_config_path") + "/metsos/meteodatos/") ;

		try {
			try {
				bc = ConnectionHelper.getInstance().getPropertiesValues();

			} catch (IOException e) {
				LOGGER.catching(e);

				return null;
			}

			if (bc != null) {
				conexion.setClassName(bc.getClase());
				conexion.setURL(bc.getUrl());
				conexion.setUsername(bc.getUser());
				conexion.setPassword(bc.getPassword());

				// first of all, update
				String sqlUpdateUserStatus = "UPDATE dbo.SOS_Usuario SET enabled = $enabled WHERE id = $id";
				
				// enabled is unboxed to choose between 1 and 0, so a null value throws
				// NullPointerException before any connection is opened.
				sqlUpdateUserStatus = sqlUpdateUserStatus.replace("$enabled", enabled ? "1" : "0");
				sqlUpdateUserStatus = sqlUpdateUserStatus.replace("$id", userId.toString());
				
				conexion.connect();	
				// The update runs before the select on the same connection, so the re-read row
				// shows the new enabled value.
				conexion.executeUpdate(sqlUpdateUserStatus);

				// after update, query again the database to get the updated row
				String sqlQueryUser = "SELECT * FROM dbo.SOS_Usuario WHERE id = $id";

				sqlQueryUser = sqlQueryUser.replace("$id", userId.toString());

				conexion.execute(sqlQueryUser);
				ResultSet resultSet = conexion.getResult();
				
				while (resultSet.next()) {				
					// getInt returns an int, so == unboxes userId and compares numbers; for
					// example, row id 7 matches Integer 7 even when that Integer is not a cached
					// instance.
					if (resultSet.getString("username") != null && resultSet.getInt("id") == userId) {
						result = new UserVO(resultSet.getInt("id"), 
									   resultSet.getString("username"),
									   resultSet.getString("password"),
									   resultSet.getString("name"), 
									   resultSet.getString("surname"), 
									   resultSet.getString("organization"), 
									   resultSet.getInt("rol"), 
									   resultSet.getDate("signUpDate"), 
									   resultSet.getBoolean("enabled"),
									   resultSet.getBoolean("isLDAP"));
					}
				}
			}
		} catch (SQLException e) {
			// This branch does not return early: the method still resets Utils.path and returns
			// result, which stays null if the failure happened before the row was read.
			LOGGER.catching(e);
			
		} finally {
			try {
				conexion.disconnect();
			} catch (SQLException e) {
				LOGGER.catching(e);
			}
		}
		
		Utils.path = (System.getProperty("apps_config_path") + "/metsos/meteodatos/") ;
		
		return result;
	}
	
	/**
	 * Obtains the API Key of the anonymous user (if exists).
	 */
	@Override
	public String getAnonymousApiKey() {
		String apikey = null;
		
		Conexion conexion = new Conexion();

		Utils.path = (System.getProperty("apps_config_path") + "/metsos/meteodatos/") ;

		try {
			BeanConexion bc = null;
			try {
				bc = ConnectionHelper.getInstance().getPropertiesValues();

			} catch (IOException e) {
				LOGGER.catching(e);

				return null;
			}

			if (bc != null) {
				conexion.setClassName(bc.getClase());
				conexion.setURL(bc.getUrl());
				conexion.setUsername(bc.getUser());
				conexion.setPassword(bc.getPassword());		
				
				conexion.connect();	
				
				String sqlQueryApiKey = "SELECT a.value FROM dbo.SOS_ApiKey a, dbo.SOS_Usuario u WHERE u.id = a.usuario AND u.username = '$username'";
				
				// The username comes from Constants.ANONYMOUS_USER rather than from a caller, so
				// it is substituted without escaping.
				sqlQueryApiKey = sqlQueryApiKey.replace("$username", Constants.ANONYMOUS_USER);

				conexion.execute(sqlQueryApiKey);
				ResultSet resultSetApiKey = conexion.getResult();
				
				// If the anonymous user has several API key rows, the last non-null value read is
				// returned; with none, the result stays null.
				while (resultSetApiKey.next()) {
					if (resultSetApiKey.getString("value") != null) {
						apikey = resultSetApiKey.getString("value");
					}
				}
			} 
		} catch (SQLException e) {
			LOGGER.catching(e);

			return null;
		} catch (Exception e) {
			// Any other exception is also logged and turned into null, the same as an
			// SQLException.
			LOGGER.catching(e);

			return null;
		} finally {
			try {
				conexion.disconnect();
			} catch (SQLException e) {
				LOGGER.catching(e);
			}
		}
		
		Utils.path = (System.getProperty("apps_config_path") + "/metsos/meteodatos/") ;

		return apikey;
	}
	
}
