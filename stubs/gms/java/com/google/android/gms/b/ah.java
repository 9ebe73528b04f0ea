/*
 * Stand-in (stubs/gms) for the missing decrypter ah of z's embedded data. It decrypts nothing: both
 * calls answer with ai, the failure z already handles, so z's setup ends in aa.
 */
package com.google.android.gms.b;

import java.security.SecureRandom;

class ah {
	ah(ag encoder, SecureRandom random) {
	}

	byte[] a(String data) throws ai {
		throw new ai();
	}

	byte[] a(byte[] key, String data) throws ai {
		throw new ai();
	}
}
