package org.n52.sos.ds.hibernate;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * Conexión JDBC a la base de datos indicada en config.properties. Cada ejecución usa un Statement
 * nuevo, de modo que un ResultSet anterior sigue abierto mientras se lanza otra consulta.
 */
public class Conexion {

	private String className;
	private String url;
	private String username;
	private String password;

	private Connection connection;
	private ResultSet result;

	public void setClassName(String className) {
		this.className = className;
	}

	public void setURL(String url) {
		this.url = url;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	/**
	 * Carga el driver y abre la conexión
	 */
	public void connect() throws SQLException {
		try {
			Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new SQLException("No se encuentra el driver " + className, e);
		}
		connection = DriverManager.getConnection(url, username, password);
	}

	/**
	 * Ejecuta una sentencia; si es una consulta, su resultado queda en getResult()
	 */
	public void execute(String sql) throws SQLException {
		Statement statement = connection.createStatement();
		result = statement.execute(sql) ? statement.getResultSet() : null;
	}

	public ResultSet getResult() {
		return result;
	}

	/**
	 * Ejecuta un INSERT y devuelve las claves generadas
	 */
	public ResultSet executeInsert(String sql) throws SQLException {
		Statement statement = connection.createStatement();
		statement.executeUpdate(sql, Statement.RETURN_GENERATED_KEYS);
		return statement.getGeneratedKeys();
	}

	public int executeUpdate(String sql) throws SQLException {
		return connection.createStatement().executeUpdate(sql);
	}

	public void setAutoCommit(boolean autoCommit) throws SQLException {
		connection.setAutoCommit(autoCommit);
	}

	public void commit() throws SQLException {
		connection.commit();
	}

	public void disconnect() throws SQLException {
		if (connection != null) {
			connection.close();
		}
	}
}
