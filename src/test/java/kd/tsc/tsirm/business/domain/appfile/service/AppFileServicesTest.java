/*
 * Checks the application-file services against the memory store: recommendation summaries,
 * elimination, archiving, stage traces, stage and status moves, reason and process lookups, end
 * dates and status descriptions, AI question and label writes, and the in-process and lock
 * validation. The helper file(id, pairs) saves a row and reads it back through
 * AppFileHelper.queryOne, so every service receives a loaded object. Trace rows are indexed by
 * position in the order they were written.
 */
package kd.tsc.tsirm.business.domain.appfile.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.operate.result.OperateErrorInfo;
import kd.bos.entity.validate.ValidateResult;
import kd.bos.orm.MemoryStore;
import kd.tsc.tsirm.StoreTestBase;

class AppFileServicesTest extends StoreTestBase {

    private static DynamicObject file(long id, Object... pairs) {
        save("tsirm_appfile", id, pairs);
        return AppFileHelper.queryOne(id);
    }

    @Test
    void summarisesRecommendationsPerFile() {
        // File 100 has conclusions X, X and Y, which gives counts X=2 and Y=1. File 102 is not
        // requested, so it is absent from the result.
        save("tsirm_recommend", 1, "appfile", 100L, "filterfeedbackconclusion", "X");
        save("tsirm_recommend", 2, "appfile", 100L, "filterfeedbackconclusion", "X");
        save("tsirm_recommend", 3, "appfile", 100L, "filterfeedbackconclusion", "Y");
        save("tsirm_recommend", 4, "appfile", 101L, "filterfeedbackconclusion", "Y");
        save("tsirm_recommend", 5, "appfile", 102L, "filterfeedbackconclusion", "X");
        // a pending recommendation has no conclusion yet
        save("tsirm_recommend", 6, "appfile", 101L, "filterfeedbackstatus", "1");
        Map<String, Integer> of100 = new HashMap<>();
        of100.put("X", 2);
        of100.put("Y", 1);
        Map<String, Integer> of101 = new HashMap<>();
        of101.put("Y", 1);
        of101.put("", 1);
        Map<Long, Map<String, Integer>> expected = new HashMap<>();
        expected.put(100L, of100);
        expected.put(101L, of101);

        IAppFileRecommendDomainService service = IAppFileRecommendDomainService.getInstance();
        assertEquals(expected, service.getRecommendResultByAppFileIds(new HashSet<>(Arrays.asList(100L, 101L))));
        // An empty id set yields an empty map.
        assertTrue(service.getRecommendResultByAppFileIds(Collections.emptySet()).isEmpty());
    }

    @Test
    void eliminatesArchivesAndTracesFiles() {
        // Elimination sets status B, stamps eliminatetime and sets modifier to the current user.
        // It also writes one trace whose outgoing stage and status are the file's 5 and 7, with B
        // as the new status.
        AppFileStatusHelper.eliminateAppFile(new DynamicObject[]{file(100, "recrustg", 5L, "recrustat", 7L, "filestatus", "A")});
        DynamicObject stored = load("tsirm_appfile", 100);
        assertEquals("B", stored.getString("filestatus"));
        assertNotNull(stored.getDate("eliminatetime"));
        assertEquals(USER, stored.getLong("modifier"));
        List<DynamicObject> traces = rows("tsirm_appfiletrace");
        assertEquals(1, traces.size());
        assertEquals(100L, traces.get(0).getLong("appfile"));
        assertEquals(5L, traces.get(0).getLong("outrecrustg"));
        assertEquals(7L, traces.get(0).getLong("outrecrustat"));
        assertEquals("B", traces.get(0).getString("newfilestatus"));

        DynamicObject[] archived = {file(101, "recrustg", 5L, "recrustat", 8L, "filestatus", "A")};
        // archive changes only the objects passed in: the stored status stays A until
        // AppFileHelper.update persists them as C. The second trace then records C.
        AppFileStatusHelper.archive(archived);
        assertEquals("A", load("tsirm_appfile", 101).getString("filestatus"));
        AppFileHelper.update(archived);
        assertEquals("C", load("tsirm_appfile", 101).getString("filestatus"));
        assertEquals("C", rows("tsirm_appfiletrace").get(1).getString("newfilestatus"));

        // A filter stage trace uses the file's own stage 6 and status 9 as both incoming and
        // outgoing values, and keeps status A.
        AppFileStatusHelper.addStageTraceByFilter(new DynamicObject[]{file(102, "recrustg", 6L, "recrustat", 9L, "filestatus", "A")});
        DynamicObject filterTrace = rows("tsirm_appfiletrace").get(2);
        assertEquals(6L, filterTrace.getLong("inrecrustg"));
        assertEquals(9L, filterTrace.getLong("inrecrustat"));
        assertEquals(6L, filterTrace.getLong("outrecrustg"));
        assertEquals("A", filterTrace.getString("newfilestatus"));
    }

