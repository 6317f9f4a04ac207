/*
 * Covers the position home page time filter, the opening of position bill pages from a position
 * view, the bill status label, and form helpers that fill labels and build lookup filters. Each
 * test acts on a BaseView wrapping a loaded position, then reads back what the view recorded:
 * shown forms, model values, control text, metadata and visibility. Filters are checked by running
 * them against the in-memory store, so each expected id list follows from the rows that test
 * seeds.
 */
package kd.tsc.tsirm.business.domain.position.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import kd.bos.base.BaseShowParameter;
import kd.bos.bill.BillOperationStatus;
import kd.bos.bill.BillShowParameter;
import kd.bos.bill.OperationStatus;
import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.FormShowParameter;
import kd.bos.form.ShowType;
import kd.bos.form.control.Label;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.mvc.base.BaseView;
import kd.bos.orm.MemoryStore;
import kd.bos.orm.query.QFilter;
import kd.tsc.tsirm.StoreTestBase;

class PositionFormsTest extends StoreTestBase {

    /**
     * Stores an active position with the given creation time and one manageinfo row naming its
     * manager; the owner condition of the time filter matches against that row.
     */
    private static void position(long id, Date createTime, long manager) {
        DynamicObject position = new DynamicObject("tsirm_position");
        position.set("id", id);
        position.set("positionstatus", "A");
        position.set("createtime", createTime);
        position.getDynamicObjectCollection("manageinfo").addNew().set("manager", manager);
        MemoryStore.insertOrUpdate(position);
    }

    /**
     * Returns, in query order, the ids of the positions matched by the filter, with only the id
     * field selected.
     */
    private static List<Long> ids(QFilter filter) {
        return Arrays.stream(PositionDataHelper.queryPositionByQFilter("id", filter.toArray()))
                .map(p -> p.getLong("id")).collect(Collectors.toList());
    }

    @Test
    void filtersHomePagePositionsByCreateTimeAndOwner() {
        // Day 100 of last calendar year. past_one_year matches only this row and not the
        // three-day-old position 1 of the same owner, so that range covers the previous calendar
        // year rather than the last 365 days.
        Date midLastYear = Date.from(LocalDate.now().minusYears(1).withDayOfYear(100).atStartOfDay(ZoneId.systemDefault()).toInstant());
        position(1, day(-3), USER);
        position(2, day(-10), USER);
        position(3, day(-3), 1L);
        position(4, midLastYear, USER);

        // Each case starts from a fresh filter because setFilterTimeRange adds its conditions to
        // the filter it is given.
        QFilter week = new QFilter("positionstatus", "=", "A");
        // With the owner flag true, only positions the current user manages count. Position 1 is
        // inside the week, position 2 is ten days old, and position 3 belongs to user 1.
        PositionHomeDataHelper.setFilterTimeRange(week, "past_one_week", true);
        assertEquals(Collections.singletonList(1L), ids(week));
        QFilter everyone = new QFilter("positionstatus", "=", "A");
        // With the flag false the owner condition is dropped, so positions 1 and 3 both match the
        // week.
        PositionHomeDataHelper.setFilterTimeRange(everyone, "past_one_week", false);
        assertEquals(Arrays.asList(1L, 3L), ids(everyone));
        QFilter lastYear = new QFilter("positionstatus", "=", "A");
        PositionHomeDataHelper.setFilterTimeRange(lastYear, "past_one_year", true);
        assertEquals(Collections.singletonList(4L), ids(lastYear));
        QFilter anyTime = new QFilter("positionstatus", "=", "A");
        // An empty range adds no time condition and leaves only the owner condition, which matches
        // every position of USER: 1, 2 and 4.
        PositionHomeDataHelper.setFilterTimeRange(anyTime, "", true);
        assertEquals(Arrays.asList(1L, 2L, 4L), ids(anyTime));
    }

