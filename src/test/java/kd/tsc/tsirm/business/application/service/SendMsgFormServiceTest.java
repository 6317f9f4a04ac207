/*
 * Checks the message form service on a BaseView host. setMsgChannelsPanel embeds one tsirm_msgsend
 * subform per channel row into the target flex panel. It records each subform's page id in the
 * host page cache and passes the scene parameter on. The test then attaches views built from those
 * same show parameters, each with a rich-text editor. When sendMsgNew runs, each subform receives
 * the sendmessage operation. The options carry the rewritten mail body and the serialized receiver
 * list.
 */
package kd.tsc.tsirm.business.application.service;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.fileservice.FileServiceFactory;
import kd.bos.form.FormShowParameter;
import kd.bos.form.ShowType;
import kd.bos.form.control.RichTextEditor;
import kd.bos.mvc.base.BaseView;
import kd.tsc.tsirm.StoreTestBase;

class SendMsgFormServiceTest extends StoreTestBase {

    /**
     * The body holds two images. The first points to a file the test uploads, and its query string
     * contains an escaped ampersand. The second points to a path that is never stored.
     */
    private static final String IMAGES = "<p>Hi</p><img alt=\"a\" src=\"http://h/p/1/attachment/downloadImage/ffs/at/a.png?x=1&amp;y=2\">"
            + "<img src='http://h/attachment/downloadImage/ffs/at/missing.gif'>";

    @Test
    void embedsOneSubformPerChannelAndSendsFromEach() {
        BaseView parent = new BaseView("tsirm_messagepush", new DynamicObject("tsirm_messagepush"));
        DynamicObjectCollection channels = new DynamicObjectCollection();
        for (long id : new long[] {1, 2}) {
            DynamicObject row = new DynamicObject("tsirm_msgchannels");
            row.set("fbasedataid", save("tsrbd_msgchannel", id, "name", "channel " + id));
            channels.add(row);
        }
        Map<String, Object> params = new HashMap<>();
        params.put("targetKey", "msgflex");
        // scene is put in as the Integer 5 and is expected back in each subform's custom params as
        // the Long 5.
        params.put("scene", 5);
        ISendMsgFormService service = ISendMsgFormService.getInstance();

        service.setMsgChannelsPanel(parent, channels, params);

        List<FormShowParameter> shown = parent.getShownForms();
        assertEquals(2, shown.size());
        for (int i = 0; i < 2; i++) {
            FormShowParameter subform = shown.get(i);
            assertEquals("tsirm_msgsend", subform.getFormId());
            assertEquals(ShowType.InContainer, subform.getOpenStyle().getShowType());
            // Target keys are the panel key plus a 1-based index in channel order: msgflex1, then
            // msgflex2.
            assertEquals("msgflex" + (i + 1), subform.getOpenStyle().getTargetKey());
            assertEquals(5L, subform.getCustomParam("scene"));
            // The cache key is the subform id followed by the target key, for example
            // tsirm_msgsendmsgflex1.
            assertEquals(subform.getPageId(), parent.getPageCache().get("tsirm_msgsendmsgflex" + (i + 1)));
        }
        assertEquals(2, ((List<?>) parent.getControlMetadata("msgflex").get("items")).size());

        // The host opens the embedded pages; the user writes the mail with one stored image.
        FileServiceFactory.getImageFileService().upload("/ffs/at/a.png", new byte[] {1, 2, 3});
        List<BaseView> subforms = new ArrayList<>();
        for (FormShowParameter subform : shown) {
            BaseView view = new BaseView(subform, new DynamicObject("tsirm_msgsend"));
            RichTextEditor editor = new RichTextEditor("emailrichtext");
            editor.setText(IMAGES);
            view.addControl(editor);
            parent.addView(view);
            subforms.add(view);
        }
        List<Map<String, String>> receivers = Collections.singletonList(Collections.singletonMap("appfile", "100"));

        service.sendMsgNew(parent, channels, receivers, "msgflex");

        for (BaseView view : subforms) {
            assertEquals(Collections.singletonList("sendmessage"), view.getInvokedOperations());
            OperateOption option = view.getInvokedOptions().get(0);
            // The stored PNG becomes a data URI holding its three uploaded bytes in base64. Its
            // alt attribute is kept and the query string is gone. missing.gif, which is absent
            // from the file service, keeps its original link.
            assertEquals("<p>Hi</p><img alt=\"a\" src=\"data:image/png;base64,AQID\">"
                    + "<img src='http://h/attachment/downloadImage/ffs/at/missing.gif'>", option.getVariableValue("emailRichText"));
            // Receivers travel as a base64-serialized option variable and deserialize back to the
            // same list.
            assertEquals(receivers, SerializationUtils.deSerializeFromBase64(option.getVariableValue("receiver_list")));
        }
    }
}
