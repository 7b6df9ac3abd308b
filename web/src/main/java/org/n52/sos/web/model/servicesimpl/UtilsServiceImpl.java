package org.n52.sos.web.model.servicesimpl;

import java.io.IOException;
import java.lang.invoke.MethodHandles;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.n52.sos.ds.hibernate.BeanConexion;
import org.n52.sos.ds.hibernate.Conexion;
import org.n52.sos.ds.hibernate.Utils;
import org.n52.sos.web.model.dto.FuncionMeteoDatosDTO;
import org.n52.sos.web.model.dto.IntervaloConfigElementDTO;
import org.n52.sos.web.model.helpers.ConnectionHelper;
import org.n52.sos.web.model.helpers.Constants;
import org.n52.sos.web.model.helpers.FileHelper;
import org.n52.sos.web.model.services.UtilsService;
import org.springframework.stereotype.Service;

/**
 * Spring service for the meteodatos function list and the interval configuration files.
 */
@Service
public class UtilsServiceImpl implements UtilsService
{
  private final static Logger LOGGER = LogManager.getLogger(MethodHandles.lookup().lookupClass());

  /**
   * Returns null when the properties are missing or unreadable or any SQL step fails, and an empty
   * list when no row has an idFuncion.
   */
  @Override
  public List<FuncionMeteoDatosDTO> recuperarFuncionesMeteodatos()
  {
    // Fill default (database) connection
    Conexion conexion = new Conexion();
    
    BeanConexion bc;
    // Query string
    String sqlQueryFunciones;
    ResultSet resultSet;
    FuncionMeteoDatosDTO funcionMeteoDatosDTO = null;
    // Get credentials from configuration file
    Utils.path = System.getProperty("apps_config_path") + "/metsos/meteodatos/";
    
    // Allocate result list
    List<FuncionMeteoDatosDTO> funciones = null;
    
    try
    {
      // Read the connection properties
      try
      {
        bc = ConnectionHelper.getInstance().getPropertiesValues();
      }
      catch (IOException e1)
      {
        LOGGER.catching(e1);
        return null;
      }
      
      if (bc != null)
      {
        // Configure the connection
        conexion.setClassName(bc.getClase());
        conexion.setURL(bc.getUrl());
        conexion.setUsername(bc.getUser());
        conexion.setPassword(bc.getPassword());
        
        // Connect
        conexion.connect();

        // Query string
        sqlQueryFunciones = "SELECT * FROM dbo.ListaMedidasFunciones";
        conexion.execute(sqlQueryFunciones);
        resultSet = conexion.getResult();
        funciones = new ArrayList<FuncionMeteoDatosDTO>();
        while (resultSet.next())
        {
          // getInt would read a NULL idFuncion as 0, so the string check keeps such rows out.
          if (resultSet.getString("idFuncion") != null)
          {
            funcionMeteoDatosDTO = new FuncionMeteoDatosDTO(resultSet.getInt("idFuncion"), 
                                                            resultSet.getString("Funcion"), 
                                                            resultSet.getString("DescripcionGl"),
                                                            resultSet.getString("DescripcionEs"));
            
            // Add to the result list
            funciones.add(funcionMeteoDatosDTO);
          }
        }
      }
    }
    catch (SQLException e)
    {
      LOGGER.catching(e);
      return null;
    }
    finally
    {
      // A disconnect failure is only logged; the list already read is returned.
      try
      {
        conexion.disconnect();
      }
      catch (SQLException e)
      {
        LOGGER.catching(e);
      }
    }

    return funciones;
  }
  
  /**
   * Reads from the meteodatos directory, which is also the default, so Utils.path needs no reset
   * afterwards.
   */
  @Override
  public Map<String, IntervaloConfigElementDTO> recuperarConfiguracionIntervalosMeteodatos()
  {
    Map<String, IntervaloConfigElementDTO> result = null;
    // Set the configuration files path
    Utils.path = System.getProperty("apps_config_path") + "/metsos/meteodatos/";
    // Read the interval configuration key/value file
    result = FileHelper.getInstance().readIntervaloConfigKeyValueFile(Utils.path, Constants.INTERVALOS_CONFIG_FILENAME);

    return result;
  }

  /**
   * Reads from the plataformas directory through a local path, so the shared Utils.path that other
   * requests read keeps the meteodatos default.
   */
  @Override
  public Map<String, IntervaloConfigElementDTO> recuperarConfiguracionIntervalosPlataformas()
  {
    Map<String, IntervaloConfigElementDTO> result = null;
    // Set the configuration files path
    String path = System.getProperty("apps_config_path") + "/metsos/plataformas/";
    // Read the interval configuration key/value file
    result = FileHelper.getInstance().readIntervaloConfigKeyValueFile(path, Constants.INTERVALOS_CONFIG_FILENAME);
    // Reset configuration files path
    Utils.path = System.getProperty("apps_config_path") + "/metsos/meteodatos/";

    return result;
  }

}
