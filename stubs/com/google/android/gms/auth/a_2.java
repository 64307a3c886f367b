package com.google.android.gms.auth;

import android.content.Context;

import java.io.IOException;

/**
 * Stand-in for Google Play services' GoogleAuthUtil (shrunk name a_2). Without Play services no
 * token can be issued.
 */
public final class a_2 {
	private a_2() {
	}

	/** getToken */
	public static String a(Context context, String accountName, String scope) throws IOException, UserRecoverableAuthException, GoogleAuthException {
		throw new GoogleAuthException("Google Play services are missing, no token for " + accountName);
	}
}
