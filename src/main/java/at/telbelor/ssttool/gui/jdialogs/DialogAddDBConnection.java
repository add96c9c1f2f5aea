/*
 * Lets the user pick MySQL or Oracle, fill a two-column parameter/value table with default values
 * for that type, try a connection with those values, and write them to the tool's config file. Add
 * builds the rows in dbParams and puts a fresh table over them. Test Connection and saveConfig
 * both read back whatever the table model holds, so the user's edits are what get tested and
 * saved. The connection test borrows the data adapter slot on the main base only while it runs.
 * The configurationChanged flag is raised by Add and by cell edits, and it decides whether closing
 * asks to save.
 */
package at.telbelor.ssttool.gui.jdialogs;

import at.telbelor.gladataadapter.GLAMySQLDataAdapter;
import at.telbelor.gladataadapter.GLAOracleDataAdapter;
import at.telbelor.javaframework.gui.base.BaseJDialog;
import at.telbelor.ssttool.SSTToolMainBase;
import at.telbelor.ssttool.exceptions.ExAlreadyConnected;
import at.telbelor.ssttool.gui.SSTToolGUI;

import java.io.IOException;
import java.util.Properties;

import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableModel;

public class DialogAddDBConnection extends BaseJDialog {
    /**
     * Set true by Add and by any change event from the table model built there; closeMe reads it
     * to decide whether to prompt before disposing.
     */
    private boolean configurationChanged = false;
    /**
     * Type chosen at the last successful Add, either "Oracle" or "MySQL"; saveConfig writes it
     * under the key databasetyp.
     */
    private String dbType = "";
    /**
     * Rows of the current parameter table, each a {parameter, value} pair; it stays null until
     * Add, and saveConfig checks for that null to skip saving.
     */
    private Object[][] dbParams = null;
    /**
     * Column header for the table model that Add builds.
     */
    private String[] columnNames = {"parameter", "value"};
    /**
     * Main base cast to SSTToolMainBase; used for the config file, the log file and the shared
     * data adapter.
     */
    private SSTToolMainBase mainBaseSST = null;


    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JComboBox availableDatabases;
    private javax.swing.JButton buttonAddDBConnection;
    private javax.swing.JButton buttonClose;
    private javax.swing.JButton buttonHelp;
    private javax.swing.JButton buttonSaveAndClose;
    private javax.swing.JButton buttonTestConnection;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JScrollPane panelScroll;
    private javax.swing.JTable tableDBParams;
    private javax.swing.JTextArea textAreaOutput;
    // End of variables declaration//GEN-END:variables

    public DialogAddDBConnection(java.awt.Frame parent, boolean modal, String dialogSize) {
        super(parent, modal, dialogSize);
        // mainGui is dereferenced right after the super call, so the base constructor must already
        // have set it; the cast requires the main base to be an SSTToolMainBase.
        this.mainBaseSST = (SSTToolMainBase)this.mainGui.getMainBase();
        initComponents();

        this.setTitle(this.mainBase.getLanguageEntryPersonal("TEXT_ADD_NEW_DB_CONNECTION"));
        // Runs after initComponents, so it replaces the form's placeholder items; the Add and Test
        // handlers compare against these two strings, so renaming one here breaks those branches.
        this.availableDatabases.setModel(new javax.swing.DefaultComboBoxModel(new String[] {"MySQL", "Oracle"}));
        this.buttonAddDBConnection.setText(this.mainBase.getLanguageEntryPersonal("BUTTON_ADD"));
        this.buttonTestConnection.setText(this.mainBase.getLanguageEntryPersonal("BUTTON_TEST_CONNECTION"));
        this.buttonSaveAndClose.setText(this.mainBase.getLanguageEntryPersonal("BUTTON_SAVE_CLOSE"));
        this.buttonClose.setText(this.mainBase.getLanguageEntryPersonal("BUTTON_CLOSE"));
        this.buttonHelp.setText(this.mainBase.getLanguageEntryPersonal("BUTTON_HELP"));
        // The parent frame must be an SSTToolGUI, or this cast throws; its help broker opens the
        // NEWDBCONNECTION help topic from the Help button.
        SSTToolGUI sstGui = (SSTToolGUI)parent;

        sstGui.getHelpBroker().enableHelpOnButton(this.buttonHelp,
                                                  "NEWDBCONNECTION",
                                                  sstGui.getHelpSet());
        this.alignDialog();
    }

