/*
 * Draws a string from one image that holds fixed 7x13 glyph cells side by side. The image is taken
 * from Global.whiteFont at construction, so that field must be loaded first, and setString must be
 * called before Render.
 */
package cymeRel;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class ImageFont{
	public Image imgFont;
	public String str = "";
	public int strLen = 0;
	
	public static final int CHAR_WIDTH = 7;
	public static final int CHAR_HEIGHT = 13;

	public ImageFont(){
		try{
			imgFont = Global.whiteFont;
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	public void setString(String s){
		str = s;
		strLen = s.length();
	}

	// glyphs in the font image start at '!'
	private int getCharPos(int idx){
		char ch = str.charAt(idx);
		// For example, '#' gives 2, so its glyph is cut from x = 14.
		return (ch - (int) '!');
	}

	public void Render(Graphics g, int x, int y){
		for (int i = 0; i < strLen; i++){
			if (str.charAt(i) != ' '){
						g.drawRegion(imgFont, 
								CHAR_WIDTH * getCharPos(i),
								0,
								CHAR_WIDTH,
								CHAR_HEIGHT,
								0,
								x + i * CHAR_WIDTH,
								y,
								Graphics.TOP | Graphics.LEFT);
			}
		}	
	}
	
	public void selfDestroy(){
		imgFont = null;
	}
}
