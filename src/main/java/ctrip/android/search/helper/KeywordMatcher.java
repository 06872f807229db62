/*
 * Finds where the terms of a query occur in a piece of text, for highlighting. The constructor
 * splits the query into single CJK ideographs and lowercased runs of ASCII letters, digits and
 * apostrophes. findMatches lowercases the text and marks every matched character in a BitSet,
 * using one of three matching rules per term. It then merges the set bits into contiguous ranges.
 * Hits from different terms that overlap or repeat set the same bits, so they end up in one range.
 */
package ctrip.android.search.helper;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class KeywordMatcher {
    /**
     * Half-open span [start, end) of matched characters in the searched text.
     */
    public static class MatchRange {
        public int start, end;

        public MatchRange(int start, int end) {
            this.start = start;
            this.end = end;
        }
    }
    /**
     * Terms are built once from the query, and the set drops duplicates; for example, the query
     * "Hotel hotel A1" yields {"hotel", "a1"}.
     */
    private Set<String> keywords;

    public KeywordMatcher(String keyword) {
        this.keywords = buildKeywordSet(keyword);
    }

    public List<MatchRange> findMatches(String text) {
        String lowerText = text.toLowerCase();
        BitSet bitSet = markMatches(lowerText);
        return toRanges(bitSet, text.length());
    }

    private Set<String> buildKeywordSet(String input) {
        Set<String> words = new HashSet<>();
        collectChinese(words, input);
        collectLatinWords(words, input);
        return words;
    }

    private BitSet markMatches(String text) {
        BitSet bits = new BitSet(text.length());
        for (String keyword : keywords) {
            // Single ideographs match anywhere. Terms containing a digit, such as "a1", match as
            // plain substrings. Letter-only terms need an ASCII word boundary on both sides.
            if (keyword.length() == 1 && isChinese(keyword.charAt(0))) {
                markOverlapping(text, keyword, bits);
            } else if (containsDigit(keyword)) {
                markOccurrences(text, keyword, bits);
            } else {
                markWholeWords(text, keyword, bits);
            }
        }
        return bits;
    }

    private List<MatchRange> toRanges(BitSet bitSet, int length) {
        List<MatchRange> ranges = new ArrayList<>();
        for (int i = 0; i < length; i++) {
            if (bitSet.get(i)) {
                // Extends the last range when this bit directly follows it; for example, set bits
                // 2, 3, 4 and 7 give [2,5) and [7,8).
                if (!ranges.isEmpty() && ranges.get(ranges.size() - 1).end == i) {
                    ranges.get(ranges.size() - 1).end = i + 1;
                } else {
                    ranges.add(new MatchRange(i, i + 1));
                }
            }
        }
        return ranges;
    }

    private void collectChinese(Set<String> words, String input) {
        Pattern pattern = Pattern.compile("[\u4e00-\u9fff]");
        Matcher matcher = pattern.matcher(input);
        while (matcher.find()) {
            words.add(matcher.group());
        }
    }

    private void markOverlapping(String text, String keyword, BitSet bits) {
        int index = 0;
        while ((index = text.indexOf(keyword, index)) != -1) {
            // One bit is enough because the keyword here is a single character, and stepping by
            // one finds every occurrence.
            bits.set(index, index + 1);
            index++;
        }
    }

    private boolean isChinese(char ch) {
        return ch >= '\u4e00' && ch <= '\u9fff';
    }

    private void markOccurrences(String text, String keyword, BitSet bits) {
        int index = 0;
        while ((index = text.indexOf(keyword, index)) != -1) {
            bits.set(index, index + keyword.length());
            // Jumping past each hit makes occurrences non-overlapping; for example, "11" in "111"
            // marks only the first two characters.
            index += keyword.length();
        }
    }

    private boolean containsDigit(String word) {
        Pattern digitPattern = Pattern.compile("[0-9]");
        return digitPattern.matcher(word).find();
    }

    private void collectLatinWords(Set<String> words, String input) {
        Pattern pattern = Pattern.compile("[a-zA-Z'0-9]+");
        Matcher matcher = pattern.matcher(input);
        while (matcher.find()) {
            words.add(matcher.group().toLowerCase());
        }
    }

    private void markWholeWords(String text, String word, BitSet bits) {
        int index = 0;
        while ((index = text.indexOf(word, index)) != -1) {
            int end = index + word.length();
            // Check word boundaries using ASCII only
            boolean leftBound = index == 0 || !isWordChar(text.charAt(index - 1));
            // Ideographs and punctuation count as boundaries, so "hotel" matches inside "-hotel,"
            // but "sh" does not match inside "shanghai".
            boolean rightBound = end >= text.length() || !isWordChar(text.charAt(end));
            if (leftBound && rightBound) {
                bits.set(index, end);
            }
            index = end;
        }
    }

    private boolean isWordChar(char ch) {
        return (ch >= 'a' && ch <= 'z') || (ch >= 'A' && ch <= 'Z') || (ch >= '0' && ch <= '9') || ch == '\'';
    }
}
