// Stand-in for the base tax module's TaxResult: the result of a base module helper call, with its data.
package kd.taxc.bdtaxr.common.dto;

public class TaxResult<T> {
    private boolean success;
    private T data;

    public static <T> TaxResult<T> success(T data) {
        TaxResult<T> result = new TaxResult<>();
        result.success = true;
        result.data = data;
        return result;
    }

    public boolean isSuccess() {
        return success;
    }

    public T getData() {
        return data;
    }
}
