package at.telbelor.ssttool.threads;

import at.telbelor.javaframework.gui.MainGUI;
import at.telbelor.javaframework.utils.TimeUtils;
import at.telbelor.ssttool.gui.iframes.ServerFrame;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * Server class for the SSTTool.
 */
public class ServerThread
   extends Thread {

   private final String ME = "ServerThread";

   private final String SERVER = "Server.";

   private ServerSocket server = null;

   private Socket connectionFromClient = null;

   private int port = 2000;

   private final Object lock = new Object();

   private boolean withResponse = false;

   private boolean withHandshake = false;

   private boolean isRunning = false;

   private boolean goOn = true;

   private String serverTerminator = "";

   private String clientTerminator = "";

   private String clientTelegram;

   private DataInputStream inputFromClient = null;

   /**
    * Set once the welcome was sent. It is cleared when run has closed a client's connection, so
    * each client gets a welcome.
    */
   private boolean initialized = false;

   private DataOutputStream output4Client = null;

   /**
    * time in milliseconds, how long the server waits with a response<br>
    * normal 0 milliseconds
    */
   private int responseDelay = 0;

   private String preResponse = "";

   /**
    * backlog The maximum queue length for incoming connection indications (a
    * request to connect) is set. If a connection indication arrives when the
    * queue is full, the connection is refused. If 0 or less are set, then 50 is
    * set.
    */
   private int backlog = 10;

   private MainGUI mainGUI = null;

   /**
    * timemeasurement when we got a telegram
    */
   private long gotTelegram = 0;

   private ServerFrame serverFrame = null;

   private String connectedWithClient = null;

   /**
    *
    * @param withHandshake
    *           boolean whether we want to have a handshake between client and
    *           server
    * @param responseDelay
    *           int time in milliseconds, how long the server waits with a
    *           response
    * @param port
    *           int
    */
   public ServerThread(boolean withHandshake, int responseDelay, int port) {
      // This constructor leaves withResponse false; setAutomaticResponse turns answers on.
      this.withHandshake = withHandshake;
      this.responseDelay = responseDelay;
      this.port = port;
   }

   private void doOutput(String outputText) {
      if (mainGUI == null) {
         System.out.println(ME + ": " + outputText);
      } else {
         mainGUI.addOutputText(outputText);
         mainGUI.getMainBase().debug(outputText, ME);
      }
      if (serverFrame != null) {
         serverFrame.addServerOutput(outputText);
      }
   }

   private void doLog(Exception ex) {
      if (mainGUI == null) {
         ex.printStackTrace(System.err);
      } else {
         mainGUI.getMainBase().getLogFile().log2File(ex);
      }
   }

   /**
    * set the MainGUI for outputs
    *
    * @param mainGUI
    */
   public void setMainGUI(MainGUI mainGUI) {
      this.mainGUI = mainGUI;
   }

   public void setServerFrame(ServerFrame serverFrame) {
      this.serverFrame = serverFrame;
   }

   /**
    *
    * @param responseText
    *           String - if this is NULL we have no automatic response
    */
   public void setAutomaticResponse(String responseText) {
      // null turns automatic answers off but keeps the previous preResponse.
      if (responseText == null) {
         withResponse = false;
      } else {
         withResponse = true;
         preResponse = responseText;
      }
   }

   /**
    * Create a ServerThread
    *
    * @param port
    *           int
    * @param withResponse
    *           boolean whether we want to have an automatic response
    * @param withHandshake
    *           boolean whether we want to have a handshake between client and
    *           server
    * @param responseDelay
    *           int time in milliseconds, how long the server waits with a
    *           response
    * @throws IOException
    */
   public ServerThread(int port, boolean withResponse, boolean withHandshake,
      int responseDelay)
      throws IOException {
      this.withResponse = withResponse;
      this.port = port;
      this.withHandshake = withHandshake;
      this.responseDelay = responseDelay;
   }

   /**
    * only the client telegram we received, stripped of the client terminator
    *
    * @param msg
    * @return String
    */
   private String getClientTelegram(String msg) {
      if (msg != null) {
         int i = msg.indexOf(clientTerminator);
         // A terminator at index 0 yields "", so a bare terminator line is ignored by run. Example
         // with lf: "PING\n" gives "PING".
         if (i > 0) {
            return msg.substring(0, i).trim();
         }
      }
      return "";
   }

   /**
    *
    * @param backlog
    *           int
    */
   public void setBacklog(int backlog) {
      this.backlog = backlog;
   }

   /**
    * Precondition: setServerTerminator was called successfully!
    *
    * @return String
    */
   public String getServerTerminator() {
      return serverTerminator;
   }

   /**
    * set the terminator for the server, possible terminators are cr, lf, crlf,
    * lfcr
    *
    * @param terminator
    *           String
    */
   public void setServerTerminator(String terminator) {
      if ("cr".equals(terminator)) {
         serverTerminator += "\r";
      } else if ("lf".equals(terminator)) {
         serverTerminator += "\n";
      } else if ("crlf".equals(terminator)) {
         serverTerminator += "\r\n";
      } else if ("lfcr".equals(terminator)) {
         serverTerminator += "\n\r";
      }
   }

   /**
    * set the terminator for the client, possible terminators are cr, lf, crlf,
    * lfcr
    *
    * @param terminator
    *           String
    */
   public void setClientTerminator(String terminator) {
      if ("cr".equals(terminator)) {
         clientTerminator += "\r";
      } else if ("lf".equals(terminator)) {
         clientTerminator += "\n";
      } else if ("crlf".equals(terminator)) {
         clientTerminator += "\r\n";
      } else if ("lfcr".equals(terminator)) {
         clientTerminator += "\n\r";
      }
   }

   /**
    * get a server(socket)
    *
    * @return ServerSocket
    * @throws IOException
    */
   private ServerSocket getServer()
      throws IOException {
      // run closes the listening socket after each client. A reconnect therefore always takes this
      // branch and, once any client has been seen, resets the handshake.
      if (server == null) {
         // Bound under the lock that stopServer closes under, so a stop that came just before is
         // not lost to a socket that nobody closes.
         synchronized (lock) {
            if (!goOn) {
               throw new IOException("Server stopped");
            }
            server = new ServerSocket(port, backlog);
         }
         doOutput(SERVER + "Server created (if)");
         if (connectedWithClient != null) {
            doOutput(SERVER + "Client <" + connectedWithClient +
               "> has disconnected");
            initialized = false;
         }
      } else if (!server.isBound()) {
         doOutput(SERVER + "Server not bound");
         server = new ServerSocket(port, backlog);
         doOutput(SERVER + "Server created (else)");
      }
      return server;
   }

   /**
    * get a connection to client(socket)
    *
    * @return Socket
    * @throws IOException
    */
   private Socket getConnectionFromClient()
      throws IOException {
      if (connectionFromClient == null) {
         // accept blocks the calling thread until a client connects. This also applies when
         // another thread reaches it through getOutputStream4Client.
         connectionFromClient = getServer().accept();
         connectedWithClient = connectionFromClient.getInetAddress().getHostName();
         doOutput(SERVER + "Client <" + connectedWithClient + "> has connected");
      } else if (!connectionFromClient.isConnected()) { // the Client has
         // disconnected - we
         // wait for a new
         // client
         connectionFromClient = getServer().accept();
         doOutput(SERVER + "Connection received from client <" +
            connectionFromClient.getInetAddress().getHostName() + ">");
         initialized = false;
      }
      return connectionFromClient;
   }

   private boolean isGoOn() {
      synchronized (lock) {
         return goOn;
      }
   }

   /**
    * get an output-stream from client
    *
    * @return DataOutputStream
    * @throws IOException
    *            if accepting or opening the stream fails
    */
   public DataOutputStream getOutputStream4Client()
      throws IOException {
      if (output4Client == null) {
         output4Client = new DataOutputStream(getConnectionFromClient().
            getOutputStream());
         output4Client.flush();
      }
      return output4Client;
   }

   public boolean isRunning() {
      return isRunning;
   }

   private void tryClosing() {
      try {
         if (inputFromClient != null) {
            inputFromClient.close();
            inputFromClient = null;
         }
         if (output4Client != null) {
            output4Client.close();
            output4Client = null;
         }
         if (connectionFromClient != null) {
            connectionFromClient.close();
            connectionFromClient = null;
         }
         if (server != null) {
            server.close();
            server = null;
         }
      } catch (IOException ignore) {
      }
   }

   public final void stopServer() {
      synchronized (lock) {
         doOutput(SERVER + "We are stopping now at " +
            TimeUtils.getActualTimeString("yyyy:MM:dd HH:mm:ss"));
         goOn = false;
         // Closing the sockets makes a pending accept or read in run throw. That exception is
         // logged, and the loop then sees goOn false.
         tryClosing();
      }
   }

   private DataInputStream getInputStreamFromClient()
      throws IOException {
      if (inputFromClient == null) {
         inputFromClient = new DataInputStream(getConnectionFromClient().
            getInputStream());
      }
      return inputFromClient;
   }

   /**
    * do an automatic answer to the client
    *
    * @throws IOException
    */
   private void doAnswer()
      throws IOException {
      // Sends preResponse + telegram + serverTerminator, e.g. "RE_" + "PING" + "\r\n". That is the
      // form ClientThread waits for with its default responseText.
      doOutput(SERVER + "automatic Answer   <" +
         getAnswer4Client(clientTelegram) + ">");
      getOutputStream4Client().writeBytes(getAnswer4Client(clientTelegram) +
         serverTerminator);
      getOutputStream4Client().flush();
   }

   /**
    * make a time-measurementpoint
    */
   private void noticeTime() {
      gotTelegram = TimeUtils.getActualTime();
      doOutput(SERVER + "Got telegram at    <" +
         TimeUtils.getDateAndTime(gotTelegram, "yyyy:MM:dd HH:mm:ss") + ">");
   }

   public long getNoticedTime() {
      return gotTelegram;
   }

   @Override
   public void run() {
      doOutput(SERVER + "Starting server at " +
         TimeUtils.getActualTimeString("yyyy:MM:dd HH:mm:ss"));
      // Starts the watchdog's quiet-time count at server start, before any telegram.
      gotTelegram = TimeUtils.getActualTime();

      goOn = true;
      // Each pass serves one client. When the client closes (read returns -1) or anything throws,
      // finally closes all sockets and the next pass binds and accepts again, until stopServer or
      // until the listening socket can't be made.
      while (isGoOn()) {
         try {
            if (!initialized && withHandshake) {
               doOutput(SERVER +
                  "We will try to send a message to the client (HandShake) ...");
               // The receiver is evaluated before the argument, so the client is accepted before
               // getWelcomeMessage4Client reads connectionFromClient. The welcome already ends
               // with serverTerminator.
               getOutputStream4Client().writeBytes(getWelcomeMessage4Client());
               getOutputStream4Client().flush();
               doOutput(SERVER + getWelcomeMessage4Client());
               initialized = true;
            }
            isRunning = true;
            int amountOfReadCharacters = 0;
            while (isGoOn() && (amountOfReadCharacters != -1)) {
               StringBuffer buffer = new StringBuffer();
               amountOfReadCharacters = getInputStreamFromClient().read();
               while (clientTerminator != null && amountOfReadCharacters >= 0) {
                  buffer.append((char) amountOfReadCharacters);
                  if (buffer.toString().indexOf(clientTerminator) >= 0){
                     break; // beim letzten Zeichn rauskommen
                  }
                  amountOfReadCharacters = getInputStreamFromClient().read();

               }
               clientTelegram = buffer.toString();
               clientTelegram = getClientTelegram(clientTelegram);
               // An empty telegram is neither timed nor answered.
               if (clientTelegram.length() > 0) {
                  doOutput(SERVER + "Got client message <" + clientTelegram +
                     ">");
                  // Recorded before the delayed answer, so the watchdog counts quiet time from
                  // reception.
                  noticeTime();
                  if (withResponse) {
                     try {
                        // responseDelay must not be negative. Thread.sleep would throw
                        // IllegalArgumentException, which the outer catch logs before closing the
                        // connection.
                        Thread.sleep(responseDelay);
                     } catch (InterruptedException ex) {
                        Thread.currentThread().interrupt();
                     }
                     doAnswer();
                  }
               }
            }
            isRunning = false;
         } catch (Exception ex) {
            doLog(ex);
            if (server == null) {
               // no listening socket could be made (e.g. the port is in use): no endless retries
               goOn = false;
            }
         } finally {
            synchronized (lock) {
               tryClosing();
            }
            initialized = false;
         }
      }
      isRunning = false;
      doOutput(SERVER + "Finished server at " +
         TimeUtils.getActualTimeString("yyyy:MM:dd HH:mm:ss"));
   }

   /**
    *
    * @param message
    *           String
    * @return String
    */
   private String getAnswer4Client(String message) {
      return preResponse + message;
   }

   /**
    * Send a Welcome to the client
    *
    * @return String
    */
   private String getWelcomeMessage4Client() {
      if (connectionFromClient != null) {
         return "Hello client <" + connectionFromClient.getInetAddress().
            getHostName() + "> on port <" + connectionFromClient.getPort() +
            "> you are connected now to server <" +
            connectionFromClient.getLocalAddress().getHostName() +
            "> on port <" + connectionFromClient.getLocalPort() + ">" +
            serverTerminator;
      }
      return "no connectionFromClient";
   }

}
