package at.telbelor.gladataadapter;

import at.telbelor.interfaces.IGDataAdapter;
import at.telbelor.ssttool.constants.DBConstants;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Properties;

/**
 * Data adapter for Oracle through Oracle's thin driver.
 */
public class GLAOracleDataAdapter implements IGDataAdapter {

    private final Properties props;

    /**
     * @param props server, dbbort, database (the SID), user and password, named as in {@link DBConstants}
     */
    public GLAOracleDataAdapter(Properties props) {
        this.props = props;
    }

    /**
     * Connects to jdbc:oracle:thin:@server:dbbort:database.
     */
    @Override
    public Connection getConnection() throws SQLException {
        return DriverManager.getConnection("jdbc:oracle:thin:@" + props.getProperty(DBConstants.SERVER_ENTRY) + ":"
                                           + props.getProperty(DBConstants.ORACLE_DBBORT_VALUE) + ":"
                                           + props.getProperty(DBConstants.DATABASE_ENTRY),
                                           props.getProperty(DBConstants.USER_ENTRY),
                                           props.getProperty(DBConstants.PASSWORD_ENTRY));
    }
}
