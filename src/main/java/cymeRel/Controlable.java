/*
 * Per-frame contract for game screens: draw, advance by elapsed time, take a key code.
 */
package cymeRel;

import javax.microedition.lcdui.Graphics;

public interface Controlable {
	void Render(Graphics g);

	void FrameMove(int delta);

	void Input(int keyCode);
}
