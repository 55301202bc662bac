/*
 * Calls a player makes on its scene engine: start on loaded archives, pause, stop, and forward
 * events and messages.
 */
import java.awt.Event;
import java.net.URL;
import java.util.Vector;

public interface NGInterface {
	void start (Vector preloadedDataVector, int width, int height, URL rurl, WFPlayer player, boolean asThread);
	void stop ();
	void p (boolean paused);
	void he (Event evt);
	void send (String obj, String msg);
}
