/*
 * Robolectric tests drive the main activity through the Host helper. Each test builds a fresh
 * Host, starts the main screen and acts on it. It then checks the view tree, the fragment manager,
 * the latest toast or the services bound to the application. The tests cover the tab labels and
 * the recommend page shown at start, how repeated tab taps reuse fragments and mark the chosen
 * tab, and the two back presses that finish the screen.
 */
package com.valtario.david.musicofmy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cmsc.cmmusic.init.InitCmmInterface;
import com.valtario.david.musicofmy.activitys.MainActivity;
import com.valtario.david.musicofmy.fragment.RecommendFragment;
import com.valtario.david.musicofmy.fragment.SingerFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** The main screen, tab switching and exit. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

	@Test
	public void startShowsFiveTabsAndTheRecommendTabWithTheServiceBound() throws Exception {
		Host host = new Host();
		MainActivity main = host.start();
		LinearLayout tabs = (LinearLayout) main.findViewById(R.id.tabs);
		List<String> names = new ArrayList<>();
		// Labels are read in child order, so the assertion fixes the order of the five tabs as
		// well as their presence.
		for (int i = 0; i < tabs.getChildCount(); i++) {
			names.add(((TextView) tabs.getChildAt(i)).getText().toString());
		}
		assertEquals("[推荐, 歌手, 排行, 校园秀, 我的]", names.toString());
		assertTrue(host.texts().containsAll(java.util.Arrays.asList("华语歌曲", "新歌榜", "金曲榜")));
		// Starting the screen leaves exactly one service connection bound on the application.
		assertEquals(1, shadowOf(host.app).getBoundServiceConnections().size());
	}

	@Test
	public void tappingATabShowsItsFragmentOnceAndScalesItsText() throws Exception {
		Host host = new Host();
		MainActivity main = host.start();
		host.tap("歌手");
		host.play(300);
		// Going back to 推荐 and then to 歌手 again lets the count below show that the singer fragment
		// is reused, not added a second time.
		host.tap("推荐");
		host.tap("歌手");
		host.play(300);
		List<Fragment> added = new ArrayList<>();
		for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
			if (fragment != null) {
				added.add(fragment);
				// Only the singer fragment is visible, while the recommend fragment stays added
				// but hidden. That is why three taps leave just two fragments.
				assertEquals(fragment instanceof SingerFragment, fragment.isVisible());
			}
		}
		assertEquals(2, added.size());
		assertTrue(added.get(0) instanceof RecommendFragment);
		TextView singer = (TextView) main.findViewById(R.id.tv_item2);
		TextView recommend = (TextView) main.findViewById(R.id.tv_item1);
		// The chosen tab's text is scaled to 1.2 and disabled, so a disabled view ignores a second
		// tap on it. The other tab is back at 1.0 and enabled.
		assertEquals(1.2f, singer.getScaleX(), 0.01f);
		assertEquals(1.0f, recommend.getScaleX(), 0.01f);
		assertFalse(singer.isEnabled());
		assertTrue(recommend.isEnabled());
	}

	@Test
	public void backTwiceExitsAndEndsTheMusicSdk() throws Exception {
		Host host = new Host();
		MainActivity main = host.start();
		// The SDK is initialised first, so the last assertion shows that exiting tore it down.
		// Without this step, initCheck would be false either way.
		InitCmmInterface.initCmmEnv(main);
		host.back();
		assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast());
		// The first back press only shows the toast and keeps the activity alive.
		assertFalse(main.isFinishing());
		host.back();
		assertTrue(main.isFinishing());
		assertFalse(InitCmmInterface.initCheck(main));
	}
}
