/*
 * Holds string constants for database access: labels for the supported database kinds, default
 * connection settings for each kind, and key names for connection-setting entries. Each value is a
 * compile-time constant, so classes that use it copy it in when compiled and must be recompiled
 * after a change.
 */
package at.telbelor.ssttool.constants;

public class DBConstants {

    /**
     * Keeps the class from being instantiated, so the constants are only reached statically.
     */
    private DBConstants() {
    }

    public static final String DB_FIREBIRD = "Firebird";

    public static final String DB_ORACLE = "Oracle";

    public static final String DB_MSSQL = "MSSQL";

    public static final String DB_MYSQL = "MySQL";

    public static final String DB_SQLITE = "SQLite";

    public static final String MYDBNAMEDESCRIPTION = "My DatabaseName";

    public static final String NAMEOFDB = "NameOfDB";

    /**
     * Default connection values for one kind; ports and dialect are strings, so callers must parse
     * them to use them as numbers.
     */
    public static final String FIREBID_DB = "/home/databases/firebird/myFirebird.gla";

    public static final String FIREBID_HOST = "localhost";

    public static final String FIREBID_PORT = "3050";

    public static final String FIREBID_USER = "SYSDBA";

    public static final String FIREBID_PASSWORD = "masterkey";

    public static final String FIREBID_DIALECT = "3";

    public static final String FIREBID_ENCODING = "ISO8859_1";

    public static final String  ORACLE_USER = "SYSADM";

    public static final String ORACLE_PWD = "SYSADM";

    public static final String ORACLE_DATABASE = "LMS";

    public static final String ORACLE_SERVER = "db-server";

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
     * This file-based kind has only a full path, with no host, port or credentials.
     */
    public static final String SQLITE_FULLFILENAME = "/home/databases/sqlite/MyFirstDatabase.sqlite";

    public static final String DB_FIREBIRDEMBEDDED = "FirebirdEmbedded";

    /**
     * These are key names for entries, not connection values.
     */
    public static final String USER_ENTRY = "user";

    public static final String PASSWORD_ENTRY = "password";

    public static final String DATABASE_ENTRY = "database";

    public static final String SERVER_ENTRY = "server";

    public static final String ORACLE_DBBORT_VALUE = "dbbort";

    public static final String PORT_ENTRY = "port";

}
