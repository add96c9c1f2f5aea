/*
 * Sends a fixed watchdog text to the client of a ServerThread whenever that client has been quiet
 * for the configured interval. run first polls every ten seconds until the server thread reports
 * it is running. It then sends once at once and after that checks each second whether the planned
 * time has come. At that moment the server's last telegram time decides between sending and moving
 * the plan to one interval after that telegram.
 */
package at.telbelor.ssttool.threads;

import at.telbelor.javaframework.gui.MainGUI;
import at.telbelor.javaframework.utils.TimeUtils;
import at.telbelor.ssttool.gui.iframes.ServerFrame;

import java.io.IOException;

/**
 * WatchDog class for the SSTTool.
 */
public class WatchdogThread extends Thread {

	private final String ME = "WatchdogThread";

	private final String WATCHDOG = "Watchdog.";

	/**
	 * Milliseconds per second; multiplying the int time by this long yields a long, so large
	 * intervals cannot overflow int.
	 */
	private final long seconds = 1000;

	private MainGUI mainGUI = null;

	private final Object lock = new Object();

	private boolean isRunning = false;

	private boolean goOn = true;

	private String watchDogText = null;

	/**
	 * Appended as given after the watchdog text, with no cr/lf name translation.
	 */
	private String terminator = null; // e.g. \r

	private int time = 0; // the time in seconds

	/**
	 * Epoch milliseconds of the next planned send; zero means none was sent yet in this run, which
	 * triggers an immediate send.
	 */
	private long nextWatchdog = 0;

	private ServerThread serverThread = null;

	private ServerFrame serverFrame = null;

	/**
	 * @param time in seconds
	 */
	public void setWatchdogTime(int time) {
		this.time = time;
	}

	public void setTerminator(String terminator) {
		this.terminator = terminator;
	}

	public void setServerThread(ServerThread serverThread) {
		this.serverThread = serverThread;
	}

	public void setWatchdogText(String watchDogText) {
		this.watchDogText = watchDogText;
	}

	/**
	 * set the MainGUI for outputs
	 * 
	 * @param mainGUI
	 */
	public void setMainGUI(MainGUI mainGUI) {
		this.mainGUI = mainGUI;
	}

	public void setServerFrame(ServerFrame serverFrame) {
		this.serverFrame = serverFrame;
	}

	private boolean isGoOn() {
		synchronized (lock) {
			return goOn;
		}
	}

	private void doOutput(String outputText) {
		if (mainGUI == null) {
			System.out.println(ME + ": " + outputText);
		} else {
			mainGUI.addOutputText(outputText);
			mainGUI.getMainBase().debug(outputText, ME);
		}
		if (serverFrame != null){
			serverFrame.addServerOutput(outputText);
		}
	}

	private void doLog(Exception ex) {
		if (mainGUI == null) {
			ex.printStackTrace(System.err);
		} else {
			mainGUI.getMainBase().getLogFile().log2File(ex);
		}
	}

	private void doWatchdog() throws IOException {
		doOutput(WATCHDOG + "Doing Watchdog at    <" + TimeUtils.getActualTimeString("yyyy:MM:dd HH:mm:ss") + ">, next planned <" + TimeUtils.getDateAndTime(nextWatchdog, "yyyy:MM:dd HH:mm:ss") + ">");
		// getOutputStream4Client may first wait to accept a client if the server has no stream
		// yet, so this call can block the loop.
		serverThread.getOutputStream4Client().writeBytes(watchDogText + terminator);
		serverThread.getOutputStream4Client().flush();

	}

	@Override
	public void run() {
		doOutput(WATCHDOG + "Starting server at <" + TimeUtils.getActualTimeString("yyyy:MM:dd HH:mm:ss") + "> with time-seconds <" + time + ">");
		nextWatchdog = 0;
		goOn = true;
		long actualTime;
		long noticedTime;

		// serverThread must be set before start, since it is used here without a null check.
		while (isGoOn() && serverThread.isRunning() == false) {
			try {
				Thread.sleep(10000); // wait until the server is running
			} catch (InterruptedException ex) {
				Thread.currentThread().interrupt();
			}
		}

		while (isGoOn()) {
			if (nextWatchdog == 0) { // we start the first watchdog immediatly
				// we set the next watchdogtime in x milliseconds
				nextWatchdog = TimeUtils.getActualTime() + (time * seconds);
				try {
					doWatchdog();
				} catch (IOException ex) {
					doLog(ex);
				}
			} else {
				actualTime = TimeUtils.getActualTime();
				if (actualTime >= nextWatchdog) {
					noticedTime = serverThread.getNoticedTime();
					doOutput(WATCHDOG + "Got noticedTime at   <" + TimeUtils.getDateAndTime(noticedTime, "yyyy:MM:dd HH:mm:ss") + ">");
					// With time 30 and a plan at 30 s, a telegram at 20 s gives 50 s > 30 s, so
					// the plan moves to 50 s; at 50 s with no newer telegram 50 s <= 50 s holds,
					// the plan becomes 80 s and the text is sent.
					if (noticedTime + (time * seconds) <= actualTime) {
						try {
							// Advances from the planned time rather than from now, so a check that
							// runs up to a second late does not shift later sends.
							nextWatchdog += time * seconds;
							doWatchdog();
						} catch (IOException ex) {
							doLog(ex);
						}
					} else {
						nextWatchdog = noticedTime + (time * seconds);
						doOutput(WATCHDOG + "Watchdog resettet to <" + TimeUtils.getDateAndTime(nextWatchdog, "yyyy:MM:dd HH:mm:ss") + ">");
					}
				}
			}
			try {
				Thread.sleep(seconds); // each second
			} catch (InterruptedException ex) {
				Thread.currentThread().interrupt();
			}
		}
		isRunning = false;
		doOutput(WATCHDOG + "Finished server at " + TimeUtils.getActualTimeString("yyyy:MM:dd HH:mm:ss"));

	}

	/**
	 * Only clears the flag; run leaves after its current sleep, one second, or up to ten while it
	 * still waits for the server.
	 */
	public final void stopWatchdog() {
		synchronized (lock) {
			doOutput(WATCHDOG + "We are stopping now at " + TimeUtils.getActualTimeString("yyyy:MM:dd HH:mm:ss"));
			goOn = false;
		}
	}
}
