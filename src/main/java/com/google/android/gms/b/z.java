/*
 * Fills a record d with values returned by methods that are looked up at run time in a jar, which
 * is decrypted from embedded data and loaded with DexClassLoader. The synchronized static
 * a(String, Context, ag) must run first: it loads the jar, resolves the thirteen Method fields and
 * sets up the client and logger, and until then every accessor throws aa. b(Context) and
 * c(Context) then call the accessors one by one and skip any that throw, logging a numbered event
 * under a fresh random session number after each success. Two string results are cached in static
 * fields after they first succeed.
 */
package com.google.android.gms.b;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.MotionEvent;

import dalvik.system.DexClassLoader;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Random;
import java.util.concurrent.TimeUnit;

public abstract class z extends y {
	/**
	 * Session number drawn afresh on each b or c call and attached to every event logged during
	 * that call.
	 */
	protected static int m;
	private static ah decrypter;
	private static String storedAppId;
	private static Method r;
	private static Method s;
	private static Method t;
	private static Method u;
	private static Method v;
	private static Method w;
	private static Method x;
	private static Method y;
	private static Method z;
	private static Method A;
	private static Method B;
	private static Method C;
	private static Method D;
	/**
	 * Value of c() taken at setup; b(Context) reports the change since then, and 0 means none was
	 * recorded.
	 */
	private static long H = 0L;
	/**
	 * Set only when setup finishes without aa or UnsupportedOperationException, so a failed setup
	 * is tried again on the next call.
	 */
	static boolean j = false;
	/**
	 * F and G cache the results of a(Context, ag) and b(Context, ag); once set, they are returned
	 * without calling into the jar again.
	 */
	private static String F;
	private static String G;
	protected static com.google.android.gms.clearcut.b k = null;
	private static Random random = new Random();
	private static com.google.android.gms.common.j availability = com.google.android.gms.common.j.b();
	/**
	 * True when availability.a(context) returned 0 at setup; decideLogging(Context) uses it to
	 * decide q for each collection.
	 */
	private static boolean servicesAvailable;
	/**
	 * Read from the cp.az flag at setup; events are logged only when this and q are both true.
	 */
	protected static boolean n = false;

	protected static boolean o = false;

	protected static boolean p = false;

	protected static boolean q = false;

	protected static com.google.a.a.a.b l;

	/**
	 * True when availability.b(context) was above zero at setup; a() reports it.
	 */
	private static boolean M = false;

	static String a(Context context, ag encoder)
			throws aa {
		try {
			// The cached value is returned before u is checked, so after one success this call no
			// longer depends on the jar.
			if (F != null) {
				return F;
			}

			if (u == null) {
				throw new aa();
			}

			ByteBuffer buffer = (ByteBuffer) u.invoke(
					null, context);
			if (buffer == null) {
				throw new aa();
			}

			// Encodes the buffer's entire backing array, not only its remaining bytes.
			F = encoder.a(buffer.array(), true);

			return F;
		} catch (IllegalAccessException e) {
			throw new aa(e);
		} catch (InvocationTargetException e) {
			throw new aa(e);
		}
	}

	static ArrayList<Long> a(MotionEvent event,
                                           DisplayMetrics metrics) throws aa {
		if ((v == null) || (event == null)) {
			throw new aa();
		}
		try {
			return (ArrayList) v.invoke(null, event,
					metrics);
		} catch (IllegalAccessException e) {
			throw new aa(e);
		} catch (InvocationTargetException e) {
			throw new aa(e);
		}
	}

	protected static void a(int eventCode, int session) {
		// Events are dropped unless q, n and k are all set, so nothing is logged before setup
		// completes or after decideLogging(Context) has cleared q.
		if ((!q) || (!n) || (k == null)) {
			return;
		}
		// Each event carries the shared l, the session number and the event code, and is sent
		// through the client i that was built at setup.
		com.google.android.gms.clearcut.d logEvent = k.a(ado.a(l));
		logEvent.b(session);
		logEvent.a(eventCode);
		logEvent.a(i);
	}

