/**
 * Holds a color int, printed as lowercase hex without leading zeros.
 */
public class bob14 extends bob {
	public int color;

public String toString ()
{
	return Integer.toHexString (color);
}
}
