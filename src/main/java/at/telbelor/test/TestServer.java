package at.telbelor.test;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * Einfacher Test-Server über Sockets
 * <br> Ablauf:<br>
 * - Server wird gestartet<br>
 * - Client is connected;<br>
 * -- Welcome Message to Client -> at the beginning of the connection
 * -- Reaktion erwartet
 * -- keine Reaktion erwartet
 * - Client bleibt verbunden
 * - Client haut ab
 * - Server stoppt
 */
public class TestServer extends Thread 
{

    private final String ME = "SERVER: ";

    // Attribute
    private ServerSocket server = null;
    private Socket connectionFromClient = null;
    private int port = 2000; // Standardport
    private final Object lock = new Object(); // we need to synchronize at stopping
    private boolean withResponse = false; // Reagiert der Server auf die EINGENEN Nachrichten an den Server
    private boolean withHandshake = false; // Welcome Message gleich zu beginn an den Client senden
    private boolean isRunning = false; // Status, ob der Server am Laufen ist oder nicht
    private boolean goOn = true; // jumping into loop
    private String serverTerminator = ""; // Terminatorzeichen, welches an oder vom Server "ausgesendet wird"
    private String clientTerminator = "";
    private String clientTelegram; // letzes Telegram vom Client
    private DataInputStream inputFromClient = null; 
    private boolean initialized = false; // Initialisiert || Initialized, setzt nach der Initialisierung die Welcome Message an den Client 
    private DataOutputStream output4Client = null;  // Ausgabestrom zum Client
    private int responseDelay = 0; // Reaktionsverzögerung in millisekunden
    private String preResponse = "";
    private String postResponse = "";
    private int backlog = 10; // Anzahl der Verbindungen, die in der ServerSocket LISTENERdefinierten Verbindungen (Queue) nicht überschritten werden darf
                              
    /**
     * This main is for Tests only<br>
     * it will respond with HandShake aka (WithWelcomeMessage)
     * @param args : Application Arguments
     */
    public static void main(String[] args) {
        TestServer testServer = null;
        try
        {
            /*
            Wird ein Server instanziert muss auch der Start ausgelöst werden... <br>
            vorher könnten noch weitere Einstellungen, welche das Komunikationsverhalten nach
            Außen bestimmen fixiert werden
            */
           testServer = new TestServer(2000, true, true, 0);// SetPort, WithResponse to client message, WithHandshakeMEssage, ResponseDelay
           testServer.setServerTerminator("cr");
           testServer.setClientTerminator("cr");
           testServer.setPreResponse("RE_");
           testServer.start(); 
           try
           {
                // main returns after this pause, but the server thread is not a daemon and keeps
                // the JVM running.
                Thread.sleep(20000); // main wartet 20 Sekunden
           }
           catch(InterruptedException ex)
           {
                Thread.currentThread().interrupt();      
           }    
        } 
        catch (IOException ex)
        {
            ex.printStackTrace(System.err);
        }   
    }   
    
    
    /** 
     * 
     * @param port 
     * @param withResponse
     * @param withHandshake
     * @param responseDelay
     */
    public TestServer(int port, boolean withResponse, boolean withHandshake, int responseDelay) 
        throws IOException 
    {
    	/*
    	 * Hier wird die Objektstruktur beim Instanzieren das Server Sockets befüllt
    	 */
    	
        super(); // only for syntax
        this.withResponse = withResponse;
        this.port = port;
        this.withHandshake = withHandshake;
        this.responseDelay = responseDelay;
    } //TestServer
      

	/*
	 * getActualTimeString
	 * Zeitstring-Behandlung
	 */
		
    public String getActualTimeString ()
   {
        GregorianCalendar cal =  new GregorianCalendar();
        cal.setTime(Calendar.getInstance().getTime());
        Date dValue = cal.getTime();
        // Year, month and day separated by colons, followed by a 24-hour time.
        DateFormat formatter = new SimpleDateFormat("yyyy:MM:dd HH:mm:ss");   
        return formatter.format(dValue);
    } // getActualTimeString
    
    
   private String  getClientTelegram(String msg) {
        int i;
        if (msg==null) return "";
        // A terminator at index 0, or none found, gives an empty telegram, which is not answered.
        // An empty clientTerminator always matches at index 0, so setClientTerminator must be
        // called before start().
        if ((i=msg.indexOf(clientTerminator)) > 0) return msg.substring(0,i).trim();
        return "";
    } // getClientTelegram 
    
    public void setBacklog (int backlog)
    {
    	
        this.backlog = backlog;

    } // setBacklog
    