	protected static synchronized void a(String appId,
                                                  Context context, ag encoder) {
		// Returns at once once setup has succeeded; the method is synchronized so two callers
		// cannot run setup at the same time.
		if (j) {
			return;
		}

		try {
			decrypter = new ah(encoder, null);
			storedAppId = appId;
			cp.a(context);

			// loadJar must run before c() below, because c() needs r and loadJar is what resolves
			// it; if it throws aa, the catch below leaves j false.
			loadJar(context);

			H = c();
			random = new Random();
			// A NoClassDefFoundError inside this block skips only the client and logger setup; M
			// and j are still set afterwards.
			try {
				i = new com.google.android.gms.common.api.o(context)
						.a(com.google.android.gms.clearcut.b.c)
						.b(); // build
				availability = com.google.android.gms.common.j.b();
				servicesAvailable = availability.a(context) == 0;

				cp.a(context);
				n = cp.az.c().booleanValue();
				k = new com.google.android.gms.clearcut.b(context, "ADSHIELD", null, null);
			} catch (NoClassDefFoundError e) {
			}
			M = availability.b(context) > 0;
			j = true;
		} catch (aa e) {
		} catch (UnsupportedOperationException e) {
		}
	}

	static String b() throws aa {
		// storedAppId is assigned before loadJar runs, so it is available even when loading the jar failed.
		if (storedAppId == null) {
			throw new aa();
		}

		return storedAppId;
	}

	static String b(Context context, ag encoder)
			throws aa {
		try {
			if (G != null) {
				return G;
			}

			if (x == null) {
				throw new aa();
			}

			ByteBuffer buffer = (ByteBuffer) x.invoke(
					null, context);
			if (buffer == null) {
				throw new aa();
			}

			G = encoder.a(buffer.array(), true);

			return G;
		} catch (IllegalAccessException e) {
			throw new aa(e);
		} catch (InvocationTargetException e) {
			throw new aa(e);
		}
	}

	private static String decrypt(byte[] encrypted, String key)
			throws aa {
		try {
			return new String(decrypter.a(encrypted, key), "UTF-8");
		} catch (ai e) {
			throw new aa(e);
		} catch (UnsupportedEncodingException e) {
			throw new aa(e);
		}
	}

	/**
	 * Every accessor below has the same shape: it throws aa while its Method field is still null,
	 * and otherwise returns the reflected result, with reflection failures wrapped in aa.
	 */
	static Long c() throws aa {
		if (r == null) {
			throw new aa();
		}

		try {
			return (Long) r.invoke(null);
		} catch (IllegalAccessException e) {
			throw new aa(e);
		} catch (InvocationTargetException e3) {
			throw new aa(e3);
		}
	}

	static String d() throws aa {
		if (t == null) {
			throw new aa();
		}

		try {
			return (String) t.invoke(null);
		} catch (IllegalAccessException e3) {
			throw new aa(e3);
		} catch (InvocationTargetException e2) {
			throw new aa(e2);
		}
	}

	/**
	 * Unlike e(Context), this accessor also treats a null result as a failure.
	 */
	static String d(Context context) throws aa {
		if (w == null) {
			throw new aa();
		}

		try {
			String str = (String) w.invoke(null,
					context);
			if (str == null) {
				throw new aa();
			}

			return str;
		} catch (IllegalAccessException e) {
			throw new aa(e);
		} catch (InvocationTargetException e) {
			throw new aa(e);
		}
	}

	static Long e() throws aa {
		if (s == null) {
			throw new aa();
		}

		try {
			return (Long) s.invoke(null);
		} catch (IllegalAccessException e3) {
			throw new aa(e3);
		} catch (InvocationTargetException e2) {
			throw new aa(e2);
		}
	}

	static String e(Context context) throws aa {
		if (A == null) {
			throw new aa();
		}

		try {
			return (String) A.invoke(null, context);
		} catch (IllegalAccessException e3) {
			throw new aa(e3);
		} catch (InvocationTargetException e2) {
			throw new aa(e2);
		}
	}

