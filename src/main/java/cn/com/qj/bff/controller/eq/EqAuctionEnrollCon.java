/*
 * REST endpoints for enrollment records of auction-enroll type "1", each tied to the logged-in
 * member through memberBcode. Create and update both pass the submitted header through
 * splitEqAuctionEnroll, which groups the goods lines by memberCode into one record per group and
 * sets each record's transfer state from that member's user quality. Create first replaces each
 * goods line's fields with its SKU record. State change, update and delete first check that the
 * stored record's memberBcode equals the session's userPcode. The injected services hold all
 * persistence, so the controller keeps no state of its own between requests.
 */
package cn.com.qj.bff.controller.eq;

import cn.com.qj.bff.core.auth.UserSession;
import cn.com.qj.bff.core.bean.HtmlJsonReBean;
import cn.com.qj.bff.domain.eq.EqAuctionEnrollDomain;
import cn.com.qj.bff.domain.eq.EqAuctionEnrollReDomain;
import cn.com.qj.bff.domain.eq.EqAuctionGoodsDomain;
import cn.com.qj.bff.domain.eq.TransferState;
import cn.com.qj.bff.domain.rs.RsSkuReDomain;
import cn.com.qj.bff.domain.um.MemQua;
import cn.com.qj.bff.domain.um.UmUserinfoReDomainBean;
import cn.com.qj.bff.service.eq.EqAuctionEnrollServiceRepository;
import cn.com.qj.bff.service.eq.EqAuctionGoodsServiceRepository;
import cn.com.qj.bff.service.rs.RsSkuService;
import cn.com.qj.bff.service.um.UserService;
import cn.com.qj.bff.springmvc.SpringmvcController;
import cn.hutool.core.collection.CollectionUtil;

import com.yqbsoft.laser.service.suppercore.transformer.SupQueryResult;
import com.yqbsoft.laser.service.tool.util.JsonUtil;
import com.yqbsoft.laser.service.tool.util.StringUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.collections.CollectionUtils;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping(value = "/web/eq/eqAuctionEnroll", name = "报价单")
public class EqAuctionEnrollCon extends SpringmvcController {

    /**
     * Serves saves, updates, deletes and the single-record lookups that the ownership checks rely
     * on.
     */
    @Autowired
    private EqAuctionEnrollServiceRepository eqAuctionEnrollServiceRepository;
    @Autowired
    private EqAuctionGoodsServiceRepository eqAuctionGoodsServiceRepository;
    @Autowired
    private RsSkuService rsSkuService;
    @Autowired
    private UserService userService;

    @Override
    protected String getContext() {
        return "eqAuctionEnroll";
    }

    @RequestMapping(value = "createEqAuctionEnroll.json", name = "添加报价单")
    @ResponseBody
    public HtmlJsonReBean createEqAuctionEnroll(HttpServletRequest request, String eqAuctionEnrollStr) {
        String FUNC_CODE = "createEqAuctionEnroll ----> ";
        logger.error(FUNC_CODE, "start");
        logger.error(FUNC_CODE + "eqAuctionEnrollStr", eqAuctionEnrollStr);
        if (StringUtils.isBlank(eqAuctionEnrollStr)) {
            return new HtmlJsonReBean("error", "param eqAuctionEnrollStr is required but null");
        }
        EqAuctionEnrollReDomain eqAuctionEnroll = JsonUtil.buildNormalBinder().getJsonToObject(eqAuctionEnrollStr, EqAuctionEnrollReDomain.class);
        logger.error(FUNC_CODE + "eqAuctionEnroll", JsonUtil.buildNonNullBinder().toJson(eqAuctionEnroll));
        if (eqAuctionEnroll == null) {
            return new HtmlJsonReBean("error", "json serialization error");
        }
        UserSession userSession = getUserSession(request);
        // Tenant, buyer code, buyer name, type and channel always come from the session and
        // request, overwriting any values sent in the JSON.
        eqAuctionEnroll.setTenantCode(userSession.getTenantCode());
        eqAuctionEnroll.setMemberBcode(userSession.getUserPcode());
        eqAuctionEnroll.setMemberBname(userSession.getMerberCompname());
        eqAuctionEnroll.setAuctionEnrollType("1");
        eqAuctionEnroll.setChannelCode(getChannelCode(request));
        if (eqAuctionEnroll.getEqAuctionGoodsDomainList() != null) {
            for (EqAuctionGoodsDomain target : eqAuctionEnroll.getEqAuctionGoodsDomainList()) {
                String skuCode = target.getSkuCode();
                if (StringUtils.isBlank(skuCode)) {
                    return new HtmlJsonReBean("error", "skuCode is empty");
                }
                HashMap<String, Object> dParam = new HashMap<>();
                // SKUs are looked up in the request's tenant, which is read separately from the
                // session tenant stamped on the header above.
                dParam.put("tenantCode", getTenantCode(request));
                dParam.put("skuCode", skuCode);
                logger.error(FUNC_CODE + "getSkuByCode", dParam);
                RsSkuReDomain skuByCode = rsSkuService.getSkuByCode(dParam);
                logger.error(FUNC_CODE + "skuByCode", JsonUtil.buildNonEmptyBinder().toJson(skuByCode));
                if (skuByCode == null) {
                    return new HtmlJsonReBean("error", String.format("sku of skuCode(%s) is not exists", skuCode));
                }
                // BeanUtils.copyProperties copies every matching property from the SKU, nulls
                // included, so the client's quantity and remark are saved first and restored
                // afterwards.
                BigDecimal goodsNum = target.getGoodsNum();
                String goodsWebremark = target.getGoodsWebremark();
                BeanUtils.copyProperties(skuByCode, target);
                target.setGoodsNum(goodsNum);
                target.setGoodsWebremark(goodsWebremark);
                // goodsSpec1 is set to the SKU name, not to any spec field that may have been
                // copied from the SKU.
                target.setGoodsSpec1(skuByCode.getSkuName());
            }
        }
        // The saved batch can hold several records when the goods name several memberCodes; the
        // save result is returned as it is.
        return eqAuctionEnrollServiceRepository.saveAuctionEnrollBatch(splitEqAuctionEnroll(eqAuctionEnroll));
    }

