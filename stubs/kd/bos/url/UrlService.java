// Stand-in for the host platform: the address the host's web client is reached at.
package kd.bos.url;

public class UrlService {

    /** The stand-in host serves its web client here. */
    private static final String DOMAIN_CONTEXT_URL = "http://localhost:8080";

    private UrlService() {
    }

    public static String getDomainContextUrl() {
        return DOMAIN_CONTEXT_URL;
    }
}