	static Long f(Context context) throws aa {
		if (B == null) {
			throw new aa();
		}

		try {
			return (Long) B.invoke(null, context);
		} catch (IllegalAccessException e3) {
			throw new aa(e3);
		} catch (InvocationTargetException e2) {
			throw new aa(e2);
		}
	}

	/**
	 * Runs at the end of each collection, after all its events are queued: it calls k.a with i and
	 * a 100 ms limit, then i.g(), and does nothing when q is false or k is null.
	 */
	private void flushAndDisconnect() {
		if ((!q) || (k == null)) {
			return;
		}

		k.a(i, 100L, TimeUnit.MILLISECONDS);
		i.g();
	}

	static ArrayList<Long> g(Context context)
			throws aa {
		if (y == null) {
			throw new aa();
		}

		try {
			ArrayList<Long> list = (ArrayList) y
					.invoke(null, context);
			// The caller reads elements 0 and 1, so a list of any size other than two is rejected
			// here.
			if ((list == null) || (list.size() != 2)) {
				throw new aa();
			}

			return list;
		} catch (IllegalAccessException e3) {
			throw new aa(e3);
		} catch (InvocationTargetException e2) {
			throw new aa(e2);
		}
	}

	static int[] h(Context context) throws aa {
		if (z == null) {
			throw new aa();
		}

		try {
			return (int[]) z.invoke(null, context);
		} catch (IllegalAccessException e3) {
			throw new aa(e3);
		} catch (InvocationTargetException e2) {
			throw new aa(e2);
		}
	}

	static int i(Context context) throws aa {
		if (C == null) {
			throw new aa();
		}

		try {
			return (Integer) C.invoke(null, context);
		} catch (IllegalAccessException e3) {
			throw new aa(e3);
		} catch (InvocationTargetException e2) {
			throw new aa(e2);
		}
	}

	static int j(Context context) throws aa {
		if (D == null) {
			throw new aa();
		}

		try {
			return (Integer) D.invoke(null, context);
		} catch (IllegalAccessException e3) {
			throw new aa(e3);
		} catch (InvocationTargetException e2) {
			throw new aa(e2);
		}
	}

	/**
	 * Decides q for the current collection: when servicesAvailable is true it calls i.e() and
	 * turns logging on, and otherwise it turns logging off.
	 */
	private void decideLogging(Context context) {
		if (servicesAvailable) {
			i.e();
            q = true;
		}
        else q = false;
	}