    /**
     * Example: goods with memberCodes A, A, B give two records, A with two lines and B with one,
     * each copied from the header. With no goods, the header itself is the single result, with
     * memberCode cleared. HashMap iteration sets the order of the returned records, not the input
     * order.
     */
    private List<EqAuctionEnrollDomain> splitEqAuctionEnroll(EqAuctionEnrollReDomain eqAuctionEnroll) {
        List<EqAuctionEnrollDomain> eqAuctionEnrollDomainList = new ArrayList<>();
        if (CollectionUtil.isEmpty(eqAuctionEnroll.getEqAuctionGoodsDomainList())) {
            eqAuctionEnroll.setMemberCode(null);
            eqAuctionEnrollDomainList.add(eqAuctionEnroll);
            return eqAuctionEnrollDomainList;
        }
        Map<String, List<EqAuctionGoodsDomain>> eqAuctionGoodsDomainMap = new HashMap<>();
        for (EqAuctionGoodsDomain target : eqAuctionEnroll.getEqAuctionGoodsDomainList()) {
            // A null memberCode is a valid HashMap key, so goods without one form their own group.
            eqAuctionGoodsDomainMap.computeIfAbsent(target.getMemberCode(), k -> new ArrayList<>()).add(target);
        }
        for (Map.Entry<String, List<EqAuctionGoodsDomain>> entry : eqAuctionGoodsDomainMap.entrySet()) {
            EqAuctionEnrollDomain target = new EqAuctionEnrollDomain();
            BeanUtils.copyProperties(eqAuctionEnroll, target);
            // 更新已有报价单时，memberCode与原报价单不同的分组去掉id和编码，作为新报价单新增
            String memberCode = entry.getKey();
            // This applies only to updates, where the header already has a code. If the header has
            // no memberCode, the first group iterated claims it by writing its key into the shared
            // header. Later groups with a different key then lose id and code. Example: header X
            // without memberCode, groups A and B: the group iterated first keeps X, and the other
            // becomes a new record.
            if (StringUtils.isNotBlank(eqAuctionEnroll.getAuctionEnrollCode())) {
                if (StringUtils.isBlank(eqAuctionEnroll.getMemberCode())) {
                    eqAuctionEnroll.setMemberCode(memberCode);
                } else if (!StringUtils.equals(eqAuctionEnroll.getMemberCode(), memberCode)) {
                    target.setAuctionEnrollId(null);
                    target.setAuctionEnrollCode(null);
                }
            }
            // Each group costs one user lookup in the header's tenant. The quality code picks the
            // state: merchant gives TRANSFERRED, supplier gives WAITING_TRANSFERRED, and anything
            // else gives NOT_TRANSFERRED.
            UmUserinfoReDomainBean umUserinfoReDomainBean = userService.getUserInfoByUserinfoCode(memberCode, eqAuctionEnroll.getTenantCode());
            target.setMemberCode(memberCode);
            if (MemQua.MERCHANT.getCode().equals(umUserinfoReDomainBean.getUserinfoQuality())) {
                target.setTransferState(TransferState.TRANSFERRED.getCode());
            } else if (MemQua.SUPPLIER.getCode().equals(umUserinfoReDomainBean.getUserinfoQuality())) {
                target.setTransferState(TransferState.WAITING_TRANSFERRED.getCode());
            } else {
                target.setTransferState(TransferState.NOT_TRANSFERRED.getCode());
            }
            target.setEqAuctionGoodsDomainList(entry.getValue());
            eqAuctionEnrollDomainList.add(target);
        }
        return eqAuctionEnrollDomainList;
    }

