package org.n52.sos.web.model.services;

import java.sql.SQLException;

import org.n52.sos.web.model.vo.RolVO;

/**
 * Resolves a role from its name; the lookup may throw SQLException.
 */
public interface RolService {
	/**
	 * Devuelve un objeto RolVO a partir del nombre de un rol
	 * 
	 * @param name
	 * @return
	 * @throws SQLException
	 */
	public RolVO getRolByName(String name) throws SQLException;
}
