// Stand-in for the host platform: reads the inspection dimensions of an evaluation questionnaire.
package kd.tsc.tsrbd.business.domain.intv.service.questionnaire;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.MemoryStore;
import kd.bos.orm.query.QFilter;

/**
 * A dimension is a record of entity "tsrbd_inspectdim": questionnaire (id of the
 * tsrbd_intvevlqunr record), name, description, index, and the entry questionentry (id,
 * questioncontent, questiondesc, requiredcomment, required, questiontype, enablecomment, seq)
 * whose rows hold the entry optionsubentry (id, optionname, seq).
 */
public class QuestionnaireHelper {

    public static final String DIMENSION_ENTITY = "tsrbd_inspectdim";

    /** The dimensions of the questionnaire, ordered by index; none for an unknown or empty id. */
    public static DynamicObject[] findInspectDimOpByQuestionnaireId(String questionnaireId) {
        long id = DynamicObject.toLong(questionnaireId);
        if (id == 0L) {
            return new DynamicObject[0];
        }
        List<DynamicObject> dims = MemoryStore.query(DIMENSION_ENTITY,
                new QFilter[]{new QFilter("questionnaire", "=", id)}, "index");
        return dims.toArray(new DynamicObject[0]);
    }
}
