/*
 * Receives tax write-back messages from the queue as JSON strings. It picks a message shape by
 * searching the raw text for a marker name, deserializes the body, and forwards converted beans to
 * a tctsa business service through DispatchServiceHelper. Tax-refund messages go as one bean to
 * the LDTS service. Overseas draft, accrual draft, SJJT provision and overseas pay-refund messages
 * become TjsjhwsWriteBackBean or TjsjjtzjbWriteBackBean lists sent as JSON. Any other body is read
 * as a DeclareMQMessage and mapped to TsjsbWriteBackBean. The message is acked only after the
 * chosen dispatch returns; a failure is discarded if it is an IOException and denied otherwise.
 */
package kd.taxc.tctsa.business.mq.consumer;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.mq.MessageAcker;
import kd.bos.mq.MessageConsumer;
import kd.bos.servicehelper.DispatchServiceHelper;
import kd.taxc.tctsa.common.entity.DeclareMQEvent;
import kd.taxc.tctsa.common.entity.DeclareMQMessage;
import kd.taxc.tctsa.common.entity.DeclareMQMessageData;
import kd.taxc.bdtaxr.common.mq.ProvistonTaxesMessage;
import kd.taxc.bdtaxr.common.mq.ProvistonTaxesMessageInfo;
import kd.taxc.bdtaxr.common.mq.oversea.MessageSceneType;
import kd.taxc.bdtaxr.common.mq.oversea.OverSeaDraftMQMessage;
import kd.taxc.bdtaxr.common.mq.oversea.OverSeaDraftMQMessageData;
import kd.taxc.bdtaxr.common.mq.oversea.OverSeaPayRefundMQMessage;
import kd.taxc.bdtaxr.common.mq.oversea.OverSeaPayRefundMQMessageData;
import kd.taxc.tctsa.business.enums.TaxRefundMQEvent;
import kd.taxc.tctsa.common.entity.DeclareMQType;
import kd.taxc.tctsa.common.entity.LdtsWriteBackBean;
import kd.taxc.tctsa.common.entity.TjsjhwsWriteBackBean;
import kd.taxc.tctsa.common.entity.TjsjjtzjbWriteBackBean;
import kd.taxc.tctsa.common.entity.TsjsbWriteBackBean;
import kd.taxc.tctsa.common.json.JsonUtil;
import kd.taxc.tctsa.common.util.DateUtils;
import kd.taxc.tctsa.common.util.EmptyCheckUtils;
import kd.taxc.tctsa.common.util.StringUtil;

/**
 * Queue consumer with only static constants, so each onMessage call works solely from its own
 * body.
 */
public class TjsjbWriteBackConsumer implements MessageConsumer {
    private static final Log logger = LogFactory.getLog(TjsjbWriteBackConsumer.class);

    /**
     * Events on a DECLARE topic that trigger a write-back; other declare events are acked with
     * nothing sent, and PAY topic messages do not consult this list.
     */
    private static final DeclareMQEvent[] NEED_WRITEBACK_EVENTS = new DeclareMQEvent[]{DeclareMQEvent.AUDIT,
            DeclareMQEvent.UNAUDIT, DeclareMQEvent.IMPORT};
    /**
     * Compared by enum name against the bean's event string; a refund message with any other event
     * is acked unhandled.
     */
    private static final TaxRefundMQEvent[] LDTS_WRITEBACK_EVENTS = new TaxRefundMQEvent[]{TaxRefundMQEvent.DELETE,
            TaxRefundMQEvent.NEW, TaxRefundMQEvent.UPDATE};
    /**
     * Serves both as a substring marker in the raw body and as the exact topic expected for
     * provision-tax messages.
     */
    private static final String SJJT = "SJJT";


