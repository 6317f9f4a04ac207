/*
 * Tests the card list of selected application files. It covers reading ids from the appFileIds
 * parameter, filling one card per file with the resume's name and photo, hiding delete when only
 * one card is shown, and deleting a selected card. After a delete the remaining ids are kept in
 * the page cache, and later reads return those ids instead of the show parameter.
 */
package kd.tsc.tsirm.business.domain.resumefilter.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.FormShowParameter;
import kd.bos.form.cardentry.CardEntry;
import kd.bos.mvc.base.BaseView;
import kd.tsc.tsirm.StoreTestBase;

class SelectedAppFileServiceTest extends StoreTestBase {

    /**
     * Builds a view of the given form with appFileIds set, possibly to null, plus the entryentity
     * card control that the service fills.
     */
    private static BaseView view(String formId, String appFileIds) {
        FormShowParameter parameter = new FormShowParameter();
        parameter.setFormId(formId);
        parameter.setCustomParam("appFileIds", appFileIds);
        BaseView view = new BaseView(parameter, new DynamicObject(formId));
        view.addControl(new CardEntry("entryentity"));
        return view;
    }

    /**
     * File id n points to resume n + 100, which holds the name and a photo path derived from it.
     */
    private static void appFile(long id, String name) {
        save("tsirm_employeersm", id + 100, "name", name, "headsculpture", "/photo/" + name);
        save("tsirm_appfile", id, "stdrsm", load("tsirm_employeersm", id + 100));
    }

    private static List<Object> column(BaseView view, String field) {
        return view.getModel().getDataEntity().getDynamicObjectCollection("entryentity").stream()
                .map(row -> row.get(field)).collect(Collectors.toList());
    }

    @Test
    void showsTheSelectedFilesAndDeletesOne() {
        appFile(11, "Ann");
        appFile(12, "Bob");
        BaseView view = view("tsirm_selectedappfile", "[11,12]");
        SelectedAppFileService service = SelectedAppFileService.getInstance();

        assertEquals(Arrays.asList(11L, 12L), service.getSelectedAppFileIds(view));
        service.initAppFileInfo(view);

        assertEquals(Arrays.asList("Ann", "Bob"), column(view, "name"));
        assertEquals(Arrays.asList("/photo/Ann", "/photo/Bob"), column(view, "picturefield"));
        assertEquals(Arrays.asList(11L, 12L), column(view, "id"));
        CardEntry card = view.getControl("entryentity");
        // With two files, the delete button on a card is visible.
        assertTrue(card.isChildVisible(0, "deleteap"));
        // Only the card entry is marked as updated.
        assertEquals(Collections.singletonList("entryentity"), view.getUpdatedViews());

        card.setSelectRows(0);
        // Deleting card 0 removes file 11 from the cards and from the cached ids, then invokes
        // refresh.
        service.deleteAppFiles(view);

        assertEquals(Collections.singletonList("Bob"), column(view, "name"));
        assertEquals("[12]", view.getPageCache().get("appFileIds"));
        assertEquals(Collections.singletonList(12L), service.getSelectedAppFileIds(view));
        assertEquals(Collections.singletonList("refresh"), view.getInvokedOperations());
    }

    @Test
    void oneFileHidesDeleteAndOtherFormsShowAtMostTheGivenFiles() {
        appFile(11, "Ann");
        // On the recommend-filter form with a single file, the delete button is hidden.
        BaseView single = view("tsirm_recommendfilter", "[11]");
        SelectedAppFileService.getInstance().initAppFileInfo(single);
        assertFalse(((CardEntry) single.getControl("entryentity")).isChildVisible(0, "deleteap"));
        assertEquals(1, column(single, "id").size());

        BaseView none = view("tsirm_recommendfilter", null);
        // With no appFileIds and an empty update, the id list is empty and init adds no rows.
        SelectedAppFileService.getInstance().updateAppFileInfo(none, "");
        assertTrue(SelectedAppFileService.getInstance().getSelectedAppFileIds(none).isEmpty());
        SelectedAppFileService.getInstance().initAppFileInfo(none);
        assertTrue(column(none, "id").isEmpty());
    }
}
