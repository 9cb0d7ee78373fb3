/*
 * Holds the endpoints and client constants for the HTTP layer as public static fields. Most
 * endpoints share one dynamic script and differ only in their ctl and act query values. Some are
 * format strings with %s and %d slots; others end in an open parameter such as page= or pid=, to
 * which callers append a value. A few fields are mutable statics that act as process-wide shared
 * state, such as inviteName, which LoginCallback sets after a login that carries an invitation.
 */
package com.garrebex.passerby.http;

import java.util.List;

public class ApiUrls {
    /**
     * baseUrl and mobileBaseUrl hold only the hosts. The endpoint fields below repeat the full
     * address instead of building on them, so changing a host means editing every endpoint as
     * well.
     */
    public static final String baseUrl = "https://app.donation.example/";

    public static final String mobileBaseUrl = "https://m.donation.example/";

    /**
     * Compile-time constants: the compiler copies these values into every class that reads them,
     * so changing one requires rebuilding those classes.
     */
    public static final String signSecret = "YOUR_SIGN_SECRET";

    public static final String typeValueOne = "1";
    public static final String typeValueTwo = "2";

    public static final String cryptKey = "B42DcVW8";
    public static final String cryptSalt = "_whhwxbelehyb_";
    public static final String cryptData = "U2FsdGVkX18PIDNkYM3iQ";

    public static final String wechatAppId = "YOUR_WECHAT_APP_ID";
    public static final String qqAppId = "YOUR_QQ_APP_ID";

    /**
     * webPageUrl has no initial value and stays null until some caller assigns it, so readers must
     * expect null.
     */
    public static String webPageUrl;

    /**
     * clientVersionCode and clientType are not final, unlike the endpoints, so their values can
     * change at runtime and every reader sees the latest assignment.
     */
    public static String clientVersionCode = "01011002";

    public static String clientType = "2";

    public static final String startUrl = "https://app.donation.example/mobile/dynamic.php?mod=mob&ctl=start&action=index";

    public static final String loginUrl = "https://app.donation.example/mobile/dynamic.php?mod=mob&ctl=user&act=login";

    public static final String deviceUrl = "https://app.donation.example/mobile/dynamic.php?mod=mob&ctl=device&act=index";

    public static final String checkTokenUrl = "https://app.donation.example/mobile/dynamic.php?mod=mob&ctl=user&act=checkToken";

    /**
     * Six slots in order: type and platid take integers (%d), while pid, eventid, cardid and urlid
     * take strings. Passing a String for a %d slot makes String.format throw
     * IllegalFormatConversionException.
     */
    public static final String shareUrl = "https://app.donation.example//mobile/dynamic.php?mod=mob&ctl=share&act=share&type=%d&platid=%d&pid=%s&eventid=%s&cardid=%s&urlid=%s";

    /**
     * Both lastid and direction are %s slots, so any object's toString value is accepted.
     */
    public static final String energyListUrl = "https://app.donation.example/mobile/dynamic.php?mod=mob&ctl=energy&act=list&lastid=%s&direction=%s";

    public static final String projectIndexUrl = "https://app.donation.example/mobile/dynamic.php?mod=mob&ctl=project&act=index&pid=%s";

    public static final String profileNumberUrl = "https://app.donation.example/mobile/dynamic.php?mod=mob&ctl=profilenum&act=index";

    /**
     * Prefix form: the organisation id is appended straight after oid=, so callers concatenate
     * rather than format.
     */
    public static final String orgProtocolUrl = "https://app.donation.example/mobile/dynamic.php?mod=mob&ctl=project&act=orgProtocol&oid=";

    public static final String cardUrl = "https://app.donation.example/mobile/dynamic.php?mod=mob&ctl=payback&act=showCard&pid=";

    public static final String tagListUrl = "https://app.donation.example/mobile/dynamic.php?mod=mob&ctl=tag&act=list";

    /**
     * Takes a tag id string, then an int page; formatting with "7" and 2 ends the query in
     * tagid=7&page=2.
     */
    public static final String tagItemUrl = "https://app.donation.example/mobile/dynamic.php?mod=mob&ctl=tag&act=item&tagid=%s&page=%d";

    public static final String categoryUrl = "https://app.donation.example/mobile/dynamic.php?mod=mob&ctl=cate&act=cate";

    public static final String categoryItemUrl = "https://app.donation.example/mobile/dynamic.php?mod=mob&ctl=cate&act=cateItem&cateid=%s&page=%d";

