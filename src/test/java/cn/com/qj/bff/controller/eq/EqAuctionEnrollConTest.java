/*
 * Tests the quotation endpoints under /web/eq/eqAuctionEnroll through MockMvc, with service.url
 * pointed at a BackendStub. Each request carries a fresh session with tenant 00000000 and the
 * acting buyer code. The stub starts once for the class, so quotations pile up across tests and
 * each test uses its own buyer codes to see only its own data.
 */
package cn.com.qj.bff.controller.eq;

import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import backend.stub.BackendStub;
import cn.com.qj.bff.core.auth.UserSession;
import cn.com.qj.bff.springmvc.SpringmvcController;

import com.jayway.jsonpath.JsonPath;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.builder.SpringApplicationBuilder;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.test.context.DynamicPropertyRegistry;
import org.springframework.test.context.DynamicPropertySource;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.ResultActions;

@SpringBootTest
@AutoConfigureMockMvc
class EqAuctionEnrollConTest {

    /**
     * Port 0 lets the server pick a free port; the static field starts the stub when the class is
     * initialised, before the property supplier reads that port.
     */
    static final ConfigurableApplicationContext BACKEND = new SpringApplicationBuilder(BackendStub.class).run("--server.port=0");

    @DynamicPropertySource
    static void serviceUrl(DynamicPropertyRegistry registry) {
        // local.server.port holds the port actually bound, so ServiceClient calls reach the stub.
        registry.add("service.url", () -> "http://localhost:" + BACKEND.getEnvironment().getProperty("local.server.port"));
    }

    /**
     * "{s}" is a URI template variable filled and URL-encoded from the values passed to call;
     * GOODS ends in "=" so a code can be appended.
     */
    static final String CREATE = "createEqAuctionEnroll.json?eqAuctionEnrollStr={s}", PAGE = "queryEqAuctionEnrollPage.json",
            GOODS = "queryEqAuctionGoodsPage.json?auctionEnrollCode=";

    @Autowired
    MockMvc mvc;

    /**
     * Puts the session attribute that SpringmvcController.getUserSession reads.
     */
    ResultActions call(String buyer, String endpoint, Object... values) throws Exception {
        UserSession userSession = new UserSession();
        userSession.setTenantCode("00000000");
        userSession.setUserPcode(buyer);
        return mvc.perform(post("/web/eq/eqAuctionEnroll/" + endpoint, values).sessionAttr(SpringmvcController.USER_SESSION, userSession));
    }

    /**
     * Builds one goods line per SKU, e.g. "SKU1","SKU2" gives
     * [{"skuCode":"SKU1"},{"skuCode":"SKU2"}], and returns the first quotation code in dataObj.
     */
    String create(String buyer, String... skuCodes) throws Exception {
        String goods = "{\"eqAuctionGoodsDomainList\":[{\"skuCode\":\"" + String.join("\"},{\"skuCode\":\"", skuCodes) + "\"}]}";
        String reply = call(buyer, CREATE, goods).andReturn().getResponse().getContentAsString();
        return JsonPath.read(reply, "$.dataObj[0]");
    }

    @Test
    void createSplitsBySeller() throws Exception {
        // Three SKUs are expected to split into three quotations, one per seller, each with its
        // own transfer state; every filter must match exactly one row for value() to compare it,
        // and the spec is filled although the request sends none.
        create("C1", "SKU1", "SKU2", "SKU3");
        call("C1", PAGE).andExpect(jsonPath("$.total").value(3))
                .andExpect(jsonPath("$.list[?(@.memberCode=='M1')].transferState").value(2))
                .andExpect(jsonPath("$.list[?(@.memberCode=='M2')].transferState").value(1))
                .andExpect(jsonPath("$.list[?(@.memberCode=='M3')].transferState").value(0))
                .andExpect(jsonPath("$.list[?(@.memberCode=='M2')].eqAuctionGoodsDomainList[0].goodsSpec1").value("Copper wire 4mm"));
        // Malformed JSON and an unknown SKU code must each be reported in msg.
        call("C1", CREATE, "{x").andExpect(jsonPath("$.msg").value("json serialization error"));
        call("C1", CREATE, "{\"eqAuctionGoodsDomainList\":[{\"skuCode\":\"NONE\"}]}").andExpect(jsonPath("$.msg").value("sku of skuCode(NONE) is not exists"));
    }

