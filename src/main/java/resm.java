import java.applet.Applet;
import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Stack;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class resm extends Thread {
    public Hashtable resources = new Hashtable ();
    private ng engine;
    public Stack pendingQueue = new Stack ();
    public Vector pr = new Vector ();
    private Vector failedNames = new Vector ();
    private Hashtable aliases = new Hashtable ();
    
    public void printMemUsg ()
    {
        double sum = 0;
        for (Enumeration e = resources.keys (); e.hasMoreElements (); ) {
            String k = (String)e.nextElement ();
            double sz = WFTools.cutDecimals (((res)resources.get (k)).getData ().length / 1024.0, 2);
            sum += sz;
            System.out.println(sz + " KB " + WFTools.removeCheckSum(k) + " (" + k + ")");
        }
        System.out.println(WFTools.cutDecimals (sum,2) + " KB in all");
    }

    protected void queueResource (String name) {
        pendingQueue.addElement (name);
        String base = WFTools.removeCheckSum (name);
        if (!base.equals (name))
            aliases.put (base, name);
    }

    public resm (ng runtime, Vector rvec) {
        engine = runtime;

        for (Enumeration en = rvec.elements (); en.hasMoreElements (); ) {
            byte[] barr = (byte[])en.nextElement ();
            if (barr[0] != 'P') {
                for (int i = 0; i < barr.length; i++)
                    barr[i] ^= 0xAA;
            }

            try {
                ZipInputStream zis = new ZipInputStream (new ByteArrayInputStream (barr));
                ZipEntry ze;
                while ((ze = zis.getNextEntry ()) != null) {
                    res resource = new res (runtime, zis, this);
                    resources.put (ze.getName (), resource);
                    resource.load ();
                }
                zis.close ();
            } catch (Exception e) { e.printStackTrace (); }
        }
    }

    public res get (String url) {
        res resource = (res)resources.get (url);
        if (resource == null) {
            if (!pendingQueue.contains (url) && aliases.containsKey (url)) {
                return get ((String)aliases.get (url));
            }
            resource = fetchResource (url);
            if (resource != null) {
                new Thread (resource).start ();
            } else {
                String base = WFTools.removeCheckSum (url);
                if (!base.equals (url)) {
                    aliases.remove (base);
                    return get (base);
                }
                return null;
            }
        }
        if (!resource.finished && !pr.contains (resource)) {
            pr.addElement (resource);
        }
        return resource;
    }

    private synchronized res fetchResource (String url) {
        try {
            URLConnection conn = null;
            if (url.startsWith ("dyn:")) {
                String path = url.substring (4);
                URL base = engine.rURL;
                String dynBase = engine.player.getParameter ("dynbase");
                if (dynBase != null)
                    base = new URL (dynBase);
                conn = new URL(base, path).openConnection ();
                conn.setUseCaches (false);
            } else if (url.indexOf ("_lib") != -1) {
                conn = new URL (((Applet)engine.player.getCmp ()).getCodeBase (), "lib/" + url).openConnection ();
            } else {
                conn = new URL (engine.rURL, url).openConnection ();
            }
            res resource = new res (engine, new BufferedInputStream (conn.getInputStream ()), this);
            resources.put (url, resource);
            return resource;
        } catch (Exception e) {
            if (!failedNames.contains (url)) {
                failedNames.addElement (url);
                System.out.println (url + " not found");
            }
        }
        return null;
    }

    public void run () {
        for (;;) {
            if (engine.stop)
                return;
            if (pendingQueue.size () > 0) {
                String qe = pendingQueue.pop ().toString ();
                if (resources.get (qe) != null)
                    // queued resource may have been loaded by the time we get here
                    continue;
                res rs = fetchResource (qe);
                if (rs != null)
                    rs.load ();
            }
            engine.sleep (70);
        }
    }

private static String xorString(String s) {
char[] x = s.toCharArray();
int xl = x.length;

for (int i = 0; i < xl; i++)
x[i] = (char) (x[i] ^ ("o\u0005 \u0014!".charAt((i % 5))));

return new String(x);
}
}
