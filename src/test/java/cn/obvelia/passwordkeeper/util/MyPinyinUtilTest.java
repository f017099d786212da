/*
 * Checks that cn2Spell drops the full-width comma, which has no pinyin, and keeps the Latin
 * letters.
 */
package cn.obvelia.passwordkeeper.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class MyPinyinUtilTest {

    @Test
    public void characterWithoutPinyinIsSkippedAndTheRestKept() {
        assertEquals("zhihuapp", MyPinyinUtil.cn2Spell("知乎，app"));
    }
}
