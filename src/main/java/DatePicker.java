import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * Date field drawn with BitmapFont. Collapsed, it shows day/month/year on one line; expanded, it
 * shows three columns that are changed one at a time. Any year divisible by 4 is treated as a leap
 * year throughout.
 */
public final class DatePicker
{
	//Fields
	private String title				= "Date";
	private int x 						= 0;		// Location & Size
	private int y 						= 0;
	private int width					= 88;
	/**
	 * Taken from the font's row spacing at construction time, so the height depends on whether
	 * loadFont has already run; with the default spacing it is 8 + 6 = 14.
	 */
	private int height					= BitmapFont.getCharSpacing() + 6;
	private int day						= 1; 		// Default to Jan 1,2007
	private int month					= 1;
	private int year					= 2007;
	private int selectedField			= 0;		// 0=Day,1=Month,2=Year
	/**
	 * Last day picked with the day keys. Month and year changes restore the day toward it, so 31/1
	 * -> Feb -> Mar gives 28 and then 31 again. It stays 0 until a day key is used.
	 */
	private int savedDay				= 0;		// For Feb rules
	private int highlightColor			= 0xBBBBBB;	
	private int backgroundColor			= 0x000000;		
	private int textColor				= 0xFFFFFF;
	private boolean focused				= false;	// Control has focus?
	private boolean expanded			= false;	// Drop-down visible?
	/**
	 * Index 0 is unused so months 1..12 index directly. February is stored as 28 and the extra
	 * leap day is added by the year % 4 checks.
	 */
	private int[] daysInMonth			= new int[]{0,31,28,31,30,31,30,31,31,30,31,30,31};
	
	DatePicker( String title, int x, int y)
	{
		this.title = title;
		this.x = x;
		this.y = y;
	}
	
	final void setHighlightColor(int highlightColor)
	{
		this.highlightColor = highlightColor;
	}
	
	final void setDay(int day)
	{
		this.day = day;
	}
	final void setMonth(int month)
	{
		this.month = month;
	}
	final void setYear(int year)
	{
		this.year = year;
	}
	
	final int getDay()
	{
		return day;
	}
	final int getMonth()
	{
		return month;
	}
	final int getYear()
	{
		return year;
	}
		
	final void setFocused(boolean focused)
	{
		this.focused = focused;
	}
	
	final boolean isExpanded()
	{
		return expanded;
	}
	
	/**
	 * Moves forward one calendar day, carrying into the month and year.
	 */
	final void nextDay()
	{
		// Special case for leap-years.
		if ( day == 28 && month == 2 && year % 4 == 0)
		{
			// February, leap year, day 28
			day = 29;
		}
		else
		{	// Increment the day
			day++;
			
			// In a leap February, 29 exceeds the stored 28, so 29/2 rolls over to 1/3 here.
			if (day > daysInMonth[month])
			{
				// Step into next month
				day = 1;
				month++;
				if (month > 12)
				{
					// Step into next year
					month=1;
					year++;
				}
			}
		}
	}
	
	/**
	 * Moves back one day; going below day 1 lands on the last day of the previous month, e.g.
	 * 1/3/2008 -> 29/2/2008.
	 */
	final void previousDay()
	{
		// Decrement the day
		day--;
		
		if (day < 1)
		{
			// Step back into previous month
			month--;
			if (month < 1)
			{
				// Step back into previous year
				month = 12;
				year--;
			}
			
			if ( month == 2 && year % 4 == 0)
			{
				// Account for leap year
				day = 29;
			}
			else
			{
				day = daysInMonth[month];
			}
		}
	}
	
	/**
	 * Days from 1 Jan of startYear up to the current date, with 1 Jan of startYear counting as 0;
	 * returns -1 if startYear is after the current year. Example: startYear=2007 and date 1/3/2008
	 * gives 365 + 31 + 29 + 0 = 425.
	 */
	final int daysSinceYear(int startYear)
	{
		int result=0;
		
		if (startYear > year)
		{
			return -1;
		}
					
		for (int i=startYear; i<year; i++)
		{
			// Add days for this month & year
			result+= 365;
			
			// Account for leap year
			if (i % 4 == 0)
			{
				// The leap test uses the loop year, so a leap day counts only for whole years
				// before the current one.
				result++;
			}
		}
		
		for (int i=1; i < month; i++)
		{
			// Add days for this month of this year
			result+= daysInMonth[i];
			
			// Account for leap year
			if (i == 2 && year % 4 == 0)
			{
				result++;
			}
		}
		
		// Apply day of month
		result += day-1;
		
		return result;
	}
	
