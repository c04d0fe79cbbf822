/*
 * Keeps string entries in a sorted set keyed by an optional scope and a case-insensitive key, so a
 * later add replaces an earlier entry with the same scope and key. Callers fill it with addEntry
 * or ResponseData.addEntries, then read a scope as a map or key list, or one unscoped value with
 * getValue.
 */
package auth;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import app.text.ThreeDsUtils;

public final class KeyValueStore {
	public final TreeSet<Entry> m_entries = new TreeSet<>();

	public static final class Entry implements Comparable<Entry> {
		@Override
		public int compareTo(Entry o) {
			int scopeCmp = 0;
			if(m_scope == null) {
				if(o.m_scope != null) {
					scopeCmp = -1;
				}
			} else {
				if(o.m_scope == null) {
					scopeCmp = 1;
				}
				else {
					scopeCmp = m_scope.compareTo(o.m_scope);
				}
			}
			if(scopeCmp == 0) {
				return m_key.compareToIgnoreCase(o.m_key);
			}
			return scopeCmp;
		}
		public final String m_scope;
		public final String m_key;
		public final String m_value;
		public Entry(String scope, String key, String value)
		{
			m_scope = scope;
			m_key = key;
			m_value = value;
		}
	}

	public static final class Header {
		public final String name;
		public final String tag = "";
		public final String path;
		public final String domain;
		public Header(String name, String path, String domain) {
			this.name = name;
			this.path = path;
			this.domain = domain;
		}
	}

	public static final class ResponseData {
		public static final String keyOne = ThreeDsUtils.decode("",60,6,23);
		public static final String keyTwo = ThreeDsUtils.decode("",66,16,94);
		public static final String keyThree = ThreeDsUtils.decode("",82,5,50);
		public static final String keyFour = ThreeDsUtils.decode("",87,16,18);
		public static final String keyFive = ThreeDsUtils.decode("",103,24,82);
		public static final String keySix = ThreeDsUtils.decode("",127,13,72);
		public static final String keySeven = ThreeDsUtils.decode("", 140, 12, 17);
		public static final String keyEight = ThreeDsUtils.decode("",152,12,62);
		public static final String keyNine = ThreeDsUtils.decode("",164,18,36);
		public static final String keyTen = ThreeDsUtils.decode("",182,14,102);
		public static final String keyEleven = ThreeDsUtils.decode("",196,18,24);
		public String transactionId;
		public List<String> requestList;
		public List<String> errorList;
		public List<String> warningList;
		public List<String> extraList;
		public final List<Header> entries;
		public ResponseData(List<Header> entries) {
			this.entries = entries;
		}
		/**
		 * Adds each non-null string as a key with a null value under the scope; a null list adds
		 * nothing, and strings equal ignoring case collapse into one entry.
		 */
		public static void addEntries(KeyValueStore store, String scope, List<String> list) {
			if(list != null) {
				for(String entry: list) {
					if(entry != null) {
						store.addEntry(scope, entry, null);
					}
				}
			}
		}
	}

	public final void addEntry(String scope, String key, String value) {
		Entry entry = new Entry(scope, key, value);
		// A null key is rejected before the set is touched.
		if(key == null) {
			throw new errors.ChallengeException(ThreeDsUtils.decode("", 0, 20, 52));
		}
		// TreeSet.add keeps an existing equal element, so it must be removed first: adding
		// (null,"Id","1") then (null,"ID","2") leaves one entry, key "ID" with value "2".
		m_entries.remove(entry); //Remove overwritten value if it exist
		m_entries.add(entry);
	}

	/**
	 * Scans every entry and matches scope exactly, so a null scope matches only unscoped entries;
	 * keys keep their stored case and no match gives an empty map.
	 */
	public final Map<String,String> getValues(final String scope) {
		final Map<String,String> map = new HashMap<>();
		for(Entry entry: m_entries) {
			if(((entry.m_scope == null) && (scope == null)) || ((scope != null) && scope.equals(entry.m_scope))) {
				map.put(entry.m_key, entry.m_value);
			}
		}
		return map;
	}

	/**
	 * Same scope matching as getValues, returning keys in case-insensitive sorted order.
	 */
	public final List<String> getValueList(final String scope) {
		final List<String> list = new ArrayList<>();
		for(Entry entry: m_entries) {
			if(((entry.m_scope == null) && (scope == null)) || ((scope != null) && scope.equals(entry.m_scope))) {
				list.add(entry.m_key);
			}
		}
		return list;
	}

	/**
	 * Searches only unscoped entries: the probe has a null scope, and ceiling returns the first
	 * entry not below it, which counts only if it compares equal. A missing key gives the empty
	 * string.
	 */
	public final synchronized String getValue(String key) {
		Entry probe = new Entry(null, key, "");
		if(key == null) {
			throw new errors.ChallengeException(ThreeDsUtils.decode("",20,20,16));
		}
		Entry entry = m_entries.ceiling(probe);
		if((entry != null) && (0 == entry.compareTo(probe)))
		{
			return entry.m_value;
		}
		return "";
	}
}
