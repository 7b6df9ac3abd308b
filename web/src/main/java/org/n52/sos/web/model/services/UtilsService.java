/*
 * Declares lookups for the list of meteodatos functions and for two string-keyed interval
 * configuration maps, one for meteodatos and one for plataformas.
 */
package org.n52.sos.web.model.services;

import java.util.List;
import java.util.Map;

import org.n52.sos.web.model.dto.FuncionMeteoDatosDTO;
import org.n52.sos.web.model.dto.IntervaloConfigElementDTO;

public interface UtilsService {
	List<FuncionMeteoDatosDTO> recuperarFuncionesMeteodatos();

	Map<String, IntervaloConfigElementDTO> recuperarConfiguracionIntervalosMeteodatos();

	Map<String, IntervaloConfigElementDTO> recuperarConfiguracionIntervalosPlataformas();
}