	public final String toString ()
	{
		return day + "/" + month + "/" + year;
	}

	/**
	 * While expanded, y is shifted down 5 for drawing and shifted back at the end, so the stored
	 * position is unchanged after each paint.
	 */
	final void paint(Graphics g)
	{
		if (focused)
		{
			// Font offset 0 draws with the first charset and 1 with the second; the focused and
			// selected states use 0.
			BitmapFont.drawText( title, x, y - BitmapFont.getCharSpacing() - 2, g, 0, Graphics.LEFT);
		}
		else
		{
			BitmapFont.drawText( title, x, y - BitmapFont.getCharSpacing() - 2, g, 1, Graphics.LEFT);	
		}
		
		if(expanded)
		{
			// Adding this value places the control drop-down lower than actual control value
			y += 5;
			
			// Background
			g.setClip(x,y,width,height);
			g.setColor(backgroundColor);
			// Column widths are (width-8)/4 for day, the same for month and (width-8)/2 for year,
			// with 4-pixel gaps. For width 88 that gives 20, 20 and 40 pixels at offsets 0, 24 and
			// 48.
			g.fillRect(x,y,((width-8)/4),height);
			g.fillRect(x+(((width-8)/4)+4),y, ((width-8)/4),height);
			g.fillRect(x+(((width-8)/4)+4)+(((width-8)/4)+4),y,(width-8)/2,height);

			// Day picker
			if (selectedField == 0)
			{
				g.setColor(textColor);
				BitmapFont.drawText(""+day, x+((width-8)/8), y+3, g, 0, Graphics.HCENTER);
				BitmapFont.drawText("^", x+((width-8)/8), y-6 , g, 0, Graphics.HCENTER);
				BitmapFont.drawText("_", x+((width-8)/8), y+height+1, g, 0, Graphics.HCENTER);
			}
			else
			{
				g.setColor(highlightColor);
				BitmapFont.drawText(""+day, x+((width-8)/8), y+3, g, 1, Graphics.HCENTER);
			}

			g.setClip(x,y,(width-8)/4, height);
			g.drawRect(x, y,(((width-8)/4))-1, height-1);
			
			// Month picker
			if (selectedField == 1)
			{
				g.setColor(textColor);
				BitmapFont.drawText(""+month, x+((width-8)/4)+4+((width-8)/8), y+3, g, 0, Graphics.HCENTER);
				BitmapFont.drawText("^", x+((width-8)/4)+4+((width-8)/8) , y-6 , g, 0, Graphics.HCENTER);
				BitmapFont.drawText("_", x+((width-8)/4)+4+((width-8)/8), y+height+1, g, 0, Graphics.HCENTER);
			}
			else
			{
				g.setColor(highlightColor);
				BitmapFont.drawText(""+month, x+((width-8)/4)+4+((width-8)/8), y+3, g, 1, Graphics.HCENTER);
			}
			
			g.setClip(x+(((width-8)/4)+4), y,(width-8)/4, height);
			g.drawRect(x+(((width-8)/4)+4), y,(((width-8)/4))-1, height-1);
			
			// Year picker
			if (selectedField == 2)
			{
				g.setColor(textColor);
				// Year text is centred a quarter-width from the right edge, x+68 for width 88,
				// which is the middle of the year column.
				BitmapFont.drawText(""+year, x+width-((width-8)/4), y+3, g, 0, Graphics.HCENTER);
				BitmapFont.drawText("^", x+width-((width-8)/4) , y-6 , g, 0, Graphics.HCENTER);
				BitmapFont.drawText("_", x+width-((width-8)/4), y+height+1, g, 0, Graphics.HCENTER);
			}
			else
			{
				g.setColor(highlightColor);
				BitmapFont.drawText(""+year, x+width-((width-8)/4), y+3, g, 1, Graphics.HCENTER);
			}
			
			g.setClip(x+((((width-8)/4)+4)+(((width-8)/4)+4)), y,(width-8)/2, height);
			g.drawRect(x+(((width-8)/4)+4)+(((width-8)/4)+4),y,((width-8)/2)-1,height-1);
			
			y -= 5;
		}
		else
		{
			// Background
			g.setClip(x,y,width,height);
			g.setColor(backgroundColor);
			g.fillRect(x,y,width,height);
			
			// Border
			g.setColor(focused ? textColor : highlightColor);
			g.drawRect(x,y,width-1,height-1);
						
			// Text
			if (focused)
			{
				// White text
				BitmapFont.drawText(this.toString(), x+2, y+3, g, 0, Graphics.LEFT);
			}
			else
			{
				// Highlight color
				BitmapFont.drawText(this.toString(), x+2, y+3, g, 1, Graphics.LEFT);
			}
		}
	}
		
