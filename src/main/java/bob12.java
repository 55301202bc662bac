/**
 * Holds a string value; toString gives "null" when value is null.
 */
public class bob12 extends bob {
	public String value;

public String toString ()
{
	return String.valueOf (value);
}
}
