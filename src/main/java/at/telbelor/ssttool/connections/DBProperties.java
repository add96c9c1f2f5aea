package at.telbelor.ssttool.connections;

import java.util.Properties;

/**
 * DBProperties class to store the properties of one connection from the ini
 * file.
 */
public class DBProperties {

    /**
     * Name and type start empty rather than null. A section without the type key keeps the empty
     * type.
     */
    private String dbName = "";
    private String dbType = "";
    private Properties dbProperties = null;
    private Properties globalProperties = null;

    public DBProperties() {

        // Two separate Properties objects keep database keys and global keys apart, so the same
        // key could hold a different value in each.
        dbProperties = new Properties();
        globalProperties = new Properties();
    }

    /**
     * Return the type of the Database
     *
     * @return Type of the Database
     */
    public String getDBType() {
        return dbType;
    }

    /**
     * Return the properties of the Database
     *
     * @return properties of the Database
     */
    public Properties getDBProperties() {
        // The field itself is returned, so changes made by the caller alter this connection's
        // properties.
        return dbProperties;
    }

    /**
     * Return all global properties of the Database
     *
     * @return global properties of the Database
     */
    public Properties getGlobalProperties() {
        return globalProperties;
    }

    /**
     * Sets the type of the Database
     *
     * @param dbType DatabaseType
     */
    public void setDBType(String dbType) {
        this.dbType = dbType;
    }

    /**
     * Set the name of the database
     *
     * @param dbName name of the database
     */
    public void setDBName(String dbName) {
        this.dbName = dbName;
    }

    /**
     * Returns the name of the database
     *
     * @return name of the database
     */
    public String getDBName() {
        return dbName;
    }

    /**
     * Sets the value of one property to {@link Properties properties}
     *
     * @param property is the defined property
     * @param value is the value of the defined property
     */
    public void addDBProperty(Object property, Object value) {
        // Properties extends Hashtable, so put throws NullPointerException on a null key or value.
        dbProperties.put(property, value);
    }

    /**
     * Sets the value of one global property to {@link Properties globalProperties}
     *
     * @param property is the defined global property
     * @param value is the value of the defined global property
     */
    public void addGlobalProperty(Object property, Object value) {
        globalProperties.put(property, value);
    }

    /**
     * Returns the value of one GLOBAL property.
     *
     * @param property is the defined global property
     * @return is the value of the GLOBAL property
     */
    public Object getGlobalPropertyValue(Object property) {
        // This returns null for a property that was never added.
        return globalProperties.get(property);
    }

    /**
     * Returns the value of one DATABASE property.
     *
     * @param property is the defined property
     * @return is the value of the DATABASE property
     */
    public Object getDBPropertyValue(Object property) {
        return dbProperties.get(property);
    }
}
