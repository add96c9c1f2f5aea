/*
 * Builds an internal window that starts and stops a socket server thread, can add a watchdog
 * thread beside it, and shows the server's output in a text area. The constructor creates the
 * widgets, fills them from the selected connection's global properties, and then applies the
 * language texts. The start/stop button tells which action to take by comparing its label with
 * startServerText. Start checks the port, watchdog and reply fields, then creates a ServerThread
 * and, if a watchdog text was given, a WatchdogThread that is handed the same server thread and
 * its terminator. Stopping and closing the window both go through stopThreads, and each thread is
 * handed this frame through setServerFrame.
 */
package at.telbelor.ssttool.gui.iframes;

import at.telbelor.javaframework.gui.base.BaseInternalFrame;
import at.telbelor.ssttool.gui.SSTToolGUI;
import at.telbelor.ssttool.threads.ServerThread;
import at.telbelor.ssttool.threads.WatchdogThread;

import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.event.InternalFrameEvent;
import javax.swing.text.DefaultCaret;

/**
 * The ServerFrame, an internal-Frame which provides a Server
 * 
 */
public class ServerFrame extends BaseInternalFrame {
	/**
	 * The Gui
	 */
	private SSTToolGUI gui = null;
	/**
	 * The port on which the server is listening
	 */
	private int serverPort = 0;
	/**
	 * The Watchdog-Time
	 */
	private int watchdogTime = 0;
	/**
	 * The text which should be send for watchdog-purpose
	 */
	private String watchdogSend = null;
	/**
	 * The Text, the server should send during automatic reply
	 */
	private String automaticReplyText = null;
	/**
	 * The Text on the button to start the server
	 */
	private final String startServerText =  mainGUI
			.getMainBase()
			.getLanguageEntryPersonal(
					"BUTTON_START_SERVER");
	/**
	 * The Text on the button to stop the server
	 */
	private final String stopServerText =  mainGUI
			.getMainBase()
			.getLanguageEntryPersonal(
					"BUTTON_STOP_SERVER");
	/**
	 * The serverThread
	 */
	private ServerThread serverThread = null;
	/**
	 * The WatchdogThread
	 */
	private WatchdogThread watchdogThread = null;
	private JButton buttonHelp;
	private JButton buttonStartStop;
	/**
	 * Both terminator boxes start with the models from initComponents, which myInitComponents
	 * replaces.
	 */
	private JComboBox cbClientTerminator;
	private JComboBox cbServerTerminator;
	private JLabel labelClientTerminator;
	private JLabel labelEvery;
	private JLabel labelPort;
	private JLabel labelSecond;
	private JLabel labelServerTerminator;
	private JPanel panelWatchdog;
	private JTextField replyText;
	private JScrollPane scrollTextAreaOutput;
	private JCheckBox sendWatchdog;
	private JTextField serverPortField;
	private JTextArea textAreaOutput;
	private JCheckBox useAutomaticReply;
	private JTextField watchdogSeconds;
	private JTextField watchdogText;

	/** Creates new form ServerFrame */
	public ServerFrame(Frame parent) {
		// Whatever getFrame() returns later is cast to SSTToolGUI in myInitComponents.
		super(parent);

		// Order matters: myInitComponents needs the widgets this creates, and multilingualism runs
		// last so its texts replace the hard-coded placeholders.
		initComponents();
		myInitComponents();
		multilingualism();
	}

	/**
	 * Sets every visible text from the personal language entries, replacing the fixed English
	 * placeholders written in initComponents.
	 */
	private void multilingualism() {
		this.setTitle(mainGUI.getMainBase()
				.getLanguageEntryPersonal("MENU_SERVER"));
		this.labelPort
				.setText(mainGUI.getMainBase().getLanguageEntryPersonal(
						"LABEL_PORT"));
		this.useAutomaticReply
				.setText(mainGUI.getMainBase().getLanguageEntryPersonal(
						"LABEL_AUTOMATIC_REPLY"));
		this.labelServerTerminator
				.setText(mainGUI.getMainBase().getLanguageEntryPersonal(
						"LABEL_SERVER_TERMINATOR"));
		this.labelClientTerminator
				.setText(mainGUI.getMainBase().getLanguageEntryPersonal(
						"LABEL_CLIENT_TERMINATOR"));
		this.sendWatchdog
				.setText(mainGUI.getMainBase().getLanguageEntryPersonal(
						"LABEL_SEND_WATCHDOG"));
		this.labelEvery
				.setText(mainGUI.getMainBase().getLanguageEntryPersonal(
						"LABEL_EVERY"));
		this.labelSecond
				.setText(mainGUI.getMainBase().getLanguageEntryPersonal(
						"LABEL_SECONDS"));
		// Uses the same key as startServerText, so the label equals that field and the first click
		// takes the start branch.
		this.buttonStartStop.setText(mainGUI.getMainBase()
				.getLanguageEntryPersonal("BUTTON_START_SERVER"));
		this.buttonHelp
				.setText(mainGUI.getMainBase().getLanguageEntryPersonal(
						"BUTTON_HELP"));

	}