    @Test
    void movesStageAndStatusAndReadsTheProcess() {
        // Moving file 100, which is at stage 10 and status 20, writes one trace. The outgoing
        // values are 10/20, the arguments appear as incoming stage 10, incoming status 21 and
        // reason 5, and the stored status becomes 21.
        ChangeStageStatusHelper.saveStageTraceUpdateAppFile(10, 21, 5, new DynamicObject[]{file(100, "recrustg", 10L, "recrustat", 20L)});
        List<DynamicObject> traces = rows("tsirm_appfiletrace");
        assertEquals(1, traces.size());
        DynamicObject trace = traces.get(0);
        assertEquals(Arrays.asList(10L, 20L, 10L, 21L, 5L), Arrays.asList(trace.getLong("outrecrustg"),
                trace.getLong("outrecrustat"), trace.getLong("inrecrustg"), trace.getLong("inrecrustat"), trace.getLong("recrursn")));
        assertEquals(21L, load("tsirm_appfile", 100).getLong("recrustat"));

        // Moving to the status the file already has (20) writes no trace, so the count stays at 1.
        ChangeStageStatusHelper.saveStageTraceUpdateAppFile(10, 20, 5, new DynamicObject[]{file(101, "recrustg", 10L, "recrustat", 20L)});
        assertEquals(1, rows("tsirm_appfiletrace").size());

        DynamicObject status = new DynamicObject("tsrbd_recrustatnew");
        status.set("id", 21L);
        // The reason lookup returns the status's rsnselrecru rows in insertion order. An unknown
        // status id (22) gives an empty collection.
        status.getDynamicObjectCollection("rsnselrecru").addNew().set("reasonnumber", "R1");
        status.getDynamicObjectCollection("rsnselrecru").addNew().set("reasonnumber", "R2");
        MemoryStore.insertOrUpdate(status);
        assertEquals(Arrays.asList("R1", "R2"), ChangeStageStatusHelper.queryReasonCollection(21).stream()
                .map(r -> r.getString("reasonnumber")).collect(Collectors.toList()));
        assertTrue(ChangeStageStatusHelper.queryReasonCollection(22).isEmpty());

        DynamicObject proc = new DynamicObject("tsrbd_rqmtproc");
        proc.set("id", 30L);
        DynamicObject stage = proc.getDynamicObjectCollection("entryentity").addNew();
        stage.set("rqmtstg", 10L);
        stage.getDynamicObjectCollection("subentryentity").addNew().set("jobstatus", 20L);
        proc.getDynamicObjectCollection("entryentity").addNew().set("rqmtstg", 11L);
        MemoryStore.insertOrUpdate(proc);
        // Stage rows come back with subentry fields under dotted names. Stage 11 has no subentry
        // but still yields a row, so the size is 2.
        DynamicObjectCollection stages = ChangeStageStatusHelper.queryProcessEntryStage(30);
        assertEquals(2, stages.size());
        assertEquals(20L, stages.get(0).getLong("subentryentity.jobstatus"));
        assertTrue(ChangeStageStatusHelper.queryProcessEntryStage(31).isEmpty());
    }

