// Stand-in for the host platform: who is calling; the host (the example or a test) sets it.
package kd.bos.context;

public class RequestContext {

    private static final ThreadLocal<RequestContext> CURRENT = ThreadLocal.withInitial(RequestContext::new);

    private long currUserId;
    private String userName = "";
    private long orgId;
    private String accountId = "";
    private String globalSessionId = "";

    public static RequestContext get() {
        return CURRENT.get();
    }

    /** Makes ctx the current context of this thread (the host does this before a job runs). */
    public static void set(RequestContext ctx) {
        CURRENT.set(ctx);
    }

    public long getCurrUserId() {
        return currUserId;
    }

    public void setCurrUserId(long currUserId) {
        this.currUserId = currUserId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public long getOrgId() {
        return orgId;
    }

    public void setOrgId(long orgId) {
        this.orgId = orgId;
    }

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public String getGlobalSessionId() {
        return globalSessionId;
    }
}