	/**
	 * myInitComponents, used for various things
	 */
	private void myInitComponents() {
		String PRETEXT = "ServerFrame.myInitComponents";
		// With ALWAYS_UPDATE the caret moves on every document change, even one made off the event
		// thread, so the output area keeps scrolling to the newest line.
		DefaultCaret caret = (DefaultCaret) textAreaOutput.getCaret();
		caret.setUpdatePolicy(DefaultCaret.ALWAYS_UPDATE);
		this.setClosable(true);
		this.setMaximizable(true);
		this.setResizable(true);
		// The cast fails with a ClassCastException if the frame is not an SSTToolGUI; gui gives
		// access to the selected connection and the help system.
		gui = (SSTToolGUI) this.getFrame();
		ImageIcon img = mainGUI.getMainBase().createImageIcon(
				"/at/telbelor/ssttool/icons/SSTTool.gif");
		this.setFrameIcon(img);

		buttonStartStop.setText(startServerText);
		// These models replace the ones set in initComponents, so both boxes offer exactly these
		// four entries.
		cbServerTerminator.setModel(new DefaultComboBoxModel<String>(
				new String[] { "cr", "crlf", "lf", "lfcr" }));
		cbClientTerminator.setModel(new DefaultComboBoxModel<String>(
				new String[] { "cr", "crlf", "lf", "lfcr" }));
		// Fields are prefilled only when a connection is selected; otherwise they keep the
		// initComponents defaults and the combo boxes select their first entry.
		if (this.gui.getSelectedConnection() != null) {
			gui.getMainBase().debug(
					"Selected DBName <"
							+ gui.getSelectedConnection().getDBName() + ">",
					PRETEXT);
			gui.getMainBase().debug(
					"Selected DBType <"
							+ gui.getSelectedConnection().getDBType() + ">",
					PRETEXT);
			this.getMainBase().debug(
					"DBName <" + gui.getSelectedConnection().getDBName()
							+ "> is of dbType <"
							+ gui.getSelectedConnection().getDBType() + ">",
					PRETEXT);
			this.getMainBase().debug(
					"Parameter server is <"
							+ gui.getSelectedConnection().getDBPropertyValue(
									"server") + ">", PRETEXT);
			this.getMainBase().debug(
					"Parameter ServerWatchdog is <"
							+ gui.getSelectedConnection()
									.getGlobalPropertyValue("ServerWatchdog")
							+ ">", PRETEXT);
			// Copied as raw text; the port is parsed only when the server is started.
			this.serverPortField
					.setText((String) gui.getSelectedConnection()
							.getGlobalPropertyValue("ServerPort"));
			String tmp = (String) gui.getSelectedConnection()
					.getGlobalPropertyValue("ServerAutomaticReply");
			// Only the exact value "1" checks the box; "0" or "" leave it unchecked, and a missing
			// property (null) makes compareTo throw, which the catch also turns into unchecked.
			try {
				if ("1".compareTo(tmp) == 0) {
					this.useAutomaticReply.setSelected(true);
				} else {
					this.useAutomaticReply.setSelected(false);
				}
			} catch (Exception ex) {
				this.useAutomaticReply.setSelected(false);
			}

			this.replyText.setText((String) gui.getSelectedConnection()
					.getGlobalPropertyValue("ServerReplyText"));
			tmp = (String) gui.getSelectedConnection().getGlobalPropertyValue(
					"ServerWatchdog");
			// A non-empty value checks the box and becomes the watchdog text; an empty value
			// unchecks it, and null throws on length() and is caught the same way. setSelected
			// fires no ActionEvent, so the enabled state of the watchdog fields is not updated
			// here.
			try {
				if (tmp.length() > 0) {
					this.sendWatchdog.setSelected(true);
					this.watchdogText.setText(tmp);
				} else {
					this.sendWatchdog.setSelected(false);
				}
			} catch (Exception ex) {
				this.sendWatchdog.setSelected(false);
			}

			tmp = (String) gui.getSelectedConnection().getGlobalPropertyValue(
					"ServerWatchdogTimer");
			gui.getMainBase().debug("ServerWatchdogTimer <" + tmp + ">",
					PRETEXT);
			// Kept as text; it is turned into a number only in buttonStartStopActionPerformed, and
			// only when the watchdog is checked.
			this.watchdogSeconds.setText(tmp);
			// The boxes are not editable, so a stored value that is not one of the four entries
			// leaves the current selection unchanged.
			this.cbClientTerminator
					.setSelectedItem(gui.getSelectedConnection()
							.getGlobalPropertyValue("ClientTerminator"));
			this.cbServerTerminator
					.setSelectedItem(gui.getSelectedConnection()
							.getGlobalPropertyValue("ServerTerminator"));
		}
		// Binds the help button to the "SERVER" help ID of the application's help set.
		gui.getHelpBroker().enableHelpOnButton(buttonHelp, "SERVER",
				gui.getHelpSet());
	}

