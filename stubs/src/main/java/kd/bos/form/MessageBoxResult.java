// Stand-in for the host platform's message box results: Yes for the confirming button, Cancel for the other.
package kd.bos.form;

public enum MessageBoxResult {
    Yes,
    Cancel
}
