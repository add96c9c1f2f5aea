package at.telbelor.test;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TestClient extends Thread 
{
    private final String ME = "CLIENT: ";
    
    private String host = null;
    private int port = 2001;
    private String serverTerminator = "";
    private String clientTerminator = "";
    private boolean goOn = true; // jumping into loop ?
    private final Object lock = new Object(); // we need to synchronize at stopping
    private Socket server;
    private boolean isRunning = false;
    private DataInputStream inputFromServer = null;
    private DataOutputStream output4Server = null;
    private boolean withResponse = false; /* wait for the server response before sending the next message */
    
    private List responses = Collections.synchronizedList(new ArrayList()); // run adds, the sender takes
    private String lastMessageSent = null;
    
    
    /**
     * This main is for Tests only
     * @param args 
     */
     public static void main(String[] args) 
    {
        // Port 2000 matches the port the server's main listens on. The host is the first argument,
        // 10.12.3.171 when none is given. The pause gives run() time to connect before the first send.
        TestClient testClient = new TestClient(args.length > 0 ? args[0] : "10.12.3.171",2000,false);
        testClient.setServerTerminator("cr"); // welches Terminatorzeichen erwarte ich von der Gegenstelle?
        testClient.setClientTerminator("cr"); // welches Terminatorzeichen sende ich vom Client?
        testClient.start();
        try
        {
            Thread.sleep(10000);
        }
        catch(InterruptedException ex)
        {
            Thread.currentThread().interrupt();
        }
        
        try
        {
            testClient.sendMessage2Server("Franz");
            testClient.sendMessage2Server("Peter");
        } catch (IOException ex) {
            ex.printStackTrace(System.out);
        }
        
        try
        {
            Thread.sleep(10000);
        }
        catch(InterruptedException ex)
        {
            Thread.currentThread().interrupt();
        }
          
        try
        {
            testClient.sendMessage2Server("Hugo 1");
            testClient.sendMessage2Server("Peterle 2");
        } catch (IOException ex) {
            ex.printStackTrace(System.out);
        }
    }
    
    public TestClient(String host, int port, boolean withResponse)
    {
        super();
        this.host = host;
        this.port = port;
        this.withResponse = withResponse;
    }

    /**
     * Each call appends, so "cr" then "lf" gives CR LF; any other value leaves the terminator
     * unchanged. Call this before start(), because an empty terminator matches at index 0 and
     * getTelegram then never returns text.
     */
    public void setServerTerminator(String terminator) 
    {
        if("cr".equals(terminator))
        {
            // <CR> = Hex 0D = Decimal 13
            this.serverTerminator += (char) 13;
        } 
        else if("lf".equals(terminator))
        {
            // <LF> = Hex 0A = Decimal 10
            this.serverTerminator += (char) 10;
        }
    }

    public void setClientTerminator(String terminator) 
    {
        if("cr".equals(terminator))
        {
            // <CR> = Hex 0D = Decimal 13
            this.clientTerminator += (char) 13;
        } 
        else if("lf".equals(terminator))
        {
            // <LF> = Hex 0A = Decimal 10
            this.clientTerminator += (char) 10;
        }
    }
    
    private Socket getServer() throws IOException {
        if(server == null) {
            server = new Socket(host,port);
            System.out.println(ME+"Socket to server created (if)");
        }
        else if(!server.isConnected()) {
            System.out.println(ME+"Socket to server not connected");
            server = new Socket(host,port);
            System.out.println(ME+"Socket to server created (else)");
        }
        return server;
    }
    
    public boolean isRunning()
    {
        return isRunning;
    }
    
    private DataInputStream getInputStreamFromServer()
        throws IOException {
        if(inputFromServer == null) {
            inputFromServer = new DataInputStream(getServer().getInputStream());
        }
        return inputFromServer;
    }
    private String getTelegram(String msg) {
        int i;
        if (msg == null) return "";
        // The terminator must follow at least one character. Index 0 or not found gives an empty
        // telegram, which run() ignores. Example: "RE_Franz" followed by CR gives index 8 and
        // returns "RE_Franz".
        if ((i = msg.indexOf(serverTerminator)) > 0) {
            return (msg.substring(0,i)).trim();
        }
        return "";
    } // getTelegram
    
    
    private DataOutputStream getOutputStream4Server() throws IOException {
        if(output4Server == null) {
            // On failure the IOException goes to the caller's send.
            output4Server = new DataOutputStream(getServer().getOutputStream()); // holen
            output4Server.flush();
        }
        return output4Server;
    }
    
    @Override
    public void run() 
    {
        System.out.println(ME+"Starting client ...");
        goOn = true; // jumping into loop
        int amountOfReadCharacters = 0;
        //Warten auf eine Meldung vom Server
        try
        {
            while(isGoOn())  
            { // permanent
                switch (amountOfReadCharacters)  // Anzahl der gelesenen Zeichen
                {
                    // Reached only after the inner read loop hit end of stream, so this pass stops
                    // the client and the outer loop then exits.
                    case -1: // not permitted
                        System.out.println(ME+"Server is down");
                        stopClient();
                     break;

                    default: // OK anything is fine like endless blocked read() method.
                    // Starte Client
                        isRunning = true;
                        StringBuffer buffer = new StringBuffer();
                        // Reads one byte at a time and stops once the collected text contains the
                        // server terminator or the stream ends. On end of stream, -1 stays in
                        // amountOfReadCharacters for the switch above. Each byte is widened
                        // directly to char, so only single-byte text arrives unchanged.
                        while ((amountOfReadCharacters = getInputStreamFromServer().read()) >= 0 && serverTerminator !=null
                                && (buffer.append((char)(amountOfReadCharacters)).toString()).
                                        indexOf(serverTerminator) < 0); // Verpacken
                        String telegram = buffer.toString();
                        telegram = getTelegram(telegram);
                        if(telegram.length() > 0) {
                            System.out.println(ME+"Message received from server <"
                                    +telegram+">");
                            responses.add(telegram); // Antwort in Liste
                            // Liste beobachten ...
                        }
                        //Warten auf eine Meldung vom Server
                    break;
                } //SwitchBlock
            }  //while
        } catch (Exception ex) {
            ex.printStackTrace(System.err);
        } finally {
            synchronized (lock) {
                tryClosing();
            }
        }
        isRunning = false;
    } // run

    private boolean isGoOn() {
        synchronized (lock) {
            return goOn;
        } //synchronized
    } // isGoOn

    /**
     * Closing the socket while run() is blocked in read() ends that read with an exception, which
     * lets run() leave its loop.
     */
    public final void stopClient() {
        synchronized (lock) {
            System.out.println(ME+"We are stopping now ...");
             goOn = false; // Bremse
            tryClosing();
        } // synch
    } // stopClient

    private void tryClosing() {
        try {
            if(inputFromServer != null) {
                inputFromServer.close();
                inputFromServer = null;
            }
            if(server!=null) {
                server.close();
                server = null;
            } // isConnected,isClosed
        } catch (IOException ex_nothing) {}
    } //tryClosing
    
    public String getPreText4Response ()
    {
        return "RE_";
    } // getPreText4Response
    
    public String getAfterText4Response ()
    {
        return "";
    } // getAfterText4Response
    
  private boolean gotResponse4Message(String message) {
      boolean retVal = false;
      // The expected reply is prefix, message and suffix. For example "Franz" becomes "RE_Franz",
      // which has to match what the server sends back.
      String tempMessage = getPreText4Response()+message+getAfterText4Response();
      retVal = responses.contains(tempMessage);
      // Removes a single matching entry, so the same message sent twice needs two replies.
      responses.remove(tempMessage);
      return retVal;
  } // gotResponse4Message
  
  // Send Message to Server
    public void sendMessage2Server(String message) throws IOException {
        // Waits only when replies are required and something was already sent, so the first
        // message always goes out at once. The response list is polled every 10 ms until the reply
        // to the previous message is found or the client is stopped.
        if (withResponse && lastMessageSent !=null)
            while (isGoOn() && !gotResponse4Message(lastMessageSent) ) 
            { // Nicht senden bis Antwort da ist ...
                try {
                    Thread.sleep(10L);
                } catch (InterruptedException ex) {
                    Thread.currentThread().interrupt();
                    throw new InterruptedIOException("waiting for the response to <" + lastMessageSent + ">");
                }
            }
        
        System.out.println(ME+"Sending to server <"
                +message+">");
        // writeBytes sends only the low eight bits of each char. The client terminator then marks
        // the end of the telegram for the server.
        getOutputStream4Server().writeBytes(message + clientTerminator);
        getOutputStream4Server().flush();
        lastMessageSent = message;
    } //sendMessage2Server
} // class