    @Override
    public void onMessage(Object body, String messageId, boolean redelivered, MessageAcker acker) {
        // Every branch falls through to the single ack, so a message is acknowledged only if
        // parsing and the dispatch call both finish without throwing.
        try {
            // A non-String body throws ClassCastException here, which the catch turns into a deny.
            String str = (String) body;
            logger.info("MQ message:" + str);
            // Branches are tried in order on plain substring matches against the whole JSON text,
            // so a body containing the TAX_REFUND name anywhere, even inside a data field, is
            // parsed as LdtsWriteBackBean; reordering the branches changes which parser wins. Each
            // branch then rechecks the deserialized topic exactly, and a mismatch is acked with
            // nothing sent.
            if(str.contains(DeclareMQType.TAX_REFUND.name())) {
                LdtsWriteBackBean ldtsWriteBackBean = SerializationUtils.fromJsonString(str, LdtsWriteBackBean.class);
                String event = ldtsWriteBackBean.getEvent();
                String topic = ldtsWriteBackBean.getTopic();
                // Topic and event must both match; for example, topic TAX_REFUND with event NEW
                // dispatches, while topic TAX_REFUND with any event outside DELETE, NEW and UPDATE
                // is only acked.
                if (StringUtil.equals(topic, DeclareMQType.TAX_REFUND.name())
                        && Arrays.stream(LDTS_WRITEBACK_EVENTS).anyMatch(v -> StringUtil.equals(v.name(), event))) {
                    executeLdts(ldtsWriteBackBean);
                }
            }else if (str.contains(MessageSceneType.OVERSEADRAFT.name()) || str.contains(MessageSceneType.ACCRUALDRAFT.name())){
                // One message class covers both draft scenes; the topic decides whether items
                // become TjsjhwsWriteBackBean (OVERSEADRAFT) or TjsjjtzjbWriteBackBean
                // (ACCRUALDRAFT).
                OverSeaDraftMQMessage mqMessage = SerializationUtils.fromJsonString(str, OverSeaDraftMQMessage.class);
                String topic = mqMessage.getTopic();
                if (StringUtil.equals(topic, MessageSceneType.OVERSEADRAFT.name())) {
                    // An empty or absent data list skips the dispatch, but the message is still
                    // acked.
                    if (EmptyCheckUtils.isNotEmpty(mqMessage.getOverSeaDraftMQMessageData())) {
                        // All items are serialized into one JSON string, so there is one dispatch
                        // call per message rather than one per item.
                        List<TjsjhwsWriteBackBean> collect = mqMessage.getOverSeaDraftMQMessageData().stream().map(this::buildTjsjhwsWriteBackBean).collect(Collectors.toList());
                        executeTjsjhws(JsonUtil.toJson(collect));
                    }
                }else if (StringUtil.equals(topic, MessageSceneType.ACCRUALDRAFT.name())) {
                    if (EmptyCheckUtils.isNotEmpty(mqMessage.getOverSeaDraftMQMessageData())) {
                        List<TjsjjtzjbWriteBackBean> collect = mqMessage.getOverSeaDraftMQMessageData().stream().map(this::buildTjsjjtzjbWriteBackBean).collect(Collectors.toList());
                        executeTjsjjtzjb(JsonUtil.toJson(collect));
                    }
                }
            }else if (str.contains(SJJT)){
                // Provision messages share the Tjsjjtzjb conversion with accrual drafts through
                // the Object-typed builder.
                ProvistonTaxesMessage mqMessage = SerializationUtils.fromJsonString(str, ProvistonTaxesMessage.class);
                String topic = mqMessage.getTopic();
                if (StringUtil.equals(topic, SJJT)) {
                    if (EmptyCheckUtils.isNotEmpty(mqMessage.getMessageInfos())) {
                        List<TjsjjtzjbWriteBackBean> collect = mqMessage.getMessageInfos().stream().map(this::buildTjsjjtzjbWriteBackBean).collect(Collectors.toList());
                        executeTjsjjtzjb(JsonUtil.toJson(collect));
                    }
                }
            }else if(str.contains(MessageSceneType.OVERSEAPAYFUND.name())){
                // Pay-refund items reuse the Tjsjhws builder, which leaves the type slot null for
                // this source.
                OverSeaPayRefundMQMessage mqMessage = SerializationUtils.fromJsonString(str, OverSeaPayRefundMQMessage.class);
                String topic = mqMessage.getTopic();
                if (StringUtil.equals(topic, MessageSceneType.OVERSEAPAYFUND.name())) {
                    if (EmptyCheckUtils.isNotEmpty(mqMessage.getOverSeaPayRefundMQMessageData())) {
                        List<TjsjhwsWriteBackBean> collect = mqMessage.getOverSeaPayRefundMQMessageData().stream().map(this::buildTjsjhwsWriteBackBean).collect(Collectors.toList());
                        executeTjsjhws(JsonUtil.toJson(collect));
                    }
                }
            }

            else {
                // Fallback for any body that matches none of the markers; a body that cannot be
                // read as DeclareMQMessage fails here and reaches the catch.
                DeclareMQMessage declareMQMessage = SerializationUtils.fromJsonString(str, DeclareMQMessage.class);
                String event = declareMQMessage.getEvent();
                String topic = declareMQMessage.getTopic();
                // Dispatch needs non-empty data and either a DECLARE topic with an event from
                // NEED_WRITEBACK_EVENTS or a PAY topic with any event. For example, DECLARE with
                // UNAUDIT dispatches, DECLARE with any other event does not, and PAY dispatches
                // whatever its event.
                if (((
                        StringUtil.equals(topic, DeclareMQType.DECLARE.name())
                                && Arrays.stream(NEED_WRITEBACK_EVENTS).anyMatch(v -> StringUtil.equals(v.name(), event))
                )
                        || StringUtil.equals(topic, DeclareMQType.PAY.name()))
                        && EmptyCheckUtils.isNotEmpty(declareMQMessage.getData())) {
                    // The builder is chosen once per message: PAY reads startDate and endDate,
                    // while DECLARE reads skssqq and skssqz.
                    List<TsjsbWriteBackBean> collect = declareMQMessage.getData().stream()
                            .map(StringUtil.equals(topic, DeclareMQType.PAY.name()) ? this::buildPayTsjsbWriteBackBean : this::buildTsjsbWriteBackBean)
                            .collect(Collectors.toList());
                    execute(JsonUtil.toJson(collect));
                }
            }

            acker.ack(messageId);
        } catch (Throwable e) {
            logger.error("TjsjbWriteBackConsumer.onMessage error, messageId:" + messageId, e);
            // Only IOException and its subclasses are discarded; any other failure, such as a
            // ClassCastException or NumberFormatException, is denied.
            boolean discard = e instanceof IOException;
            if (discard) {
                acker.discard(messageId);
            } else {
                acker.deny(messageId);
            }
        }

    }

