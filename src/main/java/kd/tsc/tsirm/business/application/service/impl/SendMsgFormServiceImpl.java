/*
 * Embeds one message-sending subform per message channel into a parent view, and later triggers
 * sending from each of those subforms. setMsgChannelsPanel builds a column flex panel that holds
 * one child panel per channel. It opens form tsirm_msgsend inside each child panel through
 * setShowParameter and showEmbedPage, which store the child page id in the parent page cache under
 * the form id plus the container key. sendMsgNew rebuilds the same key and finds the child view
 * with getEmbedPageView. It then turns the image URLs in the email rich text into base64 data URIs
 * through inlineImagesToBase64 and fetchImageAsBase64, and invokes the child's sendmessage
 * operation. So setMsgChannelsPanel must have run with the same targetKey and channels before
 * sendMsgNew can find any subform.
 */
package kd.tsc.tsirm.business.application.service.impl;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kd.bos.base.BaseShowParameter;
import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.exception.ErrorCode;
import kd.bos.exception.KDBizException;
import kd.bos.fileservice.FileService;
import kd.bos.fileservice.FileServiceFactory;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.IPageCache;
import kd.bos.form.ShowType;
import kd.bos.form.control.RichTextEditor;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.metadata.form.container.FlexPanelAp;
import kd.bos.orm.util.CollectionUtils;
import kd.hr.hbp.common.control.HRFlexPanelAp;
import kd.tsc.tsirm.business.application.service.ISendMsgFormService;

/**
 * 发送消息表单服务
 */
public class SendMsgFormServiceImpl implements ISendMsgFormService {

    /** 日志 */
    private static final Log LOG = LogFactory.getLog(SendMsgFormServiceImpl.class);

    /**
     * 生成channel填充内的控件
     * @param parentview tabitem容器页面视图
     * @param msgchannels 发送消息渠道
     * @param map 自定义参数
     */
    @Override
    public void setMsgChannelsPanel(final IFormView parentview, final DynamicObjectCollection msgchannels, final Map<String, Object> map){
        // With no channels the method returns before updateControlMetadata, so the parent's layout
        // is left unchanged.
        if (CollectionUtils.isEmpty(msgchannels)) {
            return;
        }
        // 从map中获取参数
        String targetFlex = (String) map.get("targetKey");
        // 渠道创建 开头
        FlexPanelAp headPanelAp = new HRFlexPanelAp.Builder(targetFlex).setDirection("column").setAlignItems("stretch")
                .setJustifyContent("flex-start").setWrap(false).setGrow(0).setShrink(1).build();
        // 取模板
        DynamicObject msgTempDy = (DynamicObject) map.get("msgtemplate");
        // 没有模板传Id
        long sceneId = 0;
        // Zero is what the subform receives when no template is given, and zero for the scene too
        // when neither a template nor a scene is given. A template takes priority: its scene.id is
        // used and any scene entry in map is ignored.
        long templateId = 0;
        // 代表是有模版,则 sceneId在 模板中
        if (msgTempDy != null) {
            sceneId = msgTempDy.getLong("scene.id");
            templateId = msgTempDy.getLong("id");
        }
        // 没有模板,则传 sceneId
        else if (map.get("scene") != null) {
            // The scene entry is read through Number, so any boxed numeric type works; for example
            // Integer 5 becomes 5L.
            sceneId = ((Number) map.get("scene")).longValue();
        }

        // 中心位置 正文
        for (DynamicObject msgchannel : msgchannels) {
            // 取控件结构
            long msgchannelId = msgchannel.getLong("fbasedataid_id");
            // 确定页面标识
            long pkid = 0;

            // 获取 地址(标识)
            String tableItemKey = targetFlex + msgchannelId;
            // tableLayout里 拼接
            FlexPanelAp tableItemAp = ((HRFlexPanelAp.Builder) new HRFlexPanelAp.Builder(tableItemKey)
                    .setMarginBottom("10px")).setGrow(0).setShrink(1).build();
            // table主标识
            headPanelAp.getItems().add(tableItemAp);

            // 序列化渠道
            String msgchannelString = SerializationUtils.serializeToBase64(msgchannel.getDynamicObject("fbasedataid"));

            BaseShowParameter formShowParameter = new BaseShowParameter();

            // 通过自定义参数提供渠道
            formShowParameter.setCustomParams(map);
            // These four calls come after setCustomParams, so they replace same-named entries from
            // map. For example, a DynamicObject under msgtemplate becomes the template id as a
            // long, and scene becomes the resolved long.
            formShowParameter.setCustomParam("msgchannel", msgchannelString);
            formShowParameter.setCustomParam("scene", sceneId);
            formShowParameter.setCustomParam("msgtemplate", templateId);
            formShowParameter.setCustomParam("targetKey", targetFlex);

            // 通过子页面 渲染
            setShowParameter(parentview, formShowParameter, "tsirm_msgsend", tableItemKey, pkid, OperationStatus.EDIT,
                    msgchannelId);
            // Only one id is kept under this key, so after the loop it holds the page id of the
            // last channel's subform. The per-channel ids are stored by showEmbedPage under
            // tsirm_msgsend plus targetFlex plus the channel id; for example targetKey panel1 and
            // channel 42 give tsirm_msgsendpanel142.
            parentview.getPageCache().put("cache_msg_tpl_page_id", formShowParameter.getPageId());
        }
        // 位置渲染
        parentview.updateControlMetadata(headPanelAp.getKey(), headPanelAp.createControl());

    }

