/*
 * Checks the advert field helper over bills built from name/value pairs. It covers the range
 * check, which writes field tips to the view, and the display texts for recruit count, education
 * and work experience, including their unlimited and empty cases.
 */
package kd.tsc.tsirm.business.domain.advert.service.valid;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.FieldTip;
import kd.bos.mvc.base.BaseView;

class FieldValidHelperTest {

    /**
     * Pairs are read two at a time as name then value. An odd count indexes past the end and
     * throws.
     */
    private static BaseView view(Object... pairs) {
        DynamicObject bill = new DynamicObject("tsirm_advertbill");
        for (int i = 0; i < pairs.length; i += 2) {
            bill.set((String) pairs[i], pairs[i + 1]);
        }
        return new BaseView("tsirm_advertbill", bill);
    }

    @Test
    void warnsOnAnInvertedRange() {
        BaseView view = view("salaryup", 5L, "salarydown", 5L);
        new FieldValidHelper(view).validRangeField("salaryup", "salarydown", "salarydown", "下限应小于上限");
        List<FieldTip> tips = view.getFieldTips();
        // Equal bounds are treated as inverted and three tips are written. The first is a success
        // tip. The third is a warning with the given text, and its delete rule names both range
        // fields.
        assertEquals(3, tips.size());
        assertTrue(tips.get(0).isSuccess());
        FieldTip warning = tips.get(2);
        assertEquals(FieldTip.FieldTipsLevel.Warning, warning.getLevel());
        assertEquals("下限应小于上限", warning.getContent());
        assertEquals(Arrays.asList("salaryup", "salarydown"), warning.getDeleteRule().getFields());

        // an upper bound of 0 is open-ended
        BaseView open = view("salaryup", 0L, "salarydown", 5L);
        // With an upper bound of 0, no tip of any kind is written, not even a success tip.
        new FieldValidHelper(open).validRangeField("salaryup", "salarydown", "salarydown", "x");
        assertTrue(open.getFieldTips().isEmpty());
    }

    @Test
    void buildsShowTexts() {
        DynamicObject education = new DynamicObject("hbss_diploma");
        education.set("name", "本科");
        FieldValidHelper helper = new FieldValidHelper(view("recruitnum", 3, "education", education,
                "workexpdown", 2, "workexpup", 5));
        // Work experience joins both bounds as "2~5年". With only the lower bound it reads "3年以上",
        // with only the upper bound "5年以下", and with neither it is an empty string.
        assertEquals("3", helper.getRecruitNumShowText());
        assertEquals("本科", helper.getEducationShowText());
        assertEquals("2~5年", helper.getWorkexpShowText());
        assertEquals("3年以上", new FieldValidHelper(view("workexpdown", 3)).getWorkexpShowText());
        assertEquals("5年以下", new FieldValidHelper(view("workexpup", 5)).getWorkexpShowText());
        assertEquals("", new FieldValidHelper(view()).getWorkexpShowText());
        assertEquals("", new FieldValidHelper(view()).getEducationShowText());

        // Each limit flag overrides its value: the recruit count reads "若干", and education and
        // experience read "不限". This holds even though a lower experience bound of 2 is set.
        FieldValidHelper unlimited = new FieldValidHelper(view("isrecnumlimit", true, "isedulimit", true,
                "isworkexplimit", true, "workexpdown", 2));
        assertEquals("若干", unlimited.getRecruitNumShowText());
        assertEquals("不限", unlimited.getEducationShowText());
        assertEquals("不限", unlimited.getWorkexpShowText());
    }
}
