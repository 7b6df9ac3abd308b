package org.n52.sos.web.model.servicesimpl;

import java.io.IOException;
import java.lang.invoke.MethodHandles;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import javax.transaction.Transactional;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.n52.sos.ds.hibernate.BeanConexion;
import org.n52.sos.ds.hibernate.Conexion;
import org.n52.sos.ds.hibernate.Utils;
import org.n52.sos.web.model.dto.IntervaloMeteoDatosDTO;
import org.n52.sos.web.model.dto.IntervaloPlataformasDTO;
import org.n52.sos.web.model.dto.RestriccionDTO;
import org.n52.sos.web.model.dto.RestriccionTipoDTO;
import org.n52.sos.web.model.helpers.ConnectionHelper;
import org.n52.sos.web.model.helpers.Constants;
import org.n52.sos.web.model.services.IntervaloService;
import org.n52.sos.web.model.services.RestriccionService;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Spring service for the restriction tables. Each method builds its own Conexion from the
 * properties in the meteodatos config directory and disconnects it in a finally block, so no
 * connection outlives a call.
 */
@Service
public class RestriccionServiceImpl implements RestriccionService
{
  private final static Logger LOGGER = LogManager.getLogger(MethodHandles.lookup().lookupClass());

  /**
   * Used only by gardarRestriccion, to turn an interval id into the interval name that is stored.
   */
  @Autowired
  private IntervaloService intervaloService;
  