    /**
     * The title is inserted as given, so any encoding of spaces or non-ASCII text has to happen
     * before formatting.
     */
    public static final String searchUrl = "https://app.donation.example/mobile/dynamic.php?mod=mob&ctl=search&act=index&title=%s&page=%d";

    public static final String projectDetailUrl = "https://app.donation.example/mobile/dynamic.php?mod=mob&ctl=project&act=projectDetail&pid=%s";

    public static final String projectOrgUrl = "https://app.donation.example/mobile/dynamic.php?mod=mob&ctl=project&act=projectOrg&oid=%s";

    public static final String commentAddUrl = "https://app.donation.example/mobile/dynamic.php?mod=mob&ctl=comment&act=add";

    public static final String commentListUrl = "https://app.donation.example/mobile/dynamic.php?mod=mob&ctl=comment&act=list&pid=%s&page=%d";

    public static final String couponAdListUrl = "https://app.donation.example/mobile/dynamic.php?mod=mob&ctl=coupon&act=adList";

    public static final String ticketCountUrl = "https://app.donation.example/mobile/dynamic.php?mod=mob&ctl=ticket&act=getTicketCount";

    public static final String couponFindListUrl = "https://app.donation.example/mobile/dynamic.php?mod=mob&ctl=coupon&act=findList";

    /**
     * The page number is appended after page=; for example, couponHotListUrl + 3 ends in page=3.
     */
    public static final String couponHotListUrl = "https://app.donation.example/mobile/dynamic.php?mod=mob&ctl=coupon&act=hotList&page=";

    public static final String couponAllListUrl = "https://app.donation.example/mobile/dynamic.php?mod=mob&ctl=coupon&act=allList&page=";

    /**
     * Takes a single %s for the item id. userCouponDetailUrl takes a coupon id instead, and
     * userCouponDetailPrefixUrl is the same endpoint in prefix form for concatenation.
     */
    public static final String couponDetailUrl = "https://app.donation.example/mobile/dynamic.php?mod=mob&ctl=coupon&act=detail&itemid=%s";

    public static final String userCouponDetailUrl = "https://app.donation.example/mobile/dynamic.php?mod=mob&ctl=userCoupon&act=detail&couponid=%s";

    public static final String setCouponUsedUrl = "https://app.donation.example/mobile/dynamic.php?mod=mob&ctl=userCoupon&act=setUsed";

    public static final String setCouponUsedMoreUrl = "https://app.donation.example/mobile/dynamic.php?mod=mob&ctl=userCoupon&act=setUsedMore";

    public static final String indexCategoryUrl = "https://app.donation.example/mobile/dynamic.php?mod=mob&ctl=index&act=cate&page=";

    public static final String receiveCouponUrl = "https://app.donation.example/mobile/dynamic.php?mod=mob&ctl=receiveCoupon&act=receive";

    public static final String attendAddUrl = "https://app.donation.example/mobile/dynamic.php?mod=mob&ctl=attend&act=add";

    public static final String indexUrl = "https://app.donation.example/mobile/dynamic.php?mod=mob&ctl=index&act=index&page=";

    public static final String projectEventUrl = "https://app.donation.example/mobile/dynamic.php?mod=mob&ctl=project&act=projectEvent&pid=%s&page=%d";

    public static final String cateListUrl = "https://app.donation.example/mobile/dynamic.php?mod=mob&ctl=index&act=cateList&cateid=";

    public static final String initialUrl = "https://app.donation.example/mobile/dynamic.php?mod=mob&ctl=initial&act=index";

    public static final String donateListUrl = "https://app.donation.example/mobile/dynamic.php?mod=mob&&ctl=donate&act=list&page=";

    /**
     * Both slots are %s here, so the page may be passed as an int or a string, unlike the %d page
     * slots elsewhere.
     */
    public static final String donateRecordUrl = "https://app.donation.example/mobile/dynamic.php?mod=mob&ctl=donate&act=record&pay=%s&page=%s";

    public static final String donatePayUrl = "https://app.donation.example/mobile/dynamic.php?mod=mob&ctl=donate&act=pay&orderid=%s&token=%s";

    public static final String donateNumUrl = "https://app.donation.example/mobile/dynamic.php?mod=mob&&ctl=donate&act=num";

    public static final String donateCheckUrl = "https://app.donation.example/mobile/dynamic.php?mod=mob&ctl=donate&act=check&pid=";

    public static final String weixinAddUrl = "https://app.donation.example/mobile/dynamic.php?mod=mob&&ctl=weixin&act=add";

