/*
 * Exercises the employee CV application service against the store managed by StoreTestBase. The
 * first test runs the full chain in order: it builds a CV from a person record, delivers a CV to
 * an advert, turns that delivery into an application file, then reads the records back through the
 * lookup methods. The order matters because saveCandidateCV takes the delivery object returned by
 * deliveryCV, and the lookups depend on the rows both calls stored. The second test checks that no
 * file is saved when the advert's position has no recruitment process.
 */
package kd.tsc.tsirm.business.application.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.tsc.tsirm.StoreTestBase;
import kd.tsc.tsirm.common.enums.AppFileStatusEnum;

class EmpCVApplicationServiceTest extends StoreTestBase {

    @Test
    void cvIsDeliveredAndBecomesOneApplicationFile() {
        IEmpCVApplicationService service = IEmpCVApplicationService.getInstance();
        // Person 5 supplies the name that createCVFormPersonInfo copies. The call returns the new
        // tsirm_employeecv id, which is then loaded to check that name.
        save("hrpi_person", 5, "name", "Li Lei", "gender", 1L);
        long newCv = service.createCVFormPersonInfo(5L);
        assertEquals("Li Lei", load("tsirm_employeecv", newCv).getString("name"));
        // no person record: nothing is created and 0 is returned
        assertEquals(0L, service.createCVFormPersonInfo(999L));
        // Exactly one CV row exists, the one built from person 5, so the call for 999 stored
        // nothing.
        assertEquals(1, rows("tsirm_employeecv").size());

        save("tsirm_employeecv", 1, "employee", 7L, "type", "1", "name", "Han Mei");
        // Process 40 is the process that position 2 points to. Its values 71 and 81 reappear on
        // the application file as recrustg and recrustat.
        recruitmentProcess(40, 71, 81, 82);
        // The position supplies the create org 1, admin org 61, manager 62 and process 40 that the
        // application file later copies.
        save("tsirm_position", 2, "createorg", 1L, "adminorg", 61L, "manager", 62L, "recruproc", 40L);
        save("tsirm_advertall", 3, "position", 2L, "advertstatus", "S");

        // For CV 1, position 2 and advert 3, deliveryCV saves a tsirm_employeede copy of the CV.
        // It also saves a tsirm_empdelivery row that points to that copy, has status A and has
        // deliveryper tester, and it returns that row.
        DynamicObject delivery = service.deliveryCV(1L, 2L, 3L);

        assertEquals(1, rows("tsirm_employeede").size());
        DynamicObject delivCv = rows("tsirm_employeede").get(0);
        assertEquals(7L, delivCv.getLong("employee"));
        assertEquals("Han Mei", delivCv.getString("name"));
        assertEquals(1, rows("tsirm_empdelivery").size());
        DynamicObject stored = rows("tsirm_empdelivery").get(0);
        assertEquals(delivery.getLong("id"), stored.getLong("id"));
        assertEquals(1L, stored.getLong("cv"));
        assertEquals(2L, stored.getLong("position"));
        assertEquals(3L, stored.getLong("advert"));
        assertEquals(delivCv.getLong("id"), stored.getLong("delivcv.id"));
        assertEquals("A", stored.getString("status"));
        assertEquals("tester", stored.getString("deliveryper"));

        // The file is assembled from the delivery, its copied CV, the advert's position and that
        // position's process. It is saved with a non-empty number and the base USER as creator.
        DynamicObject appFile = service.saveCandidateCV(delivery);

        assertEquals(1, rows("tsirm_appfile").size());
        DynamicObject file = load("tsirm_appfile", appFile.getLong("id"));
        assertEquals(delivery.getLong("id"), file.getLong("delivery.id"));
        assertEquals(delivCv.getLong("id"), file.getLong("stdrsm.id"));
        assertEquals(7L, file.getLong("employee"));
        assertEquals(3L, file.getLong("advert.id"));
        assertEquals(2L, file.getLong("position.id"));
        assertEquals(1L, file.getLong("createorg.id"));
        assertEquals(61L, file.getLong("adminorg.id"));
        assertEquals(62L, file.getLong("manager.id"));
        assertEquals(71L, file.getLong("recrustg"));
        assertEquals(81L, file.getLong("recrustat"));
        assertEquals(AppFileStatusEnum.IN_PROCESS.getValue(), file.getString("filestatus"));
        assertFalse(file.getString("number").isEmpty());
        assertEquals(USER, file.getLong("creator"));
        // a second call for the same delivery returns the same file
        assertEquals(appFile.getLong("id"), service.saveCandidateCV(delivery).getLong("id"));
        assertEquals(1, rows("tsirm_appfile").size());

        // The lookups read back the stored rows: CVs by employee 7, deliveries by CV 1, deliveries
        // by CV and advert, and files by employee and advert. Advert 4 and employee 8 have no
        // rows, so those queries return empty arrays.
        assertEquals(1L, service.getEmpCVDyByEmpId(7L)[0].getLong("id"));
        assertEquals(1, service.getEmpCVDyByEmpId(7L).length);
        assertEquals(delivery.getLong("id"), service.getDeliveryRecordByEmpCvId(1L)[0].getLong("id"));
        assertEquals(1, service.getDeliveryRecordByCvIdAndAdvertId(1L, 3L).length);
        assertEquals(0, service.getDeliveryRecordByCvIdAndAdvertId(1L, 4L).length);
        DynamicObject[] files = service.getDeliveryAppfileByEmpIdAndAdvertId(7L, 3L);
        assertEquals(1, files.length);
        assertEquals(appFile.getLong("id"), files[0].getLong("id"));
        assertEquals(0, service.getDeliveryAppfileByEmpIdAndAdvertId(8L, 3L).length);
    }

    @Test
    void fileThatCannotBeAssembledIsNotCreated() {
        // the advert's position has no recruitment process: createAppfile fails, nothing is saved
        save("tsirm_employeecv", 1, "employee", 7L, "type", "1");
        save("tsirm_position", 2, "createorg", 1L);
        save("tsirm_advertall", 3, "position", 2L);
        IEmpCVApplicationService service = IEmpCVApplicationService.getInstance();

        // deliveryCV still succeeds here; only saveCandidateCV returns null, and no tsirm_appfile
        // row remains.
        assertNull(service.saveCandidateCV(service.deliveryCV(1L, 2L, 3L)));
        assertEquals(0, rows("tsirm_appfile").size());
    }
}
