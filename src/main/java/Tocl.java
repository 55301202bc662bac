// The maker's licence mark is not here: a blank placeholder square with a one-pixel border.
public class Tocl {

public static int[][] overlayPixels ()
{
	int[][] px = new int[16][16];
	for (int y = 0; y < 16; y++) {
		for (int x = 0; x < 16; x++)
			px[y][x] = (x % 15 == 0 || y % 15 == 0) ? 0x808080 : 0xffffff;
	}
	return px;
}

public static void startTryout (ng engine)
{
	engine.showTxt ("Trial version", 10000);
}
}