    /**
     * Sends from every embedded channel subform, using the rich text each one currently holds.
     * Both channels and receivers must be non-empty or nothing happens. A channel whose subform
     * cannot be found is skipped silently, while an image fetch that throws stops the loop, so the
     * channels before it have already sent.
     */
    @Override
    public void sendMsgNew(IFormView view, DynamicObjectCollection msgchannels, List<Map<String, String>> receiverList, String targetKey){

        if (CollectionUtils.isEmpty(msgchannels)) {
            return;
        }
        if (CollectionUtils.isEmpty(receiverList)) {
            return;
        }

        for (DynamicObject msgchannel : msgchannels) {
            DynamicObject channel = msgchannel.getDynamicObject("fbasedataid");
            long channelId = channel.getLong("id");
            // This key must match the one showEmbedPage stored: the form id, then the same
            // targetKey given to setMsgChannelsPanel, then the channel's id.
            IFormView msgView = getEmbedPageView("tsirm_msgsend" + targetKey + channelId, view);
            if (msgView == null) {
                continue;
            }

            // The control text is cast to String; a null text passes through inlineImagesToBase64
            // unchanged.
            Object emailRichText = ((RichTextEditor) msgView.getControl("emailrichtext")).getText();

            // 将 html 中 img src 的 URL 转为内联 base64 数据
            String emailRichTextStr = inlineImagesToBase64((String) emailRichText);

            OperateOption operateOption = OperateOption.create();
            operateOption.setVariableValue("emailRichText", emailRichTextStr);
            // 接收人列表 通过序列化,将map写进去
            operateOption.setVariableValue("receiver_list", SerializationUtils.serializeToBase64(receiverList));
            msgView.invokeOperation("sendmessage", operateOption);
        }
    }

    /**
     * 抓取 HTML 中所有 <img src="URL"> 对应的图片内容，
     * 转换为 base64 内联数据 <img src="data:image/png;base64,...">。
     *
     * @param html 原始 HTML 字符串
     * @return 替换后的 HTML 字符串
     */
    private String inlineImagesToBase64(String html) {
        // Null or empty input is returned as is, without logging.
        if (html == null || html.isEmpty()) {
            return html;
        }
        LOG.info("inlineImagesToBase64 input html length=" + html.length()
                + ", preview=" + html.substring(0, Math.min(200, html.length())));
        // Group 1 is the tag up to and including the opening quote of src, group 2 is the URL up
        // to the next quote, and group 3 is the closing quote plus the rest of the tag. For an img
        // tag with alt first and then src='x.png', group 1 ends at src=' and group 2 is x.png.
        // Matching ignores case.
        Pattern pattern = Pattern.compile("(<img[^>]+src=[\"'])([^\"']+)([\"'][^>]*>)", Pattern.CASE_INSENSITIVE);
        Matcher matcher = pattern.matcher(html);
        StringBuffer sb = new StringBuffer();
        int matchCount = 0;
        while (matcher.find()) {
            matchCount++;
            String prefix = matcher.group(1);
            String srcUrl = matcher.group(2);
            String suffix = matcher.group(3);
            LOG.info("inlineImagesToBase64 found img src[" + matchCount + "]=" + srcUrl);
            // 跳过已是内联 data URI 的图片
            if (srcUrl.startsWith("data:")) {
                // Every branch rebuilds the match through quoteReplacement, so a dollar sign or
                // backslash in a URL is copied literally instead of being read as a group
                // reference.
                matcher.appendReplacement(sb, Matcher.quoteReplacement(prefix + srcUrl + suffix));
                continue;
            }
            // HTML 中 & 可能被转义为 &amp;，需还原
            String requestUrl = srcUrl.contains("&amp;") ? srcUrl.replace("&amp;", "&") : srcUrl;
            LOG.info("inlineImagesToBase64 requestUrl=" + requestUrl);
            // A null result comes only from a fileKey with a parent-directory segment or from a
            // null stream. Any other failure is thrown as KDBizException and ends the whole
            // conversion.
            String base64Src = fetchImageAsBase64(requestUrl);
            if (base64Src != null) {
                LOG.info("inlineImagesToBase64 replaced img[" + matchCount + "] with base64, length=" + base64Src.length());
                matcher.appendReplacement(sb, Matcher.quoteReplacement(prefix + base64Src + suffix));
            } else {
                // 抓取失败则保留原始 URL
                LOG.warn("inlineImagesToBase64 failed to fetch img[" + matchCount + "], keep original src");
                matcher.appendReplacement(sb, Matcher.quoteReplacement(prefix + srcUrl + suffix));
            }
        }
        LOG.info("inlineImagesToBase64 total matched img count=" + matchCount);
        // appendTail copies the text after the last img tag; without it the HTML would be cut off
        // at that point.
        matcher.appendTail(sb);
        return sb.toString();
    }

