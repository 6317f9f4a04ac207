/*
 * Outcome of one interview check: whether it passed and, for a failed conflict or status check,
 * the localized message saying why. checkResult starts false, so a check that returns before
 * setting it counts as failed.
 */
package kd.tsc.tsirm.business.domain.intv.service.intvcheck;

public class IntvCheckResultEntity {
    private boolean checkResult = false;
    private String checkMessage;

    public boolean isCheckResult() {
        return checkResult;
    }

    public void setCheckResult(boolean checkResult) {
        this.checkResult = checkResult;
    }

    public String getCheckMessage() {
        return checkMessage;
    }

    public void setCheckMessage(String checkMessage) {
        this.checkMessage = checkMessage;
    }
}