    @Test
    void readsFileStatusEndDateAndDuration() {
        DynamicObject invalid = file(100, "filestatus", "C");
        save("tsirm_appfiletrace", 1, "appfile", 100L, "inctlinktime", day(-5));
        save("tsirm_appfiletrace", 2, "appfile", 100L, "inctlinktime", day(-1));
        // the end date of an invalid file is the time of its latest trace
        assertEquals(day(-1), AppFileHelper.getEndDateByStatus(invalid));
        // Status E gives some non-null date. B reads eliminatetime, F reads emptime, and
        // in-process A gives null.
        assertNotNull(AppFileHelper.getEndDateByStatus(file(101, "filestatus", "E")));
        assertEquals(day(-3), AppFileHelper.getEndDateByStatus(file(102, "filestatus", "B", "eliminatetime", day(-3))));
        assertEquals(day(-2), AppFileHelper.getEndDateByStatus(file(103, "filestatus", "F", "emptime", day(-2))));
        DynamicObject inProcess = file(104, "filestatus", "A", "employee", 7L);
        assertNull(AppFileHelper.getEndDateByStatus(inProcess));

        // Status A counts as in process. C is invalid and counts as in emp status, but is neither
        // in process nor out. An unknown status Z has an empty description.
        assertTrue(AppFileHelper.isInProcess(inProcess) && AppFileHelper.isInProcessOrEmp(inProcess));
        assertFalse(AppFileHelper.isInEmpStatus(inProcess));
        assertTrue(AppFileHelper.isInvalid(invalid) && AppFileHelper.isInEmpStatus(invalid));
        assertFalse(AppFileHelper.isInProcessOrEmp(invalid) || AppFileHelper.isOut(invalid));
        assertEquals("已失效", AppFileHelper.getFileStatusDesc(invalid));
        assertEquals("", AppFileHelper.getFileStatusDesc(file(105, "filestatus", "Z")));

        // 90,061,000 ms is one day, one hour, one minute and one second, printed as 1d1h1min with
        // the seconds dropped. A whole day prints only 1d. 3,000,000 ms prints 0h50min, so hours
        // show even when zero if there are no days.
        assertEquals("1d1h1min", AppFileHelper.calDuration(90_061_000L));
        assertEquals("1d", AppFileHelper.calDuration(86_400_000L));
        assertEquals("0h50min", AppFileHelper.calDuration(3_000_000L));

        // Employee 7 has in-process file 104 and cannot cancel. Employee 8's only file is
        // eliminated (B), so cancel is allowed.
        file(106, "filestatus", "B", "employee", 8L);
        Map<Long, Boolean> allowed = AppFileHelper.isAllowCancel(Arrays.asList(7L, 8L));
        assertFalse(allowed.get(7L));
        assertTrue(allowed.get(8L));

        // Only a stage whose group is 1040 counts as the offer stage. Group 1010 and the unsaved
        // stage 12 both give false.
        save("tsrbd_recrustgnew", 10, "group", 1040L);
        save("tsrbd_recrustgnew", 11, "group", 1010L);
        assertTrue(AppFileOfferHelper.validateInOfferStage(10L));
        assertFalse(AppFileOfferHelper.validateInOfferStage(11L));
        assertFalse(AppFileOfferHelper.validateInOfferStage(12L));
    }

