// Stand-in for the base tax module's ExchangeRateDataServiceHelper: exchange rates read from the store.
// Store entity bd_exrate (one row per rate table, currency pair and effective date): exratetable (rate table id),
// sourcecurrency (currency id), targetcurrency (currency id), rate (decimal: amount in source currency * rate =
// amount in target currency), effectdate (date).
package kd.taxc.bdtaxr.common.helper.bd.exchangerate;

import java.math.BigDecimal;
import java.util.Date;

import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.taxc.bdtaxr.common.dto.TaxResult;

public class ExchangeRateDataServiceHelper {
    /**
     * The rate of the table from the source to the target currency in effect on the date (the latest effective
     * date not after it); 1 for the same currency; null data when the table has no such rate.
     */
    public static TaxResult<BigDecimal> getExchangeRate(Long exRateTableId, Long sourceCurrency, Long targetCurrency, Date date) {
        if (sourceCurrency != null && sourceCurrency.equals(targetCurrency)) {
            return TaxResult.success(BigDecimal.ONE);
        }
        QFilter filter = new QFilter("exratetable", "=", exRateTableId).and("sourcecurrency", "=", sourceCurrency)
                .and("targetcurrency", "=", targetCurrency).and("effectdate", "<=", date);
        DynamicObjectCollection rows = QueryServiceHelper.query("bd_exrate", "rate,effectdate", filter.toArray(), "effectdate desc");
        return TaxResult.success(rows.isEmpty() ? null : rows.get(0).getBigDecimal("rate"));
    }
}
