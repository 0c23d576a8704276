/*
 * Checks how the two declaration helpers open forms from statistics rows in a test form view.
 * OpenAllDeclareHelper routes by taxation system and tax type and passes a type parameter.
 * OpenDeclareHelper opens by bill number or key without one. Each test reloads the data store from
 * helpers.json. Shown forms are compared as one string, so routes, order and refusals are checked
 * together.
 */
package kd.taxc.tctsa.common.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

import kd.bos.form.FormShowParameter;
import kd.bos.form.StandInFormView;
import kd.bos.store.DataStore;

/**
 * 从统计数据行打开申报表：tctb_tjsjb、tctsa_preferentdetail、tcvat_nsrxx 取自 helpers.json
 */
public class OpenDeclareHelperTest {
    private StandInFormView view;

    @Before
    public void setUp() {
        DataStore.clear();
        DataStore.loadFile("../example/data/helpers.json");
        view = new StandInFormView("tctsa_statistics_detail");
    }

    /** 打开的申报表：pkId 与 type，未打开时为空串 */
    private String opened() {
        StringBuilder sb = new StringBuilder();
        for (FormShowParameter form : view.getShownForms()) {
            sb.append(form.getFormId()).append(form.getCustomParams().get("pkId"));
            if (form.getCustomParams().containsKey("type")) {
                sb.append('/').append(form.getCustomParams().get("type"));
            }
            sb.append(';');
        }
        return sb.toString();
    }

    /**
     * A refusal opens no form and leaves exactly one message starting with "error: ".
     */
    private void assertRefused() {
        assertEquals("", opened());
        assertEquals(1, view.getMessages().size());
        assertTrue(view.getMessages().get(0).startsWith("error: "));
    }

    @Test
    public void openAllOpensTheDeclarationOfAVatRow() {
        // A null bill number is enough for a VAT row, which opens with type zzsybnsr and no
        // message.
        OpenAllDeclareHelper.openTjsjb(view, "5001", null);
        assertEquals("tcvat_nsrxx5001/zzsybnsr;", opened());
        assertTrue(view.getMessages().isEmpty());
    }

    @Test
    public void openAllRoutesByTaxationSystemAndTaxType() {
        // 其他税制：按主键和行的类型打开
        OpenAllDeclareHelper.openTjsjb(view, "5005", null);
        // 财产行为税：按申报表编号打开
        OpenAllDeclareHelper.openTjsjb(view, "5003", "SB5003");
        // 费：有编号按编号，无编号按主键
        OpenAllDeclareHelper.openTjsjb(view, "5004", "SB5004");
        // An empty bill number falls back to the key just like a missing one, opening the same
        // qtsf form again.
        OpenAllDeclareHelper.openTjsjb(view, "5004", "");
        assertEquals("tcvat_nsrxx5005/hkqysds;tcvat_nsrxx5003/ccxws;tcvat_nsrxx5004/qtsf;tcvat_nsrxx5004/qtsf;", opened());
        assertTrue(view.getMessages().isEmpty());
    }

    @Test
    public void openAllRefusesCcxwsWithoutBillNo() {
        OpenAllDeclareHelper.openTjsjb(view, "5003", null);
        assertRefused();
    }

    @Test
    public void openAllRefusesVatPrepayment() {
        OpenAllDeclareHelper.openTjsjb(view, "5002", null);
        assertRefused();
    }

    @Test
    public void openLinksByBillNoOrKey() {
        // OpenDeclareHelper sets no type parameter, so each entry is only a form id and a key.
        OpenDeclareHelper.openTjsjb(view, "5001", null);
        OpenDeclareHelper.openTjsjb(view, "5003", "SB5003");
        OpenDeclareHelper.openTjsjb(view, "5004", null);
        OpenDeclareHelper.opentPreferentdetail(view, "5001", null);
        OpenDeclareHelper.opentPreferentdetail(view, "5003", "SB5003");
        assertEquals("tcvat_nsrxx5001;tcvat_nsrxx5003;tcvat_nsrxx5004;tcvat_nsrxx5001;tcvat_nsrxx5003;", opened());
        assertTrue(view.getMessages().isEmpty());
    }

    @Test
    public void openRefusesOtherTaxationSystem() {
        OpenDeclareHelper.openTjsjb(view, "5005", null);
        assertRefused();
    }

    @Test
    public void openPreferentRefusesOtherTaxationSystem() {
        OpenDeclareHelper.opentPreferentdetail(view, "5005", null);
        assertRefused();
    }

    @Test
    public void openRefusesVatPrepaymentAndCcxwsWithoutBillNo() {
        // Each refused call adds its own message, giving two.
        OpenDeclareHelper.openTjsjb(view, "5002", null);
        OpenDeclareHelper.opentPreferentdetail(view, "5003", null);
        assertEquals("", opened());
        assertEquals(2, view.getMessages().size());
    }
}