    @RequestMapping(value = "queryEqAuctionEnrollPage.json", name = "查询报价单")
    @ResponseBody
    public SupQueryResult<EqAuctionEnrollReDomain> queryEqAuctionEnrollPage(HttpServletRequest request) {
        Map<String, Object> param = assemMapParam(request);
        if (null != param) {
            param.put("order", true);
            param.put("fuzzy", true);
            UserSession userSession = getUserSession(request);
            param.put("tenantCode", userSession.getTenantCode());
            param.put("memberBcode", userSession.getUserPcode());
            param.put("auctionEnrollType", "1");
        }
        return eqAuctionEnrollServiceRepository.queryAuctionEnrollPage(param);
    }

    @RequestMapping(value = "queryEqAuctionGoodsPage.json", name = "查询报价单商品")
    @ResponseBody
    public SupQueryResult<EqAuctionGoodsDomain> queryEqAuctionGoodsPage(HttpServletRequest request, String auctionEnrollCode) {
        String FUNC_CODE = "queryEqAuctionGoodsPage ----> ";
        logger.error(FUNC_CODE, "start");
        logger.error(FUNC_CODE + "auctionEnrollCode", auctionEnrollCode);
        if (StringUtils.isBlank(auctionEnrollCode)) {
            return new SupQueryResult<>();
        }
        Map<String, Object> map = assemMapParam(request);
        logger.error(FUNC_CODE + "map", map);
        if (map == null) {
            return new SupQueryResult<>();
        }
        map.put("tenantCode", getTenantCode(request));
        map.put("auctionEnrollCode", auctionEnrollCode);
        return eqAuctionGoodsServiceRepository.queryAuctionGoodsPage(map);
    }

    @RequestMapping(value = "updateEqAuctionEnrollState.json", name = "更新报价单状态")
    @ResponseBody
    public HtmlJsonReBean updateEqAuctionEnrollState(HttpServletRequest request, String auctionEnrollCode, Integer oldDataState, Integer newDataState) {
        String FUNC_CODE = "updateEqAuctionEnrollState ----> ";
        // The null checks come after this log line; String.format prints a null Integer under %d
        // as "null", so logging does not fail.
        logger.error(FUNC_CODE + "start", String.format("auctionEnrollCode: %s, oldDataState: %d, newDataState: %d", auctionEnrollCode, oldDataState, newDataState));
        if (StringUtils.isBlank(auctionEnrollCode)) {
            return new HtmlJsonReBean("error", "auctionEnrollCode is required but is empty");
        }
        if (oldDataState == null) {
            return new HtmlJsonReBean("error", "oldDataState is required but is empty");
        }
        if (newDataState == null) {
            return new HtmlJsonReBean("error", "newDataState is required but is empty");
        }
        // All three parameters are validated before the ownership lookup, so bad input never
        // reaches the repository.
        if (!ownsAuctionEnroll(getUserSession(request), auctionEnrollCode)) {
            return new HtmlJsonReBean("error", "权限错误！");
        }
        Map<String, Object> map = new HashMap<>();
        // Unboxing is safe here because newDataState was null-checked above. Only moving to state
        // 1 records an auctionAudit timestamp in the extra field map.
        if (1 == newDataState) {
            map.put("auctionAudit", new Date());
        }
        return eqAuctionEnrollServiceRepository.updateAuctionEnrollStateByCode(getTenantCode(request), auctionEnrollCode, newDataState, oldDataState, map);
    }

    @RequestMapping(value = "readEqAuctionEnroll.json", name = "查看报价单")
    @ResponseBody
    public HtmlJsonReBean readEqAuctionEnroll(HttpServletRequest request, String auctionEnrollCode) {
        if (StringUtils.isBlank(auctionEnrollCode)) {
            return new HtmlJsonReBean("error", "auctionEnrollCode is required but is empty");
        }
        return new HtmlJsonReBean(eqAuctionEnrollServiceRepository.getAuctionEnrollByCode(getTenantCode(request), auctionEnrollCode));
    }