    public static final String weixinPayUrl = "https://app.donation.example/mobile/dynamic.php?mod=mob&&ctl=weixin&act=pay";

    public static final String donateNumFailUrl = "https://app.donation.example/mobile/dynamic.php?mod=mob&ctl=donate&act=numfail";

    public static final String showPartnerUrl = "https://app.donation.example/mobile/dynamic.php?mod=mob&ctl=payback&act=showPartner&pid=";

    public static final String mbIndexUrl = "https://app.donation.example/mobile/dynamic.php?mod=mob&ctl=mb&act=index";

    public static final String fundraiseUrl = "https://app.donation.example/mobile/dynamic.php?mod=mob&ctl=project&act=fundraise&pid=%s&page=%s";

    public static final String updateIndexUrl = "https://app.donation.example/mobile/dynamic.php?mod=mob&ctl=update&act=index";

    public static final String clearCacheNumberUrl = "https://app.donation.example/mobile/dynamic.php?mod=mob&ctl=cachenum&act=clearNumber&type=";

    public static final String cacheNumberUrl = "https://app.donation.example/mobile/dynamic.php?mod=mob&ctl=cachenum&act=getNumber";

    public static final String attendListUrl = "https://app.donation.example/mobile/dynamic.php?mod=mob&ctl=attend&act=list&offset=";

    /**
     * The page slot comes before the type slot.
     */
    public static final String userCouponCateUrl = "https://app.donation.example/mobile/dynamic.php?mod=mob&ctl=userCoupon&act=cate&page=%s&type=%s";

    public static final String attendCancelUrl = "https://app.donation.example/mobile/dynamic.php?mod=mob&ctl=attend&act=cancel&pids=";

    public static final String userCouponDetailPrefixUrl = "https://app.donation.example/mobile/dynamic.php?mod=mob&ctl=userCoupon&act=detail&couponid=";

    public static final String postcardListUrl = "https://app.donation.example//mobile/dynamic.php?mod=mob&ctl=postcard&act=list&page=";

    /**
     * Five %s slots, filled in order: devid, pcode, version, paynum, method.
     */
    public static final String donateAddUrl = "https://app.donation.example//mobile/dynamic.php?mod=mob&&ctl=donate&act=add&devid=%s&pcode=%s&version=%s&paynum=%s&method=%s";

    public static final String openPlatformLoginUrl = "https://app.donation.example//mobile/dynamic.php?mod=mob&ctl=userOpenPlatform&act=login";

    public static final String updateUserInfoUrl = "https://app.donation.example/mobile/dynamic.php?mod=mob&ctl=user&act=updateUserInfo";

    public static final String uploadHeadUrl = "https://app.donation.example/mobile/dynamic.php?mod=mob&ctl=user&act=uploadHead";

    public static final String updateNicknameUrl = "https://app.donation.example/mobile/dynamic.php?mod=mob&ctl=user&act=updateNickname";

    public static final String changeNicknameUrl = "https://app.donation.example/mobile/dynamic.php?mod=mob&ctl=payback&act=changeNickname";

    /**
     * paramSuffix1 to paramSuffix3 are mutable strings that begin with &, ready to be appended to
     * a query string.
     */
    public static String paramSuffix1 = "&_UyrdQ19MiBcdwT3857_";

    public static String paramSuffix2 = "&_ElementPottiUjgkIugkeIiGxcW_";

    public static String paramSuffix3 = "&_NcwU87Miqz5F38Nd4_";

    /**
     * imageUrls starts null and is never set here, so readers must handle null until some caller
     * assigns a list.
     */
    public static List<String> imageUrls;

    public static final String addShareUrl = "https://app.donation.example/mobile/dynamic.php?mod=mob&ctl=share&act=addShare";

    public static final String bindInviteUrl = "https://app.donation.example/mobile/dynamic.php?mod=mob&ctl=user&act=bindInvite";

    public static final String bindOpenPlatformUrl ="https://app.donation.example/mobile/dynamic.php?mod=mob&ctl=userOpenPlatform&act=bind";

    public static final String openPlatformListUrl ="https://app.donation.example/mobile/dynamic.php?mod=mob&ctl=userOpenPlatform&act=getOpenplatformList";

    public static final String bindMobileUrl = "https://app.donation.example/mobile/dynamic.php?mod=mob&ctl=user&act=bindMobile&category=";

    /**
     * inviteName is null until LoginCallback stores the inviter's name after a login whose
     * invitefrom code is "1". As a static field it lives only in memory for the current process.
     */
    public static String inviteName;
}
