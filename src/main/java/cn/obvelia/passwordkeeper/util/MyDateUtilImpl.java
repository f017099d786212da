/*
 * Formats dates either as relative Chinese text for the past week or with a fixed pattern read
 * from the date_format string resource. The formatter is built once in the constructor, and null
 * dates give an empty string.
 */
package cn.obvelia.passwordkeeper.util;

import android.content.Context;

import cn.obvelia.passwordkeeper.R;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 日期处理
 */
public class MyDateUtilImpl implements MyDateUtil {
    private static final String TAG = "MyDateUtilImpl";
    private Context context;
    private SimpleDateFormat simpleDateFormat;

    public MyDateUtilImpl(Context context) {
        this.context = context;
        simpleDateFormat = new SimpleDateFormat(context.getResources().getString(R.string.date_format));
    }

    /**
     * 将日期转化为相对当前时间的显示字符串
     */
    @Override
    public String showDate(Date date) {
        String res = "";
        if (date != null) {
            Long last = date.getTime();
            Long now = System.currentTimeMillis();
            Long during = now - last;

            // Each branch divides the elapsed milliseconds by a larger unit; for 90 minutes
            // (5,400,000 ms) the minute and hour quotients are 90 and 1 but the day quotient is 0,
            // giving "1 小时前". A future date gives a negative difference and lands here.
            if (during / (1000 * 60) <= 0) {
                // 一分钟以内
                res = "刚刚";
            } else if (during / (1000 * 60 * 60) <= 0) {
                // 60分钟以内
                res = (during / (1000 * 60)) + " 分钟前";
            } else if (during / (1000 * 60 * 60 * 24) <= 0) {
                // 24小时内
                res = (during / (1000 * 60 * 60)) + " 小时前";
            } else if (during / (1000 * 60 * 60 * 24 * 7) <= 0) {
                // 7天内
                res = (during / (1000 * 60 * 60 * 24)) + " 天前";
            } else {
                res = simpleDateFormat.format(date);
            }
        }

        return res;
    }

    @Override
    public String date2String(Date date) {
        String res = "";
        if (date != null) {
            res = simpleDateFormat.format(date);
        }
        return res;
    }
}
