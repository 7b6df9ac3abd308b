/*
 * Looks up one role by exact name in the SOS_Rol table, opening a fresh connection from the
 * properties that ConnectionHelper reads after the shared Utils.path is set. Missing or unreadable
 * properties give null, while SQL failures reach the caller.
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
import org.n52.sos.web.model.services.RolService;
import org.n52.sos.web.model.vo.RolVO;

public class RolServiceImpl implements RolService
{
  private final static Logger LOGGER = LogManager.getLogger(MethodHandles.lookup().lookupClass());

  @Override
  public RolVO getRolByName(String name) throws SQLException 
  {
    // Set location of configuration files
    Utils.path = System.getProperty("apps_config_path") + "/metsos/meteodatos/";
    // Get credentials from configuration file
    BeanConexion bc = null;
    try
    {
      bc = ConnectionHelper.getInstance().getPropertiesValues();
    }
    catch (IOException e1)
    {
      LOGGER.catching(e1);
      return null;
    }
    
    // No connection object is built yet, so returning here needs no cleanup.
    if (bc == null)
      return null;
    // Fill default (database) connection
    Conexion conexion = new Conexion();
    // Configure the connection
    conexion.setClassName(bc.getClase());
    conexion.setURL(bc.getUrl());
    conexion.setUsername(bc.getUser());
    conexion.setPassword(bc.getPassword());

    // Query string, with single quotes escaped inside the literal
    String sqlQueryRolByName = "SELECT * FROM dbo.SOS_Rol WHERE name = '$name'";
    sqlQueryRolByName = sqlQueryRolByName.replace("$name", name.replace("'", "''")); 
    // Connecting happens outside the try, so a failed connect skips the disconnect in finally.
    conexion.connect();
    RolVO rolVO = null;
    try
    {
      conexion.execute(sqlQueryRolByName);
      ResultSet resultSet = conexion.getResult();
      // Only rows whose name equals the argument exactly are kept; with several matches the last
      // one read wins, and none gives null.
      while(resultSet.next())
        if(resultSet.getString("name") != null)
          if(resultSet.getString("name").equals(name))
            rolVO = new RolVO(resultSet.getInt("id"), resultSet.getString("name"));
    }
    finally
    {
      // An exception thrown here replaces any from the query and skips the Utils.path reset below.
      conexion.disconnect();
    }
    
    // Reset location of configuration files to default path
    Utils.path = System.getProperty("apps_config_path") + "/metsos/meteodatos/";
    return rolVO;
  }

}
