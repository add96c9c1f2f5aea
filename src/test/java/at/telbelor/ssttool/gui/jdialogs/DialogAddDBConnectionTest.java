/*
 * Opens the add-connection dialog through its menu item and works it as a user would: choose a
 * database type, add its rows, edit values in the parameter table, test the connection and save.
 * Before each test, openDialog builds a fresh start folder, main window and dialog, and close
 * disposes them afterwards. The MySQL tests connect to a local database. One test checks that
 * testing a connection leaves the data adapter the main base already holds in place.
 */
package at.telbelor.ssttool.gui.jdialogs;

import at.telbelor.gladataadapter.GLAMySQLDataAdapter;
import at.telbelor.interfaces.IGDataAdapter;
import at.telbelor.ssttool.SSTToolMainBase;
import at.telbelor.ssttool.connections.DBConnections;
import at.telbelor.ssttool.connections.DBProperties;
import at.telbelor.ssttool.gui.SSTToolGUI;

import java.awt.Window;
import java.util.Properties;

import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.table.TableModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import static at.telbelor.ssttool.GuiTestSupport.click;
import static at.telbelor.ssttool.GuiTestSupport.find;
import static at.telbelor.ssttool.GuiTestSupport.onEdt;
import static at.telbelor.ssttool.GuiTestSupport.startFolder;
import static at.telbelor.ssttool.GuiTestSupport.startGui;
import static at.telbelor.ssttool.GuiTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/**
 * Needs MariaDB as scripts/setup.sh sets it up (localhost:3306, database test, root/root).
 */
public class DialogAddDBConnectionTest {

    private SSTToolGUI gui;
    private DialogAddDBConnection dialog;

    @Before
    public void openDialog() throws Exception {
        startFolder("");
        gui = startGui();
        // the dialog is modal: it is opened as the menu opens it, and the test goes on beside it
        SwingUtilities.invokeLater(() -> find(gui.getMenuConfiguration(), javax.swing.JMenuItem.class, "Add DB Connection").doClick());
        // Polls all open windows until a showing DialogAddDBConnection turns up. The field is set
        // here and then used by every other method.
        waitFor("the dialog", () -> {
            for (Window window : Window.getWindows()) {
                if (window instanceof DialogAddDBConnection && window.isShowing()) {
                    dialog = (DialogAddDBConnection) window;
                }
            }
            return dialog != null;
        });
    }

    @After
    public void close() {
        onEdt(() -> {
            dialog.dispose();
            gui.dispose();
            return null;
        });
    }

    private void add(String database) {
        onEdt(() -> {
            // Picks the database type in the first combo box; Add then fills the table with that
            // type's parameter rows.
            find(dialog.getContentPane(), JComboBox.class, null).setSelectedItem(database);
            return null;
        });
        click(dialog.getContentPane(), "Add");
    }

    /**
     * Writes value into column 1 of every row whose column 0 equals parameter; a name with no
     * matching row changes nothing.
     */
    private void setValue(String parameter, String value) {
        onEdt(() -> {
            TableModel model = find(dialog.getContentPane(), JTable.class, null).getModel();
            for (int i = 0; i < model.getRowCount(); i++) {
                if (parameter.equals(model.getValueAt(i, 0))) {
                    model.setValueAt(value, i, 1);
                }
            }
            return null;
        });
    }

    /**
     * Reads the first text area after the click. click runs doClick through invokeAndWait, so the
     * text is read once the button's action has returned.
     */
    private String testConnection() {
        click(dialog.getContentPane(), "Test Connection");
        return find(dialog.getContentPane(), JTextArea.class, null).getText();
    }

    @Test
    public void addTestAndSaveAMySQLConnection() throws Exception {
        add("MySQL");
        assertEquals(18, find(dialog.getContentPane(), JTable.class, null).getRowCount());
        setValue("NameOfDB", "LocalMySQL");
        // The read-back below looks the saved connection up under this NameOfDB value.
        assertEquals("The connection to the database was successful.", testConnection());
        assertTrue(gui.getOutputWindow().getText().contains("jdbc:mysql://localhost:3306/test"));

        click(dialog.getContentPane(), "Save and Close");
        // A new DBConnections reads the ini written by Save and Close, so the asserts check the
        // file, not the dialog's state.
        DBConnections connections = new DBConnections(gui.getMainBase());
        connections.readDBConnectionsFromIniFile();
        DBProperties saved = connections.getDBProperties("LocalMySQL");
        assertEquals("MySQL", saved.getDBType());
        assertEquals("3306", saved.getDBPropertyValue("port"));
        assertEquals("RE_", saved.getGlobalPropertyValue("ServerReplyText"));
        // Database and global keys are counted together, so the total still holds if a key moves
        // from one group to the other.
        assertEquals(17, saved.getDBProperties().size() + saved.getGlobalProperties().size());
    }

    @Test
    public void oracleOnThisMachineConnectsThroughTheStandIn() {
        add("Oracle");
        assertEquals(18, find(dialog.getContentPane(), JTable.class, null).getRowCount());
        assertEquals("The connection to the database was successful.", testConnection());
    }

    @Test
    public void aTestKeepsTheAdapterTheProgramAlreadyHolds() {
        // A MySQL adapter with empty properties is put in first. After each connection test,
        // whether MySQL or Oracle, getDataAdapter must still return that same object.
        SSTToolMainBase mainBase = (SSTToolMainBase) gui.getMainBase();
        IGDataAdapter held = new GLAMySQLDataAdapter(new Properties());
        mainBase.setDataAdapter(held);
        for (String database : new String[] {"MySQL", "Oracle"}) {
            add(database);
            testConnection();
            assertSame(database, held, mainBase.getDataAdapter());
        }
    }

    @Test
    public void aWrongPasswordShowsTheConnectionError() {
        add("MySQL");
        // Only the password differs from the MySQL rows the dialog adds, so the failure comes from
        // it.
        setValue("password", "wrong");
        assertEquals("The connection to the database failed.", testConnection());
    }
}