	/**
	 * Stops the background threads before the frame closes, so the server and watchdog do not keep
	 * running without a window.
	 */
	protected void formInternalFrameClosing(InternalFrameEvent evt) {
		stopThreads();
		closeMe();

	}

	/**
	 * Asks each thread that was ever started to stop and resets the label so the next click starts
	 * again. The references are not cleared, so stopping twice calls stop on the same threads
	 * again.
	 */
	private void stopThreads() {
		if (watchdogThread != null) {
			watchdogThread.stopWatchdog();
		}
		if (serverThread != null) {
			serverThread.stopServer();
		}
		buttonStartStop.setText(startServerText);
	}

	/**
	 * addServerOutput, adds a line to the gui
	 * 
	 * @param obj
	 */
	public void addServerOutput(Object obj) {
		// Each entry ends in "\n\r"; a null argument adds just a blank line, and any other object
		// is written through its toString().
		String tmp = "\n\r";
		if (obj != null) {
			tmp = obj.toString() + "\n\r";
		}
		// The caret policy set in myInitComponents makes this append scroll the view to the new
		// line.
		textAreaOutput.append(tmp);

	}

	/**
	 * initComponents
	 * 
	 */
	private void initComponents() {
		// Creates the widgets and the layout; the fixed English texts below are placeholders that
		// multilingualism overwrites.
		labelPort = new JLabel();
		serverPortField = new JTextField();
		buttonStartStop = new JButton();
		useAutomaticReply = new JCheckBox();
		replyText = new JTextField();
		panelWatchdog = new JPanel();
		sendWatchdog = new JCheckBox();
		watchdogText = new JTextField();
		labelEvery = new JLabel();
		watchdogSeconds = new JTextField();
		labelSecond = new JLabel();
		labelServerTerminator = new JLabel();
		cbServerTerminator = new JComboBox();
		labelClientTerminator = new JLabel();
		cbClientTerminator = new JComboBox();
		scrollTextAreaOutput = new JScrollPane();
		textAreaOutput = new JTextArea();
		buttonHelp = new JButton();

		// Closing disposes the frame; formInternalFrameClosing is where the threads get stopped.
		setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);

		labelPort.setText("Port:");

