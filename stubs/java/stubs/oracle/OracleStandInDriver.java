/*
 * STAND-IN, not the project's code: Oracle's database server can't be had here. This small JDBC
 * driver answers jdbc:oracle:thin:@localhost:<port>:<SID> (or 127.0.0.1) by handing on to an
 * in-memory H2 database named after the SID, in H2's Oracle mode; the port is not used. The first
 * connection to a SID sets its user and password, later ones are checked against them. Every other
 * host is refused, so Oracle's real driver takes those URLs.
 */
package stubs.oracle;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.Properties;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class OracleStandInDriver implements Driver {

    private static final Pattern LOCAL_URL = Pattern.compile("jdbc:oracle:thin:@(localhost|127\\.0\\.0\\.1):\\d+:(\\w+)");

    static {
        try {
            DriverManager.registerDriver(new OracleStandInDriver());
        } catch (SQLException ex) {
            throw new ExceptionInInitializerError(ex);
        }
    }

    @Override
    public Connection connect(String url, Properties info) throws SQLException {
        Matcher matcher = LOCAL_URL.matcher(url);
        if (!matcher.matches()) {
            return null;
        }
        return org.h2.Driver.load().connect("jdbc:h2:mem:" + matcher.group(2) + ";MODE=Oracle;DB_CLOSE_DELAY=-1", info);
    }

    @Override
    public boolean acceptsURL(String url) {
        return LOCAL_URL.matcher(url).matches();
    }

    @Override
    public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) {
        return new DriverPropertyInfo[0];
    }

    @Override
    public int getMajorVersion() {
        return 1;
    }

    @Override
    public int getMinorVersion() {
        return 0;
    }

    @Override
    public boolean jdbcCompliant() {
        return false;
    }

    @Override
    public Logger getParentLogger() throws SQLFeatureNotSupportedException {
        throw new SQLFeatureNotSupportedException();
    }
}
