// Stand-in for SQLibrary's SQLite (not the real library): the calls NewCB makes, handed on to sqlite-jdbc.
package lib.PatPeter.SQLibrary;

import java.io.File;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Properties;
import java.util.logging.Logger;

import org.sqlite.JDBC;

public class SQLite {
	private final Logger log;
	private final String prefix;
	private final File file;
	private Connection connection;

	/** The database is the file NAME.db in the folder. */
	public SQLite(Logger log, String prefix, String name, String folder) {
		this.log = log;
		this.prefix = prefix;
		this.file = new File(folder, name + ".db");
	}

	public Connection open() throws SQLException {
		file.getParentFile().mkdirs();
		return connection = new JDBC().connect("jdbc:sqlite:" + file, new Properties());
	}

	public void close() {
		try {
			connection.close();
		} catch (SQLException e) {
			log.warning(prefix + " " + e.getMessage());
		}
	}

	public boolean checkTable(String table) {
		try (ResultSet tables = connection.getMetaData().getTables(null, null, table, null)) {
			return tables.next();
		} catch (SQLException e) {
			log.warning(prefix + " " + e.getMessage());
			return false;
		}
	}

	public boolean createTable(String query) {
		try (Statement statement = connection.createStatement()) {
			statement.executeUpdate(query);
			return true;
		} catch (SQLException e) {
			log.warning(prefix + " " + e.getMessage());
			return false;
		}
	}

	/** The ResultSet of a query that gives one, else null once the statement has run. */
	public ResultSet query(String query) {
		try {
			Statement statement = connection.createStatement();
			if (statement.execute(query))
				return statement.getResultSet();
			statement.close();
		} catch (SQLException e) {
			log.warning(prefix + " " + e.getMessage());
		}
		return null;
	}
}