    @Test
    void writesAiQuestionsHighlightsAndLabels() {
        save("tsirm_talentlight", 1, "name", "Go");
        // The tag fields start as empty strings and the label collections start empty, so the
        // first write begins from a blank state.
        DynamicObject appFile = file(100, "interviewerquestion_tag", "", "talenthighlight_tag", "",
                "talentconcern_tag", "", "talentconcernlabel", new DynamicObjectCollection(),
                "talenthighlightlabel", new DynamicObjectCollection());
        // Each call appends to a JSON array string, giving ["q1","q2"] after two calls.
        AppFileHelper.updateInterviewerQuestion(appFile, "q1");
        AppFileHelper.updateInterviewerQuestion(appFile, "q2");
        assertEquals("[\"q1\",\"q2\"]", load("tsirm_appfile", 100).getString("interviewerquestion_tag"));

        // The highlight and concern texts go to their tag fields. Label Go matches the existing
        // talentlight row 1, so no new row is made. Java has no row, so one enabled talentconcern
        // row is created and linked.
        AppFileHelper.updateAiHighLightAndConcern(appFile, "fast", Collections.singletonList("Go"), "new",
                Collections.singletonList("Java"));
        DynamicObject stored = load("tsirm_appfile", 100);
        assertEquals("fast", stored.getString("talenthighlight_tag"));
        assertEquals("new", stored.getString("talentconcern_tag"));
        assertEquals(1, rows("tsirm_talentlight").size());
        assertEquals(1L, stored.getLong("talenthighlightlabel.fbasedataid.id"));
        List<DynamicObject> concerns = rows("tsirm_talentconcern");
        assertEquals(1, concerns.size());
        assertEquals("1", concerns.get(0).getString("enable"));
        assertEquals(1, stored.getDynamicObjectCollection("talentconcernlabel").size());
        assertEquals("Java", stored.getString("talentconcernlabel.fbasedataid.name"));

        // Cleaning empties the question list, so the next append yields ["q3"] alone.
        AppFileHelper.cleanInterviewerQuestion(appFile);
        AppFileHelper.updateInterviewerQuestion(appFile, "q3");
        assertEquals("[\"q3\"]", load("tsirm_appfile", 100).getString("interviewerquestion_tag"));
    }

    @Test
    void validatesFilesInProcessAndUnlocked() {
        save("tsirm_employeersm", 50, "name", "Ann");
        save("tsirm_employeersm", 51, "name", "Bob");
        save("tsirm_employeersm", 52, "name", "Cid");
        save("tsirm_appfile", 1, "stdrsm", 50L, "employee", 7L, "filestatus", "A", "number", "001");
        save("tsirm_appfile", 2, "stdrsm", 51L, "employee", 8L, "filestatus", "B", "number", "002");
        save("tsirm_appfile", 3, "stdrsm", 52L, "employee", 9L, "filestatus", "A", "number", "003");
        save("tsirm_appfile", 4, "stdrsm", 52L, "employee", 9L, "filestatus", "A", "number", "004");
        save("tsirm_appfileflowlock", 90, "appfile", 3L, "islocked", true);

        // File 1 passes. File 2 is eliminated (B), and its message names the candidate Bob from
        // its resume. Files 3 and 4 share resume 52 and employee 9; only file 3 has a lock row,
        // yet both are reported locked. The bill count covers all four ids.
        ValidateResult result = AppFileService.getInstance().validateAppFileInProcessAndLocked(Arrays.asList(1L, 2L, 3L, 4L), "安排面试");

        assertEquals(Collections.singletonList(1L), result.getSuccessPkIds());
        Map<Object, String> errors = result.getAllErrorInfo().stream()
                .collect(Collectors.toMap(OperateErrorInfo::getPkValue, OperateErrorInfo::getMessage));
        Map<Object, String> expected = new HashMap<>();
        expected.put(2L, "候选人Bob处于已淘汰状态，无法进行安排面试。");
        expected.put(3L, "候选人已锁定，无法进行安排面试。");
        expected.put(4L, "候选人已锁定，无法进行安排面试。");
        assertEquals(expected, errors);
        assertEquals(4, result.getBillCount());
    }
}