    /**
     * Writes the table rows into the config file under a section named by the NameOfDB row's
     * value, then persists the file. Example: with the MySQL defaults left unedited, section "My
     * DatabaseName" receives databasetyp=MySQL plus the other 17 rows, such as server=localhost
     * and port=3306.
     */
    private void saveConfig() {
        int numRows = tableDBParams.getRowCount();
        TableModel model = tableDBParams.getModel();
        String sectionName = "";

        // Before Add the table holds only the form's empty placeholder rows: nothing to save.
        if (this.dbParams == null) {
            return;
        }
        // The section name must be known before anything is written, hence a separate first pass;
        // if several rows were named NameOfDB the last would win, and if none is found the section
        // name keeps its initial value.
        for (int i=0; i<numRows; i++) {
            if ("NameOfDB".compareTo((String)model.getValueAt(i, 0)) == 0) {
                sectionName = (String)model.getValueAt(i, 1);
            }
        }
        // The database type is not a table row, so it is written separately from dbType.
        this.mainBaseSST.getConfigFile().setConfigFileValue(sectionName,
                                                            "databasetyp",
                                                            this.dbType);
        // The NameOfDB row is skipped because its value already serves as the section name.
        for (int i=0; i<numRows; i++) {
            if ("NameOfDB".compareTo((String)model.getValueAt(i, 0)) != 0) {
                this.mainBaseSST.getConfigFile().setConfigFileValue(sectionName,
                                                                    (String) model.getValueAt(i, 0),
                                                                    (String) model.getValueAt(i, 1));
            }
        }
        // A failed write is reported in the main output and logged but not rethrown, so callers
        // still dispose the dialog.
        try {
            this.mainBaseSST.getConfigFile().storeConfigFile();
        } catch (IOException ex) {
            this.mainGui.addOutputText(this.mainBase.getLanguageEntryPersonal("ERROR_CONFIG_NOT_SAVED"));
            this.mainBaseSST.getLogFile().log2File(ex);
        }
    }

    /**
     * With no unsaved change this just disposes. Otherwise it asks Yes/No: No discards the changes
     * and Yes saves first. The final dispose runs on every path, including when the question is
     * dismissed another way, so the dialog always closes.
     */
    private void closeMe() {
        if (this.configurationChanged) {
            int choice = JOptionPane.showConfirmDialog(this,
                                                       this.mainBase.getLanguageEntryPersonal("COMM_SAVE"),
                                                       this.mainBase.getLanguageEntryPersonal("TITLE_SAVING"),
                                                       JOptionPane.YES_NO_OPTION);
            if (choice == JOptionPane.NO_OPTION) {
                this.dispose();
            } else if (choice == JOptionPane.YES_OPTION) {
                this.saveConfig();
                this.dispose();
            }

        }
        this.dispose();
    }

    /**
     * Window-close path; it uses the same prompt-and-dispose logic as the Close button.
     */
    protected void formWindowClosing(java.awt.event.WindowEvent evt) {
        this.closeMe();
    }

