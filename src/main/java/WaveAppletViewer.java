// A stand-in for the applet host (a browser or the JDK's appletviewer, which current JDKs no longer
// have): it shows a WaveApplet of 400 x 300 in a Frame and calls init() and start() as a host does.
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

public class WaveAppletViewer {

	public static void main(String[] args) {
		WaveApplet applet = new WaveApplet();
		Dimension size = new Dimension(400, 300);
		applet.setSize(size);
		// pack() sizes the frame from the preferred size; without this the applet would not keep
		// 400 x 300.
		applet.setPreferredSize(size);

		Frame frame = new Frame("WaveApplet");
		frame.add(applet);
		frame.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				System.exit(0);
			}
		});

		// init() then start(), before the frame shows, in the order a host calls them.
		applet.init();
		applet.start();
		frame.pack();
		frame.setVisible(true);
	}
}
