/*
 * Checks how DBConnections.readDBConnectionsFromIniFile splits one ini section into database keys
 * and global keys. The ini also holds the program's own SSTTool and Window sections, so the test
 * also proves that only Local comes back as a connection.
 */
package at.telbelor.ssttool.connections;

import at.telbelor.ssttool.SSTToolMainBase;

import java.util.Arrays;

import org.junit.Test;

import static at.telbelor.ssttool.GuiTestSupport.startFolder;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

public class DBConnectionsTest {

    @Test
    public void sortsTheKeysIntoGlobalAndDatabaseProperties() throws Exception {
        // The socket keys and SelectTypes are global settings. server and user are the only
        // database keys, and databasetyp supplies the type.
        startFolder("[SSTTool]\nLastUpdateReminder = 0\n\n[Window]\nx = 1\n\n"
                    + "[Local]\ndatabasetyp = MySQL\nserver = localhost\nuser = root\nSelectTypes = select 1\n"
                    + "ServerPort = 2000\nServerReplyText = RE_\nServerAutomaticReply = 1\nServerTerminator = cr\n"
                    + "ServerWatchdog = WD\nServerWatchdogTimer = 5\nClientTerminator = lf\n"
                    + "SocketServer = 127.0.0.1\nClientPort = 2001\n");
        DBConnections connections = new DBConnections(new SSTToolMainBase());
        connections.readDBConnectionsFromIniFile();

        assertEquals(Arrays.asList("Local"), connections.getDBConnections());
        DBProperties local = connections.getDBProperties("Local");
        assertEquals("MySQL", local.getDBType());
        // Only server and user count here: databasetyp is read as the type, and the ten socket and
        // select keys go to the global properties, which the loop below checks one by one.
        assertEquals(2, local.getDBProperties().size());
        assertEquals("localhost", local.getDBPropertyValue("server"));
        assertEquals("root", local.getDBPropertyValue("user"));
        assertEquals(10, local.getGlobalProperties().size());
        for (String key : new String[] {"ServerPort", "ServerReplyText", "ServerAutomaticReply", "ServerTerminator",
                                        "ServerWatchdog", "ServerWatchdogTimer", "ClientTerminator", "SocketServer",
                                        "ClientPort", "SelectTypes"}) {
            assertNotNull(key, local.getGlobalProperties().getProperty(key));
        }
        // A global key must not also show up among the database properties.
        assertNull(local.getDBPropertyValue("ServerPort"));
    }
}
