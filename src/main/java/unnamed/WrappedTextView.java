/*
 * Word-wraps a string into lines no wider than wrapWidth pixels in the small monospace font, once
 * at construction, then draws them from scrollY downward. wrapText and breakLine share the cursor
 * state lineStart, breakIndex and buffer. Spaces mark candidate breaks, a '~' forces one, and
 * breakLine emits the text from lineStart up to the last candidate. scroll moves scrollY in steps
 * of 10, and render uses a centered help layout when topOffset is 30.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

final class WrappedTextView {

	private Vector lines;

	private String text;

	private StringBuffer buffer;

	private int wrapWidth;

	private char lastChar;

	private Font font;

	private int viewHeight;

	private int lineWidth = 0;

	/**
	 * Y of the first line; starts at topOffset and decreases as the content scrolls up.
	 */
	int scrollY = 20;

	/**
	 * Index in the trimmed text of the last accepted break candidate.
	 */
	private int breakIndex = 0;

	/**
	 * Index where the line currently being built starts; buffer holds text from here to the scan
	 * position.
	 */
	private int lineStart = 0;

	private int pendingWidth = 0;

	private Object item;

	private GameCanvas host;

	int topOffset = 20;

	public WrappedTextView(GameCanvas host, String text, int wrapWidth,
			int viewHeight, int topOffset) {
		this.host = host;
		this.text = text;
		this.wrapWidth = wrapWidth;
		this.viewHeight = viewHeight;
		lines = new Vector(1);
		item = new Object();
		buffer = new StringBuffer();
		font = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_SMALL);
		this.topOffset = topOffset;
		this.scrollY = topOffset;
		try {
			wrapText(text);
		} catch (Exception ex) {
			System.out.println("Exception in SetText = " + ex);

		}
	}

	private void wrapText(String text) {
		// Trimming avoids blank edge lines; empty text adds no lines because the loop never runs.
		text = text.trim();
		int i = 0;

		for (i = 0; i < text.length(); i++) {

			lastChar = text.charAt(i);
			buffer.append(lastChar);

			// '~' forces a line break
			if (lastChar == '~') {
				// Text between breaks becomes a line, and consecutive '~' give empty lines, so
				// "a~~b" yields "a", "", "b".
				String text_part = "";
				breakIndex = i;

				if (lineStart < breakIndex) {
					text_part = text.substring(lineStart, breakIndex);
				}
				lineStart = breakIndex + 1;
				buffer.setLength(0);
				lines.addElement(text_part);
			}

			else if (lastChar == ' ') {
				String text_part = "";
				lineWidth = font.stringWidth(buffer.toString());

				// The width includes the trailing space; if it fits, this space becomes the newest
				// break candidate.
				if (lineWidth < wrapWidth) {

					breakIndex = i;
					pendingWidth = lineWidth;
					if (lineStart < breakIndex) {
						text_part = text.substring(lineStart, breakIndex);
					}

					if (font.stringWidth(text_part) >= wrapWidth) {
						breakLine(text, i);
					}
				} else if (lineWidth >= wrapWidth) {
					// Too wide at this space, so the line ends at the previous candidate. Example
					// with char width w and wrapWidth 6w on "aaa bbb ccc": at i=3 "aaa " fits, so
					// breakIndex is 3. At i=7 "aaa bbb " is 8w, so "aaa" is emitted and lineStart
					// becomes 4.
					breakLine(text, i);
				}

			}
			if (i == (text.length() - 1)) {
				String text_part = "";

				// The last word wraps like the others, at the last space that still fit.
				if (lineStart < breakIndex && font.stringWidth(buffer.toString()) >= wrapWidth) {
					breakLine(text, i);
				}
				// A text ending in '~' leaves lineStart past i, so an empty final line is added.
				if (lineStart <= i) {
					text_part = text.substring(lineStart, i + 1);
				}
				lines.addElement(text_part);

			}
		}

	}

	private void breakLine(String text, int breakIndex) {

		// With no candidate since lineStart, the break falls at the given index, so a word wider
		// than wrapWidth gets its own line.
		if (lineStart >= this.breakIndex) {
			this.breakIndex = breakIndex;
		}
		String text_part = text.substring(lineStart, this.breakIndex);
		// Removes the emitted characters plus the break character, leaving buffer aligned with the
		// new lineStart.
		buffer.delete(0, this.breakIndex + 1 - lineStart);
		lines.addElement(text_part);
		pendingWidth = 0;
		lineStart = this.breakIndex + 1;
	}

	public final void render(Graphics graphics) {

		font = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_SMALL);
		int framePosY = scrollY;
		graphics.setColor(0, 100, 0);

		// topOffset 30 selects the help layout: a centered title, a frame and centered lines.
		if (topOffset == 30) {
			graphics.drawString("HELP", ImageAssets.screenWidth / 2
					- font.stringWidth("HELP") / 2, 2, Graphics.TOP
					| Graphics.LEFT);
			graphics.setColor(0);
			graphics.drawRect(0, font.getHeight(), ImageAssets.screenWidth,
					host.canvasHeight - font.getHeight());
		}
		// Small triangle at the bottom center of the canvas.
		graphics.fillTriangle(ImageAssets.screenWidth / 2, host.canvasHeight
				- 10, ImageAssets.screenWidth / 2 - 5, host.canvasHeight,
				ImageAssets.screenWidth / 2 + 5, host.canvasHeight);

		// The clip starts at topOffset, so lines scrolled upward never draw over the header
		// area.
		graphics.setClip(0, topOffset, ImageAssets.screenWidth, host.canvasHeight
				- topOffset);
		graphics.setColor(0);

		for (int i = 0; i < lines.size(); i++) {
			item = lines.elementAt(i);

			String str = item.toString();

			if (topOffset == 30) {
				graphics.drawString(str, ImageAssets.screenWidth / 2,
						framePosY, Graphics.TOP | Graphics.HCENTER);
			} else
				graphics.drawString(str, 2, framePosY, Graphics.TOP
						| Graphics.LEFT);
			// The step of font height plus 2 must match contentHeight for the scroll limits to
			// hold.
			framePosY = framePosY + font.getHeight() + 2;
		}
	}

	private int contentHeight() {
		return (lines.size() * (font.getHeight() + 2));

	}

	private boolean isScrollable() {

		if (contentHeight() > viewHeight) {
			return true;
		} else
			return false;
	}

	/**
	 * Key -2 moves the content up while its bottom is still at or below viewHeight, and -1 moves
	 * it back down while scrollY is above topOffset.
	 */
	protected final void scroll(int keyCode) {
		int amt = 10;
		switch (keyCode) {
		case -2:
			if (isScrollable() && ((scrollY + contentHeight()) >= viewHeight)) {
				scrollY -= amt;
				break;
			}

			break;

		case -1:
			if (isScrollable() && scrollY < topOffset) {
				scrollY += amt;
			}

			break;

		}
	}
}
