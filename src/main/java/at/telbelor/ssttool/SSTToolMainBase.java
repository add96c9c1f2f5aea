package at.telbelor.ssttool;

import at.telbelor.interfaces.IGDataAdapter;
import at.telbelor.javaframework.MainBase;
import at.telbelor.javaframework.utils.Files;

import java.io.File;
import java.io.IOException;
import java.util.ResourceBundle;

import javax.swing.ImageIcon;

/**
 * This is the main class of the SSTTool. This class implements the methods
 * for the {@link at.telbelor.javaframework.MainBase} class and an additional
 * method which is used for testing purposes.
 *
 * The method {@link #doSomeTesting() doSomeTesting} of this class is used for
 * testing.
 *
 */
public class SSTToolMainBase extends MainBase
{
    /**
     * This stays null until setDataAdapter is called, so getDataAdapter returns null before then.
     */
    private IGDataAdapter dataAdapter = null;

    public SSTToolMainBase()
    {
        initialize();
        debug("This is constructor SSTToolMainBase", "SSTToolMainBase");
    }

    /**
     * Here you set the application version.
     *
     */
    protected void setMyAppVersion()
    {
        // This gives version 1.3, revision 384. It is the application's own revision, separate
        // from the framework revision 382 required below.
        setAppVersion(1);
        setAppSubVersion(3);
        setAppRevision(384);
    }

    /**
     * The method {@link #doSomeTesting() doSomeTesting} of this class is used for
     * testing.
     *
     */
    public void doSomeTesting()
    {
        // Only Start and Finished are logged, so anything placed between the two debug calls is
        // bracketed by them in the log.
        String PRETEXT = "SSTToolMainBase.doSomeTesting";

        debug("Start", PRETEXT);

        debug("Finished", PRETEXT);
    }

    public IGDataAdapter getDataAdapter() {
        return dataAdapter;
    }

    public void setDataAdapter(IGDataAdapter dataAdapter) {
        this.dataAdapter = dataAdapter;
    }
    /**
     * Overwritten {@link at.telbelor.javaframework.MainBase#getApplicationName() getApplicationName} method.
     *
     * @return the name of this application
     */
    @Override
    public String getApplicationName()
    {
        return "SSTTool";
    }

    /**
     * Returns the minimum revision of the framework needed by this application.
     *
     * @return the minimum framework revision
     */
    public int getMinFrameworkRevision()
    {
        return 382;
    }
     protected String getUpdateUrl() {
        return "http://software.example/ssttool/download/";
    }
    /**
     * Overwritten {@link at.telbelor.javaframework.MainBase#getAboutLogo() getAboutLogo} method.
     *
     * @return the logo shown in the about dialog
     */
    public ImageIcon getAboutLogo()
    {
        return createImageIcon("/at/telbelor/ssttool/images/SSTTool.png");
    }
/**
     * Returns the LanguageEntry of this Application
     *
     * @param key that define a LanguageEntry.
     *
     * @return LanguageEntry
     */
    @Override
    public String getLanguageEntryPersonal(String key)
    {
        // Errors from this method are logged under the label MainBase.getLanguageEntry, not this
        // class's name.
        String PREOUTTEXT = "MainBase.getLanguageEntry";

        String retVal = null;

        try
        {
            // ResourceBundle throws MissingResourceException when the bundle or the key is
            // missing. Both cases are caught below, and the bundle is chosen for the default
            // locale.
            retVal = ResourceBundle.getBundle("at/telbelor/ssttool/bundles/Language").getString(key);
        }
        catch (Exception ex)
        {
            err(ex, PREOUTTEXT);
            // This method never returns null. A missing key gives a placeholder, e.g. key
            // INFO_SSTTOOL yields "<INFO_SSTTOOL> is _NOT_DEFINIED_".
            retVal = "<" + key + "> is _NOT_DEFINIED_";
        }

        return retVal;
    }
    /**
     * Overwritten {@link at.telbelor.javaframework.MainBase#getAboutDescription() getAboutDescription} method.
     *
     * @return the description of this application
     */
    public String getAboutDescription()
    {
        // The text comes from bundle key INFO_SSTTOOL, or the placeholder if that key is missing.
        return getLanguageEntryPersonal("INFO_SSTTOOL");
    }

    /**
     * Overwritten {@link at.telbelor.javaframework.MainBase#getApplicationLogo() getApplicationLogo} method.
     *
     * @return the logo of this application
     */
    public ImageIcon getApplicationLogo()
    {
        return createImageIcon("/at/telbelor/ssttool/icons/SSTTool.gif");
    }

