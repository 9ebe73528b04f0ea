/*
 * Hashes a byte range to a 32-bit int. Whole four-byte blocks are mixed into the running hash
 * first, then the one to three leftover bytes, then the length, and finally a shift-and-multiply
 * mix spreads every input bit across the result.
 */
package com.google.android.gms.b;

// 32-bit MurmurHash3 over length bytes of key starting at offset
public class yh {
	public static int a(byte [] key, int offset, int length, int seed) {
		int c1 = 0xcc9e2d51;
		int c2 = 0x1b873593;
		int roundOffset = offset;
		// length & ~3 rounds down to a multiple of four, so for length 7 limit is offset + 4 and
		// three tail bytes are left for the switch.
		int limit = roundOffset + (length & ~3); 

		int h1 = seed; 
		int k1; 
		
		while (roundOffset < limit)   {
			// Bytes are read little-endian; the top byte needs no mask because shifting by 24
			// pushes its sign-extended bits out of the int.
			k1 = ((key[roundOffset++] & 0x000000FF)) |
					((key[roundOffset++] & 0x000000FF) << 8) |
					((key[roundOffset++] & 0x000000FF) << 16) |
					((key[roundOffset++] ) << 24);   
			
			k1 *= c1;
			k1 = (k1 << 15) | (k1 >>> 17); // ROTL32(k1,15); 
			k1 *= c2; 

			h1 ^= k1;
			h1 = (h1 << 13) | (h1 >>> 19); // ROTL32(h1,13); 
			h1 = h1 * 5 + 0xe6546b64; 	

		}
		// *** process trailing bytes
		// ints are always 4 byte, long so just cases 3, 2 && 1
		k1 = 0; 
		switch (length & 3)
		{
		// The cases fall through, so a 3-byte tail also takes the 2- and 1-byte steps and the mix
		// runs once for any non-empty tail.
		case 3:
			k1 ^= ((key[limit + 2] & 0x000000FF) << 16); 
		case 2:
			k1 ^= ((key[limit + 1] & 0x000000FF) << 8);
		case 1:
			k1 ^= (key[limit] & 0x000000FF); 
			k1 *= c1;
			k1 = (k1 << 15) | (k1 >>> 17); // ROTL32(k1,15);  
            k1 *= c2; 
            h1 ^= k1; 
		}

		// done processing trailing bytes
		h1 ^= length; 

		// final avalanche mix
		h1 ^= h1 >>> 16;
		h1 *= 0x85ebca6b;
		h1 ^= h1 >>> 13;
		h1 *= 0xc2b2ae35;
		h1 ^= h1 >>> 16;

		return h1; 

	}
}