		buttonStartStop.setText("Start Server");
		// Each listener only forwards to a private handler, so the behaviour lives in the methods
		// at the end of the class.
		buttonStartStop.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				buttonStartStopActionPerformed(evt);
			}
		});

		useAutomaticReply.setText("automatic Reply");
		useAutomaticReply
				.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent evt) {
						useAutomaticReplyActionPerformed(evt);
					}
				});

		panelWatchdog.setBorder(BorderFactory
				.createTitledBorder("Watchdog"));

		sendWatchdog.setText("send Watchdog");
		sendWatchdog.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				sendWatchdogActionPerformed(evt);
			}
		});

		labelEvery.setText("every");

		labelSecond.setText("seconds");

		// The watchdog row reads left to right as checkbox, text, "every", seconds field,
		// "seconds". Fixed widths of 155, 187, 36 and 75 pixels apply, and a stretchable gap
		// before the last label takes up extra width.
		GroupLayout panelWatchdogLayout = new GroupLayout(panelWatchdog);
		panelWatchdog.setLayout(panelWatchdogLayout);
		panelWatchdogLayout.setHorizontalGroup(panelWatchdogLayout
				.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGroup(
						panelWatchdogLayout
								.createSequentialGroup()
								.addComponent(sendWatchdog,
										GroupLayout.PREFERRED_SIZE, 155,
										GroupLayout.PREFERRED_SIZE)
								.addPreferredGap(
										LayoutStyle.ComponentPlacement.RELATED)
								.addComponent(watchdogText,
										GroupLayout.PREFERRED_SIZE, 187,
										GroupLayout.PREFERRED_SIZE)
								.addGap(4, 4, 4)
								.addComponent(labelEvery)
								.addPreferredGap(
										LayoutStyle.ComponentPlacement.RELATED)
								.addComponent(watchdogSeconds,
										GroupLayout.PREFERRED_SIZE, 36,
										GroupLayout.PREFERRED_SIZE)
								.addPreferredGap(
										LayoutStyle.ComponentPlacement.RELATED,
										GroupLayout.DEFAULT_SIZE,
										Short.MAX_VALUE)
								.addComponent(labelSecond,
										GroupLayout.PREFERRED_SIZE, 75,
										GroupLayout.PREFERRED_SIZE)
								.addContainerGap()));
		panelWatchdogLayout
				.setVerticalGroup(panelWatchdogLayout
						.createParallelGroup(GroupLayout.Alignment.LEADING)
						.addGroup(panelWatchdogLayout
								.createParallelGroup(
										GroupLayout.Alignment.BASELINE)
								.addComponent(sendWatchdog)
								.addComponent(watchdogText,
										GroupLayout.PREFERRED_SIZE,
										GroupLayout.DEFAULT_SIZE,
										GroupLayout.PREFERRED_SIZE)
								.addComponent(labelEvery)
								.addComponent(watchdogSeconds,
										GroupLayout.PREFERRED_SIZE,
										GroupLayout.DEFAULT_SIZE,
										GroupLayout.PREFERRED_SIZE)
								.addComponent(labelSecond)));

		labelServerTerminator.setText("Server-Terminator:");

		// Replaced in myInitComponents by the four-entry model, so these item lists are never what
		// the user sees.
		cbServerTerminator.setModel(new DefaultComboBoxModel(
				new String[] { "cr", "crclf", "lf", "lfcr" }));

		labelClientTerminator.setText("Client-Terminator:");

		cbClientTerminator.setModel(new DefaultComboBoxModel(
				new String[] { "cr", "lf" }));

		textAreaOutput.setColumns(20);
		// A monospaced font keeps columns in the server output lined up.
		textAreaOutput.setFont(new Font("Courier", Font.PLAIN, 14));
		textAreaOutput.setRows(5);
		scrollTextAreaOutput.setViewportView(textAreaOutput);

		// Placeholder label; multilingualism sets the real help text.
		buttonHelp.setText("jButton1");

		// The top block holds the port, a column of checkbox and terminator labels, a column of
		// 78-pixel inputs and a column of the two buttons. The watchdog panel sits under it, and
		// the output area fills the rest, starting at 163 pixels high and growing without limit.
		GroupLayout layout = new GroupLayout(getContentPane());
		getContentPane().setLayout(layout);
		layout.setHorizontalGroup(layout
				.createParallelGroup(GroupLayout.Alignment.TRAILING)
				.addGroup(
						GroupLayout.Alignment.LEADING,
						layout.createSequentialGroup()
								.addContainerGap()
								.addGroup(
										layout.createParallelGroup(
												GroupLayout.Alignment.LEADING)
												.addComponent(scrollTextAreaOutput)
												.addGroup(
														layout.createSequentialGroup()
																.addComponent(labelPort)
																.addPreferredGap(
																		LayoutStyle.ComponentPlacement.RELATED)
																.addComponent(serverPortField,
																		GroupLayout.PREFERRED_SIZE, 86,
																		GroupLayout.PREFERRED_SIZE)
																.addGap(27, 27, 27)
																.addGroup(
																		layout.createParallelGroup(
																				GroupLayout.Alignment.LEADING)
																				.addComponent(labelClientTerminator,
																						GroupLayout.DEFAULT_SIZE,
																						GroupLayout.DEFAULT_SIZE,
																						Short.MAX_VALUE)
																				.addComponent(labelServerTerminator,
																						GroupLayout.DEFAULT_SIZE, 191,
																						Short.MAX_VALUE)
																				.addComponent(useAutomaticReply,
																						GroupLayout.DEFAULT_SIZE,
																						GroupLayout.DEFAULT_SIZE,
																						Short.MAX_VALUE))
																.addPreferredGap(
																		LayoutStyle.ComponentPlacement.RELATED)
																.addGroup(
																		layout.createParallelGroup(
																				GroupLayout.Alignment.LEADING)
																				.addComponent(replyText,
																						GroupLayout.PREFERRED_SIZE, 78,
																						GroupLayout.PREFERRED_SIZE)
																				.addComponent(cbServerTerminator,
																						GroupLayout.PREFERRED_SIZE, 78,
																						GroupLayout.PREFERRED_SIZE)
																				.addComponent(cbClientTerminator,
																						GroupLayout.PREFERRED_SIZE, 78,
																						GroupLayout.PREFERRED_SIZE))
																.addGap(29, 29, 29)
																.addGroup(
																		layout.createParallelGroup(
																				GroupLayout.Alignment.LEADING,
																				false)
																				.addComponent(buttonStartStop,
																						GroupLayout.DEFAULT_SIZE, 138,
																						Short.MAX_VALUE)
																				.addComponent(buttonHelp,
																						GroupLayout.DEFAULT_SIZE,
																						GroupLayout.DEFAULT_SIZE,
																						Short.MAX_VALUE)))
												.addComponent(panelWatchdog,
														GroupLayout.PREFERRED_SIZE,
														GroupLayout.DEFAULT_SIZE,
														GroupLayout.PREFERRED_SIZE))
								.addContainerGap()));
		layout.setVerticalGroup(layout
				.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGroup(
						layout.createSequentialGroup()
								.addContainerGap()
								.addGroup(
										layout.createParallelGroup(
												GroupLayout.Alignment.LEADING)
												.addGroup(
														layout.createSequentialGroup()
																.addGroup(
																		layout.createParallelGroup(
																				GroupLayout.Alignment.BASELINE)
																				.addComponent(labelPort)
																				.addComponent(serverPortField,
																						GroupLayout.PREFERRED_SIZE,
																						GroupLayout.DEFAULT_SIZE,
																						GroupLayout.PREFERRED_SIZE)
																				.addComponent(useAutomaticReply))
																.addPreferredGap(
																		LayoutStyle.ComponentPlacement.RELATED)
																.addComponent(labelServerTerminator)
																.addGap(15, 15, 15)
																.addGroup(
																		layout.createParallelGroup(
																				GroupLayout.Alignment.LEADING)
																				.addComponent(labelClientTerminator)
																				.addComponent(buttonStartStop)))
												.addGroup(
														layout.createSequentialGroup()
																.addGroup(
																		layout.createParallelGroup(
																				GroupLayout.Alignment.BASELINE)
																				.addComponent(replyText,
																						GroupLayout.PREFERRED_SIZE,
																						GroupLayout.DEFAULT_SIZE,
																						GroupLayout.PREFERRED_SIZE)
																				.addComponent(buttonHelp))
																.addPreferredGap(
																		LayoutStyle.ComponentPlacement.RELATED)
																.addComponent(cbServerTerminator,
																		GroupLayout.PREFERRED_SIZE,
																		GroupLayout.DEFAULT_SIZE,
																		GroupLayout.PREFERRED_SIZE)
																.addGap(10, 10, 10)
																.addComponent(cbClientTerminator,
																		GroupLayout.PREFERRED_SIZE,
																		GroupLayout.DEFAULT_SIZE,
																		GroupLayout.PREFERRED_SIZE)))
								.addGap(18, 18, 18)
								.addComponent(panelWatchdog,
										GroupLayout.PREFERRED_SIZE,
										GroupLayout.DEFAULT_SIZE,
										GroupLayout.PREFERRED_SIZE)
								.addPreferredGap(
										LayoutStyle.ComponentPlacement.RELATED)
								.addComponent(scrollTextAreaOutput,
										GroupLayout.DEFAULT_SIZE, 163,
										Short.MAX_VALUE)
								.addContainerGap()));
		// Sizes the frame to the preferred sizes the layout just computed.
		pack();
	}

	/**
	 * The reply field is usable only while automatic reply is checked. This runs only on user
	 * clicks, not when myInitComponents sets the checkbox.
	 */
	private void useAutomaticReplyActionPerformed(ActionEvent evt) {
		replyText.setEnabled(useAutomaticReply.isSelected());

	}

	/**
	 * Both watchdog inputs follow the checkbox, and like the reply field they update only on user
	 * clicks.
	 */
	private void sendWatchdogActionPerformed(ActionEvent evt) {
		watchdogText.setEnabled(sendWatchdog.isSelected());
		watchdogSeconds.setEnabled(sendWatchdog.isSelected());
	}

	/**
	 * parametersValid turns false at the first bad input, which shows one error dialog and skips
	 * every later check and the thread start.
	 */
	private void buttonStartStopActionPerformed(ActionEvent evt) {
		boolean parametersValid = true;
		// The label decides the action: the start text means start, and any other text means stop.
		if (buttonStartStop.getText().compareTo(startServerText) == 0) {
			// settings of a previous start must not carry over
			watchdogSend = null;
			automaticReplyText = null;
			try {
				// Only whether the text parses is checked here. For example "8080" gives 8080,
				// while "", "abc" or " 8080" throw NumberFormatException and show the port error.
				serverPort = Integer.valueOf(serverPortField.getText());
			} catch (Exception ex) {
				parametersValid = false;
				JOptionPane.showMessageDialog(this,
						"You have not specified a valid port", this
								.getMainBase().getApplicationName()
								+ " - Error reading port", JOptionPane.ERROR_MESSAGE);
			}
			if (parametersValid) {
				// The watchdog is checked only when its box is ticked. The seconds value is parsed
				// first, and only a parsed time leads on to the non-empty text check.
				if (sendWatchdog.isSelected()) {
					try {
						watchdogTime = Integer.valueOf(watchdogSeconds
								.getText());
					} catch (Exception ex) {
						parametersValid = false;
						JOptionPane
								.showMessageDialog(
										this,
										"You have not specified a valid time for watchdog",
										this.getMainBase().getApplicationName()
												+ " - Error reading watchdog time",
										JOptionPane.ERROR_MESSAGE);
					}
					// watchdogSend stays null unless both the time and the text pass, and that
					// null later decides whether a WatchdogThread is created.
					if (parametersValid) {
						if (watchdogText.getText().length() == 0) {
							parametersValid = false;
							JOptionPane
									.showMessageDialog(
											this,
											"You must specify a WatchdogText",
											this.getMainBase()
													.getApplicationName()
													+ " - Error reading watchdog text",
											JOptionPane.ERROR_MESSAGE);
						} else {
							watchdogSend = watchdogText.getText();
						}
					}
				}
			}
			if (parametersValid) {
				// With automatic reply unchecked automaticReplyText stays null, and that null is
				// what the server thread receives.
				if (useAutomaticReply.isSelected()) {
					if (replyText.getText().length() == 0) {
						parametersValid = false;
						JOptionPane
								.showMessageDialog(
										this,
										"You must specify an automatic reply rext",
										this.getMainBase()
												.getApplicationName()
												+ " - Error reading automatic reply",
										JOptionPane.ERROR_MESSAGE);
					} else {
						automaticReplyText = replyText.getText();
					}
				}
			}
			if (parametersValid) {
				// Every setter runs before start(), so the thread has its GUI, frame, reply text
				// and both terminators when it begins running.
				serverThread = new ServerThread(true, 0, serverPort);
				serverThread.setMainGUI(mainGUI);
				serverThread.setServerFrame(this);
				serverThread.setAutomaticResponse(automaticReplyText);
				serverThread.setClientTerminator((String) cbClientTerminator
						.getSelectedItem());
				serverThread
						.setServerTerminator((String) cbServerTerminator
								.getSelectedItem());
				serverThread.start();
				// The label changes only after a successful start; a failed check leaves the start
				// text, so the next click tries to start again.
				buttonStartStop.setText(stopServerText);
				// The watchdog starts after the server thread and gets the terminator back from
				// it, so both send with the same line ending, along with the server thread itself.
				if (watchdogSend != null) {
					watchdogThread = new WatchdogThread();
					watchdogThread.setMainGUI(mainGUI);
					watchdogThread.setServerFrame(this);
					watchdogThread.setWatchdogText(watchdogSend);
					watchdogThread.setTerminator(serverThread
							.getServerTerminator());
					watchdogThread.setWatchdogTime(watchdogTime);
					watchdogThread.setServerThread(serverThread);
					watchdogThread.start();
				}
			}
		} else {
			// Any label other than the start text, in practice stopServerText, stops both threads
			// and sets the start text again.
			stopThreads();
		}
	}

}
