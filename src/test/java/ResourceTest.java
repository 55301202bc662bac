/*
 * Tests where the resource manager finds files: a masked archive, a plain file beside the page,
 * checksummed names, fetch-prefixed names and missing names.
 */
import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.util.Vector;
import org.junit.Test;

public class ResourceTest extends Scenes {

static File page (String... files) throws Exception
{
	File page = Files.createTempDirectory ("page").toFile ();
	for (int i = 0; i < files.length; i += 2)
		Files.write (new File (page, files[i]).toPath (), files[i + 1].getBytes ("ISO-8859-1"));
	return page;
}

@Test
public void sceneFromMaskedArchive () throws Exception
{
	byte[] archive = zip ("scene.bin", SceneWriter.write (file (scene (0x336699))));
	for (int i = 0; i < archive.length; i++)
		archive[i] ^= 0xAA;
	Vector data = new Vector ();
	data.addElement (archive);
	assertEquals (0x336699, px (load (page (), data), 50, 50));
}

@Test
public void sceneFromPlainFileBesideThePage () throws Exception
{
	File page = page ("scene.bin", new String (SceneWriter.write (file (scene (0x336699))), "ISO-8859-1"));
	assertEquals (0x336699, px (load (page, new Vector ()), 50, 50));
}

@Test
public void checksummedNameFoundByPlainNameOrFallingBackToIt () throws Exception
{
	// Adds two checksummed names to the file's listing; only the first exists under that name in
	// the page folder.
	String listing = file (scene (0)).replace (" s:0 l:20", " s:2 u:data.0123abcd.txt u:other.89abcdef.txt l:20");
	File page = page ("scene.bin", new String (SceneWriter.write (listing), "ISO-8859-1"), "data.0123abcd.txt", "D", "other.txt", "O");
	ng e = load (page, new Vector ());
	assertEquals ("D", new String (e.rm.get ("data.txt").getData ()));
	// other.89abcdef.txt is absent, so the plain name other.txt is fetched instead.
	assertEquals ("O", new String (e.rm.get ("other.txt").getData ()));
}

@Test
public void nameWithFetchPrefixIsFetchedOnce () throws Exception
{
	File page = page ("scene.bin", new String (SceneWriter.write (file (scene (0))), "ISO-8859-1"), "news.txt", "N");
	ng e = load (page, new Vector ());
	res news = e.rm.get ("dyn:news.txt");
	assertEquals ("N", new String (news.getData ()));
	// A second get returns the same res, so the file was fetched only once.
	assertSame (news, e.rm.get ("dyn:news.txt"));
}

@Test
public void nameThatCannotBeFetchedIsNullAndPrintedOnce () throws Exception
{
	ng e = load (file (scene (0)));
	String out = printed (() -> {
		assertNull (e.rm.get ("missing.txt"));
		assertNull (e.rm.get ("missing.txt"));
	});
	assertEquals ("missing.txt not found\n", out);
}
}
