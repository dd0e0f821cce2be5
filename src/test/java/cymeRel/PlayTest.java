/*
 * Exercises play mechanics that need the running loop: an ambush on location 5, a checkpoint
 * respawn on location 0, host pause and resume, vibration on damage, and scripted rain on location
 * 2. Long fights are kept going by setting the hero's hit points back to 15 from the test thread,
 * and a hit is detected as any drop below that value. The vibration test swaps the emulator's
 * Device for a counting proxy and restores the original in a finally block, so later tests see the
 * normal device.
 */
package cymeRel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import org.junit.Test;

import cymeRel.effects.ParticleSystem;
import org.microemu.MIDletBridge;
import org.microemu.device.Device;
import org.microemu.device.DeviceFactory;

public class PlayTest extends GameTestBase {
	@Test
	public void anAmbushEndsWhenItsSoldiersDie() {
		final GameScene gs = enterStage(5, 0);
		holdUntil(RIGHT, "the ambush", new Condition() {
			public boolean holds() {
				return gs.isAmbush;
			}
		});
		assertTrue(gs.isBattle);
		assertTrue(gs.ambushAliveEnemy >= 3 && gs.ambushAliveEnemy <= 5);
		waitFor("the ambushers spawn at the hero's height", new Condition() {
			public boolean holds() {
				// The sprite right after firstSpr must be a soldier standing at the hero's height.
				GameSprite s = gs.firstSpr.nextSpr;
				return s != null && s.id == Global.ID_SOLDIER && s.yPos.inte == gs.hero.yPos.inte;
			}
		});
		waitFor("the battle ends", new Condition() {
			public boolean holds() {
				// Each poll sends one fire of about 240 ms, so within the 60 s limit the hero
				// attacks over two hundred times.
				gs.hero.hitPoint = 15; // the test plays the fight, not the hero's health
				press(FIRE);
				return !gs.isAmbush && !gs.isBattle;
			}
		}, 60000);
	}

	@Test
	public void afterTheCheckpointDeathRestoresTheHeroThere() {
		final GameScene gs = enterStage(0, 1);
		assertEquals("dusk", Global.TIME_DAWN, gs.time);
		holdUntil(RIGHT, "the checkpoint", new Condition() {
			public boolean holds() {
				return gs.hasAutoSave;
			}
		});
		// The hero's x when the checkpoint registers; the respawn must put him back within 16
		// pixels of it.
		final int savedX = gs.hero.xPos.inte;
		holdUntil(RIGHT, "the spikes", new Condition() {
			public boolean holds() {
				return gs.hero.state == Global.STATE_DIE;
			}
		});
		waitFor("the hero back at the checkpoint", new Condition() {
			public boolean holds() {
				return gs.hero.state != Global.STATE_DIE && Global.gm.curDis == gs;
			}
		});
		assertEquals(savedX, gs.hero.xPos.inte, 16);
		assertNotNull("the respawn flash", Global.transEffect);
		holdUntil(RIGHT, "he runs on", new Condition() {
			public boolean holds() {
				return gs.hero.xPos.inte > savedX + 16;
			}
		});
	}

	@Test
	public void theHostPausesAndResumesTheMusicAndTheLoop() throws Exception {
		toMainMenu(KEY_1);
		assertNotNull(Global.mediaPlayer);
		// pauseApp must drop the media player and startApp must create one again; the DOWN press
		// then proves the loop runs on, as the selection moves from 0 to 1.
		MIDletBridge.getMIDletAccess().pauseApp();
		assertNull("the music stops", Global.mediaPlayer);
		MIDletBridge.getMIDletAccess().startApp();
		assertNotNull("the music plays again", Global.mediaPlayer);
		press(DOWN);
		waitFor("the loop carries on", new Condition() {
			public boolean holds() {
				return ((cymeRel.menu.GameMenu2) Global.gm.curDis).curSelect == 1;
			}
		});
	}

	/**
	 * Counted by the proxy below and reset to 0 just before each measured hit.
	 */
	static int vibrations;

	@Test
	public void damageVibratesOnlyWithTheOptionOn() {
		final Device device = DeviceFactory.getDevice();
		// A dynamic proxy for the Device interface forwards every call to the real device and
		// counts the calls named vibrate.
		DeviceFactory.setDevice((Device) Proxy.newProxyInstance(Device.class.getClassLoader(),
				new Class[] {Device.class}, new InvocationHandler() {
					public Object invoke(Object proxy, Method m, Object[] args) throws Throwable {
						if (m.getName().equals("vibrate"))
							vibrations++;
						return m.invoke(device, args);
					}
				}));
		try {
			Global.optVibration = Global.OPTIONS_VIBRATION_OFF;
			final GameScene gs = enterStage(5, 0);
			holdUntil(RIGHT, "the ambush, whose soldiers turn back at the view's edges", new Condition() {
				public boolean holds() {
					return gs.isAmbush;
				}
			});
			// With hit points at 15, hit() turns true on the first damage taken.
			gs.hero.hitPoint = 15;
			vibrations = 0;
			waitFor("a hit", hit(gs));
			assertEquals("vibration off", 0, vibrations);
			// Switched mid-fight: the next hit must vibrate, so the option is read when damage
			// happens.
			Global.optVibration = Global.OPTIONS_VIBRATION_ON;
			gs.hero.hitPoint = 15;
			waitFor("another hit", hit(gs));
			assertTrue("vibration on", vibrations > 0);
		} finally {
			DeviceFactory.setDevice(device);
		}
	}

	static Condition hit(final GameScene gs) {
		return new Condition() {
			public boolean holds() {
				return gs.hero.hitPoint < 15;
			}
		};
	}

	@Test
	public void aScriptMakesItRain() {
		final GameScene gs = enterStage(2, 0);
		assertTrue(storyShown);
		holdUntil(RIGHT, "the cut-scene", new Condition() {
			public boolean holds() {
				return gs.isControledByScript;
			}
		});
		// Rain is checked while the script runs, since its last steps clear the weather again.
		waitFor("rain", new Condition() {
			public boolean holds() {
				return gs.weather == Global.WEATHER_RAINING && Global.weatherPs.ID == ParticleSystem.ID_PARTICLE_RAIN && Global.weatherPs.isPlay;
			}
		});
		playScript(gs);
		assertEquals("the script clears the sky again", Global.WEATHER_NOTHING, gs.weather);
	}
}
