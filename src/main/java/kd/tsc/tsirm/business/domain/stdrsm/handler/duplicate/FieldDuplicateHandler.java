/*
 * A duplicate-check handler driven by one rule of DuplicateConfig. The rule names, per compared
 * entity, the fields that must all match. For the resume entity itself the main resume's values
 * are compared with every other resume; for an entry entity (education, work ...) the main
 * resume's rows are compared with the rows of other resumes, which are traced back to their
 * standard resume through the stdrsm link. The precise check adds the standard resumes whose
 * fields are all equal to the duplicate set, the fuzzy query adds those whose fields are all
 * similar to the similar ids. Neither ever adds the checked resume itself. A main value that is
 * empty matches nothing.
 */
package kd.tsc.tsirm.business.domain.stdrsm.handler.duplicate;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.tsc.tsirm.business.domain.stdrsm.handler.entity.Context;

/**
 * 按查重规则配置字段查重
 */
public class FieldDuplicateHandler implements Handler {

    private static final Log LOG = LogFactory.getLog(FieldDuplicateHandler.class);

    /**
     * 分录数据关联简历的字段
     */
    private static final String FIELD_STD_RSM = "stdrsm";

    private Map<String, DynamicObjectCollection> param;

    private Map<String, List<String>> configMap;

    @Override
    public void init(Map<String, DynamicObjectCollection> param, Map<String, List<String>> configMap) {
        this.param = param;
        this.configMap = configMap;
    }

    @Override
    public void doPreciseCheck(Context context) {
        context.getDuplicateRsm().addAll(findMatchedRsm(context, true));
    }

    @Override
    public void logger(Context context, Boolean precise) {
        LOG.info("FieldDuplicateHandler config:{}, resume:{}, precise:{}, duplicate:{}", configMap,
                context.getResumeMainDy().getPkValue(), precise, context.getDuplicateRsm());
    }

    @Override
    public void doFuzzyQuery(Context context) {
        context.getSimilarIds().addAll(findMatchedRsm(context, false));
    }

    /**
     * Standard resume ids matching every configured entity of the rule, without the main resume.
     */
    private Set<Long> findMatchedRsm(Context context, boolean precise) {
        DynamicObject mainDy = context.getResumeMainDy();
        String mainEntity = mainDy.getDynamicObjectType().getName();
        Set<Long> result = null;
        for (Map.Entry<String, List<String>> entry : configMap.entrySet()) {
            List<String> fields = entry.getValue();
            // A rule without fields cannot compare anything.
            if (fields.isEmpty()) {
                return Collections.emptySet();
            }
            Set<Long> matched = mainEntity.equals(entry.getKey())
                    ? matchMain(mainDy, mainEntity, fields, precise)
                    : matchEntry(mainEntity, entry.getKey(), fields, precise);
            if (result == null) {
                result = matched;
            } else {
                result.retainAll(matched);
            }
            if (result.isEmpty()) {
                return result;
            }
        }
        result.remove(mainDy.getLong("id"));
        result.remove(mainDy.getLong("mid"));
        return result;
    }

    private Set<Long> matchMain(DynamicObject mainDy, String mainEntity, List<String> fields, boolean precise) {
        List<Object> mainValues = getValues(mainDy, fields);
        if (mainValues == null) {
            return new HashSet<>();
        }
        HRBaseServiceHelper helper = new HRBaseServiceHelper(mainEntity);
        DynamicObject[] candidates = helper.query("id,mid," + String.join(",", fields),
                new QFilter[]{new QFilter("id", "!=", mainDy.getLong("id"))});
        Set<Long> matched = new HashSet<>(16);
        for (DynamicObject candidate : candidates) {
            if (isMatch(mainValues, getValues(candidate, fields), precise)) {
                matched.add(getStdRsmId(candidate));
            }
        }
        return matched;
    }

