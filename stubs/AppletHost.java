/*
 * Stand-in for a browser's applet host, which this JDK no longer has.
 * Reads the <applet code=... width=... height=...> tag and its <param> tags from an HTML page,
 * gives the applet an AppletStub (the params; code base: the page's folder; document base: the
 * page), puts it in a Frame of that size, calls init() and start(), and ends on window close.
 * Usage: java --limit-modules java.se -cp target/classes AppletHost example/masao_fx.html
 */
import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AppletHost implements AppletStub {

	Map<String, String> params = new HashMap<String, String>();
	URL document_base;
	URL code_base;

	public static void main(String[] args) throws Exception {
		File page = new File(args[0]).getAbsoluteFile();
		String html = new String(Files.readAllBytes(page.toPath()), StandardCharsets.UTF_8);
		Matcher m = Pattern.compile("<applet\\s([^>]*)>", Pattern.CASE_INSENSITIVE).matcher(html);
		if (!m.find()) {
			System.out.println("No <applet> tag in " + page);
			return;
		}
		String tag = m.group(1);
		AppletHost host = new AppletHost();
		host.document_base = page.toURI().toURL();
		host.code_base = page.getParentFile().toURI().toURL();
		Matcher pm = Pattern.compile("<param\\s+name\\s*=\\s*\"([^\"]*)\"\\s+value\\s*=\\s*\"([^\"]*)\"", Pattern.CASE_INSENSITIVE).matcher(html);
		while (pm.find()) {
			host.params.put(pm.group(1).toLowerCase(), pm.group(2));
		}

		String code = attribute(tag, "code").replaceAll("\\.class$", "");
		Applet applet = (Applet) Class.forName(code).getDeclaredConstructor().newInstance();
		applet.setStub(host);
		applet.setPreferredSize(new Dimension(Integer.parseInt(attribute(tag, "width")), Integer.parseInt(attribute(tag, "height"))));

		Frame frame = new Frame(code);
		frame.add(applet);
		frame.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				System.exit(0);
			}
		});
		applet.init();
		frame.pack();
		frame.setVisible(true);
		applet.start();
	}

	/** The value of name="..." (or name=...) in an applet tag. */
	static String attribute(String tag, String name) {
		Matcher m = Pattern.compile(name + "\\s*=\\s*\"?([^\"\\s>]+)", Pattern.CASE_INSENSITIVE).matcher(tag);
		return m.find() ? m.group(1) : "";
	}

	public boolean isActive() {
		return true;
	}

	public URL getDocumentBase() {
		return document_base;
	}

	public URL getCodeBase() {
		return code_base;
	}

	public String getParameter(String name) {
		return params.get(name.toLowerCase());
	}

	public AppletContext getAppletContext() {
		return null;
	}

	public void appletResize(int width, int height) {
	}
}
