package at.telbelor.interfaces;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.SQLException;

/**
 * A data adapter: opens the connection to one kind of database.
 */
public interface IGDataAdapter {

    /**
     * Opens a connection to the database.
     *
     * @return the connection
     * @throws SQLException when the database can't be reached or refuses the login
     */
    Connection getConnection() throws SQLException;

    /**
     * Describes the database behind a connection: product, version, driver, URL and user.
     *
     * @param conn an open connection
     * @return a few lines of meta-information
     * @throws SQLException when the meta-information can't be read
     */
    default String getMetaDataInformation(Connection conn) throws SQLException {
        DatabaseMetaData metaData = conn.getMetaData();
        return "Database: " + metaData.getDatabaseProductName() + " " + metaData.getDatabaseProductVersion() + "\n"
            + "Driver:   " + metaData.getDriverName() + " " + metaData.getDriverVersion() + "\n"
            + "URL:      " + metaData.getURL() + "\n"
            + "User:     " + metaData.getUserName();
    }
}
