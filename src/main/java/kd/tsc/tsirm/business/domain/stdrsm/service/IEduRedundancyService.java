/*
 * Copies the highest-education details from the education entry rows onto each main resume row. It
 * takes the first entry flagged ishighestedu and reads the ids of its education, school and
 * education form plus the specialty name. It writes these onto every row together with one shared
 * update time.
 */
package kd.tsc.tsirm.business.domain.stdrsm.service;

import java.time.LocalDateTime;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.hr.hbp.common.util.HRDateTimeUtils;
import kd.hr.hbp.common.util.HRDynamicObjectUtils;

/**
 * 冗余最高学历
 */
public class IEduRedundancyService implements StdRsmRedundancyService {

    @Override
    public void redundancy(DynamicObjectCollection rsmCollection, DynamicObjectCollection entryCollection) {
        // Values start null, or empty for the specialty, so rows are cleared when no entry is
        // flagged or the entry collection is null.
        Long education = null;
        Long school = null;
        Long educationForm = null;
        String specialtyName = "";
        // One timestamp is taken before the loop, so all rows get the same update time.
        final Date updateDate = HRDateTimeUtils.localDateTime2Date(LocalDateTime.now());
        // The entry search does not depend on the row, so every row in rsmCollection receives the
        // same values.
        for(DynamicObject stdRsmDy: rsmCollection) {
            if (null != entryCollection) {
                final List<DynamicObject> entryList = entryCollection.stream().filter(entry -> entry.getBoolean("ishighestedu")).collect(Collectors.toList());
                if (entryList.size() > 0) {
                    // If several entries are flagged, only the first in collection order is used.
                    final DynamicObject entry = entryList.get(0);
                    education = HRDynamicObjectUtils.getDynamicObjectFieldId(entry, "education");
                    school = HRDynamicObjectUtils.getDynamicObjectFieldId(entry, "schoolname");
                    educationForm = HRDynamicObjectUtils.getDynamicObjectFieldId(entry, "educationform");
                    specialtyName = entry.getString("specialtyname");
                }
            }
            stdRsmDy.set("highesteducation", education);
            stdRsmDy.set("highesteduschool", school);
            stdRsmDy.set("educationform", educationForm);
            stdRsmDy.set("highestspecialty", specialtyName);
            stdRsmDy.set("stdrsmupdtime", updateDate);
        }
    }
}
