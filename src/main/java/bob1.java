/*
 * Composites an ordered list of layer objects into a width-by-height int pixel buffer. render
 * gathers the rectangles of dirty layers, clipped to gr, and recomposes when anything changed.
 * Mouse events go to each active layer that has tr set.
 */
import java.awt.Event;
import java.awt.Rectangle;
import java.util.Arrays;
import java.util.Vector;

public class bob1 extends bob {
	public Rectangle gr;
	public int bc;
	public int[][] fp = new int[2][];
	public boolean _m;
	public Vector dirtyRects = new Vector ();
	public bob cd;
	private Vector ly = new Vector ();	// layers, top-most first

public void putLay (bob obj, int pos)
{
	ly.insertElementAt (obj, pos);
}

public boolean moveLayer (bob obj, boolean up)
{
	int i = ly.indexOf (obj);
	// "Up" moves toward index 0, for example from index 2 to 1. An absent layer (i = -1) or a move
	// past either end returns false.
	int j = up ? i - 1 : i + 1;
	if (i < 0 || j < 0 || j >= ly.size ())
		return false;
	ly.removeElementAt (i);
	ly.insertElementAt (obj, j);
	obj.makeDirty ();
	return true;
}

public void addDirt (Rectangle r)
{
	Rectangle c = r.intersection (gr);
	if (!c.isEmpty ())
		dirtyRects.addElement (c);
	// _m is set even when the clipped rectangle is empty, so render still recomposes.
	_m = true;
}

public void render ()
{
	for (int i = 0; i < ly.size (); i++) {
		bob lbob = (bob)ly.elementAt (i);
		lbob.renderPrep ();
		if (lbob.isDirty ()) {
			addDirt (lbob.gr ());
			lbob.removeDirt ();
		}
	}
	if (_m || isDirty ())
		cp ();
}

public void cp ()
{
	int n = gr.width * gr.height;
	// The buffers are made on the first compose. fp[1] holds the bc background that each compose
	// starts from.
	if (fp[0] == null) {
		fp[0] = new int[n];
		fp[1] = new int[n];
		Arrays.fill (fp[1], bc);
	}
	System.arraycopy (fp[1], 0, fp[0], 0, n);
	for (int i = ly.size () - 1; i >= 0; i--) {
		bob lbob = (bob)ly.elementAt (i);
		if (lbob.ac)
			lbob.ap ();
	}
}

public int[] sourcePixels (boolean layers)
{
	return fp[layers ? 0 : 1];
}

public void ap ()
{
	if (type != TYPE_RENDERABLE)
		return;
	render ();
	d ();
	apply (fp[0], gr.width, gr, null, 0, null, _s);
}

public void dm (Event evt)
{
	cd = null;
	Object[] layers = ly.toArray ();	// handlers may reorder the layers
	for (int i = 0; i < layers.length; i++) {
		bob lbob = (bob)layers[i];
		if (lbob.ac && lbob.tr != null) {
			if (cd == null && lbob.mi (evt))
				cd = lbob;
			lbob.mouse (evt);
		}
	}
}

public void d ()
{
	dirtyRects.removeAllElements ();
	_m = false;
}

public void f ()
{
	cp ();
}

public int getMemUsed ()
{
	// There are two int buffers at 4 bytes per pixel each, so 100×50 pixels gives 40000.
	return fp[0] == null ? 0 : 8 * fp[0].length;
}
}
