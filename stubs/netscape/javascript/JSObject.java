/*
 * Stand-in for the browser's page-script window (netscape.javascript.JSObject).
 * It runs no script: call() only prints the function name and the arguments it was given.
 * Seen only when the JVM runs with --limit-modules java.se, which hides module jdk.jsobject.
 */
package netscape.javascript;

import java.applet.Applet;
import java.awt.Graphics;

public class JSObject {

	/** The page's window for this applet. */
	public static JSObject getWindow(Applet applet) {
		return new JSObject();
	}

	/** Prints the call, e.g. "userJS(Graphics, 100, 0, 0)", and returns null. */
	public Object call(String name, Object[] args) {
		StringBuilder sb = new StringBuilder(name).append("(");
		for (int i = 0; args != null && i < args.length; i++) {
			if (i > 0) sb.append(", ");
			sb.append(args[i] instanceof Graphics ? "Graphics" : String.valueOf(args[i]));
		}
		System.out.println(sb.append(")"));
		return null;
	}
}
