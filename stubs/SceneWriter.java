/*
 * Stand-in for the authoring tool that wrote scene files: it turns a text listing into a binary
 * scene file. Each token is one typed value, written in order with java.io.DataOutputStream:
 *   f:FLOAT  u:UTF-STRING (no spaces; "u:" alone is empty)  z:BOOLEAN  b:BYTE  s:SHORT  i:INT  l:LONG
 * Integers may be hexadecimal (0xff8800); '#' starts a comment that runs to the end of the line.
 *   java stubs/SceneWriter.java LISTING SCENEFILE
 */
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;

public class SceneWriter {

public static byte[] write (String listing) throws IOException
{
	ByteArrayOutputStream bytes = new ByteArrayOutputStream ();
	DataOutputStream out = new DataOutputStream (bytes);
	for (String line : listing.split ("\n")) {
		if (line.indexOf ('#') >= 0)
			line = line.substring (0, line.indexOf ('#'));
		for (String token : line.trim ().split ("\\s+")) {
			if (token.isEmpty ())
				continue;
			String v = token.substring (2);
			switch (token.substring (0, 2)) {
			case "f:": out.writeFloat (Float.parseFloat (v)); break;
			case "u:": out.writeUTF (v); break;
			case "z:": out.writeBoolean (Boolean.parseBoolean (v)); break;
			case "b:": out.writeByte (Integer.decode (v)); break;
			case "s:": out.writeShort (Integer.decode (v)); break;
			case "i:": out.writeInt (Long.decode (v).intValue ()); break;
			case "l:": out.writeLong (Long.decode (v)); break;
			default: throw new IOException ("not a typed value: " + token);
			}
		}
	}
	return bytes.toByteArray ();
}

public static void main (String[] args) throws IOException
{
	Files.write (Paths.get (args[1]), write (new String (Files.readAllBytes (Paths.get (args[0])), "UTF-8")));
}
}
