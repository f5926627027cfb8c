package com.cmsc.cmmusic.common;

/** Test code only: marks songs ordered (paid) in the CMMusic stand-in, or clears the orders. */
public final class TestOrders {

	private TestOrders() {
	}

	public static void order(String... musicIds) {
		for (String musicId : musicIds) {
			Catalog.orderedMusicIds.add(musicId);
		}
	}

	public static void clear() {
		Catalog.orderedMusicIds.clear();
	}
}
