public class WFTools {

public static double cutDecimals (double d, int decimals)
{
	double f = Math.pow (10, decimals);
	return (long)(d * f) / f;
}

// "name.1a2b3c4d.ext" -> "name.ext": the checksum is eight hex digits between the last two dots
public static String removeCheckSum (String name)
{
	int end = name.lastIndexOf ('.');
	int start = name.lastIndexOf ('.', end - 1);
	if (start < 0 || end - start != 9)
		return name;
	for (int i = start + 1; i < end; i++) {
		if (Character.digit (name.charAt (i), 16) < 0)
			return name;
	}
	return name.substring (0, start) + name.substring (end);
}
}
