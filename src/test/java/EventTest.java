/*
 * Tests pointer dragging, hover and click wiring, events queued between frames, system events
 * reaching a plug-in object, and messages sent to named objects.
 */
import static org.junit.Assert.*;

import java.awt.Component;
import java.awt.Event;
import java.awt.event.KeyEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.Vector;
import org.junit.Test;

public class EventTest extends Scenes {

@Test
public void dragMovesLayerAndTraceListenerSeesWiresAndFrames () throws Exception
{
	ng e = load (file (scene (0, 1), box (0xff0000, 10, 30, 20, 20, 100, 0, 0, 29102, 1, 29004)));
	Vector notes = new Vector ();
	// Listener that records each event's target as text; of the six entries, only one carries the
	// drop point.
	e.l = new Component () {
		public boolean handleEvent (Event evt) { notes.addElement ("" + evt.target); return true; }
	};
	mouse (e, Event.MOUSE_DOWN, 15, 35);
	mouse (e, Event.MOUSE_DRAG, 60, 50);
	mouse (e, Event.MOUSE_UP, 60, 50);
	mouse (e, Event.MOUSE_MOVE, 90, 70);
	// The drag moves the 20x20 red layer 45 right and 15 down, so 65,55 is red and its old spot
	// shows the black background.
	assertEquals (0xff0000, px (e, 65, 55));
	assertEquals (0, px (e, 15, 35));
	assertEquals (0, px (e, 95, 75));
	assertEquals ("[null, 60.0,50.0, null, null, null]", notes.toString ());
}

@Test
public void hoverHidesAndShowsClickHidesAndQueuedNumberFades () throws Exception
{
	ng e = load (file (scene (0, 1, 2, 3),
		box (0xffffff, 10, 30, 20, 20, 100, 0, 0, 29103, 2, 30003, 29104, 2, 30002, 29105, 3, 30003, 29001, 2, 29013),
		box (0x00ff00, 50, 30, 20, 20, 100, 0, 0), box (0x0000ff, 80, 30, 20, 20, 100, 0, 0)));
	mouse (e, Event.MOUSE_DOWN, 20, 40);
	assertEquals (0, px (e, 60, 40));
	assertEquals (0, px (e, 90, 40));
	mouse (e, Event.MOUSE_UP, 20, 40);
	mouse (e, Event.MOUSE_MOVE, 5, 60);
	assertEquals (0x00ff00, px (e, 60, 40));
	// A queued number changes nothing until e.n() draws the next frame, which shows green at half
	// strength, 0x007f00.
	e.wobs[1].createNumberEv (50, 29001);	// as an object class fires it, between frames
	assertEquals (0x00ff00, px (e, 60, 40));
	e.n ();
	assertEquals (0x007f00, px (e, 60, 40));
}

@Test (timeout = 20000)
public void systemEventsFromStartToDestroy () throws Exception
{
	plug1.seen.clear ();
	ng e = play (file (scene (0), named (-1, "plug")), W, H);
	while (plug1.seen.size () < 5)
		Thread.sleep (20);
	player.dispatchEvent (new KeyEvent (player, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_A, 'a'));
	while (!plug1.seen.contains ("key a"))
		Thread.sleep (20);
	// Lets frames run on, so any frame logged after the key would show up in the list.
	Thread.sleep (200);
	host.close ();
	Vector seen = plug1.seen;
	// The first id, 1, is logged once; 0 recurs until the key stops frame events, after which only
	// 2 arrives when the host closes.
	assertEquals ("1", seen.firstElement ());
	assertEquals (seen.indexOf ("1"), seen.lastIndexOf ("1"));
	assertEquals ("0", seen.elementAt (1));
	assertEquals ("0", seen.elementAt (seen.indexOf ("key a") - 1));
	assertEquals ("[key a, 2]", seen.subList (seen.indexOf ("key a"), seen.size ()).toString ());
	assertTrue (e.stop);
}

@Test
public void sendReachesOnlyTheNamedObject () throws Exception
{
	File page = Files.createTempDirectory ("page").toFile ();
	Files.write (new File (page, "note.txt").toPath (), "hi".getBytes ());
	Vector data = new Vector ();
	data.addElement (zip ("scene.bin", SceneWriter.write (file (scene (0), named (55, "a"), named (55, "b")))));
	ng e = load (page, data);
	// No object is named c, so nothing loads the file; the message to a makes note.txt a resource
	// on the next frame.
	player.send ("c", "note.txt");
	e.n ();
	assertNull (e.rm.resources.get ("note.txt"));
	player.send ("a", "note.txt");
	e.n ();
	assertEquals ("hi", new String (((res)e.rm.resources.get ("note.txt")).getData ()));
}
}
