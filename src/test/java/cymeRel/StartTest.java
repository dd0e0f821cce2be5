/*
 * Checks the start sequence: the logo runs a transition, the first fire shows the main splash
 * image, and the second fire reaches the sound question dialog.
 */
package cymeRel;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import org.junit.Test;

public class StartTest extends GameTestBase {
	@Test
	public void logoTransitionThenSplashThenAKeyLeadsOn() {
		waitShowing(GameSplash.class);
		GameSplash splash = (GameSplash) Global.gm.curDis;
		assertNotNull("the logo transition runs", Global.transEffect);
		waitFor("the logo transition ends", new Condition() {
			public boolean holds() {
				return Global.transEffect != null && !Global.transEffect.isTransitioning;
			}
		});
		press(FIRE);
		assertSame("the first key skips the logo to the splash", splash.imgMain, splash.curImage);
		press(FIRE);
		waitShowing(Dialog.class);
	}
}
