/*
 * Names the ini keys that DBConnections.readDBConnectionsFromIniFile matches exactly and
 * case-sensitively to sort each section's entries into a DBProperties type, global properties or
 * database properties.
 */
package at.telbelor.ssttool.constants;

/**
 * Additional constants for the config file.
 */
public class AdditionalConfigConstants {

    public static final String DATABASETYPE = "databasetyp";
    /**
     * These twelve keys go to global properties. A key added here is routed there only if the
     * check in readDBConnectionsFromIniFile also lists it.
     */
    public static final String SELECTTYPES = "SelectTypes";
    public static final String SELECTTELEGRAM = "SelectTelegram";
    public static final String TELEGRAMDELIMITER = "TelegramDelimiter";
    public static final String SERVERPORT = "ServerPort";
    public static final String SERVERREPLYTEXT = "ServerReplyText";
    public static final String SERVERAUTOMATICREPLY = "ServerAutomaticReply";
    public static final String SERVERTERMINATOR = "ServerTerminator";
    public static final String SERVERWATCHDOG = "ServerWatchdog";
    public static final String SERVERWATCHDOGTIMER = "ServerWatchdogTimer";
    public static final String CLIENTTERMINATOR = "ClientTerminator";
    public static final String SOCKETSERVER = "SocketServer";
    public static final String CLIENTPORT = "ClientPort";

    private AdditionalConfigConstants() {
    }
}