    public void setPreResponse (String preResponse)
    {
    	
        this.preResponse = preResponse;

    } // setPreResponse
    
    public void setPostResponse (String postResponse)
    {
    	
        this.postResponse = postResponse;

    } // setPostResponse
    
    
    /*
     * SETSERVERTERMINATOR
     * Typischerweise CR
     */
    
    public void setServerTerminator(String terminator) {
        // Each call appends, so "cr" then "lf" gives CR LF; other values change nothing.
        if("cr".equals(terminator)) {
            // <CR> = Hex 0D = Decimal 13
            this.serverTerminator += (char) 13;
        }
        else if("lf".equals(terminator)) {
            // <LF> = Hex 0A = Decimal 10
            this.serverTerminator += (char) 10;
        }        
    } // setServerTerminator

      
    /*
     * SETCLIENTTERMINATOR
     * Typischerweise CR
     */
    
    public void setClientTerminator(String terminator) {
        // Appends like setServerTerminator. This terminator ends the client's telegrams that the
        // server reads.
        if("cr".equals(terminator)) {
            // <CR> = Hex 0D = Decimal 13
            this.clientTerminator += (char) 13;
        }
        else if("lf".equals(terminator)) {
            // <LF> = Hex 0A = Decimal 10
            this.clientTerminator += (char) 10;
        }        
    } //setClientTerminator
    
    
    /*
     * getServer
     * Server Socket ermitteln bzw erzeugen
     */
    
    private ServerSocket getServer() throws IOException {
        if(server == null) { // erzeuge das Server Socket
            // The backlog is read only here, so setBacklog takes effect only before the listening
            // socket is first created.
            server = new ServerSocket(port, backlog);
            System.out.println(ME+"Server created (if)"); /*System.out --> Konsolenausgabe*/
        }
        else if(!server.isBound()) {
            System.out.println(ME+"Server not bound");
            server = new ServerSocket(port, backlog);
            System.out.println(ME+"Server created (else)");
        }
        return server;
    }// getServer
    
    
    /*
     * ServerSocket/ 
     * erzeuge Client Verbindung
     */
    
    private  Socket getConnectionFromClient() throws IOException { // in der Natur von ServerSockets ist es, dass 
        if(connectionFromClient == null) { // diese Methode unter Umständen auch öfter aufgerufen werden kann/muss...
            // Blocks until a client connects. This happens on the first call to the input or
            // output stream getter, not when the thread starts.
            connectionFromClient = getServer().accept();
            System.out.println(ME+
                "Connection received from client <"
                    + connectionFromClient.getInetAddress().getHostName()+">");
        }
        else if(!connectionFromClient.isConnected()) { 
            connectionFromClient = getServer().accept(); // nächste Connection holen
            System.out.println(ME+
                "Connection received from client <"
                    + connectionFromClient.getInetAddress().getHostName()+">");
            initialized = false; 
        }
        return connectionFromClient;
    } // getConnectionFromClient
    
    private boolean isGoOn() {
        synchronized (lock) {
            return goOn;
        } //synchronized
    } // isGoOn
    
    private DataOutputStream getOutputStream4Client() throws IOException {
        if(output4Client == null) {
            output4Client = new DataOutputStream(getConnectionFromClient().getOutputStream());
            output4Client.flush();
        }
        return output4Client;
    } // getOutputStream4Client
    
    
	/*
	 * isRunning
	 * zeigt den Status des Servers an
	 */
	
    public boolean isRunning()
    {
        return isRunning;
    } // isRunning
    
    private void tryClosing() {
        try {
            if(inputFromClient != null) {
                inputFromClient.close();
                inputFromClient = null;
            }
            if(output4Client != null) {
                output4Client.close();
                output4Client = null;
            }
        if(connectionFromClient != null) {
                connectionFromClient.close();
                connectionFromClient = null;
            }
            if(server!=null) {
                server.close();
                server = null;
            } // isConnected,isClosed
        } catch (IOException ex_nothing) {
        }
    } // tryClosing


    public final void stopServer() {
        // Closing the sockets under the lock wakes a thread blocked in accept() or read() with an
        // exception. The catch in run() then returns to the outer loop, which sees goOn false and
        // ends.
        synchronized (lock) {
            System.out.println(ME+"We are stopping now at " + getActualTimeString ());
            goOn = false; // Bremse
            tryClosing();
        } // synch
    } // stopServer
	 
	 
    private DataInputStream getInputStreamFromClient() throws IOException {
        if(inputFromClient == null) {
            inputFromClient = new DataInputStream(getConnectionFromClient().getInputStream());
        }
        return inputFromClient;
    } //getInputStreamFromClient


    
    /*
     * Benutzt Socket um mit dem Client in Verbindung zu treten und die Client Nachrichten zu empfangen 
     */
     
