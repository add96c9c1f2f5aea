package at.telbelor.javaframework.utils;

import at.telbelor.javaframework.MainBase;

import java.io.File;
import java.io.IOException;

import org.ini4j.Ini;

/**
 * The config file (ini file) of an application. An empty one is created when
 * it is missing.
 */
public class ConfigFile
{
    private Ini iniFile = null;

    /**
     * Opens the ini file, creating an empty one when it is missing.
     *
     * @param mainBase for the log
     * @param file the ini file
     */
    public ConfigFile(MainBase mainBase, File file)
    {
        iniFile = new Ini();
        iniFile.setFile(file);
        try
        {
            file.createNewFile();
            iniFile.load();
        }
        catch (IOException ex)
        {
            mainBase.err(ex, "ConfigFile");
        }
    }

    /**
     * @return the ini file
     */
    public Ini getIniFile()
    {
        return iniFile;
    }

    /**
     * @param section the section
     * @param key the key
     * @return the value, or null when there is none
     */
    public String getConfigFileValue(String section, String key)
    {
        return iniFile.get(section, key);
    }

    /**
     * Sets a value; the section is made when missing. storeConfigFile writes it.
     *
     * @param section the section
     * @param key the key
     * @param value the value
     */
    public void setConfigFileValue(String section, String key, String value)
    {
        iniFile.put(section, key, value);
    }

    /**
     * Writes the ini file.
     *
     * @throws IOException when it can't be written
     */
    public void storeConfigFile()
        throws IOException
    {
        iniFile.store();
    }
}