    @Test
    void opensPositionBillPagesAndShowsTheStatusLabel() {
        save("tsirm_position", 30, "name", "Dev", "billno", "PB-1");
        // The bill points to the position through positionbaseid and shares its billno. Bill
        // status B is expected to show as the submit status.
        DynamicObject bill = save("tsirm_positionbill", 40, "billstatus", "B", "billno", "PB-1", "positionbaseid",
                load("tsirm_position", 30));
        BaseView positionView = new BaseView("tsirm_position", load("tsirm_position", 30));
        AbstractFormPlugin plugin = new AbstractFormPlugin();
        plugin.setView(positionView);
        PositionBillService service = PositionBillService.getInstance();

        // The three pages are opened in a row, and the view records each shown form in that order;
        // the assertions below pick them by index.
        service.openPositionBillPage("tsirm_positionbill", load("tsirm_positionbill", 40), plugin);
        service.openPositionBillEditPage("tsirm_positionbill", bill, positionView);
        service.openNewPositionBillPage("tsirm_positionbill", Collections.singletonMap("from", "home"), positionView);

        List<FormShowParameter> shown = positionView.getShownForms();
        assertEquals(3, shown.size());
        BaseShowParameter view = (BaseShowParameter) shown.get(0);
        // The caption joins a fixed title with the name of the referenced position.
        assertEquals("招聘职位申请单-Dev", view.getCaption());
        assertEquals(40L, view.getPkId());
        assertEquals(BillOperationStatus.SUBMIT, view.getBillStatus());
        assertEquals(OperationStatus.VIEW, view.getStatus());
        assertEquals(ShowType.MainNewTabPage, view.getOpenStyle().getShowType());
        BillShowParameter edit = (BillShowParameter) shown.get(1);
        assertEquals(OperationStatus.EDIT, edit.getStatus());
        String session = RequestContext.get().getGlobalSessionId();
        // The page id joins the session id, position id 30, billno PB-1, the user id and the mode,
        // as in session + "30PB-1" + USER + "edit". The same bill, user and mode therefore always
        // give the same id.
        assertEquals(session + "30PB-1" + USER + "edit", edit.getPageId());
        BillShowParameter added = (BillShowParameter) shown.get(2);
        assertEquals(BillOperationStatus.ADDNEW, added.getBillStatus());
        assertEquals("招聘职位申请单-Dev", added.getCaption());
        assertEquals(session + "30PB-1" + USER + "new", added.getPageId());
        // Custom parameters passed to openNewPositionBillPage reach the shown form unchanged.
        assertEquals("home", added.getCustomParam("from"));

        // Status G leaves status2 visible and hides status1 and status8.
        service.setBillStatusLbl(positionView, "G");
        assertTrue(positionView.isVisible("status2"));
        assertFalse(positionView.isVisible("status1"));
        assertFalse(positionView.isVisible("status8"));
    }

    @Test
    void fillsPositionFormFieldsAndFilters() {
        DynamicObject manager = save("bos_user", 501, "name", "张三");
        // The position refers to the manager user and holds reccategory 1030 and createorg 201;
        // the filter map below depends on both values.
        save("tsirm_position", 30, "succadvcount", 4, "manager", manager, "reccategory", 1030L, "createorg", 201L);
        BaseView view = new BaseView("tsirm_position", load("tsirm_position", 30));
        view.addControl(new Label("labelispubadv"));

        // The manager's name is written into posprinview. adminorg is empty here, so the same
        // field then gets a dash.
        PositionHelper.setBaseDataAttrToLbl(view, "manager");
        assertEquals("张三", view.getModel().getValue("posprinview"));
        PositionHelper.setBaseDataAttrToLbl(view, "adminorg");
        assertEquals("-", view.getModel().getValue("posprinview"));

        // The label shows succadvcount 4 with a unit suffix, and its metadata gets a font colour.
        PositionDataHelper.setPubAdvNum(view);
        assertEquals("4个", ((Label) view.getControl("labelispubadv")).getText());
        assertEquals("#5582f3", view.getControlMetadata("labelispubadv").get("fc"));

        save("perm_adminorg", 1, "userid", USER, "entity", "tsirm_position", "permitem", VIEW_PERM, "adminorg", 101L);
        save("perm_userorg", 1, "userid", USER, "org", 201L, "entity", "tsirm_position", "permitem", VIEW_PERM);
        // Three processes share group 1030. Process 61 belongs to another create org and 62 is
        // disabled, so only 60 passes the recruproc filter.
        save("tsrbd_rqmtproc", 60, "enable", "1", "group", 1030L, "createorg", 201L);
        save("tsrbd_rqmtproc", 61, "enable", "1", "group", 1030L, "createorg", 202L);
        save("tsrbd_rqmtproc", 62, "enable", "0", "group", 1030L, "createorg", 201L);
        Map<String, QFilter> filters = PositionDataHelper.generateQFilterMap(view.getModel());
        // The admin-org and create-org filters carry the org ids granted by the view-permission
        // rows.
        assertEquals(Collections.singletonList(101L), filters.get("adminorg").getValue());
        assertEquals(Collections.singletonList(201L), filters.get("createorg").getValue());
        assertEquals(Collections.singletonList(60L), MemoryStore.query("tsrbd_rqmtproc", filters.get("recruproc").toArray())
                .stream().map(p -> p.getLong("id")).collect(Collectors.toList()));
        // No workcity filter is produced.
        assertNull(filters.get("workcity"));
        // Org 0 on the permission row stands for every org, and the createorg filter then has a
        // null value.
        save("perm_userorg", 1, "userid", USER, "org", 0L, "entity", "tsirm_position", "permitem", VIEW_PERM);
        assertNull(PositionDataHelper.generateQFilterMap(view.getModel()).get("createorg").getValue());
    }
}
