/*
 * Tests how layers are composed into the scene's pixels: order, scaling, fading, rotation,
 * nesting, groups, stamping and the layer under the pointer.
 */
import static org.junit.Assert.*;

import java.awt.Cursor;
import java.awt.Event;
import org.junit.Test;

public class RenderTest extends Scenes {

@Test
public void composesBackgroundLayersInOrderScaledFadedRotatedAndNested () throws Exception
{
	ng e = load (file (scene (0x102030, 1, 2, 3, 4),
		box (0xff0000, 10, 30, 40, 40, 100, 0, 0),	// a 10x10 source drawn at 40x40
		box (0x0000ff, 30, 50, 30, 30, 50, 0, 0),	// half faded, over the red
		box (0x00ff00, 70, 30, 40, 10, 100, 0, 0),	// rotated below
		rend (20, 20, 0xffffff, new int[] {5}, 60, 46, 40, 40, 100, 0, 0),	// nested, drawn twice its size
		box (0x000000, 0, 0, 10, 10, 100, 4, 4)));
	// Turns the 40x10 green layer a quarter turn after load, and e.n() redraws it standing 10 wide
	// about its centre 90,35.
	e.wobs[3].r = 90;
	e.n ();
	assertEquals (0x102030, px (e, 5, 80));
	assertEquals (0xff0000, px (e, 15, 35));
	// Half of the red over half of the blue: 0xff / 2 gives 0x7f in each of the two channels.
	assertEquals (0x7f007f, px (e, 40, 60));
	assertEquals (0x00ff00, px (e, 90, 42));
	assertEquals (0x102030, px (e, 75, 35));
	// The nested 20x20 grid is drawn at 40x40 from 60,46, so its 10x10 black layer covers 60 to 80
	// across and 46 to 66 down.
	assertEquals (0x000000, px (e, 75, 60));
	assertEquals (0xffffff, px (e, 95, 80));
}

@Test
public void groupOffsetsAndFadesItsMembersAndDrawsNothing () throws Exception
{
	ng e = load (file (scene (0, 1, 2), group (40, 30, 60, 40, 50), box (0xffffff, 10, 10, 20, 20, 100, 0, 1)));
	// Offset by the group's 40,30, the member's 10,10 lands at 50,40; the group's 50 percent fades
	// white to 0x7f7f7f, and the group draws nothing itself.
	assertEquals (0x7f7f7f, px (e, 60, 50));
	assertEquals (0, px (e, 45, 35));
}

@Test
public void stampedLayerStaysAfterItHides () throws Exception
{
	ng e = load (file (scene (0, 1), box (0xff0000, 30, 40, 20, 20, 100, 0, 0, 29105, 1, 30001, 29106, 1, 30003)));
	mouse (e, Event.MOUSE_DOWN, 40, 50);
	mouse (e, Event.MOUSE_UP, 40, 50);
	assertFalse (e.wobs[1].ac);
	assertEquals (0xff0000, px (e, 40, 50));
}

@Test
public void layerOrderMovesToBackFrontAndOneDown () throws Exception
{
	ng e = load (file (scene (0, 4, 1, 2, 3),
		box (0xff0000, 40, 40, 30, 30, 100, 0, 0), box (0x00ff00, 40, 40, 30, 30, 100, 0, 0),
		box (0x0000ff, 40, 40, 30, 30, 100, 0, 0),
		box (0xffffff, 90, 40, 10, 10, 100, 0, 0, 29103, 3, 29015, 29105, 1, 29014, 29106, 1, 29017)));
	// The white button is listed first and so lies under the other three, while blue, listed last,
	// is on top.
	assertEquals (0x0000ff, px (e, 50, 50));
	mouse (e, Event.MOUSE_MOVE, 95, 45);
	assertEquals (0x00ff00, px (e, 50, 50));
	mouse (e, Event.MOUSE_DOWN, 95, 45);
	assertEquals (0xff0000, px (e, 50, 50));
	mouse (e, Event.MOUSE_UP, 95, 45);
	assertEquals (0x00ff00, px (e, 50, 50));
}

@Test
public void pointerFindsTopMostLayerAndShowsItsCursor () throws Exception
{
	ng e = load (file (scene (0, 1, 2), box (0xff0000, 30, 30, 40, 40, 100, 0, 0), box (0x0000ff, 50, 40, 40, 40, 100, 0, 0)));
	mouse (e, Event.MOUSE_MOVE, 60, 50);
	assertSame (e.wobs[2], e.activeScene.cd);
	assertEquals (Cursor.HAND_CURSOR, player.getCursor ().getType ());
	mouse (e, Event.MOUSE_MOVE, 35, 35);
	assertSame (e.wobs[1], e.activeScene.cd);
	mouse (e, Event.MOUSE_MOVE, 100, 30);
	assertNull (e.activeScene.cd);
	assertEquals (Cursor.DEFAULT_CURSOR, player.getCursor ().getType ());
}
}