  /**
   * Returns null when the properties cannot be read or any SQL step before disconnect fails.
   * Returns an empty list when the table has no usable rows. Each row calls
   * recuperarRestriccionTipoById, which opens its own connection, so 10 rows mean 11 connections
   * in total.
   */
  @Override
  public List<RestriccionDTO> recuperarTodasLasRestricciones()
  {
    // Fill default (database) connection
    Conexion conexion = new Conexion();
    
    BeanConexion bc;
    // Query string
    String sqlQueryRestricciones;
    ResultSet resultSet;
    RestriccionDTO restriccionDTO = null;
    // Get credentials from configuration file
    Utils.path = System.getProperty("apps_config_path") + "/metsos/meteodatos/";
    
    // Allocate results list
    List<RestriccionDTO> restricciones = null;
    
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
        sqlQueryRestricciones = "SELECT * FROM dbo.SOS_Restriccion";
        conexion.execute(sqlQueryRestricciones);
        resultSet = conexion.getResult();
        restricciones = new ArrayList<RestriccionDTO>();
        while (resultSet.next())
        {
          // Rows whose id is SQL NULL are skipped. getInt would report such an id as 0, so the
          // string read is what tells the two cases apart.
          if (resultSet.getString("id") != null)
          {
            // getInt turns a NULL tolerancia or tipo into 0, so such rows arrive with a type id of
            // 0.
            restriccionDTO = new RestriccionDTO(resultSet.getInt("id"), 
                                                resultSet.getString("intervalo"), 
                                                resultSet.getString("bbdd"), 
                                                resultSet.getString("error"),
                                                resultSet.getInt("tolerancia"),
                                                resultSet.getInt("tipo"));
            
            // Map the database code to its display name
            if (restriccionDTO.getBbddCode().equals(Constants.RestriccionesCodes.BBDD_METEODATOS_CODE))
              restriccionDTO.setBbddName(Constants.RestriccionesCodes.BBDD_METEODATOS_NAME);
            else if (restriccionDTO.getBbddCode().equals(Constants.RestriccionesCodes.BBDD_PLATAFORMAS_CODE))
              restriccionDTO.setBbddName(Constants.RestriccionesCodes.BBDD_PLATAFORMAS_NAME);
            else
              restriccionDTO.setBbddName(Constants.RestriccionesCodes.BBDD_UNKNOWN_NAME);
            
            // Recover the restriction type object
            restriccionDTO.setRestriccionTipoDTO(recuperarRestriccionTipoById(restriccionDTO.getRestriccionTipoId()));
            
            // Add to the result list
            restricciones.add(restriccionDTO);
          }
        }
      }
    }
    catch (SQLException e)
    {
      // A failure part way through drops the rows read so far; the caller gets null, not a partial
      // list.
      LOGGER.catching(e);
      return null;
    }
    finally
    {
      // A disconnect failure is only logged; the rows already read are returned.
      try
      {
        conexion.disconnect();
      }
      catch (SQLException e)
      {
        LOGGER.catching(e);
      }
    }
    // Reset location of configuration files to default path
    Utils.path = System.getProperty("apps_config_path") + "/metsos/meteodatos/";

    return restricciones;
  }
  
  /**
   * id must not be null, since id.toString() is called on it. Returns null when no row matches,
   * when the properties are missing or unreadable, or on any SQL failure.
   */
  @Override
  public RestriccionTipoDTO recuperarRestriccionTipoById(Integer id)
  {
    // Fill default (database) connection
    Conexion conexion = new Conexion();
    
    BeanConexion bc;
    // Query string and restriction type
    String sqlQueryRestriccionTipo;
    ResultSet resultSet;
    RestriccionTipoDTO restriccionTipo = null;
    // Get credentials from configuration file
    Utils.path = System.getProperty("apps_config_path") + "/metsos/meteodatos/";
    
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
        sqlQueryRestriccionTipo = "SELECT * FROM dbo.SOS_RestriccionTipo where id = " + id.toString();
        conexion.execute(sqlQueryRestriccionTipo);
        resultSet = conexion.getResult();
        // If several rows share the id, the last one read is kept.
        while (resultSet.next())
          if (resultSet.getString("id") != null)
            restriccionTipo = new RestriccionTipoDTO(resultSet.getInt("id"), resultSet.getString("nome"), resultSet.getInt("orden"));
      }
    }
    catch (SQLException e)
    {
      LOGGER.catching(e);
      return null;
    }
    finally
    {
      try
      {
        conexion.disconnect();
      }
      catch (SQLException e)
      {
        LOGGER.catching(e);
      }
    }
    // Reset location of configuration files to default path
    Utils.path = System.getProperty("apps_config_path") + "/metsos/meteodatos/";

    return restriccionTipo;
  }
  
  /**
   * Types come back in ascending orden. Returns null, not an empty list, when the properties are
   * missing or any SQL step fails.
   */
  @Override
  public List<RestriccionTipoDTO> recuperarTodosLosTiposDeRestriccion()
  {
    // Fill default (database) connection
    Conexion conexion = new Conexion();
    
    BeanConexion bc;
    // Query string and restriction type
    String sqlQueryTiposRestriccion;
    ResultSet resultSet;
    RestriccionTipoDTO restriccionTipo = null;
    List<RestriccionTipoDTO> tipos = null;
    // Get credentials from configuration file
    Utils.path = System.getProperty("apps_config_path") + "/metsos/meteodatos/";
    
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
        sqlQueryTiposRestriccion = "SELECT * FROM dbo.SOS_RestriccionTipo ORDER BY orden";
        conexion.execute(sqlQueryTiposRestriccion);
        resultSet = conexion.getResult();
        tipos = new ArrayList<RestriccionTipoDTO>();
        while (resultSet.next())
        {
          if (resultSet.getString("id") != null)
          {
            restriccionTipo = new RestriccionTipoDTO(resultSet.getInt("id"), resultSet.getString("nome"), resultSet.getInt("orden"));
            tipos.add(restriccionTipo);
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
      try
      {
        conexion.disconnect();
      }
      catch (SQLException e)
      {
        LOGGER.catching(e);
      }
    }
    // Reset location of configuration files to default path
    Utils.path = System.getProperty("apps_config_path") + "/metsos/meteodatos/";
    
    return tipos;
  }
  
  /**
   * Returns true once the DELETE has run, even if no row had that id. Returns null on a missing or
   * unreadable configuration or on an SQL failure, and never returns false. id must not be null.
   */
  @Override
  @Transactional
  public Boolean borrarRestriccion(Integer id)
  {
    // Fill default (database) connection
    Conexion conexion = new Conexion();
    
    BeanConexion bc;
    // Query strings
    String sqlDeleteRestriccion;
    // Get credentials from configuration file
    Utils.path = System.getProperty("apps_config_path") + "/metsos/meteodatos/";
    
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
        sqlDeleteRestriccion = "DELETE FROM dbo.SOS_Restriccion WHERE id = " + id.toString();
        conexion.execute(sqlDeleteRestriccion);
      }
      else
        return null;
    }
    catch (SQLException e)
    {
      LOGGER.catching(e);
      return null;
    }
    finally
    {
      try
      {
        conexion.disconnect();
      }
      catch (SQLException e)
      {
        LOGGER.catching(e);
      }
    }
    // Reset location of configuration files to default path
    Utils.path = System.getProperty("apps_config_path") + "/metsos/meteodatos/";
    
    // Reached only after the DELETE ran without an SQLException; the number of rows affected is
    // not checked.
    return true;
  }
  
  /**
   * Returns without inserting when intervalo is null, when bbdd is neither known code, or when the
   * interval id is not found. bbdd must not be null. error, tolerancia and tipoId must not be null
   * once the insert is built. The interval's name is stored, not its id.
   */
  @Override
  @Transactional
  public void gardarRestriccion(String bbdd, Integer intervalo, String error, Integer tolerancia, Integer tipoId)
  {
    if (intervalo == null)
      return;
    // Recover the official name of the chosen interval
    String intervaloNombre = null;
    // The database code picks the lookup. A meteodatos interval is named by getTipoIntervalo, a
    // plataformas interval by getDescripcion.
    if (bbdd.equals(Constants.RestriccionesCodes.BBDD_METEODATOS_CODE))
    {
      IntervaloMeteoDatosDTO i = intervaloService.getIntervaloMeteoDatosById(intervalo);
      if (i == null)
        return;
      intervaloNombre = i.getTipoIntervalo();
    }
    else if (bbdd.equals(Constants.RestriccionesCodes.BBDD_PLATAFORMAS_CODE))
    {
      IntervaloPlataformasDTO i = intervaloService.getIntervaloPlataformasById(intervalo);
      if (i == null)
        return;
      intervaloNombre = i.getDescripcion();
    }
    else
      return;
    
    // Fill default (database) connection
    Conexion conexion = new Conexion();
    
    BeanConexion bc;
    // Query string
    String sqlInsertRestriccion;
    // Get credentials from configuration file
    Utils.path = System.getProperty("apps_config_path") + "/metsos/meteodatos/";
    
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
        return;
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
        sqlInsertRestriccion = "INSERT INTO dbo.SOS_Restriccion(intervalo, bbdd, error, tolerancia, tipo) VALUES('$intervalo', '$bbdd', '$error', $tolerancia, $tipo)";
        // Replace the placeholders
        sqlInsertRestriccion = sqlInsertRestriccion.replace("$intervalo", intervaloNombre);
        sqlInsertRestriccion = sqlInsertRestriccion.replace("$bbdd", bbdd);
        // Escape single quotes so the text stays inside its SQL literal
        sqlInsertRestriccion = sqlInsertRestriccion.replace("$error", error.replace("'", "''"));
        // tolerancia and tipo sit in the template without quotes, so they go in as numeric
        // literals, e.g. 5 and 2 give "..., 5, 2)".
        sqlInsertRestriccion = sqlInsertRestriccion.replace("$tolerancia", tolerancia.toString());
        sqlInsertRestriccion = sqlInsertRestriccion.replace("$tipo", tipoId.toString());
        
        conexion.executeInsert(sqlInsertRestriccion);
      }
    }
    catch (SQLException e)
    {
      // SQL errors are only logged; since the method is void, the caller cannot tell whether the
      // row was inserted.
      LOGGER.catching(e);
    }
    finally
    {
      try
      {
        conexion.disconnect();
      }
      catch (SQLException e)
      {
        LOGGER.catching(e);
      }
    }
    // Reset location of configuration files to default path
    Utils.path = System.getProperty("apps_config_path") + "/metsos/meteodatos/";
    
    return;
  }
}
