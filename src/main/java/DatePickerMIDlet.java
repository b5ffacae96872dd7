import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

/**
 * Example start: loads the font, then shows one focused DatePicker on a Canvas that hands it the
 * keypad.
 */
public class DatePickerMIDlet extends MIDlet
{
	// Fields
	private DatePicker picker			= null;

	protected void startApp()
	{
		if (picker != null)
		{
			// Resumed after a pause
			return;
		}

		// The font's row spacing sizes the picker, so it is loaded first
		BitmapFont.loadFont();
		picker = new DatePicker("Date", 10, 30);
		picker.setFocused(true);

		Display.getDisplay(this).setCurrent(new Canvas()
		{
			protected void paint(Graphics g)
			{
				g.setClip(0, 0, getWidth(), getHeight());
				g.setColor(0x000000);
				g.fillRect(0, 0, getWidth(), getHeight());
				picker.paint(g);
			}

			protected void keyPressed(int keyCode)
			{
				if (picker.handleKeyPress(keyCode))
				{
					repaint();
				}
			}
		});
	}

	protected void pauseApp()
	{
	}

	protected void destroyApp(boolean unconditional)
	{
	}
}
