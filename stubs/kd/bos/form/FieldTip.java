// Stand-in for the host platform: a hint shown next to a field.
package kd.bos.form;

import kd.bos.form.fieldtip.DeleteRule;

public class FieldTip {

    public enum FieldTipsLevel {
        Info,
        Warning
    }

    public enum FieldTipsTypes {
        backCard,
        others
    }

    private final FieldTipsLevel level;

    private final FieldTipsTypes type;

    private final String fieldKey;

    private final String content;

    private boolean success;

    private DeleteRule deleteRule;

    public FieldTip(FieldTipsLevel level, FieldTipsTypes type, String fieldKey, String content) {
        this.level = level;
        this.type = type;
        this.fieldKey = fieldKey;
        this.content = content;
    }

    public FieldTipsLevel getLevel() {
        return level;
    }

    public String getContent() {
        return content;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public DeleteRule getDeleteRule() {
        return deleteRule;
    }

    public void setDeleteRule(DeleteRule deleteRule) {
        this.deleteRule = deleteRule;
    }
}