    @RequestMapping(value = "updateEqAuctionEnroll.json", name = "更新报价单(更新商品)")
    @ResponseBody
    public HtmlJsonReBean updateEqAuctionEnroll(HttpServletRequest request, String eqAuctionEnrollStr) {
        String FUNC_CODE = "addEqAuctionGoods ----> ";
        logger.error(FUNC_CODE, "start");
        logger.error(FUNC_CODE + "eqAuctionEnrollStr", eqAuctionEnrollStr);
        if (StringUtils.isBlank(eqAuctionEnrollStr)) {
            return new HtmlJsonReBean("error", "param eqAuctionEnrollStr is required but is empty");
        }
        EqAuctionEnrollReDomain eqAuctionEnroll = JsonUtil.buildNormalBinder().getJsonToObject(eqAuctionEnrollStr, EqAuctionEnrollReDomain.class);
        logger.error(FUNC_CODE + "eqAuctionEnroll", JsonUtil.buildNonNullBinder().toJson(eqAuctionEnroll));
        if (eqAuctionEnroll == null) {
            return new HtmlJsonReBean("error", "json serialization error");
        }
        // The code must be present because it selects the record whose ownership is checked and
        // which groups keep their id.
        if (eqAuctionEnroll.getAuctionEnrollCode() == null) {
            return new HtmlJsonReBean("error", "param eqAuctionEnrollStr.auctionEnrollCode is required but is null");
        }
        UserSession userSession = getUserSession(request);
        if (!ownsAuctionEnroll(userSession, eqAuctionEnroll.getAuctionEnrollCode())) {
            return new HtmlJsonReBean("error", "权限错误！");
        }
        eqAuctionEnroll.setTenantCode(userSession.getTenantCode());
        eqAuctionEnroll.setMemberBcode(userSession.getUserPcode());
        List<EqAuctionEnrollDomain> eqAuctionEnrollDomainList = splitEqAuctionEnroll(eqAuctionEnroll);
        List<EqAuctionEnrollDomain> createEqAuctionEnrollDomainList = new ArrayList<>();
        // Records that kept their code after the split are updated one at a time. Those whose code
        // was cleared are collected and saved together as new records.
        eqAuctionEnrollDomainList.forEach(eqAuctionEnrollDomain -> {
            if (StringUtils.isBlank(eqAuctionEnrollDomain.getAuctionEnrollCode())) {
                createEqAuctionEnrollDomainList.add(eqAuctionEnrollDomain);
            } else {
                eqAuctionEnrollServiceRepository.updateAuctionEnroll(eqAuctionEnrollDomain);
            }
        });
        // The response reflects the batch save when one happens; otherwise it reports success
        // after the individual updates.
        if (CollectionUtils.isNotEmpty(createEqAuctionEnrollDomainList)) {
            return eqAuctionEnrollServiceRepository.saveAuctionEnrollBatch(createEqAuctionEnrollDomainList);
        }
        return new HtmlJsonReBean("success");
    }

    @RequestMapping(value = "deleteAuctionEnrollByCode.json", name = "删除报价单")
    @ResponseBody
    public HtmlJsonReBean deleteAuctionEnrollByCode(HttpServletRequest request, String auctionEnrollCode) {
        UserSession userSession = getUserSession(request);
        EqAuctionEnrollReDomain auctionEnrollByCode = eqAuctionEnrollServiceRepository.getAuctionEnrollByCode(userSession.getTenantCode(), auctionEnrollCode);
        if (null == auctionEnrollByCode) {
            return new HtmlJsonReBean("error", "参数错误！");
        }
        if (!auctionEnrollByCode.getMemberBcode().equals(userSession.getUserPcode())) {
            return new HtmlJsonReBean("error", "权限错误！");
        }
        return eqAuctionEnrollServiceRepository.deleteAuctionEnrollByCode(userSession.getTenantCode(), auctionEnrollCode);
    }

    /**
     * True only when the code resolves to a record in the session's tenant whose memberBcode
     * equals the session's userPcode.
     */
    private boolean ownsAuctionEnroll(UserSession userSession, String auctionEnrollCode) {
        EqAuctionEnrollReDomain auctionEnrollByCode = eqAuctionEnrollServiceRepository.getAuctionEnrollByCode(userSession.getTenantCode(), auctionEnrollCode);
        return null != auctionEnrollByCode && auctionEnrollByCode.getMemberBcode().equals(userSession.getUserPcode());
    }
}