    /**
     * Fills dbParams with 18 default Oracle rows, NameOfDB first. It places user and password
     * before server, and uses the key dbbort at index 5 where the MySQL set has port at index 2.
     * Rows 6 to 17 match the MySQL set.
     */
    private void createDefaultOracleParameters() {
        this.dbParams = new Object[18][2];
        this.dbParams[0][0] = "NameOfDB";
        this.dbParams[0][1] = "My DatabaseName";

        this.dbParams[1][0] = "user";
        this.dbParams[1][1] = "SYS";

        this.dbParams[2][0] = "password";
        this.dbParams[2][1] = "SYS";

        this.dbParams[3][0] = "database";
        this.dbParams[3][1] = "XID";

        this.dbParams[4][0] = "server";
        this.dbParams[4][1] = "localhost";

        this.dbParams[5][0] = "dbbort";
        this.dbParams[5][1] = "1521";

        this.dbParams[6][0] = "SelectTypes";
        this.dbParams[6][1] = "select distinct tabname from import order by tabname";

        this.dbParams[7][0] = "SelectTelegram";
        this.dbParams[7][1] = "select rc, colname, laenge, numerical, dezimal from import where tabname = 'TELEGRAMTYPE' order by rc";

        this.dbParams[8][0] = "TelegramDelimiter";
        this.dbParams[8][1] = "";

        this.dbParams[9][0] = "ServerPort";
        this.dbParams[9][1] = "2000";

        this.dbParams[10][0] = "ServerReplyText";
        this.dbParams[10][1] = "RE_";

        this.dbParams[11][0] = "ServerAutomaticReply";
        this.dbParams[11][1] = "1";

        this.dbParams[12][0] = "ServerTerminator";
        this.dbParams[12][1] = "cr";

        this.dbParams[13][0] = "ServerWatchdog";
        this.dbParams[13][1] = "WATCHDOG_HOST";

        this.dbParams[14][0] = "ClientTerminator";
        this.dbParams[14][1] = "lf";

        this.dbParams[15][0] = "SocketServer";
        this.dbParams[15][1] = "192.168.1.105";

        this.dbParams[16][0] = "ClientPort";
        this.dbParams[16][1] = "2001";

        this.dbParams[17][0] = "ServerWatchdogTimer";
        this.dbParams[17][1] = "50";
    }

    /**
     * Uses the same 18-row layout as the Oracle set for indices 6 to 17; only the first six rows
     * differ in keys and order. The array size must match the rows filled, since extra rows would
     * carry null parameters that saveConfig and the test then read.
     */
    private void createDefaultMySQLParameters() {
        this.dbParams = new Object[18][2];
        this.dbParams[0][0] = "NameOfDB";
        this.dbParams[0][1] = "My DatabaseName";

        this.dbParams[1][0] = "server";
        this.dbParams[1][1] = "localhost";

        this.dbParams[2][0] = "port";
        this.dbParams[2][1] = "3306";

        this.dbParams[3][0] = "database";
        this.dbParams[3][1] = "test";

        this.dbParams[4][0] = "user";
        this.dbParams[4][1] = "root";

        this.dbParams[5][0] = "password";
        this.dbParams[5][1] = "root";

        this.dbParams[6][0] = "SelectTypes";
        this.dbParams[6][1] = "select distinct tabname from import order by tabname";

        this.dbParams[7][0] = "SelectTelegram";
        this.dbParams[7][1] = "select rc, colname, laenge, numerical, dezimal from import where tabname = 'TELEGRAMTYPE' order by rc";

        this.dbParams[8][0] = "TelegramDelimiter";
        this.dbParams[8][1] = "";

        this.dbParams[9][0] = "ServerPort";
        this.dbParams[9][1] = "2000";

        this.dbParams[10][0] = "ServerReplyText";
        this.dbParams[10][1] = "RE_";

        this.dbParams[11][0] = "ServerAutomaticReply";
        this.dbParams[11][1] = "1";

        this.dbParams[12][0] = "ServerTerminator";
        this.dbParams[12][1] = "cr";

        this.dbParams[13][0] = "ServerWatchdog";
        this.dbParams[13][1] = "WATCHDOG_HOST";

        this.dbParams[14][0] = "ClientTerminator";
        this.dbParams[14][1] = "lf";

        this.dbParams[15][0] = "SocketServer";
        this.dbParams[15][1] = "192.168.1.105";

        this.dbParams[16][0] = "ClientPort";
        this.dbParams[16][1] = "2001";

        this.dbParams[17][0] = "ServerWatchdogTimer";
        this.dbParams[17][1] = "50";
    }

