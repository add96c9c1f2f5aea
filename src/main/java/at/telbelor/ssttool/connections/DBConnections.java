package at.telbelor.ssttool.connections;

import at.telbelor.javaframework.MainBase;
import at.telbelor.ssttool.constants.AdditionalConfigConstants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

import org.ini4j.Profile;

/**
 *
 * This class reads the connections from the configuration file (ini file) and
 * saves this connections with their properties into a class.
 *
 */
public class DBConnections
{
    /**
     * Both fields are null until readDBConnectionsFromIniFile has run, so that method must be
     * called before either getter.
     */
    private ArrayList dbConnections = null;
    private HashMap map = null;
    private MainBase mainBase = null;

    /**
     *
     * @param mainBase reference for the debug methods and so on
     */
    public DBConnections(MainBase mainBase)
    {
        this.mainBase = mainBase;
    }

    /**
     *
     * Returns the ArrayList with all connections to databases.
     *
     * @return ArrayList with all connections.
     */
    public ArrayList getDBConnections()
    {
        return dbConnections;
    }

    /**
     *
     * Returns the properties of the database defined with the name
     * of the database.
     *
     * @param dbConnection is the name of the database
     *
     * @return the properties of this database
     *
     * @see DBProperties
     */
    public DBProperties getDBProperties(String dbConnection)
    {
        // This returns null for a name that has no section.
        return (DBProperties) map.get(dbConnection);
    }

    /**
     *
     * This method reads all the connections to the databases and their database
     * properties like user and so on. The sections of the application and of
     * the window are skipped.
     *
     */
    public void readDBConnectionsFromIniFile()
    {
        String PRETEXT = "readDBConnectionsFromIniFile";

        int i = 0;
        int j = 0;
        Set sections = null;
        Set keys = null;
        Object sectionArray[];
        Object keyArray[];
        DBProperties dbProperty = null;
        String connectionName = null;
        Profile.Section section = null;
        String key = null;

        // New collections are created on every call, so re-reading replaces earlier results
        // instead of adding to them.
        dbConnections = new ArrayList();
        map = new HashMap();

        sections = mainBase.getConfigFile().getIniFile().keySet();
        sectionArray = sections.toArray();

        for(i=0; i<sectionArray.length; i++)
        {
            // Sections named exactly like the application or "Window" are skipped. The comparison
            // is case-sensitive, and every other section becomes a connection.
            if(mainBase.getApplicationName().compareTo((String) sectionArray[i]) == 0 || "Window".compareTo((String) sectionArray[i]) == 0)
            {
                continue;
            }

            //Get the connection name
            connectionName = (String) sectionArray[i];

            dbProperty = new DBProperties();
            // The list holds section names, which are also the keys of the map, so each entry can
            // be passed to getDBProperties.
            dbConnections.add(connectionName);
            dbProperty.setDBName(connectionName);

            mainBase.debug("<" + sectionArray[i] + ">", PRETEXT);

            //get the properties of one connection
            section = mainBase.getConfigFile().getIniFile().get(sectionArray[i].toString());
            keys = section.keySet();
            keyArray = keys.toArray();

            for(j=0; j<keyArray.length; j++)
            {
                //Read Properties
                key = (String) keyArray[j];

                mainBase.debug(key + "/" + section.get(key), PRETEXT);

                // Keys are matched exactly and case-sensitively. Any key not named here, such as a
                // user or password key, goes into the database properties.
                if(AdditionalConfigConstants.DATABASETYPE.compareTo(key) == 0)
                {
                    dbProperty.setDBType(section.get(key));
                }
                else if(AdditionalConfigConstants.SELECTTYPES.compareTo(key) == 0 || 
                        AdditionalConfigConstants.SELECTTELEGRAM.compareTo(key) == 0 ||
                        AdditionalConfigConstants.TELEGRAMDELIMITER.compareTo(key) == 0 ||
                        AdditionalConfigConstants.SERVERPORT.compareTo(key) == 0 ||
                        AdditionalConfigConstants.SERVERREPLYTEXT.compareTo(key) == 0 ||
                        AdditionalConfigConstants.SERVERAUTOMATICREPLY.compareTo(key) == 0 ||
                        AdditionalConfigConstants.SERVERTERMINATOR.compareTo(key) == 0 ||
                        AdditionalConfigConstants.SERVERWATCHDOG.compareTo(key) == 0 ||
                        AdditionalConfigConstants.CLIENTTERMINATOR.compareTo(key) == 0 ||
                        AdditionalConfigConstants.SOCKETSERVER.compareTo(key) == 0 ||
                        AdditionalConfigConstants.SERVERWATCHDOGTIMER.compareTo(key) == 0 ||
                        AdditionalConfigConstants.CLIENTPORT.compareTo(key) == 0)
                {
                    dbProperty.addGlobalProperty(key, section.get(key));
                }
                else
                {
                    dbProperty.addDBProperty(key, section.get(key));
                }
            }
            // Section names come from a key set, so each name is added once and the list and map
            // stay in step.
            map.put(connectionName, dbProperty);
        }
    }
}
