import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Text drawn from the glyph sheet /chars.png. The image width selects which metric set is used.
 * Glyphs sit in rows of 17, indexed by chr - 31. Each charset lies glyphStride pixels below the
 * previous one.
 */
abstract class BitmapFont 
{
	// Fields
	static int charSpacing		= 8;	// Pixel size between top of two rows
	static int glyphWidth		= 7;	// Pixel width of character in chars.png
	static int glyphHeight		= 10;	// Pixel height of character in chars.png
	/**
	 * Each stride is six glyph rows (6 x 10 = 60); every metric set below keeps that ratio.
	 */
	static int glyphStride		= 60;	// Pixel height of one charset in chars.png
		
	static int spacing128		= 8;	// Pixel size between top of two rows
	static int glyphWidth128 	= 7;	// Pixel width of character in chars.png
	static int glyphHeight128	= 10;	// Pixel height of character in chars.png
	static int glyphStride128	= 60;	// Pixel height of one charset in chars.png
		
	static int spacing120		= 7;	// Pixel size between top of two rows
	static int glyphWidth120 	= 7;	// Pixel width of character in chars.png
	static int glyphHeight120	= 9;	// Pixel height of character in chars.png
	static int glyphStride120	= 54;	// Pixel height of one charset in chars.png

	static int spacing129		= 9;	// Pixel size between top of two rows
	static int glyphWidth129	= 7;	// Pixel width of character in chars.png
	static int glyphHeight129	= 12;	// Pixel height of character in chars.png
	static int glyphStride129	= 72;	// Pixel height of one charset in chars.png
	
	static int spacing156 		= 10;	// Pixel size between top of two rows
	static int glyphWidth156 	= 9;	// Pixel width of character in chars.png
	static int glyphHeight156	= 13;	// Pixel height of character in chars.png
	static int glyphStride156	= 78;	// Pixel height of one charset in chars.png
	
	static int spacing188 		= 11;	// Pixel size between top of two rows
	static int glyphWidth188 	= 11;	// Pixel width of character in chars.png
	static int glyphHeight188	= 14;	// Pixel height of character in chars.png
	static int glyphStride188	= 84;	// Pixel height of one charset in chars.png
	
	static Image fontImage  = null;
	
