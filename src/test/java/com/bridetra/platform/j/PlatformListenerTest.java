/*
 * Drives the listener a directly and checks its effect on b_2.c().b().shownView. Function code
 * 10001 must set it to the float view while 10002 leaves it null; init must report code 1 once to
 * its callback, and each event in b sent for the float view must leave shownView unchanged.
 */
package com.bridetra.platform.j;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.bridetra.platform.b_2;
import com.bridetra.platform.c.b;
import com.bridetra.platform.c.c;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The game's answers to the platform SDK. */
@RunWith(RobolectricTestRunner.class)
public class PlatformListenerTest {
	@Test
	public void functionTenThousandOneAsksForTheFloatView() {
		a listener = new a();
		// Cleared first so the asserts see only what the listener's calls set.
		b_2.c().b().shownView = null;
		listener.a(10002, null);
		assertNull(b_2.c().b().shownView);
		listener.a(10001, null);
		assertEquals(c.VT_FloatView, b_2.c().b().shownView);
	}

	@Test
	public void initReportsOneAndViewEventsAreTakenWithoutEffect() {
		final List<Integer> codes = new ArrayList<Integer>();
		new a().a(RuntimeEnvironment.getApplication(), code -> codes.add(code));
		assertEquals("[1]", codes.toString());

		b_2.c().b().shownView = null;
		// One call per value of the event enum, so a new value is covered without changing the
		// test.
		for (b event : b.values()) {
			new a().a(c.VT_FloatView, event, null, 0);
		}
		assertNull(b_2.c().b().shownView);
	}
}