    /**
     * Takes Object because it serves both the ACCRUALDRAFT list and the SJJT list.
     * OverSeaDraftMQMessageData and ProvistonTaxesMessageInfo each map to the same 18-argument
     * constructor, in the same slot order.
     */
    private TjsjjtzjbWriteBackBean buildTjsjjtzjbWriteBackBean(Object v) {
        if(v instanceof OverSeaDraftMQMessageData){
            // The single org fills both organisation slots. A draft has no provision item, so
            // that slot stays null as in the migration, and so do amount and account settle type.
            return new TjsjjtzjbWriteBackBean(
                    ((OverSeaDraftMQMessageData) v).getBillNo(),
                    ((OverSeaDraftMQMessageData) v).getOrg(),
                    ((OverSeaDraftMQMessageData) v).getOrg(),
                    ((OverSeaDraftMQMessageData) v).getTaxationsys(),
                    ((OverSeaDraftMQMessageData) v).getTaxType(),
                    ((OverSeaDraftMQMessageData) v).getTaxareagroup(),
                    null,
                    ((OverSeaDraftMQMessageData) v).getSkssqq(),
                    ((OverSeaDraftMQMessageData) v).getSkssqz(),
                    ((OverSeaDraftMQMessageData) v).getCurrency(),
                    null,
                    null,
                    "2",
                    null,
                    ((OverSeaDraftMQMessageData) v).getId(),
                    ((OverSeaDraftMQMessageData) v).getBillStatus(),
                    ((OverSeaDraftMQMessageData) v).getDataType(),
                    ((OverSeaDraftMQMessageData) v).getEntityName()
                    );
        }else if(v instanceof ProvistonTaxesMessageInfo) {
            // Provision items supply separate tax and accounting orgs, the provision item, total
            // and settle type. The entity name is fixed to itp_proviston_taxes rather than read
            // from the message, and the source draft type fills the data-type slot.
            return new TjsjjtzjbWriteBackBean(
                    ((ProvistonTaxesMessageInfo) v).getBillno(),
                    ((ProvistonTaxesMessageInfo) v).getTaxorg(),
                    ((ProvistonTaxesMessageInfo) v).getAccountorg(),
                    ((ProvistonTaxesMessageInfo) v).getTaxsystem(),
                    ((ProvistonTaxesMessageInfo) v).getTaxtype(),
                    ((ProvistonTaxesMessageInfo) v).getTaxarea(),
                    ((ProvistonTaxesMessageInfo) v).getProvistonitem(),
                    ((ProvistonTaxesMessageInfo) v).getStartdate(),
                    ((ProvistonTaxesMessageInfo) v).getEnddate(),
                    ((ProvistonTaxesMessageInfo) v).getCoins(),
                    ((ProvistonTaxesMessageInfo) v).getTotal(),
                    ((ProvistonTaxesMessageInfo) v).getAccountsettype(),
                    "3",
                    null,
                    ((ProvistonTaxesMessageInfo) v).getId(),
                    ((ProvistonTaxesMessageInfo) v).getBillstatus(),
                    ((ProvistonTaxesMessageInfo) v).getSourcedrafttype(),
                    "itp_proviston_taxes");
        }
        // Reached for any other element type, so the collected list holds a null entry in its
        // place.
        return null;
    }

