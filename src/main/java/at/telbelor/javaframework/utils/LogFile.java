package at.telbelor.javaframework.utils;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * The log file of an application: each entry is a time-stamped line appended to
 * the file.
 */
public class LogFile
{
    private final File file;

    /**
     * @param file the log file; it is created by the first entry
     */
    public LogFile(File file)
    {
        this.file = file;
    }

    /**
     * Appends a time-stamped line.
     *
     * @param text the text of the line
     */
    public synchronized void log2File(String text)
    {
        try (PrintWriter out = new PrintWriter(new FileWriter(file, true)))
        {
            out.println(TimeUtils.getActualTimeString("yyyy-MM-dd HH:mm:ss.SSS") + " " + text);
        }
        catch (IOException ex)
        {
            ex.printStackTrace(System.err);
        }
    }

    /**
     * Appends an exception with its stack trace.
     *
     * @param ex the exception
     */
    public void log2File(Exception ex)
    {
        err2File(ex, "Exception");
    }

    /**
     * Appends an exception with its stack trace, labelled with the caller.
     *
     * @param ex the exception
     * @param pretext the label of the caller
     */
    public void err2File(Exception ex, String pretext)
    {
        StringWriter trace = new StringWriter();
        ex.printStackTrace(new PrintWriter(trace));
        log2File("[" + pretext + "] ERROR " + trace);
    }
}
