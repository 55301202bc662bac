import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Event;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.image.PixelGrabber;
import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Stack;
import java.util.Vector;

public class ng implements Runnable, NGInterface { 
    public WFPlayer player;
	public float v = 2.0F;
	public boolean tryout;
	public final Hashtable prop = new Hashtable ();
	public bob1 activeScene;
	public bob wobs[];
	private bob1[] scenes;
	public Point mp = new Point (0,0);
	public long ft;
	public long rt;
	private long pauseStart;		
	private long totalPausedTime;
	public int lType;
	private boolean showFps;
	private long measureStart;
	private int measureFrames;
	private long targetFrameTime = 8;
	private int keyIndex;
	private String typedText = null;
	private Vector pendingEvents = new Vector ();
	private Event[] pendingMouseEvents = new Event[2];	
	public Vector eventListeners[] = new Vector [4];
	Hashtable cache;
	public bob mouseOverObj = null;
	public boolean eventsAllowed = false;
	Image textImage;
	private int[][] overlay;
	private int textPixels[];
	private long textExpiry;
	private Rectangle textRect;
	private Rectangle overlayRect;
	private boolean overOverlay;
	private int[] pixelBuffer;
	public Vector eventQueue = new Vector ();
	private Hashtable objectPool = new Hashtable ();
	public resm rm;
	public float fps = 10;
	public URL rURL;
	public int fn;
	public Component l;
	private Vector sendQueue = new Vector ();
	public boolean stop;
	private boolean stopRequested;
	public Vector preloadedDataVector;
	public int w,h;
	private Cursor currentCursor = null;
	
public Object getObject (Class cl)
{
	synchronized (objectPool) {
	Stack stack = (Stack)objectPool.get (cl.getName ());
	if (stack == null || stack.isEmpty ()) {
		try {
			if (cl == Event.class)
				return new Event (null,0,null);
			else
				return cl.newInstance ();
		} catch (Exception e) {
			e.printStackTrace ();
			return null;
		}
	}
	return stack.pop ();
	}
}

public void recycleObject (Object obj)
{
	synchronized (objectPool) {
	String s = obj.getClass ().getName ();
	Stack stack = (Stack)objectPool.get (s);
	if (stack == null) {
		stack = new Stack ();
		objectPool.put (s, stack);
	}
	if (stack.size () < 50)
		stack.push (obj);
	}
}

public void showTxt (String s, long duration)
{
	if (s == null) {
		textPixels = null;
	} else {
		if (textRect != null)
			activeScene.addDirt (textRect);	// the text it replaces
		Font lf = new Font (xorString (""), Font.PLAIN, 12);
		FontMetrics fm = player.getCmp ().getFontMetrics (lf);
		textRect = new Rectangle (5,5,fm.stringWidth(s)+6, fm.getAscent ()+fm.getDescent ()+2);
		textImage = player.createImage (textRect.width, textRect.height);
		Graphics gr = textImage.getGraphics ();
		gr.setColor (Color.white);
		gr.fillRect (0,0,textRect.width,textRect.height);
		gr.setColor (Color.black);
		gr.drawString (s, 3, fm.getAscent ()+1);
		gr.drawRect(0,0,textRect.width-1,textRect.height-1);
		textPixels = new int[textRect.width*textRect.height];
		PixelGrabber grabber = new PixelGrabber(textImage,0,0,textRect.width,textRect.height,textPixels,0,textRect.width);
		try {
			grabber.grabPixels();
		} catch (Exception e) {
			e.printStackTrace ();
		}
		textExpiry = System.currentTimeMillis () + duration;
	}
	activeScene.addDirt (textRect);
}

public String getProp (String key)
{
	String prop = player.getParameter (key);
	if (prop == null)
		prop = (String)this.prop.get (key);
	return prop;
}

public int[] gb (int size)
{
	if (pixelBuffer == null || size > pixelBuffer.length)
		pixelBuffer = new int [size];
	return pixelBuffer;
}

public ng ()
{
}

public void m (int buyType)
{
	try {
		player.showDocument (new URL (new StringBuffer(xorString("")).append (buyType).append (xorString ("")).toString ()), xorString(""));
	} catch (Exception e) {}
}

public void p (boolean paused)
{
	if (paused)
		pauseStart = System.currentTimeMillis ();
	else
		totalPausedTime += System.currentTimeMillis () - pauseStart;
}

private void dispatchSysEvent (Event evt)
{
	if (evt.id > 500 && evt.id < 507) {
		activeScene.dm (evt);
		return;
	}
	Vector evh = null;
	if (evt.id == Event.KEY_PRESS || evt.id == Event.KEY_RELEASE)
		evh = eventListeners [bob.KEY];	
	if (evt.id < bob.KEY)
		evh = eventListeners [evt.id];
	if (evh != null) {
		for (int i = 0; i < evh.size (); i++) {
			bob lbob = (bob)evh.elementAt (i);
			if (lbob != null) {
				bob.event_depth = 0;
				lbob.handleSysEv (evt);
			}
		}
	}
}

public void n ()
{
	synchronized (this) {
	eventsAllowed = true;
	for (int i = 0; i < eventQueue.size (); i++) {
		Event evt = (Event)eventQueue.elementAt (i);
		bob par = (bob)evt.arg;
		((bob)evt.target).handleEvCaller (par, evt.id);
		recycleObject (evt);
	}
	eventQueue.removeAllElements ();

	while (!sendQueue.isEmpty ()) {
		String obj = (String)sendQueue.firstElement ();
		sendQueue.removeElementAt (0);
		String msg = (String)sendQueue.firstElement ();
		sendQueue.removeElementAt (0);
		for (int i = 0; i < wobs.length; i++) {
			if (wobs[i].id == 55 && wobs[i].toString ().equals (obj))
				wobs[i].get (msg);
		}
	}
	pendingEvents.addElement (new Event (null, bob.FRAME, null));
	while (pendingEvents.size () > 0) {
		dispatchSysEvent ((Event)pendingEvents.firstElement ());
		pendingEvents.removeElementAt (0);
	}
	eventsAllowed = false;
	pendingMouseEvents[0] = null;
	pendingMouseEvents[1] = null;
	// cleanup
	for (int i = 0; i < eventListeners.length; i++) {
		Vector v = eventListeners[i];
		for (int j = 0; j < v.size (); j++)
			if (v.elementAt (j) == null)
				v.removeElementAt (j);
	}
	if (textPixels != null && textExpiry < System.currentTimeMillis ())
		showTxt (null, 0);
	activeScene.render ();

	Cursor cursor;
	if (overOverlay)
		cursor = new Cursor (Cursor.HAND_CURSOR);
	else
		cursor = activeScene.cd != null ? activeScene.cd.cursor : new Cursor (Cursor.DEFAULT_CURSOR);
	if (cursor != currentCursor) {
		currentCursor = cursor;
		player.getCmp ().setCursor (cursor);
	}
	if (textPixels != null) {
		for (int y = 0; y < textRect.height; y++) {
			for (int x = 0; x < textRect.width; x++) {
				activeScene.fp[0][(textRect.y + y) * w + (textRect.x + x)] = textPixels[textRect.width * y + x];
			}
		}
	}
	if (overlay != null) {
		overlayRect = new Rectangle (activeScene.gr.width - 18, activeScene.gr.height - 18, 16,16);
		for (int i = 0; i < 16; i++)
			System.arraycopy (overlay[i], 0, activeScene.fp[0], activeScene.gr.width * (overlayRect.y + i) + overlayRect.x, 16);
	}
	player.updateScene (activeScene.dirtyRects);
	for (int i = 0; i < scenes.length; i++) {
		if (scenes[i]._m) 
			scenes[i].d ();
	}
	}
	if (l != null)
		l.handleEvent (new Event (null, 0L, 1, 0,0,0,0));
	fn++;
}

public void sleep (long ms)
{
	try {
		Thread.sleep (ms);
	} catch (InterruptedException e) {}
}

public void start (Vector preloadedDataVector, int width, int height, URL rurl, WFPlayer player, boolean asThread)
{
	this.preloadedDataVector = preloadedDataVector;
	this.w = width;
	this.h = height;
	rURL = rurl;
	this.player = player;
	if (asThread) {
		Thread t = new Thread (this);
		t.start ();
	}
}

public void stop ()
{
	stopRequested = true;
	while (player != null) { //	wait till shutdown event processed
		sleep (30);
	}
}

public void shutdown ()
{
	eventsAllowed = true;
	dispatchSysEvent (new Event (null, bob.STOP, null));
	stop = true;
	player = null;
}

public void run ()
{
	try {
		int frames = 0;
		long lastCheck = 0;
		double sleepTime = 5.0;
		long nextSpeedText = 0;
		
		i ();
		
		for (;;) {
			rt = System.currentTimeMillis ();
			ft = rt - totalPausedTime;
			frames++;
			double elapsed = rt - lastCheck;
			if (elapsed > 600) {
				fps = (float)(frames * 1000F / elapsed);
				if (showFps)
					showTxt (((fps + .00000000001)+"").substring (0, 7), 2000);
				sleepTime = Math.max (0, sleepTime + 0.3*(targetFrameTime - elapsed/frames));
				frames = 0;
				lastCheck = rt;
			}
			if (measureFrames > 0) {
				if (rt > nextSpeedText) {
					nextSpeedText = rt + 5000;
					showTxt((((measureFrames * 1000F) / (rt - measureStart) + .00000000001)+"").substring (0, 7), 100000);
				}
				measureFrames++;
			}
			if (stopRequested) {
				shutdown ();
				break;
			}
			n ();
			if (measureFrames == 0)
				sleep ((long)Math.max (5, sleepTime));
		}
	} catch (Exception e) { 
		e.printStackTrace ();
		player = null;
	}
}

public void he (Event evt)
{
	if (evt.id == Event.KEY_PRESS) {
		char c = (char)evt.key;
		char[] seq = new char[]{'#', 'n', 'g', '#'};
		
		if (keyIndex > 3) {
			keyIndex = 0;
			typedText = String.valueOf (c);
		} else {
			if (typedText != null)
				typedText += c;
			if (c == seq[keyIndex]) {
				keyIndex++;
			} else {
				keyIndex = 0;
			}
		}
		if (typedText != null) {
			if (typedText.equals ("fps")) {
				showFps = !showFps;
			} else if (typedText.equals ("speed")) {
				measureFrames = 1;
				measureStart = rt;
				targetFrameTime = -1000000;
			} else if (typedText.equals ("mem")) {
				System.out.println ("Memory report:");
				int total = 0;

				Vector sort = new Vector ();
				for (int i = 0; i < wobs.length; i++) {
					sort.addElement (wobs[i]);
				}
				while (sort.size () > 0) {
					bob lbob = null;
					for (Enumeration e = sort.elements (); e.hasMoreElements (); ) {
						bob lbob2 = (bob)e.nextElement ();
						if (lbob == null || lbob2.getMemUsed () > lbob.getMemUsed ())
							lbob = lbob2;
					}
					sort.removeElement (lbob);
					total += lbob.getMemUsed ();
					if (lbob.getMemUsed ()/1024 > 50) {
						String name2 = lbob.name;
						if (lbob == activeScene)
							name2 = "(active scene)";
						String arg = (lbob.getMemInfo () != null) ? " (mi" + lbob.nr + " + Enter)" : "";
						System.out.println (WFTools.cutDecimals(lbob.getMemUsed ()/1048576.0,2) + " MB " + name2 + arg);
					}
				}
				System.out.println (WFTools.cutDecimals (total/1048576.0, 2) + " MB in all");
			} else if (typedText.startsWith ("mi") && evt.key == Event.ENTER) {
				System.out.println ("Memory info:");
				int id = Integer.parseInt (typedText.substring (2, typedText.length ()-1));
				System.out.println (wobs[id].getMemInfo ());
				typedText = "";
			} else if (typedText.equals ("res")) {
				System.out.println ("Resources:");
				rm.printMemUsg ();
			}		
		}
	}
	if (evt.id == Event.MOUSE_MOVE || evt.id == Event.MOUSE_DRAG)
		mp.move (evt.x, evt.y);
	overOverlay = overlayRect != null && evt.x > overlayRect.x && evt.y > overlayRect.y;
	if (overOverlay && evt.id == Event.MOUSE_DOWN)
		m (10);
	evt.when = -1;
	if (evt.id == Event.MOUSE_MOVE || evt.id == Event.MOUSE_DRAG) {
		int idx = evt.id == Event.MOUSE_MOVE ? 0 : 1;
		if (pendingMouseEvents[idx] != null) {
			pendingMouseEvents[idx].x = evt.x;
			pendingMouseEvents[idx].y = evt.y;
			return;
		}
		pendingMouseEvents[idx] = evt;
	}
	pendingEvents.addElement (evt);
}

public synchronized void i ()
{
	for (int i = 0; i < eventListeners.length; i++) {
		eventListeners[i] = new Vector ();
	}
	rm = new resm (this, preloadedDataVector);
	preloadedDataVector = null;

	DataInputStream gis = null;

	try {
		String url = "scene.bin";
		InputStream fis = null;
		try {
			fis = rm.get (url).is ();
		} catch (Exception e) {
			e.printStackTrace ();
		}
		if (fis == null) {
			fis = new URL (rURL, url).openStream ();
		}
		gis = new DataInputStream (new BufferedInputStream (fis, 16384));
	} catch (Exception e) {
		e.printStackTrace ();
	}
	Vector ssVec = new Vector ();
	try {
		String idParam = player.getParameter (xorString(""));
		v = gis.readFloat ();
		String fileId = gis.readUTF ();
		tryout = gis.readBoolean ();
		boolean wasPaid = gis.readBoolean ();
		lType = gis.readByte ();
		if (lType != 21) {
			if (player.getParameter (xorString("")) == null || !player.getParameter (xorString("")).equalsIgnoreCase (xorString(""))) {
				m (1);
			}
		}
		for (short i = gis.readShort (); i > 0; i--) {
			String sName = gis.readUTF ();
			rm.queueResource (sName);
		}
		rm.start ();
		if (fileId.equals ("") || !idParam.equals (fileId) || lType == 22) {
			overlay = loadOverlay ();
		}
		targetFrameTime = gis.readLong ();
		wobs = new bob [gis.readInt ()];
		for (int i = 0; i < wobs.length; i++) {			
			int nodeID = gis.readInt ();
			bob lbob = (bob) Class.forName (nodeID < 0 ? "plug" + -nodeID : "bob" + nodeID).newInstance ();
			lbob.id = nodeID;
			lbob.nr = i;
			wobs[i] = lbob;
		}
		for (int i = 0; i < wobs.length; i++) {
			bob lbob = wobs[i];

			lbob.m = this;
			lbob.a = player;
			short type = gis.readShort ();
			lbob.type = type;
			if (v >= 1.3F)
				lbob.name = gis.readUTF ();
			if (type == bob.TYPE_RENDERABLE) {
				bob1 lis = (bob1)lbob;
				lis.gr = new Rectangle (0, 0, gis.readShort (), gis.readShort ());
				lis.bc = gis.readInt ();
				for (short j = gis.readShort (); j > 0; j--) {
					lis.putLay (wobs[gis.readShort ()],0);
				}
			}
			if (gis.readBoolean ()) { // read transform data
				lbob.tr = new double[] { gis.readShort (), gis.readShort (), gis.readShort (), gis.readShort () };
				lbob.opacity = gis.readFloat ();
				lbob.ac = gis.readBoolean ();
				lbob._s = gis.readBoolean ();
				lbob.target = (bob1)wobs[gis.readShort ()];
				lbob.virtualTarget = (bob1)wobs[gis.readShort ()];
				lbob._a = gis.readShort ();
				short ccode = gis.readShort ();
				if (ccode != 14) {
					lbob.cursor = new Cursor (ccode);
				}
			} else if (type == bob.TYPE_RENDERABLE) {
				ssVec.addElement (lbob);
			}
			lbob._d = new bob [gis.readShort ()];
			for (int j = 0; j < lbob._d.length; j++) {
				lbob._d[j] = wobs[gis.readShort ()];
			}
			short evtCount = gis.readShort ();
			lbob.wSP = new short[evtCount];
			lbob.wDP = new short[evtCount];
			lbob.wDW = new bob[evtCount];

			for (short j = 0; j < evtCount; j++) {
				short evid = gis.readShort ();
				lbob.wSP[j] = evid;
				lbob.dc = evid < 29101 || evid > 29106;
				lbob.wDW[j] = wobs[gis.readShort ()];
				lbob.wDP[j] = gis.readShort ();
			}
			lbob.rd (gis);
		}
		scenes = new bob1 [ssVec.size ()];
		ssVec.copyInto (scenes);

		ft = System.currentTimeMillis ();
		for (int i = 0; i < wobs.length; i++) {
			player.setP (75 + 25*(i+1)/wobs.length);
			if (wobs[i].tr != null) {
				wobs[i].tsr = wobs[i].target.gr;
			}
			wobs[i].onLoad ();
		}
		ag ((bob1)wobs[0]);
		cache = new Hashtable ();

		pendingEvents.addElement (new Event (null, bob.START, null));
		for (int i = 0; i < scenes.length; i++) {
			scenes[i].f ();
		}
		if (tryout && !gis.readBoolean () && !wasPaid) {
			startTryout ();
		}
		gis.close ();
		player.setP (100);
	} catch (Exception e) {
		e.printStackTrace ();
	}
}

private int[][] loadOverlay ()
{
	try {
		Class.forName ("Tocl");
		return Tocl.overlayPixels();
	} catch (Exception e) {
		m (3);
		return new int[16][16];
	}
}

private void startTryout ()
{
	Tocl.startTryout (this);
}

public void ag (bob1 scene)
{
	scene.cp ();
	activeScene = scene;
	activeScene.addDirt (activeScene.gr);
	player.setScene (activeScene.fp, activeScene.gr.width, activeScene.gr.height);
}

public void send (String obj, String msg)
{
	sendQueue.addElement (obj);
	sendQueue.addElement (msg);
}

private static String xorString(String s) {
char[] x = s.toCharArray();
int xl = x.length;

for (int i = 0; i < xl; i++)
x[i] = (char) (x[i] ^ ("`E\u0007J?".charAt((i % 5))));

return new String(x);
}
}
