package org.n52.sos.web.model.services;

import java.sql.SQLException;

import org.n52.sos.web.model.vo.ApiKeyVO;

/**
 * Looks up the key stored for one user; may return null.
 */
public interface ApiKeyService {
	/**
	 * Método que devuelve un apiKey por un usuario
	 * 
	 * @return
	 * @throws SQLException
	 */
	public ApiKeyVO findApiKeyByUserId(Integer idUser) throws SQLException;
}
