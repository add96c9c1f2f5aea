/*
 * Builds the tool's main Swing window on top of a shared GUI base. Startup tries the Nimbus look
 * and feel, then the constructor sets up the menus and loads the JavaHelp set. The File menu is
 * rebuilt from the connection names that DBConnections reads from an ini file, with one radio item
 * per name. Choosing one stores its DBProperties in selectedConnection, which
 * getSelectedConnection returns. Server and Client items each open their internal frame only when
 * no frame of that class is showing, and a Configuration item opens the add-connection dialog.
 */
package at.telbelor.ssttool.gui;

import at.telbelor.javaframework.MainBase;
import at.telbelor.javaframework.gui.MainGUI;
import at.telbelor.ssttool.SSTToolMainBase;
import at.telbelor.ssttool.connections.DBConnections;
import at.telbelor.ssttool.connections.DBProperties;
import at.telbelor.ssttool.gui.iframes.ClientFrame;
import at.telbelor.ssttool.gui.iframes.ServerFrame;
import at.telbelor.ssttool.gui.jdialogs.DialogAddDBConnection;

import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyVetoException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;

import javax.help.HelpBroker;
import javax.help.HelpSet;
import javax.help.HelpSetException;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JSeparator;
import javax.swing.UnsupportedLookAndFeelException;

/**
 * MainGUI
 *
 */

public final class SSTToolGUI extends MainGUI
{

    /**
     * The Server and Client items are recreated on every rebuildSocketMenu call; the frame fields
     * keep the frame last opened from them.
     */
    private JMenuItem menuitemServer = null;
    private ServerFrame frameServer = null;
    private JMenuItem menuitemClient = null;
    private ClientFrame frameClient = null;
    private JSeparator menuItemFileSeparator = null;
    private JSeparator menuItemFileSeparator2 = null;
    private JMenuItem menuitemAddDBConnection = null;
    /**
     * Replaced by a new dialog instance on each click of the add-connection item.
     */
    private DialogAddDBConnection addDBConnection;
    /**
     * Replaced by a fresh instance read from the ini file on every menu rebuild, so loadConfig
     * looks names up in the list as of the last rebuild.
     */
    private DBConnections dbConnections = null;
    private JMenuItem menuConfiguration = null;
    /**
     * One radio item per connection name in sorted order; allocated only when at least one
     * connection exists.
     */
    private JRadioButtonMenuItem menuItemRadioConfigurations[];
    /**
     * Stays null until the user picks an entry in the configurations submenu.
     */
    private DBProperties selectedConnection = null;
    /**
     * Both help fields stay null if loading the help set throws, because the constructor only logs
     * that exception.
     */
    private HelpSet helpSet = null;
    private HelpBroker helpBroker = null;



    /**
     * @param args the command line arguments
     */

    public static void main (String args[])
    {
	    try
        {
            // If no installed look and feel is named Nimbus, the loop ends without changing
            // anything and the default stays.
            for (javax.swing.UIManager.LookAndFeelInfo info : javax.swing.UIManager.getInstalledLookAndFeels())
            {
                if ("Nimbus".equals(info.getName()))
                {
                    javax.swing.UIManager.setLookAndFeel(info.getClassName());
                    break;
                }
            }
        }
        catch (ClassNotFoundException ex)
        {
            // Each of the four look-and-feel failures is logged at SEVERE and startup goes on with
            // the current look and feel.
            java.util.logging.Logger.getLogger(MainGUI.class.getName()).log(java.util.logging.Level.SEVERE, null, ex);
        }
        catch (InstantiationException ex)
        {
            java.util.logging.Logger.getLogger(MainGUI.class.getName()).log(java.util.logging.Level.SEVERE, null, ex);
        }
        catch (IllegalAccessException ex)
        {
            java.util.logging.Logger.getLogger(MainGUI.class.getName()).log(java.util.logging.Level.SEVERE, null, ex);
        }
        catch (UnsupportedLookAndFeelException ex)
        {
            java.util.logging.Logger.getLogger(MainGUI.class.getName()).log(java.util.logging.Level.SEVERE, null, ex);
        }

        /* Create and display the form */

        java.awt.EventQueue.invokeLater(new Runnable ()
        {
            public void run()
            {
                // The window is built on the event dispatch thread, after the look and feel is
                // set, so its components use it.
                new SSTToolGUI(args).setVisible (true);
            }
        });
    }

    public SSTToolGUI (String[] args)
    {
        super(args);
        // Menus are set up before help, and initHelp then attaches help to the base class's help
        // menu item.
        myInit();
        try
        {
            initHelp();
        }
        catch (HelpSetException ex)
        {
            // A missing or broken help set is logged here and the constructor still completes.
            mainBase.getLogFile().log2File (ex);
        }
    }

    public HelpSet getHelpSet()
    {
        return (helpSet);
    }

    public HelpBroker getHelpBroker()
    {
        return (helpBroker);
    }

