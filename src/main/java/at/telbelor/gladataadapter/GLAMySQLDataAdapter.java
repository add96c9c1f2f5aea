package at.telbelor.gladataadapter;

import at.telbelor.interfaces.IGDataAdapter;
import at.telbelor.ssttool.constants.DBConstants;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Properties;

/**
 * Data adapter for MySQL (and MariaDB) through MySQL Connector/J.
 */
public class GLAMySQLDataAdapter implements IGDataAdapter {

    private final Properties props;

    /**
     * @param props server, port, database, user and password, named as in {@link DBConstants}
     */
    public GLAMySQLDataAdapter(Properties props) {
        this.props = props;
    }

    /**
     * Connects to jdbc:mysql://server:port/database.
     */
    @Override
    public Connection getConnection() throws SQLException {
        return DriverManager.getConnection("jdbc:mysql://" + props.getProperty(DBConstants.SERVER_ENTRY) + ":"
                                           + props.getProperty(DBConstants.PORT_ENTRY) + "/"
                                           + props.getProperty(DBConstants.DATABASE_ENTRY),
                                           props.getProperty(DBConstants.USER_ENTRY),
                                           props.getProperty(DBConstants.PASSWORD_ENTRY));
    }
}