    /**
     * Same dispatch-by-type pattern for the 12-argument TjsjhwsWriteBackBean; both sources pass
     * the literal "4" in the eighth slot.
     */
    private TjsjhwsWriteBackBean buildTjsjhwsWriteBackBean(Object v) {
        if(v instanceof OverSeaDraftMQMessageData){
            return new TjsjhwsWriteBackBean(
                    ((OverSeaDraftMQMessageData) v).getBillNo(),
                    ((OverSeaDraftMQMessageData) v).getOrg(),
                    ((OverSeaDraftMQMessageData) v).getTaxationsys(),
                    ((OverSeaDraftMQMessageData) v).getTaxType(),
                    ((OverSeaDraftMQMessageData) v).getTaxareagroup(),
                    ((OverSeaDraftMQMessageData) v).getSkssqq(),
                    ((OverSeaDraftMQMessageData) v).getSkssqz(),
                    "4",
                    ((OverSeaDraftMQMessageData) v).getType(),
                    ((OverSeaDraftMQMessageData) v).getId(),
                    ((OverSeaDraftMQMessageData) v).getBillStatus(),
                    ((OverSeaDraftMQMessageData) v).getDataType()
            );
        }else if (v  instanceof OverSeaPayRefundMQMessageData) {
            // Fields come from the same-named getters as in the draft case, except that null takes
            // the type slot.
            return new TjsjhwsWriteBackBean(
                    ((OverSeaPayRefundMQMessageData) v).getBillNo(),
                    ((OverSeaPayRefundMQMessageData) v).getOrg(),
                    ((OverSeaPayRefundMQMessageData) v).getTaxationsys(),
                    ((OverSeaPayRefundMQMessageData) v).getTaxType(),
                    ((OverSeaPayRefundMQMessageData) v).getTaxareagroup(),
                    ((OverSeaPayRefundMQMessageData) v).getSkssqq(),
                    ((OverSeaPayRefundMQMessageData) v).getSkssqz(),
                    "4",
                    null,
                    ((OverSeaPayRefundMQMessageData) v).getId(),
                    ((OverSeaPayRefundMQMessageData) v).getBillStatus(),
                    ((OverSeaPayRefundMQMessageData) v).getDataType()
            );
        }
        // Any other element type yields null in the collected list.
        return null;
    }

