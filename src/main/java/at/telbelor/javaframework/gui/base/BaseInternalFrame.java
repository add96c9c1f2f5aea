package at.telbelor.javaframework.gui.base;

import at.telbelor.javaframework.MainBase;
import at.telbelor.javaframework.gui.MainGUI;

import java.awt.Frame;

import javax.swing.JInternalFrame;
import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;

/**
 * Base of the internal frames of an application: a closable frame on the
 * desktop of the main window.
 */
public class BaseInternalFrame extends JInternalFrame
{
    /**
     * The main window; set before the field initializers of a subclass run.
     */
    protected MainGUI mainGUI;

    /**
     * @param parent the main window, a MainGUI
     */
    public BaseInternalFrame(Frame parent)
    {
        mainGUI = (MainGUI) parent;
        setClosable(true);
        addInternalFrameListener(new InternalFrameAdapter()
        {
            @Override
            public void internalFrameClosing(InternalFrameEvent evt)
            {
                formInternalFrameClosing(evt);
            }
        });
    }

    /**
     * @return the main window
     */
    public Frame getFrame()
    {
        return mainGUI;
    }

    /**
     * @return the main base of the application
     */
    public MainBase getMainBase()
    {
        return mainGUI.getMainBase();
    }

    /**
     * Closes the frame.
     */
    public void closeMe()
    {
        dispose();
    }

    /**
     * Called when the frame is closing; closes it.
     *
     * @param evt the event
     */
    protected void formInternalFrameClosing(InternalFrameEvent evt)
    {
        closeMe();
    }
}
