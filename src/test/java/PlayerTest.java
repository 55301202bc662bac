import static org.junit.Assert.*;

import java.awt.image.PixelGrabber;
import java.nio.file.Files;
import java.nio.file.Paths;
import org.junit.Test;

public class PlayerTest extends Scenes {

@Test
public void pageStartsPlayerOnExampleAndFramesReachItsImage () throws Exception
{
	play (new String (Files.readAllBytes (Paths.get ("stubs/example/scene.txt"))), 400, 300);
	int[] px = new int[20];	// 30..49 on row 50: background, then the red box from 40
	for (int i = 0; i < 200 && px[10] != 0xffcc3333; i++) {
		Thread.sleep (50);
		if (player.img != null)
			new PixelGrabber (player.img, 30, 50, 20, 1, px, 0, 20).grabPixels ();
	}
	host.close ();
	assertEquals (0x1e2a3a, px[9] & 0xffffff);
	assertEquals (0xcc3333, px[10] & 0xffffff);
}
}
