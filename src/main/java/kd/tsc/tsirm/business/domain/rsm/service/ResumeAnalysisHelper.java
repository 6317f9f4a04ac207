/*
 * Provides resume-analysis utilities through one eagerly created instance: whole days between two
 * dates, and work-years text built from a month count. The wording comes from RsmAnalysisKDString
 * patterns filled in with String.format under Locale.ROOT, so number formatting does not depend on
 * the default locale.
 */
package kd.tsc.tsirm.business.domain.rsm.service;

import com.google.common.collect.Maps;

import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.tsc.tsrbd.common.constants.RsmAnalysisKDString;

public class ResumeAnalysisHelper {

    /**
     * 本地简历json路径
     */
    private static final String LOCAL_RESUME_JSON = "D:/sample.json";

    private String checkEmailRegex = "[\\w!#$%&'*+/=?^_`{|}~-]+(?:\\.[\\w!#$%&'*+/=?^_`{|}~-]+)*@(?:[\\w](?:[\\w-]*[\\w])?\\.)+[\\w](?:[\\w-]*[\\w])?";
    private Pattern regex = Pattern.compile(checkEmailRegex);
    /**
     * Matches plain decimal numbers with an optional minus sign, such as "42" or "-12.5".
     */
    private static final Pattern PATTERN = Pattern.compile("^-?\\d+(\\.\\d+)?$");
    private static final Log logger = LogFactory.getLog(ResumeAnalysisHelper.class);

    private Map<String, DynamicObject> dyCache = Maps.newConcurrentMap();

    private static ResumeAnalysisHelper resumeAnalysisHelper = new ResumeAnalysisHelper();

    public static ResumeAnalysisHelper getInstance() {
        return resumeAnalysisHelper;
    }

    private ResumeAnalysisHelper() {
    }


    /**
     * 计算天
     *
     * @param startTime 开始时间
     * @param endTime   结束时间
     * @return int
     */
    public static int calculateDuration(Date startTime, Date endTime) {
        if (startTime != null && endTime != null) {
            // Integer division truncates, so 36 hours gives 1 day. A reversed range gives a
            // negative count, and -1 is returned only when a date is null.
            Long totalDay = (endTime.getTime() - startTime.getTime()) / (86400 * 1000);
            return totalDay.intValue();
        }
        return -1;
    }


    /**
     * 获取简历工作年限展示文本
     * @param totalMonth 总月
     * @return  (若 总月数 >0 -> *年*月 ；若 总月数 <=0 -> 年限异常提示语)
     */
    public static String getWorkYearShow(int totalMonth) {
        String result ;
        // For example, 26 months gives 2 years and 2 months, 24 gives years only, and 5 gives
        // months only.
        if (totalMonth > 0) {
            int year = totalMonth / 12;
            int month = totalMonth % 12;

            if (year == 0) {//只需展示月数

                String monthDesc = RsmAnalysisKDString.regMonth();

                logger.info("getWorkYearShow->monthDesc:{}", monthDesc);

                result = String.format(Locale.ROOT,monthDesc, month);

            }  else if (month == 0){//只需展示年数

                String yearDesc = RsmAnalysisKDString.regYear();

                logger.info("getWorkYearShow->yearDesc:{}", yearDesc);

                result = String.format(Locale.ROOT,yearDesc, year);
            }else{//即展示 年数 也展示 月数

                String yearMonthDesc = RsmAnalysisKDString.regYearMonth();

                logger.info("getWorkYearShow->yearMonthDesc:{}", yearMonthDesc);

                // When the localised pattern is exactly "%s %s", fixed English wording is used
                // instead; 26 months becomes "2years and 2months".
                if("%s %s".equals(yearMonthDesc)){
                    //展示文本 为"%s %s"时替换为英文形式
                    result = String.format(Locale.ROOT,"%syears and %smonths", year,month);
                }else{
                    result = String.format(Locale.ROOT,yearMonthDesc, year,month);
                }
            }

        } else {//年限获取异常展示语

            // Zero or negative counts return a fixed message that contains no number.
            result = RsmAnalysisKDString.regInsMonth();

        }
        return result;
    }
}