	/**
	 * Returns true when the key is consumed. All keys are ignored while unfocused. 5 toggles the
	 * drop-down; 2, 8, 4 and 6 act only while it is open.
	 */
	final boolean handleKeyPress(int keyCode)
	{	
		boolean canHandle=false;
		
		if (focused==false) 
		{	return false;
		}
		
		if (keyCode == Canvas.KEY_NUM5)
		{
			// Expand/Collapse
			expanded=(!expanded);
			canHandle = true;
		}
		else if (expanded)
		{
			if (keyCode == Canvas.KEY_NUM2)
			{
				if (selectedField == 0)
				{
					// Day
					
					if (day == 28 && month == 2 && year%4==0)
					{
						// Day up wraps inside the month (31 -> 1) without changing the month,
						// unlike nextDay.
						day = 29;
					}
					else
					{
						day++;
						if (day > daysInMonth[month])
						{
							// Wrap around to the first day
							day = 1;
						}
					}
					
					savedDay = day;
				}
				else if (selectedField == 1)
				{
					// Month
						
					month++;
					if (month > 12)
					{
						// December -> January
						month = 1;
					}
					
					// Clamps the day, or the remembered day when it is larger, to the new month's length,
					// adding the leap day for February, or raises the day back to savedDay when it fits again.
					if (month == 2 && Math.max(savedDay, day) > 28 && year%4 == 0)
					{
						// Leap year
						day = 29;
					}
					else if (Math.max(savedDay, day) > daysInMonth[month])
					{
						day = daysInMonth[month];
					}
					else if ( savedDay > day)
					{
						day = savedDay;
					}
				}
				else if (selectedField == 2)
				{
					// Year
					
					if (year < 2200)
					{
						// The up key stops at 2200 and the down key at 1800; setYear has no such
						// bound.
						year++;
					}
					
					// Only a February day past 28 needs adjusting on a year change: it becomes 28
					// in a non-leap year and goes back to 29 in a leap year.
					if (month==2 && Math.max(savedDay, day) > 28 && year%4 != 0)
					{
						day = 28;
					}
					else if (month==2 && savedDay > 28 && year%4 ==0)
					{
						day = 29;
					}
				}
				
				canHandle = true;
			}
			else if (keyCode == Canvas.KEY_NUM8)
			{
				// Decrement
			
				if (selectedField == 0)
				{
					// Day
					
					day--;
					// Day down wraps from 1 to the last day of the same month.
					if (day < 1)
					{
						if (month == 2 && year%4==0)
						{
							day = 29;
						}
						else
						{ 
							day = daysInMonth[month];
						}
					}
					
					savedDay = day;
				}
				else if (selectedField == 1)
				{
					// Month
					
					month--;
					if (month < 1)
					{
						// January -> December
						month = 12;
					}
					
					if (month == 2 && Math.max(savedDay, day) > 28 && year%4 == 0)
					{
						day = 29;
					}
					else if (Math.max(savedDay, day) > daysInMonth[month])
					{
						day = daysInMonth[month];
					}
					else if ( savedDay > day)
					{
						day = savedDay;
					}
				}
				else if (selectedField == 2)
				{
					// Year
					
					if (year > 1800)
					{
						year--;
					}
					
					if (month==2 && Math.max(savedDay, day) > 28 && year%4 != 0)
					{
						day = 28;
					}
					else if (month==2 && savedDay > 28 && year%4 ==0)
					{
						day = 29;
					}
				}
							
				canHandle = true;
			}
			else if (keyCode == Canvas.KEY_NUM4)
			{
				// Select field
				
				if ( selectedField > 0)
				{
					selectedField--;
				}
				
				canHandle = true;
			}
			else if (keyCode == Canvas.KEY_NUM6)
			{
				// Select field
				
				if (selectedField < 2)
				{
					selectedField++;
				}
				canHandle = true;
			}
		}
		
		return canHandle;
	}

}