    private Set<Long> matchEntry(String mainEntity, String entryEntity, List<String> fields, boolean precise) {
        DynamicObjectCollection mainRows = param.get(entryEntity);
        if (mainRows == null || mainRows.isEmpty()) {
            return new HashSet<>();
        }
        Set<Long> mainLinks = new HashSet<>(16);
        List<List<Object>> mainValuesList = new ArrayList<>(mainRows.size());
        for (DynamicObject mainRow : mainRows) {
            mainLinks.add(mainRow.getLong(FIELD_STD_RSM));
            List<Object> values = getValues(mainRow, fields);
            if (values != null) {
                mainValuesList.add(values);
            }
        }
        if (mainValuesList.isEmpty()) {
            return new HashSet<>();
        }
        HRBaseServiceHelper helper = new HRBaseServiceHelper(entryEntity);
        DynamicObject[] candidates = helper.query("id," + FIELD_STD_RSM + "," + String.join(",", fields),
                new QFilter[]{new QFilter(FIELD_STD_RSM, "not in", mainLinks)});
        Set<Long> linkIds = new HashSet<>(16);
        for (DynamicObject candidate : candidates) {
            long linkId = candidate.getLong(FIELD_STD_RSM);
            if (linkId == 0L) {
                continue;
            }
            List<Object> candidateValues = getValues(candidate, fields);
            for (List<Object> mainValues : mainValuesList) {
                if (isMatch(mainValues, candidateValues, precise)) {
                    linkIds.add(linkId);
                    break;
                }
            }
        }
        if (linkIds.isEmpty()) {
            return new HashSet<>();
        }
        // Entry rows point at the resume version they came from: find the resumes that are that
        // version or were taken from it, and keep their standard resume id.
        HRBaseServiceHelper rsmHelper = new HRBaseServiceHelper(mainEntity);
        QFilter rsmFilter = new QFilter("id", "in", linkIds).or(new QFilter("sourcevid", "in", linkIds));
        DynamicObject[] rsmDys = rsmHelper.query("id,mid", new QFilter[]{rsmFilter});
        Set<Long> matched = new HashSet<>(16);
        for (DynamicObject rsmDy : rsmDys) {
            matched.add(getStdRsmId(rsmDy));
        }
        return matched;
    }

    /**
     * The standard resume of a resume record: its mid, or its own id when it has none.
     */
    private static long getStdRsmId(DynamicObject rsmDy) {
        long mid = rsmDy.getLong("mid");
        return mid == 0L ? rsmDy.getLong("id") : mid;
    }

    /**
     * Normalised values of the fields, or null when any of them is empty.
     */
    private static List<Object> getValues(DynamicObject dy, List<String> fields) {
        List<Object> values = new ArrayList<>(fields.size());
        for (String field : fields) {
            Object value = normalize(dy.get(field));
            if (value == null) {
                return null;
            }
            values.add(value);
        }
        return values;
    }

    private static Object normalize(Object value) {
        if (value instanceof DynamicObject) {
            Object pk = ((DynamicObject) value).getPkValue();
            if (pk == null || "0".equals(pk.toString())) {
                return null;
            }
            return normalize(pk);
        }
        if (value instanceof Number) {
            return new BigDecimal(value.toString()).stripTrailingZeros();
        }
        if (value instanceof String) {
            String str = ((String) value).trim();
            return str.isEmpty() ? null : str;
        }
        return value;
    }

    /**
     * Precise: every value equal. Fuzzy: every value similar; texts are similar when, ignoring
     * case and white space, they are equal or one contains the other, other values when equal.
     */
    private static boolean isMatch(List<Object> mainValues, List<Object> candidateValues, boolean precise) {
        if (candidateValues == null) {
            return false;
        }
        for (int i = 0; i < mainValues.size(); i++) {
            Object mainValue = mainValues.get(i);
            Object candidateValue = candidateValues.get(i);
            boolean same = precise || !(mainValue instanceof String) || !(candidateValue instanceof String)
                    ? mainValue.equals(candidateValue)
                    : isSimilarText((String) mainValue, (String) candidateValue);
            if (!same) {
                return false;
            }
        }
        return true;
    }

    private static boolean isSimilarText(String mainText, String candidateText) {
        String main = mainText.replaceAll("\\s+", "").toLowerCase(Locale.ROOT);
        String candidate = candidateText.replaceAll("\\s+", "").toLowerCase(Locale.ROOT);
        return main.contains(candidate) || candidate.contains(main);
    }
}
