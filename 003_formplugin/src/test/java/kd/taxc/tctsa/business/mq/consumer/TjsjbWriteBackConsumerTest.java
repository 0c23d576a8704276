/*
 * Tests TjsjbWriteBackConsumer end to end: each test feeds it a message body read from
 * example/data/mq-<kind>.json and checks both the acknowledgement it gives and the rows it leaves
 * in the data store. Before each test the store is reloaded from migrate.json and
 * TsjsbWriteBackServiceImpl is registered as the TjsjbWriteBack dispatch target, so the consumer's
 * write-back lands in the same store the assertions read. Rows are picked by sbbid and rendered
 * with the dump helper of TjsjbUpgradeWriteBackPluginTest.
 */
package kd.taxc.tctsa.business.mq.consumer;

import static kd.taxc.tctsa.formplugin.eventcenter.TjsjbUpgradeWriteBackPluginTest.dump;
import static org.junit.Assert.assertEquals;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.mq.MessageAcker;
import kd.bos.servicehelper.DispatchServiceHelper;
import kd.bos.store.DataStore;
import kd.taxc.tctsa.formplugin.eventcenter.impl.TsjsbWriteBackServiceImpl;

public class TjsjbWriteBackConsumerTest {

    @Before
    public void load() {
        // Clearing first keeps rows written by an earlier test out of this one.
        DataStore.clear();
        DataStore.loadFile("../example/data/migrate.json");
        // The consumer reaches the write-back through this app and name; a message routed to a
        // name not registered here, as the taxrefund one is, ends in deny.
        DispatchServiceHelper.register("tctsa", "TjsjbWriteBack", new TsjsbWriteBackServiceImpl());
    }

    /** 消费 example/data/mq-<kind>.json，返回 ack、deny 或 discard */
    private static String consume(String kind) throws IOException {
        String body = new String(Files.readAllBytes(Paths.get("../example/data/mq-" + kind + ".json")), StandardCharsets.UTF_8);
        StringBuilder outcome = new StringBuilder();
        // The message id is fixed and the third argument is false; the acker only records which of
        // ack, deny or discard the consumer called, so an empty string means it called none.
        new TjsjbWriteBackConsumer().onMessage(body, "m1", false, new MessageAcker() {
            @Override
            public void ack(String messageId) {
                outcome.append("ack");
            }

            @Override
            public void deny(String messageId) {
                outcome.append("deny");
            }

            @Override
            public void discard(String messageId) {
                outcome.append("discard");
            }
        });
        return outcome.toString();
    }

    /**
     * Compares sbbid as a string with equals on the literal, so a row with a null sbbid never
     * matches.
     */
    private static List<DynamicObject> sbbid(String entity, String sbbid) {
        return DataStore.rows(entity).stream().filter(row -> sbbid.equals(row.getString("sbbid"))).collect(Collectors.toList());
    }

    @Test
    public void declareAuditWritesRowsAndUnauditRemovesThem() throws IOException {
        // The apply message must leave the 3501 rows exactly as they were; only the audit message
        // writes them.
        String old = dump(sbbid("tctb_tjsjb", "3501"), "id", "ynse");
        assertEquals("ack", consume("declare-apply"));
        assertEquals(old, dump(sbbid("tctb_tjsjb", "3501"), "id", "ynse"));
        assertEquals("ack", consume("declare-audit"));
        String written = dump(sbbid("tctb_tjsjb", "3501"), "taxtype", "type", "yssr", "ynse", "jmse", "fsl");
        // The fsl in the expected line is ynse / yssr, that is 39000 / 300000 = 0.13.
        assertEquals("1 zzsybnsr 300000 39000 800 0.13", written);
        // 重复的审核消息替换而不叠加
        assertEquals("ack", consume("declare-audit"));
        assertEquals(written, dump(sbbid("tctb_tjsjb", "3501"), "taxtype", "type", "yssr", "ynse", "jmse", "fsl"));
        assertEquals("ack", consume("declare-unaudit"));
        // Unaudit removes every 3501 row, so dump of the empty list gives the empty string.
        assertEquals("", dump(sbbid("tctb_tjsjb", "3501"), "id"));
    }

    @Test
    public void payWritesThePaidAmountAndDateOfTheMessage() throws IOException {
        assertEquals("ack", consume("pay"));
        // Payment fills sjsj and jkdate from the message, while ynse keeps the 39000 written
        // earlier.
        assertEquals("38200 2024-05-10 39000", dump(sbbid("tctb_tjsjb", "3501"), "sjsj", "jkdate", "ynse"));
    }

    @Test
    public void overseasAndProvisionMessagesWriteTheirRows() throws IOException {
        assertEquals("ack", consume("overseadraft"));
        // One sbbid gives two rows here, one per taxareagroup, which dump joins with "; ".
        assertEquals("6101 640 362.5; 6102 0 266.25", dump(sbbid("tctb_tjsjb", "8202"), "taxareagroup", "sjsj", "ynse"));
        assertEquals("ack", consume("overseapayfund"));
        // The pay-refund row carries a negative sjsj of -80.
        assertEquals("1000 -80 2024-05-06 1520", dump(sbbid("tctb_tjsjb", "8302"), "datatype", "sjsj", "jkdate", "ynse"));
        assertEquals("ack", consume("accrualdraft"));
        assertEquals("6001 null 3 1520", dump(sbbid("tctsa_provision_tjsjb", "8101"), "taxareagroup", "provisionmatter", "currency", "sjtotal"));
        // 重复的计提消息替换中国税制的计提行（存的是固定税区）
        assertEquals("ack", consume("sjjt"));
        // The second identical sjjt message must replace the first one's row; the single expected
        // row proves nothing was added.
        assertEquals("ack", consume("sjjt"));
        assertEquals("1708040530098667520 71 78000 增值税", dump(sbbid("tctsa_provision_tjsjb", "8001"), "taxareagroup", "provisionmatter", "sjtotal", "entryentity.sm"));
    }

    @Test
    public void failedWriteBacksAreDenied() throws IOException {
        // 数据源缺少组织字段；留抵退税消息交给未注册的 LdtsWriteBack 服务
        assertEquals("deny", consume("fail"));
        assertEquals("deny", consume("taxrefund"));
        // Neither denied message may leave a 3601 row behind.
        assertEquals("", dump(sbbid("tctb_tjsjb", "3601"), "id"));
    }
}
