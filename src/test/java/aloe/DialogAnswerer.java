package aloe;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.EventQueue;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import javax.swing.JColorChooser;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

/**
 * Test helper: a daemon thread that answers the modal dialogs the editor opens (option panes, file
 * and colour choosers, any other dialog through a hook), and runs test steps on the event thread.
 */
public class DialogAnswerer implements Runnable {
	public static final DialogAnswerer A = start();

	/** Messages of the option panes and titles of the file choosers seen, in order. */
	public final List<String> messages = new CopyOnWriteArrayList<>();
	/** Value given to option panes, such as JOptionPane.YES_OPTION. */
	public volatile int answer;
	/** File given to file choosers; null cancels them. */
	public volatile File file;
	/** The file a chooser offered before it was answered. */
	public volatile File proposed;
	/** Colour given to colour choosers. */
	public volatile Color colour;
	/** Called on the event thread for any other dialog. */
	public volatile Consumer<Dialog> other;
	volatile int count;
	private final Set<Window> handled = Collections.newSetFromMap(new WeakHashMap<>());

	static DialogAnswerer start() {
		DialogAnswerer a = new DialogAnswerer();
		a.reset();
		Thread t = new Thread(a, "dialog answerer");
		t.setDaemon(true);
		t.start();
		return a;
	}

	public void reset() {
		messages.clear();
		answer = JOptionPane.YES_OPTION;
		file = null;
		proposed = null;
		colour = Color.RED;
		other = null;
	}

	public void run() {
		while (true) {
			try {
				Thread.sleep(40);
			} catch (InterruptedException e) {
				return;
			}
			for (Window w : Window.getWindows()) {
				if (!(w instanceof Dialog) || !w.isShowing()) {
					handled.remove(w);
				} else if (handled.add(w)) {
					EventQueue.invokeLater(() -> answer((Dialog) w));
				}
			}
		}
	}

	void answer(Dialog d) {
		JOptionPane pane = find(d, JOptionPane.class);
		JFileChooser fc = find(d, JFileChooser.class);
		JColorChooser cc = find(d, JColorChooser.class);
		count++;
		if (pane != null) {
			messages.add(String.valueOf(pane.getMessage()));
			pane.setValue(answer);
		} else if (fc != null) {
			messages.add(fc.getDialogTitle());
			proposed = fc.getSelectedFile();
			if (file == null) {
				fc.cancelSelection();
			} else {
				fc.setSelectedFile(file);
				fc.approveSelection();
			}
		} else if (cc != null) {
			cc.setColor(colour);
			((JDialog) d).getRootPane().getDefaultButton().doClick();
		} else if (other != null) {
			other.accept(d);
		}
	}

	public static <T> T find(Container c, Class<T> type) {
		for (Component k : c.getComponents()) {
			T t = type.isInstance(k) ? type.cast(k) : k instanceof Container ? find((Container) k, type) : null;
			if (t != null) {
				return t;
			}
		}
		return null;
	}

	/** Runs r on the event thread and waits for it, while the dialogs it opens are answered. */
	public void edt(Runnable r) throws Exception {
		int before = count;
		FutureTask<Void> t = new FutureTask<>(r, null);
		EventQueue.invokeLater(t);
		t.get(60, TimeUnit.SECONDS);
		if (count != before) {
			// lets the poller see the answered dialogs hidden, so a reused one is answered again
			Thread.sleep(150);
		}
	}

	/** Sends listener l an action from source, as a click or Enter does. */
	public void fire(ActionListener l, Object source) throws Exception {
		edt(() -> l.actionPerformed(new ActionEvent(source, ActionEvent.ACTION_PERFORMED, "")));
	}
}
