/*
 * Simulates water flowing over hilly terrain as a row of one-pixel columns and animates it in the
 * applet. init builds the terrain and two height buffers, then starts a thread that keeps calling
 * process, which advances the flow two steps, and paint, which draws the latest buffer offscreen
 * and copies it to the screen. Vertical mouse movement tilts the terrain through rotate while the
 * loop runs.
 */
import java.applet.Applet;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.image.BufferedImage;

public class WaveApplet extends Applet implements Runnable {

	int width;
	int height;

	int oldMouseY;
	int size;
	Image image;
	/**
	 * Flow across the gap between columns i and i+1; a positive value moves water rightward, and
	 * values carry over between steps and frames.
	 */
	float[] velocity;
	Surface[] surfaces;
	/**
	 * Index of the buffer written last; process writes the other one and paint reads this one.
	 */
	int swap;
	float[] ground;
	volatile boolean destroyed;

	class Surface {
		float[] heights;

		public Surface(int size) {
			heights = new float[size];
		}
	}

	public void init() {

		width = getWidth();
		height = getHeight();

		size = width;
		velocity = new float[size];
		surfaces = new Surface[] { new Surface(size), new Surface(size) };
		ground = new float[size];

		addMouseListener(new MouseListener() {

			public void mouseClicked(MouseEvent e) { }

			public void mouseEntered(MouseEvent e) {
				oldMouseY = e.getY();
			}

			public void mouseExited(MouseEvent e) { }

			public void mousePressed(MouseEvent e) { }

			public void mouseReleased(MouseEvent e) { }

		});


		addMouseMotionListener(new MouseMotionListener() {

			public void mouseDragged(MouseEvent e) { }

			public void mouseMoved(MouseEvent e) {
				rotate(oldMouseY - e.getY());
				oldMouseY = e.getY();
			}

		});

		requestFocus();
		image = new BufferedImage(width, height, BufferedImage.TYPE_3BYTE_BGR);

		for (int i = 0; i < size; i++) surfaces[0].heights[i] = 60;
		for (int i = 0; i < size; i++) surfaces[1].heights[i]
			= surfaces[0].heights[i];

		for (int i = 0; i < size; i++) {
			// With size 300, column 0 starts at 100 and the hills peak near 175.
			ground[i] = (float)Math.sin(i * 10.0f / size) * size / 4.0f
			+ size / 3.0f;
		}
		new Thread(this).start();
	}

	public void rotate(int diff) {
		diff *= 3;
		for (int i = 0; i < size; i++) {
			// With size 400 and a 2 pixel upward move, diff becomes 6: column 0 drops by 3, the
			// middle is unchanged and the right end rises by nearly 3.
			ground[i] += diff * ((float)i - size / 2) / size;
		}
	}

	public void run() {
		while (!destroyed) {
			Graphics g = getGraphics();
			// getGraphics returns null until the applet is displayable, so no step runs before
			// then.
			if (g != null) {
				process();
				paint(g);
				g.dispose();
			}
		}
	}

	public void destroy() {
		destroyed = true;
	}

	// Runs two simulation steps, alternating between the two surface buffers.
	private void process() {
		for (int j = 0; j < 2; j++) {

			Surface prev = surfaces[swap];
			swap = (swap + 1) % 2;
			Surface next = surfaces[swap];

			float speed = 0.05f;
			float scale = 1.0f;
			float damping = 0.003f;

			for (int i = 0; i < size - 1; i++) {
				if (prev.heights[i] < 0.1 && prev.heights[i + 1] < 0.1) {
					velocity[i] = 0.0f;
				} else {
					float left = prev.heights[i] + ground[i];
					float right = prev.heights[i + 1] + ground[i + 1];

					// Flow follows the difference in water level, height plus ground, so water
					// runs downhill.
					float dv = (left - right) * speed;

					velocity[i] += dv;
					velocity[i] -= velocity[i] * damping;
					// Flow that would pull water out of a nearly dry column stops too.
					if (prev.heights[velocity[i] > 0 ? i : i + 1] < 0.1) velocity[i] = 0.0f;
				}
			}

			for (int i = 0; i < size; i++) {
				next.heights[i] = prev.heights[i];
			}

			// Each transfer moves the same amount between neighbours, so total water stays
			// constant.
			for (int i = 0; i < size-1; i++) {
				float dh = velocity[i] * scale;
				next.heights[i] -= dh;
				next.heights[i + 1] += dh;
			}
		}
	}

	  public void paint(Graphics g) {
	    Graphics offscreen = image.getGraphics();
	    offscreen.setColor(Color.BLACK);
	    offscreen.fillRect(0, 0, width, height);
	    int barWidth = width / size;

	    Surface surface = surfaces[swap];

	    for (int i = 1; i < surface.heights.length - 1; i++) {
	      int top = (int)(surface.heights[i] + ground[i]);
	      int base = (int)ground[i];

	      offscreen.setColor(Color.BLUE);
	      // Blue spans the water from its surface down to the ground, and gray fills from the
	      // ground to the bottom.
	      offscreen.fillRect(i * barWidth, height - top, barWidth, top - base);
	      offscreen.setColor(Color.DARK_GRAY);
	      offscreen.fillRect(i * barWidth, height - base, barWidth, base);
	    }
	    offscreen.dispose();

	    g.drawImage(image, 0, 0, width, height, this);
	  }

}
