/*
 * Stand-in for the native library DyKey (libDyKey.so) behind com.zalvilio.dykeylib.DykeyJNILib, which
 * can't be had here. A small working replacement built by the Maven build with gcc.
 *
 * Scheme: XTEA (64 rounds, 128-bit key) in counter mode. A ciphertext is text: 16 hex digits of a random
 * nonce followed by the hex of the encrypted bytes, so it survives new String(bytes) and StringEntity.
 * The current key is kept in <dir>/dykey.key as "algoID;keyID;32 hex digits" (dir from dyKeySetDir);
 * without that file the built-in key "1;K1;..." is the current one. dyKeyInfo(material) with non-empty
 * key material in the same format makes it the current key (the portal's key update), then reports the
 * current algoID and keyID. dyKeyCode/dyKeyDecode take the key ID as token: another ID fails (ret 2).
 * The stand-in portal (stubs/server/java/standin/PortalStandIn.java) implements the same scheme in Java.
 */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <stdint.h>
#include <time.h>
#include <unistd.h>
#include <sys/stat.h>

#define DEFAULT_KEY "1;K1;000102030405060708090a0b0c0d0e0f"

static char key_dir[1024] = "";

struct dykey {
	char algo[32];
	char id[64];
	uint32_t k[4];
};

static int hexval(char c) {
	if (c >= '0' && c <= '9') return c - '0';
	if (c >= 'a' && c <= 'f') return c - 'a' + 10;
	if (c >= 'A' && c <= 'F') return c - 'A' + 10;
	return -1;
}

/* parses "algoID;keyID;32 hex digits"; 0 on success */
static int parse_key(const char *s, struct dykey *key) {
	const char *p1 = strchr(s, ';');
	const char *p2 = p1 ? strchr(p1 + 1, ';') : NULL;
	int i;
	if (!p1 || !p2 || p1 == s || p2 == p1 + 1) return -1;
	if ((size_t)(p1 - s) >= sizeof key->algo || (size_t)(p2 - p1 - 1) >= sizeof key->id) return -1;
	memcpy(key->algo, s, p1 - s);
	key->algo[p1 - s] = 0;
	memcpy(key->id, p1 + 1, p2 - p1 - 1);
	key->id[p2 - p1 - 1] = 0;
	p2++;
	for (i = 0; i < 32; i++) {
		if (hexval(p2[i]) < 0) return -1;
	}
	if (p2[32] != 0 && p2[32] != '\n' && p2[32] != '\r') return -1;
	for (i = 0; i < 4; i++) {
		int j;
		key->k[i] = 0;
		for (j = 0; j < 8; j++) key->k[i] = (key->k[i] << 4) | (uint32_t)hexval(p2[i * 8 + j]);
	}
	return 0;
}

static void key_path(char *buf, size_t n) {
	snprintf(buf, n, "%s/dykey.key", key_dir);
}

static void load_key(struct dykey *key) {
	char path[1100], line[256];
	FILE *f;
	key_path(path, sizeof path);
	f = key_dir[0] ? fopen(path, "r") : NULL;
	if (f) {
		if (fgets(line, sizeof line, f) && parse_key(line, key) == 0) {
			fclose(f);
			return;
		}
		fclose(f);
	}
	parse_key(DEFAULT_KEY, key);
}

static void xtea_block(const uint32_t k[4], uint32_t v[2]) {
	uint32_t v0 = v[0], v1 = v[1], sum = 0, delta = 0x9E3779B9;
	int i;
	for (i = 0; i < 32; i++) {
		v0 += (((v1 << 4) ^ (v1 >> 5)) + v1) ^ (sum + k[sum & 3]);
		sum += delta;
		v1 += (((v0 << 4) ^ (v0 >> 5)) + v0) ^ (sum + k[(sum >> 11) & 3]);
	}
	v[0] = v0;
	v[1] = v1;
}

/* XORs data with the keystream of nonce, counter block i = nonce + i (64-bit, big-endian words) */
static void xtea_ctr(const struct dykey *key, uint64_t nonce, unsigned char *data, size_t len) {
	size_t i;
	for (i = 0; i < len; i += 8) {
		uint64_t ctr = nonce + i / 8;
		uint32_t v[2];
		unsigned char ks[8];
		size_t j;
		v[0] = (uint32_t)(ctr >> 32);
		v[1] = (uint32_t)ctr;
		xtea_block(key->k, v);
		for (j = 0; j < 4; j++) {
			ks[j] = (unsigned char)(v[0] >> (24 - 8 * j));
			ks[4 + j] = (unsigned char)(v[1] >> (24 - 8 * j));
		}
		for (j = 0; j < 8 && i + j < len; j++) data[i + j] ^= ks[j];
	}
}

static uint64_t new_nonce(void) {
	uint64_t n = 0;
	FILE *f = fopen("/dev/urandom", "rb");
	if (!f || fread(&n, sizeof n, 1, f) != 1) {
		n = ((uint64_t)time(NULL) << 20) ^ (uint64_t)getpid() ^ (uint64_t)clock();
	}
	if (f) fclose(f);
	return n;
}

static jobject new_result(JNIEnv *env, const char *cls, jint ret, const char *out) {
	jclass c = (*env)->FindClass(env, cls);
	jobject o = (*env)->NewObject(env, c, (*env)->GetMethodID(env, c, "<init>", "()V"));
	(*env)->SetIntField(env, o, (*env)->GetFieldID(env, c, "ret", "I"), ret);
	if (out) {
		(*env)->SetObjectField(env, o, (*env)->GetFieldID(env, c, "strOut", "Ljava/lang/String;"),
				(*env)->NewStringUTF(env, out));
	}
	return o;
}

