package com.cmsc.cmmusic.common;

/** Test code only: signs the CMMusic stand-in's local account out, as on a fresh install. */
public final class TestAccount {

	private TestAccount() {
	}

	public static void signOut() {
		PaymentManagerInterface.signedIn = null;
	}
}