    /**
     * 从 URL 中提取图片 fileKey，直接通过 FileService 读取文件字节并编码为 base64。
     *
     * 典型 URL 路径示例：
     * /p/xxx/attachment/downloadImage/ffs-PROD/at/xxx.jpg
     * 或: /attachment/downloadImage/ffs-PROD/at/xxx.jpg
     *
     * 提取逻辑：从 "/attachment/downloadImage/" 取其后的部分，拼接 "/" + 该部分
     * 作为 fileKey，例如 fileKey = "/ffs-PROD/at/xxx.jpg"
     *
     * @param srcUrl 原始图片 URL（可能带 query 参数）
     * @return base64 data URI，文件流为空返回 null
     */
    private String fetchImageAsBase64(String srcUrl) {
        try {
            // new URL needs an absolute URL with a known protocol, so a relative src such as
            // /attachment/... throws and becomes a KDBizException below. getPath drops the host
            // and the query string.
            URL parsedUrl = new URL(srcUrl);
            String path = parsedUrl.getPath();

            // 提取 fileKey: 取 "/attachment/downloadImage/" 之后的部分
            //   例: /p/xxx/attachment/downloadImage/ffs-PROD/at/xxx.jpg
            //   -> /ffs-PROD/at/xxx.jpg
            final String marker = "/attachment/downloadImage/";
            int markerIdx = path.indexOf(marker);
            String fileKey;
            if (markerIdx >= 0) {
                fileKey = path.substring(markerIdx + marker.length());
            } else {
                // Without the marker the whole path becomes the key; for example //files/a.png
                // normalizes to /files/a.png.
                fileKey = path;
            }
            // 确保以单个 / 开头
            while (fileKey.startsWith("/")) {
                fileKey = fileKey.substring(1);
            }
            fileKey = "/" + fileKey;

            LOG.info("fetchImageAsBase64 fileKey=" + fileKey);

            // A .. segment, including one written with %2e, makes the image count as unfetchable,
            // so its URL stays in the HTML.
            if (hasParentSegment(fileKey)) {
                LOG.warn("fetchImageAsBase64 fileKey contains parent directory segment, fileKey=" + fileKey);
                return null;
            }

            FileService fileService = FileServiceFactory.getImageFileService();
            // try-with-resources closes the stream on every exit, including the null check and
            // exceptions.
            try (InputStream inputStream = fileService.getInputStream(fileKey)) {
                if (inputStream == null) {
                    LOG.warn("fetchImageAsBase64 getInputStream returned null, fileKey=" + fileKey);
                    return null;
                }
                // 读取全部字节
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int bytesRead;
                // The whole file is buffered in memory, 4096 bytes per read, before it is encoded.
                while ((bytesRead = inputStream.read(buffer)) != -1) {
                    baos.write(buffer, 0, bytesRead);
                }
                // 根据文件后缀确定 MIME 类型
                String lower = fileKey.toLowerCase();
                String mimeType;
                if (lower.endsWith(".jpg") || lower.endsWith(".jpeg")) {
                    mimeType = "image/jpeg";
                } else if (lower.endsWith(".gif")) {
                    mimeType = "image/gif";
                } else if (lower.endsWith(".webp")) {
                    mimeType = "image/webp";
                } else {
                    // Any other or missing extension, such as .bmp, is labeled image/png. The
                    // check looks at the key, which never carries a query string.
                    mimeType = "image/png";
                }
                String base64 = Base64.getEncoder().encodeToString(baos.toByteArray());
                LOG.info("fetchImageAsBase64 success, fileKey=" + fileKey + ", size=" + baos.size());
                return "data:" + mimeType + ";base64," + base64;
            }
        } catch (Exception e) {
            LOG.error("fetchImageAsBase64 exception, url=" + srcUrl, e);
            // Every exception, including a malformed or relative URL and I/O errors, is rethrown
            // with the URL in the message, so callers see a failure rather than a null.
            throw new KDBizException(e, new ErrorCode("fetchImageAsBase64",
                    ResManager.loadKDString("Failed to fetch image as base64: url={0}", "SendMsgFormServiceImpl_0", "tsc-tsirm-business",
                            new Object[] {srcUrl})));
        }
    }

