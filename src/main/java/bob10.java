/**
 * Holds a double value and prints it as its decimal string.
 */
public class bob10 extends bob {
	public double value;

public String toString ()
{
	return String.valueOf (value);
}
}
