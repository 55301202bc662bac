/*
 * Starts the player as a page does on the example scene and reads the real screen with a Robot.
 */
import static org.junit.Assert.*;

import java.awt.Point;
import java.awt.Robot;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.nio.file.Files;
import java.nio.file.Paths;
import org.junit.Test;

public class PlayerTest extends Scenes {

// the colour on screen at x,y of the applet, once it is that colour or after five seconds
static int screen (int x, int y, int rgb) throws Exception
{
	Point p = player.getLocationOnScreen ();
	int c = 0;
	// Polls up to 100 times, 50 ms apart, and returns the last colour read, so a failed assertion
	// shows what was there.
	for (int i = 0; i < 100 && (c = new Robot ().getPixelColor (p.x + x, p.y + y).getRGB () & 0xffffff) != rgb; i++)
		Thread.sleep (50);
	return c;
}

static void mouse (int id, int x, int y)
{
	player.dispatchEvent (new MouseEvent (player, id, 0, InputEvent.BUTTON1_DOWN_MASK, x, y, 1, false, MouseEvent.BUTTON1));
}

@Test (timeout = 30000)
public void pageStartsPlayerOnExampleAndItsFramesReachTheScreen () throws Exception
{
	play (new String (Files.readAllBytes (Paths.get ("stubs/example/scene.txt"))), 400, 300);
	assertEquals (0xcc3333, screen (50, 50, 0xcc3333));
	// Dragging from 60,60 to 200,150 moves the red layer, and its old spot then shows the 0x1e2a3a
	// background.
	mouse (MouseEvent.MOUSE_PRESSED, 60, 60);
	mouse (MouseEvent.MOUSE_DRAGGED, 200, 150);
	mouse (MouseEvent.MOUSE_RELEASED, 200, 150);
	assertEquals (0xcc3333, screen (200, 150, 0xcc3333));
	assertEquals (0x1e2a3a, screen (50, 50, 0x1e2a3a));
	host.close ();
}
}
