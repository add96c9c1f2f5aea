/*
 * Holds fixed String values that name the supported database types and give default connection
 * settings for each type, grouped by name prefix. Every value is a String, including the ports and
 * the dialect, so code that needs a number must parse it.
 */
package at.telbelor.constants;

/**
 * This class defines the constants for the databases and the correspondent
 * parameters.
 */
public class DBConstants {

    /**
     * Database type names. "FirebirdEmbedded" (below) is a separate value, so an equality check
     * against DB_FIREBIRD does not match it.
     */
    public static final String DB_FIREBIRD = "Firebird";

    /**
     * Each type name is a distinct exact string, so a type read from configuration must match one
     * of them character for character.
     */
    public static final String DB_ORACLE = "Oracle";

    public static final String DB_MSSQL = "MSSQL";

    public static final String DB_MYSQL = "MySQL";

    public static final String DB_SQLITE = "SQLite";

    public static final String MYDBNAMEDESCRIPTION = "My DatabaseName";
    public static final String NAMEOFDB = "NameOfDB";

    /**
     * These are the Firebird defaults: the DB value is a full file path, not a database name, and
     * the host and port are separate strings.
     */
    public static final String FIREBID_DB = "/home/databases/firebird/myFirebird.gla";
    public static final String FIREBID_HOST = "localhost";
    public static final String FIREBID_PORT = "3050";
    public static final String FIREBID_USER = "SYSDBA";
    public static final String FIREBID_PASSWORD = "masterkey";
    public static final String FIREBID_DIALECT = "3";
    public static final String FIREBID_ENCODING = "ISO8859_1";

    public static final String ORACLE_USER = "SYS";
    public static final String ORACLE_PWD = "SYS";
    public static final String ORACLE_DATABASE = "XID";
    public static final String ORACLE_SERVER = "localhost";
    public static final String ORACLE_DBBORT = "1521";

    public static final String MSSQL_SERVERNAME = "localhost";
    public static final String MSSQL_PORTNUMBER = "1433";
    public static final String MSSQL_DATABASE = "Northwind";
    public static final String MSSQL_USER = "sa";
    public static final String MSSQL_PASSWORD = "sapwd";

    public static final String MYSQL_SERVER = "localhost";
    public static final String MYSQL_PORT = "3306";
    public static final String MYSQL_DATABASE = "test";
    public static final String MYSQL_USER = "root";
    public static final String MYSQL_PASSWORD = "root";

    /**
     * SQLite is given only a file path; there are no host, port, user or password constants for
     * it.
     */
    public static final String SQLITE_FULLFILENAME = "/home/databases/sqlite/MyFirstDatabase.sqlite";

    public static final String DB_FIREBIRDEMBEDDED = "FirebirdEmbedded";

    /**
     * The private constructor blocks instantiation, so the class serves only as a holder for
     * static constants.
     */
    private DBConstants() {
    }
}