    /**
     * Opens a connection only to read metadata. The data adapter is set for this test alone, and
     * the finally block closes the connection and sets the adapter back to null. An adapter that
     * was already set stays.
     */
    private void testDBConnectionMySQL(Properties props) {
        java.sql.Connection conn = null;
        String strMetaData = null;
        String output = null;
        // Records that the adapter slot was occupied before this test, so the finally block leaves
        // that adapter in place.
        boolean alreadyConnected = false;

        try {
            // create a connection to the database
            if (this.mainBaseSST.getDataAdapter() != null) {
                this.mainGui.addOutputText(this.mainBase.getLanguageEntryPersonal("INFO_ALREADY_CONNECTED"));
                alreadyConnected = true;
                throw new ExAlreadyConnected("already connected");
            }
            // The adapter is built from the table-derived properties and stored on the main base,
            // because the connection and metadata are both fetched through the main base's
            // adapter.
            this.mainBaseSST.setDataAdapter(new GLAMySQLDataAdapter(props));
            conn = this.mainBaseSST.getDataAdapter().getConnection();

            // get Information about the database
            strMetaData = this.mainBaseSST.getDataAdapter().getMetaDataInformation(conn);

            // The dialog's own output area shows only the success text; the longer message with
            // metadata goes to the main window's output.
            output = this.mainBase.getLanguageEntryPersonal("TEST_CONNECTION_SUCC");
            this.textAreaOutput.setText(output);
            if (strMetaData != null && strMetaData.length() > 0) {
                output = output + " Here are a few meta-information of your database:\n\r";
                output = output + strMetaData;
            }
            this.mainGui.addOutputText(output);
        } catch (ExAlreadyConnected exAlready) {
            // there is already connected -> nothing happens
            return;
        } catch (Exception ex) {
            // Failures from building the adapter, connecting or reading metadata all land here;
            // the dialog shows only the generic error text, and the details go to the log file.
            this.textAreaOutput.setText(this.mainBase.getLanguageEntryPersonal("ERROR_CONNECTION"));
            this.mainBase.getLogFile().log2File(ex);
            return;
        } finally {
            // Runs on success, on failure and on the already-connected path; a failure to close is
            // ignored so the adapter reset below still happens.
            if (conn != null) {
                try {
                    conn.close();
                    conn = null;
                } catch (java.sql.SQLException sqlEx) {
                    // nothing to do
                }
            }
            if (!alreadyConnected) {
                this.mainBaseSST.setDataAdapter(null);
            }
        }
    }

    /**
     * Same flow as testDBConnectionMySQL but with the Oracle adapter: it uses the adapter slot
     * only when the slot is empty, reads metadata, reports, then closes the connection and frees
     * the slot.
     */
    private void testDBConnectionOracle(Properties props) {
        java.sql.Connection conn = null;
        String strMetaData = null;
        String output = null;
        boolean alreadyConnected = false;

        try {
            // create a connection to the database
            if (this.mainBaseSST.getDataAdapter() != null) {
                this.mainGui.addOutputText(this.mainBase.getLanguageEntryPersonal("INFO_ALREADY_CONNECTED"));
                alreadyConnected = true;
                throw new ExAlreadyConnected("already connected");
            }
            this.mainBaseSST.setDataAdapter(new GLAOracleDataAdapter(props));
            conn = this.mainBaseSST.getDataAdapter().getConnection();

            // get Information about the database
            strMetaData = this.mainBaseSST.getDataAdapter().getMetaDataInformation(conn);

            output = this.mainBase.getLanguageEntryPersonal("TEST_CONNECTION_SUCC");
            this.textAreaOutput.setText(output);
            if (strMetaData != null && strMetaData.length() > 0) {
                output = output + " Here are a few meta-information of your database:\n\r";
                output = output + strMetaData;
            }
            this.mainGui.addOutputText(output);
        } catch (ExAlreadyConnected exAlready) {
            // there is already connected -> nothing happens
            return;
        } catch (Exception ex) {
            // Clears the slot here already; the finally block clears it again, since
            // alreadyConnected is false on this path.
            this.mainBaseSST.setDataAdapter(null);
            this.textAreaOutput.setText(this.mainBase.getLanguageEntryPersonal("ERROR_CONNECTION"));
            this.mainBase.getLogFile().log2File(ex);
            return;
        } finally {
            if (conn != null) {
                try {
                    conn.close();
                    conn = null;
                } catch (java.sql.SQLException sqlEx) {
                    // nothing to do
                }
            }
            if (!alreadyConnected) {
                this.mainBaseSST.setDataAdapter(null);
            }
        }
    }


