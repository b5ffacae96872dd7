/*
 * Tests the bitmap font's sheet metrics, text measuring, anchored drawing and word wrapping, using
 * the font that the example MIDlet loads at start. Each drawing test paints onto a blue-filled
 * image and finds the first pixel that is not blue in a row, to see where text began. The emulator
 * start and the pixel helpers come from DatePickerTest, so startExample has to run before any test
 * here.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

public class BitmapFontTest
{
	@BeforeClass
	public static void startExample() throws Exception
	{
		// The shared start launches the emulator only while the font image is still null, so
		// running both test classes in one JVM starts it once.
		DatePickerTest.startExample();
	}

	// Leftmost x in row y that the drawing changed, or -1.
	static int firstDrawn(Image image, int y)
	{
		for (int x = 0; x < image.getWidth(); x++)
		{
			// blank fills every pixel with BLUE, so any other colour means the drawing touched
			// that pixel.
			if (DatePickerTest.rgb(image, x, y) != DatePickerTest.BLUE)
			{
				return x;
			}
		}
		return -1;
	}

	@Test
	public void loadFontTakesTheMetricsOfThe128WideSheet()
	{
		assertEquals(128, BitmapFont.fontImage.getWidth());
		assertSame(BitmapFont.widths128, BitmapFont.charWidths);
		assertEquals(8, BitmapFont.getCharSpacing());
		assertEquals(7, BitmapFont.glyphWidth);
		assertEquals(10, BitmapFont.glyphHeight);
		assertEquals(60, BitmapFont.glyphStride);
	}

	@Test
	public void measureTextAddsExtraSpacingAndForcesCase()
	{
		assertEquals(6, BitmapFont.measureText("it", 0, false));		// i 2, t 4
		// The extra spacing of 3 adds 6 to the 6 pixels of "it", which is 3 for each of its two
		// characters.
		assertEquals(12, BitmapFont.measureText("it", 3, false));
		assertEquals(10, BitmapFont.measureText("it", 0, true));		// I 4, T 6
	}

	@Test
	public void drawTextAnchorsAndFallsBackToCharsetZero()
	{
		Image image = DatePickerTest.blank(100, 40);
		Graphics g = image.getGraphics();
		BitmapFont.drawText("it", 50, 0, g, 1, Graphics.LEFT);
		BitmapFont.drawText("it", 50, 10, g, 0, Graphics.RIGHT);
		BitmapFont.drawText("it", 50, 20, g, 2, Graphics.HCENTER);

		// With "it" 6 wide, LEFT starts at x 50, RIGHT ends at 50 so it starts at 44, and HCENTER
		// starts at 50 - 3 = 47.
		assertEquals(50, firstDrawn(image, 0));
		assertEquals(44, firstDrawn(image, 10));
		assertEquals(47, firstDrawn(image, 20));
		assertEquals(DatePickerTest.GREY, DatePickerTest.rgb(image, 50, 0));
		assertEquals(DatePickerTest.WHITE, DatePickerTest.rgb(image, 50, 10));
		assertEquals(DatePickerTest.WHITE, DatePickerTest.rgb(image, 50, 20));	// Charset 2 is past the sheet
	}

	@Test
	public void drawWrappedBreaksAtWidthAndNewlineInsideTheWindow()
	{
		String[] words = {"AB", "CD", "\n", "EF"};					// 10 pixels a word
		Image image = DatePickerTest.blank(100, 60);
		// Each word is 10 wide and the limit is 15, so each row holds one word and rows fall 10
		// apart; the break after CD does not add an extra row.
		assertEquals(2, BitmapFont.drawWrapped(words, 5, 0, image.getGraphics(), 0, 2, 0, 60, 15));
		assertEquals(5, firstDrawn(image, 0));
		assertEquals(5, firstDrawn(image, 10));
		assertEquals(5, firstDrawn(image, 20));

		image = DatePickerTest.blank(100, 60);
		// The return is the same as with the full window, but only the row at y 10 falls inside
		// the 10-to-10 window and is painted.
		assertEquals(2, BitmapFont.drawWrapped(words, 5, 0, image.getGraphics(), 0, 2, 10, 10, 15));
		assertEquals(-1, firstDrawn(image, 0));
		assertEquals(5, firstDrawn(image, 10));
		assertEquals(-1, firstDrawn(image, 20));

		image = DatePickerTest.blank(100, 60);
		words = new String[] {"AB", "\n", "\n", "CD", "\n"};			// An empty row, and a break at the end
		assertEquals(3, BitmapFont.drawWrapped(words, 5, 0, image.getGraphics(), 0, 2, 0, 60, 15));
		// The second break leaves row y 10 empty, and the trailing break still counts toward the
		// returned 3.
		assertEquals(-1, firstDrawn(image, 10));
		assertEquals(5, firstDrawn(image, 20));
	}
}