    private void initHelp ()
        throws HelpSetException
    {
        // findHelpSet turns the help set name into a URL; the broker built from it shows the
        // PROGRAMINFO topic when the help menu item is activated.
        URL hsURL = HelpSet.findHelpSet(null, "jhelpset.hs");
        helpSet = new HelpSet(null, hsURL);
        helpBroker = helpSet.createHelpBroker();
        helpBroker.enableHelpOnButton(getMenuHelpMe(), "PROGRAMINFO", helpSet);
    }

    public DBProperties getSelectedConnection()
    {
    	// Returns the connection last picked in the configurations submenu, or null if none has
    	// been picked yet.
    	return (selectedConnection);
    }

    public void myInit()
    {
        final String PREOUTTEXT = "SSTToolGUI.myInit";
        // Calling getMainBase first ensures mainBase is set before the lines below use the field
        // directly.
        getMainBase().debug ("myInit", PREOUTTEXT);
        setTitle(getMainBase().getApplicationName() + " " + getMainBase().getProductVersion());

    	menuitemAddDBConnection = new JMenuItem ();
    	menuitemAddDBConnection.setText (mainBase.getLanguageEntryPersonal ("MENU_ADD_DB_CONNECTION"));
    	menuitemAddDBConnection.addActionListener(new ActionListener()
        {
    	    public void actionPerformed(ActionEvent evt)
            {
    	    	menuitemAddDBConnectionPerformed (evt);
    	    }
    	});
    	// This item goes into the Configuration menu, not the File menu, so the removeAll in
    	// rebuildSocketMenu leaves it in place.
    	getMenuConfiguration().add (menuitemAddDBConnection);

        ImageIcon img = getMainBase().createImageIcon ("/at/telbelor/ssttool/icons/SSTTool.gif");
        setIconImage(img.getImage());

        // Fills the File menu with the connection submenu, Server, Client and Exit.
        rebuildSocketMenu();

        getMenuFile().setText (mainBase.getLanguageEntryPersonal ("MENU_SOCKET"));
        char[] mnemonics = mainBase.getLanguageEntryPersonal ("MENU_SOCKET_MNEMONIC").toCharArray ();
        // The mnemonic is the first character of the localized mnemonic entry.
        getMenuFile().setMnemonic (mnemonics[0]);


	    // A fixed-width font keeps columns of output text aligned.
	    getOutputWindow().setFont(new Font("Courier", Font.PLAIN , 16));

    }


    private void loadConfig(ActionEvent aEvent)
    {
        final String PRETEXT = "SSTToolGUI.loadConfig";
        getMainBase().debug ("Loading config for <" + aEvent.getActionCommand() + ">", PRETEXT);
        // The action command holds the connection name set in rebuildSocketMenu, so it serves
        // directly as the lookup key.
        selectedConnection = dbConnections.getDBProperties (aEvent.getActionCommand());
        getMainBase().debug ("DBName <" + selectedConnection.getDBName() + "> is of dbType <" + selectedConnection.getDBType() + ">", PRETEXT);
        getMainBase().debug ("Parameter server is <" + selectedConnection.getDBPropertyValue ("server") + ">", PRETEXT);
        getMainBase().debug ("Parameter ServerWatchdog is <" + selectedConnection.getGlobalPropertyValue("ServerWatchdog") + ">", PRETEXT);
    }



