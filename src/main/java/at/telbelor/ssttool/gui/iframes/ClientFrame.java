/*
 * An internal frame that opens a socket client to a host and port, lets the user pick the line
 * terminators of server and client, and sends typed messages, with output shown in a read-only
 * text area. The connect button works as a toggle: its text tells whether a client is running.
 * Connecting checks host and port, builds a ClientThread that gets this frame and the main window,
 * creates a one-thread daemon executor and starts the thread. Each message is queued on that
 * executor, so sending and any waiting for a response run off the event thread and in the order
 * typed. Closing the frame stops the client first.
 */
package at.telbelor.ssttool.gui.iframes;

import at.telbelor.javaframework.gui.base.BaseInternalFrame;
import at.telbelor.ssttool.gui.SSTToolGUI;
import at.telbelor.ssttool.threads.ClientThread;

import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.event.InternalFrameEvent;
import javax.swing.text.DefaultCaret;

/**
 * The ClientFrame, an internal-Frame which provides a Client
 * 
 */
public class ClientFrame extends BaseInternalFrame {
	/**
	 * The Gui
	 */
	private SSTToolGUI gui = null;
	/**
	 * The Text on the button to connect
	 */
	private final String connectText = mainGUI.getMainBase()
			.getLanguageEntryPersonal("BUTTON_CONNECT");
	/**
	 * The Text on the button to disconnect
	 */
	private final String disconnectText = mainGUI.getMainBase()
			.getLanguageEntryPersonal("BUTTON_DISCONNECT");
	/**
	 * The prefix of the server's reply the client waits for, null for the
	 * default of the ClientThread
	 */
	private String replyPrefix = null;
	/**
	 * The clientThread
	 */
	private ClientThread clientThread = null;
	/**
	 * Sends the messages one after the other, so waiting for a response does
	 * not block the gui
	 */
	private ExecutorService sender = null;
	private JButton buttonConnect;
	private JButton buttonHelp;
	private JButton buttonSend;
	private JComboBox cbClientTerminator;
	private JComboBox cbServerTerminator;
	private JLabel labelClientTerminator;
	private JLabel labelHost;
	private JLabel labelPort;
	private JLabel labelServerTerminator;
	private JTextField hostField;
	private JTextField messageField;
	private JTextField portField;
	private JScrollPane scrollTextAreaOutput;
	private JTextArea textAreaOutput;
	private JCheckBox waitForResponse;

	/** Creates new form ClientFrame */
	public ClientFrame(Frame parent) {
		// super(parent) must run first: it sets mainGUI, which the field initializers of
		// connectText and disconnectText read right after it returns.
		super(parent);

		// initComponents creates the components that myInitComponents labels and fills, so
		// swapping these calls would throw a NullPointerException.
		initComponents();
		myInitComponents();
	}

	/**
	 * myInitComponents, used for various things
	 */
	private void myInitComponents() {
		String PRETEXT = "ClientFrame.myInitComponents";
		DefaultCaret caret = (DefaultCaret) textAreaOutput.getCaret();
		// With ALWAYS_UPDATE the caret follows every append, so the area scrolls to the newest
		// line even when text is added from another thread.
		caret.setUpdatePolicy(DefaultCaret.ALWAYS_UPDATE);
		this.setClosable(true);
		this.setMaximizable(true);
		this.setResizable(true);
		// The parent given to the constructor must be an SSTToolGUI, or this cast throws a
		// ClassCastException.
		gui = (SSTToolGUI) this.getFrame();
		ImageIcon img = mainGUI.getMainBase().createImageIcon(
				"/at/telbelor/ssttool/icons/SSTTool.gif");
		this.setFrameIcon(img);

		this.setTitle(mainGUI.getMainBase().getLanguageEntryPersonal(
				"MENU_CLIENT"));
		labelHost.setText(mainGUI.getMainBase().getLanguageEntryPersonal(
				"LABEL_HOST"));
		labelPort.setText(mainGUI.getMainBase().getLanguageEntryPersonal(
				"LABEL_PORT"));
		labelServerTerminator.setText(mainGUI.getMainBase()
				.getLanguageEntryPersonal("LABEL_SERVER_TERMINATOR"));
		labelClientTerminator.setText(mainGUI.getMainBase()
				.getLanguageEntryPersonal("LABEL_CLIENT_TERMINATOR"));
		waitForResponse.setText(mainGUI.getMainBase()
				.getLanguageEntryPersonal("LABEL_WAIT_FOR_RESPONSE"));
		buttonConnect.setText(connectText);
		buttonSend.setText(mainGUI.getMainBase().getLanguageEntryPersonal(
				"BUTTON_SEND"));
		buttonHelp.setText(mainGUI.getMainBase().getLanguageEntryPersonal(
				"BUTTON_HELP"));
		// the texts are set, so the frame gets its size now
		pack();

		// With a connection selected in the main window, host, port, both terminators and the
		// reply prefix are prefilled from its global properties; the casts expect those values to
		// be strings.
		if (this.gui.getSelectedConnection() != null) {
			this.getMainBase().debug(
					"Selected DBName <"
							+ gui.getSelectedConnection().getDBName() + ">",
					PRETEXT);
			this.hostField.setText((String) gui.getSelectedConnection()
					.getGlobalPropertyValue("SocketServer"));
			this.portField.setText((String) gui.getSelectedConnection()
					.getGlobalPropertyValue("ClientPort"));
			// A value that is not one of the four terminator names leaves the non-editable combo
			// box on its current item.
			this.cbServerTerminator
					.setSelectedItem(gui.getSelectedConnection()
							.getGlobalPropertyValue("ServerTerminator"));
			this.cbClientTerminator
					.setSelectedItem(gui.getSelectedConnection()
							.getGlobalPropertyValue("ClientTerminator"));
			// A null or empty prefix is ignored when connecting, so the ClientThread keeps its own
			// default.
			this.replyPrefix = (String) gui.getSelectedConnection()
					.getGlobalPropertyValue("ServerReplyText");
		}
		gui.getHelpBroker().enableHelpOnButton(buttonHelp, "CLIENT",
				gui.getHelpSet());
	}

