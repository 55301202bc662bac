/*
 * Stand-in for the web browser, which no longer runs applets. It shows the applet in a window
 * sized from its width and height parameters, hands it the page's parameters (name=value
 * arguments), the page folder as document and code base, and an applet context whose
 * showDocument and showStatus print what they are given. Closing the window stops and
 * destroys the applet.
 *   java -cp target/classes stubs/AppletHost.java PAGE_FOLDER width=W height=H [name=value ...]
 */
import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.applet.AudioClip;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Image;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;

public class AppletHost implements AppletStub, AppletContext {
	private URL base;
	private Hashtable par = new Hashtable ();
	private Applet applet;
	public Frame frame = new Frame ("AppletHost");

public AppletHost (Applet applet, String[] args) throws Exception
{
	this.applet = applet;
	base = new File (args[0]).getAbsoluteFile ().toURI ().toURL ();
	for (int i = 1; i < args.length; i++) {
		int eq = args[i].indexOf ('=');
		par.put (args[i].substring (0, eq), args[i].substring (eq + 1));
	}
	applet.setStub (this);
	applet.setPreferredSize (new Dimension (Integer.parseInt (getParameter ("width")), Integer.parseInt (getParameter ("height"))));
	frame.add (applet);
	frame.addWindowListener (new WindowAdapter () {
		public void windowClosing (WindowEvent e) { close (); }
	});
	frame.pack ();
	frame.setVisible (true);
	applet.requestFocus ();
}

public void close ()
{
	applet.stop ();
	applet.destroy ();
	frame.dispose ();
}

public static void main (String[] args) throws Exception
{
	Applet applet = new WFPlayer ();
	new AppletHost (applet, args);
	applet.init ();
	applet.start ();
}

public boolean isActive () { return true; }
public URL getDocumentBase () { return base; }
public URL getCodeBase () { return base; }
public String getParameter (String name) { return (String)par.get (name); }
public AppletContext getAppletContext () { return this; }
public void appletResize (int width, int height) {}

public AudioClip getAudioClip (URL url) { return null; }
public Image getImage (URL url) { return null; }
public Applet getApplet (String name) { return null; }
public Enumeration getApplets () { return null; }
public void showDocument (URL url) { showDocument (url, "_self"); }
public void showDocument (URL url, String target) { System.out.println ("showDocument " + url + " " + target); }
public void showStatus (String status) { System.out.println ("status: " + status); }
public void setStream (String key, InputStream stream) {}
public InputStream getStream (String key) { return null; }
public Iterator getStreamKeys () { return null; }
}
