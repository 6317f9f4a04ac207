// Stand-in for the host platform: the state a bill page shows its bill in.
package kd.bos.bill;

public enum BillOperationStatus {
    ADDNEW,
    VIEW,
    SUBMIT,
    AUDIT
}
