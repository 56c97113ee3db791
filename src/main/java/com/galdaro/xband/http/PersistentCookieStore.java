/*
 * Stores HTTP cookies in one private SharedPreferences file, one entry per cookie, keyed by
 * domain, path and name and holding the serialized cookie as a hex string. add and remove build
 * the same key, so setting a cookie again with the same domain, path and name overwrites the old
 * entry. get, getCookies and getURIs reread and decode every entry on each call, and the first two
 * skip entries that fail to decode or have expired.
 */
package com.galdaro.xband.http;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.CookieStore;
import java.net.HttpCookie;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A CookieStore kept in shared preferences, so the session cookie survives a restart. Nothing is
 * cached in memory: every instance reads the same preferences, so removeAll() on a fresh instance
 * (as logout does) also empties the store the HTTP client is using.
 */
public class PersistentCookieStore implements CookieStore {

	/**
	 * Every instance opens this same file, which is why a new instance sees the cookies written by
	 * any other.
	 */
	private static final String COOKIE_PREFS = "CookiePrefsFile";

	private final SharedPreferences mPrefs;

	public PersistentCookieStore(Context context) {
		mPrefs = context.getSharedPreferences(COOKIE_PREFS, Context.MODE_PRIVATE);
	}

	@Override
	public void add(URI uri, HttpCookie cookie) {
		String domain = cookie.getDomain() != null ? cookie.getDomain() : uri.getHost();
		// The key is "domain;path;name", for example domain example.org, path / and name sid give
		// "example.org;/;sid"; a null path becomes the text "null". The readers below take the
		// domain as everything before the first ';'.
		String key = domain + ";" + cookie.getPath() + ";" + cookie.getName();
		// An expired cookie, such as one sent with Max-Age 0, deletes the stored entry instead of
		// being written.
		if (cookie.hasExpired()) {
			mPrefs.edit().remove(key).apply();
		} else {
			mPrefs.edit().putString(key, encode(cookie)).apply();
		}
	}

	@Override
	public List<HttpCookie> get(URI uri) {
		List<HttpCookie> result = new ArrayList<>();
		for (Map.Entry<String, ?> entry : mPrefs.getAll().entrySet()) {
			// The exact comparison covers a cookie whose domain is the bare host; domainMatches
			// also lets a domain match the hosts under it.
			String domain = entry.getKey().substring(0, entry.getKey().indexOf(';'));
			HttpCookie cookie = decode((String) entry.getValue());
			if (cookie != null && !cookie.hasExpired()
					&& (domain.equalsIgnoreCase(uri.getHost()) || HttpCookie.domainMatches(domain, uri.getHost()))) {
				result.add(cookie);
			}
		}
		return result;
	}

	@Override
	public List<HttpCookie> getCookies() {
		List<HttpCookie> result = new ArrayList<>();
		for (Object value : mPrefs.getAll().values()) {
			HttpCookie cookie = decode((String) value);
			if (cookie != null && !cookie.hasExpired()) {
				result.add(cookie);
			}
		}
		return result;
	}

	@Override
	public List<URI> getURIs() {
		List<URI> result = new ArrayList<>();
		for (String key : mPrefs.getAll().keySet()) {
			result.add(URI.create("http://" + key.substring(0, key.indexOf(';'))));
		}
		return result;
	}

	@Override
	public boolean remove(URI uri, HttpCookie cookie) {
		String domain = cookie.getDomain() != null ? cookie.getDomain() : uri.getHost();
		String key = domain + ";" + cookie.getPath() + ";" + cookie.getName();
		// The result reports whether the key existed before this call.
		boolean had = mPrefs.contains(key);
		mPrefs.edit().remove(key).apply();
		return had;
	}

	@Override
	public boolean removeAll() {
		boolean had = !mPrefs.getAll().isEmpty();
		mPrefs.edit().clear().apply();
		return had;
	}

	private static String encode(HttpCookie cookie) {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try {
			ObjectOutputStream out = new ObjectOutputStream(bytes);
			out.writeObject(new SerializableHttpCookie(cookie));
			out.close();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		StringBuilder hex = new StringBuilder();
		for (byte b : bytes.toByteArray()) {
			// Each byte becomes exactly two lowercase hex digits, so the string is twice the byte
			// count long, and decode depends on that.
			hex.append(String.format("%02x", b & 0xff));
		}
		return hex.toString();
	}

	private static HttpCookie decode(String hex) {
		byte[] bytes = new byte[hex.length() / 2];
		for (int i = 0; i < bytes.length; i++) {
			// Reads two characters per byte; with an odd length the integer division drops the
			// last character.
			bytes[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
		}
		try {
			ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes));
			return ((SerializableHttpCookie) in.readObject()).getCookie();
		} catch (IOException | ClassNotFoundException e) {
			// An entry that cannot be read gives null, which get and getCookies skip; the entry
			// itself stays in the preferences.
			return null;
		}
	}
}
