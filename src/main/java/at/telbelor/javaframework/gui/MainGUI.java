package at.telbelor.javaframework.gui;

import at.telbelor.javaframework.MainBase;
import at.telbelor.javaframework.utils.TimeUtils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JDesktopPane;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;
import javax.swing.text.DefaultCaret;

/**
 * The main window of an application: a desktop for the internal frames above
 * an output window, with the menus File, Configuration and Help.
 */
public abstract class MainGUI extends JFrame
{
    /**
     * The main base of the application.
     */
    protected MainBase mainBase;

    private final JMenu menuFile = new JMenu("File");
    private final JMenu menuConfiguration = new JMenu("Configuration");
    private final JMenuItem menuHelpMe = new JMenuItem("Help");
    private final JMenuItem menuItemFileExit = new JMenuItem("Exit");
    private final JTextArea outputWindow = new JTextArea();

    /**
     * Builds the main window.
     *
     * @param args the command line arguments
     */
    public MainGUI(String[] args)
    {
        mainBase = getMainBase();
        JDesktopPane desktop = new JDesktopPane();
        mainBase.setDesktop(desktop);
        outputWindow.setEditable(false);
        // threads append to it too, so the caret follows every append
        ((DefaultCaret) outputWindow.getCaret()).setUpdatePolicy(DefaultCaret.ALWAYS_UPDATE);
        JSplitPane split = new JSplitPane(JSplitPane.VERTICAL_SPLIT, desktop, new JScrollPane(outputWindow));
        split.setResizeWeight(0.75);
        getContentPane().add(split);

        menuItemFileExit.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                System.exit(0);
            }
        });
        menuFile.add(menuItemFileExit);

        JMenuItem menuItemAbout = new JMenuItem("About");
        menuItemAbout.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                JOptionPane.showMessageDialog(MainGUI.this,
                    mainBase.getApplicationName() + " " + mainBase.getProductVersion() + "\n"
                        + mainBase.getAboutDescription() + "\n" + mainBase.getHomepageUrl() + "\n"
                        + mainBase.getSupportEmail(),
                    "About " + mainBase.getApplicationName(), JOptionPane.INFORMATION_MESSAGE,
                    mainBase.getAboutLogo());
            }
        });
        JMenuItem menuItemUpdate = new JMenuItem("Update");
        menuItemUpdate.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                addOutputTextDetailed("Update: copying the files of <" + mainBase.getUpdateDirectory() + ">");
                mainBase.copyFiles();
                addOutputTextDetailed("Update finished, see <" + mainBase.getApplicationName() + ".log>");
            }
        });
        JMenu menuHelp = new JMenu("Help");
        menuHelp.add(menuHelpMe);
        menuHelp.add(menuItemAbout);
        menuHelp.add(menuItemUpdate);

        JMenuBar menuBar = new JMenuBar();
        menuBar.add(menuFile);
        menuBar.add(menuConfiguration);
        menuBar.add(menuHelp);
        setJMenuBar(menuBar);

        ImageIcon logo = mainBase.getApplicationLogo();
        if (logo != null)
        {
            setIconImage(logo.getImage());
        }
        setDefaultCloseOperation(EXIT_ON_CLOSE);
        setSize(1000, 750);

        String reminder = mainBase.getUpdateReminder();
        if (reminder != null)
        {
            addOutputTextDetailed(reminder);
        }
    }

    /**
     * @return the main base of the application
     */
    public abstract MainBase getMainBase();

    /**
     * @return the File menu
     */
    public JMenu getMenuFile()
    {
        return menuFile;
    }

    /**
     * @return the Configuration menu
     */
    public JMenu getMenuConfiguration()
    {
        return menuConfiguration;
    }

    /**
     * @return the Help item of the Help menu
     */
    public JMenuItem getMenuHelpMe()
    {
        return menuHelpMe;
    }

    /**
     * @return the Exit item of the File menu, which ends the program
     */
    public JMenuItem getMenuItemFileExit()
    {
        return menuItemFileExit;
    }

    /**
     * @return the output window
     */
    public JTextArea getOutputWindow()
    {
        return outputWindow;
    }

    /**
     * Appends a line to the output window.
     *
     * @param text the line
     */
    public void addOutputText(String text)
    {
        outputWindow.append(text + "\n");
    }

    /**
     * Appends a time-stamped line to the output window.
     *
     * @param text the line
     */
    public void addOutputTextDetailed(String text)
    {
        addOutputText(TimeUtils.getActualTimeString("yyyy:MM:dd HH:mm:ss") + " " + text);
    }
}
