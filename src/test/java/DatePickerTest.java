/*
 * Runs the example MIDlet in a headless MicroEmulator and checks DatePicker by its painted pixels
 * and by its day/month/year text. The helpers paint onto a blue-filled image and read back RGB
 * values, so any pixel still BLUE was left untouched. press feeds digit characters as key codes
 * and returns toString. The tests cover the collapsed and expanded views, key 5 toggling, keys 4
 * and 6 moving between fields, keys 2 and 8 changing values with wraps and bounds, day carry, and
 * daysSinceYear.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Method;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

public class DatePickerTest
{
	static final int WHITE		= 0xFFFFFF;	// Text colour, and charset 0 of the placeholder sheet
	static final int GREY		= 0xBBBBBB;	// Highlight colour, and charset 1 of the placeholder sheet
	static final int BLUE		= 0x0000FF;	// Fill of a fresh test image

	// Starts MicroEmulator headless with the example MIDlet once per JVM and waits for its Canvas.
	@BeforeClass
	public static void startExample() throws Exception
	{
		// A null font image means startApp has not run in this JVM yet; BitmapFontTest calls this
		// method too, so this guard stops a second launch.
		if (BitmapFont.fontImage == null)
		{
			Headless.main(new String[] {"--appclassloader", "system", "DatePickerMIDlet"});
		}
		// Polls up to 250 times at 20 ms, about 5 seconds, for the Canvas; if it never appears,
		// the loop ends without failing.
		for (int i = 0; i < 250 && exampleScreen() == null; i++)
		{
			Thread.sleep(20);
		}
	}

	static Displayable exampleScreen()
	{
		// Stays null until startApp sets the Canvas as the current screen.
		return Display.getDisplay(MIDletBridge.getCurrentMIDlet()).getCurrent();
	}

	static Image blank(int width, int height)
	{
		// A mutable image is needed, because only a mutable image gives a Graphics to draw on.
		Image image = Image.createImage(width, height);
		Graphics g = image.getGraphics();
		g.setColor(BLUE);
		g.fillRect(0, 0, width, height);
		return image;
	}

	static int rgb(Image image, int x, int y)
	{
		int[] pixel = new int[1];
		image.getRGB(pixel, 0, 1, x, y, 1, 1);
		// Masks off the alpha byte so results compare with the 24-bit colour constants.
		return pixel[0] & 0xFFFFFF;
	}

	static int[] pixels(Image image)
	{
		int[] all = new int[image.getWidth() * image.getHeight()];
		// The scan length equals the width, so the pixels are stored row by row and two images of
		// the same size compare element by element.
		image.getRGB(all, 0, image.getWidth(), 0, 0, image.getWidth(), image.getHeight());
		return all;
	}

	static Image paint(DatePicker picker)
	{
		Image image = blank(120, 80);
		picker.paint(image.getGraphics());
		return image;
	}

	static DatePicker picker(int day, int month, int year)
	{
		DatePicker picker = new DatePicker("Date", 10, 30);
		picker.setDay(day);
		picker.setMonth(month);
		picker.setYear(year);
		// Focus is needed here, because an unfocused picker rejects every key.
		picker.setFocused(true);
		return picker;
	}

	// Presses each key, given as its digit (KEY_NUM0..KEY_NUM9 are the digits' codes), and returns the date.
	static String press(DatePicker picker, String keys)
	{
		for (int i = 0; i < keys.length(); i++)
		{
			assertTrue(picker.handleKeyPress(keys.charAt(i)));
		}
		return picker.toString();
	}

	@Test
	public void exampleShowsFocusedPickerAndTakesKeypad() throws Exception
	{
		Displayable screen = exampleScreen();
		// Both methods are protected on the anonymous Canvas; the test and the MIDlet share the
		// default package, so reflection can invoke them.
		Method paint = screen.getClass().getDeclaredMethod("paint", Graphics.class);
		Method keyPressed = screen.getClass().getDeclaredMethod("keyPressed", int.class);
		Image image = blank(screen.getWidth(), screen.getHeight());
		paint.invoke(screen, image.getGraphics());
		assertEquals(WHITE, rgb(image, 10, 30));				// Focused border at the picker's place
		assertEquals(WHITE, rgb(image, 10, 20));				// Title in charset 0

		keyPressed.invoke(screen, Canvas.KEY_NUM5);
		paint.invoke(screen, image.getGraphics());
		// The second 5 closes the picker again without a repaint, so the image still shows the
		// open view from the first press.
		keyPressed.invoke(screen, Canvas.KEY_NUM5);
		assertEquals(0x000000, rgb(image, 10, 30));				// Cleared screen above the open columns
		assertEquals(WHITE, rgb(image, 10, 35));				// Day column frame, 5 lower
	}

	@Test
	public void collapsedViewShowsFocusInTitleBorderAndText()
	{
		DatePicker picker = picker(1, 3, 2008);
		// A red highlight tells the unfocused border apart from the grey text.
		picker.setHighlightColor(0xFF0000);
		Image focused = paint(picker);
		picker.setFocused(false);
		Image unfocused = paint(picker);

		assertEquals(WHITE, rgb(focused, 10, 20));				// Title
		assertEquals(GREY, rgb(unfocused, 10, 20));
		assertEquals(WHITE, rgb(focused, 10, 30));				// Border
		assertEquals(0xFF0000, rgb(unfocused, 10, 30));
		assertEquals(WHITE, rgb(focused, 12, 33));				// Date text
		assertEquals(GREY, rgb(unfocused, 12, 33));
		assertEquals(0x000000, rgb(focused, 95, 41));			// Background past the text
		// 10 + 88 - 1 = 97 is the last pixel of the box, so x 98 keeps the blank fill.
		assertEquals(BLUE, rgb(focused, 98, 30));				// Width 88 ends at x 97
	}

	@Test
	public void expandedViewFramesThreeColumnsFiveLowerAndKeepsY()
	{
		DatePicker picker = picker(1, 3, 2008);
		press(picker, "5");
		picker.setHighlightColor(0xFF0000);
		Image image = paint(picker);

		assertEquals(BLUE, rgb(image, 10, 30));					// Nothing where the collapsed box was
		assertEquals(WHITE, rgb(image, 10, 35));				// Selected day frame
		assertEquals(0xFF0000, rgb(image, 34, 35));				// Month and year frames
		assertEquals(0xFF0000, rgb(image, 58, 35));
		assertEquals(WHITE, rgb(image, 19, 40));				// Day text in charset 0
		assertEquals(GREY, rgb(image, 43, 40));					// Month text in charset 1
		assertEquals(WHITE, rgb(image, 20, 30));				// ^ above and _ below the day
		assertEquals(WHITE, rgb(image, 20, 51));
		assertEquals(BLUE, rgb(image, 44, 30));					// None for the month

		// A second paint gives the same pixels, so painting leaves the picker's state unchanged.
		assertArrayEquals(pixels(image), pixels(paint(picker)));
	}

	@Test
	public void keyFiveOpensAndClosesAndOtherKeysNeedFocusAndOpenView()
	{
		DatePicker picker = picker(1, 1, 2007);
		for (int i = 0; i < 4; i++)
		{
			// Keys 2, 8, 4 and 6 are all refused until 5 opens the picker.
			assertFalse(picker.handleKeyPress("2846".charAt(i)));	// Collapsed
		}
		press(picker, "55");
		assertFalse(picker.isExpanded());

		press(picker, "5");
		// Once focus is lost, even 5 and 2 are refused; the view stays open and the date does not
		// change.
		picker.setFocused(false);
		assertFalse(picker.handleKeyPress(Canvas.KEY_NUM5));
		assertFalse(picker.handleKeyPress(Canvas.KEY_NUM2));
		assertTrue(picker.isExpanded());
		assertEquals("1/1/2007", picker.toString());
	}

	@Test
	public void dayKeysWrapInsideTheMonth()
	{
		DatePicker picker = picker(31, 1, 2007);
		assertEquals("1/1/2007", press(picker, "52"));
		assertEquals("31/1/2007", press(picker, "8"));

		picker = picker(28, 2, 2008);
		// 2008 is a leap year, so the wrap point for February is 29, not 28.
		assertEquals("29/2/2008", press(picker, "52"));
		assertEquals("1/2/2008", press(picker, "2"));
		assertEquals("29/2/2008", press(picker, "8"));
	}

	@Test
	public void monthKeysWrapAndRestoreThePickedDay()
	{
		DatePicker picker = picker(30, 1, 2007);
		// Trace: 2 takes day 30 to 31, 6 moves to the month, and 2 gives February, which shows 28
		// in 2007; the next 2 gives March, which restores the picked 31.
		assertEquals("28/2/2007", press(picker, "5262"));		// Day 31 picked, then February
		assertEquals("31/3/2007", press(picker, "2"));
		assertEquals("28/2/2007", press(picker, "8"));
		assertEquals("31/12/2007", press(picker, "88"));
		assertEquals("31/1/2007", press(picker, "2"));
		assertEquals("29/2/2008", press(picker(30, 1, 2008), "5262"));
		assertEquals("28/2/2007", press(picker(31, 1, 2007), "562"));	// Day 31 set, no day key
	}

	@Test
	public void yearKeysStopAtBoundsAndKeepFebruaryRight()
	{
		DatePicker picker = picker(28, 2, 2008);
		// Trace: 2 takes day 28 to 29 in 2008, 66 moves to the year, and 2 gives 2009, which shows
		// 28; 8 back to 2008 restores 29, and 2007 again shows 28.
		assertEquals("28/2/2009", press(picker, "52662"));		// Day 29 picked, then 2009
		assertEquals("29/2/2008", press(picker, "8"));
		assertEquals("28/2/2007", press(picker, "8"));
		// A second 2 past 2200 and a second 8 past 1800 leave the year unchanged, so these two
		// years are the bounds.
		assertEquals("1/1/2200", press(picker(1, 1, 2199), "56622"));
		assertEquals("1/1/1800", press(picker(1, 1, 1801), "56688"));
	}

	@Test
	public void fieldKeysStopAtDayAndYear()
	{
		DatePicker picker = picker(1, 1, 2007);
		// Key 4 on the day and the third 6 on the year are accepted but do not move the field.
		assertEquals("2/1/2007", press(picker, "542"));
		assertEquals("2/1/2008", press(picker, "6662"));
		assertEquals("2/2/2008", press(picker, "42"));
	}

	@Test
	public void nextAndPreviousDayCarryThroughLeapFebruaryAndYear()
	{
		DatePicker picker = picker(28, 2, 2008);
		picker.nextDay();
		assertEquals("29/2/2008", picker.toString());
		picker.nextDay();
		assertEquals("1/3/2008", picker.toString());
		picker.previousDay();
		assertEquals("29/2/2008", picker.toString());

		picker = picker(31, 12, 2007);
		picker.nextDay();
		assertEquals("1/1/2008", picker.toString());
		picker.previousDay();
		assertEquals("31/12/2007", picker.toString());
	}

	@Test
	public void daysSinceYearCountsLeapDaysAndRefusesLaterYear()
	{
		DatePicker picker = picker(1, 3, 2008);
		// 365 days of 2007, plus 31 for January and 29 for February of 2008, gives 425.
		assertEquals(425, picker.daysSinceYear(2007));
		assertEquals(-1, picker.daysSinceYear(2009));
		assertEquals(0, picker(1, 1, 2008).daysSinceYear(2008));
	}

	@Test
	public void toStringGivesDayMonthYear()
	{
		// No zero padding is added to the day or the month.
		assertEquals("1/3/2008", picker(1, 3, 2008).toString());
	}
}
