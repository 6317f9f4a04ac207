/*
 * Gives each language entry row that has no langcertscore a score of 0 and leaves existing scores
 * alone. rsmCollection is not read.
 */
package kd.tsc.tsirm.business.domain.stdrsm.service;

import java.util.Objects;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;

/**
 * 语言能力冗余
 */
public class ILangAblRedundancyService implements StdRsmRedundancyService {
    @Override
    public void redundancy(final DynamicObjectCollection rsmCollection, final DynamicObjectCollection entryCollection) {
        Long langScore = 0L;
        // A null entry collection is skipped.
        if (Objects.nonNull(entryCollection)) {
            // 如果为空，则给个默认值，确定语言成绩
            for (DynamicObject entryDyn : entryCollection) {
                if (entryDyn.get("langcertscore") == null) {
                    entryDyn.set("langcertscore", langScore);
                }
            }
        }
    }
}