JNIEXPORT jint JNICALL Java_com_zalvilio_dykeylib_DykeyJNILib_dyKeySetDir(JNIEnv *env, jclass cls, jstring dir) {
	const char *d = (*env)->GetStringUTFChars(env, dir, NULL);
	struct stat st;
	int ret = -1;
	if (strlen(d) < sizeof key_dir && (stat(d, &st) == 0 || mkdir(d, 0700) == 0)) {
		strcpy(key_dir, d);
		ret = 0;
	}
	(*env)->ReleaseStringUTFChars(env, dir, d);
	return ret;
}

JNIEXPORT jobject JNICALL Java_com_zalvilio_dykeylib_DykeyJNILib_dyKeyInfo(JNIEnv *env, jclass cls, jstring material) {
	const char *m = material ? (*env)->GetStringUTFChars(env, material, NULL) : NULL;
	struct dykey key;
	jint ret = 0;
	jclass c;
	jobject o;
	if (m && m[0]) {
		char path[1100];
		FILE *f;
		key_path(path, sizeof path);
		if (parse_key(m, &key) != 0) {
			ret = 1;
		} else if (!key_dir[0] || !(f = fopen(path, "w"))) {
			ret = 3;
		} else {
			fprintf(f, "%s\n", m);
			fclose(f);
		}
	}
	if (m) (*env)->ReleaseStringUTFChars(env, material, m);
	load_key(&key);
	c = (*env)->FindClass(env, "com/zalvilio/dykeylib/DyKeyInfo");
	o = (*env)->NewObject(env, c, (*env)->GetMethodID(env, c, "<init>", "()V"));
	(*env)->SetIntField(env, o, (*env)->GetFieldID(env, c, "ret", "I"), ret);
	(*env)->SetObjectField(env, o, (*env)->GetFieldID(env, c, "algoID", "Ljava/lang/String;"),
			(*env)->NewStringUTF(env, key.algo));
	(*env)->SetObjectField(env, o, (*env)->GetFieldID(env, c, "keyID", "Ljava/lang/String;"),
			(*env)->NewStringUTF(env, key.id));
	return o;
}

JNIEXPORT jobject JNICALL Java_com_zalvilio_dykeylib_DykeyJNILib_dyKeyCode(JNIEnv *env, jclass cls, jstring plain, jstring token) {
	const char *p = (*env)->GetStringUTFChars(env, plain, NULL);
	const char *t = (*env)->GetStringUTFChars(env, token, NULL);
	struct dykey key;
	jobject o;
	load_key(&key);
	if (strcmp(t, key.id) != 0) {
		o = new_result(env, "com/zalvilio/dykeylib/DyKeyCodeInfo", 2, NULL);
	} else {
		size_t len = strlen(p), i;
		uint64_t nonce = new_nonce();
		unsigned char *buf = malloc(len + 1);
		char *out = malloc(16 + 2 * len + 1);
		memcpy(buf, p, len);
		xtea_ctr(&key, nonce, buf, len);
		sprintf(out, "%016llx", (unsigned long long)nonce);
		for (i = 0; i < len; i++) sprintf(out + 16 + 2 * i, "%02x", buf[i]);
		out[16 + 2 * len] = 0;
		o = new_result(env, "com/zalvilio/dykeylib/DyKeyCodeInfo", 0, out);
		free(buf);
		free(out);
	}
	(*env)->ReleaseStringUTFChars(env, plain, p);
	(*env)->ReleaseStringUTFChars(env, token, t);
	return o;
}

JNIEXPORT jobject JNICALL Java_com_zalvilio_dykeylib_DykeyJNILib_dyKeyDecode(JNIEnv *env, jclass cls, jstring cipher, jstring token) {
	const char *c = (*env)->GetStringUTFChars(env, cipher, NULL);
	const char *t = (*env)->GetStringUTFChars(env, token, NULL);
	struct dykey key;
	size_t hlen = strlen(c), i;
	jobject o;
	load_key(&key);
	if (strcmp(t, key.id) != 0) {
		o = new_result(env, "com/zalvilio/dykeylib/DyKeyDecodeInfo", 2, NULL);
	} else if (hlen < 16 || hlen % 2 != 0) {
		o = new_result(env, "com/zalvilio/dykeylib/DyKeyDecodeInfo", 1, NULL);
	} else {
		size_t len = (hlen - 16) / 2;
		unsigned char *buf = malloc(len + 1);
		uint64_t nonce = 0;
		int bad = 0;
		for (i = 0; i < 16; i++) {
			int h = hexval(c[i]);
			if (h < 0) bad = 1;
			nonce = (nonce << 4) | (uint64_t)(h & 15);
		}
		for (i = 0; i < len; i++) {
			int hi = hexval(c[16 + 2 * i]), lo = hexval(c[17 + 2 * i]);
			if (hi < 0 || lo < 0) bad = 1;
			buf[i] = (unsigned char)(((hi & 15) << 4) | (lo & 15));
		}
		if (bad) {
			o = new_result(env, "com/zalvilio/dykeylib/DyKeyDecodeInfo", 1, NULL);
		} else {
			xtea_ctr(&key, nonce, buf, len);
			buf[len] = 0;
			o = new_result(env, "com/zalvilio/dykeylib/DyKeyDecodeInfo", 0, (const char *)buf);
		}
		free(buf);
	}
	(*env)->ReleaseStringUTFChars(env, cipher, c);
	(*env)->ReleaseStringUTFChars(env, token, t);
	return o;
}
