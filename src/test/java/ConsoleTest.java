/*
 * Tests the typed console commands and the decoding of a PNG with alpha from a loaded archive.
 */
import static org.junit.Assert.*;

import java.awt.Event;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.nio.file.Files;
import java.util.Vector;
import javax.imageio.ImageIO;
import org.junit.Test;

public class ConsoleTest extends Scenes {

@Test
public void keySequenceThenCommandPrintsReports () throws Exception
{
	ng e = load (file (scene (0)));
	// Each character goes in as its own KEY_PRESS, and the whole sequence prints one memory report
	// and one resource listing.
	String out = printed (() -> {
		for (char c : "mem#ng#mem#ng#res".toCharArray ())
			e.he (new Event (null, 0, Event.KEY_PRESS, 0, 0, c, 0));
	});
	assertEquals ("Memory report:\n0.08 MB (active scene)\n0.08 MB in all\n"
		+ "Resources:\n0.05 KB scene.bin (scene.bin)\n0.05 KB in all\n", out);
}

@Test
public void pngWithAlphaDecodesFromResource () throws Exception
{
	BufferedImage img = new BufferedImage (2, 1, BufferedImage.TYPE_INT_ARGB);
	img.setRGB (0, 0, 0xff102030);
	img.setRGB (1, 0, 0x80ffffff);
	ByteArrayOutputStream png = new ByteArrayOutputStream ();
	ImageIO.write (img, "png", png);
	Vector data = new Vector ();
	data.addElement (zip ("scene.bin", SceneWriter.write (file (scene (0))), "pic.png", png.toByteArray ()));
	// gid gives the size in the first row, the RGB pixels in the second and the alpha values in
	// the third, here 255 and 0x80.
	int[][] px = load (Files.createTempDirectory ("page").toFile (), data).wobs[0].gid ("pic.png", true);
	assertArrayEquals (new int[] {2, 1}, px[0]);
	assertEquals (0x102030, px[1][0] & 0xffffff);
	assertArrayEquals (new int[] {255, 0x80}, px[2]);
}
}
