/*
 * Converts between a compact 14-digit timestamp text, running from year to seconds, and display
 * strings. Shorter inputs are right-padded with zeros before parsing. Separate year, month and day
 * values are turned back into the compact form. The range formatter stores its show-year decision
 * in an instance field, which getBaseDateStr then reads, so the two must run in that order on the
 * same object. Methods that parse print any parse error and return an empty string.
 */
package com.fenvatra.learndrive.api.network.help;

import android.annotation.SuppressLint;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateHelper {

    /**
     * Shared by every parse and format here except the dotted display. It holds fourteen digits,
     * year through seconds, with hours in 24-hour form.
     */
    @SuppressLint("SimpleDateFormat")
    private static DateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");

    private static DateFormat displayDateFormat = new SimpleDateFormat("yyyy.MM.dd");

    /**
     * Set by getStrTimeWithFullYear before it calls getBaseDateStr, which reads it to decide on
     * the year prefix. The value carries over between calls on the same instance.
     */
    private boolean isShowYear = false; // 是否展示年份信息

    public static String getCurDateInLtEditFormate() {
        return dateFormat.format(new Date());
    }

    /**
     * Appends '0' until the text is 14 characters long, so eight digits of year, month and day
     * gain six zeros that mean midnight. Longer input is returned unchanged, not cut.
     */
    public static String getDateStr(String date) {
        String s = date;
        if (s.length() < 14) {
            while (s.length() < 14) {
                s = s + "0";
            }
        }
        return s;
    }

    /**
     * Pads like getDateStr, parses with the compact format and reformats with dots. Null returns
     * an empty string, and so does a parse failure, because upStr keeps its initial value.
     */
    public static String getLtEditDateStr(String strDate) {
        String upStr = "";
        if (strDate == null)
            return upStr;
        if (strDate.length() < 14) {
            while (strDate.length() < 14) {
                strDate = strDate + "0";
            }
        }
        try {
            Date upDt = dateFormat.parse(strDate);
            upStr = displayDateFormat.format(upDt);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return upStr;
    }
    
    /**
     * 获取通用的上传日历格式的String
     * @param year
     * @param month
     * @param day
     * @return
     */
    public static String getLtEditDateStr(int year, int month, int day) {
        // month is taken as zero-based, as Calendar uses it, so 0 becomes 01 and 11 becomes 12.
        // day is used as given and padded, so 7 becomes 07.
        String n_month = "";
        String n_day = "";

        if (month + 1 < 10) {
            n_month = "0" + (month + 1);
        } else {
            n_month = "" + (month + 1);
        }
        if (day < 10) {
            n_day = "0" + day;
        } else {
            n_day = "" + day;
        }

        // The time of day is fixed at six zeros. The year is not padded, so only a four-digit year
        // yields a 14-character result.
        return year + n_month + n_day + "000000";
    }

    /**
     * <pre>
     * 获取时间段描述的showTime，始终显示年份
     * </pre>
     */
    public CharSequence getStrTime(String startTime, String endTime) {
        return getStrTimeWithFullYear(startTime, endTime, true);
    }

    /**
     * <pre>
     * 获取时间段描述的showTime
     * 起止时间不都在今年或isFullYear为true时显示年份
     * 起止为同一天时附带时:分
     * </pre>
     */
    public CharSequence getStrTimeWithFullYear(String startTime, String endTime, boolean isFullYear) {
        Date startDt = null;
        Date endDt = null;
        try {
            startDt = dateFormat.parse(startTime);
            endDt = dateFormat.parse(endTime);

            // isShowYear ends up false only when both ends fall in the current year and isFullYear
            // is false.
            if (startDt.getYear() == new Date().getYear()
                    && endDt.getYear() == new Date().getYear()) {
                isShowYear = false;
            } else {
                isShowYear = true;
            }
            if (isFullYear) {
                isShowYear = true;
            }
        } catch (ParseException e) {
            e.printStackTrace();
            return "";
        }
        // When both ends share a day, getBaseDateStr appends hour and minute to each side, except
        // a side at exactly 00:00.
        boolean isEqDay = isEqDay(startDt, endDt);

        // Example: a range within one day of the current year, with isFullYear false, gives MM-dd
        // HH:mm -- MM-dd HH:mm. When the year is shown, each side starts with yyyy-.
        return getBaseDateStr(startDt, isEqDay)
                + " -- " + getBaseDateStr(endDt, isEqDay);
    }

    /**
     * <pre>
     * 先比较起始日是否相等
     * </pre>
     */
    public boolean isEqDay(Date firstDt, Date secDt) {
        // Time is ignored: two moments match when year, zero-based month and day of month agree in
        // the default time zone. The dashes stop values such as month 1 with day 11 and month 11
        // with day 1 from producing the same text.
        String strFirDay = firstDt.getYear() + "-" + firstDt.getMonth() + "-" + firstDt.getDate();
        String strSecDay = secDt.getYear() + "-" + secDt.getMonth() + "-" + secDt.getDate();

        return strFirDay.equals(strSecDay);
    }

    /**
     * <pre>
     * 获取记事日描述的showTime
     * 显示：年-月-日 时:分，时分都为0时只显示年-月-日
     * </pre>
     */
    public CharSequence getCmtStrTime(String time){
        return getCmtStrTime(time, false);
    }
    public CharSequence getCmtStrTime(String time, boolean isFullYear){
        String retStr = "";
        try {
            Calendar c = Calendar.getInstance();
            // On a parse failure, the stack trace is printed and the empty initial retStr is
            // returned.
            c.setTime(dateFormat.parse(time));
            // 时分数字都为0，不显示
            if(c.get(Calendar.HOUR_OF_DAY) == 0 && c.get(Calendar.MINUTE) == 0){
                // Month is shifted from Calendar's zero base, and month and day are padded to two
                // digits, giving yyyy-MM-dd. Seconds are never shown.
                retStr = c.get(Calendar.YEAR) + "-"
                        + getZeroIntStr(c.get(Calendar.MONTH) + 1) + "-" + getZeroIntStr(c.get(Calendar.DATE));
            }else{
                retStr = c.get(Calendar.YEAR) + "-"
                        + getZeroIntStr(c.get(Calendar.MONTH) + 1) + "-" + getZeroIntStr(c.get(Calendar.DATE))
                        + " " + getZeroIntStr(c.get(Calendar.HOUR_OF_DAY)) + ":" + getZeroIntStr(c.get(Calendar.MINUTE));
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return retStr;
    }

    /**
     * <pre>
     * 根据日期返回基础的提示str
     * </pre>
     */
    private String getBaseDateStr(Date date, boolean withTime) {
        // Reads isShowYear, so the output follows the last getStrTimeWithFullYear decision made on
        // this instance.
        Calendar c = Calendar.getInstance();
        c.setTime(date);

        String retStr = "";
        if (isShowYear) {
            retStr += c.get(Calendar.YEAR) + "-";
        }

        // Time is added only when withTime is set and the time is not 00:00. Otherwise only MM-dd
        // follows the optional year.
        if (withTime
                && (c.get(Calendar.HOUR_OF_DAY) != 0 || c.get(Calendar.MINUTE) != 0)) {
            retStr += getZeroIntStr(c.get(Calendar.MONTH) + 1) + "-" + getZeroIntStr(c.get(Calendar.DATE))
                    + " " + getZeroIntStr(c.get(Calendar.HOUR_OF_DAY)) + ":" + getZeroIntStr(c.get(Calendar.MINUTE));
        } else {
            retStr += getZeroIntStr(c.get(Calendar.MONTH) + 1) + "-" + getZeroIntStr(c.get(Calendar.DATE));
        }
        return retStr;
    }

    /**
     * Pads to two digits, so 5 gives 05 and 12 stays 12. Used for month, day, hour and minute.
     */
    private String getZeroIntStr(int num) {
        String retStr = "";
        if (num < 10) {
            retStr = "0" + num;
        } else {
            retStr = "" + num;
        }

        return retStr;
    }
}
