/**
 * Adds only a toString that returns the inherited name field.
 */
public class bob55 extends bob {

public String toString ()
{
	return name;
}
}
