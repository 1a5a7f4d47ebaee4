/*
 * Shows a logo on white for two seconds, then a light image on black under a title whose letters
 * settle out of random flicker, then a brightening web address, and finally moves to the start
 * screen. Each call to run advances the animation by one tick and requests a repaint; paint only
 * draws the state held in the shared fields.
 */
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class SplashScreen extends BaseScreen {

	private final Image lightImage = Resources.loadImage("light");
	private final Image logoImage = Resources.loadImage("logo");
	private final int imageHeight = lightImage.getHeight();
	private final int imageX = (Display.screenWidth - lightImage.getWidth()) / 2;
	private final int imageY = (Display.screenHeight - imageHeight) / 2;

	/**
	 * Number of settled letters: it starts at -1 and grows by 3 every second tick (2, 5, 8, 11,
	 * 14), so the 12-letter title settles after 10 ticks.
	 */
	private int revealCount = -1;

	private int pauseTicks = 0;
	private int frameCount = 0;

	private final int[] startColor = { 150, 70, 0 };
	private final int[] endColor = { 255, 200, 0 };
	private int[] currentColor = { startColor[0], startColor[1], startColor[2] };
	private int[] textColor = { startColor[0], startColor[1], startColor[2] };

	private final char[] fullText = "Sample Games".toCharArray();
	private final char[] shownText = new char[fullText.length];

	public static final Font textFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);
	private int textWidth = textFont.charsWidth(fullText, 0, fullText.length);
	private int textX = (Display.screenWidth - textWidth) / 2;
	private final int textY;
	private final int urlY;

	private boolean showingLogo = true;
	private long startTime = -1;

	public SplashScreen() {
		// textY is padding above the image, floored at 0; urlY is padding above whichever is
		// lower, the screen bottom or the image bottom plus padding.
		int top = imageY - Render.padding;
		if (top < 0) top = 0;
		textY = top;

		int bottom = imageY + imageHeight + Render.padding;
		if (bottom > Display.screenHeight) bottom = Display.screenHeight;
		urlY = bottom - Render.padding;
	}

	public void paint(Graphics g) {
		if (showingLogo) {
			g.setColor(0xFFFFFF);
			g.fillRect(0, 0, Display.screenWidth, Display.screenHeight);
			int logoX = (Display.screenWidth - logoImage.getWidth()) / 2;
			int logoY = (Display.screenHeight - logoImage.getHeight()) / 2;
			g.drawImage(logoImage, logoX, logoY, Graphics.LEFT | Graphics.TOP);
			return;
		}
		g.setColor(0x000000);
		g.fillRect(0, 0, Display.screenWidth, Display.screenHeight);

		g.drawImage(lightImage, imageX, imageY, Graphics.LEFT | Graphics.TOP);

		g.setColor(currentColor[0], currentColor[1], currentColor[2]);
		g.setFont(textFont);
		g.drawChars(shownText, 0, shownText.length, textX, textY, Graphics.LEFT | Graphics.TOP);

		if (revealCount >= shownText.length) {
			String url = "www.samplegames.example";
			// textWidth is reused for the address; textX was fixed at construction, so the title
			// does not move.
			textWidth = textFont.stringWidth(url);
			int urlX = (Display.screenWidth - textWidth) / 2;
			g.setColor(textColor[0], textColor[1], textColor[2]);
			g.drawString(url, urlX, urlY, Graphics.LEFT | Graphics.TOP);
		}
	}

	public void run() {
		// The clock starts on the first tick; until 2000 ms have passed nothing changes and no
		// repaint is requested, so the logo stays up.
		if (startTime == -1) startTime = System.currentTimeMillis();
		if (System.currentTimeMillis() - startTime < 2000) return;
		showingLogo = false;
		if (revealCount >= shownText.length) {
			frameCount++;
			// The address phase lasts 30 ticks while its colour rises 5 per channel, clamped to
			// endColor.
			if (frameCount >= 30) {
				ScreenManager.showScreen(GameFlow.getInstance().getStartScreen());
				return;
			}
			for (int idx = 0; idx < textColor.length; idx++) {
				textColor[idx] = textColor[idx] + 5;
				if (textColor[idx] > endColor[idx]) textColor[idx] = endColor[idx];
			}
			for (int idx = 0; idx < shownText.length; idx++) shownText[idx] = fullText[idx];
		} else {
			// The title colour rises only during the reveal, so after its 10 ticks it stays at
			// (200, 120, 0).
			for (int idx = 0; idx < currentColor.length; idx++) {
				currentColor[idx] = currentColor[idx] + 5;
				if (currentColor[idx] > endColor[idx]) currentColor[idx] = endColor[idx];
			}
			if (pauseTicks < 1) {
				pauseTicks++;
			} else {
				pauseTicks = 0;
				revealCount += 3;
			}
			// unrevealed characters flicker with random letters of the text
			for (int idx = 0; idx < shownText.length; idx++) {
				if (idx < revealCount) shownText[idx] = fullText[idx];
				else shownText[idx] = fullText[Resources.randomBelow(fullText.length)];
			}
		}
		Display.repaintCanvas();
	}}
