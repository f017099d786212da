package cn.obvelia.passwordkeeper.comparator;

import static org.junit.Assert.assertEquals;

import cn.obvelia.passwordkeeper.model.PasswordItemModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PasswordItemComparatorTest {

    private static PasswordItemModel item(String title, long create, long modify) {
        PasswordItemModel item = new PasswordItemModel();
        item.setTitle(title);
        item.setCreateTime(new Date(create));
        item.setModifyTime(new Date(modify));
        return item;
    }

    private static List<String> sorted(int sort, PasswordItemModel... items) {
        List<PasswordItemModel> list = new ArrayList<>(Arrays.asList(items));
        Collections.sort(list, new PasswordItemComparator(sort));
        List<String> titles = new ArrayList<>();
        for (PasswordItemModel item : list) {
            titles.add(item.getTitle());
        }
        return titles;
    }

    @Test
    public void timeOrdersAreNewestFirstAndKeepTiesInPlace() {
        PasswordItemModel a = item("a", 1000, 3000);
        PasswordItemModel b = item("b", 2000, 2000);
        PasswordItemModel c = item("c", 2000, 1000);
        assertEquals(Arrays.asList("a", "b", "c"), sorted(PasswordItemComparator.SORT_BY_MODIFY_TIME, c, b, a));
        assertEquals(Arrays.asList("c", "b", "a"), sorted(PasswordItemComparator.SORT_BY_CREATE_TIME, c, b, a));
        assertEquals(Arrays.asList("b", "c", "a"), sorted(PasswordItemComparator.SORT_BY_CREATE_TIME, b, c, a));
    }

    @Test
    public void titleOrderUsesPinyinFirstLettersAndIgnoresCase() {
        assertEquals(Arrays.asList("", "apple", "Banana", "词典", "dog", "知乎"),
                sorted(PasswordItemComparator.SORT_BY_TITLE_LETTER,
                        item("知乎", 0, 0), item("dog", 0, 0), item("Banana", 0, 0), item("", 0, 0), item("词典", 0, 0), item("apple", 0, 0)));
    }

    @Test
    public void unknownSortKeepsTheOrder() {
        assertEquals(Arrays.asList("b", "a"), sorted(0, item("b", 0, 0), item("a", 1000, 1000)));
    }
}
