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
			// Earlier tests' frames are hidden, so the one showing is the new viewer, and its
			// first component is the applet.
			if (frame.isShowing()) return (WaveApplet) frame.getComponent(0);
		}
		throw new AssertionError("no window is shown");
	}

	// The surface is level for 40 columns each side of the valley bottom.
	private static boolean level(WaveApplet applet, int bottom) {
		float[] heights = applet.surfaces[applet.swap].heights;
		float low = Float.MAX_VALUE, high = -Float.MAX_VALUE;
		// The bottom must be at least 40 columns from either edge, or this indexes outside the
		// arrays.
		for (int i = bottom - 40; i <= bottom + 40; i++) {
			low = Math.min(low, heights[i] + applet.ground[i]);
			high = Math.max(high, heights[i] + applet.ground[i]);
		}
		return high - low < 0.1f;
	}

	// The image shows water over ground at the valley bottom. It is redrawn all the time, so it is polled.
	private static boolean shown(WaveApplet applet, int bottom) {
		BufferedImage image = (BufferedImage) applet.image;
		int base = (int) applet.ground[bottom];
		// With height 300 and ground 50, row 249 is the first above ground and row 299 the lowest.
		return image.getRGB(bottom, applet.height - base - 1) == Color.BLUE.getRGB()
			&& image.getRGB(bottom, applet.height - 1) == Color.DARK_GRAY.getRGB();
	}

	@Test
	public void waterSettlesLevelInTheMiddleValley() throws InterruptedException {
		WaveApplet applet = start();
		int bottom = 0;
		for (int i = 0; i < applet.size; i++) {
			if (applet.ground[i] < applet.ground[bottom]) bottom = i;
		}
		// The water sloshes level for a moment on its way, so it must stay level for half a second.
		long deadline = System.currentTimeMillis() + 30000;
		// polls counts consecutive level checks and resets on any uneven one; 25 checks 20 ms
		// apart make the half second.
		for (int polls = 0; polls < 25; polls = level(applet, bottom) ? polls + 1 : 0) {
			assertTrue("the middle valley never settled level", System.currentTimeMillis() < deadline);
			Thread.sleep(20);
		}
		while (!shown(applet, bottom)) {
			assertTrue("the image never showed water over ground", System.currentTimeMillis() < deadline);
			Thread.sleep(1);
		}
		float[] heights = applet.surfaces[applet.swap].heights;
		float total = 0, lowest = 0;
		for (float height : heights) {
			total += height;
			lowest = Math.min(lowest, height);
		}
		// No water is gained or lost, so the total stays at 60 per column.
		assertEquals(60 * applet.size, total, 0.1f);
		// A nearly dry column gives no more water, so none ends far below empty.
		assertTrue("water was pulled out of a dry column: " + lowest, lowest > -5);
		assertTrue(heights[bottom] > 60);
	}

	@Test
	public void movingThePointerUpLowersTheGroundOnTheLeft() {
		WaveApplet applet = start();
		float left = applet.ground[0];
		float right = applet.ground[applet.size - 1];
		applet.dispatchEvent(new MouseEvent(applet, MouseEvent.MOUSE_ENTERED, 0, 0, 200, 150, 0, false));
		// Two pixels up from where the pointer entered.
		applet.dispatchEvent(new MouseEvent(applet, MouseEvent.MOUSE_MOVED, 0, 0, 200, 148, 0, false));
		assertEquals(left - 3, applet.ground[0], 1e-4f);
		assertEquals(right + 2.985f, applet.ground[applet.size - 1], 1e-4f);
	}
}
