// Stand-in for the host platform: the business type of a to-do.
package kd.bos.workflow.engine.task;

public class BizType {

    private String number;

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }
}
