package at.telbelor.javaframework.gui.base;

import at.telbelor.javaframework.MainBase;
import at.telbelor.javaframework.gui.MainGUI;

import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JDialog;

/**
 * Base of the dialogs of an application.
 */
public class BaseJDialog extends JDialog
{
    /**
     * The main window.
     */
    protected MainGUI mainGui;

    /**
     * The main base of the application.
     */
    protected MainBase mainBase;

    /**
     * @param parent the main window, a MainGUI
     * @param modal true for a modal dialog
     * @param dialogSize the size code of the dialog; this framework sizes the dialog by its layout
     */
    public BaseJDialog(Frame parent, boolean modal, String dialogSize)
    {
        super(parent, modal);
        mainGui = (MainGUI) parent;
        mainBase = mainGui.getMainBase();
        addWindowListener(new WindowAdapter()
        {
            @Override
            public void windowClosing(WindowEvent evt)
            {
                formWindowClosing(evt);
            }
        });
    }

    /**
     * Centres the dialog on the main window.
     */
    public void alignDialog()
    {
        setLocationRelativeTo(mainGui);
    }

    /**
     * Called when the window is closing; closes it.
     *
     * @param evt the event
     */
    protected void formWindowClosing(WindowEvent evt)
    {
        dispose();
    }
}
