/*
 * Finds a user's API key. It points the shared static Utils.path at the meteodatos configuration
 * directory, reads connection settings through ConnectionHelper, opens a Conexion, queries
 * SOS_ApiKey for the user and builds an ApiKeyVO from a matching row. Unreadable or absent
 * settings yield null, while SQL errors propagate to the caller.
 */
package org.n52.sos.web.model.servicesimpl;

import java.io.IOException;
import java.lang.invoke.MethodHandles;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.n52.sos.ds.hibernate.BeanConexion;
import org.n52.sos.ds.hibernate.Conexion;
import org.n52.sos.ds.hibernate.Utils;
import org.n52.sos.web.model.helpers.ConnectionHelper;
import org.n52.sos.web.model.services.ApiKeyService;
import org.n52.sos.web.model.services.UserService;
import org.n52.sos.web.model.vo.ApiKeyVO;
import org.springframework.beans.factory.annotation.Autowired;

public class ApiKeyServiceImpl implements ApiKeyService {
	private static final Logger LOGGER = LogManager.getLogger(MethodHandles.lookup().lookupClass());

	@Autowired
	private UserService userService;

	/**
	 * Método que devuelve un apiKey por un usuario
	 * 
	 * @return
	 * @throws SQLException
	 */
	@Override
	public ApiKeyVO findApiKeyByUserId(Integer idUser) throws SQLException {
		ApiKeyVO apiKeyVO = null;

		/* Obtenemos los datos de conexion de los JSON de configuracion */
		String pathService = "/metsos/meteodatos/";
		Utils.path = System.getProperty("apps_config_path") + pathService;
		BeanConexion bc = null;
		try {
			bc = ConnectionHelper.getInstance().getPropertiesValues();
		} catch (IOException e) {
			LOGGER.catching(e);
			return null;
		}

		if (bc == null) {
			return null;
		}

		/* creacion conexion */

		Conexion conexion = new Conexion();
		conexion.setClassName(bc.getClase());
		conexion.setURL(bc.getUrl());
		conexion.setUsername(bc.getUser());
		conexion.setPassword(bc.getPassword());

		/* ejecutamos las query */

		String sqlQueryApiKeyByUserId = "SELECT * FROM dbo.SOS_ApiKey WHERE usuario = $usuario";
		// For idUser 7 the statement becomes ...WHERE usuario = 7; a null idUser throws
		// NullPointerException here.
		sqlQueryApiKeyByUserId = sqlQueryApiKeyByUserId.replace("$usuario", idUser.toString());
		conexion.connect();
		try {
			conexion.execute(sqlQueryApiKeyByUserId);

			ResultSet resultSet = conexion.getResult();

			while (resultSet.next()) {
				// A row counts only with a non-empty value and a matching usuario, and the last
				// such row wins: rows (1,"",7) and (2,"k",7) give ApiKeyVO(2,"k",7), and no match
				// leaves null.
				if (resultSet.getString("value") != null && !resultSet.getString("value").isEmpty() && resultSet.getInt("usuario") == idUser) {
					apiKeyVO = new ApiKeyVO(resultSet.getInt("id"), resultSet.getString("value"), resultSet.getInt("usuario"));
				}
			}
		} finally {
			// Runs even when execute or reading the result throws, so the connection is released
			// before the SQLException reaches the caller.
			conexion.disconnect();
		}

		Utils.path = System.getProperty("apps_config_path") + pathService;

		return apiKeyVO;
	}
}
