/*
 * Checks IntvOpRecordService writing operation records to tsrbd_oprecord for application file 5,
 * whose employee is Li. record() asserts that exactly one row exists and returns it. Each text
 * check therefore also proves the call stored a single record.
 */
package kd.tsc.tsirm.business.domain.intv.service.oprecord;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.mvc.base.BaseView;
import kd.tsc.tsirm.StoreTestBase;
import kd.tsc.tsirm.common.constants.oprecord.ORStructText;
import kd.tsc.tsrbd.common.entity.oprecord.OprecordMessageModel;
import kd.tsc.tsrbd.common.enums.OpDefEnum;

class IntvOpRecordServiceTest extends StoreTestBase {

    /**
     * Holds what save returned for file 5, passed straight into the refuse, common and hasten
     * calls.
     */
    private DynamicObject appFile;

    @BeforeEach
    void appFile() {
        DynamicObject employee = new DynamicObject("tsirm_employee");
        employee.set("id", 40L);
        employee.set("name", "Li");
        appFile = save("tsirm_appfile", 5, "employee", employee);
    }

    /**
     * Fails the test on zero rows or on more than one, before any field is read.
     */
    private static DynamicObject record() {
        List<DynamicObject> records = rows("tsrbd_oprecord");
        assertEquals(1, records.size());
        return records.get(0);
    }

    @Test
    void acceptedReplyIsRecordedForTheApplicationFile() {
        IntvOpRecordService.getInstance().replyAcceptOR(load("tsirm_appfile", 5), "Round 1");

        DynamicObject record = record();
        // The operator name is the candidate, Li, while operator holds USER's id. bizobj and
        // bizentry point to file 5, and opnumber is the reply code from OpDefEnum.
        assertEquals("候选人Li回复面试Round 1：参加。", record.getString("oprtext"));
        assertEquals("Li", record.getString("operatorname"));
        assertEquals(USER, record.getLong("operator"));
        assertEquals(5L, record.getLong("bizobj"));
        assertEquals("tsirm_appfile", record.getString("bizentry"));
        assertEquals(OpDefEnum.TSIRM_REPLY_INTV.getCode(), record.getString("opnumber"));
    }

    /**
     * Each string becomes one multi-select row holding a refuse reason with that description.
     */
    private static DynamicObjectCollection reasons(String... descriptions) {
        DynamicObjectCollection rows = new DynamicObjectCollection();
        for (String d : descriptions) {
            DynamicObject reason = new DynamicObject("tsirm_refusereason");
            reason.set("description", d);
            rows.addNew().set("fbasedataid", reason);
        }
        return rows;
    }

    @Test
    void refusedReplyListsTheReasonsAndTheOtherCause() {
        IntvOpRecordService.getInstance().replyRefuseOR(appFile, reasons("时间冲突", "其他原因不能参加"), "生病", "Round 1", new BaseView("tsirm_answer", appFile));
        // Reasons are joined with a full-width semicolon. The extra text 生病 follows the reason
        // 其他原因不能参加 after a full-width colon.
        assertEquals("候选人Li回复面试Round 1：不参加，原因：时间冲突；其他原因不能参加：生病。", record().getString("oprtext"));
    }

    @Test
    void refusalWithAMissingReasonShowsAnErrorAndRecordsNothing() {
        DynamicObjectCollection broken = reasons("时间冲突");
        // addNew adds a row with no reason set.
        broken.addNew();
        BaseView view = new BaseView("tsirm_answer", appFile);
        // A single empty row makes the call post an error to the view and store nothing, not even
        // the valid reason before it.
        IntvOpRecordService.getInstance().replyRefuseOR(appFile, broken, null, "Round 1", view);
        assertTrue(rows("tsrbd_oprecord").isEmpty());
        assertEquals("数据不存在，请刷新后重试", view.getErrorNotifications().get(0));
    }

    @Test
    void commonRecordAndHastenModelCarryUserCandidateAndTitle() {
        IntvOpRecordService.getInstance().modifyCommonOR(appFile, "通过", OpDefEnum.TSIRM_GENERAL_EVA_INTV,
                ORStructText.GENERAL_EVA_INTV, "Round 1");
        // The actor in the text is the current user's name, tester, followed by the candidate,
        // title and the value 通过.
        assertEquals("tester将候选人Li的面试Round 1总评价结果设为通过。", record().getString("oprtext"));

        OprecordMessageModel model = IntvOpRecordService.getInstance().getHastenReplyOM(appFile, "Round 1");
        assertEquals("tester催促候选人Li回复面试Round 1。", model.getOprtext());
        assertEquals(OpDefEnum.TSIRM_HASTEN_REPLY_INTV.getCode(), model.getOpnumber());
        // getHastenReplyOM only returns a model: the count stays at the one common record written
        // above.
        assertEquals(1, rows("tsrbd_oprecord").size());
    }
}