    /** This method is called from within the constructor to
     * initialize the form.
     * WARNING: Do NOT modify this code. The content of this method is
     * always regenerated by the Form Editor.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        availableDatabases = new javax.swing.JComboBox<>();
        buttonAddDBConnection = new javax.swing.JButton();
        buttonTestConnection = new javax.swing.JButton();
        buttonSaveAndClose = new javax.swing.JButton();
        buttonClose = new javax.swing.JButton();
        panelScroll = new javax.swing.JScrollPane();
        tableDBParams = new javax.swing.JTable();
        jScrollPane1 = new javax.swing.JScrollPane();
        textAreaOutput = new javax.swing.JTextArea();
        buttonHelp = new javax.swing.JButton();

        // The window's close button does not hide the dialog by itself; the dialog goes away only
        // through code that calls dispose, such as closeMe or Save and Close.
        setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);

        // Placeholder items; the constructor replaces this model.
        availableDatabases.setModel(new javax.swing.DefaultComboBoxModel<String>(new String[] { "Item 1", "Item 2", "Item 3", "Item 4" }));

        buttonAddDBConnection.setText("Add");
        buttonAddDBConnection.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                buttonAddDBConnectionActionPerformed(evt);
            }
        });

        buttonTestConnection.setText("Test Connection");
        buttonTestConnection.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                buttonTestConnectionActionPerformed(evt);
            }
        });

        buttonSaveAndClose.setText("Save and Close");
        buttonSaveAndClose.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                buttonSaveAndCloseActionPerformed(evt);
            }
        });

        buttonClose.setText("Close");
        buttonClose.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                buttonCloseActionPerformed(evt);
            }
        });

        // Four empty placeholder rows are shown until Add replaces the whole table; because their
        // parameter names are null, Test Connection skips null names and saveConfig returns early
        // while dbParams is null.
        tableDBParams.setModel(new javax.swing.table.DefaultTableModel(
            new Object [][] {
                {null, null},
                {null, null},
                {null, null},
                {null, null}
            },
            new String [] {
                "parameter", "value"
            }
        ) {
            Class[] types = new Class [] {
                java.lang.String.class, java.lang.String.class
            };
            // Only the value column is editable; parameter names stay fixed.
            boolean[] canEdit = new boolean [] {
                false, true
            };

            public Class getColumnClass(int columnIndex) {
                return types [columnIndex];
            }

            public boolean isCellEditable(int rowIndex, int columnIndex) {
                return canEdit [columnIndex];
            }
        });
        panelScroll.setViewportView(tableDBParams);

        textAreaOutput.setColumns(20);
        textAreaOutput.setRows(5);
        jScrollPane1.setViewportView(textAreaOutput);

        // Placeholder text; the constructor sets the localized label.
        buttonHelp.setText("jButton1");

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        // The combo box and the five buttons sit side by side in one row, with the table and the
        // output area spanning the full width below.
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(panelScroll)
                    .addComponent(jScrollPane1)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(availableDatabases, javax.swing.GroupLayout.PREFERRED_SIZE, 137, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(buttonHelp, javax.swing.GroupLayout.DEFAULT_SIZE, 95, Short.MAX_VALUE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(buttonAddDBConnection, javax.swing.GroupLayout.PREFERRED_SIZE, 105, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(buttonTestConnection, javax.swing.GroupLayout.PREFERRED_SIZE, 155, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(buttonSaveAndClose, javax.swing.GroupLayout.PREFERRED_SIZE, 188, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(buttonClose, javax.swing.GroupLayout.DEFAULT_SIZE, 139, Short.MAX_VALUE)))
                .addContainerGap())
        );
        // The table takes any extra height above its preferred 293, while the output area stays at
        // a fixed 57.
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(availableDatabases, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(buttonAddDBConnection)
                    .addComponent(buttonTestConnection)
                    .addComponent(buttonSaveAndClose)
                    .addComponent(buttonClose)
                    .addComponent(buttonHelp))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(panelScroll, javax.swing.GroupLayout.DEFAULT_SIZE, 293, Short.MAX_VALUE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jScrollPane1, javax.swing.GroupLayout.PREFERRED_SIZE, 57, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
        );

        pack();
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Replaces the parameter table with default rows for the selected database type.
     */
    private void buttonAddDBConnectionActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_buttonAddDBConnectionActionPerformed
        final String PRETEXT = "DialogAddDBConnection.buttonAddDBConnectionActionPerformed";

        this.mainBaseSST.debug("Add clicked");
        // Set before the type check, so even an Add with no later edit makes closing ask whether
        // to save.
        this.configurationChanged = true;

