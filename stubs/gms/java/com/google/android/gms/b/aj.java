/*
 * Stand-in (stubs/gms) for the missing holder aj of z's embedded encrypted data. It holds no data:
 * every getter z calls gives the empty string.
 */
package com.google.android.gms.b;

class aj {
	static String a() {
		return "";
	}

	static String b() {
		return "";
	}

	static String c() {
		return "";
	}

	static String d() {
		return "";
	}

	static String e() {
		return "";
	}

	static String f() {
		return "";
	}

	static String g() {
		return "";
	}

	static String h() {
		return "";
	}

	static String i() {
		return "";
	}

	static String j() {
		return "";
	}

	static String k() {
		return "";
	}

	static String l() {
		return "";
	}

	static String m() {
		return "";
	}

	static String n() {
		return "";
	}

	static String o() {
		return "";
	}

	static String p() {
		return "";
	}

	static String q() {
		return "";
	}

	static String r() {
		return "";
	}

	static String s() {
		return "";
	}

	static String t() {
		return "";
	}

	static String u() {
		return "";
	}

	static String v() {
		return "";
	}

	static String w() {
		return "";
	}

	static String x() {
		return "";
	}

	static String y() {
		return "";
	}

	static String z() {
		return "";
	}

	static String A() {
		return "";
	}

	static String B() {
		return "";
	}
}
