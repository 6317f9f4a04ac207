/*
 * Copies the details of the most recent work entry, the first row flagged isrecwork, onto each
 * main resume row. It writes the position category id, position name, company name and industry
 * type id, plus one shared update time.
 */
package kd.tsc.tsirm.business.domain.stdrsm.service;

import java.time.LocalDateTime;
import java.util.Date;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.hr.hbp.common.util.HRDateTimeUtils;

/**
 * 冗余最近一份职位类别&实际的岗位名称、单位名称、行业类型(拿任职履历中是否最近的那一条去取)
 */
public class IWorkRedundancyService implements StdRsmRedundancyService {

    @Override
    public void redundancy(DynamicObjectCollection rsmCollection, DynamicObjectCollection entryCollection) {
        // Defaults are 0 for the ids and an empty string for the names, so rows get these when no
        // entry is flagged or the collection is null.
        long posCat = 0L;
        String positionName = "";
        String companyName = "";
        long industryType = 0;
        final Date updateDate = HRDateTimeUtils.localDateTime2Date(LocalDateTime.now());
        for(DynamicObject stdRsmDy: rsmCollection) {
            if (null != entryCollection) {
                // The filter result is the same for every row, so all rows get the same values.
                final List<DynamicObject> entryList = entryCollection.stream().filter(entry -> entry.getBoolean("isrecwork")).collect(Collectors.toList());
                if (entryList.size() > 0) {
                    final DynamicObject entry = entryList.get(0);
                    final Object posCatObj = entry.get("poscat");

                    // The instanceof check already rules out null, so only a referenced object
                    // gives its id; any other value keeps 0.
                    if (Objects.nonNull(posCatObj) && posCatObj instanceof DynamicObject) {
                        posCat = ((DynamicObject) posCatObj).getLong("id");
                    }
                    // A null name becomes an empty string, so the main row never gets null here.
                    positionName = Optional.ofNullable(entry.getString("positionname")).orElse("");
                    companyName = Optional.ofNullable(entry.getString("companyname")).orElse("");

                    final Object industryTypeObj = entry.get("industrytype");

                    // Same rule as the position category: a missing or non-object industry type
                    // leaves 0.
                    if (Objects.nonNull(industryTypeObj) && industryTypeObj instanceof DynamicObject) {
                        industryType = ((DynamicObject) industryTypeObj).getLong("id");
                    }

                }
            }
            stdRsmDy.set("poscat", posCat);
            stdRsmDy.set("recentposition", positionName);
            stdRsmDy.set("recentcompany", companyName);
            stdRsmDy.set("industrytype", industryType);
            stdRsmDy.set("stdrsmupdtime", updateDate);
        }
    }
}
