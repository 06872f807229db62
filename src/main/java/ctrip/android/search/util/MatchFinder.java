package ctrip.android.search.util;

import java.util.ArrayList;
import java.util.List;

public class MatchFinder {

    public static class MatchRange {
        public int start;
        public int end;

        public MatchRange(int start, int end) {
            this.start = start;
            this.end = end;
        }
    }

    // Finds every occurrence of each search text in the lower-cased text.
    public static List<MatchRange> findMatches(List<String> searchTexts, String text) {
        List<MatchRange> result = new ArrayList<>(16);

        if (text == null || text.length() <= 0 || searchTexts == null || searchTexts.size() <= 0) {
            return result;
        }
        String originLowerText = text.toLowerCase();
        for (String findText : searchTexts) {
            try {
                // Each search text is lower-cased too; an empty one matches nothing. A term that
                // throws is skipped, and the remaining terms are still searched.
                findText = findText.toLowerCase();
                int index = findText.isEmpty() ? -1 : originLowerText.indexOf(findText);
                while (index != -1) {
                    int end = index + findText.length();
                    result.add(new MatchRange(index, end));
                    // Restarting at index + 1 keeps overlapping hits, so "aa" in "aaa" gives [0,2)
                    // and [1,3).
                    index = originLowerText.indexOf(findText, index + 1);
                }
            } catch (Exception ignored) {
            }
        }
        return result;
    }
}
