/*
 * Orders password items for display by a mode held in a mutable field. Modify-time and create-time
 * modes put the newest first. Title mode runs non-empty titles through MyPinyinUtil.cn2FirstSpell
 * and compares the results with an English Collator. Any other mode value makes every pair compare
 * equal, so a stable sort leaves the order unchanged.
 */
package cn.obvelia.passwordkeeper.comparator;

import android.text.TextUtils;

import cn.obvelia.passwordkeeper.model.PasswordItemModel;
import cn.obvelia.passwordkeeper.util.MyPinyinUtil;

import java.text.Collator;
import java.util.Comparator;
import java.util.Date;
import java.util.Locale;

public class PasswordItemComparator implements Comparator<PasswordItemModel> {

    /**
     * 按照修改时间排序
     */
    public static final int SORT_BY_MODIFY_TIME = 1;

    /**
     * 按照创建时间排序
     */
    public static final int SORT_BY_CREATE_TIME = 2;


    public static final int SORT_BY_TITLE_LETTER = 3;

    private int sort;

    /**
     * Gives locale-aware ordering of the converted titles instead of String.compareTo's raw
     * code-unit order.
     */
    private Collator collator = Collator.getInstance(Locale.ENGLISH);

    public PasswordItemComparator(int sort) {
        this.sort = sort;
    }


    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    @Override
    public int compare(PasswordItemModel o1, PasswordItemModel o2) {
        int compare = 0;
        switch (sort) {
            case SORT_BY_TITLE_LETTER:
                String title1 = o1.getTitle();
                String title2 = o2.getTitle();
                // Only non-empty titles are converted; empty and null titles reach the collator as
                // they are.
                if (!TextUtils.isEmpty(title1)) {
                    title1 = MyPinyinUtil.cn2FirstSpell(title1);
                }
                if (!TextUtils.isEmpty(title2)) {
                    title2 = MyPinyinUtil.cn2FirstSpell(title2);
                }
                compare = collator.compare(title1, title2);
                break;
            case SORT_BY_CREATE_TIME:
                // An item without a time (restored from Key text) sorts as the oldest.
                Date createTime1 = o1.getCreateTime() == null ? new Date(0) : o1.getCreateTime();
                Date createTime2 = o2.getCreateTime() == null ? new Date(0) : o2.getCreateTime();
                if (createTime1.getTime() == createTime2.getTime()) {
                    compare = 0;
                } else {
                    // The larger time gives -1, so the newer item comes first: times 2000 and 1000
                    // give -1, which puts the first item ahead. Comparing the values, rather than
                    // subtracting them, keeps the long difference from being cut down to an int.
                    compare = createTime1.getTime() > createTime2.getTime() ? -1 : 1;
                }
                break;
            case SORT_BY_MODIFY_TIME:
                // A missing modify time also becomes the epoch, so items without one sort to the
                // end of the newest-first order.
                Date modifyTime1 = o1.getModifyTime() == null ? new Date(0) : o1.getModifyTime();
                Date modifyTime2 = o2.getModifyTime() == null ? new Date(0) : o2.getModifyTime();
                if (modifyTime1.getTime() == modifyTime2.getTime()) {
                    compare = 0;
                } else {
                    compare = modifyTime1.getTime() > modifyTime2.getTime() ? -1 : 1;
                }
                break;
            default:
                break;
        }
        return compare;
    }
}