    /**
     * Overwritten {@link at.telbelor.javaframework.MainBase#getHomepageUrl() getHomepageUrl} method.
     *
     * @return URL of the homepage of this application
     */
    public String getHomepageUrl()
    {
        return "http://software.example/ssttool/";
    }

    /**
     * Overwritten {@link at.telbelor.javaframework.MainBase#getSupportEmail() getSupportEmail} method.
     *
     * @return support eMail address
     */
    public String getSupportEmail()
    {
        return "support@software.example";
    }
/**
     * Copies the needed files from the update directory
     * ({@link at.telbelor.javaframework.MainBase#getUpdateDirectory() getUpdateDirectory})
     * to the java path. Every file is copied with a backup, keeping at most
     * getmaxArchives() archive files. A failed copy is logged and the
     * remaining files are still copied.
     */
    public void copyFiles()
    {
        String PRETEXT = "SSTToolMainBase.copyFiles";

        String source = null;
        String target = null;

        // The application jar goes into a folder named after getApplicationName(), e.g.
        // <update>/lib/SSTTool.jar goes to <javaBase>/SSTTool.
        source = getUpdateDirectory() + File.separator + "lib" + File.separator + "SSTTool.jar";
        target = getJavaFullBaseDir() + File.separator + getApplicationName();

        debug("Copy <" + source + "> to <" + target + ">", PRETEXT);

        try
        {
            // Each copy has its own try block, so an IOException is only logged and the next file
            // is still tried. An unchecked exception is not caught and skips the remaining copies.
            Files.copyFileWithBackup(this, source, target, getmaxArchives());
        }
        catch(IOException ex)
        {
            getLogFile().log2File(ex);
        }

        source = getUpdateDirectory() + File.separator + "lib" + File.separator + "JavaHelp.jar";
        target = getJavaFullBaseDir() + File.separator + getApplicationName();

        debug("Copy <" + source + "> to <" + target + ">", PRETEXT);

        try
        {
            Files.copyFileWithBackup(this, source, target, getmaxArchives());
        }
        catch(IOException ex)
        {
            getLogFile().log2File(ex);
        }

        // Library jars come from the nested lib/lib folder and go to the flat lib folder under the
        // Java base directory.
        source = getUpdateDirectory() + File.separator + "lib" + File.separator + "lib" + File.separator + "ini4j-0.5.1.jar";
        target = getJavaFullBaseDir() + File.separator + "lib";

        debug("Copy <" + source + "> to <" + target + ">", PRETEXT);

        try
        {
            Files.copyFileWithBackup(this, source, target, getmaxArchives());
        }
        catch(IOException ex)
        {
            getLogFile().log2File(ex);
        }

        source = getUpdateDirectory() + File.separator + "lib" + File.separator + "lib" + File.separator + "jh.jar";
        target = getJavaFullBaseDir() + File.separator + "lib";

        debug("Copy <" + source + "> to <" + target + ">", PRETEXT);

        try
        {
            Files.copyFileWithBackup(this, source, target, getmaxArchives());
        }
        catch(IOException ex)
        {
            getLogFile().log2File(ex);
        }

        source = getUpdateDirectory() + File.separator + "lib" + File.separator + "lib" + File.separator + "mysql-connector-java-3.1.12-bin.jar";
        target = getJavaFullBaseDir() + File.separator + "lib";

        debug("Copy <" + source + "> to <" + target + ">", PRETEXT);

        try
        {
            Files.copyFileWithBackup(this, source, target, getmaxArchives());
        }
        catch(IOException ex)
        {
            getLogFile().log2File(ex);
        }

        source = getUpdateDirectory() + File.separator + "lib" + File.separator + "lib" + File.separator + "ojdbc14.jar";
        target = getJavaFullBaseDir() + File.separator + "lib";

        debug("Copy <" + source + "> to <" + target + ">", PRETEXT);

        try
        {
            Files.copyFileWithBackup(this, source, target, getmaxArchives());
        }
        catch(IOException ex)
        {
            getLogFile().log2File(ex);
        }

        source = getUpdateDirectory() + File.separator + "lib" + File.separator + "lib" + File.separator + "dataadapter.jar";
        // dataadapter.jar goes one level deeper than the other libraries, into lib/vendor.example.
        target = getJavaFullBaseDir() + File.separator + "lib" + File.separator + "vendor.example";

        debug("Copy <" + source + "> to <" + target + ">", PRETEXT);

        try
        {
            Files.copyFileWithBackup(this, source, target, getmaxArchives());
        }
        catch(IOException ex)
        {
            getLogFile().log2File(ex);
        }
    }
    /**
     * This is the interval in days for the next update check.
     *
     */
    public int getDays4NextUpdate()
    {
        // Update checks are spaced 14 days apart.
        return 14;
    }
}
