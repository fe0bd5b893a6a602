// Stand-in for the backend services eq, rs and um: quotations in memory, SKUs and users from stubs/data.json. Port 8081.
package backend.stub;

import cn.com.qj.bff.core.bean.HtmlJsonReBean;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.yqbsoft.laser.service.suppercore.transformer.SupQueryResult;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.boot.builder.SpringApplicationBuilder;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RestController;

@SpringBootApplication
@RestController
public class BackendStub {

    private final List<Map<String, Object>> enrolls = new ArrayList<>();
    private final Map<String, List<Map<String, Object>>> data;
    private int lastId;

    public BackendStub() throws IOException {
        data = new ObjectMapper().readValue(new File("stubs/data.json"), new TypeReference<Map<String, List<Map<String, Object>>>>() {
        });
    }

    public static void main(String[] args) {
        new SpringApplicationBuilder(BackendStub.class).properties("server.port=8081").run(args);
    }

    @PostMapping("/eq.saveAuctionEnrollBatch")
    public HtmlJsonReBean saveAuctionEnrollBatch(@RequestBody List<Map<String, Object>> list) {
        List<Object> codes = new ArrayList<>();
        for (Map<String, Object> enroll : list) {
            enroll.put("auctionEnrollId", ++lastId);
            enroll.put("auctionEnrollCode", "AE" + lastId);
            enroll.put("dataState", 0);
            putGoods(enroll);
            enrolls.add(enroll);
            codes.add(enroll.get("auctionEnrollCode"));
        }
        return new HtmlJsonReBean(codes);
    }

    @PostMapping("/eq.queryAuctionEnrollPage")
    public SupQueryResult<Object> queryAuctionEnrollPage(@RequestBody Map<String, Object> param) {
        return page(enrolls.stream().filter(enroll -> param.keySet().stream().allMatch(name -> !enroll.containsKey(name)
                || String.valueOf(param.get(name)).equals(String.valueOf(enroll.get(name))))).collect(Collectors.toList()), param);
    }

    @PostMapping("/eq.queryAuctionGoodsPage")
    public SupQueryResult<Object> queryAuctionGoodsPage(@RequestBody Map<String, Object> param) {
        Map<String, Object> enroll = enroll(param);
        return page(enroll == null ? new ArrayList<>() : (List<?>) enroll.get("eqAuctionGoodsDomainList"), param);
    }

    @PostMapping("/eq.updateAuctionEnrollStateByCode")
    public HtmlJsonReBean updateAuctionEnrollStateByCode(@RequestBody Map<String, Object> param) {
        Map<String, Object> enroll = enroll(param);
        if (enroll == null || !param.get("oldDataState").equals(enroll.get("dataState"))) {
            return new HtmlJsonReBean("error", "not in state " + param.get("oldDataState"));
        }
        enroll.put("dataState", param.get("dataState"));
        enroll.putAll((Map<String, Object>) param.get("map"));
        return new HtmlJsonReBean("success");
    }

    @PostMapping("/eq.getAuctionEnrollByCode")
    public Map<String, Object> getAuctionEnrollByCode(@RequestBody Map<String, Object> param) {
        return enroll(param);
    }

    @PostMapping("/eq.updateAuctionEnroll")
    public HtmlJsonReBean updateAuctionEnroll(@RequestBody Map<String, Object> param) {
        Map<String, Object> enroll = enroll(param);
        param.values().removeIf(Objects::isNull);
        enroll.putAll(param);
        putGoods(enroll);
        return new HtmlJsonReBean("success");
    }

    @PostMapping("/eq.deleteAuctionEnrollByCode")
    public HtmlJsonReBean deleteAuctionEnrollByCode(@RequestBody Map<String, Object> param) {
        return enrolls.remove(enroll(param)) ? new HtmlJsonReBean("success") : new HtmlJsonReBean("error", "no such quotation");
    }

    @PostMapping("/rs.getSkuByCode")
    public Map<String, Object> getSkuByCode(@RequestBody Map<String, Object> param) {
        return first(data.get("skus"), param, "skuCode");
    }

    @PostMapping("/um.getUserInfoByUserinfoCode")
    public Map<String, Object> getUserInfoByUserinfoCode(@RequestBody Map<String, Object> param) {
        return first(data.get("users"), param, "userinfoCode");
    }

    private static void putGoods(Map<String, Object> enroll) {
        enroll.computeIfAbsent("eqAuctionGoodsDomainList", name -> new ArrayList<>());
    }

    private Map<String, Object> enroll(Map<String, Object> param) {
        return first(enrolls, param, "auctionEnrollCode");
    }

    private static Map<String, Object> first(List<Map<String, Object>> rows, Map<String, Object> param, String codeName) {
        return rows.stream().filter(row -> Objects.equals(row.get("tenantCode"), param.get("tenantCode"))
                && Objects.equals(row.get(codeName), param.get(codeName))).findFirst().orElse(null);
    }

    private static SupQueryResult<Object> page(List<?> rows, Map<String, Object> param) {
        int page = Integer.parseInt(String.valueOf(param.getOrDefault("page", 1)));
        int size = Integer.parseInt(String.valueOf(param.getOrDefault("rows", 10)));
        SupQueryResult<Object> result = new SupQueryResult<>();
        result.setList(rows.stream().skip((long) (page - 1) * size).limit(size).collect(Collectors.toList()));
        result.setTotal(rows.size());
        return result;
    }
}