    @Override
    public void run() /*Methode des TestServer Thread Objektes in einem neuen Thread gestartet*//*Entspricht einem Thread*/
    {
        System.out.println(ME+"Starting server at " + getActualTimeString ());
        
        goOn = true; // jumping into loop
        int amountOfReadCharacters = 0;

        while(isGoOn())  
        { //permanent
                    
            try
            {
                isRunning = true;
                // The welcome message goes out before any client input is read. Setting
                // initialized keeps it from being sent again to the same client.
                if(!initialized && withHandshake) 
                { // erkenne das erste Mal eine Verbindung vom Client
                    System.out.println(ME+"We will try to send a message to the client (HandShake) ...");                        
                    // The stream is fetched before the argument is built, so accept() has already
                    // set connectionFromClient and the welcome text carries the real addresses.
                    // This text always ends in CR LF, whatever serverTerminator is.
                    getOutputStream4Client().writeBytes(getWelcomeMessage4Client());
                    getOutputStream4Client().flush();
                    System.out.append(getWelcomeMessage4Client()); // Konsolenausgabe der an den Client gesendeten Nachricht
                    initialized = true;
                }
	
	        //Empfangen von etwas vom Client
                amountOfReadCharacters = 0;
                
             // Über diesen Zeitraum nimmt der Server Nachrichten vom Client entgegen
                while(isGoOn() && amountOfReadCharacters != -1) 
                { // loop as long Client is connected ...
                    StringBuffer buffer = new StringBuffer();
                                    
                    // Same framing as the client: one byte per read until the buffer contains the
                    // client terminator or the stream ends.
                    while ((amountOfReadCharacters = getInputStreamFromClient().read()) >= 0 && clientTerminator !=null
                            && buffer.append((char)(amountOfReadCharacters)).toString().indexOf(clientTerminator) < 0);
                    /* Read one raw byte from stream <br>
                    Blocks until at least one byte is available <br>
                    raw byte = 8 actually amount of bits (here used as ASCII) */
                        
                    clientTelegram = buffer.toString();
                    clientTelegram = getClientTelegram(clientTelegram);
                    if(clientTelegram.length() > 0) {
                        System.out.println(ME+
                            "Message from client <"+clientTelegram+">");
                        if(withResponse) 
                        {
                            try 
                            {
                                // responseDelay is a delay in milliseconds and must not be
                                // negative. Thread.sleep rejects negative values, and that
                                // exception ends this connection through the catch below.
                                Thread.sleep(responseDelay);
                            } 
                            catch (InterruptedException ex) 
                            {
                                Thread.currentThread().interrupt();
                            }
                            System.out.println(ME+"automatic Answer to client <"+
                                getAnswer4Client(clientTelegram)+">");
                            // The reply is prefix, telegram, suffix and server terminator. For
                            // example "Franz" gives "RE_Franz" plus CR, which is the form the
                            // client looks for.
                            getOutputStream4Client().writeBytes(getAnswer4Client(clientTelegram)+serverTerminator);
                            getOutputStream4Client().flush();
                            
                        }
                    }
                        
                }//loop
            } catch (Exception ex) {
                ex.printStackTrace(System.err);
                if(server == null) goOn = false; // no listening socket (e.g. port in use): no endless retries
            } // try - catch -finally
            finally
            {
	        // This also closes the listening socket. The next outer pass therefore binds a new
	        // ServerSocket through getServer() and waits in accept() for the next client, who gets
	        // a welcome of its own.
	        synchronized (lock) {
	            tryClosing();
	        }
	        initialized = false;
	    }
                
        } // while goOn  
        isRunning = false;
        System.out.println(ME+"Finished server at " + getActualTimeString ());
    } // run 
    
    private String getAnswer4Client (String message)
    {
        return preResponse+message+postResponse; 
    } // getAnswer4Client
                
    private String getWelcomeMessage4Client() { // hier ist das Client Socket bekannt
        if (connectionFromClient != null) {
            return "Hello " + connectionFromClient.getInetAddress() + " on port " +
                             connectionFromClient.getPort() + "; This is " + 
                             connectionFromClient.getLocalAddress() + " on port " + connectionFromClient.getLocalPort() + "\r\n";
        } 
        return "no connectionFromClient";
    } // getWelcomeMessage4Client

    
} // TestServer