    private static boolean hasParentSegment(String fileKey) {
        // Splits on both slash and backslash. For example /a/%2E%2e/b yields the segment %2E%2e,
        // which lowercases to %2e%2e and becomes .., so the method returns true.
        for (String segment : fileKey.split("[/\\\\]")) {
            if ("..".equals(segment.toLowerCase().replace("%2e", "."))) {
                return true;
            }
        }
        return false;
    }

    private IFormView getEmbedPageView(String pageNumber, IFormView parentView) {

        // showEmbedPage stored the child page ids in this cache. A missing entry is only logged,
        // and the lookup continues with a null id.
        IPageCache pageCache = parentView.getService(IPageCache.class);
        String cardPageId = pageCache.get(pageNumber);
        if (cardPageId == null) {
            LOG.info(new StringBuilder().append("parentView.getPageId():").append(parentView.getPageId())
                    .append(", cardPageId==null, pageNumber:").append(pageNumber).toString());
        }
        IFormView childView = parentView.getView(cardPageId);
        // getView is tried up to six more times with the same id; if every try gives null,
        // sendMsgNew skips this channel.
        for (int i = 0; i < 6 && childView == null; i++) {
            childView = parentView.getView(cardPageId);
        }
        if (childView == null) {
            return null;
        }
        IDataModel model = childView.getModel();
        boolean flag = true;
        for (int nums = 6; flag && nums > 0; flag = false) {
            nums--;
            // The child's data entity is read before the view is handed back.
            model.getDataEntity();
        }
        if (flag) {
            return null;
        }

        return childView;
    }

    private void setShowParameter(final IFormView parentview, BaseShowParameter showParameter, String pagenumber,
            String targetKey, long pkid, OperationStatus operationStatus, long msgchannelId) {

        // A pkid of 0 means no primary key. setMsgChannelsPanel always passes 0, so the value only
        // reaches the id custom param that showEmbedPage sets.
        if (pkid != 0) {
            showParameter.setPkId(pkid);
        }
        // The subform inherits the parent form's permission flag.
        showParameter.setHasRight(parentview.getFormShowParameter().isHasRight());
        showEmbedPage(parentview, showParameter, pagenumber, targetKey, pkid, operationStatus, msgchannelId);
    }

    private void showEmbedPage(final IFormView parentview, FormShowParameter showParameter, String pagenumber,
            String targetKey, long pkid, OperationStatus operationStatus, long msgchannelId) {
        // InContainer combined with targetKey renders the form inside the parent control whose key
        // is the container key.
        showParameter.getOpenStyle().setShowType(ShowType.InContainer);

        showParameter.getOpenStyle().setTargetKey(targetKey);

        showParameter.setCustomParam("id", pkid);
        showParameter.setFormId(pagenumber);
        showParameter.setStatus(operationStatus);

        showParameter.setSendToClient(true);

        IPageCache pageCache = parentview.getService(IPageCache.class);
        // This key, the form id plus the container key, is exactly what sendMsgNew rebuilds to
        // find the subform; changing the format on either side breaks the lookup.
        pageCache.put(new StringBuilder().append(pagenumber).append(targetKey).toString(), showParameter.getPageId());

        LOG.info(new StringBuilder().append("this.getView().getPageId():").append(parentview.getPageId())
                .append(", formShowParameter.getPageId():").append(showParameter.getPageId()).append(", pageNumber:")
                .append(pagenumber).toString());

        // showForm comes last, so every parameter and the cache entry are in place when the form
        // opens.
        parentview.showForm(showParameter);
    }

}
