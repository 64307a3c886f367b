package com.google.android.gms.plus;

import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.api.n;

/**
 * Stand-in for Google Play services' Plus entry point (shrunk name d): the API, its login scope,
 * the people API (g) and the account API (h). Without Play services no client connects, so there
 * is no signed-in person or account.
 */
public final class d {
	/** Plus account API (shrunk) */
	public interface Account {
		/** clearDefaultAccount */
		void a(n client);

		/** getAccountName */
		String b(n client);
	}

	public static final com.google.android.gms.common.api.a c = new com.google.android.gms.common.api.a("Plus.API");
	public static final Scope d = new Scope("https://www.googleapis.com/auth/plus.login");
	public static final c g = new c() {
		@Override
		public com.google.android.gms.plus.a.a.a_2 a(n client) {
			return null;
		}
	};
	public static final Account h = new Account() {
		@Override
		public void a(n client) {
		}

		@Override
		public String b(n client) {
			return null;
		}
	};

	private d() {
	}
}
