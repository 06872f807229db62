/*
 * Finds which characters of a string are covered by a fixed set of keywords. Each keyword marks
 * positions in a BitSet built from the lowercased text, using one of three rules. A single CJK
 * character marks every occurrence, a keyword containing a digit marks every non-overlapping
 * occurrence, and any other keyword marks only occurrences not joined to neighbouring word
 * characters. The set bits are then merged into runs.
 */
package ctrip.android.search.data;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Pattern;

public class KeywordMatcher {
	/**
	 * A half-open character range, start inclusive and end exclusive, in the matched string.
	 */
	public static class Span {
		public int start;
		public int end;

		public Span(int start, int end) {
			this.start = start;
			this.end = end;
		}
	}

	private Set<String> keywords;

	/**
	 * A null list gives an empty set, so match then returns no spans; duplicate keywords collapse
	 * into one.
	 */
	public KeywordMatcher(List<String> keywordList) {
		if (keywordList == null) {
			this.keywords = new HashSet<String>();
		} else {
			this.keywords = new HashSet<String>(keywordList);
		}
	}

	public List<Span> match(String string) {
		// Only the text is lowercased; keywords are compared exactly as given.
		BitSet bitSet = buildMask(string.toLowerCase());

		return collectRanges(bitSet, string.length());
	}

	private BitSet buildMask(String string) {
		BitSet bitSet = new BitSet(string.length());

		for (String keyword : keywords) {
			// An empty keyword marks nothing (it would be found at every position).
			if (keyword.length() == 0)
				continue;
			if (keyword.length() == 1 && isCjk(keyword.charAt(0))) {
				markOccurrences(string, keyword, bitSet);
			} else if (containsDigit(keyword)) {
				markDigitOccurrences(string, keyword, bitSet);
			} else {
				markWordOccurrences(string, keyword, bitSet);
			}
		}
		return bitSet;
	}

	private List<Span> collectRanges(BitSet bitSet, int length) {
		List<Span> result = new ArrayList<Span>();
		// Merges adjacent set bits into spans. Example: bits 2, 3, 4 and 7 become [2,5) and [7,8).
		for (int i = 0; i < length; i++) {
			if (bitSet.get(i)) {

				// A bit directly after the last span's end extends that span; otherwise a new
				// one-character span starts.
				if (!result.isEmpty()
						&& result.get(result.size() - 1).end == i) {
					result.get(result.size() - 1).end = i + 1;
				} else {
					result.add(new Span(i, i + 1));
				}
			}
		}
		return result;
	}

	private void markOccurrences(String string, String keyword, BitSet bitSet) {

		// The keyword is one character here, so marking pos to pos + 1 covers it exactly.
		for (int pos = 0;;) {
			pos = string.indexOf(keyword, pos);
			if (pos == -1)
				break;
			int end = pos + 1;
			bitSet.set(pos, end);
			pos = end;
		}
	}

	private boolean isCjk(char ch) {
		// Tests for the CJK Unified Ideographs block, U+4E00 to U+9FFF.
		return ch >= 0x4E00 && ch <= 0x9fff;
	}

	private void markDigitOccurrences(String string, String keyword,
			BitSet bitSet) {

		for (int pos = 0;;) {
			pos = string.indexOf(keyword, pos);
			if (pos == -1)
				break;

			// No boundary check: "12" inside "a123" marks positions 1 and 2. The search resumes at
			// the match end, so matches never overlap.
			int end = pos + keyword.length();
			bitSet.set(pos, end);
			pos = end;
		}
	}

	/**
	 * Word characters are ASCII letters, ASCII digits and the apostrophe.
	 */
	private boolean isWordChar(char c) {
		return (c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z')
				|| (c >= '0' && c <= '9') || (c == '\'');
	}

	private boolean containsDigit(String keyword) {
		return Pattern.compile("[0-9]").matcher(keyword).find();
	}

	/**
	 * Marks occurrences of the keyword that are not part of a longer word.
	 */
	private void markWordOccurrences(String string, String keyword,
			BitSet bitSet) {

		for (int pos = 0;;) {
			pos = string.indexOf(keyword, pos);
			if (pos == -1)
				break;

			int start = pos;
			int end = pos + keyword.length();
			// Searching resumes past this match even when it is rejected below.
			pos = end;

			// A word character on either side rejects the match. Example: "car" is skipped inside
			// "cars" but marked in "my car.".
			if (start > 0 && isWordChar(string.charAt(start - 1))) {
				continue;
			}

			if (end < string.length() && isWordChar(string.charAt(end))) {
				continue;
			}

			bitSet.set(start, end);
		}
	}
}