	//Per character pixel width
	//NOTE: These lists are shared between fonts. 
	//Every font type used must contain the same number of glyphs. 
	static int[] widths188 = {7,4,5,7,8,6,9,9,3,4,4,6,6,5,6,5,5,7,5,7,7,7,7,7,7,7,7,5,5,7,7,7,7,
		9,8,8,8,8,7,6,8,8,3,7,8,7,10,8,9,9,9,9,8,7,8,10,10,8,9,7,4,5,4,8,8,5,7,7,
		7,7,7,6,7,7,3,4,7,3,11,7,7,7,7,5,7,5,7,8,10,7,8,6};
	static int[] widths156 = {6,4,6,6,6,6,6,7,4,4,4,6,6,4,6,4,5,6,6,6,6,6,6,6,6,6,6,4,4,4,6,4,6,
		6,6,6,6,6,6,6,6,6,4,6,7,6,6,6,6,6,6,6,6,6,6,6,8,7,6,7,4,7,4,6,6,4,6,6,6,
		6,6,5,6,6,4,4,6,4,8,6,6,6,6,6,6,6,6,6,8,7,7,5};
	static int[] widths129 = {6,4,6,6,6,6,6,6,4,4,4,5,6,4,6,3,7,6,6,6,6,6,6,6,6,6,6,4,4,4,6,4,6,
		6,6,6,6,6,6,6,6,6,4,6,6,6,6,6,6,6,6,6,6,6,6,6,6,6,6,6,4,7,4,6,6,4,6,6,6,
		6,6,5,6,6,4,4,5,4,6,6,6,6,6,6,6,6,6,6,6,6,6,6};
	static int[] widths128 = {6,3,4,6,6,6,6,6,4,5,5,6,6,4,6,4,6,5,4,5,5,5,5,5,5,5,5,4,4,6,6,6,6,
		6,5,5,5,5,5,5,5,5,4,4,5,4,6,5,5,5,5,5,5,6,5,6,6,5,6,5,5,6,5,6,6,6,5,5,5,
		5,5,4,5,5,2,3,5,2,6,5,5,5,5,4,5,4,5,6,6,6,6,5};
	static int[] widths120 = {6,3,4,6,6,6,6,6,4,5,5,6,6,4,6,4,6,5,4,5,5,5,5,5,5,5,5,4,4,6,6,6,6,
		6,5,5,5,5,5,5,5,5,4,4,5,4,6,5,5,5,5,5,5,6,5,6,6,5,6,5,5,6,5,6,6,6,5,5,5,
		5,5,4,5,5,2,3,5,2,6,5,5,5,5,4,5,4,5,6,6,5,6,5};
	/**
	 * Holds zeros until loadFont replaces it, so measuring before that counts only extraSpacing.
	 */
	static int[] charWidths	= new int[widths128.length];		// Selected font

		
	// Static Methods
	static void loadFont()
	{
		// If loading throws, fontImage stays null and the earlier metrics remain in place.
		try
		{
			fontImage = Image.createImage("/chars.png");
			
			// Only these exact widths select their own metrics; any other width uses the 128 set.
			if ( fontImage.getWidth() == 120 )
			{
				// 120-pixel-wide font image
				charWidths 		= widths120;
				charSpacing 	= spacing120;
				glyphWidth 		= glyphWidth120;		
				glyphHeight 	= glyphHeight120;	
				glyphStride		= glyphStride120; 	
			}
			else if ( fontImage.getWidth() == 128 )
			{
				// 128-pixel-wide font image
				charWidths 		= widths128;
				charSpacing 	= spacing128;
				glyphWidth 		= glyphWidth128;
				glyphHeight 	= glyphHeight128; 	
				glyphStride 	= glyphStride128; 
			}
			else if ( fontImage.getWidth() == 129)
			{
				// 129-pixel-wide font image
				charWidths 		= widths129;
				charSpacing 	= spacing129;
				glyphWidth 		= glyphWidth129;		
				glyphHeight 	= glyphHeight129;	
				glyphStride 	= glyphStride129; 
			}
			else if ( fontImage.getWidth() == 156)
			{
				// 156-pixel-wide font image
				charWidths 		= widths156;
				charSpacing 	= spacing156;
				glyphWidth 		= glyphWidth156;		
				glyphHeight 	= glyphHeight156;	
				glyphStride 	= glyphStride156; 
			}
			else if ( fontImage.getWidth() == 188 )
			{
				// 188-pixel-wide font image
				charWidths 		= widths188;
				charSpacing 	= spacing188;
				glyphWidth 		= glyphWidth188;		
				glyphHeight 	= glyphHeight188;	
				glyphStride 	= glyphStride188;
			}
			else
			{
				// Default font width data
				charWidths 		= widths128;
				charSpacing 	= spacing128;
				glyphWidth 		= glyphWidth128;		
				glyphHeight 	= glyphHeight128;	
				glyphStride 	= glyphStride128; 	
			}
			
		} 
		catch (Exception e) 
		{
				// Font stays unloaded
		}
		
		return;
	}
	
	static int getCharSpacing()
	{
		return charSpacing;
	}
	
	static int measureText(String src, int extraSpacing, boolean forceCase)
	{
		char[] chars;

		if (forceCase)
			chars = src.toUpperCase().toCharArray();
		else
			chars = src.toCharArray();
		return measureChars(chars, extraSpacing);
	}
	
	static int measureChars(char[] chars, int extraSpacing)
	{
		int width = 0;
		
		// Width lookup uses chr - 31, so a character below code 31 or past the table's end throws
		// ArrayIndexOutOfBoundsException.
		for(int i=0; i<chars.length; i++)
			width += charWidths[chars[i] - 31] + extraSpacing;

		return width;
	}

