/*
 * Declares restriction operations: listing all restrictions and all restriction types, finding a
 * type by id, deleting a restriction by id, and saving one from its field values.
 */
package org.n52.sos.web.model.services;

import java.util.List;

import org.n52.sos.web.model.dto.RestriccionDTO;
import org.n52.sos.web.model.dto.RestriccionTipoDTO;

public interface RestriccionService {

	List<RestriccionDTO> recuperarTodasLasRestricciones();
	
	List<RestriccionTipoDTO> recuperarTodosLosTiposDeRestriccion();
	
	RestriccionTipoDTO recuperarRestriccionTipoById(Integer id);
	
	Boolean borrarRestriccion(Integer id);
	
	public void gardarRestriccion(String bbdd, Integer intervalo, String error, Integer tolerancia, Integer tipoId);
}
