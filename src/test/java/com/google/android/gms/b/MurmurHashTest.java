/*
 * Checks yh.a against fixed 32-bit expected values. yh.a takes a byte array, a start offset, a
 * length and an int seed. The hash helper encodes text as UTF-8 and passes the whole array, so the
 * string cases and the raw-byte cases go through the same call.
 */
package com.google.android.gms.b;

import static org.junit.Assert.assertEquals;

import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MurmurHashTest {
	private static int hash(String text, int seed) {
		byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
		return yh.a(bytes, 0, bytes.length, seed);
	}

	@Test
	public void matchesPublishedVectors() {
		// Empty input with seed 0 is expected to give 0, and the next two lines show that the seed
		// alone changes the result for empty input.
		assertEquals(0, yh.a(new byte[0], 0, 0, 0));
		assertEquals(0x514E28B7, yh.a(new byte[0], 0, 0, 1));
		assertEquals(0x81F16F39, yh.a(new byte[0], 0, 0, 0xffffffff));
		assertEquals(0x76293B50, yh.a(new byte[] {-1, -1, -1, -1}, 0, 4, 0));
		assertEquals(0xF55B516B, yh.a(new byte[] {0x21, 0x43, 0x65, (byte) 0x87}, 0, 4, 0));
		assertEquals(0x248BFA47, hash("hello", 0));
		assertEquals(0xFAF6CDB3, hash("Hello, world!", 1234));
		assertEquals(0x2FA826CD, hash("The quick brown fox jumps over the lazy dog", 0x9747b28c));
	}

	@Test
	public void hashesTailsOfOneTwoAndThreeBytes() {
		// Lengths of one, two and three bytes hold no full four-byte block, so these cases cover
		// only the handling of a tail.
		assertEquals(0x72661CF4, yh.a(new byte[] {0x21}, 0, 1, 0));
		assertEquals(0xA0F7B07A, yh.a(new byte[] {0x21, 0x43}, 0, 2, 0));
		assertEquals(0x7E4A8634, yh.a(new byte[] {0x21, 0x43, 0x65}, 0, 3, 0));
		assertEquals(0x7FA09EA6, hash("a", 0x9747b28c));
		assertEquals(0x74875592, hash("ab", 0x9747b28c));
		assertEquals(0xC84A62DD, hash("abc", 0x9747b28c));
	}

	@Test
	public void hashesOnlyTheRangeAtTheOffset() {
		byte[] buffer = "xyzHello, world!abc".getBytes(StandardCharsets.UTF_8);
		// Offset 3 and length 13 cover only the middle text, so neither the three-byte prefix nor
		// the three-byte suffix may affect the value.
		assertEquals(0x24884CBA, yh.a(buffer, 3, 13, 0x9747b28c));
		// A 7-byte range ending inside the buffer: one block, a 3-byte tail taken past the block.
		byte[] framed = {9, 9, 'a', 'b', 'c', 'd', 'a', 'b', 'c', 9};
		// The byte 9 at index 9 lies just past the range, so any read beyond offset plus length
		// would change the result.
		assertEquals(hash("abcdabc", 7), yh.a(framed, 2, 7, 7));
	}
}