	static void drawTextCase(String src, int x, int y, Graphics g, int offset, int anchor, int extraSpacing, boolean forceCase)
	{
		char[] chars;

		if (forceCase)
			chars = src.toUpperCase().toCharArray();
		else
			chars = src.toCharArray();
		drawChars(chars, x, y, g, offset, anchor, extraSpacing);
	}

	// Only characters covered by the width tables can be drawn.
	static void drawText(String src, int x, int y, Graphics g, int offset, int anchor)
	{
		drawTextCase(src, x, y, g, offset, anchor, 0, false);
	}
	
	static void drawChars(char[] chars, int x, int y, Graphics g, int offset, int anchor, int extraSpacing)
	{
		// Other anchors are measured first and x is moved left: RIGHT by the full width, HCENTER
		// by half (a 15-pixel text moves 7). Any other value draws as LEFT.
		if(anchor != Graphics.LEFT)
		{
			int txtWidth = measureChars(chars, extraSpacing);

			if(anchor == Graphics.RIGHT)
				x -= txtWidth;
			else if(anchor == Graphics.HCENTER)
				x -= txtWidth / 2;
		}

		for(int i=0; i<chars.length; i++)
		{
			drawChar(chars[i], x, y, g, offset);
			// Advances by the proportional width rather than glyphWidth, so narrow glyphs pack
			// closer while each is still clipped to glyphWidth.
			x += charWidths[chars[i] - 31] + extraSpacing;
		}
	}

	static int drawWrapped(String[] src, int x, int y, Graphics g, int offset, int spacing, int yMin, int yMax, int width)
	{
		return drawWrappedAligned(src, x, y, g, offset, spacing, yMin, yMax, width, 0, false);
	}

	/**
	 * Lays out word strings left to right. A new row starts when the next word would reach x +
	 * width - 1, or at an element that is the same object as "\n". Returns the number of row
	 * breaks.
	 */
	static int drawWrappedAligned(String[] src, int x, int y, Graphics g, int offset, int lineSpacing, int yMin, int yMax, int width, int wordSpacing, boolean forceCase)
	{
		int rowWidth = 0;
		int lineCount = 0;

		for(int i=0; i<src.length; i++)
		{
			if(src[i] == "\n")
			{
				rowWidth = 0;
				y += getCharSpacing() + lineSpacing;
				lineCount++;
				continue;	// The newline element itself is not drawn
			}
			else if(x + rowWidth + measureText(src[i], wordSpacing, forceCase) >= x + width - 1)
			{
				rowWidth = 0;
				y += getCharSpacing() + lineSpacing;
				lineCount++;
			}

			// yMax acts as a height measured from yMin, not as an absolute bottom.
			if(y >= yMin && y < yMin + yMax)
				drawTextCase(src[i], x + rowWidth, y, g, offset, Graphics.LEFT, wordSpacing, forceCase);

			rowWidth += measureText(src[i], wordSpacing, forceCase);
		}

		return lineCount;
	}

	/**
	 * Glyph index chr - 31 gives column index % 17 and row index / 17; 'A' (65) is index 34, so
	 * column 0, row 2. The image is shifted so that glyph lands at (x, y) inside the clip. An
	 * offset whose charset would run past the image height falls back to 0.
	 */
	static void drawChar(char chr, int x, int y, Graphics g, int offset)
	{
		// A section of the source image is copied onto the destination.
		// The region is clipped in order to prevent interference from surrounding characters.
		// If the offset & glyph count go off the visible map, the first charset is used.
		// Anchor point is the upper left corner of the character.
		
		// Clipped region is set to the size of the glyph
		g.setClip(x, y, glyphWidth, glyphHeight);
		
		// Check if glyph position would be off the bottom of the image
		if ( (offset * glyphStride) + 5 > fontImage.getHeight() - getCharSpacing() )
		{
			// Default to the first offset
			offset = 0;
		}
		
		// Position is adjusted to move the character being placed 
		// to the upper left corner of the clipping region
		g.drawImage(fontImage,
					x - ((chr - 31) % 17) * glyphWidth,
					y - ((chr - 31) / 17) * glyphHeight - offset * glyphStride,
					Graphics.LEFT | Graphics.TOP);
	}
}
