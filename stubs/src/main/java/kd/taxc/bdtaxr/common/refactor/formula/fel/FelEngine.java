// Stand-in for the base tax module's FelEngine: evaluates a formula expression.
package kd.taxc.bdtaxr.common.refactor.formula.fel;

public interface FelEngine {
    Object eval(String expression);
}