	/**
	 * Stopping before closeMe matters because closeMe disposes the frame at once.
	 */
	protected void formInternalFrameClosing(InternalFrameEvent evt) {
		// The client is stopped before the frame is closed, so no thread keeps
		// writing to a closed frame.
		stopClient();
		closeMe();
	}

	private void stopClient() {
		// clientThread and sender are set together in the connect branch, so sender is never null
		// here; after a disconnect clientThread keeps its value and only the executor's shutdown
		// state marks it stopped.
		if (clientThread != null) {
			clientThread.stopClient();
			// a message still waiting for its response is left to its daemon
			// thread
			sender.shutdown();
		}
		// Resetting the text makes the next click take the connect branch again.
		buttonConnect.setText(connectText);
	}

	/**
	 * addClientOutput, adds a line to the gui
	 * 
	 * @param obj
	 */
	public void addClientOutput(Object obj) {
		// String concatenation turns a null argument into the text "null".
		textAreaOutput.append(obj + "\n");
	}

	/**
	 * initComponents
	 * 
	 */
	private void initComponents() {
		labelHost = new JLabel();
		hostField = new JTextField();
		labelPort = new JLabel();
		portField = new JTextField();
		buttonConnect = new JButton();
		buttonHelp = new JButton();
		labelServerTerminator = new JLabel();
		cbServerTerminator = new JComboBox();
		labelClientTerminator = new JLabel();
		cbClientTerminator = new JComboBox();
		waitForResponse = new JCheckBox();
		messageField = new JTextField();
		buttonSend = new JButton();
		scrollTextAreaOutput = new JScrollPane();
		textAreaOutput = new JTextArea();

		// JInternalFrame fires internalFrameClosing before this default action disposes the frame,
		// so stopClient still runs.
		setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);

