// Stand-in for the base tax module's FelEngineImpl: hands the expression to commons-jexl3.
package kd.taxc.bdtaxr.common.refactor.formula.fel;

import org.apache.commons.jexl3.JexlBuilder;
import org.apache.commons.jexl3.JexlEngine;
import org.apache.commons.jexl3.MapContext;

public class FelEngineImpl implements FelEngine {
    private static final JexlEngine JEXL = new JexlBuilder().create();

    @Override
    public Object eval(String expression) {
        return JEXL.createExpression(expression).evaluate(new MapContext());
    }
}
