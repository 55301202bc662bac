/**
 * Holds an x,y pair of doubles, printed comma-joined, like "1.5,2.0".
 */
public class bob13 extends bob {
	public double x, y;

public String toString ()
{
	return x + "," + y;
}
}
