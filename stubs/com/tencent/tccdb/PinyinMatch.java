// Stand-in for the native pinyin matcher of the tccdb library: match(name) gives the name in
// Latin letters, Chinese characters turned into their pinyin by the platform's ICU
// transliterator, so names sort alphabetically together.
package com.tencent.tccdb;

import android.content.Context;
import android.icu.text.Transliterator;

public class PinyinMatch {
    private final Transliterator transliterator;

    public PinyinMatch(Context context) {
        transliterator = Transliterator.getInstance("Han-Latin; Latin-ASCII; Lower");
    }

    public String match(String name) {
        return name == null ? null : transliterator.transliterate(name);
    }
}
