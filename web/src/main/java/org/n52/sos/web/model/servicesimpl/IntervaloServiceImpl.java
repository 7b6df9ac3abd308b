/*
 * Looks up interval type rows by id for meteodatos and for plataformas. Each method reads
 * connection settings through ConnectionHelper, opens a Conexion, queries dbo.TipoIntervalo and
 * builds a DTO from the last row whose id column is non-null. The meteodatos lookup sets the
 * shared static Utils.path and reads the default settings, while the plataformas lookup passes its
 * own path. Unreadable or absent settings and SQL errors are logged and return null, the same as
 * when no row matches. Disconnect is always attempted in finally, and its own errors are only
 * logged.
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
import org.n52.sos.web.model.dto.IntervaloMeteoDatosDTO;
import org.n52.sos.web.model.dto.IntervaloPlataformasDTO;
import org.n52.sos.web.model.helpers.ConnectionHelper;
import org.n52.sos.web.model.services.IntervaloService;
import org.springframework.stereotype.Service;

@Service
public class IntervaloServiceImpl implements IntervaloService {
	private static final Logger LOGGER = LogManager.getLogger(MethodHandles.lookup().lookupClass());

	@Override
	public IntervaloMeteoDatosDTO getIntervaloMeteoDatosById(Integer idInterval) {
		Conexion conexion = new Conexion();
		IntervaloMeteoDatosDTO intervaloMeteoDatosDTO = null;

		/* Obtenemos los datos de conexion de los JSON de configuracion */
		String pathService = "/metsos/meteodatos/";
		Utils.path = System.getProperty("apps_config_path") + pathService;

		/* conexion y ejecucion querys */
		try {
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

			/*
			 * creacion conexion
			 */
			conexion.setClassName(bc.getClase());
			conexion.setURL(bc.getUrl());
			conexion.setUsername(bc.getUser());
			conexion.setPassword(bc.getPassword());
			conexion.connect();

			/*
			 * query recuperar IntervaloMeteodatos
			 */
			String sqlQueryIntervalo = "SELECT * FROM dbo.TipoIntervalo where idTipoIntervalo = " + idInterval.toString();
			// For idInterval 3 the statement ends with idTipoIntervalo = 3; a null id throws
			// NullPointerException while building it, outside the SQLException handling.
			conexion.execute(sqlQueryIntervalo);

			ResultSet resultSet = conexion.getResult();

			while (resultSet.next()) {
				if (resultSet.getString("idTipoIntervalo") != null) {
					// Each qualifying row overwrites the previous DTO, so with duplicate ids the
					// last row returned is kept.
					intervaloMeteoDatosDTO = new IntervaloMeteoDatosDTO(resultSet.getInt("idTipoIntervalo"), resultSet.getString("TipoIntervalo"),
							resultSet.getString("DescripcionGl"), resultSet.getString("DescripcionEs"));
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

		// Leaves the shared path at the meteodatos directory, the value set at entry.
		Utils.path = System.getProperty("apps_config_path") + pathService;

		return intervaloMeteoDatosDTO;
	}

	@Override
	public IntervaloPlataformasDTO getIntervaloPlataformasById(Integer idInterval) {
		Conexion conexion = new Conexion();
		IntervaloPlataformasDTO intervaloPlataformasDTO = null;

		/* Obtenemos los datos de conexion de los JSON de configuracion */
		String pathService = "/metsos/plataformas/";
		// Plataformas intervals use their own configuration directory, read through a local path
		// so that the shared Utils.path of other requests keeps the meteodatos default.
		String path = System.getProperty("apps_config_path") + pathService;

		/* conexion y ejecucion querys */
		try {
			BeanConexion bc = null;
			try {
				bc = ConnectionHelper.getInstance().getPropertiesValues(path);
			} catch (IOException e) {
				LOGGER.catching(e);
				return null;
			}

			if (bc == null) {
				return null;
			}

			/*
			 * creacion conexion
			 */
			conexion.setClassName(bc.getClase());
			conexion.setURL(bc.getUrl());
			conexion.setUsername(bc.getUser());
			conexion.setPassword(bc.getPassword());
			conexion.connect();

			/*
			 * query recuperar IntervaloPlataformas
			 */
			String sqlQueryIntervalo = "SELECT * FROM dbo.TipoIntervalo where idIntervalo = " + idInterval.toString();
			// Filters on idIntervalo, unlike the meteodatos lookup's idTipoIntervalo column; for
			// idInterval 3 the statement ends with idIntervalo = 3.
			conexion.execute(sqlQueryIntervalo);

			ResultSet resultSet = conexion.getResult();

			while (resultSet.next()) {
				if (resultSet.getString("idIntervalo") != null) {
					// Descripcion is trimmed, so a padded value such as "  x " becomes "x".
					intervaloPlataformasDTO = new IntervaloPlataformasDTO(resultSet.getInt("idIntervalo"), resultSet.getString("Descripcion").trim());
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

		// Runs only after a successful query, since every failure path returns earlier, so those
		// exits leave Utils.path untouched.
		Utils.path = System.getProperty("apps_config_path") + "/metsos/meteodatos/";

		return intervaloPlataformasDTO;
	}
}
