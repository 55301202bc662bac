/*
 * Reads a stream to its end into a byte array, either directly through load or on a thread through
 * run. getData blocks callers until that is done.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipInputStream;

public class res implements Runnable {
	public boolean finished;
	private byte[] data;
	private InputStream in;
	private resm rm;

public res (ng engine, InputStream in, resm rm)
{
	this.in = in;
	this.rm = rm;
}

public void load ()
{
	ByteArrayOutputStream out = new ByteArrayOutputStream ();
	byte[] buf = new byte[8192];
	try {
		for (int n; (n = in.read (buf)) != -1; )
			out.write (buf, 0, n);
		if (!(in instanceof ZipInputStream))	// the next zip entry comes from the same stream
			in.close ();
	} catch (IOException e) {
		e.printStackTrace ();
	}
	synchronized (this) {
		data = out.toByteArray ();
		finished = true;
		notifyAll ();
	}
	rm.pr.removeElement (this);
}

public void run ()
{
	load ();
}

public synchronized byte[] getData ()
{
	// The loop rechecks finished after each wakeup, and interrupts are ignored.
	while (!finished) {
		try {
			wait ();
		} catch (InterruptedException e) {}
	}
	return data;
}

public InputStream is ()
{
	return new ByteArrayInputStream (getData ());
}
}
