package org.n52.sos.web.model.services;

import org.n52.sos.web.model.dto.IntervaloMeteoDatosDTO;
import org.n52.sos.web.model.dto.IntervaloPlataformasDTO;

/**
 * Reads interval types by id. Meteodatos and plataformas intervals are read through separate
 * connection configurations, one per method.
 */
public interface IntervaloService {
	/**
	 * Método que recupera un IntervaloMeteoDatosDTO
	 * 
	 * @param idInterval
	 * @return IntervaloMeteoDatosDTO (la fila de la BBDD con esto datos de un IntervaloMeteoDatos)
	 */
	public IntervaloMeteoDatosDTO getIntervaloMeteoDatosById(Integer idInterval);

	/**
	 * Método que recupera un IntervaloPlataformasDTO
	 * 
	 * @param idInterval
	 * @return IntervaloPlataformasDTO (la fila de la BBDD con esto datos de un IntervaloPlataformas)
	 */
	public IntervaloPlataformasDTO getIntervaloPlataformasById(Integer idInterval);
}
