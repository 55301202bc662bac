public class bob11 extends bob {
	public boolean value;

public String toString ()
{
	// Prints as "true" or "false".
	return String.valueOf (value);
}
}
