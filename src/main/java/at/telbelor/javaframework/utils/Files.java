package at.telbelor.javaframework.utils;

import at.telbelor.javaframework.MainBase;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.file.StandardCopyOption;

/**
 * File helpers.
 */
public final class Files
{
    private Files()
    {
    }

    /**
     * Copies a file into a folder, which is made when missing. A file of the
     * same name already there is kept as backup name.1; older backups move up
     * to name.2 and so on, and only maxArchives of them are kept.
     *
     * @param mainBase for the log
     * @param sourceFile the file to copy
     * @param targetDir the folder to copy it into
     * @param maxArchives how many backups are kept at the most
     * @throws IOException when the source is missing or the copy fails
     */
    public static void copyFileWithBackup(MainBase mainBase, String sourceFile, String targetDir, int maxArchives)
        throws IOException
    {
        String PRETEXT = "Files.copyFileWithBackup";
        File source = new File(sourceFile);
        if (!source.isFile())
        {
            throw new FileNotFoundException("Source file <" + sourceFile + "> is missing");
        }
        File dir = new File(targetDir);
        dir.mkdirs();
        File target = new File(dir, source.getName());
        if (target.exists())
        {
            new File(dir, source.getName() + "." + maxArchives).delete();
            for (int i = maxArchives - 1; i > 0; i--)
            {
                new File(dir, source.getName() + "." + i).renameTo(new File(dir, source.getName() + "." + (i + 1)));
            }
            if (maxArchives > 0)
            {
                target.renameTo(new File(dir, source.getName() + ".1"));
                mainBase.debug("Kept <" + target + "> as backup", PRETEXT);
            }
        }
        java.nio.file.Files.copy(source.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
        mainBase.debug("Copied <" + source + "> to <" + target + ">", PRETEXT);
    }
}