	// decrypts the embedded jar, resolves the reflected methods from it, then deletes the temporary files
	private static void loadJar(Context context)
			throws aa {
		try {
			// First decrypts a key, then uses that key to decrypt the jar bytes; the same key also
			// decrypts every class and method name below.
			byte[] keyBytes = decrypter.a(aj.a());
			byte[] jarBytes = decrypter.a(keyBytes, aj.b());

			File cacheDir = context.getCacheDir();
			// Falls back to the app's private "dex" directory when no cache directory is
			// available.
			if (cacheDir == null) {
				cacheDir = context.getDir("dex", Context.MODE_PRIVATE);
				if (cacheDir == null) {
					throw new aa();
				}
			}

			File jarFile = File.createTempFile("ads", ".jar",
					cacheDir);
			FileOutputStream stream = new FileOutputStream(
					jarFile);
			try {
				stream.write(jarBytes, 0,
						jarBytes.length);
				stream.close();
			} catch (IOException e) {
				// a failed write leaves neither an open stream nor a partial jar behind
				stream.close();
				jarFile.delete();
				throw e;
			}
            String jarPath = jarFile.getAbsolutePath();
            String optimizedDir = cacheDir.getAbsolutePath();

            try {
                // cacheDir also serves as the optimized-output directory, which is why the finally
                // block deletes a .dex file with the jar's name there.
                DexClassLoader loader = new DexClassLoader(jarPath, optimizedDir,
                        null, context.getClassLoader());

                Class ownerOfR = loader.loadClass(decrypt(
                        keyBytes, aj.k()));
                Class ownerOfS = loader.loadClass(decrypt(
                        keyBytes, aj.y()));
                Class ownerOfT = loader.loadClass(decrypt(
                        keyBytes, aj.s()));
                Class ownerOfU = loader.loadClass(decrypt(
                        keyBytes, aj.o()));
                Class ownerOfV = loader.loadClass(decrypt(
                        keyBytes, aj.A()));
                Class ownerOfW = loader.loadClass(decrypt(
                        keyBytes, aj.m()));
                Class ownerOfX = loader.loadClass(decrypt(
                        keyBytes, aj.w()));
                Class ownerOfY = loader.loadClass(decrypt(
                        keyBytes, aj.u()));
                Class ownerOfZ = loader.loadClass(decrypt(
                        keyBytes, aj.i()));
                Class ownerOfA = loader.loadClass(decrypt(
                        keyBytes, aj.g()));
                Class ownerOfB = loader.loadClass(decrypt(
                        keyBytes, aj.e()));
                Class ownerOfC = loader.loadClass(decrypt(
                        keyBytes, aj.q()));
                Class ownerOfD = loader.loadClass(decrypt(
                        keyBytes, aj.c()));

                // The parameter types given here must match what each accessor passes to invoke:
                // none for r, s and t, MotionEvent and DisplayMetrics for v, and Context for all
                // the others.
                r = ownerOfR.getMethod(decrypt(
                        keyBytes, aj.l()));
                s = ownerOfS.getMethod(decrypt(keyBytes,
                        aj.z()));
                t = ownerOfT.getMethod(decrypt(
                        keyBytes, aj.t()));
                u = ownerOfU.getMethod(decrypt(
                        keyBytes, aj.p()), Context.class);
                v = ownerOfV.getMethod(decrypt(
                        keyBytes, aj.B()), MotionEvent.class,
                        DisplayMetrics.class);
                w = ownerOfW.getMethod(decrypt(
                        keyBytes, aj.n()), Context.class);
                x = ownerOfX.getMethod(decrypt(keyBytes,
                        aj.x()), Context.class);
                y = ownerOfY.getMethod(decrypt(
                        keyBytes, aj.v()), Context.class);
                z = ownerOfZ.getMethod(decrypt(
                        keyBytes, aj.j()), Context.class);
                A = ownerOfA.getMethod(decrypt(
                        keyBytes, aj.h()), Context.class);
                B = ownerOfB.getMethod(decrypt(
                        keyBytes, aj.f()), Context.class);
                C = ownerOfC.getMethod(decrypt(
                        keyBytes, aj.r()), Context.class);
                D = ownerOfD.getMethod(decrypt(
                        keyBytes, aj.d()), Context.class);

            }
            finally {
                // Runs whether or not loading succeeded, so neither the temporary jar nor its .dex
                // file is left in cacheDir.
                String jarName = jarFile.getName();
                String dexName = jarName.replace(".jar", ".dex");
                jarFile.delete();

                // cacheDir is reused here to point at the .dex file itself rather than the
                // directory.
                cacheDir = new File(cacheDir, dexName);
                cacheDir.delete();
            }
		} catch (FileNotFoundException e) {
			throw new aa(e);
		} catch (IOException e) {
			throw new aa(e);
		} catch (ClassNotFoundException e) {
			throw new aa(e);
		} catch (ai e) {
			throw new aa(e);
		} catch (NoSuchMethodException e) {
			throw new aa(e);
		} catch (NullPointerException e) {
			// NullPointerException is also wrapped, so every failure listed here reaches the
			// caller only as aa.
			throw new aa(e);
		}
	}

	protected boolean a() {
		return M;
	}

	/**
	 * Each new instance replaces the shared static l with one that holds this context's package
	 * name, and a(int, int) attaches that l to every logged event.
	 */
	protected z(Context context,
                                ag encoder) {
		super(context, encoder);

		l = new com.google.a.a.a.b();
		l.a = context.getPackageName();
	}