    @Test
    void queryListsOnlyTheBuyersQuotations() throws Exception {
        // Two buyers quote the same SKU; each page lists only the caller's quotation, with
        // memberBcode holding the buyer code.
        create("P1", "SKU1");
        create("P2", "SKU1");
        call("P1", PAGE).andExpect(jsonPath("$.total").value(1)).andExpect(jsonPath("$.list[0].memberBcode").value("P1"));
    }

    @Test
    void queryGoodsOfOneQuotation() throws Exception {
        // Duplicate SKU lines are both kept, the second quotation's line is not counted, and an
        // empty code matches no goods.
        String code = create("G1", "SKU1", "SKU1");
        create("G1", "SKU1");
        call("G1", GOODS + code).andExpect(jsonPath("$.total").value(2));
        call("G1", GOODS).andExpect(jsonPath("$.total").value(0));
    }

    @Test
    void updateStateOnlyFromTheOldState() throws Exception {
        // Another buyer is refused, the owner moves state 0 to 1 and gets an audit date, a repeat
        // from 0 then fails, and a missing newDataState is rejected.
        String update = "updateEqAuctionEnrollState.json?auctionEnrollCode=" + create("S1", "SKU1") + "&oldDataState=0";
        call("S2", update + "&newDataState=1").andExpect(jsonPath("$.msg").value("权限错误！"));
        call("S1", update + "&newDataState=1").andExpect(jsonPath("$.sysRecode").value("success"));
        call("S1", PAGE).andExpect(jsonPath("$.list[0].dataState").value(1)).andExpect(jsonPath("$.list[0].auctionAudit").isNotEmpty());
        call("S1", update + "&newDataState=1").andExpect(jsonPath("$.sysRecode").value("error"));
        call("S1", update).andExpect(jsonPath("$.msg").value("newDataState is required but is empty"));
    }

    @Test
    void readByCode() throws Exception {
        call("R1", "readEqAuctionEnroll.json?auctionEnrollCode=" + create("R1", "SKU2")).andExpect(jsonPath("$.dataObj.memberCode").value("M2"));
    }

    @Test
    void updateMovesAnotherSellersItemsToANewQuotation() throws Exception {
        // The M3 line in an M1 quotation is expected to move to a new quotation, leaving one line
        // here and two quotations for the buyer.
        String code = create("U1", "SKU1"), update = "updateEqAuctionEnroll.json?eqAuctionEnrollStr={s}", json = "{\"auctionEnrollCode\":\"" + code
                + "\",\"auctionEnrollType\":\"1\",\"memberCode\":\"M1\",\"eqAuctionGoodsDomainList\":[{\"memberCode\":\"M1\"},{\"memberCode\":\"M3\"}]}";
        call("U2", update, json).andExpect(jsonPath("$.msg").value("权限错误！"));
        call("U1", update, json);
        call("U1", GOODS + code).andExpect(jsonPath("$.total").value(1));
        call("U1", PAGE).andExpect(jsonPath("$.total").value(2));
    }

    @Test
    void deleteOnlyByTheOwner() throws Exception {
        // Another buyer and an unknown code get error messages; after the owner deletes, reading
        // the code gives no dataObj.
        String delete = "deleteAuctionEnrollByCode.json?auctionEnrollCode=";
        String code = create("D1", "SKU1");
        call("D2", delete + code).andExpect(jsonPath("$.msg").value("权限错误！"));
        call("D1", delete + "none").andExpect(jsonPath("$.msg").value("参数错误！"));
        call("D1", delete + code).andExpect(jsonPath("$.sysRecode").value("success"));
        call("D1", "readEqAuctionEnroll.json?auctionEnrollCode=" + code).andExpect(jsonPath("$.dataObj").doesNotExist());
    }
}
