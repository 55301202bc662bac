import java.awt.Event;
import java.util.Vector;

// A plug-in object class (node id -1): records the system events it gets; a key ends its frames.
public class plug1 extends bob {
	/**
	 * Static, so it lasts across players. EventTest clears it before use.
	 */
	static Vector seen = new Vector ();

public void onLoad ()
{
	enableSysEv (FRAME);
	enableSysEv (START);
	enableSysEv (STOP);
	enableSysEv (KEY);
}

public void handleSysEv (Event evt)
{
	seen.addElement (evt.id == Event.KEY_PRESS ? "key " + (char)evt.key : "" + evt.id);
	if (evt.id == Event.KEY_PRESS)
		disableSysEv (FRAME);
}
}
