package at.telbelor.ssttool.threads;

import at.telbelor.javaframework.gui.MainGUI;
import at.telbelor.ssttool.gui.iframes.ClientFrame;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Client class for the SSTTool.
 */
public class ClientThread extends Thread {

	private final String ME = "ClientThread";

	private final String CLIENT = "Client.";

	private String host = null;

	private int port = 2001;

	/**
	 * Stays empty until setServerTerminator gets cr, lf, crlf or lfcr. While empty, each read in
	 * run stops after one character and getTelegram returns "", so nothing is collected.
	 */
	private String serverTerminator = "";

	private String clientTerminator = "";

	private boolean goOn = true;

	private final Object lock = new Object();

	/** the socket to the server */
	private Socket server;

	private boolean isRunning = false;

	private DataInputStream inputFromServer = null; // an input stream

	// from the server

	private DataOutputStream output4Server = null;

	private boolean withResponse = false;

	/** a list of all server-responses until we found a message for us; run adds, the sender takes */
	private List responses = Collections.synchronizedList(new ArrayList());

	/** the last message - see gotResponse4Message */
	private String lastMessageSent = null;

	/**
	 * a prepended Text before a Message in the responses
	 */
	private String responseText = "RE_";

	private MainGUI mainGUI = null;

	private ClientFrame clientFrame = null;

	public ClientThread(String host, int port, boolean withResponse) {
		this.host = host;
		this.port = port;
		this.withResponse = withResponse;
	}

	/**
	 * to let the ClientThread outputs something to the ClientFrame
	 * 
	 * @param clientFrame
	 */
	public void setClientFrame(ClientFrame clientFrame) {
		this.clientFrame = clientFrame;
	}

	private void doOutput(String outputText) {
		if (mainGUI == null) {
			System.out.println(ME + ": " + outputText);
		} else {
			mainGUI.addOutputText(outputText);
			mainGUI.getMainBase().debug(outputText, ME);
			if (clientFrame != null) {
				clientFrame.addClientOutput(outputText);
			}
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

	public void setResponseText(String responseText) {
		this.responseText = responseText;
	}

	/**
	 * Appends instead of replacing, so two calls with "cr" give "\r\r". Any other value, null
	 * included, leaves the terminator unchanged.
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
	 * Same rule as setServerTerminator. The result is added to every message sent.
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
	 * @return Socket
	 * @throws IOException
	 */
	private Socket getServer() throws IOException {
		if (server == null) {
			doOutput(CLIENT + "I am testing");
			server = new Socket(host, port);
			doOutput(CLIENT + "Socket to server created (if)");
		} else if (!server.isConnected()) {
			doOutput(CLIENT + "Socket to server not connected");
			server = new Socket(host, port);
			doOutput(CLIENT + "Socket to server created (else)");
		}
		return server;
	}

	public boolean isRunning() {
		return isRunning;
	}

	/**
	 * get an input-stream from server
	 * 
	 * @return DataInputStream
	 * @throws IOException
	 */
	private DataInputStream getInputStreamFromServer() throws IOException {
		if (inputFromServer == null) {
			inputFromServer = new DataInputStream(getServer().getInputStream());
		}
		return inputFromServer;
	}

	/**
	 * get the telegram from whole server messages in responses<br>
	 * by the terminator (during the init-process set by setServerTerminator)<br>
	 * we are getting only the command without the \r (^m) at the end
	 * 
	 * @param msg
	 * @return String
	 */
	private String getTelegram(String msg) {
		if (msg != null) {
			int i = msg.indexOf(serverTerminator);
			// A terminator at index 0 yields "", which run ignores. Example with crlf: "OK \r\n"
			// gives "OK".
			if (i > 0) {
				return msg.substring(0, i).trim();
			}
		}
		return "";
	}

	/**
	 * get an output-stream from server
	 * 
	 * @return DataOutputStream
	 * @throws IOException if the socket or stream cannot be opened
	 */
	private DataOutputStream getOutputStream4Server() throws IOException {
		if (output4Server == null) {
			output4Server = new DataOutputStream(getServer().getOutputStream());
			output4Server.flush();
		}
		return output4Server;
	}

	@Override
	public void run() {
		doOutput(CLIENT + "Starting client ...");
		String message;
		goOn = true;
		int amountOfReadCharacters = 0;
		try {
			while (isGoOn()) {
				// Holds the last byte read, or -1 once the server closed the stream; -1 makes the
				// next pass stop the client instead of reading.
				if (amountOfReadCharacters != -1) {
					isRunning = true;
					StringBuffer buffer = new StringBuffer();
					amountOfReadCharacters = getInputStreamFromServer().read();
					while (serverTerminator != null && amountOfReadCharacters >= 0) {
						// Each byte 0..255 becomes one char. The whole buffer is searched after
						// every byte, so a two-character terminator is found once both have
						// arrived.
						buffer.append((char) amountOfReadCharacters);
						if (buffer.toString().indexOf(serverTerminator) >= 0){
							break; // beim letzten Zeichn rauskommen
						}
						amountOfReadCharacters = getInputStreamFromServer().read();

					}
					message = buffer.toString();
					message = getTelegram(message);
					if (message.length() > 0) {
						doOutput(CLIENT + "Received from server <" + message + ">");
						responses.add(message); // collect the responses
					}
				} else {
					doOutput(CLIENT + "Server is down");
					stopClient();
				}
			}
		} catch (Exception ex) {
			doLog(ex);
		} finally {
			// Also reached when stopClient closes the socket and the blocked read throws.
			synchronized (lock) {
				tryClosing();
			}
		}
		isRunning = false;
	}

	private boolean isGoOn() {
		synchronized (lock) {
			return goOn;
		}
	}

	public final void stopClient() {
		synchronized (lock) {
			doOutput(CLIENT + "We are stopping now ...");
			goOn = false;
			tryClosing();
		}
	}

	private void tryClosing() {
		try {
			if (inputFromServer != null) {
				inputFromServer.close();
				inputFromServer = null;
			}
			if (server != null) {
				server.close();
				server = null;
			}
		} catch (IOException ignore) {
		}
	}

	/**
	 * test if we have the response for our last message set<br>
	 * to the server
	 * 
	 * @param message
	 * @return boolean
	 */
	private boolean gotResponse4Message(String message) {
		boolean retVal = false;
		// Matches the server's automatic answer, e.g. "RE_" + "PING" = "RE_PING". remove drops
		// only the first equal entry.
		String tempMessage = responseText + message;
		retVal = responses.contains(tempMessage);
		responses.remove(tempMessage);
		return retVal;
	}

	public void sendMessage2Server(String message) throws IOException {
		// Each send polls every 10 ms, with no time limit, until run has collected the answer to
		// the previous message or the client is stopped. The first send never waits.
		if (withResponse) { // got Response?
			if (lastMessageSent != null) { // all responses on the last message
				// available?
				while (isGoOn() && !gotResponse4Message(lastMessageSent)) { // waiting on the
					// response
					try {
						Thread.sleep(10);
					} catch (InterruptedException ex) {
						Thread.currentThread().interrupt();
						throw new InterruptedIOException("waiting for the response to <" + lastMessageSent + ">");
					}
				}
			}
		}
		doOutput(CLIENT + "Sending to server    <" + message + ">");
		getOutputStream4Server().writeBytes(message + clientTerminator);
		getOutputStream4Server().flush();
		// Set only after the write succeeded, so a failed send is not waited for.
		lastMessageSent = message;
	}

}