	@Override
	protected com.google.a.a.a.d b(Context context) {
		// Builds the full record: each value is fetched in its own try, so a failure leaves only
		// that field at its default; event code 0 marks the start of the session.
		com.google.a.a.a.d data = new com.google.a.a.a.d();

		decideLogging(context);
		m = random.nextInt();

		a(0, m);

		try {
			data.a = d();
			a(1, m);
		} catch (aa e) {
		}

		try {
			data.b = b();
			a(2, m);
		} catch (aa e1) {
		}

		try {
			data.Q = c().longValue();
			// When H was recorded at setup, q holds the change since then: with H = 1000 and Q =
			// 1600, q becomes 600 and v becomes 1000.
			if (H != 0L) {
				data.q = (data.Q - H);
				data.v = H;
			}
			a(25, m);
		} catch (aa ee) {
		}

		try {
			ArrayList<Long> list = g(context);
			data.y = list.get(0).longValue();
			data.z = list.get(1).longValue();
			a(31, m);
		} catch (aa ee) {
		}

		try {
			data.A = e().longValue();
			a(33, m);
		} catch (aa ee) {
		}

		try {
			// w is filled only when o and p are not both true.
			if ((!o) || (!p)) {
				data.w = a(context, h);
				a(27, m);
			}
		} catch (aa ee) {
		}

		try {
			data.x = b(context, h);
			a(29, m);
		} catch (aa ee) {
		}
		try {
			int[] size = h(context);
			data.e = size[0];
			data.f = size[1];
			a(5, m);
		} catch (aa ee) {
		}
		try {
			data.l = i(context);
			a(12, m);
		} catch (aa ee) {
		}
		try {
			data.c = j(context);
			a(3, m);
		} catch (aa ee) {
		}
		try {
			data.B = e(context);
			a(34, m);
		} catch (aa ee) {
		}
		try {
			data.C = f(context);
			a(35, m);
		} catch (aa ee) {
		}

		flushAndDisconnect();
		return data;
	}

	@Override
	protected com.google.a.a.a.d c(Context context) {
		// Builds a lighter record: a few basic values, then values derived from the motion event a
		// with metrics g, then parent counters that are above zero, then one pair for each earlier
		// event in b.
		com.google.a.a.a.d data = new com.google.a.a.a.d();
		decideLogging(context);
		m = random.nextInt();

		try {
			data.b = b();
		} catch (aa ee) {
		}
		try {
			data.a = d();
		} catch (aa ee) {
		}
		try {
			data.Q = c().longValue();
		} catch (aa ee) {
		}

		a(0, m);

		ArrayList<Long> touchList;
		try {
			touchList = a(a, g);
			data.n = touchList.get(0).longValue();
			data.o = touchList.get(1).longValue();
			// Element 2 is copied only when it is not negative; otherwise p keeps its default.
			if (touchList.get(2).longValue() >= 0L) {
				data.p = touchList.get(2).longValue();
			}
			data.D = touchList.get(3).longValue();
			data.E = touchList.get(4).longValue();
			a(14, m);
		} catch (aa ee) {
		}

		// c, d, e and f come from the parent and are copied only when they are above zero.
		if (c > 0L)
			data.I = c;
		if (d > 0L)
			data.H = d;
		if (e > 0L)
			data.G = e;
		if (f > 0L) {
			data.J = f;
		}
		try {
			// Converts every event in b except the last: with three stored events K gets two
			// entries, and with one or none K stays unset.
			int count = b.size() - 1;
			if (count > 0) {
				data.K = new com.google.a.a.a.e[count];
				for (int index = 0; index < count; index++) {
					touchList = a(b
							.get(index), g);
					com.google.a.a.a.e entry = new com.google.a.a.a.e();
					entry.a = touchList
							.get(0).longValue();
					entry.b = touchList
							.get(1).longValue();
					data.K[index] = entry;
				}
			}
		} catch (aa ee) {
			// If any event fails to convert, K is cleared rather than left partly filled.
			data.K = null;
		}

		try {
			data.B = e(context);
		} catch (aa ee) {
		}
		try {
			data.C = f(context);
		} catch (aa ee) {
		}

		flushAndDisconnect();
		return data;
	}
}