        int index = this.availableDatabases.getSelectedIndex();
        this.mainBase.debug("Database <" + this.availableDatabases.getItemAt(index) + ">", PRETEXT);
        // Compares the selected item text; the combo box model set in the constructor offers only
        // MySQL and Oracle.
        if ("Oracle".compareTo((String) this.availableDatabases.getItemAt(index)) == 0) {
            // filling the parameters
            this.dbType = "Oracle";
            this.createDefaultOracleParameters();
        } else if ("MySQL".compareTo((String)this.availableDatabases.getItemAt(index)) == 0) {
            this.dbType = "MySQL";
            this.createDefaultMySQLParameters();
        } else {
            // dbType and dbParams keep their earlier values here, so the table below is rebuilt
            // from the previous rows.
            this.mainGui.addOutputText("<" + this.availableDatabases.getItemAt(index) + "> not supported yet");
        }

        // Builds a new table rather than a new model on the old one, so the model and its listener
        // are fresh each time. The field now points at this table, which is what saveConfig and
        // the test read.
        this.tableDBParams = new JTable();
        this.tableDBParams.setModel(new DefaultTableModel(this.dbParams, this.columnNames) {
            Class[] types = new Class[] {java.lang.String.class, java.lang.String.class};
            boolean[] canEdit = new boolean[] {false, true};

            @Override
            public Class getColumnClass(int columnIndex) {
                return this.types[columnIndex];
            }

            @Override
            public boolean isCellEditable(int rowIndex, int columnIndex) {
                return this.canEdit[columnIndex];
            }
        });
        // Registered after the model is built, so filling the rows does not trigger it;
        // DefaultTableModel fires on each cell edit, which marks the configuration as changed.
        this.tableDBParams.getModel().addTableModelListener(new TableModelListener() {
            @Override
            public void tableChanged(TableModelEvent e) {
                configurationChanged = true;
            }
        });
        // Without this the new table would not appear, because the scroll pane would still show
        // the previous one.
        this.panelScroll.setViewportView(this.tableDBParams);
    }//GEN-LAST:event_buttonAddDBConnectionActionPerformed

    /**
     * Builds connection Properties from every table row except NameOfDB, then tests with the
     * adapter for the selected type. Example: with the MySQL defaults, props hold 17 entries, such
     * as server=localhost, port=3306 and database=test. Before Add no row has a name, so the set
     * stays empty.
     */
    private void buttonTestConnectionActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_buttonTestConnectionActionPerformed
        Properties props = new Properties();
        int numRows = this.tableDBParams.getRowCount();
        String param = null;

        TableModel model = this.tableDBParams.getModel();
        for (int i=0; i<numRows; i++) {
            param = (String)model.getValueAt(i, 0);
            // the name row is no connection parameter; the form's placeholder rows (before Add)
            // have none
            if (param != null && "NameOfDB".compareTo(param) != 0) {
                props.setProperty(param, (String)model.getValueAt(i, 1));
            }
        }

        // Dispatch follows the combo box's current selection, not the dbType from the last Add, so
        // the two can differ if the selection changed after Add.
        int index = this.availableDatabases.getSelectedIndex();
        if ("Oracle".compareTo((String)this.availableDatabases.getItemAt(index)) == 0) {
            this.testDBConnectionOracle(props);
        } else if ("MySQL".compareTo((String)this.availableDatabases.getItemAt(index)) == 0) {
            this.testDBConnectionMySQL(props);
        } else {
            this.mainGui.addOutputText("<" + this.availableDatabases.getItemAt(index) + "> is no valid Database");
        }
    }//GEN-LAST:event_buttonTestConnectionActionPerformed

    /**
     * Saves without asking, whether or not anything changed; before any Add, saveConfig returns at
     * once and the dialog just closes.
     */
    private void buttonSaveAndCloseActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_buttonSaveAndCloseActionPerformed
        this.saveConfig();
        this.dispose();
    }//GEN-LAST:event_buttonSaveAndCloseActionPerformed

    /**
     * Takes the same prompt-and-dispose path as closing the window.
     */
    private void buttonCloseActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_buttonCloseActionPerformed
        this.closeMe();
    }//GEN-LAST:event_buttonCloseActionPerformed

}