		buttonConnect.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				buttonConnectActionPerformed(evt);
			}
		});
		// One listener is shared, so pressing Enter in the message field sends just as the button
		// does.
		ActionListener send = new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				buttonSendActionPerformed(evt);
			}
		};
		buttonSend.addActionListener(send);
		messageField.addActionListener(send);

		// The selected name, one of these four strings, is what the ClientThread receives as its
		// terminator.
		cbServerTerminator.setModel(new DefaultComboBoxModel<String>(
				new String[] { "cr", "crlf", "lf", "lfcr" }));
		cbClientTerminator.setModel(new DefaultComboBoxModel<String>(
				new String[] { "cr", "crlf", "lf", "lfcr" }));

		textAreaOutput.setColumns(20);
		textAreaOutput.setFont(new Font("Courier", Font.PLAIN, 14));
		textAreaOutput.setRows(5);
		textAreaOutput.setEditable(false);
		scrollTextAreaOutput.setViewportView(textAreaOutput);

		GroupLayout layout = new GroupLayout(getContentPane());
		getContentPane().setLayout(layout);
		layout.setAutoCreateGaps(true);
		layout.setAutoCreateContainerGaps(true);
		// Horizontally the frame has three rows of controls above the output area; the host field
		// is fixed at 160, the port field at 70 and each terminator box at 78.
		layout.setHorizontalGroup(layout
				.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGroup(layout.createSequentialGroup()
						.addComponent(labelHost)
						.addComponent(hostField, GroupLayout.PREFERRED_SIZE,
								160, GroupLayout.PREFERRED_SIZE)
						.addComponent(labelPort)
						.addComponent(portField, GroupLayout.PREFERRED_SIZE,
								70, GroupLayout.PREFERRED_SIZE)
						.addComponent(buttonConnect)
						.addComponent(buttonHelp))
				.addGroup(layout.createSequentialGroup()
						.addComponent(labelServerTerminator)
						.addComponent(cbServerTerminator,
								GroupLayout.PREFERRED_SIZE, 78,
								GroupLayout.PREFERRED_SIZE)
						.addComponent(labelClientTerminator)
						.addComponent(cbClientTerminator,
								GroupLayout.PREFERRED_SIZE, 78,
								GroupLayout.PREFERRED_SIZE)
						.addComponent(waitForResponse))
				.addGroup(layout.createSequentialGroup()
						.addComponent(messageField)
						.addComponent(buttonSend))
				.addComponent(scrollTextAreaOutput));
		// Vertically the control rows keep their preferred heights, while the output area starts
		// at 200 and takes all extra height.
		layout.setVerticalGroup(layout
				.createSequentialGroup()
				.addGroup(layout
						.createParallelGroup(GroupLayout.Alignment.BASELINE)
						.addComponent(labelHost)
						.addComponent(hostField, GroupLayout.PREFERRED_SIZE,
								GroupLayout.DEFAULT_SIZE,
								GroupLayout.PREFERRED_SIZE)
						.addComponent(labelPort)
						.addComponent(portField, GroupLayout.PREFERRED_SIZE,
								GroupLayout.DEFAULT_SIZE,
								GroupLayout.PREFERRED_SIZE)
						.addComponent(buttonConnect).addComponent(buttonHelp))
				.addGroup(layout
						.createParallelGroup(GroupLayout.Alignment.BASELINE)
						.addComponent(labelServerTerminator)
						.addComponent(cbServerTerminator,
								GroupLayout.PREFERRED_SIZE,
								GroupLayout.DEFAULT_SIZE,
								GroupLayout.PREFERRED_SIZE)
						.addComponent(labelClientTerminator)
						.addComponent(cbClientTerminator,
								GroupLayout.PREFERRED_SIZE,
								GroupLayout.DEFAULT_SIZE,
								GroupLayout.PREFERRED_SIZE)
						.addComponent(waitForResponse))
				.addGroup(layout
						.createParallelGroup(GroupLayout.Alignment.BASELINE)
						.addComponent(messageField,
								GroupLayout.PREFERRED_SIZE,
								GroupLayout.DEFAULT_SIZE,
								GroupLayout.PREFERRED_SIZE)
						.addComponent(buttonSend))
				.addComponent(scrollTextAreaOutput, GroupLayout.DEFAULT_SIZE,
						200, Short.MAX_VALUE));
	}

	private void buttonConnectActionPerformed(ActionEvent evt) {
		// The button text is the connection state; this test relies on connectText and
		// disconnectText being different strings.
		if (buttonConnect.getText().compareTo(connectText) == 0) {
			int port = 0;
			// A blank host, such as "   ", shows an error and creates nothing.
			if (hostField.getText().trim().length() == 0) {
				JOptionPane.showMessageDialog(this, this.getMainBase()
						.getLanguageEntryPersonal("ERROR_NO_HOST"), this
						.getMainBase().getApplicationName()
						+ " - Error reading host", JOptionPane.ERROR_MESSAGE);
				return;
			}
			try {
				// The port text is not trimmed, so " 8080" or "80a" makes valueOf throw and shows
				// the port error instead of connecting.
				port = Integer.valueOf(portField.getText());
			} catch (Exception ex) {
				JOptionPane.showMessageDialog(this, this.getMainBase()
						.getLanguageEntryPersonal("ERROR_NO_PORT"), this
						.getMainBase().getApplicationName()
						+ " - Error reading port", JOptionPane.ERROR_MESSAGE);
				return;
			}
			clientThread = new ClientThread(hostField.getText().trim(), port,
					waitForResponse.isSelected());
			clientThread.setMainGUI(mainGUI);
			clientThread.setClientFrame(this);
			clientThread.setServerTerminator((String) cbServerTerminator
					.getSelectedItem());
			clientThread.setClientTerminator((String) cbClientTerminator
					.getSelectedItem());
			if (replyPrefix != null && replyPrefix.length() > 0) {
				clientThread.setResponseText(replyPrefix);
			}
			// A single thread keeps messages in the order they were sent; being a daemon, a send
			// stuck waiting for a response does not keep the JVM running.
			sender = Executors.newSingleThreadExecutor(runnable -> {
				Thread thread = new Thread(runnable, "ClientFrame.sender");
				thread.setDaemon(true);
				return thread;
			});
			// The thread is started only after every setter above, so it begins with the chosen
			// terminators and prefix.
			clientThread.start();
			buttonConnect.setText(disconnectText);
		} else {
			stopClient();
		}
	}

	private void buttonSendActionPerformed(ActionEvent evt) {
		final String message = messageField.getText();
		// Nothing is sent before the first connect, after a disconnect (the executor is shut down)
		// or for an empty message.
		if (clientThread == null || sender.isShutdown() || message.length() == 0) {
			return;
		}
		// The task captures the current client, so a reconnect that replaces clientThread cannot
		// redirect a queued message.
		final ClientThread client = clientThread;
		messageField.setText("");
		sender.execute(new Runnable() {
			public void run() {
				try {
					client.sendMessage2Server(message);
				} catch (IOException ex) {
					// A failed send is written with its stack trace to the log file only; the
					// output area shows nothing for it.
					getMainBase().getLogFile().log2File(ex);
				}
			}
		});
	}

}
