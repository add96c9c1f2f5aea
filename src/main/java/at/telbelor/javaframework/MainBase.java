package at.telbelor.javaframework;

import at.telbelor.javaframework.utils.ConfigFile;
import at.telbelor.javaframework.utils.LogFile;
import at.telbelor.javaframework.utils.TimeUtils;

import java.beans.PropertyVetoException;
import java.io.File;
import java.io.IOException;
import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.JDesktopPane;
import javax.swing.JInternalFrame;

/**
 * Base class of an application of the framework. It holds the version, the log
 * file, the config file (ini file) and the desktop of the internal frames. The
 * application fills the abstract hooks.
 */
public abstract class MainBase
{
    /**
     * The revision of this framework, checked against
     * {@link #getMinFrameworkRevision() getMinFrameworkRevision}.
     */
    public static final int FRAMEWORK_REVISION = 382;

    private static final String LAST_UPDATE_REMINDER = "LastUpdateReminder";

    private int appVersion = 0;
    private int appSubVersion = 0;
    private int appRevision = 0;
    private LogFile logFile = null;
    private ConfigFile configFile = null;
    private JDesktopPane desktop = null;

    /**
     * Sets the version, opens the log file and the ini file in
     * {@link #getJavaFullBaseDir() getJavaFullBaseDir} and checks the revision
     * of the framework.
     */
    protected void initialize()
    {
        String PRETEXT = "MainBase.initialize";

        setMyAppVersion();
        logFile = new LogFile(new File(getJavaFullBaseDir(), getApplicationName() + ".log"));
        configFile = new ConfigFile(this, new File(getJavaFullBaseDir(), getApplicationName() + ".ini"));
        debug("Starting " + getApplicationName() + " " + getProductVersion(), PRETEXT);
        if (FRAMEWORK_REVISION < getMinFrameworkRevision())
        {
            err(new IllegalStateException("Framework revision " + FRAMEWORK_REVISION
                + " is below the needed revision " + getMinFrameworkRevision()), PRETEXT);
        }
    }

    /**
     * Writes a time-stamped line "[pretext] text" to the log file.
     *
     * @param text the text
     * @param pretext the label of the caller
     */
    public void debug(String text, String pretext)
    {
        getLogFile().log2File("[" + pretext + "] " + text);
    }

    /**
     * Writes a time-stamped line to the log file.
     *
     * @param text the text
     */
    public void debug(String text)
    {
        getLogFile().log2File(text);
    }

    /**
     * Logs an exception with the label of the caller.
     *
     * @param ex the exception
     * @param pretext the label of the caller
     */
    public void err(Exception ex, String pretext)
    {
        getLogFile().err2File(ex, pretext);
    }

    /**
     * @param appVersion the major version of the application
     */
    public void setAppVersion(int appVersion)
    {
        this.appVersion = appVersion;
    }

    /**
     * @param appSubVersion the minor version of the application
     */
    public void setAppSubVersion(int appSubVersion)
    {
        this.appSubVersion = appSubVersion;
    }

    /**
     * @param appRevision the revision of the application
     */
    public void setAppRevision(int appRevision)
    {
        this.appRevision = appRevision;
    }

    /**
     * @return the version as version.subversion.revision, e.g. 1.3.384
     */
    public String getProductVersion()
    {
        return appVersion + "." + appSubVersion + "." + appRevision;
    }

    /**
     * Loads an image from the class path.
     *
     * @param path the resource path, e.g. /at/telbelor/ssttool/icons/SSTTool.gif
     * @return the image, or null when the resource is missing
     */
    public ImageIcon createImageIcon(String path)
    {
        URL url = getClass().getResource(path);
        if (url == null)
        {
            debug("Couldn't find file <" + path + ">", "MainBase.createImageIcon");
            return null;
        }
        return new ImageIcon(url);
    }

    /**
     * @return the log file of the application
     */
    public LogFile getLogFile()
    {
        return logFile;
    }

    /**
     * @return the config file (ini file) of the application
     */
    public ConfigFile getConfigFile()
    {
        return configFile;
    }

    /**
     * @return the folder in which an update puts its files
     */
    public String getUpdateDirectory()
    {
        return getJavaFullBaseDir() + File.separator + "update";
    }

    /**
     * @return the folder the application is started in
     */
    public String getJavaFullBaseDir()
    {
        return System.getProperty("user.dir");
    }

    /**
     * @return how many backups of a replaced file are kept
     */
    public int getmaxArchives()
    {
        return 5;
    }

    /**
     * @param desktop the desktop that holds the internal frames
     */
    public void setDesktop(JDesktopPane desktop)
    {
        this.desktop = desktop;
    }

    /**
     * @param className the class name of an internal frame
     * @return true when a frame of this class is on the desktop
     */
    public boolean isShowingFrame(String className)
    {
        for (JInternalFrame frame : desktop.getAllFrames())
        {
            if (frame.getClass().getName().equals(className))
            {
                return true;
            }
        }
        return false;
    }

    /**
     * Puts an internal frame on the desktop.
     *
     * @param frame the internal frame
     * @param maximum true to show it maximized
     * @throws PropertyVetoException when the frame refuses the size
     */
    public void addFrame(JInternalFrame frame, boolean maximum)
        throws PropertyVetoException
    {
        desktop.add(frame);
        frame.toFront();
        frame.setMaximum(maximum);
    }

    /**
     * Tells when the update reminder is due: the last reminder, stored in the
     * ini section of the application, is missing or
     * {@link #getDays4NextUpdate() getDays4NextUpdate} days old. A due
     * reminder stores the time of now.
     *
     * @return the reminder text, or null when none is due
     */
    public String getUpdateReminder()
    {
        String last = getConfigFile().getConfigFileValue(getApplicationName(), LAST_UPDATE_REMINDER);
        long now = TimeUtils.getActualTime();
        if (last != null && now - Long.parseLong(last) < getDays4NextUpdate() * 86400000L)
        {
            return null;
        }
        getConfigFile().setConfigFileValue(getApplicationName(), LAST_UPDATE_REMINDER, String.valueOf(now));
        try
        {
            getConfigFile().storeConfigFile();
        }
        catch (IOException ex)
        {
            err(ex, "MainBase.getUpdateReminder");
        }
        return "Please look for a new version of " + getApplicationName() + " at <" + getUpdateUrl() + ">";
    }

    /**
     * Sets the version with setAppVersion, setAppSubVersion and setAppRevision.
     */
    protected abstract void setMyAppVersion();

    /**
     * @return the name of the application
     */
    public abstract String getApplicationName();

    /**
     * @param key the key of a text in the language bundle of the application
     * @return the text
     */
    public abstract String getLanguageEntryPersonal(String key);

    /**
     * @return the minimum revision of the framework the application needs
     */
    public abstract int getMinFrameworkRevision();

    /**
     * @return the logo of the about box
     */
    public abstract ImageIcon getAboutLogo();

    /**
     * @return the description in the about box
     */
    public abstract String getAboutDescription();

    /**
     * @return the icon of the main window
     */
    public abstract ImageIcon getApplicationLogo();

    /**
     * @return the homepage of the application
     */
    public abstract String getHomepageUrl();

    /**
     * @return the support address of the application
     */
    public abstract String getSupportEmail();

    /**
     * @return where a new version can be found
     */
    protected abstract String getUpdateUrl();

    /**
     * @return the days between two update reminders
     */
    public abstract int getDays4NextUpdate();

    /**
     * Copies the files of an update from the update folder to their places.
     */
    public abstract void copyFiles();
}
