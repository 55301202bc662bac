/*
 * Loads the archives named by the data parameter, starts an ng engine on them and shows its
 * frames: a progress bar from setP until setScene supplies an image, then the rectangles that
 * updateScene reports. Applet stop, start and destroy pause, resume and stop the engine.
 */
import java.applet.Applet;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.image.DirectColorModel;
import java.awt.image.MemoryImageSource;
import java.io.InputStream;
import java.net.URL;
import java.util.StringTokenizer;
import java.util.Vector;

public class WFPlayer extends Applet {
	NGInterface engine;
	Image img;
	private MemoryImageSource mis;
	private int percent;
	private boolean paused;

public void init ()
{
	Vector data = new Vector ();
	String archives = getParameter ("data");
	if (archives != null) {
		StringTokenizer st = new StringTokenizer (archives, ",");
		int count = st.countTokens ();
		// Loading fills up to 75 percent of the bar: three archives give 25, 50, then 75, and a
		// failed archive is left out but still advances the bar.
		for (int i = 1; st.hasMoreTokens (); i++) {
			try {
				InputStream in = new URL (getDocumentBase (), st.nextToken ().trim ()).openStream ();
				data.addElement (in.readAllBytes ());
				in.close ();
			} catch (Exception ex) {
				ex.printStackTrace ();
			}
			setP (75 * i / count);
		}
	}
	engine = new ng ();
	engine.start (data, getSize ().width, getSize ().height, getDocumentBase (), this, true);
}

public void start ()
{
	// Resumes only after a stop, so the first start after init does not unpause the engine.
	if (paused)
		engine.p (false);
	paused = false;
}

public void stop ()
{
	engine.p (true);
	paused = true;
}

public void destroy ()
{
	engine.stop ();
}

public void send (String obj, String msg)
{
	engine.send (obj, msg);
}

public boolean handleEvent (Event evt)
{
	// Ids 401 to 506 span the AWT key and mouse events; every event is reported as handled.
	if (engine != null && evt.id > 400 && evt.id < 507)
		engine.he (evt);
	return true;
}

public Component getCmp ()
{
	return this;
}

public void showDocument (URL url, String target)
{
	getAppletContext ().showDocument (url, target);
}

public void setP (int percent)
{
	this.percent = percent;
	repaint ();
}

public void setScene (int[][] fp, int w, int h)
{
	mis = new MemoryImageSource (w, h, new DirectColorModel (24, 0xff0000, 0xff00, 0xff), fp[0], 0, w);
	mis.setAnimated (true);
	img = createImage (mis);
	repaint ();
}

public void updateScene (Vector dirtyRects)
{
	for (int i = 0; i < dirtyRects.size (); i++) {
		Rectangle r = (Rectangle)dirtyRects.elementAt (i);
		mis.newPixels (r.x, r.y, r.width, r.height);
		repaint (r.x, r.y, r.width, r.height);
	}
}

/**
 * Skips the background clear that Component.update does, so each frame is drawn straight over the
 * last.
 */
public void update (Graphics g)
{
	paint (g);
}

public void paint (Graphics g)
{
	if (img != null) {
		g.drawImage (img, 0, 0, this);
	} else {
		Dimension d = getSize ();
		g.drawRect (10, d.height / 2 - 5, d.width - 21, 10);
		g.fillRect (10, d.height / 2 - 5, (d.width - 20) * percent / 100, 10);
	}
}
}
