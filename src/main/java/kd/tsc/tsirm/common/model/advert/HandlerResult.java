/*
 * Counts the adverts of one position by publishing status. Each setAdvStatus call counts one
 * advert: released adverts as successes, failed ones as errors and stopped ones as stops; any
 * other status is not counted. All counts start at 0.
 */
package kd.tsc.tsirm.common.model.advert;

import kd.tsc.tsirm.common.enums.advert.AdvertStatusEnum;

public class HandlerResult {

    /**
     * 已停止的广告状态
     */
    private static final String ADVERT_STATUS_STOPPED = "D";

    private int successCount;

    private int errorCount;

    private int stopCount;

    public void setAdvStatus(String advStatus) {
        if (AdvertStatusEnum.RELEASED.getCode().equals(advStatus)) {
            successCount++;
        } else if (AdvertStatusEnum.RELEASE_FAILED.getCode().equals(advStatus)) {
            errorCount++;
        } else if (ADVERT_STATUS_STOPPED.equals(advStatus)) {
            stopCount++;
        }
    }

    public int getSuccessCount() {
        return successCount;
    }

    public int getErrorCount() {
        return errorCount;
    }

    public int getStopCount() {
        return stopCount;
    }
}
