/*
 * Building blocks of the interview mails. getCommonHtml gives a fresh HTML skeleton of one mail:
 * a header block (id "header") for the greeting and the reply link, a line naming the business
 * type (id "business_type") and the body (id "main_content"); the callers fill these in place.
 * getFormDetailUrl and getListUrl build the links placed in the mails: the host's address with the
 * form or list key, the page type and the given parameters as a query string. Parameter names are
 * sorted and values URL-encoded, so the same input always gives the same link.
 */
package kd.tsc.tsirm.common.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;
import java.util.TreeMap;

import kd.bos.url.UrlService;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

/**
 * 面试邮件工具类
 */
public class IntvMailUtils {

    /**
     * 邮件公共骨架
     */
    private static final String COMMON_HTML = "<!DOCTYPE html>"
            + "<html><head><meta charset=\"UTF-8\">"
            + "<style>"
            + ".emphasis_black{color:#212121;font-weight:bold;}"
            + ".replay_a{margin-left:8px;color:#276ff5;}"
            + "</style></head>"
            + "<body>"
            + "<div id=\"header\"></div>"
            + "<div id=\"business_type\"></div>"
            + "<div id=\"main_content\"></div>"
            + "</body></html>";

    private IntvMailUtils() {
    }

    /**
     * 获取邮件公共骨架，每次返回新的文档
     * @return 含 header、business_type、main_content 元素的文档
     */
    public static Document getCommonHtml() {
        return Jsoup.parse(COMMON_HTML);
    }

    /**
     * 获取表单详情页面地址
     * @param formId 表单标识
     * @param params 页面参数
     * @return 页面地址
     */
    public static String getFormDetailUrl(String formId, Map<String, String> params) {
        return pageUrl(formId, "form") + toQuery(params);
    }

    /**
     * 获取列表页面地址
     * @param pageKey 列表标识
     * @param params 页面参数
     * @return 页面地址
     */
    public static String getListUrl(String pageKey, Map<String, String> params) {
        return pageUrl(pageKey, "list") + toQuery(params);
    }

    private static String pageUrl(String formId, String type) {
        return UrlService.getDomainContextUrl() + "/?formId=" + encode(formId) + "&type=" + type;
    }

    private static String toQuery(Map<String, String> params) {
        StringBuilder query = new StringBuilder();
        for (Map.Entry<String, String> param : new TreeMap<>(params).entrySet()) {
            query.append('&').append(encode(param.getKey())).append('=').append(encode(param.getValue()));
        }
        return query.toString();
    }

    private static String encode(String value) {
        if (value == null) {
            return "";
        }
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
