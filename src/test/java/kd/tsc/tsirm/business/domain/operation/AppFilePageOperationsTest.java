/*
 * Tests list and form operations on tsirm_appfile that open another page, through the HostList and
 * HostForm hosts. Each test invokes an operation key and checks the shown form's id and custom
 * parameters. Many tests then close that form with return data to check the refresh, notification
 * or operation that follows. Limits on the number of rows are checked by over-selecting: a tip
 * appears, no operation runs and no form is shown.
 */
package kd.tsc.tsirm.business.domain.operation;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.stream.LongStream;

import org.junit.jupiter.api.Test;

import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.form.FormShowParameter;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.operate.FormOperate;

/** The list and form operations that open a page, and what happens when that page closes. */
class AppFilePageOperationsTest extends AppFilePageTestBase {

    /**
     * Tip expected when an operation needs exactly one selected row.
     */
    private static final String ONLY_ONE = "只能选择1条数据执行";

    /**
     * Position 1 and files 100 and 101 on stage 10; each file's appres id is its own id plus 50,
     * so file 100 points at appres 150.
     */
    private static void files() {
        save("tsirm_position", 1, "positionstatus", "A");
        for (long id : new long[] {100, 101}) {
            save("tsirm_appfile", id, "number", "F" + id, "filestatus", "A", "position", load("tsirm_position", 1),
                    "recrustg", save("tsrbd_recrustgnew", 10), "appres", save("tsirm_appres", id + 50));
        }
    }

    /**
     * Boxed ids from 1 to count with no saved files behind them, used only to exceed a selection
     * limit.
     */
    private static Object[] manyRows(int count) {
        return LongStream.rangeClosed(1, count).boxed().toArray();
    }

    @Test
    void arrangesInterviewForOneFileOnly() {
        files();
        HostList list = new HostList(100L);
        list.invokeOperation("arrangeaninterview");
        FormShowParameter page = lastShown(list);
        assertEquals("tsirm_argintv", page.getFormId());
        // The page gets the file both as a single id and as a one-element list, plus position 1,
        // stage 10 and the list's page id.
        assertEquals(100L, page.getCustomParam("appfile"));
        assertEquals(Collections.singletonList(100L), page.getCustomParam("appFileId"));
        assertEquals(1L, page.getCustomParam("position"));
        assertEquals(10L, page.getCustomParam("recrustg"));
        assertEquals(list.getPageId(), page.getCustomParam("pageId"));
        // Closing with null data still refreshes the list once.
        close(list, null);
        assertEquals(1, list.getRefreshCount());

        HostList two = new HostList(100L, 101L);
        two.invokeOperation("arrangeaninterview");
        // With 201 rows the tip is the 200-row limit, not ONLY_ONE, so the upper limit is checked
        // before the one-row rule.
        HostList tooMany = new HostList(manyRows(201));
        tooMany.invokeOperation("arrangeaninterview");
        assertEquals(Collections.singletonList(ONLY_ONE), two.getTipNotifications());
        assertEquals(Collections.singletonList("最多可选择200条数据执行。"), tooMany.getTipNotifications());
        assertTrue(two.getInvokedOperations().isEmpty() && two.getShownForms().isEmpty());
        assertTrue(tooMany.getInvokedOperations().isEmpty() && tooMany.getShownForms().isEmpty());
    }

    @Test
    void sendMessageAndExamOpenForOneRow() {
        files();
        HostList list = new HostList(100L);
        list.invokeOperation("sendmsg");
        assertEquals("tsirm_messagepush", lastShown(list).getFormId());
        assertEquals(Collections.singletonList(100L), lastShown(list).getCustomParam("appFileIdList"));

        list.invokeOperation("regmark");
        assertEquals("tsirm_exam", lastShown(list).getFormId());
        assertEquals(100L, lastShown(list).getCustomParam("appFileId"));
        // The exam form opens in add-new status.
        assertEquals(OperationStatus.ADDNEW, lastShown(list).getStatus());
        // Close data "refresh" causes one list refresh.
        close(list, "refresh");
        assertEquals(1, list.getRefreshCount());

        HostList two = new HostList(100L, 101L);
        two.invokeOperation("sendmsg");
        two.invokeOperation("regmark");
        // Each refused operation adds its own tip, so two calls give two tips.
        assertEquals(Arrays.asList(ONLY_ONE, ONLY_ONE), two.getTipNotifications());
        assertTrue(two.getInvokedOperations().isEmpty() && two.getShownForms().isEmpty());
    }

