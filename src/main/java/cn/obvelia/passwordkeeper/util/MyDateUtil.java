/*
 * Contract for turning a Date into relative or fixed display text.
 */
package cn.obvelia.passwordkeeper.util;

import java.util.Date;

public interface MyDateUtil {
    public String showDate(Date date);
    public String date2String(Date date);
}
