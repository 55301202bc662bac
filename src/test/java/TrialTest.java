/*
 * Checks that a trial file gets a grey-bordered 16-pixel mark ending 2 pixels before the
 * bottom-right corner, and a black-edged white box from 5,5.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class TrialTest extends Scenes {

@Test
public void trialFileShowsMarkAndNotice () throws Exception
{
	ng e = load (file (scene (0x336699)));
	assertEquals (0x808080, px (e, W - 18, H - 18));
	assertEquals (0xffffff, px (e, W - 10, H - 10));
	assertEquals (0x336699, px (e, W - 19, H - 10));
	assertEquals (0x000000, px (e, 5, 5));
	assertEquals (0xffffff, px (e, 6, 6));
	assertEquals (0x336699, px (e, 4, 6));
}
}