    public void rebuildSocketMenu()
    {
        final String PRETEXT = "SSTToolGUI.rebuildSocketMenu";
        // Re-reads the ini file on every call, so connections added since the last rebuild appear
        // in the menu.
        dbConnections = new DBConnections (mainBase);
        dbConnections.readDBConnectionsFromIniFile();
        ArrayList alDBConnections = dbConnections.getDBConnections();

        // Clearing the whole File menu first keeps repeated rebuilds from adding duplicate items.
        getMenuFile().removeAll();
        if (alDBConnections.size() > 0)
        {
            mainBase.debug ("We have connections", PRETEXT);
            menuConfiguration = new JMenu ();
            menuConfiguration.setText (mainBase.getLanguageEntryPersonal ("MENU_CONFIGS"));
            getMenuFile().add (menuConfiguration);
            menuItemRadioConfigurations = new JRadioButtonMenuItem[alDBConnections.size()];

            // Elements are cast to String below, so they sort in String natural order; for example
            // "b", "A", "a" become "A", "a", "b".
            Collections.sort (alDBConnections);
            // The button group allows at most one connection to be selected at a time.
            ButtonGroup group = new ButtonGroup();
            for (int i = 0; i < alDBConnections.size(); i++)
            {
                menuItemRadioConfigurations[i] = new JRadioButtonMenuItem();
                menuItemRadioConfigurations[i].setText ((String)alDBConnections.get(i));
                group.add (menuItemRadioConfigurations[i]);
                // The action command equals the shown name and is what loadConfig uses to fetch
                // the DBProperties.
                menuItemRadioConfigurations[i].setActionCommand ((String)alDBConnections.get(i));

                menuItemRadioConfigurations[i].addActionListener(new ActionListener()
                {
                    public void actionPerformed(ActionEvent evt)
                    {
                        loadConfig (evt);
                    }
                });

                menuConfiguration.add (menuItemRadioConfigurations[i]);
            }

            // Separates the connection submenu from the Server and Client items; it is added only
            // when connections exist.
            getMenuFile().add (getFileSeparator2());

        }

        // New Server and Client items with fresh listeners are built on each rebuild, because
        // removeAll discarded the old ones.
        menuitemServer = new JMenuItem ();
        menuitemServer.setText (mainBase.getLanguageEntryPersonal ("MENU_SERVER"));
        menuitemServer.addActionListener (new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                menuitemServerPerformed (evt);
            }
        });

        menuitemClient = new JMenuItem ();
        menuitemClient.setText (mainBase.getLanguageEntryPersonal ("MENU_CLIENT"));
        menuitemClient.addActionListener (new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                menuitemClientPerformed (evt);
            }
        });


        getMenuFile().add (menuitemServer);
        getMenuFile().add (menuitemClient);
        getMenuFile().add (getFileSeparator());
        getMenuFile().add (getMenuItemFileExit());
    }


    public MainBase getMainBase()
    {
    	// Lazily creates the tool's own base object if none has been set yet.
    	if (mainBase == null)
    	{
    		mainBase = new SSTToolMainBase();
    	}

    	return (mainBase);
    }


    private void menuitemServerPerformed (ActionEvent evt)
    {
        final String PREOUTTEXT = "menuitemServerPerformed";

        // Frames are tracked by class name, so at most one server frame is opened through this
        // item at a time.
        if (!getMainBase().isShowingFrame (ServerFrame.class.getName()))
        {
            try
            {
                // The frame is created with this window, shown, then registered with the main
                // base; if a PropertyVetoException is thrown, it is logged and the remaining steps
                // are skipped.
                frameServer = new ServerFrame (this);
                frameServer.setVisible(true);
                getMainBase().addFrame (frameServer, false);
                addOutputTextDetailed (PREOUTTEXT + " created the internal Frame <" + ServerFrame.class.getName() + ">");
                getMainBase().debug (PREOUTTEXT + " created the internal Frame <" + ServerFrame.class.getName() + ">");
            }
            catch (PropertyVetoException ex)
            {
                getMainBase().getLogFile().err2File (ex, PREOUTTEXT);
            }
        }
        else
        {
            // When a server frame is already showing, the click only writes a note to the output
            // window and the debug log.
            addOutputTextDetailed (PREOUTTEXT + " internal frame <" + ServerFrame.class.getName() + "> already opened");
            getMainBase().debug (PREOUTTEXT + " internal frame <" + ServerFrame.class.getName() + "> already opened");
        }
    }

    private void menuitemClientPerformed (ActionEvent evt)
    {
        final String PREOUTTEXT = "menuitemClientPerformed";
        // Uses the same one-frame-per-class check and creation order as the Server item, applied
        // to the client frame.
        if (!getMainBase().isShowingFrame (ClientFrame.class.getName()))
        {
            try
            {
                frameClient = new ClientFrame (this);
                frameClient.setVisible(true);
                getMainBase().addFrame (frameClient, false);
                addOutputTextDetailed (PREOUTTEXT + " created the internal Frame <" + ClientFrame.class.getName() + ">");
                getMainBase().debug (PREOUTTEXT + " created the internal Frame <" + ClientFrame.class.getName() + ">");
            }
            catch (PropertyVetoException ex)
            {
                getMainBase().getLogFile().err2File (ex, PREOUTTEXT);
            }
        }

        else
        {
            addOutputTextDetailed (PREOUTTEXT + " internal frame <" + ClientFrame.class.getName() + "> already opened");
            getMainBase().debug (PREOUTTEXT + " internal frame <" + ClientFrame.class.getName() + "> already opened");
        }

    }

    private void menuitemAddDBConnectionPerformed (ActionEvent evt)
    {
        final String PREOUTTEXT = "menuitemAddDBConnectionPerformed";
        getMainBase().debug ("Add DB Connection clicked", PREOUTTEXT);
        // A fresh dialog is created on each click, with this window as its owner.
        addDBConnection = new DialogAddDBConnection (this, true, "COA");
        addDBConnection.setVisible (true);
    }

    private JSeparator getFileSeparator()
    {
        // Created once and then reused, so each rebuild re-adds the same separator object after
        // removeAll.
        if (menuItemFileSeparator == null)
        {
            menuItemFileSeparator = new JSeparator();
        }
        return (menuItemFileSeparator);
    }

    private JSeparator getFileSeparator2()
    {
        // Kept separate from the first separator because a component can sit in only one place in
        // a menu, and both are in the File menu together.
        if (menuItemFileSeparator2 == null)
        {
            menuItemFileSeparator2 = new JSeparator();
        }
        return (menuItemFileSeparator2);
    }


}
