import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Frame;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;

import org.junit.After;
import org.junit.Test;

public class WaveAppletTest {

	// Hidden, so that the next test finds only its own window showing.
	@After
	public void hideWindows() {
		for (Frame frame : Frame.getFrames()) frame.setVisible(false);
	}

	// Starts the applet as a user does and takes it from the window that shows it.
	private static WaveApplet start() {
		WaveAppletViewer.main(new String[0]);
		for (Frame frame : Frame.getFrames()) {
			if (frame.isShowing()) return (WaveApplet) frame.getComponent(0);
		}
		throw new AssertionError("no window is shown");
	}

	// The surface is level for 40 columns each side of the valley bottom, and the image shows
	// water over ground there. The image is redrawn all the time, so it is polled too.
	private static boolean settled(WaveApplet applet, int bottom) {
		float[] heights = applet.surfaces[applet.swap].heights;
		float low = Float.MAX_VALUE, high = -Float.MAX_VALUE;
		for (int i = bottom - 40; i <= bottom + 40; i++) {
			low = Math.min(low, heights[i] + applet.target[i]);
			high = Math.max(high, heights[i] + applet.target[i]);
		}
		BufferedImage image = (BufferedImage) applet.image;
		int ground = (int) applet.target[bottom];
		return high - low < 0.1f
			&& image.getRGB(bottom, applet.height - ground - 1) == Color.BLUE.getRGB()
			&& image.getRGB(bottom, applet.height - 1) == Color.DARK_GRAY.getRGB();
	}

	@Test
	public void waterSettlesLevelInTheMiddleValley() throws InterruptedException {
		WaveApplet applet = start();
		int bottom = 0;
		for (int i = 0; i < applet.size; i++) {
			if (applet.target[i] < applet.target[bottom]) bottom = i;
		}
		long deadline = System.currentTimeMillis() + 30000;
		while (!settled(applet, bottom)) {
			assertTrue("the middle valley never settled level", System.currentTimeMillis() < deadline);
			Thread.sleep(20);
		}
		float[] heights = applet.surfaces[applet.swap].heights;
		float total = 0, lowest = 0;
		for (float height : heights) {
			total += height;
			lowest = Math.min(lowest, height);
		}
		assertEquals(60 * 400, total, 0.1f);
		// A nearly dry column gives no more water, so none ends far below empty.
		assertTrue("water was pulled out of a dry column: " + lowest, lowest > -5);
		assertTrue(heights[bottom] > 60);
	}

	@Test
	public void movingThePointerUpLowersTheGroundOnTheLeft() {
		WaveApplet applet = start();
		float left = applet.target[0];
		float right = applet.target[applet.size - 1];
		applet.dispatchEvent(new MouseEvent(applet, MouseEvent.MOUSE_ENTERED, 0, 0, 200, 150, 0, false));
		applet.dispatchEvent(new MouseEvent(applet, MouseEvent.MOUSE_MOVED, 0, 0, 200, 148, 0, false));
		assertEquals(left - 3, applet.target[0], 1e-4f);
		assertEquals(right + 2.985f, applet.target[applet.size - 1], 1e-4f);
	}
}
