import java.awt.Event;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

// Writes scene listings for SceneWriter (README: the scene file) and loads them as the player does.
class Scenes {
	static final int W = 120, H = 90;
	static WFPlayer player;
	static AppletHost host;

// a trial file holding the objects, each "node id|its listing"
static String file (String... objs)
{
	// Each object adds its node id to the header and its listing as one line. For example, file
	// (scene (0)) ends the header with i:1 i:1.
	String ids = "", data = "";
	for (String o : objs) {
		// Every object string must hold a '|' ahead of its listing.
		ids += " i:" + o.substring (0, o.indexOf ('|'));
		data += o.substring (o.indexOf ('|') + 1) + "\n";
	}
	return "f:1.3 u: z:true z:false b:0 s:0 l:20 i:" + objs.length + ids + "\n" + data + "z:false";
}

static String scene (int bc, int... layers)
{
	// The scene is node 1 at W x H. Its layer numbers count objects in file order, with the scene
	// as 0, matching wobs.
	return "1|s:3 u:scene" + size (W, H, bc, layers) + " z:false s:0 s:0";
}

// a renderable of gw x gh pixels, drawn at x,y,w,h; wires are (event, target, param) triples
static String rend (int gw, int gh, int bc, int[] layers, int x, int y, int w, int h, double op, int target, int vt, int... wires)
{
	return "1|s:3 u:r" + size (gw, gh, bc, layers) + tr (x, y, w, h, op, target, vt) + wires (wires);
}

static String box (int bc, int x, int y, int w, int h, double op, int target, int vt, int... wires)
{
	// A box is a 10x10 renderable with no layers of its own, stretched to w x h.
	return rend (10, 10, bc, new int[0], x, y, w, h, op, target, vt, wires);
}

static String group (int x, int y, int w, int h, double op)
{
	return "1|s:2 u:group" + tr (x, y, w, h, op, 0, 0) + wires ();
}

static String named (int id, String name)
{
	return id + "|s:0 u:" + name + " z:false" + wires ();
}

private static String size (int w, int h, int bc, int[] layers)
{
	// bc goes out as a full int so colours up to 0xffffff fit. Sizes and layer numbers are shorts.
	String s = " s:" + w + " s:" + h + " i:" + bc + " s:" + layers.length;
	for (int l : layers)
		s += " s:" + l;
	return s;
}

private static String tr (int x, int y, int w, int h, double op, int target, int vt)
{
	// op goes out as a float, and the render tests read 50 as half opacity.
	return " z:true s:" + x + " s:" + y + " s:" + w + " s:" + h + " f:" + op + " z:true z:false s:" + target + " s:" + vt + " s:1 s:12";
}

private static String wires (int... w)
{
	// The count is of triples: six values give s:2.
	String s = " s:0 s:" + w.length / 3;
	for (int v : w)
		s += " s:" + v;
	return s;
}

// an archive of (name, bytes) entries
static byte[] zip (Object... entries) throws Exception
{
	ByteArrayOutputStream bytes = new ByteArrayOutputStream ();
	ZipOutputStream zip = new ZipOutputStream (bytes);
	for (int i = 0; i < entries.length; i += 2) {
		zip.putNextEntry (new ZipEntry ((String)entries[i]));
		zip.write ((byte[])entries[i + 1]);
	}
	zip.close ();
	return bytes.toByteArray ();
}

static String printed (Runnable r)
{
	PrintStream out = System.out;
	ByteArrayOutputStream bytes = new ByteArrayOutputStream ();
	// Output is restored in finally, even when r throws.
	System.setOut (new PrintStream (bytes));
	try {
		r.run ();
	} finally {
		System.setOut (out);
	}
	return bytes.toString ();
}

// the player in its window on the page folder; the test drives the frames as ng.run() does
static ng load (File page, Vector data) throws Exception
{
	// Sets engine directly, because init, which would build and start one, is not called.
	player = new WFPlayer ();
	host = new AppletHost (player, new String[] {page.getPath (), "width=" + W, "height=" + H});
	ng e = new ng ();
	player.engine = e;
	// asThread false leaves the frames to the caller. i () and one n () put the first frame in fp
	// before any test reads it.
	e.start (data, W, H, page.toURI ().toURL (), player, false);
	e.i ();
	e.n ();
	return e;
}

static ng load (String listing) throws Exception
{
	Vector data = new Vector ();
	data.addElement (zip ("scene.bin", SceneWriter.write (listing)));
	return load (Files.createTempDirectory ("page").toFile (), data);
}

// the player as a page starts it: the scene in an archive that the data parameter names
static ng play (String listing, int w, int h) throws Exception
{
	File page = Files.createTempDirectory ("page").toFile ();
	// Written beside the page under the name the data parameter gives, so init fetches it from a
	// file URL.
	Files.write (new File (page, "scene.zip").toPath (), zip ("scene.bin", SceneWriter.write (listing)));
	player = new WFPlayer ();
	host = new AppletHost (player, new String[] {page.getPath (), "width=" + w, "height=" + h, "data=scene.zip"});
	// Calls init and start as a browser would, so the engine then runs on its own thread.
	player.init ();
	player.start ();
	return (ng)player.engine;
}

static int px (ng e, int x, int y)
{
	// Frame buffer rows are W ints, the scene width from scene (). Alpha is masked off.
	return e.activeScene.fp[0][y * W + x] & 0xffffff;
}

static void mouse (ng e, int id, int x, int y)
{
	e.he (new Event (null, 0, id, x, y, 0, 0));
	// One frame runs after each event, so its effect is drawn before the asserts.
	e.n ();
}
}