    @Override
    public String getRouteKey() {
        return null;
    }

    /**
     * Maps a declare item for the DECLARE topic. Both period dates are parsed from strings and
     * passed through DateUtils.getDayFirst. sbbid must be decimal text for a long, since
     * Long.parseLong throws NumberFormatException on null or non-numeric input, which denies the
     * whole message.
     */
    private TsjsbWriteBackBean buildTsjsbWriteBackBean(DeclareMQMessageData v) {
        return new TsjsbWriteBackBean(
                DateUtils.getDayFirst(DateUtils.stringToDate(v.getSkssqq())),
                DateUtils.getDayFirst(DateUtils.stringToDate(v.getSkssqz())),
                v.getBusinessSource(),
                v.getDeclareType(),
                v.getOrg(),
                v.getTaxType(),
                Long.parseLong(v.getSbbid()),
                v.getBillStatus(),
                v.getDataType(),
                v.getBillNo(),
                v.getSjje(),
                v.getPaydate(),
                v.getSerialno(),
                v.getEntityName()
        );
    }

    /**
     * Sends the TsjsbWriteBackBean JSON to executorTjsjbWriteBack on the TjsjbWriteBack service of
     * app taxc/tctsa; the same service receives the Tjsjhws and Tjsjjtzjb batches under other
     * method names.
     */
    private static void execute(String data) {
        DispatchServiceHelper.invokeBizService("taxc", "tctsa", "TjsjbWriteBack",
                "executorTjsjbWriteBack", new Object[]{data});
    }
    /**
     * Passes the deserialized bean itself rather than a JSON string, unlike the other dispatch
     * helpers.
     */
    private static void executeLdts(LdtsWriteBackBean ldtsWriteBackBean) {
        DispatchServiceHelper.invokeBizService("taxc", "tctsa", "LdtsWriteBack",
                "executorLdtsWriteBack", new Object[]{ldtsWriteBackBean});
    }

    /**
     * Target for both the OVERSEADRAFT and OVERSEAPAYFUND lists.
     */
    private void executeTjsjhws(String data) {
        DispatchServiceHelper.invokeBizService("taxc", "tctsa", "TjsjbWriteBack",
                "executorTjsjhwsWriteBack", new Object[]{data});
    }

    /**
     * Target for both the ACCRUALDRAFT and SJJT lists.
     */
    private void executeTjsjjtzjb(String data) {
        DispatchServiceHelper.invokeBizService("taxc", "tctsa", "TjsjbWriteBack",
                "executorTjsjjtzjbWriteBack", new Object[]{data});
    }


    /**
     * Differs from buildTsjsbWriteBackBean only in taking the period from startDate and endDate;
     * the other twelve arguments use the same getters in the same order.
     */
    private TsjsbWriteBackBean buildPayTsjsbWriteBackBean(DeclareMQMessageData v) {
        return new TsjsbWriteBackBean(
                DateUtils.getDayFirst(DateUtils.stringToDate(v.getStartDate())),
                DateUtils.getDayFirst(DateUtils.stringToDate(v.getEndDate())),
                v.getBusinessSource(),
                v.getDeclareType(),
                v.getOrg(),
                v.getTaxType(),
                Long.parseLong(v.getSbbid()),
                v.getBillStatus(),
                v.getDataType(),
                v.getBillNo(),
                v.getSjje(),
                v.getPaydate(),
                v.getSerialno(),
                v.getEntityName()
        );
    }
}