    @Test
    void recommendFilterOpensBatchAndShowsResultOnClose() {
        files();
        HostList list = new HostList(100L, 101L);
        list.invokeOperation("filter");
        assertEquals("tsirm_recommendbatch", lastShown(list).getFormId());
        // The ids are passed as an array string such as "[100,101]", not as a list.
        assertEquals("[100,101]", lastShown(list).getCustomParam("appfileids"));

        Map<String, String> result = new LinkedHashMap<>();
        result.put("success", "2 filtered");
        result.put("fail", "1 failed");
        // The success and fail entries of the returned map become a success notification and an
        // error notification, followed by one refresh.
        close(list, result);
        assertEquals(Collections.singletonList("2 filtered"), list.getSuccessNotifications());
        assertEquals(Collections.singletonList("1 failed"), list.getErrorNotifications());
        assertEquals(1, list.getRefreshCount());

        // 101 rows exceed this operation's limit of 100.
        HostList tooMany = new HostList(manyRows(101));
        tooMany.invokeOperation("filter");
        assertEquals(Collections.singletonList("最多可选择100条数据执行。"), tooMany.getTipNotifications());
        assertTrue(tooMany.getInvokedOperations().isEmpty());
    }

    @Test
    void hireApprovalChecksRulesAndViewPermission() {
        files();
        // File 101 already has hire approval bill 900 with billstatus A, which later blocks a new
        // request for it.
        save("tsirm_hireapproval", 900, "appfile", load("tsirm_appfile", 101), "billstatus", "A");

        HostList list = new HostList(100L);
        list.invokeOperation("hireapproval");
        assertTrue(list.getShownForms().isEmpty());
        // Without view permission on tsirm_hireapproval no form opens, and the error names the
        // "查询" permission.
        assertTrue(last(list.getErrorNotifications()).contains("\"查询\"权限"));

        // Granting the view permission item to USER for org 0 lets the same operation open the
        // form.
        save("perm_userorg", 1, "userid", USER, "org", 0L, "entity", "tsirm_hireapproval", "permitem", VIEW_PERM);
        list.invokeOperation("hireapproval");
        assertEquals("tsirm_hireapproval", lastShown(list).getFormId());
        assertEquals(100L, lastShown(list).getCustomParam("appFileId"));

        HostList billed = new HostList(101L);
        billed.invokeOperation("hireapproval");
        assertTrue(billed.getShownForms().isEmpty());
        // The refusal arrives as an operation result whose message is prefixed by the file number,
        // F101.
        assertEquals("F101:当前候选人已存在有效录用申请单，不能重复申请。",
                billed.getShownOperationResults().get(0).getAllErrorOrValidateInfo().get(0).getMessage());

        HostList two = new HostList(100L, 101L);
        two.invokeOperation("hireapproval");
        assertEquals(Collections.singletonList(ONLY_ONE), two.getTipNotifications());
        assertTrue(two.getInvokedOperations().isEmpty());
    }

    @Test
    void formOpensExaminationBackgroundSurveyAndInviteUpdate() {
        files();
        HostForm form = new HostForm(load("tsirm_appfile", 100));
        form.invokeOperation("examination");
        assertEquals("tsirm_examination", lastShown(form).getFormId());
        assertEquals(100L, lastShown(form).getCustomParam("appFileId"));

        form.invokeOperation("savebackgroundsurvey");
        assertEquals("tsirm_bakgroundsurvey", lastShown(form).getFormId());
        assertEquals(100L, lastShown(form).getCustomParam("appFileId"));
        // On a form, closing with "refresh" makes the form invoke a refresh operation, where a
        // list refreshes itself instead.
        close(form, "refresh");
        assertEquals("refresh", last(form.getInvokedOperations()));

        form.invokeOperation("inviteupdate");
        assertEquals("tsirm_srrsminviteupdate", lastShown(form).getFormId());
        // objId is the file's appres, 150 for file 100.
        assertEquals(150L, lastShown(form).getCustomParam("objId"));

        // an operation that succeeded for no record opens no page
        HostForm failed = new HostForm(load("tsirm_appfile", 100));
        for (String key : new String[] {"examination", "savebackgroundsurvey"}) {
            // The after-handler is called directly, bypassing invokeOperation, with a fresh
            // OperationResult for each key.
            SERVICE.handleOperateAfter(failed.plugin,
                    new AfterDoOperationEventArgs(new FormOperate(key, new LocaleString(key)), key, new OperationResult()));
        }
        assertTrue(failed.getShownForms().isEmpty());
    }

    @Test
    void addCandidateOperationsOpenTheirPages() {
        // No rows are selected, since these add operations open their pages without any.
        HostList list = new HostList();
        list.invokeOperation("openfillresadd");
        list.invokeOperation("analysisresadd");
        list.invokeOperation("importtpladd");
        assertEquals(Arrays.asList("tsirm_srrsm", "tsirm_addcandidate", "tsrbs_importstart"),
                Arrays.asList(list.getShownForms().stream().map(FormShowParameter::getFormId).toArray()));
        // The import page, shown last, is given tsirm_appfile_view as its BillFormId.
        assertEquals("tsirm_appfile_view", lastShown(list).getCustomParam("BillFormId"));
    }

    @Test
    void recoverNotifiesAndRefreshes() {
        files();
        HostList list = new HostList(100L);
        // Recover on one file yields one success notification and one refresh.
        list.invokeOperation("recover");
        assertEquals(1, list.getSuccessNotifications().size());
        assertEquals(1, list.getRefreshCount());
    }
}
