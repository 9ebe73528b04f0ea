/*
 * Covers three storage paths under Robolectric. DBManager key rows are inserted, listed by parent,
 * read by Id, updated and deleted. Values written through one SharedHelper are read back through a
 * second one with the same name. DataHelper copies a raw database resource into the app data
 * folder and opens it. The raw database is a small SQLite file built in the cache folder and
 * served through a wrapped context whose Resources return a chosen stream, so the tests can count
 * copies and make one copy fail partway.
 */
package com.zalvilio.datas;

import static org.junit.Assert.*;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.function.IntFunction;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class KeysStoreTest {
	private final Context ctx = RuntimeEnvironment.getApplication();

	/**
	 * Every row gets parent id 7 and an index equal to its Id, so the list queries below filter on
	 * parent 7 and the index read back equals the Id.
	 */
	private DBManager.KeysModel key(DBManager db, int id, String k, String v) {
		DBManager.KeysModel m = db.new KeysModel();
		m.setId(id);
		m.setParentId(7);
		m.setIndex(id);
		m.setKey(k);
		m.setValue(v);
		return m;
	}

	@Test
	public void keysAreInsertedReadUpdatedAndDeleted() {
		DBManager db = new DBManager(ctx, "com.zalvilio.utils.database", KeysProvider.DATABASE, KeysProvider.VERSION);
		DBManager.KeysModel ssid = key(db, 1, "ssid", "campus");
		assertTrue(db.insertKeys(ssid));
		assertTrue(db.insertKeys(key(db, 2, "user", "alice")));
		// A second insert with an Id that is already present must return false rather than
		// overwrite, so the earlier row for Id 2 stays.
		assertFalse("an Id already taken", db.insertKeys(key(db, 2, "user", "bob")));

		assertEquals(2, db.getKeysList(7).size());
		// A parent with no rows gives an empty list, not null.
		assertEquals(0, db.getKeysList(8).size());
		assertEquals("campus", db.getKeysById("1").getValue());
		assertEquals(2, db.getKeysById("2").getIndex());

		ssid.setValue("guest");
		// updateKeys returns the number of changed rows, which is 1 for the single row with Id 1.
		assertEquals(1, db.updateKeys(ssid, "1"));
		assertEquals("guest", db.getKeysById("1").getValue());

		assertEquals(1, db.deleteKeys("2"));
		assertNull(db.getKeysById("2"));
		// Only Id 1 is left after the delete, so it is the first row listed for parent 7.
		assertEquals("ssid", db.getKeysList(7).get(0).getKey());
	}

	@Test
	public void sharedHelperKeepsAndClearsValues() {
		SharedHelper sh = new SharedHelper(ctx, "helper");
		sh.setStrings("name", "campus");
		sh.setBooleans("auto", true);
		sh.setIntegers("count", 3);
		// A second instance over the same name shows that the values outlive the object that wrote
		// them.
		SharedHelper again = new SharedHelper(ctx, "helper");
		assertEquals("campus", again.getStrings("name"));
		assertTrue(again.getBooleans("auto"));
		assertEquals(3, again.getIntegers("count"));

		sh.removeKey("name");
		// Removed or cleared keys read back as defaults: an empty string, false and 0.
		assertEquals("", again.getStrings("name"));
		sh.clearAll();
		assertFalse(again.getBooleans("auto"));
		assertEquals(0, again.getIntegers("count"));
	}

	@Test
	public void rawDatabaseIsCopiedOnceIntoTheDataFolderAndOpened() throws IOException {
		final File raw = new File(ctx.getCacheDir(), "raw.db");
		final int[] copies = {0};
		// The resource id given to openRawResource must be the 42 passed to openDatabase, and each
		// call counts as one copy.
		Context caller = callerWithRaw(raw, id -> {
			assertEquals(42, id);
			copies[0]++;
			try { return new FileInputStream(raw); } catch (IOException e) { throw new AssertionError(e); }
		});
		DataHelper helper = new DataHelper(caller);
		SQLiteDatabase db = helper.openDatabase("campus.db", 42);
		// The database file is placed directly under the app's data folder, under the name passed
		// in.
		assertEquals(new File(ctx.getApplicationInfo().dataDir, "campus.db").getPath(), db.getPath());
		db.execSQL("INSERT INTO area VALUES ('south')");
		db.close();
		db = helper.openDatabase("campus.db", 42);
		Cursor c = db.rawQuery("SELECT count(*) FROM area", null);
		c.moveToFirst();
		// The source row plus the inserted row give 2; a second copy would have replaced the file
		// and left 1.
		assertEquals("not copied again over the first file", 2, c.getInt(0));
		c.close();
		db.close();
		assertEquals(1, copies[0]);
	}

	@Test
	public void copyFailingPartwayLeavesNoFileAndIsDoneAgainOnTheNextOpen() throws IOException {
		final File raw = new File(ctx.getCacheDir(), "raw2.db");
		final int[] copies = {0};
		Context caller = callerWithRaw(raw, id -> {
			try {
				// The first open gets a stream that returns up to 100 bytes once and throws on the
				// next read, because the channel position is then past 0. Every later open gets
				// the plain file.
				if (copies[0]++ > 0) return new FileInputStream(raw);
				return new FileInputStream(raw) {
					public int read(byte[] b) throws IOException {
						if (getChannel().position() > 0) throw new IOException("No space left on device");
						return super.read(b, 0, 100);
					}
				};
			} catch (IOException e) { throw new AssertionError(e); }
		});
		DataHelper helper = new DataHelper(caller);
		File file = new File(ctx.getApplicationInfo().dataDir, "broken.db");
		// A failed copy makes openDatabase return null and must remove the partial file; otherwise
		// the next open would find a file and skip the copy.
		assertNull(helper.openDatabase("broken.db", 42));
		assertFalse(file.exists());
		SQLiteDatabase db = helper.openDatabase("broken.db", 42);
		Cursor c = db.rawQuery("SELECT name FROM area", null);
		assertTrue(c.moveToFirst());
		assertEquals("north", c.getString(0));
		c.close();
		db.close();
		// Two copies were made: the failed first one and the complete second one.
		assertEquals(2, copies[0]);
	}

	/** A caller whose raw resource opens through open, after a one-row database is written to raw. */
	private Context callerWithRaw(File raw, final IntFunction<InputStream> open) {
		SQLiteDatabase src = SQLiteDatabase.openOrCreateDatabase(raw, null);
		src.execSQL("CREATE TABLE area (name TEXT)");
		src.execSQL("INSERT INTO area VALUES ('north')");
		src.close();
		final Resources base = ctx.getResources();
		return new ContextWrapper(ctx) {
			public Resources getResources() {
				// A fresh Resources over the same assets, metrics and configuration is built on
				// each getResources call, so only openRawResource differs from the real resources.
				return new Resources(base.getAssets(), base.getDisplayMetrics(), base.getConfiguration()) {
					public InputStream openRawResource(int id) {
						return open.apply(id);
					}
				};
			}
		};
	}
}
